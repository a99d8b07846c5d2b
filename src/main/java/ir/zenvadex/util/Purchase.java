package ir.zenvadex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the SDK server sent it, read from its purchase data (JSON): the product, the
 * developer payload and the token that cancels the subscription.
 */
public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.mSku = json.optString("productId");
        this.mDeveloperPayload = json.optString("developerPayload");
        this.mToken = json.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}
