package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

/**
 * An item the store says the user owns.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;

    public Purchase(String sku, String developerPayload, String token) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mToken = token;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
}
