// Stand-in for Google Play services (maps): CameraPosition, where the map camera looks (its target; nothing
// is drawn, so zoom and tilt are not kept).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    /** The real constructor also takes zoom, tilt and bearing. */
    public CameraPosition(LatLng target) {
        this.target = target;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target);
        }
    }
}
