package com.lansalia.hafezproject.payment;

import android.app.Activity;
import android.content.Intent;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.BuildConfig;
import com.lansalia.hafezproject.payment.aggregator.BaseAggregator;
import com.lansalia.hafezproject.payment.aggregator.CafebazaarAggregator;
import com.lansalia.hafezproject.payment.aggregator.WhiteAggregator;
import com.lansalia.hafezproject.payment.aggregator.ZenvadexAggregator;

import ir.acharkit.android.util.Log;

/**
 * The app's single door to the purchase side. The aggregator is picked by the build flavour once
 * MainActivity hands itself over through {@link #setActivity(Activity)}; until then a
 * WhiteAggregator (no store) stands in, so {@link #isPremium()} already reads the stored flag.
 */
public class Payment {

    private static final String TAG = Payment.class.getSimpleName();
    private static Payment instance;

    private Activity activity;
    private BaseAggregator aggregator = new WhiteAggregator(null);
    private PayListener payListener;

    public interface PayListener {
        void success();

        void error();
    }

    private Payment() {
    }

    public static Payment getInstance() {
        if (instance == null)
            instance = new Payment();
        return instance;
    }

    /**
     * Builds the flavour's aggregator on this activity; the previous one is let go.
     */
    public void setActivity(Activity activity) {
        if (this.activity != null)
            aggregator.onDestroy();
        this.activity = activity;
        if (BuildConfig.FLAVOR.equals(AppController.CONFIG_APP_VERSION_ZENVADEX))
            aggregator = new ZenvadexAggregator(activity);
        else if (BuildConfig.FLAVOR.equals(AppController.CONFIG_APP_VERSION_CAFEBAZAAR))
            aggregator = new CafebazaarAggregator(activity);
        else
            aggregator = new WhiteAggregator(activity);
        Log.d(TAG, "aggregator: " + aggregator.getClass().getSimpleName());
    }

    public BaseAggregator getAggregator() {
        return aggregator;
    }

    public boolean isPremium() {
        return aggregator.isPremium();
    }

    public String getPremiumType() {
        return aggregator.getPremiumType();
    }

    /**
     * The pay listener hears the outcome of the next purchase only.
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * @param runnable: run after a successful purchase, may be null
     */
    public void purchase(final Runnable runnable) {
        aggregator.purchase(new OnPurchaseListener() {
            @Override
            public void success() {
                Log.d(TAG, "purchase: success");
                if (runnable != null)
                    runnable.run();
                PayListener listener = payListener;
                payListener = null;
                if (listener != null)
                    listener.success();
            }

            @Override
            public void error(String code) {
                Log.d(TAG, "purchase: " + code);
                PayListener listener = payListener;
                payListener = null;
                if (listener != null)
                    listener.error();
            }
        });
    }

    public void unSubscribe() {
        aggregator.unSubscribe(new OnPurchaseListener() {
            @Override
            public void success() {
                Log.d(TAG, "unSubscribe: success");
            }

            @Override
            public void error(String code) {
                Log.d(TAG, "unSubscribe: " + code);
            }
        });
    }

    /*========================================================================
     * Life cycle of the host activity, forwarded by MainActivity
     * ======================================================================*/

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        aggregator.onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        aggregator.onPause();
    }

    public void onResume() {
        aggregator.onResume();
    }

    /**
     * Only the activity the aggregator was built on ends it; a WhiteAggregator stands in again.
     */
    public void onDestroy(Activity activity) {
        if (activity != this.activity)
            return;
        aggregator.onDestroy();
        this.activity = null;
        aggregator = new WhiteAggregator(null);
    }
}
