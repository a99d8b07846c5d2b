/*
 * Reuses the ZenvadexAggregator billing flow unchanged, passing the activity to its constructor,
 * which starts setup.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;

public class GooglePlayAggregator extends ZenvadexAggregator {

    private static final String TAG = GooglePlayAggregator.class.getSimpleName();

    public GooglePlayAggregator(Activity activity) {
        super(activity);
    }
}
