/*
 * Checks the network interfaces for one that is up and whose name starts with tun, ppp or pptp.
 * Any exception counts as false.
 */
package com.lansalia.hafezproject.helper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class ConnectionHelper {

    /**
     * True when a VPN tunnel interface (tun, ppp or pptp) is up.
     */
    public static boolean isEnableVpn() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, which counts
            // as no VPN.
            if (interfaces == null)
                return false;
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                String name = networkInterface.getName();
                if (networkInterface.isUp()
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp")))
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
