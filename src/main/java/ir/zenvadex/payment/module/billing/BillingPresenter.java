/*
 * Runs a billing dialog as a state machine: startState sets up the view for each
 * BillingContract.StateEnum step, and startAction maps the outcome of each step to the next state.
 * View callbacks (onAccept, acceptAction, validInput, onRetry, reciveSMS, onBackPressed) and use
 * case callbacks are the only things that move it forward. They share mutable fields: the current
 * and previous states, order and transaction ids, tokens, purchase detail and two cached
 * stored-OTP lookups. onInitialize must run first. It checks the login and enters init_info, which
 * loads the SKU. From there the flow goes through the number step, then order creation or login
 * registration, then OTP entry, get_info and pay_success, and finish turns the collected data into
 * the activity result.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.util.IabHelper;
import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.Purchase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.Config;
import ir.zenvadex.payment.Payment.GatewayEnum;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable.OperatorEnum;
import ir.zenvadex.payment.domain.PaymentVariable.SKUTypeEnum;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SKUGateway;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CheckHasPurchase;
import ir.zenvadex.payment.domain.usecase.ConfirmOrder;
import ir.zenvadex.payment.domain.usecase.ConfirmOrderCharkhoone;
import ir.zenvadex.payment.domain.usecase.CreateOrder;
import ir.zenvadex.payment.domain.usecase.CreateValidOtp;
import ir.zenvadex.payment.domain.usecase.FactorEmail;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetValidOtp;
import ir.zenvadex.payment.domain.usecase.PurchaseConfirmCharkhoone;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.ConfirmResume;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.RegisterResume;
import ir.zenvadex.user.domain.usecase.UpdateUserInfo;
import ir.zenvadex.user.domain.usecase.UserCreateValidOtp;
import ir.zenvadex.user.domain.usecase.UserGetValidOtp;

import java.util.ArrayList;
import java.util.List;

public class BillingPresenter implements BillingContract.Presenter {

    private static final String TAG = "BillingPresenter";

    /**
     * The constructor registers this presenter on the view as its last step, so the view only
     * receives a fully assigned presenter.
     */
    private BillingContract.View view;

    /**
     * Use cases run here in two ways: blocking through executeSync, where the fields are updated
     * before the next line, and through execute with a callback, where fields change only when
     * onSuccess or onError fires.
     */
    private UseCaseHandler mUseCaseHandler;

    /**
     * Filled by getInfo or getUserInfo. setResultAndReturn cancels the result while this is null.
     */
    private UserInfo mUserInfo = null;

    /**
     * Written by every confirm or verify response and by the user info calls. When not logged in,
     * getInfo only proceeds if this is non-null. A leading "Bearer " is stripped before it is put
     * into the result.
     */
    private String mUserToken = null;

    /**
     * Login-OTP transaction id, taken from register's response or from a valid stored login OTP.
     * verifyUser sends it back with the code.
     */
    private String mTransactionId = null;

    /**
     * Set only when the launched purchase flow reports success. confirmOrderCharkhoone and
     * confirmPurchaseCharkhoone send it.
     */
    private CharkhonePurchase mCharkhonePurchase = null;

    /**
     * Order id from createOrder or from a valid stored payment OTP, sent by confirmOrder and
     * confirmOrderCharkhoone. In charkhooneVerify, whether it is null decides where the
     * createOrder action goes.
     */
    private String mOrderId = null;

    /**
     * Purchase token copied from each confirm response.
     */
    private String mPurchaseToken;

    /**
     * Starts as undefine. validInput sets it from the matched gateway (sandbox in developer debug
     * mode), and checkValidateOtp sets it from a stored payment OTP. It selects the gateway price,
     * is sent with checkHasSku and createOrder, and is part of getLabel.
     */
    private OperatorEnum mOperator = OperatorEnum.undefine;

    /**
     * Raw number as typed or preset. getNumber normalizes it on every read, and a rejected input
     * in validInput sets it back to null.
     */
    private String mNumber = null;

    /**
     * Current step. showError, onAccept, retry, lockInput, onBackPressed, validInput and reciveSMS
     * all branch on it.
     */
    private BillingContract.StateEnum mState = BillingContract.StateEnum.init_info;

    private BillingContract.StateEnum mPreState = BillingContract.StateEnum.init_info;

    /**
     * Written only when get_info is entered from a different state, so retrying get_info keeps the
     * state that first led into it.
     */
    private BillingContract.StateEnum mInfoPreState = BillingContract.StateEnum.init_info;

    /**
     * Purchase JSON plus signature, built in getSkuInfo from an existing purchase or returned by
     * createOrder. A non-null signature at init_info counts as already purchased, and
     * setResultAndReturn needs it for RESULT_OK.
     */
    private SonPurchase mPurchaseDetail;

    /**
     * Set only by validInput in the two OTP states, after the input passed the four-digit rule.
     * confirmOrder and verifyUser send it.
     */
    private String mVerifyCode = null;

    /**
     * Size of the list from the last filterActiveGateWay call.
     */
    private int operatorCount = 0;

    private boolean lock = false;

    /**
     * Set once in onInitialize. Logged-in users go straight to createOrder from the number step,
     * and a stored login OTP is only resumed when this is false.
     */
    private boolean mIsLogin = false;

    /**
     * True between setInLoading(true) and the matching callback. isLock exposes it, and
     * onBackPressed and finish do nothing while it is set.
     */
    private boolean inLoading = false;

    /**
     * Set by a successful getSkuInfo. The number and OTP states, validInput and
     * lunchPurchaseIrancell all dereference it, so they must only run after that success.
     */
    private SKUDetail mSkuDetail;

    private CheckLogin mUseCheckLogin;

    private CreateOrder mUseCreateOrder;

    private ConfirmOrderCharkhoone mUseConfirmOrderCharkhoone;

    private PurchaseConfirmCharkhoone mUsePurchaseConfirmCharkhoone;

    private ConfirmOrder mUseConfirmOrder;

    private RegisterResume mUseRegister;

    private ConfirmResume mUseConfirm;

    private CheckHasPurchase mUseCheckHasPurchase;

    private UpdateUserInfo mUseUpdateUserInfo;

    private FactorEmail mUseFactorEmail;

    private GetPurchasesBySKU mUseGetPurchasesBySKU;

    private GetUserInfo mUseGetUserInfo;

    /**
     * These four final use cases read and write stored OTP records, keyed by SKU and normalized
     * number, so a code can be resumed after the dialog is reopened.
     */
    private final GetValidOtp mUseCaseGetValidOtp;

    private final CreateValidOtp mUseCaseCreateValidOtp;

    private final UserGetValidOtp mUseCaseUserGetValidOtp;

    private final UserCreateValidOtp mUseCaseUserCreateValidOtp;

    public BillingPresenter(final BillingContract.View view,
                            final UseCaseHandler useCaseHandler,
                            final CheckLogin useCheckLogin,
                            final CreateOrder useCreateOrder,
                            final ConfirmOrderCharkhoone useConfirmOrderCharkhoone,
                            final PurchaseConfirmCharkhoone useCreatePurchaseCharkhoone,
                            final ConfirmOrder useConfirmOrder,
                            final RegisterResume useRegister,
                            final ConfirmResume useConfirm,
                            final CheckHasPurchase useCheckHasPurchase,
                            final UpdateUserInfo useUpdateUserInfo,
                            final FactorEmail useFactorEmail,
                            final GetPurchasesBySKU useGetPurchasesBySKU,
                            final GetUserInfo useGetUserInfo,
                            final GetValidOtp useCaseGetValidOtp,
                            final CreateValidOtp useCaseCreateValidOtp,
                            final UserGetValidOtp useCaseUserGetValidOtp,
                            final UserCreateValidOtp useCaseUserCreateValidOtp) {

        this.mUseCaseHandler = useCaseHandler;
        this.mUseCheckLogin = useCheckLogin;
        this.mUseCreateOrder = useCreateOrder;
        this.mUseConfirmOrderCharkhoone = useConfirmOrderCharkhoone;
        this.mUsePurchaseConfirmCharkhoone = useCreatePurchaseCharkhoone;
        this.mUseConfirmOrder = useConfirmOrder;
        this.mUseRegister = useRegister;
        this.mUseConfirm = useConfirm;
        this.mUseCheckHasPurchase = useCheckHasPurchase;
        this.mUseUpdateUserInfo = useUpdateUserInfo;
        this.mUseFactorEmail = useFactorEmail;
        this.mUseGetPurchasesBySKU = useGetPurchasesBySKU;
        this.mUseGetUserInfo = useGetUserInfo;

        this.mUseCaseGetValidOtp = useCaseGetValidOtp;
        this.mUseCaseCreateValidOtp = useCaseCreateValidOtp;
        this.mUseCaseUserGetValidOtp = useCaseUserGetValidOtp;
        this.mUseCaseUserCreateValidOtp = useCaseUserCreateValidOtp;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Stores the number unchanged. Passing null clears it, and getNumber then yields null.
     */
    public void setNumber(String number) {
        DebugHelper.d(TAG, "set mNumber = " + number);
        this.mNumber = number;
    }

    /**
     * Normalizes on each call through StringHelper.getValidMobileNumber. forView true gives the
     * form shown in the input; false gives the form sent to use cases and OTP storage. A null
     * result means no usable number, which init_info uses to fall back to view.getPhone().
     */
    private String getNumber(boolean forView) {
        DebugHelper.d(TAG, "get mNumber = " + mNumber);
        String tempNumber = StringHelper.getValidMobileNumber(mNumber, forView);
        DebugHelper.d(TAG, "get valid mNumber = " + tempNumber);
        return tempNumber;
    }

    /**
     * True only while the user is typing a one-time code, for either payment or login.
     */
    @Override
    public boolean isConfirmState() {
        switch (mState) {
            case pay_otp:
            case login_otp:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reports inLoading, not the lock field written by setLock.
     */
    boolean isLock() {
        return inLoading;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    private void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    /**
     * CheckLogin runs blocking, so mIsLogin is known before any state logic runs. The state event
     * is logged here explicitly: mState already starts at init_info, so startState sees no change
     * and skips its own event.
     */
    @Override
    public void onInitialize() {
        CheckLogin.ResponseValue response = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues());
        mIsLogin = response.isLogin();
        startState(BillingContract.StateEnum.init_info);
        view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
    }

    /**
     * Callers pass true when they set the loading flag themselves and are handing off without a
     * network call. In that case the flag is cleared and the input unlocked before the stored OTP
     * check runs.
     */
    private void checkOtpValidation(boolean inLoading) {

        if (inLoading) {
            setInLoading(false);
            lockInput(false);
        }

        startAction(BillingContract.ActionEnum.checkValidateOtp);
    }

    //stored payment otp
    private GetValidOtp.ResponseValue validOtpResponseValue;

    private GetValidOtp.ResponseValue getValidOtpResponseValue() {
        return validOtpResponseValue;
    }

    /**
     * Blocking lookup of a stored payment OTP for the current SKU and request-form number. Its
     * result replaces the cache.
     */
    private void refreshValidOtpResponseValue() {
        validOtpResponseValue = mUseCaseHandler.executeSync(mUseCaseGetValidOtp,
                new GetValidOtp.RequestValues(view.getSku(),
                        getNumber(false)));
    }


    //stored login otp
    private UserGetValidOtp.ResponseValue validUserOtpResponseValue;

    private UserGetValidOtp.ResponseValue getValidUserOtpResponseValue() {
        return validUserOtpResponseValue;
    }

    /**
     * The request takes the number first and the SKU second, the opposite of the payment lookup.
     */
    private void refreshValidUserOtpResponseValue() {
        validUserOtpResponseValue = mUseCaseHandler.executeSync(mUseCaseUserGetValidOtp,
                new UserGetValidOtp.RequestValues(getNumber(false), view.getSku()));
    }


    /**
     * Rewrites the stored payment record with the received code. Order id, creation time, phone
     * and gateway are copied from the cached lookup, so the pay_otp countdown, which is computed
     * from getCreateAt, keeps its original start.
     */
    private void savePaymentOtpCode(String input) {
        mUseCaseHandler.executeSync(
                mUseCaseCreateValidOtp,
                new CreateValidOtp.RequestValues(view.getSku(), getValidOtpResponseValue().getOrderId(),
                        input, getValidOtpResponseValue().getCreateAt(),
                        getValidOtpResponseValue().getPhoneNumber(),
                        getValidOtpResponseValue().getGateWay()));
    }

    /**
     * Same as the payment variant, but carries the transaction id and key of the cached login
     * lookup.
     */
    private void saveLoginOtpCode(String input) {
        mUseCaseHandler.executeSync(mUseCaseUserCreateValidOtp,
                new UserCreateValidOtp.RequestValues(getValidUserOtpResponseValue().getTransactionId(),
                        input, getValidUserOtpResponseValue().getCreateAt(),
                        getValidUserOtpResponseValue().getPhoneNumber(),
                        getValidUserOtpResponseValue().getKey()));
    }


    /**
     * Passes a null message; showError(String, int) then uses the resource id.
     */
    private void showError(int resStringId) {
        showError(null, resStringId);
    }

    /**
     * -1 marks "no resource id", so the text message is used.
     */
    private void showError(String message) {
        showError(message, -1);
    }

    /**
     * Picks the error surface by state. Loading-panel states switch to the retry panel and put the
     * text there; the number and OTP states show it inline under the input. Any other state, such
     * as pay_success, drops the error. For example, a failure in charkhooneConfirm enables retry,
     * and retry re-enters charkhooneConfirm.
     */
    private void showError(String message, int resStringId) {

        switch (mState) {
            case fail:
            case get_info:
            case init_info:
            case charkhoone:
            case charkhooneVerify:
            // loadingError runs before the message is set because it clears the message itself.
            case charkhooneConfirm:
                loadingError();
                if (resStringId == -1) {
                    view.showLoadingMessage(message);
                } else {
                    view.showLoadingMessage(resStringId);
                }
                break;
            case pay_otp:
            case login_otp:
            case number:
                if (resStringId == -1) {
                    view.setError(message);
                } else {
                    view.setError(resStringId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts with the SKU's introductory price. Then every gateway whose identifier equals the
     * operator and has a non-null introductory price overrides it, so the last such gateway wins.
     * Example: SKU price A and an irancell gateway with price B give B when the operator is
     * irancell, and A while it is still undefine.
     */
    private String getPrice(SKUDetail skuDetail, OperatorEnum operatorEnum) {
        String price = null;
        if (skuDetail != null) {
            price = skuDetail.getIntroductoryPrice();
        }

        //a gateway-specific price overrides the default one
        if (skuDetail.getPaymentGateways() != null) {
            for (SKUGateway gateWay : skuDetail.getPaymentGateways()) {
                if (gateWay.getIdentifier() == operatorEnum &&
                        gateWay.getIntroductoryPrice() != null)
                    price = gateWay.getIntroductoryPrice();
            }
        }

        return price;
    }

    /**
     * Maps each step outcome to the next state. Several cases only call another method, whose
     * callback later comes back here with a new action.
     */
    private void startAction(BillingContract.ActionEnum actionEnum) {
        switch (actionEnum) {
            case changeNumber:
                startState(BillingContract.StateEnum.number);
                break;
            // With a non-editable preset phone there is no number step to return to, so a
            // cancelled purchase flow closes the dialog.
            case cancelLunchPurchaseIrancell:
                if (!view.getPhoneEditable()) {
                    view.finishAndReturn();
                } else {
                    startState(BillingContract.StateEnum.number);
                }
                break;
            case successLunchPurchaseIrancell:
                startState(BillingContract.StateEnum.charkhooneConfirm);
                break;

            // An owned purchase already exists. In charkhooneVerify the launched purchase is
            // confirmed directly; otherwise the user must log in with an OTP, which starts with
            // register.
            case checkHasSkuSuccessConfirm:
                if (mState == BillingContract.StateEnum.charkhooneVerify) {
                    confirmPurchaseCharkhoone();
                } else {
                    register();
                }
                break;


            // Reaches login_otp only through checkValidateOtp, which needs a valid stored login
            // record. If that record is valid, its transaction id replaces the one register just
            // set.
            case registerSuccess:
                checkOtpValidation(false);
                break;
            case verifyUserSuccess:
                startState(BillingContract.StateEnum.get_info);
                break;
            case checkHasSkuSuccessCreate:
                createOrder();
                break;
            // Both caches are refreshed, then a valid payment OTP takes priority over a login OTP.
            // If neither applies, the state stays as it is.
            case checkValidateOtp:
                refreshValidOtpResponseValue();
                refreshValidUserOtpResponseValue();

                if (getValidOtpResponseValue().isValid()) {
                    //continue with the stored payment otp
                    setNumber(getValidOtpResponseValue().getPhoneNumber());
                    mOrderId = getValidOtpResponseValue().getOrderId();
                    // A stored irancell gateway resumes in the external purchase flow rather than
                    // the code entry screen.
                    mOperator = OperatorEnum.get(getValidOtpResponseValue().getGateWay());
                    if (mOperator == OperatorEnum.irancell) {
                        startState(BillingContract.StateEnum.charkhoone);
                    } else {
                        startState(BillingContract.StateEnum.pay_otp);
                    }
                } else if (getValidUserOtpResponseValue().isValid() && mIsLogin == false) {
                    //continue with the stored login otp
                    setNumber(getValidUserOtpResponseValue().getPhoneNumber());
                    mTransactionId = getValidUserOtpResponseValue().getTransactionId();
                    startState(BillingContract.StateEnum.login_otp);
                }
                break;
            // This is the action, not the createOrder method, so no order request is made here.
            // Only in charkhooneVerify does it change state: charkhooneConfirm when an order id
            // exists, get_info otherwise.
            case createOrder:
                if (mState == BillingContract.StateEnum.charkhooneVerify) {
                    if (mOrderId != null) {
                        startState(BillingContract.StateEnum.charkhooneConfirm);
                    } else {
                        startState(BillingContract.StateEnum.get_info);
                    }
                }

                // new Handler() binds to the current thread's Looper. The OTP check therefore runs
                // after this call stack unwinds, and it sees whatever state was just entered. From
                // the number step, a freshly created order with a stored payment OTP moves to
                // pay_otp this way.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkOtpValidation(false);
                    }
                });
                break;
            case confirmOrder:
                startState(BillingContract.StateEnum.get_info);
                break;

            case getSkuInfo:
                // At init_info a purchase that is already signed skips straight to get_info.
                if (mState == BillingContract.StateEnum.init_info &&
                        mPurchaseDetail != null &&
                        mPurchaseDetail.getSignature() != null) {
                    //already purchased
                    startState(BillingContract.StateEnum.get_info);
                } else {
                    // This runs synchronously and can move mState itself. Example: at init_info
                    // with a valid stored payment OTP, it enters pay_otp, so neither branch below
                    // matches and the user stays in pay_otp.
                    checkOtpValidation(false);
                    if (mState == BillingContract.StateEnum.init_info) {
                        startState(BillingContract.StateEnum.number);
                    } else if (mState == BillingContract.StateEnum.get_info) {
                        // get_info is re-run after getInfo, so the SKU reload that follows user
                        // info ends here in pay_success.
                        startState(BillingContract.StateEnum.pay_success);
                    }
                }
                break;
        }
    }

    /**
     * mPreState keeps the state being left. pay_success is only entered from get_info, so it
     * reads mInfoPreState, the state that led into get_info, to choose between the owned and the
     * success message.
     */
    private void startState(BillingContract.StateEnum stateEnum) {
        mPreState = mState;
        mState = stateEnum;
        // Re-entering the same state, for example through retry, logs nothing.
        if (stateEnum != mPreState) {
            view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
        }
        // Error and loading panel are reset before each state sets up its own widgets.
        view.clearError();
        loadingClear();
        switch (mState) {
            case number:

                // The input is unlocked, except for a non-editable preset phone (see lockInput),
                // and retry stays disabled on this screen.
                lockInput(false);
                lockRetry(true);

                view.showPriceInfo(false);
                view.clearError();
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(), mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());
                view.setAcceptTitle("ادامه");
                view.focusInput();
                // 14 fits the longest accepted form: "0098" plus ten digits is 4 + 10 = 14
                // characters.
                view.setInputMax(14);
                view.setInputHint("09123456789");
                view.setInputTitleHint(getNumberHint(mSkuDetail));
                view.showNumberInfo(false, null);
                view.showDialog(true);
                view.showLoading(false);
                view.stopTimer();
                view.showResend(false);
                // Shows the display form of the stored number, which is empty if validInput
                // rejected the last input.
                view.setInput(getNumber(true));
                if (view.getPhone() != null)
                    view.enableInput(view.getPhoneEditable());
                // A preset, non-editable phone that validates in the form shown (Persian digits and
                // spaces normalized) skips the number screen and accepts at once.
                if (view.getPhone() != null && !view.getPhoneEditable() && getNumber(true) != null
                        && validInput(getNumber(true))) {
                    // onAccept runs inside startState, so the following check or order request
                    // starts before this state setup returns.
                    onAccept();
                }
                break;

            // The dialog is hidden so the external purchase flow owns the screen. Its result
            // returns through lunchPurchaseIrancell's listener.
            case charkhoone:
                view.stopTimer();
                view.showResend(false);
                view.showDialog(false);
                view.showLoading(false);
                lunchPurchaseIrancell();
                break;

            case charkhooneVerify:
                view.stopTimer();
                view.showResend(false);
                loadingWaite();
                view.showDialog(true);
                view.showLoading(true);
                // Runs the same check-or-create branch as accepting the number step, but under the
                // loading panel.
                charKhoonePay();
                break;

            case charkhooneConfirm:
                view.stopTimer();
                view.showResend(false);
                view.showDialog(true);
                view.showLoading(true);
                loadingWaite();
                // mCharkhonePurchase must already be set, which the successLunchPurchaseIrancell
                // action guarantees on this path.
                confirmOrderCharkhoone();
                break;

            case pay_otp:

                DebugHelper.d(TAG, getValidOtpResponseValue().toString());
                // a stored otp only gets the rest of its time
                if (getValidOtpResponseValue().isValid()) {
                    // Example: created at 1000 and now 1030 gives a difference of 30, so the timer
                    // starts at OTP_LIFETIME - 30, in whatever units getCreateAt and TimeHelper
                    // share. Math.abs keeps the difference positive even if the clock is behind
                    // the creation time.
                    int paymentDiff = (int) Math.abs(getValidOtpResponseValue().getCreateAt() - TimeHelper.getCurrentTimeStamp());
                    view.startTimer(GetValidOtp.OTP_LIFETIME - paymentDiff);
                } else {
                    view.startTimer(GetValidOtp.OTP_LIFETIME);
                }

                view.showResend(false);
                view.clearError();
                view.showPriceInfo(true);
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(), mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());
                // Any type other than inApp gets the subscription wording.
                if (view.getType() == SKUTypeEnum.inApp)
                    view.setAcceptTitle("تکمیل خرید");
                else
                    view.setAcceptTitle("تکمیل عضویت");
                // Four characters, matching the four-digit rule in validInput and getSmsPattern.
                view.setInputMax(4);
                view.setInputTitleHint(null);
                view.showNumberInfo(true, getNumber(true));
                view.setInputHint("رمز یکبار مصرف را وارد کنید");
                view.showDialog(true);
                view.showLoading(false);

                // A resumed code is pre-filled, so the user only has to accept.
                if (getValidOtpResponseValue().isValid()) {
                    view.setInput(getValidOtpResponseValue().getOtpCode());
                } else {
                    view.setInput(null);
                }
                view.enableInput(true);
                break;

            case login_otp:
                // a stored otp only gets the rest of its time
                if (getValidUserOtpResponseValue().isValid()) {
                    int loginDiff = (int) Math.abs(getValidUserOtpResponseValue().getCreateAt() - TimeHelper.getCurrentTimeStamp());
                    view.startTimer(UserGetValidOtp.OTP_LIFETIME - loginDiff);
                } else {
                    view.startTimer(UserGetValidOtp.OTP_LIFETIME);
                }

                view.showResend(false);

                view.showPriceInfo(false);
                view.clearError();
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(), mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());

                view.setAcceptTitle("ورود");
                view.setInputMax(4);
                view.setInputTitleHint(null);

                // The number shown comes from the stored login record that checkValidateOtp put
                // into mNumber.
                view.showNumberInfo(true, getNumber(true));
                view.setInputHint("رمز یکبار مصرف را وارد کنید");
                view.showDialog(true);
                view.showLoading(false);

                if (getValidUserOtpResponseValue().isValid()) {
                    view.setInput(getValidUserOtpResponseValue().getOtpCode());
                } else {
                    view.setInput(null);
                }

                view.enableInput(true);

                break;

            case get_info:
                if (mPreState != BillingContract.StateEnum.get_info) {
                    mInfoPreState = mPreState;
                }
                view.stopTimer();
                view.showResend(false);
                view.clearError();
                // The loading panel stays up until getSkuInfo's result moves on to pay_success or
                // showError swaps in the retry panel.
                loadingWaite();
                view.showDialog(true);
                view.showLoading(true);
                getInfo();
                break;

            case init_info:
                view.showResend(false);
                loadingWaite();
                // A number set earlier, for example by a resumed OTP, takes precedence over the
                // preset phone.
                if (getNumber(false) == null)
                    setNumber(view.getPhone());
                getSkuInfo();
                break;
            case fail:
                view.stopTimer();
                view.showResend(false);
                break;
            case pay_success:
                view.stopTimer();
                view.clearError();
                // login_otp only follows register, which is reached when checkHasSku finds a
                // purchase the number already owns, so this shows the owned message instead of the
                // success one.
                if (mInfoPreState == BillingContract.StateEnum.login_otp) {
                    loadingOwned();
                } else {
                    loadingSuccess();
                }
                break;
        }
        DebugHelper.e(TAG, "startState : " + mState.name());

    }

    /**
     * Shows progress with retry disabled and a waiting message, for states that are waiting on a
     * use case.
     */
    private void loadingWaite() {
        view.enableRetry(false);
        view.showLoadingProgress(true);
        view.showLoadingRetry(false);
        view.showLoadingMessage("لطفا شکیبا باشید.");
        view.setRetryTitle("تلاش مجدد");
    }

    /**
     * Blanks the whole panel. startState calls it before every state.
     */
    private void loadingClear() {
        view.enableRetry(false);
        view.showLoadingProgress(false);
        view.showLoadingRetry(false);
        view.showLoadingMessage(null);
        view.setRetryTitle(null);
    }

    /**
     * Leaves the message null; showError sets its own message right after.
     */
    private void loadingError() {
        view.enableRetry(true);
        view.setLoadingRetryErrorIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage(null);
        view.setRetryTitle("تلاش مجدد");
    }

    /**
     * Ends the flow; retry in pay_success calls finishAndReturn.
     */
    private void loadingSuccess() {
        view.enableRetry(true);
        view.showLoadingProgress(false);
        view.setLoadingRetrySuccessIcon();
        view.showLoadingRetry(true);
        view.showLoadingMessage("عضویت شما با‌موفقیت انجام شد.");
        view.setRetryTitle("بازگشت به اپ");
    }

    private void loadingOwned() {
        view.enableRetry(true);
        view.setLoadingRetryOwnedIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage("شما مالک محصول هستید.");
        view.setRetryTitle("بازگشت به اپ");
    }

    private void loadingFail() {
        view.enableRetry(true);
        view.setLoadingRetryOwnedIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage("خرید شما با‌موفقیت انجام شد.");
        view.setRetryTitle("بازگشت به اپ");
    }

    @Override
    public void onAccept() {
        // The two charkhoone cases consume accept without acting, because those steps advance only
        // through callbacks and retry.
        switch (mState) {
            case number:
                // A logged-in user owns nothing to verify, so the order is created at once. Others
                // first learn whether a purchase already exists for the number.
                if (mIsLogin)
                    createOrder();
                else
                    checkHasSku();
                break;

            case charkhooneVerify:

                break;

            case charkhooneConfirm:

                break;


            //payOtp
            case pay_otp:
                // The code sent is mVerifyCode, so accept only works after validInput stored a
                // valid code.
                confirmOrder();
                break;

            //loginOtp
            case login_otp:
                verifyUser();
                break;
        }
    }

    /**
     * Also serves resendOtp. In pay_otp a new order is requested, although createOrder reuses a
     * still-valid stored OTP. login_otp re-registers, the loading states re-enter themselves, and
     * pay_success closes.
     */
    private void retry() {
        switch (this.mState) {
            case number:

                break;
            case pay_otp:
                createOrder();
                break;
            case login_otp:
                register();
                break;
            case charkhoone:

                break;
            case charkhooneVerify:
                startState(BillingContract.StateEnum.charkhooneVerify);
                break;
            case charkhooneConfirm:
                startState(BillingContract.StateEnum.charkhooneConfirm);
                break;
            case fail:
                break;
            case get_info:
                startState(BillingContract.StateEnum.get_info);
                break;
            case pay_success:
                view.finishAndReturn();
                break;
            case init_info:
                startState(BillingContract.StateEnum.init_info);
                break;
        }
    }

    /**
     * Logged in: user info is read blocking, with request flag true, then the SKU is reloaded,
     * which reaches pay_success. Not logged in: a token from a confirm or verify response is
     * required, and without one nothing is requested.
     */
    private void getInfo() {
        if (mIsLogin) {
            GetUserInfo.ResponseValue responseValue =
                    mUseCaseHandler.executeSync(mUseGetUserInfo, new GetUserInfo.RequestValues(true));
            SonUserInfo sonUserInfo = responseValue.getUserInfo();
            mUserToken = sonUserInfo.getUserToken();
            mUserInfo = sonUserInfo.getUserInfo();
            getSkuInfo();
        } else if (!mIsLogin && mUserToken != null) {
            getUserInfo();
        }
    }

    /**
     * Fetches user info for mUserToken with a callback, then reloads the SKU like the logged-in
     * branch.
     */
    private void getUserInfo() {
        setInLoading(true);
        mUseCaseHandler.execute(mUseGetUserInfo, new GetUserInfo.RequestValues(mUserToken), new UseCase.UseCaseCallback<GetUserInfo.ResponseValue, GetUserInfo.ResponseError>() {
            @Override
            public void onSuccess(GetUserInfo.ResponseValue response) {
                setInLoading(false);
                mUserInfo = response.getUserInfo().getUserInfo();
                mUserToken = response.getUserInfo().getUserToken();
                getSkuInfo();
            }

            @Override
            public void onError(GetUserInfo.ResponseError error) {
                setInLoading(false);
                showError(error.getMessage());
            }
        });
    }

    private void confirmOrder() {
        setInLoading(true);
        lockInput(true);
        // The third argument is passed as an empty string.
        mUseCaseHandler.execute(mUseConfirmOrder, new ConfirmOrder.RequestValues(mOrderId, mVerifyCode, "", view.getSku()), new UseCase.UseCaseCallback<ConfirmOrder.ResponseValue, ConfirmOrder.ResponseError>() {
            @Override
            public void onSuccess(ConfirmOrder.ResponseValue response) {
                setInLoading(false);
                mPurchaseToken = response.getPurchase_token(); //purchase_token
                mUserToken = response.getUser_token();
                lockInput(false);
                startAction(BillingContract.ActionEnum.confirmOrder);
            }

            @Override
            public void onError(ConfirmOrder.ResponseError error) {

                // After too many wrong codes this fires the createOrder action, not the method, so
                // it only schedules the stored OTP check. The error is still shown.
                if (error.getCode() == ErrorHandler.MAX_RETRY_EXCITED) {
                    startAction(BillingContract.ActionEnum.createOrder);
                }

                setInLoading(false);
                lockInput(false);
                showError(error.getMessage());
            }
        });
    }

    private void verifyUser() {
        setInLoading(true);
        lockInput(true);
        // The request-form number is sent together with the transaction id and the code from
        // validInput.
        mUseCaseHandler.execute(mUseConfirm, new ConfirmResume.RequestValues(mTransactionId, mVerifyCode, getNumber(false)), new UseCase.UseCaseCallback<ConfirmResume.ResponseValue, ConfirmResume.ResponseError>() {
            @Override
            public void onSuccess(ConfirmResume.ResponseValue response) {
                setInLoading(false);
                mUserToken = response.getToken();
                lockInput(false);
                startAction(BillingContract.ActionEnum.verifyUserSuccess);
            }

            @Override
            public void onError(ConfirmResume.ResponseError error) {
                setInLoading(false);
                lockInput(false);
                showError(error.getMessage());
            }
        });
    }

    /**
     * Both input and retry are locked until the callback, so neither a second load nor an accept
     * can start meanwhile.
     */
    private void getSkuInfo() {
        setInLoading(true);
        lockInput(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseGetPurchasesBySKU, new GetPurchasesBySKU.RequestValues(view.getSku(), view.getType()),
                new UseCase.UseCaseCallback<GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError>() {
                    @Override
                    public void onSuccess(GetPurchasesBySKU.ResponseValue response) {
                        setInLoading(false);
                        lockInput(false);
                        lockRetry(false);
                        mSkuDetail = response.getSKUDetail();

                        // A SKU whose type differs from what the caller asked for stops the flow
                        // with an error. For example, a view expecting subs gets sku_sub_wrong
                        // when the SKU is inApp.
                        if (mSkuDetail.getType() != view.getType()) {

                            setInLoading(false);
                            lockInput(false);
                            lockRetry(false);

                            if (view.getType() == SKUTypeEnum.subs) {
                                showError(R.string.sku_sub_wrong);
                            } else {
                                showError(R.string.sku_inapp_wrong);
                            }
                            return;
                        }

                        // The existing purchase is copied as JSON plus signature, so the
                        // getSkuInfo action can treat a signed purchase as already owned.
                        if (mSkuDetail != null && mSkuDetail.getPurchase() != null) {
                            mPurchaseDetail = new SonPurchase();
                            mPurchaseDetail.setPurchase(mSkuDetail.getPurchase().toJson());
                            mPurchaseDetail.setSignature(mSkuDetail.getSignature());
                        }

                        startAction(BillingContract.ActionEnum.getSkuInfo);
                    }

                    @Override
                    public void onError(GetPurchasesBySKU.ResponseError error) {
                        Log.d(TAG, "onError: " + error.getMessage());
                        setInLoading(false);
                        lockInput(false);
                        lockRetry(false);
                        // A not-found HTTP error gets its own message; other errors show the
                        // server text.
                        if (ErrorHandler.getHttpError(error.getCode()) == ErrorHandler.HttpError.httpResponseClientErrorNotFound) {
                            showError(R.string.payment_info_notfound_message);
                        } else {
                            showError(error.getMessage());

                        }
                    }
                });
    }

    /**
     * Asks whether the SKU is already bought for this number and operator. The answer picks
     * between logging in to an owned purchase, creating a new order, or an ownership error.
     */
    private void checkHasSku() {
        setInLoading(true);
        lockInput(true);
        mUseCaseHandler.execute(mUseCheckHasPurchase,
                new CheckHasPurchase.RequestValues(view.getSku(), getNumber(false), mOperator.getValue()),
                new UseCase.UseCaseCallback<CheckHasPurchase.ResponseValue, CheckHasPurchase.ResponseError>() {
                    @Override
                    public void onSuccess(CheckHasPurchase.ResponseValue response) {
                        setInLoading(false);
                        if (response.isPurchaseExists() && response.isPurchaseOwner())
                            startAction(BillingContract.ActionEnum.checkHasSkuSuccessConfirm);
                        else if (!response.isPurchaseExists() && !response.isPurchaseOwner())
                            startAction(BillingContract.ActionEnum.checkHasSkuSuccessCreate);

                        // Bought by someone else: the input is unlocked so another number can be
                        // tried.
                        if (response.isPurchaseExists() && !response.isPurchaseOwner()) {
                            lockInput(false);
                            showError(R.string.zenvadex_httpResponse_invalid_order_ownership_problem);
                        }
                    }

                    @Override
                    public void onError(CheckHasPurchase.ResponseError error) {
                        setInLoading(false);
                        lockInput(false);
                        showError(error.getMessage());
                    }
                });
    }

    /**
     * The login cache is refreshed first. A still-valid stored login OTP is reused through the OTP
     * check instead of asking the server to send another code.
     */
    private void register() {
        refreshValidUserOtpResponseValue();
        setInLoading(true);
        lockInput(true);
        if (getValidUserOtpResponseValue().isValid()) {
            checkOtpValidation(true);
            DebugHelper.d(TAG, "valid user otp");
        } else {
            mUseCaseHandler.execute(mUseRegister, new RegisterResume.RequestValues(getNumber(false), view.getSku()), new UseCase.UseCaseCallback<RegisterResume.ResponseValue, RegisterResume.ResponseError>() {
                @Override
                public void onSuccess(RegisterResume.ResponseValue response) {
                    DebugHelper.d(TAG, response.getTransactionId());
                    setInLoading(false);
                    lockInput(false);
                    // The transaction id is stored before the action because checkValidateOtp may
                    // replace it with the stored record's id.
                    mTransactionId = response.getTransactionId();
                    startAction(BillingContract.ActionEnum.registerSuccess);
                    DebugHelper.d(TAG, "invalid user otp");
                }

                @Override
                public void onError(RegisterResume.ResponseError error) {
                    setInLoading(false);
                    lockInput(false);
                    showError(error.getMessage());
                }
            });
        }
    }


    /**
     * Locks retry rather than the input because this runs under the loading panel. On success it
     * continues like a confirmed OTP order, into get_info.
     */
    private void confirmOrderCharkhoone() {
        setInLoading(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseConfirmOrderCharkhoone, new ConfirmOrderCharkhoone.RequestValues(mOrderId, mCharkhonePurchase, view.getSku()), new UseCase.UseCaseCallback<ConfirmOrderCharkhoone.ResponseValue, ConfirmOrderCharkhoone.ResponseError>() {
            @Override
            public void onSuccess(ConfirmOrderCharkhoone.ResponseValue response) {
                setInLoading(false);
                mPurchaseToken = response.getPurchase_token(); //purchase_token
                mUserToken = response.getUser_token();
                lockRetry(false);
                startAction(BillingContract.ActionEnum.confirmOrder);
            }

            @Override
            public void onError(ConfirmOrderCharkhoone.ResponseError error) {
                setInLoading(false);
                lockRetry(false);
                showError(error.getMessage());
            }
        });
    }

    /**
     * Used when the number already owns the purchase. It confirms the launched purchase under the
     * irancell operator without an order id.
     */
    private void confirmPurchaseCharkhoone() {
        setInLoading(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUsePurchaseConfirmCharkhoone,
                new PurchaseConfirmCharkhoone.RequestValues(view.getSku(), OperatorEnum.irancell.getValue(), mCharkhonePurchase),
                new UseCase.UseCaseCallback<PurchaseConfirmCharkhoone.ResponseValue, PurchaseConfirmCharkhoone.ResponseError>() {
                    @Override
                    public void onSuccess(PurchaseConfirmCharkhoone.ResponseValue response) {
                        setInLoading(false);
                        mPurchaseToken = response.getPurchaseToken(); //purchase_token
                        mUserToken = response.getUserToken();
                        lockRetry(false);
                        startAction(BillingContract.ActionEnum.confirmOrder);
                    }

                    @Override
                    public void onError(PurchaseConfirmCharkhoone.ResponseError error) {
                        setInLoading(false);
                        lockRetry(false);
                        showError(error.getMessage());
                    }
                });
    }

    /**
     * Unlocking keeps the input disabled in the number state when the phone is preset and not
     * editable, so a preset number cannot be edited after a failed request.
     */
    private void lockInput(boolean lock) {
        if (lock) {
            view.enableInput(false);
            view.enableAccept(false);
            view.loadingAccept(true);
        } else {
            if (mState == BillingContract.StateEnum.number &&
                    !view.getPhoneEditable()) {
                view.enableInput(false);
            } else {
                view.enableInput(true);
            }
            view.loadingAccept(false);
            view.enableAccept(true);
        }
    }

    /**
     * Retry is enabled exactly when not locked.
     */
    private void lockRetry(boolean lock) {
        view.enableRetry(!lock);
    }

    /**
     * The payment cache is refreshed first, and a valid stored OTP is reused without a new order.
     * Otherwise the order carries the SKU, developer payload, request-form number and operator
     * value. Its id and purchase detail are kept for confirmation and for the result.
     */
    private void createOrder() {
        refreshValidOtpResponseValue();
        setInLoading(true);
        lockInput(true);
        if (getValidOtpResponseValue().isValid()) {
            checkOtpValidation(true);
        } else {
            mUseCaseHandler.execute(mUseCreateOrder,
                    new CreateOrder.RequestValues(
                            view.getSku(), view.getDeveloperPayload(),
                            getNumber(false), mOperator.getValue()),
                    new UseCase.UseCaseCallback<CreateOrder.ResponseValue, CreateOrder.ResponseError>() {
                        @Override
                        public void onSuccess(CreateOrder.ResponseValue response) {
                            setInLoading(false);
                            mOrderId = response.getOrderId();
                            lockInput(false);
                            mPurchaseDetail = response.getPurchaseDetail();
                            startAction(BillingContract.ActionEnum.createOrder);
                        }

                        @Override
                        public void onError(CreateOrder.ResponseError error) {
                            setInLoading(false);
                            lockInput(false);
                            showError(error.getMessage());
                        }
                    });
        }
    }

    /**
     * The same branch as accepting the number step, reached here from the charkhooneVerify state.
     */
    private void charKhoonePay() {
        if (mIsLogin)
            createOrder();
        else
            checkHasSku();
    }

    /**
     * Intersects the SKU's gateways with the gateways configured in Config. mci admits the
     * hamavval, mobinvan and hamvas identifiers; irancell admits only irancell. Example: config
     * [irancell] with gateways [hamavval, irancell] gives [irancell]. A gateway is added once per
     * matching config entry, and an empty or null config admits every gateway of the SKU.
     */
    private List<SKUGateway> filterActiveGateWay(SKUDetail skuDetail) {

        List<SKUGateway> activeGateways = new ArrayList<SKUGateway>();
        List<GatewayEnum> configGateWays = Config.getInstance().getGateways();

        if (configGateWays != null && configGateWays.size() > 0) {
            if (skuDetail != null) {
                for (GatewayEnum item : configGateWays) {
                    for (SKUGateway gateWay : skuDetail.getPaymentGateways()) {
                        if (item == GatewayEnum.mci && (gateWay.getIdentifier() == OperatorEnum.hamavval
                                || gateWay.getIdentifier() == OperatorEnum.mobinvan
                                || gateWay.getIdentifier() == OperatorEnum.hamvas)) {
                            activeGateways.add(gateWay);
                        } else {
                            if (item == GatewayEnum.irancell && gateWay.getIdentifier() == OperatorEnum.irancell) {
                                activeGateways.add(gateWay);
                            }
                        }
                    }
                }
            }
        } else {
            if (skuDetail != null) {
                if (skuDetail.getPaymentGateways() != null) {
                    activeGateways.addAll(skuDetail.getPaymentGateways());
                }
            }
        }

        // Records how many gateways survived the filter.
        operatorCount = activeGateways.size();
        return activeGateways;
    }

    /**
     * A missing purchase, user info or token yields RESULT_CANCELED with RESPONSE_CODE -1005 and a
     * cancel event. Otherwise RESULT_OK carries the purchase JSON, signature, bare token and user
     * info JSON.
     */
    private void setResultAndReturn() {
        Intent intent = new Intent();
        if (mPurchaseDetail == null || mUserInfo == null ||
                mUserToken == null) {
            intent.putExtra("RESPONSE_CODE", -1005);
            view.setResult(Activity.RESULT_CANCELED, intent);
            setAnalyticCancel();
            return;
        }
        // replaceFirst removes only the first "Bearer ", so "Bearer abc" becomes "abc".
        if (mUserToken.contains("Bearer ")) {
            mUserToken = mUserToken.replaceFirst("Bearer ", "");
        }
        intent.putExtra("RESPONSE_CODE", 0);
        intent.putExtra("INAPP_PURCHASE_DATA", mPurchaseDetail.getPurchase());
        intent.putExtra("INAPP_DATA_SIGNATURE", mPurchaseDetail.getSignature());
        intent.putExtra("INAPP_DATA_USER_TOKEN", mUserToken);
        intent.putExtra("INAPP_DATA_USER_INFO", mUserInfo.toJson());
        setAnalyticSuccess();
        view.setResult(Activity.RESULT_OK, intent);
    }

    private void setAnalyticSuccess() {
        view.getAnalytic().addActionEvent("paySuccess", EventModel.ActionEnum.action, getLabel(), false);
    }

    private void setAnalyticCancel() {
        view.getAnalytic().addActionEvent("payCancel", EventModel.ActionEnum.action, getLabel(), false);
    }

    /**
     * Every path returns true, so the view never handles back itself. Nothing happens while
     * loading. A non-editable phone asks before closing; the OTP states ask before returning to
     * the number step; any other state closes at once.
     */
    @Override
    public boolean onBackPressed() {
        if (view.getPhoneEditable() == false) {
            if (!isLock()) {
                view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog", EventModel.ActionEnum.action, getLabel());
                view.showConfirmDialog(new ConfirmDialog.OnResaultListener() {
                    @Override
                    public void onAccept() {
                        view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                        view.finishAndReturn();
                    }

                    @Override
                    public void onCancel() {
                        view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                    }
                });
            }
            return true;
        }
        switch (mState) {
            case pay_otp:
            case login_otp:
                if (!isLock()) {
                    view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog", EventModel.ActionEnum.action, getLabel());
                    view.showConfirmNumberChangeDialog(new ConfirmDialog.OnResaultListener() {
                        @Override
                        public void onAccept() {
                            view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                            view.getAnalytic().addActionEvent("onBackToNumber", EventModel.ActionEnum.action, getLabel());
                            startAction(BillingContract.ActionEnum.changeNumber);
                        }

                        @Override
                        public void onCancel() {
                            view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                        }
                    });
                }
                return true;

            default:
                if (!isLock()) {
                    view.getAnalytic().addActionEvent("onBackPressed", EventModel.ActionEnum.action, getLabel());
                    view.finishAndReturn();
                }
                return true;
        }
    }

    /**
     * Returns false while a request is running, so the caller keeps the dialog open and no result
     * is set.
     */
    @Override
    public boolean finish() {
        if (!isLock()) {
            setResultAndReturn();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getLabel() {
        // Joins the operator and the state name after "billing."; every analytics event here uses
        // it.
        return "billing." + mOperator + "." + mState.name();
    }

    @Override
    public void reciveSMS(String sms) {
        // An SMS whose text equals the SKU price string is ignored.
        if (mSkuDetail != null)
            if (("" + mSkuDetail.getPrice()).compareTo(sms) == 0) return;
        // Outside the OTP states an SMS is dropped. Inside them the code is only filled in and
        // stored for resuming; the user still has to accept.
        if (mState == BillingContract.StateEnum.pay_otp
                || mState == BillingContract.StateEnum.login_otp) {
            view.getAnalytic().addActionEvent("receiveSMS", EventModel.ActionEnum.action, getLabel());
            view.setInput(sms);
            view.animateReceiveOTP();
            if (mState == BillingContract.StateEnum.pay_otp) {
                savePaymentOtpCode(sms);
            } else if (mState == BillingContract.StateEnum.login_otp) {
                saveLoginOtpCode(sms);
            }
        }
    }

    @Override
    public boolean validInput(String input) {
        switch (mState) {
            case login_otp:
            case pay_otp:
                // matches() needs the whole input to fit, so exactly four digits pass: "1234" is
                // accepted, while "123" and "12345" are not. A pass also stores the code in
                // mVerifyCode.
                if (input.matches("(?:\\d{4})$")) {
                    mVerifyCode = input;
                    view.enableAccept(true);
                    return true;
                } else {
                    view.enableAccept(false);
                    return false;
                }
            case number:
                // Accepts an optional 0, +98, 98 or 0098 prefix, then 9 and nine more digits, e.g.
                // "09123456789". Among the active gateways, the last one whose phone pattern
                // matches the whole input decides the operator.
                if (input.matches("^(0|\\+98|98|0098)?9[0-9]{2}[0-9]{7}$")) {

                    SKUGateway gateWay = null;
                    for (SKUGateway item : filterActiveGateWay(mSkuDetail)) {
                        if (item.getPhonePattern() != null && input.matches(item.getPhonePattern()))
                            gateWay = item;
                    }

                    // Developer debug mode accepts any well-formed number under the sandbox
                    // operator, even if no gateway pattern matched.
                    if (Config.getInstance().isDeveloperDebugMode()) {
                        mOperator = OperatorEnum.sandbox;
                        view.setAcceptTitle("ادامه");
                        view.enableAccept(true);
                        DebugHelper.d(TAG, "number : " + input);
                        setNumber(input);
                        view.getAnalytic().addActionEvent("detectNumber", EventModel.ActionEnum.action, getLabel());
                        return true;
                    }

                    if (gateWay != null) {
                        mOperator = gateWay.getIdentifier();
                        view.setAcceptTitle("ادامه");
                        view.enableAccept(true);
                        DebugHelper.d(TAG, "number : " + input);
                        setNumber(input);
                        view.getAnalytic().addActionEvent("detectNumber", EventModel.ActionEnum.action, getLabel());
                        return true;
                    } else {
                        phoneWrong(true);
                    }
                }

                // Cases that reach here failed the format or gateway match. Bare partial prefixes
                // and empty input call phoneWrong(false). For known prefixes, phoneWrong(true)
                // fires once the input has full length, for example 13 characters for "+98" plus
                // ten digits.
                if (input.startsWith("+") && input.length() == 1 ||
                        input.startsWith("+9") && input.length() == 2 ||
                        input.startsWith("00") && input.length() == 2 ||
                        input.startsWith("009") && input.length() == 3 ||
                        input.length() == 0) {
                    DebugHelper.d(TAG, "wrong : " + BillingContract.StateEnum.number);
                    phoneWrong(false);
                } else if (input.startsWith("+98")) {
                    if (input.length() >= 13)
                        phoneWrong(true);
                } else if (input.startsWith("0098")) {
                    if (input.length() >= 14)
                        phoneWrong(true);
                } else if (input.startsWith("98")) {
                    if (input.length() >= 12)
                        phoneWrong(true);
                } else if (input.startsWith("9")) {
                    if (input.length() >= 10)
                        phoneWrong(true);
                } else if (input.startsWith("0")) {
                    if (input.length() >= 11)
                        phoneWrong(true);
                } else {
                    phoneWrong(false);
                }

                // The number is cleared on any rejection, so an earlier valid entry cannot be
                // accepted after the text was changed.
                setNumber(null);
                view.enableAccept(false);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onRetry() {
        retry();
    }

    /**
     * Only an editable phone can be changed; the confirmed dialog returns to the number step.
     */
    @Override
    public void changeNumber() {
        if (view.getPhoneEditable()) {
            view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog", EventModel.ActionEnum.action, getLabel());
            view.showConfirmNumberChangeDialog(new ConfirmDialog.OnResaultListener() {
                @Override
                public void onAccept() {
                    view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                    startAction(BillingContract.ActionEnum.changeNumber);
                }

                @Override
                public void onCancel() {
                    view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                }
            });
        }
    }

    /**
     * Same as retry: pay_otp creates a new order and login_otp registers again, unless a stored
     * OTP is still valid.
     */
    @Override
    public void resendOtp() {
        retry();
    }

    @Override
    public void onTimerStop() {
        // The resend option appears only when a code timer runs out during code entry.
        if (mState == BillingContract.StateEnum.login_otp ||
                mState == BillingContract.StateEnum.pay_otp) {
            view.showResend(true);
        }
    }

    @Override
    public void acceptAction(String input) {
        // Typed submission from the view: input is validated first, so accept never runs with an
        // unchecked number or code.
        switch (mState) {
            case login_otp:
            case pay_otp:
            case number:
                if (validInput(input))
                    onAccept();
                break;
        }
    }

    /**
     * Uses the SKU of the irancell gateway (the last one if several exist) and the display-form
     * number. Success stores the purchase and moves to charkhooneConfirm; cancel or failure goes
     * back to the number step or closes the dialog.
     */
    private void lunchPurchaseIrancell() {
        view.getAnalytic().addActionEvent("lunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
        String charkhooneSku = null;
        for (SKUGateway skuGateway : mSkuDetail.getPaymentGateways()) {
            if (skuGateway.getIdentifier() == OperatorEnum.irancell)
                charkhooneSku = skuGateway.getSku();
        }
        // Without an irancell gateway SKU the flow stops with an error in the charkhoone state's
        // loading panel.
        if (charkhooneSku == null) {
            showError("شناسه محصول تعریف نشده");
            return;
        }
        String type = mSkuDetail.getType().getStringValue();
        view.charkhoneLaunchPurchaseFlow(charkhooneSku, type, getNumber(true), view.getDeveloperPayload(),
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                        if (result.isSuccess()) {
                            mCharkhonePurchase = new CharkhonePurchase(purchase);
                            view.getAnalytic().addActionEvent("successLunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
                            startAction(BillingContract.ActionEnum.successLunchPurchaseIrancell);
                        } else {
                            view.getAnalytic().addActionEvent("cancelLunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
                            startAction(BillingContract.ActionEnum.cancelLunchPurchaseIrancell);
                        }
                    }
                });
    }

    private void phoneWrong(boolean isRight) {
        if (isRight) {
            view.setAcceptTitle("ادامه");
        } else {
            view.setAcceptTitle("ادامه");
        }
    }

    private String getNumberHint(SKUDetail skuDetail) {
        return "شماره موبایل خود را وارد کنید";
    }


    @Override
    public String getSmsPattern() {
        // One capture group of four digits, the same length that validInput accepts for codes.
        return "(\\d{4})";
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports the activity result as not handled by this presenter.
        return false;
    }
}
