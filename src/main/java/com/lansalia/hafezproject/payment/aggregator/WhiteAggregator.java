/*
 * No-op aggregator that keeps the activity, but whose purchase and unSubscribe do nothing, leaving
 * the listener uncalled and the premium state as stored in the Cache.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;

import com.lansalia.hafezproject.payment.OnPurchaseListener;

public class WhiteAggregator extends BaseAggregator {

    private final Activity activity;

    public WhiteAggregator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void purchase(OnPurchaseListener listener) {

    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {

    }
}
