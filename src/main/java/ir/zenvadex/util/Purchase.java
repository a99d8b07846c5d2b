package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the SDK server signed it: the purchase data (JSON) and the signature.
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.mItemType = itemType;
        this.mOriginalJson = jsonPurchaseInfo;
        this.mSignature = signature;
        this.mOrderId = json.optString("orderId");
        this.mPackageName = json.optString("packageName");
        this.mSku = json.optString("productId");
        this.mPurchaseTime = json.optLong("purchaseTime");
        this.mPurchaseState = json.optInt("purchaseState");
        this.mDeveloperPayload = json.optString("developerPayload");
        this.mToken = json.optString("purchaseToken");
        this.mAutoRenewing = json.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
