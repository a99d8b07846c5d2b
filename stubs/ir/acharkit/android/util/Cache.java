/*
 * Stands in for AcharKit's Cache (ir.acharkit.android.util), a library no registry serves: typed
 * key/value storage on SharedPreferences, with the members the app calls, written from its callers.
 */
package ir.acharkit.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Cache {

    private static Context context;

    private Cache() {
    }

    /**
     * Must run before any get/put, with a non-null context (the application context is kept).
     */
    public static void setContext(Context context) {
        Cache.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    private static SharedPreferences preferences() {
        if (context == null) {
            throw new IllegalStateException("Cache.setContext(Context) was not called with a context");
        }
        return context.getSharedPreferences(context.getPackageName() + ".cache", Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
