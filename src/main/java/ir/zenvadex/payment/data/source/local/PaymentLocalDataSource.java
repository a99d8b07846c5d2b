package ir.zenvadex.payment.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import ir.zenvadex.helper.JsonHelper;

/**
 * Pending payment orders with their OTP, one per SKU and number, so that a purchase can be
 * resumed while its OTP is still valid.
 */
public class PaymentLocalDataSource {

    private static final String PREFERENCES = "zenvadex_payment";
    private static final String PAYMENT_OTP = "payment_otp";

    private static PaymentLocalDataSource INSTANCE;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private PaymentLocalDataSource(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized PaymentLocalDataSource getInstance(Context context) {
        // one instance per application; a new Application (as in each Robolectric test) gets its own
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new PaymentLocalDataSource(context);
        }
        return INSTANCE;
    }

    public synchronized PaymentOtp getPaymentOtp(String sku, String phoneNumber) {
        JsonObject all = read();
        String id = sku + "|" + phoneNumber;
        return all.has(id) ? JsonHelper.fromJson(all.get(id), PaymentOtp.class) : null;
    }

    public synchronized void savePaymentOtp(PaymentOtp otp) {
        JsonObject all = read();
        all.add(otp.sku + "|" + otp.phoneNumber, JsonHelper.toJsonObject(otp));
        mPreferences.edit().putString(PAYMENT_OTP, all.toString()).apply();
    }

    /**
     * Drops the pending order once it is paid or the server has closed it.
     */
    public synchronized void removeOrder(String orderId) {
        JsonObject all = read();
        for (String id : all.keySet().toArray(new String[0])) {
            if (orderId != null && orderId.equals(JsonHelper.getString(all.getAsJsonObject(id), "order_id"))) {
                all.remove(id);
            }
        }
        mPreferences.edit().putString(PAYMENT_OTP, all.toString()).apply();
    }

    private JsonObject read() {
        return JsonParser.parseString(mPreferences.getString(PAYMENT_OTP, "{}")).getAsJsonObject();
    }

    /**
     * A pending order: SKU, order id, the OTP once received, the time the order was made
     * (seconds), the number and the payment gateway.
     */
    public static class PaymentOtp {
        @SerializedName("sku")
        public final String sku;
        @SerializedName("order_id")
        public final String orderId;
        @SerializedName("otp_code")
        public final String otpCode;
        @SerializedName("create_at")
        public final long createAt;
        @SerializedName("phone_number")
        public final String phoneNumber;
        @SerializedName("gateway")
        public final String gateWay;

        public PaymentOtp(String sku, String orderId, String otpCode, long createAt, String phoneNumber, String gateWay) {
            this.sku = sku;
            this.orderId = orderId;
            this.otpCode = otpCode;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.gateWay = gateWay;
        }
    }
}
