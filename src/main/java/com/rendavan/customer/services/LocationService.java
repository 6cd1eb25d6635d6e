/*
 * Writes the device position into the shared prefs through SpInstance. Each start first stores the
 * newest last known fix across the enabled providers. Then, once per service instance, it
 * registers this listener with every provider, so onLocationChanged keeps overwriting the same two
 * keys on the main thread. mUpdatesRequested records that at least one registration succeeded, and
 * it gates both re-registration and removal in onDestroy.
 */
package com.rendavan.customer.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.StoreData;

/**
 * Keeps the prefs "lat" and "lng" at the device's latest position: the newest last known fix of
 * the enabled providers on start, then every update. Without a location permission it writes
 * nothing; a later start retries.
 */
public class LocationService extends Service implements LocationListener {
    private static String TAG = "Hello";
    /**
     * With no minimum interval and a 5 metre minimum distance, updates arrive whenever a provider
     * reports a move of at least 5 m.
     */
    private static final long MIN_TIME_MS = 0;
    private static final float MIN_DISTANCE_M = 5;

    private LocationManager mLocationManager;
    private boolean mUpdatesRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service stays alive for a later start, but mLocationManager stays null here, which
        // onDestroy allows for.
        if (!hasLocationPermission()) {
            Log.e(TAG, "LocationService: no location permission");
            return START_STICKY;
        }
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // The newest fix by time wins: a fix stamped 5000 ms beats one stamped 3000 ms
                // regardless of provider or accuracy.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                saveLocation(best);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "LocationService: " + e);
        }
        if (!mUpdatesRequested) {
            // Disabled providers too, so that a provider switched on later reports as well.
            for (String provider : mLocationManager.getAllProviders()) {
                try {
                    // Callbacks go to the main looper, so saveLocation runs on the main thread. A
                    // provider that fails to register does not stop the others.
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    mUpdatesRequested = true;
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.e(TAG, "LocationService: " + provider + " " + e);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which repeats
        // this start-up path.
        return START_STICKY;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void saveLocation(Location location) {
        // Both values are stored as decimal strings, for example 12.9716 becomes "12.9716", and
        // readers must parse them back.
        StoreData sp = SpInstance.getInstance(this);
        sp.setPrefData("lat", String.valueOf(location.getLatitude()));
        sp.setPrefData("lng", String.valueOf(location.getLongitude()));
    }

    @Override
    public void onLocationChanged(Location location) {
        saveLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, "LocationService: " + provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, "LocationService: " + provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "LocationService: " + provider + " disabled");
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null && mUpdatesRequested) {
            // removeUpdates detaches this listener from every provider at once. Clearing the flag
            // lets a fresh start register again.
            mLocationManager.removeUpdates(this);
            mUpdatesRequested = false;
        }
        super.onDestroy();
    }
}
