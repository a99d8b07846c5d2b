/*
 * Placeholder aggregator whose constructor ignores the activity and whose purchase and unSubscribe
 * return without ever invoking the listener.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;

import com.lansalia.hafezproject.payment.OnPurchaseListener;

public class CharkhoneAggregator extends BaseAggregator {

    public CharkhoneAggregator(Activity activity) {

    }

    @Override
    public void purchase(OnPurchaseListener listener) {

    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {

    }
}
