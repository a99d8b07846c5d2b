/*
 * Stands in for AcharKit's ConnectChecker (ir.acharkit.android.util), a library no registry serves:
 * the member the app calls, written from its caller.
 */
package ir.acharkit.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectChecker {

    private ConnectChecker() {
    }

    /**
     * True when the active network is connected (needs ACCESS_NETWORK_STATE).
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
