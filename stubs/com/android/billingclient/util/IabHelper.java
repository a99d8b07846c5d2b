package com.android.billingclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.zenvadex.library.RSALibrary;

import java.security.PublicKey;

/**
 * Stand-in for the carrier billing SDK's helper (com.android.billingclient.util.IabHelper), an
 * outside SDK that no registry serves. Purchases through the carrier's (Irancell) billing app. The purchase screen is the carrier
 * app's activity for ACTION_PURCHASE; without that app on the device the purchase fails at once
 * with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. A returned purchase counts only when its
 * signature verifies against the carrier public key the app configured.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

    public static final String ACTION_PURCHASE = "com.android.billingclient.action.PURCHASE";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final Context mContext;
    private final String mSignatureBase64;
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.mContext = context.getApplicationContext();
        this.mSignatureBase64 = base64PublicKey;
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, String number,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        Intent intent = new Intent(ACTION_PURCHASE)
                .putExtra("SKU", sku)
                .putExtra("ITEM_TYPE", itemType)
                .putExtra("MSISDN", number)
                .putExtra("DEVELOPER_PAYLOAD", payload)
                .putExtra("PACKAGE_NAME", mContext.getPackageName());
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Carrier billing is not available on this device"), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when the result belonged to the purchase launched here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mRequestCode = -1;
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
                : data.getIntExtra(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
                    ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase not completed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed"), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(purchaseData, signature));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
        }
        return true;
    }

    private boolean verify(String data, String signature) {
        try {
            PublicKey key = RSALibrary.makePublicKeyFromString(mSignatureBase64);
            return RSALibrary.verify(data, signature, key);
        } catch (Exception e) {
            return false;
        }
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
