/*
 * Reports screens, events, exceptions, timings and social actions to Google Analytics, and the
 * screens and events of the short overloads to Firebase Analytics too. init must run first: it
 * sets both SDK handles and wraps the current default uncaught-exception handler, so uncaught
 * exceptions are reported through the tracker and then handed to the previous handler. Each Google
 * Analytics sender takes the one shared Tracker from getDefaultTracker and sends nothing if that
 * throws. firebaseScreen also needs the Activity given to setActivity.
 */
package com.lansalia.hafezproject.helper.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansalia.hafezproject.R;

@SuppressWarnings("unused")
public class Analytics {
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    /**
     * Created lazily by getInstance and dropped by onDestroy; it exists only to reach the
     * synchronized getDefaultTracker.
     */
    private static Analytics instance;
    /**
     * Kept only for firebaseScreen, which passes it to setCurrentScreen.
     */
    private static Activity mActivity;


    public static Analytics getInstance() {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    public static void setActivity(Activity mActivity) {
        Analytics.mActivity = mActivity;
    }

    public static void init(Context context) {
        sAnalytics = GoogleAnalytics.getInstance(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Order matters: getDefaultTracker needs sAnalytics from the line above, and the old
        // default handler is read before this call replaces it, so the chain still ends in it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
                Analytics.getInstance().getDefaultTracker(),
                Thread.getDefaultUncaughtExceptionHandler(), context
        ));
    }

    private static String getClientId(Context context) {
        return null;
    }

    public synchronized
    Tracker getDefaultTracker() {
        // Before init sAnalytics is null and this throws a NullPointerException, which the senders
        // catch before dropping the hit. Once made, the tracker is static and outlives onDestroy.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.app_tracker);
        }
        return sTracker;
    }

    /**
     * Goes to both backends; the three-argument overload reaches only Google Analytics, so a
     * screen meant for Firebase too must use this form or the two-string one.
     */
    public static void screen(String screen) {
        screen(screen, null, false);
        firebaseScreen(screen, null, false);
    }

    public static void screen(String screen, String campaign) {
        screen(screen, campaign, false);
        firebaseScreen(screen, campaign, false);
    }

    public static void screen(String screen, String campaign, boolean newSession) {
        Tracker t;
        try {
            t = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        // The screen name is set on the shared tracker, so it stays attached to later hits as
        // well.
        t.setScreenName(screen);
        if (campaign != null)
            t.setReferrer(campaign);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        if (newSession)
            builder.setNewSession();

        t.send(builder.build());
    }

    public static void firebaseScreen(String screen, String campaign, boolean newSession) {
        mFirebaseAnalytics.setCurrentScreen(mActivity, screen, campaign);
    }

    /**
     * Shorter overloads fill the gaps with null, send through the four-argument Google Analytics
     * form, then pass the same data to Firebase.
     */
    public static void event(String category, String action) {
        Analytics.event(category, action, null, null);
        firebaseEvent(category, action, null, null);
    }

    public static void event(String category, String action, Long value) {
        Analytics.event(category, action, null, value);
        firebaseEvent(category, action, null, value);
    }

    public static void event(String category, String action, String label) {
        Analytics.event(category, action, label, null);
        firebaseEvent(category, action, label, null);
    }

    public static void event(String category, String action, String label, Long value) {
        Tracker t;
        try {
            t = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        if (label != null)
            builder.setLabel(label);
        if (value != null)
            builder.setValue(value);
        t.send(builder.build());
    }

    public static void firebaseEvent(String category, String action, String label, Long value) {
        try {
            Bundle bundle = new Bundle();
            // Firebase names cannot hold spaces, so these become underscores: action "open poem
            // notification" is logged as event open_poem_notification, with a parameter of that
            // same name and value, plus "action" with the same value.
            String actionReplace = action.replaceAll(" ", "_");
            String categoryReplace = category.replaceAll(" ", "_");
            bundle.putString(actionReplace, actionReplace);
            if (label != null)
                bundle.putString("label", label.replaceAll(" ", "_"));
            if (value != null)
                bundle.putLong("value", value);
            bundle.putString("action", actionReplace);
            // Any exception, such as one from a null action or category or from a Firebase handle
            // that init never set, is swallowed, so logging cannot break the caller.
            mFirebaseAnalytics.logEvent(actionReplace, bundle);
        } catch (Exception ignore) {
        }
    }

    public static void exception(String exception, boolean fatal) {
        Tracker t;
        try {
            t = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        t.send(new HitBuilders.ExceptionBuilder()
                .setFatal(fatal)
                .setDescription(exception)
                .build());
    }

    public static void timing(String category, String variable, Long value) {
        Analytics.timing(category, variable, value, null);
    }

    public static void timing(String category, String variable, Long value, String label) {
        Tracker t;
        try {
            t = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable(variable);
        if (label != null)
            builder.setLabel(label);

        t.send(builder.build());
    }

    public static void social(String network, String action) {
        Analytics.social(network, action, null);
    }

    public static void social(String network, String action, String target) {
        Tracker t;
        try {
            t = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.SocialBuilder builder = new HitBuilders.SocialBuilder()
                .setNetwork(network)
                .setAction(action);
        if (target != null)
            builder.setTarget(target);

        t.send(builder.build());
    }

    /**
     * Clears only the singleton; the static tracker, SDK handles and Activity remain, so the next
     * getInstance reuses the same tracker.
     */
    public static void onDestroy() {
        instance = null;
    }
}
