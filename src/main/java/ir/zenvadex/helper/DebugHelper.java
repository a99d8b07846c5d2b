package ir.zenvadex.helper;

import android.util.Log;

import ir.zenvadex.Config;

/**
 * SDK log. Debug lines are written only in debug, staging or mock builds of the SDK; errors are
 * always written.
 */
public class DebugHelper {

    public static void d(String tag, String message) {
        if (Config.isDebugMode()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (Config.isDebugMode()) {
            Log.d(tag, String.valueOf(message), throwable);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
