// Stand-in for Google Play services (maps): CameraUpdateFactory, the camera moves the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition.target);
    }

    /** The stand-in keeps no zoom, so the camera stays where it is. */
    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(null);
    }

    /** Moves to the bounds' centre. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds.getCenter());
    }
}
