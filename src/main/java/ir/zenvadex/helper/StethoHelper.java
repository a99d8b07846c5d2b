package ir.zenvadex.helper;

import android.content.Context;

/**
 * Debug-build network inspector hook. The inspector library is not part of this build, so this
 * does nothing; Zenvadex calls it only in debug, staging or mock builds.
 */
public class StethoHelper {

    public static void initializeWithDefaults(Context context) {
        DebugHelper.d("StethoHelper", "network inspector not bundled in this build");
    }
}
