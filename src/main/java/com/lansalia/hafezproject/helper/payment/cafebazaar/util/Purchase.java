package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

/**
 * An item the store says the user owns.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
