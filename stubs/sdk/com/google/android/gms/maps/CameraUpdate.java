// Stand-in for Google Play services (maps): CameraUpdate, one camera move made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final float zoomBy;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, float zoomBy, LatLngBounds bounds, int padding) {
        this.position = position;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.padding = padding;
    }
}
