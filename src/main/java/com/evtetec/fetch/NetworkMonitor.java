/*
 * Asks ConnectivityManager for the active network on every call and maps the answer to one of
 * three values. Nothing is cached between calls.
 */
package com.evtetec.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the kind of network the device is connected through right now.
 */
public class NetworkMonitor {

    public enum ConnectionType {
        NONE,
        WIFI,
        MOBILE
    }

    public static ConnectionType getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return ConnectionType.NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as MOBILE.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionType.WIFI : ConnectionType.MOBILE;
    }
}
