/*
 * Two interfaces set the split: the View only shows state and reports launch data, while the
 * Presenter drives the purchase and answers lifecycle events. BillingActivity implements View and
 * receives its Presenter through setPresenter.
 */
package ir.zenvadex.payment.module.billing;

import android.content.Intent;

import com.android.billingclient.util.IabHelper;

import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.domain.PaymentVariable.SKUTypeEnum;

/**
 * The SDK billing screen: the View shows one state at a time, the Presenter runs the purchase.
 */
public interface BillingContract {

    /**
     * Implemented by BillingActivity. Most methods toggle one widget, and the getters read the
     * launch intent extras.
     */
    interface View {

        void setPresenter(Presenter presenter);

        ZenvadexAnalytic getAnalytic();

        String getSku();

        SKUTypeEnum getType();

        String getPhone();

        boolean getPhoneEditable();

        String getDeveloperPayload();

        /**
         * BillingActivity does not define this; Activity's own public setResult satisfies it.
         */
        void setResult(int resultCode, Intent data);

        void finishAndReturn();

        void showConfirmDialog(ConfirmDialog.OnResaultListener listener);

        void showConfirmNumberChangeDialog(ConfirmDialog.OnResaultListener listener);

        void showLoadingMessage(String message);

        void showLoadingMessage(int resStringId);

        void showLoadingProgress(boolean show);

        void showLoadingRetry(boolean show);

        void setRetryTitle(String title);

        void enableRetry(boolean enable);

        void setLoadingRetryErrorIcon();

        void setLoadingRetrySuccessIcon();

        void setLoadingRetryOwnedIcon();

        void setError(String message);

        void setError(int resStringId);

        void clearError();

        void setAcceptTitle(String title);

        void focusInput();

        void setInputMax(int max);

        void setInputHint(String hint);

        void setInputTitleHint(String hint);

        void setInput(String input);

        void enableInput(boolean enable);

        void enableAccept(boolean enable);

        void loadingAccept(boolean loading);

        void showPriceInfo(boolean show);

        void fillInfo(String title, String applicationTitle, SKUTypeEnum type, Boolean renewable,
                      String price, String introductoryPricePeriod);

        void showNumberInfo(boolean show, String number);

        void showDialog(boolean show);

        void showLoading(boolean show);

        void startTimer(int seconds);

        void stopTimer();

        void showResend(boolean show);

        void animateReceiveOTP();

        void charkhoneLaunchPurchaseFlow(String sku, String type, String number, String payload,
                                         IabHelper.OnIabPurchaseFinishedListener listener);
    }

    /**
     * Several methods return booleans that BillingActivity treats as "handled": onBackPressed,
     * finish and onActivityResult. Returning false from them lets the platform default run.
     */
    interface Presenter {

        boolean isConfirmState();

        void onInitialize();

        void onAccept();

        boolean onBackPressed();

        boolean finish();

        String getLabel();

        void reciveSMS(String sms);

        /**
         * Called by the View after every change to the input text, including programmatic ones.
         */
        boolean validInput(String input);

        void onRetry();

        void changeNumber();

        void resendOtp();

        /**
         * Called by the View when the countdown ends. It is also called straight away when
         * startTimer gets zero or fewer seconds.
         */
        void onTimerStop();

        void acceptAction(String input);

        String getSmsPattern();

        void onStart();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    enum StateEnum {
        init_info, number, pay_otp, login_otp, charkhoone, charkhooneVerify, charkhooneConfirm, get_info, pay_success, fail
    }

    enum ActionEnum {
        changeNumber, cancelLunchPurchaseIrancell, successLunchPurchaseIrancell, checkHasSkuSuccessConfirm,
        registerSuccess, verifyUserSuccess, checkHasSkuSuccessCreate, checkValidateOtp, createOrder, confirmOrder, getSkuInfo
    }
}
