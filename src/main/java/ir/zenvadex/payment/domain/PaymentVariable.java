/*
 * Defines two string-keyed enums used across the payment code: the gateway a product can be paid
 * through and the kind of product. Each constant carries its wire string, and a static get maps a
 * string back to a constant by an exact, case-sensitive match.
 */
package ir.zenvadex.payment.domain;

import com.google.gson.annotations.SerializedName;

public class PaymentVariable {

    /**
     * Payment gateways: irancell (carrier billing), the MCI gateways hamavval, mobinvan and
     * hamvas (OTP by SMS), and sandbox for developers.
     */
    public enum OperatorEnum {
        undefine("undefine"),
        irancell("irancell"),
        hamavval("hamavval"),
        mobinvan("mobinvan"),
        hamvas("hamvas"),
        sandbox("sandbox");

        private final String value;

        OperatorEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * undefine for an unknown or null gateway.
         */
        public static OperatorEnum get(String gateway) {
            for (OperatorEnum item : values()) {
                // The stored value is the receiver of equals, so a null argument fails every
                // comparison instead of throwing.
                if (item.value.equals(gateway)) {
                    return item;
                }
            }
            return undefine;
        }
    }

    public enum SKUTypeEnum {
        /**
         * Gson reads and writes these constants by the annotated names, so the JSON string "inapp"
         * becomes inApp; without the annotation Gson would expect the constant name.
         */
        @SerializedName("inapp")
        inApp("inapp"),
        @SerializedName("subs")
        subs("subs");

        private final String stringValue;

        SKUTypeEnum(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        public static SKUTypeEnum get(String value) {
            for (SKUTypeEnum item : values()) {
                if (item.stringValue.equals(value)) {
                    return item;
                }
            }
            // Unlike OperatorEnum.get, an unknown or null value gives null, so callers must check
            // the result before using it.
            return null;
        }
    }
}
