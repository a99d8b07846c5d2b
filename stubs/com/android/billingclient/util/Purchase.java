package com.android.billingclient.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the carrier billing SDK's purchase (com.android.billingclient.util.Purchase), an
 * outside SDK that no registry serves. A purchase made through the carrier billing app: its JSON data and the carrier's signature.
 */
public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.mOriginalJson = jsonPurchaseInfo;
        this.mSignature = signature;
        this.mOrderId = json.optString("orderId");
        this.mSku = json.optString("productId");
        this.mToken = json.optString("token", json.optString("purchaseToken"));
        this.mDeveloperPayload = json.optString("developerPayload");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
