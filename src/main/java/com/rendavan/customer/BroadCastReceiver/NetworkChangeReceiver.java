/*
 * On each connectivity broadcast, asks NetworkStatus whether a network is available and passes
 * that boolean to the single static listener if one is set. With no listener, the result is only
 * logged.
 */
package com.rendavan.customer.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rendavan.customer.network.NetworkStatus;

/**
 * Forwards connectivity changes to the listener set through MyApplication.setNetworkStatusListener.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    /**
     * Static, so one listener serves every receiver instance the system creates. Setting a new one
     * replaces the old, and null silences the callback.
     */
    public static NetworkStatusListener networkStatusListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetworkStatus.isNetwrokAvailable(context);
        Log.e(TAG, "onReceive: connected " + isConnected);
        if (networkStatusListener != null) {
            networkStatusListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface NetworkStatusListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
