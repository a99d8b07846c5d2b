package ir.zenvadex.helper;

import android.util.Log;

import ir.zenvadex.Config;

/**
 * Log lines meant for the app's developer: written when the app declares a developer key
 * (zenvadex_developer_key meta-data) or the SDK is a debug build.
 */
public class DeveloperLogHelper {

    public static void e(String tag, String message) {
        if (Config.isDebugMode() || Config.getInstance().isDeveloperDebugMode()) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
