/*
 * Reports whether the device's active network is a VPN, for SecurityBlockerUtil.
 */
package com.app.donghubap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class VpnDetectionUtil {

    /**
     * True when the active network runs over a VPN transport.
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the check answers false rather than failing.
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // With no active network there is nothing to inspect, so false is returned.
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
