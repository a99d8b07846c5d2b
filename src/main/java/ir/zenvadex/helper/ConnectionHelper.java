package ir.zenvadex.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import ir.zenvadex.Zenvadex;

public class ConnectionHelper {

    /**
     * True when one of the device's networks goes through a VPN. Networks can only be asked for
     * their transport from API 21 on, so older devices always report false.
     */
    public static boolean isEnableVpn() {
        ConnectivityManager manager = (ConnectivityManager) Zenvadex.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }
}
