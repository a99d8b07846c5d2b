/*
 * Android screen for one SDK purchase. Every decision is left to the BillingContract.Presenter,
 * and this class only reads its launch extras and shows what the presenter asks for. onCreate
 * binds the views, wires each user action to a presenter call and obtains the presenter, then
 * starts it. Later lifecycle events go to the presenter first: onStart, back presses and activity
 * results. They fall back to platform behaviour only when the presenter returns false. The class
 * also owns two pieces of state: the one running OTP countdown, and the carrier IabHelper created
 * when the carrier purchase flow is launched.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.util.IabHelper;

import ir.zenvadex.Injection;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.Config;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable.SKUTypeEnum;

import java.util.Locale;

/**
 * The SDK billing screen, driven by BillingPresenter. Started for a result by
 * ir.zenvadex.util.IabHelper with the extras below; it answers RESULT_OK with RESPONSE_CODE 0 and
 * the purchase, or RESULT_CANCELED with RESPONSE_CODE -1005.
 */
public class BillingActivity extends Activity implements BillingContract.View {

    /**
     * Intent extra keys read by the getters below. Callers must use these exact strings when
     * starting the screen.
     */
    public static final String EXTRA_SKU = "SKU";
    public static final String EXTRA_TYPE = "ITEM_TYPE";
    public static final String EXTRA_PHONE = "PHONE";
    public static final String EXTRA_PHONE_EDITABLE = "PHONE_EDITABLE";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

    private static final String TAG = "BillingActivity";
    /**
     * Request code given to the carrier helper, so its result comes back through onActivityResult.
     */
    private static final int REQUEST_CHARKHOONE = 2001;

    private BillingContract.Presenter mPresenter;
    /**
     * Stays null until charkhoneLaunchPurchaseFlow runs; onActivityResult checks for null before
     * routing results to it.
     */
    private IabHelper mCharkhooneHelper;
    /**
     * At most one countdown at a time: startTimer cancels the previous one before creating a new
     * one.
     */
    private CountDownTimer mTimer;

    private View mDialog;
    private View mForm;
    private View mLoading;
    private TextView mTitle;
    private TextView mAppTitle;
    private TextView mPrice;
    private TextView mNumberInfo;
    private TextView mChangeNumber;
    private TextView mInputTitle;
    private EditText mInput;
    private TextView mError;
    private TextView mTimerText;
    private TextView mResend;
    private Button mAccept;
    private ProgressBar mAcceptProgress;
    private ProgressBar mLoadingProgress;
    private ImageView mLoadingIcon;
    private TextView mLoadingMessage;
    private Button mRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvadex_activity_billing);
        mDialog = findViewById(R.id.zenvadex_billing_dialog);
        mForm = findViewById(R.id.zenvadex_billing_form);
        mLoading = findViewById(R.id.zenvadex_billing_loading);
        mTitle = findViewById(R.id.zenvadex_billing_title);
        mAppTitle = findViewById(R.id.zenvadex_billing_app_title);
        mPrice = findViewById(R.id.zenvadex_billing_price);
        mNumberInfo = findViewById(R.id.zenvadex_billing_number_info);
        mChangeNumber = findViewById(R.id.zenvadex_billing_change_number);
        mInputTitle = findViewById(R.id.zenvadex_billing_input_title);
        mInput = findViewById(R.id.zenvadex_billing_input);
        mError = findViewById(R.id.zenvadex_billing_error);
        mTimerText = findViewById(R.id.zenvadex_billing_timer);
        mResend = findViewById(R.id.zenvadex_billing_resend);
        mAccept = findViewById(R.id.zenvadex_billing_accept);
        mAcceptProgress = findViewById(R.id.zenvadex_billing_accept_progress);
        mLoadingProgress = findViewById(R.id.zenvadex_billing_loading_progress);
        mLoadingIcon = findViewById(R.id.zenvadex_billing_loading_icon);
        mLoadingMessage = findViewById(R.id.zenvadex_billing_loading_message);
        mRetry = findViewById(R.id.zenvadex_billing_retry);
        // One typeface is applied to every text view here; when loading it fails, all of them keep
        // the default font.
        setFont(mTitle, mAppTitle, mPrice, mNumberInfo, mChangeNumber, mInputTitle, mInput, mError,
                mTimerText, mResend, mAccept, mLoadingMessage, mRetry);

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including programmatic ones from setInput, so the presenter
                // re-validates whenever the text changes. The boolean result is ignored here.
                mPresenter.validInput(s.toString());
            }
        });
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current text, which may be empty.
                mPresenter.acceptAction(mInput.getText().toString());
            }
        });
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRetry();
            }
        });
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.resendOtp();
            }
        });
        mChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeNumber();
            }
        });

        // mPresenter is only assigned in setPresenter. This call must therefore lead to
        // setPresenter before onInitialize runs on the next line, or the listeners above and the
        // lifecycle methods below would fail.
        Injection.provideBillingPresenter(this, getApplicationContext());
        mPresenter.onInitialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its onFinish cannot call the presenter after the screen is
        // gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // True from the presenter means it handled the press itself; only false lets the default
        // close the activity.
        if (!mPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered first to the presenter, then to the carrier helper if one exists,
        // and only if both decline to the platform.
        if (!mPresenter.onActivityResult(requestCode, resultCode, data)) {
            if (mCharkhooneHelper == null || !mCharkhooneHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setFont(TextView... views) {
        try {
            // The font path comes from the shared SDK config, not the payment Config imported
            // above.
            Typeface typeface = Typeface.createFromAsset(getAssets(), ir.zenvadex.Config.getInstance().getFont());
            for (TextView view : views) {
                view.setTypeface(typeface);
            }
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    @Override
    public void setPresenter(BillingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ZenvadexAnalytic getAnalytic() {
        return ZenvadexAnalytic.getInstance();
    }

    @Override
    public String getSku() {
        return getIntent().getStringExtra(EXTRA_SKU);
    }

    @Override
    public SKUTypeEnum getType() {
        // If SKUTypeEnum.get yields null for the extra, the type falls back to inApp.
        SKUTypeEnum type = SKUTypeEnum.get(getIntent().getStringExtra(EXTRA_TYPE));
        return type == null ? SKUTypeEnum.inApp : type;
    }

    @Override
    public String getPhone() {
        return getIntent().getStringExtra(EXTRA_PHONE);
    }

    @Override
    public boolean getPhoneEditable() {
        // Defaults to true, so the number can be changed unless the caller passes false.
        return getIntent().getBooleanExtra(EXTRA_PHONE_EDITABLE, true);
    }

    @Override
    public String getDeveloperPayload() {
        return getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD);
    }

    @Override
    public void finishAndReturn() {
        // The presenter decides whether leaving is allowed right now; false keeps the screen open.
        if (mPresenter.finish()) {
            finish();
        }
    }

    @Override
    public void showConfirmDialog(ConfirmDialog.OnResaultListener listener) {
        ConfirmDialog.show(this, getString(R.string.zenvadex_confirm_leave), getString(R.string.zenvadex_yes),
                getString(R.string.zenvadex_no), listener);
    }

    @Override
    public void showConfirmNumberChangeDialog(ConfirmDialog.OnResaultListener listener) {
        ConfirmDialog.show(this, getString(R.string.zenvadex_confirm_change_number), getString(R.string.zenvadex_yes),
                getString(R.string.zenvadex_no), listener);
    }

    @Override
    public void showLoadingMessage(String message) {
        mLoadingMessage.setText(message);
    }

    @Override
    public void showLoadingMessage(int resStringId) {
        mLoadingMessage.setText(resStringId);
    }

    @Override
    public void showLoadingProgress(boolean show) {
        mLoadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadingRetry(boolean show) {
        mRetry.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRetryTitle(String title) {
        mRetry.setText(title);
    }

    @Override
    public void enableRetry(boolean enable) {
        mRetry.setEnabled(enable);
    }

    @Override
    public void setLoadingRetryErrorIcon() {
        mLoadingIcon.setImageResource(R.drawable.zenvadex_ic_error);
    }

    @Override
    public void setLoadingRetrySuccessIcon() {
        mLoadingIcon.setImageResource(R.drawable.zenvadex_ic_success);
    }

    @Override
    public void setLoadingRetryOwnedIcon() {
        mLoadingIcon.setImageResource(R.drawable.zenvadex_ic_owned);
    }

    @Override
    public void setError(String message) {
        mError.setText(message);
        // Null hides the error line; clearError relies on this by passing null.
        mError.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setError(int resStringId) {
        setError(getString(resStringId));
    }

    @Override
    public void clearError() {
        setError(null);
    }

    @Override
    public void setAcceptTitle(String title) {
        mAccept.setText(title);
    }

    @Override
    public void focusInput() {
        mInput.requestFocus();
    }

    @Override
    public void setInputMax(int max) {
        // Replaces every existing filter with a single length limit.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    @Override
    public void setInputHint(String hint) {
        mInput.setHint(hint);
    }

    @Override
    public void setInputTitleHint(String hint) {
        mInputTitle.setText(hint);
        // Null hides the title above the input.
        mInputTitle.setVisibility(hint == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInput(String input) {
        // Null becomes empty text. The cursor is then moved to the end, and the TextWatcher above
        // fires validInput.
        mInput.setText(input == null ? "" : input);
        mInput.setSelection(mInput.getText().length());
    }

    @Override
    public void enableInput(boolean enable) {
        mInput.setEnabled(enable);
    }

    @Override
    public void enableAccept(boolean enable) {
        mAccept.setEnabled(enable);
    }

    @Override
    public void loadingAccept(boolean loading) {
        mAcceptProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPriceInfo(boolean show) {
        mPrice.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fillInfo(String title, String applicationTitle, SKUTypeEnum type, Boolean renewable,
                         String price, String introductoryPricePeriod) {
        mTitle.setText(title);
        mAppTitle.setText(applicationTitle);
        // With price 10000, type subs, renewable true and period P1M, the text is "10000 " plus
        // the rial string plus " / P1M". Boolean.TRUE.equals treats a null renewable as false.
        // When price is null the text starts empty, but the period part is still appended.
        String text = price == null ? "" : price + " " + getString(R.string.zenvadex_rial);
        if (type == SKUTypeEnum.subs && Boolean.TRUE.equals(renewable) && introductoryPricePeriod != null) {
            text += " / " + introductoryPricePeriod;
        }
        mPrice.setText(text);
    }

    @Override
    public void showNumberInfo(boolean show, String number) {
        mNumberInfo.setText(number);
        mNumberInfo.setVisibility(show ? View.VISIBLE : View.GONE);
        // The change-number link appears only when the number is shown and the phone extra allows
        // editing.
        mChangeNumber.setVisibility(show && getPhoneEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDialog(boolean show) {
        mDialog.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        // The loading panel and the form are never visible together.
        mForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startTimer(int seconds) {
        stopTimer();
        mTimerText.setVisibility(View.VISIBLE);
        // A zero or negative duration creates no timer. It shows 00:00 and calls onTimerStop
        // immediately, on this same call.
        if (seconds <= 0) {
            mTimerText.setText(formatTime(0));
            mPresenter.onTimerStop();
            return;
        }
        mTimerText.setText(formatTime(seconds));
        // The multiplication is done in long so large second counts cannot overflow int.
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4500 ms left gives (4500+999)/1000 = 5, shown as 00:05. The display
                // therefore reaches 00:00 only when the countdown finishes.
                mTimerText.setText(formatTime((int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared before onTimerStop, so a startTimer started from the presenter does not
                // try to cancel this finished timer.
                mTimer = null;
                mTimerText.setText(formatTime(0));
                mPresenter.onTimerStop();
            }
        }.start();
    }

    private String formatTime(int seconds) {
        // 125 seconds gives "02:05". Locale.US keeps ASCII digits, and minutes above 99 print with
        // more digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The timer text is hidden even when no countdown was running.
        mTimerText.setVisibility(View.GONE);
    }

    @Override
    public void showResend(boolean show) {
        mResend.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void animateReceiveOTP() {
        mInput.setAlpha(0.3f);
        // Fades the input from 30% to full opacity over 400 ms.
        mInput.animate().alpha(1f).setDuration(400).start();
    }

    @Override
    public void charkhoneLaunchPurchaseFlow(String sku, String type, String number, String payload,
                                            IabHelper.OnIabPurchaseFinishedListener listener) {
        // Each launch creates a new helper and replaces the previous one; the field lets
        // onActivityResult route the carrier's result to it.
        mCharkhooneHelper = new IabHelper(this, Config.getInstance().getCharkhoonePublicKey());
        mCharkhooneHelper.launchPurchaseFlow(this, sku, type, number, REQUEST_CHARKHOONE, listener, payload);
    }
}
