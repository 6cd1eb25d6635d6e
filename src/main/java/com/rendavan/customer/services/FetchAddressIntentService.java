/*
 * Reverse-geocodes a Location on IntentService's worker thread, where the blocking Geocoder call
 * is allowed, and answers through the caller's ResultReceiver. A valid request gets exactly one
 * send, with either SUCCESS_RESULT or FAILURE_RESULT. A missing receiver or location ends the
 * request with no reply at all.
 */
package com.rendavan.customer.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the map centre for HomeFrag. Extras in: "RECEIVER" (ResultReceiver) and
 * "LOCATION_DATA_EXTRA" (Location). The reply bundle always carries the coordinates; the address
 * parts are empty when the geocoder finds nothing.
 */
public class FetchAddressIntentService extends IntentService {
    private static String TAG = "Hello";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        Location location = intent.getParcelableExtra("LOCATION_DATA_EXTRA");
        if (receiver == null || location == null) {
            Log.e(TAG, "FetchAddressIntentService: receiver or location missing");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putDouble("LOCATION_LATI", location.getLatitude());
        bundle.putDouble("LOCATION_LONGI", location.getLongitude());

        Address address = null;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "FetchAddressIntentService: " + e);
        }

        if (address == null) {
            bundle.putString("RESULT_DATA_KEY", "");
            // The failure reply still carries the coordinates set above, together with an empty
            // address string.
            receiver.send(FAILURE_RESULT, bundle);
            return;
        }
        List<String> lines = new ArrayList<>();
        // getMaxAddressLineIndex is -1 when the address has no lines, which gives an empty join.
        // Two lines join as "line0, line1".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        bundle.putString("RESULT_DATA_KEY", TextUtils.join(", ", lines));
        // Sub-locality, locality and thoroughfare can each be null and are then stored as null in
        // the bundle.
        bundle.putString("LOCATION_DATA_AREA", address.getSubLocality());
        bundle.putString("LOCATION_DATA_CITY", address.getLocality());
        bundle.putString("LOCATION_DATA_STREET", address.getThoroughfare());
        receiver.send(SUCCESS_RESULT, bundle);
    }
}
