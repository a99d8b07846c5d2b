package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import ir.acharkit.android.util.Log;

/**
 * Stand-in for the Cafe Bazaar store's billing helper (the store's billing service is not part
 * of this project). It keeps the helper's call shapes and answers through the listeners on the
 * main thread, as the service would. The store answers "unpaid": setup fails (billing unavailable)
 * and nothing is owned, unless a test's own call to {@link #setStoreAnswer(boolean, boolean)}
 * makes the store reachable and willing to take a payment.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    /** What the stand-in store answers; a test sets it, the app never does. */
    private static boolean sStoreConnected;
    private static boolean sStorePays;
    private static final List<Purchase> sOwned = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The key checks the store's signatures; the stand-in store signs nothing.
    }

    /**
     * Test hook: whether the store can be reached and whether it accepts the next payments.
     * Clears what the store remembers as owned.
     */
    public static void setStoreAnswer(boolean connected, boolean pays) {
        sStoreConnected = connected;
        sStorePays = pays;
        sOwned.clear();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = sStoreConnected
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        mSetupDone = result.isSuccess();
        logDebug("startSetup: " + result);
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        final IabResult result;
        if (mSetupDone && sStoreConnected) {
            for (Purchase p : sOwned) inventory.addPurchase(p);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * The store's payment screen is not there: the answer is the one a test set, a successful
     * payment (the sku becomes owned) or a cancelled one.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result;
        Purchase purchase = null;
        if (!mSetupDone || !sStoreConnected) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        } else if (sStorePays) {
            purchase = new Purchase(sku, extraData);
            sOwned.add(purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        }
        logDebug("launchPurchaseFlow " + sku + ": " + result);
        final Purchase finalPurchase = purchase;
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onIabPurchaseFinished(result, finalPurchase);
            }
        });
    }

    /**
     * Purchases are answered by the stand-in store itself, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable r) {
        if (!mDisposed) mHandler.post(r);
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
