/*
 * Stand-in for AcharKit's Log (ir.acharkit.android.util), a library no registry serves:
 * the members the app calls, written from its callers, over android.util.Log.
 */
package ir.acharkit.android.util;

public final class Log {

    private static boolean debugMode;

    private Log() {
    }

    public static void setDebugMode(boolean debugMode) {
        Log.debugMode = debugMode;
    }

    public static void setAcharkitLog(boolean acharkitLog) {
        // this stand-in writes no library logs of its own, so there is nothing to switch
    }

    public static void d(String tag, String message) {
        if (debugMode) {
            android.util.Log.d(tag, message);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (debugMode) {
            android.util.Log.w(tag, throwable);
        }
    }
}
