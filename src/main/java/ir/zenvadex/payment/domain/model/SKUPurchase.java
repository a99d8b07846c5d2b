package ir.zenvadex.payment.domain.model;

import com.google.gson.annotations.SerializedName;

import ir.zenvadex.helper.JsonHelper;

/**
 * A purchase as the server reports and signs it; toJson gives the text the signature covers.
 */
public class SKUPurchase {

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private int purchaseState;
    @SerializedName("developerPayload")
    private String developerPayload;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;

    public String toJson() {
        return JsonHelper.toJson(this);
    }
}
