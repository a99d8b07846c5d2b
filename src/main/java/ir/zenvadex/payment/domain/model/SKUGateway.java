package ir.zenvadex.payment.domain.model;

import com.google.gson.annotations.SerializedName;

import ir.zenvadex.payment.domain.PaymentVariable.OperatorEnum;

/**
 * One way to pay for a product: the gateway, the product's id at that gateway, a regex of the
 * numbers it serves and an optional price of its own.
 */
public class SKUGateway {

    @SerializedName("identifier")
    private OperatorEnum identifier;
    @SerializedName("sku")
    private String sku;
    @SerializedName("phone_pattern")
    private String phonePattern;
    @SerializedName("introductory_price")
    private String introductoryPrice;

    public OperatorEnum getIdentifier() {
        return identifier;
    }

    public String getSku() {
        return sku;
    }

    public String getPhonePattern() {
        return phonePattern;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }
}
