// Stand-in for Google Play services (maps): Marker, a marker on the stand-in GoogleMap. remove() takes it
// off the map's list. getIcon() is a stand-in extra (the real Marker only has setIcon).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private final BitmapDescriptor icon;
    private LatLng position;

    /** Made by GoogleMap.addMarker; {@code map} is the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.getPosition();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    /** Nothing is drawn, so anchor and rotation are not kept. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setRotation(float rotation) {
    }

    /** Stand-in extra. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
    }
}
