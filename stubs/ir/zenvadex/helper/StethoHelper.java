package ir.zenvadex.helper;

import android.content.Context;

/**
 * Stand-in for the SDK's debug-build network inspector hook (ir.zenvadex.helper.StethoHelper),
 * which would start the Stetho inspector library. That library is not part of this build, so
 * this does nothing; Zenvadex calls it only in debug, staging or mock builds.
 */
public class StethoHelper {

    public static void initializeWithDefaults(Context context) {
        DebugHelper.d("StethoHelper", "network inspector not bundled in this build");
    }
}
