/*
 * Copies the six fields of a billing-library Purchase into an immutable object. Its Gson names
 * give the snake_case keys of the confirmation request, and ConfirmOrderCharkhoone nests it as a
 * JSON object in that request's body.
 */
package ir.zenvadex.payment.domain.model;

import com.android.billingclient.util.Purchase;
import com.google.gson.annotations.SerializedName;

/**
 * A carrier (Irancell) purchase, in the form sent to the SDK server for confirmation.
 */
public class CharkhonePurchase {

    @SerializedName("order_id")
    private final String orderId;
    @SerializedName("sku")
    private final String sku;
    @SerializedName("token")
    private final String token;
    @SerializedName("developer_payload")
    private final String developerPayload;
    @SerializedName("original_json")
    private final String originalJson;
    @SerializedName("signature")
    private final String signature;

    /**
     * All values are read once, here, and a null purchase throws at the first getter.
     */
    public CharkhonePurchase(Purchase purchase) {
        this.orderId = purchase.getOrderId();
        this.sku = purchase.getSku();
        this.token = purchase.getToken();
        this.developerPayload = purchase.getDeveloperPayload();
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
    }

    public String getToken() {
        return token;
    }
}
