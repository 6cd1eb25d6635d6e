// Stand-in for Google Play services (location): FusedLocationProviderApi. The implementation
// (LocationServices.FusedLocationApi) takes its fixes from Android's LocationManager. The real methods
// return PendingResult<Status>; callers here ignore it, so the stand-in returns nothing.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
