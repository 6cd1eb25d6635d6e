// Stand-in for Google Play services (maps): CameraUpdate, one camera move made by CameraUpdateFactory and
// applied by GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** Where the camera goes; null leaves it where it is. */
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
