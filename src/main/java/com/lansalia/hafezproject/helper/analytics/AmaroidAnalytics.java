/*
 * Static wrapper that sends page views and events to one Amaroid instance taken when the class
 * loads, so callers never touch the SDK directly.
 */
package com.lansalia.hafezproject.helper.analytics;

import android.content.Context;

import net.jhoobin.amaroidsdk.Amaroid;

public class AmaroidAnalytics {

    private static Amaroid amaroid = Amaroid.getInstance();

    public static Amaroid getAmaroid() {
        return amaroid;
    }

    public static void screen(Context context, String screenName) {
        amaroid.submitEventPageView(context, screenName);
    }

    public static void event(Context context, String category, String action) {
        // Sends value 0L with a null label.
        event(context, 0L, category, null, action);
    }

    public static void event(Context context, Long value, String category, String label, String action) {
        amaroid.submitEvent(context, category, action, label, value);
    }

}
