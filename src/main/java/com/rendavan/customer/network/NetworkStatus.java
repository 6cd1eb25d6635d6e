/*
 * Reports whether the device currently has a connected active network.
 */
package com.rendavan.customer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    /**
     * @return true when the device has a connected network
     */
    public static boolean isNetwrokAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network at all the result is false, and it is also false for a network
        // that exists but is not yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
