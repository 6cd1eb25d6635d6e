/*
 * Fetches place suggestions and place coordinates from the Google Places web service. The
 * adapter's filter calls autocomplete, which builds the request URL with the app's maps key and
 * sends it through httpGet. The parsed PlaceBean list then replaces the adapter's list and the
 * static placeList together on the UI thread. A caller holding a suggestion's position reads its
 * place_id from placeList and passes it to getLocationFromAddress, which makes a blocking details
 * request.
 */
package com.rendavan.customer.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.rendavan.customer.R;
import com.rendavan.customer.controller.WebServiceController;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Places web API: autocomplete suggestions for the search box, and the coordinates of a
 * chosen suggestion.
 */
public class GooglePlaceApi {
    private static String TAG = "Hello";
    private static final String AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    private static final String DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json";

    /**
     * The places behind the suggestions on screen, index-aligned with the adapter's items.
     */
    public static List<PlaceBean> placeList = new ArrayList<>();

    /**
     * Holds one suggestion: the text shown in the list and the place_id later passed to
     * getLocationFromAddress.
     */
    public static class PlaceBean {
        private String description, place_id;

        public PlaceBean(String description, String place_id) {
            this.description = description;
            this.place_id = place_id;
        }

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }
    }

    /**
     * Looks up the place's coordinates with place details. Runs on the calling thread. Returns
     * null when the request or the reply fails.
     */
    public static LatLng getLocationFromAddress(String address, Context ctx, String placeId) {
        try {
            // The address is used only in the failure log; the lookup goes by placeId alone.
            String url = DETAILS_URL + "?placeid=" + URLEncoder.encode(placeId, "UTF-8")
                    + "&key=" + ctx.getString(R.string.google_maps_key);
            JSONObject rootObj = new JSONObject(httpGet(url));
            // A missing result, geometry or location key throws JSONException, which ends in a
            // null return.
            JSONObject location = rootObj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
            return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getLocationFromAddress: " + address + " " + e);
            return null;
        }
    }

    /**
     * GET of a web API URL, passed through WebServiceController.url; returns
     * the body of a 200 reply, throws otherwise.
     */
    public static String httpGet(String url) throws IOException {
        // The target returned by WebServiceController.url is the one opened and the one named in
        // the error message.
        String target = WebServiceController.url(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // Connecting and reading each give up after 15 seconds, which reaches the caller as an
        // IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 throws, so callers get either a full body or an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + target);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The whole body is buffered before it is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static List<PlaceBean> autocomplete(Context ctx, String input) {
        List<PlaceBean> places = new ArrayList<>();
        try {
            String url = AUTOCOMPLETE_URL + "?input=" + URLEncoder.encode(input, "UTF-8")
                    + "&key=" + ctx.getString(R.string.google_maps_key);
            // A reply without predictions throws and leaves the list empty. A bad entry partway
            // through keeps the entries parsed before it.
            JSONArray predictions = new JSONObject(httpGet(url)).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                places.add(new PlaceBean(prediction.getString("description"), prediction.getString("place_id")));
            }
        } catch (IOException | JSONException e) {
            // Failures are only logged, so the filter receives an empty or partial list rather
            // than an error.
            Log.e(TAG, "autocomplete: " + e);
        }
        return places;
    }

    /**
     * Suggestions for an AutoCompleteTextView; each item is the place's description.
     */
    public static class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> {
        /**
         * This list backs getCount and getItem; the ArrayAdapter's own item storage is not used.
         */
        private List<PlaceBean> resultList = new ArrayList<>();

        public GooglePlacesAutocompleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int position) {
            return resultList.get(position).getDescription();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // This runs on the Filter's worker thread, so the blocking autocomplete request is
                // allowed here. A null constraint yields zero results.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        List<PlaceBean> places = autocomplete(getContext(), constraint.toString());
                        filterResults.values = places;
                        filterResults.count = places.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With zero results, the previous suggestions stay in resultList and
                    // placeList, and the view is only invalidated.
                    if (results != null && results.count > 0) {
                        // The list and placeList change together, so positions stay aligned.
                        resultList = (List<PlaceBean>) results.values;
                        placeList = resultList;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
