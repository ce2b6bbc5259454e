/*
 * Reports whether the device has an active network carried over Wi-Fi, cellular, Ethernet or
 * Bluetooth, judged from ConnectivityManager capabilities. ShowRewardedAdTask checks it before it
 * shows an ad.
 */
package com.elterio.admob.overseasadsbridge.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {


    /**
     * Detect network status
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing service, no active network or missing capabilities each give
        // false.
        if (context == null) {
            return false;
        }
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkCapabilities networkCapabilities;
            Network network = manager.getActiveNetwork();
            if (network == null){
                return result;
            }
            networkCapabilities = manager.getNetworkCapabilities(network);
            if (networkCapabilities == null){
                return false;
            }
            // Only the transport type is checked, not whether the internet can be reached, so
            // Wi-Fi joined without internet access still gives true.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true;
            }
            // Returns false when none of the four checked transports is present.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        }
        return result;
    }

}
