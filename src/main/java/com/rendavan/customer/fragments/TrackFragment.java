/*
 * Shows a booked ride on a map and keeps the driver's position current. parseResponse receives
 * JSON messages keyed by "key". A track_details message fills the driver card, stores the pickup
 * and drop coordinates and requests the map; onMapReady then starts the route drawing through
 * ReadTask, and onMapLoaded places the pickup and drop markers. A Handler sends a case_value 6
 * request with the driver id every 30 seconds; each driver_tracking reply with a new position
 * animates the car marker and asks the Distance Matrix service for the driving time to pickup,
 * which getParsedResponse shows as a label over the pickup point. driver_reached and ride_started
 * recolour the three step views and stop later fixes from moving the car.
 */
package com.rendavan.customer.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.bean.DistanceMatrixBean.DistanceMatrixResponse;
import com.rendavan.customer.bean.DistanceMatrixBean.DistanceMatrixRowBean;
import com.rendavan.customer.bean.DistanceMatrixBean.DistanceMatrixRowElement;
import com.rendavan.customer.constants.Constatns;
import com.rendavan.customer.controller.WebServiceHelperUsingGson;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.directions.PolyLineInterface;
import com.rendavan.customer.directions.ReadTask;
import com.rendavan.customer.interfaces.IAppModel;
import com.rendavan.customer.interfaces.IDialogUtilityInterface;
import com.rendavan.customer.interfaces.IJsonParser;
import com.rendavan.customer.interfaces.IProgressBarUtilityInterface;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;
import com.rendavan.customer.utils.StoreData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity, because onCreateView, the polling runnable and
 * onRequestPermissionsResult cast to it.
 */
public class TrackFragment extends Fragment implements PolyLineInterface, SocketDataParser, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, IDialogUtilityInterface, IJsonParser,IProgressBarUtilityInterface, WebInterface {

    /**
     * Null until onMapReady assigns it; onMapLoaded and poliyLine are set in motion there only
     * after that assignment.
     */
    GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private CustomTextView step1, step2, step3;
    /**
     * Built in onMapReady from pickCord and dropCord and read by onMapLoaded.
     */
    LatLng pickLoc, dropLoc;
    /**
     * Created in findViews on the thread running onCreateView, so every poll runs there;
     * onDestroyView and onDetach clear it.
     */
    Handler updateDriverLocHandler;
    private CustomTextView nameTv, vehicleNotv, crnNoTv;
    private LinearLayout callDriverLlyt;
    private CircleImageView driverimg;
    private static String TAG = "Hello";
    private Context mCtx;
    /**
     * The single travel-time label over the pickup point; a new label replaces it, and tracking
     * messages remove it once the driver has reached.
     */
    private Marker mArrivedTimeIndicatorMarker;
    private View mDriverReachedTimeMarkerLyt,mMapView;
    /**
     * mCurDriverLat and mcCurDriverLng hold the last processed fix, starting at 0; mPickLat and
     * mPickLng stay 0 until onMapReady parses pickCord.
     */
    private double mCurDriverLat,mcCurDriverLng,mPickLat,mPickLng,mDropLat,mDropLng;
    /**
     * Set to the point list passed to poliyLine.
     */
    private List<LatLng> mDriverLocToPickUpLocLatLngList;
    /**
     * Set true by driver_reached or ride_started and never reset.
     */
    private boolean isDriverReached;
    /**
     * Minutes from the first parsed Distance Matrix duration; 0 means none yet, so the value is
     * captured once.
     */
    private long mDriverArrivalTime = 0;
    private long mLastDistanceMatrixApiCall = 0;
    Marker currentLocMarker;
    /**
     * Filled from track_details; until then driverId is empty in every poll.
     */
    String mobileNo="", driverId="",pickCord="", dropCord="", status="";
    /**
     * Reused for each poll; put replaces case_value and driver_id, so the object keeps just those
     * two keys.
     */
    JSONObject data;
    /**
     * Slides the marker from its current position to endPosition by linear interpolation, over the
     * animator's default duration because none is set. A null marker, as before onMapReady has
     * placed the car, does nothing. Rotation is recomputed each frame with getBearing from the
     * start point to the current point.
     */
    public void animateMarker(LatLng endPosition, Marker marker, float bearing) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            // Converts the stored minutes to milliseconds, e.g. 5 becomes 300000. The field keeps
            // the minutes.
            long driverArrivalTimeMillis = mDriverArrivalTime * 60000;//To convert minutes into millisecond
            Log.e(TAG, "animateMarker: MdRIVER aRRIVAL TIME"+driverArrivalTimeMillis);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // An exception in one frame is swallowed, and later frames still run.
                    try {
                        // The fraction runs from 0 to 1; at 0.25, going from latitude 10 to 14,
                        // the marker sits at 0.25*14 + 0.75*10 = 11.
                        float v = animation.getAnimatedFraction();
                        double lng = v * endPosition.longitude + (1 - v) * startPosition.longitude;
                        double lat = v * endPosition.latitude + (1 - v) * startPosition.latitude;
                        LatLng newPos = new LatLng(lat, lng);
                        marker.setPosition(newPos);
                        marker.setAnchor(0.5f, 0.5f);
                        marker.setRotation(getBearing(startPosition, newPos));
                    } catch (Exception ex) {

                    }
                }
            });
            valueAnimator.start();
        }
    }


    /**
     * Returns a heading in degrees, 0 toward north and growing clockwise. It picks a quadrant from
     * the signs of the coordinate changes and takes atan(|dlng|/|dlat|). From (0,0) to (1,1) gives
     * 45; from (1,0) to (0,1) gives (90-45)+90 = 135; from (1,1) to (0,0) gives 45+180 = 225. The
     * four conditions cover every ordering, so -1 comes only from NaN coordinates. Equal points
     * take the third branch, where 0/0 yields NaN.
     */
    private float getBearing(LatLng begin, LatLng end) {
        double lat = Math.abs(begin.latitude - end.latitude);
        double lng = Math.abs(begin.longitude - end.longitude);
        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            return (float) (Math.toDegrees(Math.atan(lng / lat)));
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        } else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        }
        return -1;
    }

    /**
     * Interpolates from start to end the shorter way round the circle, for start and end in [0,
     * 360). For start 350 and end 10, the normalized end is 20, so fraction 0.5 gives 360, which
     * wraps to 0. For start 10 and end 350, the normalized end is 340, above 180, so the rotation
     * is -20 and fraction 0.5 gives 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1;
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        // Java's % keeps the sign of the dividend, so adding 360 first keeps results down to -180
        // in [0, 360).
        return (result + 360) % 360;
    }

    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Interpolates latitude directly, but takes longitude the short way across the 180 line.
         * For a at 170 and b at -170, the delta of -340 becomes 20, so fraction 0.5 gives 180
         * rather than 0.
         */
        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Fragment needs a public no-argument constructor to recreate the fragment from saved state.
     */
    public TrackFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Clears any views already in the container before this layout is inflated into it.
        container.removeAllViews();
        ((MainActivity) getActivity()).setToolbarTitle("TRACK");
        View v = inflater.inflate(R.layout.fragment_track, container, false);
        // findViews must run before getDriverLoc, since it creates the Handler and the JSON object
        // the poll writes to.
        findViews(v);
        getDriverLoc();
        return v;
    }

    /**
     * Posts a runnable at once that writes case_value 6 and the current driverId into data and
     * sends its text through MainActivity. The runnable then reposts itself after 30000 ms, so it
     * repeats every 30 seconds until the Handler's callbacks are removed. Each call posts its own
     * repeating runnable.
     */
    private void getDriverLoc() {
        updateDriverLocHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    data.put("case_value", 6);
                    data.put("driver_id", driverId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(data
                        .toString());

                updateDriverLocHandler.postDelayed(this, 30000);
            }
        }, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach getActivity() returns null, so a pending tick would throw at the
        // MainActivity call; removing everything stops every poll.
        updateDriverLocHandler.removeCallbacksAndMessages(null);
    }

    private void findViews(View v) {
        // The map is a child fragment in the inflated layout; its map is only requested once
        // track_details arrives.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        step1 = (CustomTextView) v.findViewById(R.id.step_1);
        step2 = (CustomTextView) v.findViewById(R.id.step_2);
        step3 = (CustomTextView) v.findViewById(R.id.step_3);
        nameTv = (CustomTextView) v.findViewById(R.id.nameTv);
        vehicleNotv = (CustomTextView) v.findViewById(R.id.vehicleNotv);
        crnNoTv = (CustomTextView) v.findViewById(R.id.crnNoTv);
        callDriverLlyt = (LinearLayout) v.findViewById(R.id.callDriverLlyt);
        driverimg = (CircleImageView) v.findViewById(R.id.driverImgIv);
        updateDriverLocHandler = new Handler();
        data = new JSONObject();
        callDriverLlyt.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Asks for CALL_PHONE when it is not granted and
                                                  // dials otherwise; with no context stored yet the
                                                  // check is skipped and it dials at once. The answer
                                                  // arrives in onRequestPermissionsResult under
                                                  // PERMISSION_REQ_CODE_CALL.
                                                  if (mCtx != null && ActivityCompat.checkSelfPermission(mCtx,
                                                          Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                      requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                              Constatns.PERMISSION_REQ_CODE_CALL);
                                                  } else {
                                                      callDriver();
                                                  }
                                              }
                                          }
        );
    }

    private void callDriver() {
        // ACTION_DIAL opens the dialer with mobileNo filled in, and the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobileNo));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is read, since a single permission is requested; an empty result
        // array is ignored.
        if (grantResults.length > 0 && requestCode == Constatns.PERMISSION_REQ_CODE_CALL) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDriver();
            } else {
                // mCtx is the activity stored in onAttach, so this cast also relies on a
                // MainActivity host.
                MainActivity activity = (MainActivity)mCtx;
                if(activity!=null)
                    CommonUtils.displayToastMsg(activity, "Please Accept Call Permission For this App To make Call");
            }
        }
    }

    @Override
    public void parseResponse(String response) {
        try {
            Log.i(TAG, "parseResponse: TrackFragment "+response);
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("key").equals("track_details")) {
                JSONObject resData = rootObj.getJSONObject("response");
                if (resData.getString("status").equals("true")) {
                    LoadImage.imageLoader(driverimg, resData.getString("driver_image"));
                    nameTv.setText(resData.getString("driver_name"));
                    vehicleNotv.setText("Vehicle No " + resData.getString("vehicle_no"));
                    String crnNo = resData.getString("crn");
                    if(!TextUtils.isEmpty(crnNo)){
                        // Keeps the last four characters, so "RV12345678" shows as "5678"; a
                        // shorter value makes substring throw StringIndexOutOfBoundsException.
                        String displayCrn = crnNo.substring(crnNo.length()-4);
                        crnNoTv.setText("CRN " + displayCrn);
                    }
                    mobileNo = resData.getString("driver_mobile");
                    driverId = resData.getString("driver_id");
                    pickCord = resData.getString("pickup_cordinate");
                    dropCord = resData.getString("drop_cordinate");
                    status = resData.getString("ride_status");
                    // "arrived" colours only the first step; "picked" colours all three; other
                    // statuses keep the layout's colours.
                    if (status.equals("arrived")) {
                        setTrackViewBackgroundColor(step1, R.color.red);
                    } else if (status.equals("picked")) {
                        setTrackViewBackgroundColor(step1, R.color.red);
                        setTrackViewBackgroundColor(step2, R.color.colorPickStep);
                        setTrackViewBackgroundColor(step3, R.color.colorGreyDrawerIcon);
                    }
                    // pickCord and dropCord are assigned above, before the map is requested,
                    // because onMapReady parses them.
                    mapFragment.getMapAsync(this);
                    mMapView = mapFragment.getView();
                    // Posts another repeating poll, which now carries the driver id just received.
                    getDriverLoc();
                } else if (resData.getString("status").equals("false")) {
                    CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                }
            } else if (rootObj.getString("key").equals("driver_tracking")) {
                try {
                    JSONObject resdata = rootObj.getJSONObject("response");
                    if (resdata.getString("status").equals("true")) {
                        LatLng currentLoc = new LatLng(resdata.getDouble("lat"), resdata.getDouble("lng"));
                        float bearing = Float.parseFloat(resdata.getString("bearing"));
                        // Before the driver reaches pickup, each new fix moves the car and
                        // refreshes the time label; afterwards a fix only removes the label.
                        if(!isDriverReached) {
                            // A fix is processed when latitude or longitude differs from the last
                            // stored values.
                            if (resdata.getDouble("lat") != mCurDriverLat
                                    || resdata.getDouble("lng") != mcCurDriverLng) {
                                Log.e(TAG, "parseResponse: Enter *****************");
                                // Stored before the calls below, so an identical fix is skipped
                                // next time; the first fix differs from the initial 0,0 unless it
                                // is exactly 0,0.
                                mCurDriverLat = resdata.getDouble("lat");
                                mcCurDriverLng = resdata.getDouble("lng");
                                Log.e(TAG, "parseResponse: mLastDistanceMatrixApiCall"+System.currentTimeMillis());
                                animateMarker(currentLoc, currentLocMarker, bearing);
                                // Every new fix sends one Distance Matrix request.
                                makeDriverArrivalTimeIndicatorApiCall(mCurDriverLat,mcCurDriverLng);
                            }
                        }else{
                            //If Driver reached to Pickup Location, Remove Driver Arrived Time Indicator Marker from Map
                            if(mArrivedTimeIndicatorMarker!=null){
                                mArrivedTimeIndicatorMarker.remove();
                            }
                        }
                    } else if (resdata.getString("status").equals("false")) {
                        CommonUtils.displayToastMsg(getActivity(), rootObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (rootObj.getString("key").equals("driver_reached")) {
                if (rootObj.getJSONObject("response").getString("status").equals("true")) {
                    // The colour change runs only while an activity is attached.
                    isDriverReached = true;
                    if(getActivity()!=null)
                        setTrackViewBackgroundColor(step1, R.color.red);
                }
            } else if (rootObj.getString("key").equals("ride_started")) {
                // Unlike driver_reached, ride_started reads no status flag; it marks the driver as
                // reached and colours all three steps.
                isDriverReached = true;
                if(getActivity()!=null) {
                    setTrackViewBackgroundColor(step1, R.color.red);
                    setTrackViewBackgroundColor(step2, R.color.colorPickStep);
                    setTrackViewBackgroundColor(step3, R.color.colorGreyDrawerIcon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every point to a bounds builder and animates the camera to fit them with 20 pixels of
     * padding. poliyLine calls this only with a non-empty list, because build() throws
     * IllegalStateException when no point was included.
     */
    private void createPolyLineBounds(List<LatLng> cluster){
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for(int i=0;i<cluster.size();i++){
            builder.include(cluster.get(i));
        }
        //Build the Boundary
        LatLngBounds bounds=builder.build();
        if( googleMap != null ){
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        }
    }

    /**
     * Requests driving time from the driver's position to the pickup point, using the key from the
     * google_maps_key string resource. WebServiceHelperUsingGson is asked for a
     * DistanceMatrixResponse under flag 123, with this fragment as the callback. mCtx must already
     * be set.
     */
    private void makeDriverArrivalTimeIndicatorApiCall(double lat,double lng){
        String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&origins="
                + lat + "," + lng+"&destinations="+mPickLat+","+mPickLng+"&mode=driving&key="+mCtx.getString(R.string.google_maps_key);
        // Log the url without the api key
        Log.e(TAG, "makeDriverArrivalTimeIndicator: Url"+url.substring(0, url.indexOf("&key=")));
        if (URLUtil.isValidUrl(url)) {
            WebServiceHelperUsingGson webController = new WebServiceHelperUsingGson(mCtx, this);
            webController.getJsonResponse(url, 123, DistanceMatrixResponse.class);
        }
    }

    @Override
    public void getParsedResponse(IAppModel appModel, int flag) {
        if(appModel instanceof DistanceMatrixResponse){
            DistanceMatrixResponse distanceMatrix = (DistanceMatrixResponse)appModel;
            if(distanceMatrix!=null && distanceMatrix.getmDistanceMatrixRowList()!=null &&
                    distanceMatrix.getmDistanceMatrixRowList().size()>0){
                for(int i=0;i<distanceMatrix.getmDistanceMatrixRowList().size();i++){
                    DistanceMatrixRowBean distanceMatrixRow = distanceMatrix.getmDistanceMatrixRowList().get(i);
                    if(distanceMatrixRow!=null && distanceMatrixRow.getmDistanceMatrixRowElement()!=null){
                        for(int j=0;j<distanceMatrixRow.getmDistanceMatrixRowElement().size();j++) {
                            // Duration text is expected as "<number> <unit>", e.g. "5 mins" splits
                            // into "5" and "mins", and "1 hour 5 mins" into "1" and "hour 5 mins".
                            // A non-numeric first word makes parseLong throw.
                            DistanceMatrixRowElement disMatrixRowElements = distanceMatrixRow.getmDistanceMatrixRowElement().get(j);
                            // The element is checked for a distance bean, but the text shown comes
                            // from its duration bean.
                            if (disMatrixRowElements != null && disMatrixRowElements != null &&
                                    disMatrixRowElements.getDistanceMaxtrixDistanceBean() != null) {
                                String arrivalTime = disMatrixRowElements.getmDurationBean().getmDistanceInTxt();
                                if (!TextUtils.isEmpty(arrivalTime)) {
                                    String[] spilltedTimes = arrivalTime.split(" ");
                                    if (mDriverArrivalTime == 0){
                                        mDriverArrivalTime = Long.parseLong(spilltedTimes[0]);
                                        if(mDriverLocToPickUpLocLatLngList!=null) {

                                        }
                                    }
                                    // For "5 mins" the unit is "mins"; with no space, indexOf
                                    // gives -1 and the whole text becomes both value and unit.
                                    showArrivedTimeIndicatorMarker(spilltedTimes[0], arrivalTime.substring(arrivalTime.indexOf(" ") + 1), mPickLat, mPickLng);
                                }

                            }
                        }
                    }
                }

            }
        }
    }
    /**
     * Inflates the label layout without a parent, fills in the number and the unit, renders the
     * view to a bitmap with CommonUtils.createDrawableFromView and places it at the given point,
     * replacing any earlier label. With no map yet, the view is inflated but nothing is drawn.
     */
    private void showArrivedTimeIndicatorMarker(String arrivalTime, String arrivalTimeUnit,double latitude,double longitude) {
        LayoutInflater mInflater = (LayoutInflater)mCtx.
                getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
        mDriverReachedTimeMarkerLyt = mInflater.inflate(R.layout.lyt_arrived_time_indicator_marker,null);
        CustomTextView txtArrivalTime = (CustomTextView) mDriverReachedTimeMarkerLyt.findViewById(R.id.txt_arrival_time_val);
        if (txtArrivalTime != null && !TextUtils.isEmpty(arrivalTime)) {
            txtArrivalTime.setText(arrivalTime);
        }
        TextView txtArrivalUnit = (CustomTextView) mDriverReachedTimeMarkerLyt.findViewById(R.id.txt_arrival_time_lbl);
        if (txtArrivalUnit != null && !TextUtils.isEmpty(arrivalTimeUnit)) {
            txtArrivalUnit.setText(arrivalTimeUnit);
        }
        LatLng markerLatLng = new LatLng(latitude,longitude);
        if (googleMap != null) {
            try {
                //Remove Marker from Map
                if(mArrivedTimeIndicatorMarker!=null){
                    mArrivedTimeIndicatorMarker.remove();
                    // Both branches add the same marker; removing the old one first keeps a single
                    // label on the map.
                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(markerLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.createDrawableFromView(mCtx, mDriverReachedTimeMarkerLyt))));
                }else{
                    //Add New Marker on Map
                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(markerLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.createDrawableFromView(mCtx, mDriverReachedTimeMarkerLyt))));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Each call registers a new one-shot layout listener on the map's view. On its first
        // callback the listener removes itself and builds bounds holding only the marker point.
        if (googleMap != null && mMapView != null &&
                mMapView.getViewTreeObserver().isAlive()) {
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                // We check which build version we are using.
                @Override
                public void onGlobalLayout() {
                    Log.e(TAG, "onGlobalLayout: Track Fragment **************");
                    // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    LatLngBounds.Builder latLngboundsBuilder = LatLngBounds.builder();
                    latLngboundsBuilder.include(markerLatLng);
                    LatLngBounds bounds = latLngboundsBuilder.build();
                }
            });
        }
    }

    /**
     * showDialog, showProgress, hideProgress, getResponse and failureResponse have empty bodies,
     * so those events do nothing here.
     */
    @Override
    public void showDialog(String msg, int whichApiCall) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {

    }

    /**
     * Sets the view's GradientDrawable as its background and fills it with the colour resource,
     * resolved through mCtx. Nothing changes when CommonUtils.getDrawable returns null or before
     * onAttach has stored a context.
     */
    private void setTrackViewBackgroundColor(View view, int color) {
        GradientDrawable drawable = CommonUtils.getDrawable(view);
        if (drawable != null && mCtx != null) {
            view.setBackground(drawable);
            drawable.setColor(ContextCompat.getColor(mCtx, color));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onDetach does not clear this, so mCtx stays set once attached.
        mCtx = context;
    }

    /**
     * Replaces the car marker with a new one at currentLoc, rotated by bearing and anchored at its
     * centre. With no map yet, addMarker throws, and the exception is caught and printed.
     */
    private void upDateDriverPos(LatLng currentLoc, float bearing) {
        try {
            if (currentLocMarker != null) {
                currentLocMarker.remove();
                currentLocMarker = googleMap.addMarker(new MarkerOptions().position(currentLoc).rotation(bearing).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker_32)));
            } else {
                currentLocMarker = googleMap.addMarker(new MarkerOptions().position(currentLoc).rotation(bearing).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker_32)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates to the location at zoom 18 and tilt 20; a null location or map does nothing.
     */
    private void updateMapCamera(LatLng location) {
        if (location != null && googleMap != null) {
            CameraPosition cameraPosition = new
                    CameraPosition.Builder()
                    .target(location)
                    .zoom(18)
                    .tilt(20)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }
    }

    /**
     * Builds a Directions URL from origin to destination. Origin (1.5, 2.5) and destination (3.5,
     * 4.5) give .../directions/json?origin=1.5,2.5&destination=3.5,4.5, followed by the fixed
     * mode, sensor and transit parameters. No API key is added.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Sensor enabled
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&mode=walking|driving|bicycling&" + sensor + "&transit_routing_preference=less_walking";
        // Output format
        String output = "json";
        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        String[] dropLatLng = dropCord.split(",");
        double dropLat = Double.parseDouble(dropLatLng[0]);
        double droplng = Double.parseDouble(dropLatLng[1]);
        mDropLat = dropLat;
        mDropLng = droplng;
        String[] pickLatLng = pickCord.split(",");
        double pickLat = Double.parseDouble(pickLatLng[0]);
        double picklng = Double.parseDouble(pickLatLng[1]);
        mPickLat = pickLat;
        mPickLng = picklng;
        pickLoc = new LatLng(pickLat, picklng);
        dropLoc = new LatLng(dropLat, droplng);
        String url = getDirectionsUrl(pickLoc, dropLoc);
        new ReadTask(getActivity(), this).execute(url);

        // Registered after pickLoc and dropLoc are set, because onMapLoaded reads both.
        googleMap.setOnMapLoadedCallback(this);
        StoreData storeData = SpInstance.getInstance(mCtx);
        if (storeData != null) {
            // parseDouble throws if a stored value is not a number.
            Double prevLocLat = Double.parseDouble(storeData.getPrefData("lat"));
            Double prevLocLng = Double.parseDouble(storeData.getPrefData("lng"));
            LatLng curLatLng = new LatLng(prevLocLat, prevLocLng);
            // animateMarker later moves this marker when driver_tracking fixes arrive.
            currentLocMarker = googleMap.addMarker(new MarkerOptions().position(curLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker_32)));
        }
    }

    @Override
    public void onMapLoaded() {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pickLoc)      // Sets the center of the map to the pickup location
                .zoom(18)                   // Sets the zoom
                .tilt(20)                   // Sets the tilt of the camera to 20 degrees
                .build();                   // Creates a CameraPosition from the builder
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setBuildingsEnabled(true);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.addMarker(new MarkerOptions().position(dropLoc).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dropoff_32)));
        googleMap.addMarker(new MarkerOptions().position(pickLoc).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_up_marker_32)));

    }

    @Override
    public void poliyLine(PolylineOptions polylineOptions, String poliylineString,List<LatLng> points) throws JSONException {
        mDriverLocToPickUpLocLatLngList = points;
        if(points!=null && points.size()>0) {
            createPolyLineBounds(points);
        }
        if (polylineOptions != null) {
            googleMap.addPolyline(polylineOptions);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending poll; all runnables from getDriverLoc share this Handler, so this
        // one call stops them all.
        if(updateDriverLocHandler!=null){
            updateDriverLocHandler.removeCallbacksAndMessages(null);
        }
    }
}
