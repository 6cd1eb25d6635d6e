package com.rendavan.customer.utils;

import android.content.Context;
import android.location.LocationManager;

public class AppUtils {

    /**
     * @return true when the GPS or the network location provider is on
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
