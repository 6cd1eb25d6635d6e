/*
 * Declares one callback that receives map PolylineOptions, a route direction string and the
 * route's LatLng points, and may throw JSONException.
 */
package com.rendavan.customer.directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import org.json.JSONException;

public interface PolyLineInterface {
    void poliyLine(PolylineOptions polylineOptions, String routeDirection, List<LatLng> routeLatLog) throws JSONException;
}
