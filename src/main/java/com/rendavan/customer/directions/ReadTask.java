package com.rendavan.customer.directions;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.rendavan.customer.R;
import com.rendavan.customer.helpers.GooglePlaceApi;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a Google Directions reply and hands the first route's overview polyline to the
 * PolyLineInterface on the UI thread. A failed download or a reply without a route gives
 * poliyLine(null, url, null).
 */
public class ReadTask extends AsyncTask<String, Void, List<LatLng>> {
    private static String TAG = "Hello";
    private Context mCtx;
    private PolyLineInterface mListener;
    private String mUrl;

    public ReadTask(Context mCtx, PolyLineInterface mListener) {
        this.mCtx = mCtx;
        this.mListener = mListener;
    }

    @Override
    protected List<LatLng> doInBackground(String... urls) {
        mUrl = urls[0];
        try {
            JSONObject rootObj = new JSONObject(GooglePlaceApi.httpGet(withKey(mUrl)));
            JSONArray routes = rootObj.getJSONArray("routes");
            if (routes.length() == 0) {
                Log.e(TAG, "ReadTask: no route, status " + rootObj.optString("status"));
                return null;
            }
            String points = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            return decodePolyline(points);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<LatLng> points) {
        PolylineOptions lineOptions = null;
        if (points != null && points.size() > 0) {
            lineOptions = new PolylineOptions().addAll(points).width(8).color(Color.BLUE);
        }
        try {
            mListener.poliyLine(lineOptions, mUrl, points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callers build their URLs without an API key; the web service refuses those.
     */
    private String withKey(String url) {
        return url.replace("|", "%7C") + "&key=" + mCtx.getString(R.string.google_maps_key);
    }

    /**
     * Google's encoded polyline format: each coordinate is a zig-zag varint in 5-bit chunks
     * (offset by 63), stored as the difference from the previous point in 1e-5 degrees.
     */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
