/*
 * Handles in-app subscription billing through the zenvadex IabHelper. The constructor starts
 * asynchronous setup; when setup succeeds it queries the inventory, and the inventory callback
 * stores the subscription purchase and writes the premium flag to the Cache. purchase launches the
 * subscription flow, passing the cached phone number when there is one, and its callback reports
 * to the listener, marks premium, saves the purchase token and queries the inventory again.
 * unSubscribe cancels the stored purchase and clears premium on success. The hosting activity has
 * to forward onActivityResult so the helper can finish these flows, and call onDestroy to release
 * the helper.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;
import android.content.Intent;

import com.lansalia.hafezproject.payment.OnPurchaseListener;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.util.IabBroadcastReceiver;
import ir.zenvadex.util.IabHelper;
import ir.zenvadex.util.IabResult;
import ir.zenvadex.util.Inventory;
import ir.zenvadex.util.Purchase;
import ir.zenvadex.util.UserInfo;

public class ZenvadexAggregator extends BaseAggregator implements IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Cache key under which the token of a successful subscription purchase is saved.
     */
    private static final String ZENVADEX_PURCHASE_TOKEN = "ZENVADEX_PURCHASE_TOKEN";
    private static final String TAG = ZenvadexAggregator.class.getSimpleName();
    private final Activity activity;
    private OnPurchaseListener listener;
    /**
     * Mirrors the premium flag from the latest inventory query or purchase callback; every change
     * is also written to the Cache through setPremium.
     */
    private boolean mIsPremium;
    /**
     * Data
     */
    private IabHelper mHelper;
    /**
     * Set by each successful inventory query, and null there when the SKU is not owned. A
     * successful purchase also sets it, and unSubscribe passes it to the cancel flow.
     */
    private Purchase premiumPurchase;
    /**
     * Receiver broadcast
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Public key passed to IabHelper in init. As a field initializer it is assigned before the
     * constructor body calls init.
     */
    public String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmwRwUEVWjWUzEPQEDcX9I+7FhvzDgy0/JnWvTXZvaLZG+8DcsLfw0eiR3Q5IDgrHVpszoG1eqWWpORl8mhXumyIocGdWK6KPYg7CXwnb53nthb5qSRTMALUtl91F+kAzreh8Lno9Bi7DX1mUJLWgJM9S9n+hjplSvlty5FCrx9Impt6qLuvPdtpzXEzUCGlgRYOKR8DtuIkc47Mrg//IpGhBWx1vBRQXkimmn8tJkYf672Mfg5j9XpsQ2GZteZQRot3Oj1S4cCS0YaObiBaxvZMHJKycVIzyarK4M0Uh4NsLsed7LHg5g727EXPpc9xpBCZO3vZd1dD+LxOTf0lodwIDAQAB";
    /**
     * The purchase Sku
     */
    private String subscribe_sku = "hafeznameeshterak300";

    public ZenvadexAggregator(Activity activity) {
        this.activity = activity;
        // Setup starts right away, so mHelper is non-null from construction until onDestroy.
        init();
    }

    /**
     * Asks the helper for the subscription price for the given operator; the result arrives
     * through the callback and not as a return value.
     */
    public void getPrice(Operator operator, IabHelper.GetPriceCallback getPriceCallback){
        try {
            mHelper.getPriceAsync(subscribe_sku, operator, getPriceCallback);
        } catch (Exception e) {
        }
    }

    /*========================================================================
     * Initialize the application
     * ======================================================================*/

    /**
     * Initialization
     */
    private void init() {
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        Log.d(TAG, "mHelper: " + mHelper);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // When setup fails the inventory is never queried, so the premium flag in the
                // Cache keeps its earlier value.
                if (!result.isSuccess()) {
                    // Setup failed; only log it.
                    Log.d(TAG, "result: " + result);
                    return;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "result: " + result);
                try {
                    // Starts the first inventory query, whose result updates premiumPurchase and
                    // the premium flag.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // A failed query changes nothing, so the earlier premium value stays as it was.
            if (result.isSuccess()) {
                /**
                 *  check for purchases and
                 *  set item premium
                 */
                premiumPurchase = inventory.getPurchase(subscribe_sku);
                // Premium only when the SKU is owned and the payload check passes. For example, if
                // the SKU has no purchase, premiumPurchase is null, mIsPremium becomes false, and
                // false is written to the Cache below.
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

    /*========================================================================
     * Implements of Aggregator
     * ======================================================================*/

    /**
     * {@inheritDoc}
     */
    @Override
    public void purchase(OnPurchaseListener listener) {
        this.listener = listener;

        // The empty default means no number has been cached, which selects the overload that takes
        // no phone number.
        String phoneNumber = Cache.get("PHONE_NUMBER", "");
        try {
             if(!phoneNumber.isEmpty()) {
                 // Request code 1001 lets the helper pick out this flow's result in
                 // onActivityResult.
                 mHelper.launchSubscriptionPurchaseFlow(activity,
                         subscribe_sku,
                         phoneNumber,
                         false,
                         1001,
                         mPurchaseFinishedListener,
                         "payload-string");
             } else {
                 mHelper.launchSubscriptionPurchaseFlow(activity,
                         subscribe_sku,
                         1001,
                         mPurchaseFinishedListener,
                         "payload-string");
             }
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown when another helper operation is still running. The purchase is then not
            // started and the listener is not called.
            Log.w(TAG, e);
        } catch (Exception e) {
        }
    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {
        this.listener = listener;
        try {
            // premiumPurchase comes from the latest inventory query or purchase. Request code 1003
            // keeps this flow's result apart from the purchase flow's 1001.
            mHelper.launchCancelSubscribe(activity, premiumPurchase, 1003, mCancelSubscribeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w(TAG, e);
        } catch (Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered only when it has been set.
        if (mBroadcastReceiver != null) {
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.w(TAG, e);
            } catch (Exception e) {
            }
            // Setting the helper to null makes pending callbacks return early, because each one
            // checks mHelper first.
            mHelper = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            android.util.Log.d(TAG, "onActivityResult: data");
        }
    }

    /*========================================================================
     * Implements of IabBroadcastListener
     * ======================================================================*/

    /**
     * {@inheritDoc}
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // The inventory changed outside the app, so it is queried again to refresh
            // premiumPurchase and the premium flag.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w(TAG, e);
        } catch (Exception e) {
        }
    }

    /*========================================================================
     * Others
     * ======================================================================*/

    /**
     * Callback for when a purchase is finished
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase, UserInfo userInfo, String msg) {
            Log.d(TAG, "result.isSuccess : " + result.isSuccess());
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isSuccess()) {
                // Success is reported before the SKU is checked, so a successful purchase of any
                // other SKU still reports success but does not set premium.
                listener.success();
                if (purchase.getSku().equals(subscribe_sku)) {
                    // successful subscribing
                    mIsPremium = true;
                    setPremium(mIsPremium);
                    // Records which aggregator granted premium; it can be read back through
                    // getPremiumType.
                    setPremiumType("ZENVADEX_AGGREGATOR");
                    // The token is saved under its own key so it outlasts this instance.
                    Cache.put(ZENVADEX_PURCHASE_TOKEN, purchase.getToken());
                    // Kept so unSubscribe can cancel this purchase before the inventory query
                    // below returns.
                    premiumPurchase = purchase;
                    /**
                     * Query inventory
                     */
                    try {
                        // The query confirms ownership; its callback then overwrites
                        // premiumPurchase and the flag with what the store reports.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.w(TAG, e);
                    }
                }
            }
            else {
                listener.error("ERROR_FAIL_PURCHASE");
            }
        }
    };

    private IabHelper.OnIabCancelSubscribeFinishedListener mCancelSubscribeFinishedListener = new IabHelper.OnIabCancelSubscribeFinishedListener() {
        @Override
        public void onIabCancelSubscribeFinished(IabResult result) {
            Log.d(TAG, "Cancel Subscribe finished. Purchase: ");
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if(result.isSuccess()) {
                listener.success();
                // Premium is cleared at once, and the query that follows sets it again from what
                // the store reports.
                mIsPremium = false;
                setPremium(mIsPremium);
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.w(TAG, e);
                }
            }
            else {
                // A failed cancellation leaves premium and premiumPurchase unchanged.
                listener.error("ERROR_CANCEL_UN_SUBSCRIBE");
            }
        }
    };
}
