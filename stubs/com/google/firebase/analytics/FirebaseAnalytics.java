/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), an analytics
 * service that is not rebuilt here: the served firebase-analytics needs play-services-basement 17,
 * which cannot share a class path with the basement 8.4.0 that Google Analytics 8.4.0 needs. It
 * keeps the current screen and writes each event to the log; nothing leaves the device.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, name + " on " + currentScreen + ": " + params);
    }
}
