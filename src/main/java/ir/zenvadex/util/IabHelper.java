/*
 * Bridges an in-app-billing style API onto the SDK's use cases and billing screen. startSetup must
 * succeed first; otherwise queryInventoryAsync, launchPurchaseFlow and launchCancelSubscribe throw
 * IllegalStateException. Inventory queries, purchases and cancels of a given purchase hold one
 * shared async flag from start until their result, and a second one started meanwhile throws
 * IabAsyncInProgressException. Inventory and cancel run through UseCaseHandler and map server
 * errors into IabResult codes. A purchase keeps its request code and listener until the host
 * forwards onActivityResult to handleActivityResult. getPriceAsync needs neither setup nor the
 * flag.
 */
package ir.zenvadex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.zenvadex.Injection;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SKUGateway;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CancelSubscription;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.module.billing.BillingActivity;

/**
 * The app's side of SDK billing. Owned purchases (inventory) are the signed-in user's purchases
 * at the SDK server; a purchase runs in the SDK billing screen (BillingActivity), whose result
 * comes back through handleActivityResult. Listeners are called on the main thread. One
 * asynchronous operation at a time: another one throws IabAsyncInProgressException.
 */
public class IabHelper {

    /**
     * The only success code, and the one IabResult.isSuccess tests for. The negative codes below
     * are made locally, while server errors pass their own code through.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_FAILED = -1011;
    public static final int IABHELPER_MISSING_PURCHASE = -1012;

    /**
     * Sent as the billing screen's item type by both subscription overloads.
     */
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "ZenvadexIabHelper";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts setup and missing-purchase results to the main thread, so those listeners never run
     * inside the call that started them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched once when the helper is constructed and shared by every operation.
     */
    private final UseCaseHandler mUseCaseHandler = Injection.provideUseCaseHandler();

    private boolean mDebugLog = false;
    /**
     * Set only by a successful startSetup and cleared by dispose; checkSetupDone reads it.
     */
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    /**
     * Guarded by the synchronized flagStartAsync and flagEndAsync; mAsyncOperation names the
     * holder for the exception message.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    /**
     * -1 means no purchase is waiting; handleActivityResult claims a result only when this code
     * matches and a listener is set.
     */
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * base64PublicKey is the app's key for purchase signatures; it is kept for the app's own
     * checks (the SDK server signs purchases with its own key).
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.mContext = context;
        this.mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Succeeds once the SDK is initialized (Zenvadex.initialize ran in the Application).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        IabResult result;
        try {
            // Called only as a probe: the return value is ignored, and any exception means the SDK
            // is not initialized.
            Zenvadex.getContext();
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (Exception e) {
            result = new IabResult(IABHELPER_SETUP_FAILED, "Zenvadex is not initialized.");
        }
        logDebug("setup: " + result);
        // A final copy, because the anonymous Runnable can capture only final locals.
        final IabResult answer = result;
        // Posted even on failure, so the listener always runs after startSetup returns, and not at
        // all if dispose ran in between.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed && listener != null) {
                    listener.onIabSetupFinished(answer);
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        // checkSetupDone comes first, so its IllegalStateException leaves the async flag
        // untouched.
        flagStartAsync("refresh inventory");
        mUseCaseHandler.execute(Injection.provideGetPurchases(mContext.getApplicationContext()), new GetPurchases.RequestValues(null),
                new UseCase.UseCaseCallback<GetPurchases.ResponseValue, GetPurchases.ResponseError>() {
                    @Override
                    public void onSuccess(GetPurchases.ResponseValue response) {
                        // The flag is released before the listener runs, so the listener may start
                        // the next operation.
                        flagEndAsync();
                        Inventory inventory = new Inventory();
                        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                        // One bad item does not stop the loop; the result turns into
                        // IABHELPER_BAD_RESPONSE with the last bad item's message. Example: three
                        // purchases with the second unreadable give code -1002 and a null
                        // inventory. Items with the same SKU overwrite each other in Inventory.
                        for (SonPurchase item : response.getPurchases()) {
                            try {
                                inventory.addPurchase(new Purchase(item.getPurchase()));
                            } catch (Exception e) {
                                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e.getMessage());
                            }
                        }
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                        }
                    }

                    @Override
                    public void onError(GetPurchases.ResponseError error) {
                        flagEndAsync();
                        if (!mDisposed && listener != null) {
                            // The server's error code and message are passed on unchanged.
                            listener.onQueryInventoryFinished(new IabResult(error.getCode(), error.getMessage()), null);
                        }
                    }
                });
    }

    /**
     * The price the operator's subscribers pay: an operator gateway's own price, else the
     * product's introductory price, else its price.
     */
    public void getPriceAsync(String sku, final Operator operator, final GetPriceCallback callback) {
        // Uses neither the setup check nor the async flag, so it can run beside any other
        // operation or before setup.
        mUseCaseHandler.execute(Injection.provideGetPurchasesBySKU(), new GetPurchasesBySKU.RequestValues(sku, null),
                new UseCase.UseCaseCallback<GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError>() {
                    @Override
                    public void onSuccess(GetPurchasesBySKU.ResponseValue response) {
                        SKUDetail detail = response.getSKUDetail();
                        // Base price: the introductory price if set, else the numeric price as
                        // text, else null.
                        String price = detail.getIntroductoryPrice() != null ? detail.getIntroductoryPrice()
                                : detail.getPrice() == null ? null : String.valueOf(detail.getPrice());
                        // Each gateway the operator has that carries an introductory price
                        // overrides the base, and the last such gateway in the list wins. Example:
                        // a base price of 5000 and a matching gateway priced 3000 give 3000; with
                        // a null operator the base stays.
                        if (detail.getPaymentGateways() != null) {
                            for (SKUGateway gateway : detail.getPaymentGateways()) {
                                if (operator != null && operator.hasGateway(gateway.getIdentifier())
                                        && gateway.getIntroductoryPrice() != null) {
                                    price = gateway.getIntroductoryPrice();
                                }
                            }
                        }
                        if (callback != null) {
                            // Success is reported even when price ends up null.
                            callback.onGetPrice(new IabResult(BILLING_RESPONSE_RESULT_OK, "Price found."), price);
                        }
                    }

                    @Override
                    public void onError(GetPurchasesBySKU.ResponseError error) {
                        if (callback != null) {
                            callback.onGetPrice(new IabResult(error.getCode(), error.getMessage()), null);
                        }
                    }
                });
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // No phone is prefilled, and phoneEditable true leaves the phone field open to the user.
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, null, true, requestCode, listener, extraData);
    }

    /**
     * phone is shown in the billing screen; with phoneEditable false the user cannot change it.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, String phone, boolean phoneEditable,
                                               int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, phone, phoneEditable, requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, String phone, boolean phoneEditable,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // The flag taken here is released only by handleActivityResult for this request code, so
        // until that runs every other flag-taking operation throws.
        flagStartAsync("launchPurchaseFlow");
        Intent intent = new Intent(activity, BillingActivity.class)
                .putExtra(BillingActivity.EXTRA_SKU, sku)
                .putExtra(BillingActivity.EXTRA_TYPE, itemType)
                .putExtra(BillingActivity.EXTRA_PHONE, phone)
                .putExtra(BillingActivity.EXTRA_PHONE_EDITABLE, phoneEditable)
                .putExtra(BillingActivity.EXTRA_DEVELOPER_PAYLOAD, extraData);
        // These two values are what handleActivityResult matches a returned result against.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        // The host activity must pass its onActivityResult arguments to handleActivityResult, or
        // the listener never runs and the flag stays held.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the billing screen's result to the purchase listener; false when the result is not
     * for the purchase launched here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for some other request is left to the host, and nothing is cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // Pending state is cleared and the flag released before any listener call, even when
        // disposed, so the listener may launch a new purchase.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mRequestCode = -1;
        flagEndAsync();
        if (mDisposed) {
            return true;
        }
        // No data counts as a user cancel; data without RESPONSE_CODE counts as a bad response.
        int response = data == null ? IABHELPER_USER_CANCELLED : data.getIntExtra("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // A failed activity result with response 0 is reported as -1005; otherwise the
            // response code itself is reported. Example: RESULT_CANCELED with 0 gives -1005, and
            // RESULT_OK with 7 gives 7.
            IabResult result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_USER_CANCELLED : response,
                    "Purchase not completed.");
            listener.onIabPurchaseFinished(result, null, null, result.getMessage());
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        String userInfo = data.getStringExtra("INAPP_DATA_USER_INFO");
        try {
            // Both extras must be present. Missing either, or unreadable purchase JSON, ends in
            // the catch as IABHELPER_BAD_RESPONSE.
            if (purchaseData == null || signature == null) {
                throw new IllegalArgumentException("purchase data or signature missing");
            }
            Purchase purchase = new Purchase(purchaseData);
            // The user info is optional, but when present it must be valid JSON, or the whole
            // result becomes a bad response.
            UserInfo user = userInfo == null ? null : new UserInfo(userInfo);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase, user, "Success");
        } catch (Exception e) {
            IabResult result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e.getMessage());
            listener.onIabPurchaseFinished(result, null, null, result.getMessage());
        }
        return true;
    }

    /**
     * Ends the subscription of the given purchase at the SDK server.
     */
    public void launchCancelSubscribe(Activity activity, Purchase purchase, int requestCode,
                                      final OnIabCancelSubscribeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("launchCancelSubscribe");
        // A null purchase is reported through the handler with IABHELPER_MISSING_PURCHASE and
        // takes no async flag.
        if (purchase == null) {
            final IabResult result = new IabResult(IABHELPER_MISSING_PURCHASE, "No subscription to cancel.");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDisposed && listener != null) {
                        listener.onIabCancelSubscribeFinished(result);
                    }
                }
            });
            return;
        }
        flagStartAsync("cancelSubscribe");
        // Sends the purchase's SKU and token, the two values read from its purchase data.
        mUseCaseHandler.execute(Injection.provideCancelSubscription(),
                new CancelSubscription.RequestValues(purchase.getSku(), purchase.getToken()),
                new UseCase.UseCaseCallback<CancelSubscription.ResponseValue, CancelSubscription.ResponseError>() {
                    @Override
                    public void onSuccess(CancelSubscription.ResponseValue response) {
                        flagEndAsync();
                        if (!mDisposed && listener != null) {
                            listener.onIabCancelSubscribeFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Subscription cancelled."));
                        }
                    }

                    @Override
                    public void onError(CancelSubscription.ResponseError error) {
                        flagEndAsync();
                        if (!mDisposed && listener != null) {
                            listener.onIabCancelSubscribeFinished(new IabResult(error.getCode(), error.getMessage()));
                        }
                    }
                });
    }

    /**
     * After this no listener is called any more.
     */
    public void dispose() throws IabAsyncInProgressException {
        // The inventory, cancel and setup listeners check mDisposed before running, so their
        // pending results are dropped.
        mDisposed = true;
        mSetupDone = false;
        // With the listener cleared, handleActivityResult returns false for a result that arrives
        // after dispose.
        mPurchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        // Unchecked, unlike IabAsyncInProgressException, so callers are not forced to catch it.
        if (!mSetupDone || mDisposed) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized so two callers cannot both pass the check and start at once.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Releases the flag whichever operation holds it.
     */
    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Checked, so every caller of a flag-taking method must handle it.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * On failure, purchase and userInfo are null and message repeats the result's message.
         * userInfo is also null when the screen sent none.
         */
        void onIabPurchaseFinished(IabResult result, Purchase purchase, UserInfo userInfo, String message);
    }

    public interface OnIabCancelSubscribeFinishedListener {
        void onIabCancelSubscribeFinished(IabResult result);
    }

    public interface GetPriceCallback {
        /**
         * price is null on error, or when the product has no price at all.
         */
        void onGetPrice(IabResult result, String price);
    }
}
