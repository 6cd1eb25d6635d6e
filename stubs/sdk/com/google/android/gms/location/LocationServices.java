// Stand-in for Google Play services (location): LocationServices. FusedLocationApi is backed by Android's
// LocationManager (the host's GPS): getLastLocation returns the newest getLastKnownLocation of the gps,
// network and passive providers; requestLocationUpdates registers a LocationManager listener on the gps and
// network providers (on the main looper) that forwards each fix to the play-services LocationListener;
// removeLocationUpdates unregisters it. A forwarder whose client has been disconnected unregisters itself
// instead of forwarding, as the real client drops its listeners on disconnect.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new Fused();

    private static final class Fused implements FusedLocationProviderApi {
        private static final String[] LAST_KNOWN = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER};
        private static final String[] UPDATES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * Ignores whether the client is connected, while the SDK requires a connected
         * GoogleApiClient for this call and for update requests.
         */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = manager(client);
            Location best = null;
            for (String provider : LAST_KNOWN) {
                Location l;
                try {
                    l = lm.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new Location(best);
        }

        /**
         * The request is ignored: each provider is asked for every fix with zero minimum time and
         * distance, while the SDK paces updates by the request's interval, fastest interval and
         * priority.
         */
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager lm = manager(client);
            removeLocationUpdates(client, listener);
            Forwarder f = new Forwarder(client, lm, listener);
            for (String provider : UPDATES) {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, 0L, 0f, f, Looper.getMainLooper());
                }
            }
            forwarders.put(listener, f);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Forwarder f = forwarders.remove(listener);
            if (f != null) {
                f.manager.removeUpdates(f);
            }
        }

        private final class Forwarder implements android.location.LocationListener {
            final GoogleApiClient client;
            final LocationManager manager;
            final LocationListener target;

            Forwarder(GoogleApiClient client, LocationManager manager, LocationListener target) {
                this.client = client;
                this.manager = manager;
                this.target = target;
            }

            @Override
            public void onLocationChanged(Location location) {
                if (!client.isConnected()) {
                    if (forwarders.get(target) == this) {
                        forwarders.remove(target);
                    }
                    manager.removeUpdates(this);
                    return;
                }
                target.onLocationChanged(new Location(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }
    }
}
