// Stand-in for Google Play services (maps): Polyline, a route line on the stand-in GoogleMap; nothing is
// drawn, and tests count the lines through GoogleMap.getPolylines().
package com.google.android.gms.maps.model;

public final class Polyline {
}
