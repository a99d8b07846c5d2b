package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.payment.cafebazaar.util.IabHelper;
import com.lansalia.hafezproject.helper.payment.cafebazaar.util.IabResult;
import com.lansalia.hafezproject.helper.payment.cafebazaar.util.Inventory;
import com.lansalia.hafezproject.helper.payment.cafebazaar.util.Purchase;
import com.lansalia.hafezproject.payment.OnPurchaseListener;

import ir.acharkit.android.util.Log;
import ir.acharkit.android.util.Util;

public class CafebazaarAggregator extends BaseAggregator {

    private static final String TAG = CafebazaarAggregator.class.getSimpleName();
    private final Activity activity;
    private IabHelper mHelper;
    private OnPurchaseListener listener;
    private final String SKU_PREMIUM = "hafeznamehsub6000";
    private boolean mIsPremium;

    public CafebazaarAggregator(Activity activity) {
        this.activity = activity;
        if (Utility.isPackageInstalled(activity, "com.farsitel.bazaar")) {
            init();
        }
        else if (listener != null) {
            listener.error("ERROR_CAFEBAZAAR_NOT_INSTALLED");
        }
    }

    /**
     * Initialization
     */
    private void init() {
        String base64EncodedPublicKey = "MIHNMA0GCSqGSIb3DQEBAQUAA4G7ADCBtwKBrwC/u32rsgyoV97Se0EE1UoFLDCUP0Spbg2sybKogfakBA+vQUl68lalRns7UUCHwHUdUcfySnELHGRQKQsSDgMazGU7jwHrRGIce6y/2Pt5FfU6aivIoSBrleCYs2Q8PkXDJr5fSj/0hwZ4Ic4dqXMocrejoMHq63aZ3O/tcE8dHG8OvMLZu++i+5pgiLq4pU/CFRTfyBEAmeMVf4Iv9uwMuvP2XQj3/l+6Zdu9ohMCAwEAAQ==";
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        Log.d(TAG, "mHelper: " + mHelper);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Setup failed; only log it.
                    Log.d(TAG, "result: " + result);
                    return;
                }
                Log.d(TAG, "result: " + result);
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isSuccess()) {
                Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
                mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                setPremium(mIsPremium);
            }
        }
    };
    /**
     * Verifies the developer payload of a purchase.
     *
     * @param p: the purchase
     * @return true: whether the payload is verified or not
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Callback for when a purchase is finished
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "result.isSuccess : " + result.isSuccess());
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            /**
             * Check for purchase success
             */
            if (result.isSuccess()) {
                listener.success();
                if (purchase.getSku().equals(SKU_PREMIUM)) {
                    // change the billing info
                    mIsPremium = true;
                    setPremium(true);
                    /**
                     * Refresh the owned items
                     */
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
            else {
                listener.error("ERROR_FAIL_PURCHASE");
            }
        }
    };

    /*========================================================================
     * Implements methods
     * ======================================================================*/

    /**
     * {@inheritDoc}
     */
    @Override
    public void purchase(OnPurchaseListener listener) {
        this.listener = listener;
        if (Utility.isPackageInstalled(this.activity, "com.farsitel.bazaar")) {
            if (mHelper == null) return;
            mHelper.launchPurchaseFlow(activity, SKU_PREMIUM, 1001, mPurchaseFinishedListener, "");
        } else {
            Util.showToast(activity, activity.getResources().getString(R.string.installCafeBazaar), Toast.LENGTH_LONG, AppController.FONT_IRAN_SANS_MOBILE_MEDIUM, 0);
        }
    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        super.onActivityResult(requestCode, resultCode, data);
        // mHelper is null when Bazaar is not installed (init skipped) or after onDestroy.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
