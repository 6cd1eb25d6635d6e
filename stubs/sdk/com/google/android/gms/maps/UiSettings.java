// Stand-in for Google Play services (maps): UiSettings, the map's control and gesture switches; only whether
// scroll gestures are on is kept (HomeFrag reads it).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scrollGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
