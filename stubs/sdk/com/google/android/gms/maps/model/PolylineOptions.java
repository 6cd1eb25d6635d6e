// Stand-in for Google Play services (maps): PolylineOptions, the points and style of a route line for
// GoogleMap.addPolyline; nothing is drawn, so none of them is kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
