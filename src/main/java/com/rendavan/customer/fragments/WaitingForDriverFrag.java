/*
 * Shows the customer the assigned driver, vehicle and route while waiting for pickup or during a
 * ride, and offers call, SOS, track and cancel actions. After the view is inflated and bound,
 * findViews either parses the "RESPONSE" argument through setData or refills the views from fields
 * kept on the fragment instance. setData fills the views, keeps the driver and ride fields, saves
 * crn, driverId and driverImg to preferences and asks for the map. onMapReady then parses the
 * pickup and drop coordinates and starts a directions download whose result comes back through
 * poliyLine. Later responses passed to parseResponse go through the same setData path.
 */
package com.rendavan.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.constants.Constatns;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.AlertDialog;
import com.rendavan.customer.directions.PolyLineInterface;
import com.rendavan.customer.directions.ReadTask;
import com.rendavan.customer.interfaces.SocketDataParser;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map, click, directions and response callback, so every handler shares the same
 * fields.
 */
public class WaitingForDriverFrag extends Fragment implements PolyLineInterface,SocketDataParser,OnMapReadyCallback,View.OnClickListener,GoogleMap.OnMapLoadedCallback{
    private static String TAG="Hello";
    private Context mCtx;
    View view;
    /**
     * Zoom and tilt used for the camera move in onMapLoaded.
     */
    float mapZoom = 18.0f;
    float mapTilt = 20.0f;
    @BindView(R.id.driverImgIv)
    CircleImageView driverImgIv;
    @BindView(R.id.driverNameTv)
    CustomTextView driverNameTv;
    @BindView(R.id.carModelTv)
    CustomTextView carModelTv;
    @BindView(R.id.ratingTv)
    CustomTextView ratingTv;
    @BindView(R.id.callDriverIv)
    ImageView callDriverIv;
    @BindView(R.id.dropLocTv)
    CustomTextView dropLocTv;
    @BindView(R.id.cancelBookingTv)
    CustomTextView cancelBookingTv;
    @BindView(R.id.trackTv)
    CustomTextView trackDetailsTv;
    @BindView(R.id.carnoTv)
    CustomTextView carNoTv;
    @BindView(R.id.crnTv)
      CustomTextView crn_notv;
    @BindView(R.id.btn_sos)
     ImageView imgSos;
    /**
     * Filled by setData from the response; driverMob feeds the phone call and the SOS payload, and
     * crnNo feeds the track and cancel requests.
     */
    String driverMob = "", crnNo = "", driverImg = "",driverId = "";
    /**
     * Coordinates as "lat,lng" strings, split on the comma in onMapReady.
     */
    String pickCord = "", dropCord = "";
    /**
     * These fields outlive the view, so setViews can refill a newly inflated view from them when
     * the fragment has no arguments.
     */
    private String mDriverName,mVehicleNo,mCarModel,mNoOfRating,mRideStarted ,mRideType;
    SupportMapFragment mapFragment;
    LatLng pickLoc, dropLoc;
    GoogleMap googleMap;
    /**
     * Minimum gap in milliseconds between two SOS sends.
     */
    private static int SOS_INTERVAL = 3000;
    /**
     * Time of the last accepted SOS press, read from SystemClock.elapsedRealtime.
     */
    private long mLastSendSos = 0;
    /**
     * Created on the first cancel press and reused afterwards.
     */
    private DialogFragment mDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Removes every child from the container before inflating, so no earlier view stays
        // stacked under the new one.
        container.removeAllViews();
        Log.e(TAG, "onCreateView: WaitingForDriver ****");
        Log.e(TAG, "onCreateView: View Before ......" + view);
        if(view != null) {
            if (container != null) {
                Log.e(TAG, "onCreateView: .............................");
                container.removeView(view);
            }
        }
        try {
            // Inflates with attachToRoot false because the fragment manager attaches the returned
            // view itself.
            view = inflater.inflate(R.layout.fragment_waiting_for_driver, container, false);
             Log.e(TAG, "onCreateView: view after ...... " + view);
            // Binding must come before findViews, which sets listeners on the bound views and may
            // write to them.
            ButterKnife.bind(this, view);
            findViews();
            } catch(Exception e){
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: Waiting for Driver ******");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: Waiting for Driver ******");
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: Waiting for Driver Screen");
        // Each call overwrites the toolbar title, so the last check that matches decides it; a
        // stored mRideStarted of "1" overrides the visibility checks.
        if(cancelBookingTv.isShown())
        {
            ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
        }
        if(!cancelBookingTv.isShown())
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        if(cancelBookingTv.getVisibility() == View.VISIBLE)
            ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
        if(cancelBookingTv.getVisibility() == View.GONE)
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        if (!(TextUtils.isEmpty(mRideStarted)) && mRideStarted.equals("1")) {
            setVisibility(cancelBookingTv, View.GONE);
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }
        // Also shows the SOS button once the ride has started.
        if (!(TextUtils.isEmpty(mRideStarted)) && mRideStarted.equals("1")) {
            setVisibility(cancelBookingTv, View.GONE);
            setVisibilityView(imgSos, View.VISIBLE);
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }
    }
    /**
     * Null-guarded visibility setter; it behaves the same as setVisibility.
     */
    private void setVisibilityView(View view,int visibilityStatus)
    {
        if(view != null)
        {
            view.setVisibility(visibilityStatus);
        }
    }
    private void findViews() {
        // The map is a child fragment of this fragment's layout; when it is found, setData asks it
        // for the map.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        callDriverIv.setOnClickListener(this);
        cancelBookingTv.setOnClickListener(this);
        trackDetailsTv.setOnClickListener(this);
        imgSos.setOnClickListener(this);

        // The arguments hold the raw JSON response under "RESPONSE"; without arguments, setViews
        // uses whatever setData stored earlier.
        if(getArguments() != null) {
            String response = getArguments().getString("RESPONSE");
            setData(response);
        }
        else
        {
            setViews();
        }
    }
    /**
     * Each view is written only when both the view and its stored value are present, so an empty
     * field leaves the layout text as it is.
     */
    private void setViews() {
        if (driverNameTv != null && !(TextUtils.isEmpty(mDriverName))) {
            driverNameTv.setText(mDriverName);
        }
        if(driverImgIv != null && !(TextUtils.isEmpty(driverImg)))
        {
            LoadImage.imageLoader(driverImgIv,driverImg);
        }
        if(carNoTv != null && !(TextUtils.isEmpty(mVehicleNo)))
        {
            carNoTv.setText("Vehicle No " + mVehicleNo);
        }
        if(carModelTv != null && !(TextUtils.isEmpty(mCarModel)))
        {
            carModelTv.setText("Vehicle Model Name " + mCarModel);
        }
        if(ratingTv != null && !(TextUtils.isEmpty(mNoOfRating)))
        {
            ratingTv.setText(mNoOfRating);
        }
        if(crnNo != null && !crnNo.isEmpty()) {
            // Only the last four characters are shown, for example crn "ABC12345" is displayed as
            // "CRN 2345".
            String displayCrn = crnNo.substring(crnNo.length()-4);
            if(crn_notv != null && displayCrn!= null) {
                crn_notv.setText("CRN " + displayCrn);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sos:
            {
                // Throttle repeated SOS requests
                if (SystemClock.elapsedRealtime() - mLastSendSos < SOS_INTERVAL) {
                    CommonUtils.displayToastMsg(getActivity(),"SOS request sent please wait...");
                    return;
                }
                // The time is recorded before validation, so a press that then fails a field check
                // still starts a new 3000 ms wait.
                mLastSendSos = SystemClock.elapsedRealtime();
                if (mCtx != null) {
                    StoreData storeData = SpInstance.getInstance(mCtx);
                    if (storeData != null)
                    {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            // Fields are added one at a time, and the first missing value ends the
                            // handler with a toast, so nothing is sent unless all of them are
                            // present.
                            jsonObj.put("case_value", 42);
                            jsonObj.put("customer_id",storeData.getPrefData("customer_id"));
                            if (TextUtils.isEmpty(mVehicleNo))
                            {
                                CommonUtils.displayToastMsg(((Activity)mCtx),"Please provide Vehicle No");
                                return;
                            }
                            jsonObj.put("vechile_no",mVehicleNo);
                            if(TextUtils.isEmpty(mDriverName))
                            {
                                CommonUtils.displayToastMsg(((Activity)mCtx),"Please provide driver name");
                                return;
                            }
                            jsonObj.put("driver_name",mDriverName);
                            if(TextUtils.isEmpty(storeData.getPrefData("lat")))
                            {
                                CommonUtils.displayToastMsg(((Activity)mCtx),"Please provide Customer Latitude ");
                                return;
                            }
                            jsonObj.put("lat",storeData.getPrefData("lat"));
                            if(TextUtils.isEmpty(storeData.getPrefData("lng")))
                            {
                                CommonUtils.displayToastMsg(((Activity)mCtx),"Please provide Customer Longitude ");
                                return;
                            }
                            jsonObj.put("lng",storeData.getPrefData("lng"));
                            if(TextUtils.isEmpty(driverMob))
                            {
                                CommonUtils.displayToastMsg(((Activity)mCtx),"Please provide Customer Longitude ");
                                return;
                            }
                            jsonObj.put("driver_mobile",driverMob);
                             // Builds a maps query from the stored customer position, for example
                             // lat "12.9" and lng "77.6" give "?q=12.9,77.6".
                             String currentLocUrl = "https://maps.google.com?q=" + storeData.getPrefData("lat") + "," + storeData.getPrefData("lng");
                            jsonObj.put("url",currentLocUrl);
                            Log.e(TAG, "onClick: "+currentLocUrl);
                            Log.e(TAG, "onClick: "+jsonObj.toString());
                            ((MainActivity)getActivity()).sendData_from_MainActivity_withProgress(jsonObj.toString());


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
            break;
            case R.id.callDriverIv:
                if (mCtx != null) {
                    // ACTION_CALL needs CALL_PHONE, so without the grant the press only requests
                    // it, and the call continues in onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constatns.PERMISSION_REQ_CODE_CALL);
                        return;
                    }
                }
                callDriver();
                break;

            case R.id.trackTv:
                // Switches the screen to TrackFragment first, then sends the case_value 24 request
                // carrying the current crn.
                Fragment frag = new TrackFragment();
                ((MainActivity) getActivity()).replaceFragment(frag, "TrackFragment");
                JSONObject data = new JSONObject();
                try {
                    data.put("case_value", 24);
                    data.put("crn", crnNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(data.toString());
                break;
            case R.id.cancelBookingTv:
                // Reusing one dialog instance and checking isAdded keeps repeated taps from
                // showing the dialog twice.
                if(mDialog == null) {
                    mDialog = new AlertDialog(this);
                }
                if(mDialog != null && !(mDialog.isAdded())) {
                    mDialog.show(getFragmentManager(), "Dialog");
                }
                break;
        }
    }
    /**
     * Dials driverMob directly; callers reach this only after the CALL_PHONE check or its grant.
     */
    private void callDriver() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + driverMob));
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, because the request asks for a single
        // permission.
        if (grantResults.length > 0 && requestCode == Constatns.PERMISSION_REQ_CODE_CALL) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDriver();
            } else {
                MainActivity activity = ((MainActivity) mCtx);
                if (activity != null) {
                    CommonUtils.displayToastMsg(activity, "Please Accept Call Permission For this App To make Call");
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 1 carries a REASON_ID extra, which is sent as cancel_reason_response_id
        // together with the crn under case_value 10.
        if (resultCode == 1) {
            String reason_id = data.getExtras().getString("REASON_ID");
            JSONObject obj = new JSONObject();
            try {
                obj.put("case_value", 10);
                obj.put("crn", crnNo);
                obj.put("cancel_reason_response_id", reason_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCtx != null) {
                MainActivity act = (MainActivity) mCtx;
                act.sendData_from_MainActivity_withProgress(obj.toString());
            }
        }
    }
    /**
     * Handles two message shapes chosen by "key": "booking_confirm" or "ongoing_ride", and
     * "ride_started"; any other key changes nothing. getString throws on a missing key, and the
     * catch then skips every later step, so a response without "driver_mobile" leaves the
     * coordinates unset and the map unrequested.
     */
    private void setData(String response)
    {
        try {
            JSONObject rootObj = new JSONObject(response);
            if((rootObj.getString("key")).equals("booking_confirm") || (rootObj.getString("key")).equals("ongoing_ride")){
                JSONObject resData = rootObj.getJSONObject("response");
                // Only a status of "true" fills the screen, while "false" shows the server's
                // message as a toast.
                if((resData.getString("status")).equals("true")) {
                    driverImg = resData.getString("driver_image");
                    if(resData.has("ride_type"))
                    {
                        mRideType = resData.getString("ride_type");
                    }
                    if(driverImgIv != null && !(TextUtils.isEmpty(driverImg)))
                    {
                        LoadImage.imageLoader(driverImgIv,driverImg);
                    }
                    // The fields are stored only when their view exists and the value is
                    // non-empty, so an empty value keeps the earlier one.
                    if (driverNameTv != null && (resData.has("driver_name")) && !(TextUtils.isEmpty(resData.getString("driver_name")))) {
                        mDriverName = resData.getString("driver_name");
                        driverNameTv.setText(resData.getString("driver_name"));
                    }
                    if(carNoTv != null && (resData.has("vehicle_no")) && !(TextUtils.isEmpty(resData.getString("vehicle_no"))))
                    {
                        mVehicleNo = resData.getString("vehicle_no");
                        carNoTv.setText("Vehicle No " + resData.getString("vehicle_no"));
                    }
                    if(carModelTv != null && (resData.has("car_name")) && !(TextUtils.isEmpty(resData.getString("car_name"))))
                    {
                        mCarModel = resData.getString("car_name");
                    }
                    if(carModelTv != null)
                    {
                        // An absent "car_name" leaves the model name blank.
                        carModelTv.setText("Vehicle Model Name " + resData.optString("car_name"));
                    }
                    if(ratingTv != null && (resData.has("rating")) && !(TextUtils.isEmpty(resData.getString("rating"))))
                    {
                        mNoOfRating = resData.getString("rating");
                        ratingTv.setText(resData.getString("rating"));
                    }

                    if((resData.has("crn")) && !(TextUtils.isEmpty(resData.getString("crn"))))
                    {
                        crnNo = resData.getString("crn");
                    }
                    if(crn_notv != null && crnNo!= null && !crnNo.isEmpty()) {
                        String displayCrn = crnNo.substring(crnNo.length()-4);
                        if(crn_notv != null && displayCrn!= null) {
                            crn_notv.setText("CRN " + displayCrn);
                        }
                    }

                    driverMob = resData.getString("driver_mobile");
                    driverId = resData.getString("driver_id");
                    pickCord = resData.getString("pickup_cordinate");
                    dropCord = resData.getString("drop_cordinate");
                    // Coordinates must be assigned before this request, because onMapReady reads
                    // pickCord and dropCord.
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                    }
                    // Saves crn, driverId and driverImg to preferences.
                    StoreData sp = SpInstance.getInstance(getActivity());
                    sp.setPrefData("crn", crnNo);
                    sp.setPrefData("driverId",driverId);
                    sp.setPrefData("driverImg",driverImg);

                    // "1" hides cancel and shows SOS, "0" shows cancel; any other value leaves
                    // both views and mRideStarted as they were.
                    if(resData.has("started_ride") &&  (resData.getString("started_ride")).equals("1")) {
                       ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
                        setVisibility(cancelBookingTv, View.GONE);
                        mRideStarted = resData.getString("started_ride");
                        setVisibility(imgSos, View.VISIBLE);
                    }
                    if (resData.has("started_ride") && ( resData.getString("started_ride")).equals("0")) {
                        ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
                        mRideStarted = resData.getString("started_ride");
                        setVisibility(cancelBookingTv, View.VISIBLE);
                    }
                }
                else if ((resData.getString("status")).equals("false")) {
                    CommonUtils.displayToastMsg(getActivity(),resData.getString("message"));
                }
            }
            // Unlike the booking branch, this one applies values without emptiness checks, does
            // not request the map or write preferences, and always hides cancel.
            if((rootObj.getString("key")).equals("ride_started")) {
                if(getActivity() != null) {
                    ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
                    setVisibility(imgSos, View.VISIBLE);
                }
                JSONObject resObj = rootObj.getJSONObject("response");
                driverImg = resObj.getString("driver_image");
                if (driverImgIv != null && !(TextUtils.isEmpty(driverImg))) {
                    LoadImage.imageLoader(driverImgIv, driverImg);
                }
                if (driverNameTv != null && (resObj.has("driver_name"))) {
                    mDriverName = resObj.getString("driver_name");
                    driverNameTv.setText(resObj.getString("driver_name"));

                }
                if (carNoTv != null && (resObj.has("vehicle_no"))) {
                    mVehicleNo = resObj.getString("vehicle_no");
                    carNoTv.setText("Vehicle No " + resObj.getString("vehicle_no"));
                }
                if (carModelTv != null && (resObj.has("car_name"))) {
                    mCarModel = resObj.getString("car_name");
                    carModelTv.setText("Vehicle Model Name " + resObj.getString("car_name"));
                }
                if((resObj.has("crn")) && crn_notv != null)
                {
                    crnNo = resObj.getString("crn");
                    if (!(TextUtils.isEmpty(crnNo))) {
                        String displayCrn = crnNo.substring(crnNo.length()-4);
                        crn_notv.setText("CRN " + displayCrn);
                    }
                }
                // The rating is only displayed here; mNoOfRating is not updated, so setViews would
                // show the older value.
                if ((resObj.has("rating")) && ratingTv != null) {
                    ratingTv.setText(resObj.getString("rating"));
                }
                if(resObj.has("started_ride"))
                {
                    mRideStarted = (resObj.getString("started_ride"));
                }
                driverMob = resObj.getString("driver_mobile");
                driverId = resObj.getString("driver_id");
                setVisibility(cancelBookingTv, View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setVisibility(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }

    }
    /**
     * Builds a Directions API JSON request, for example pickup (12.9, 77.6) and drop (13.0, 77.7)
     * give the query "origin=12.9,77.6&destination=13.0,77.7&sensor=false".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        String output = "json";
        return "https://maps.googleapis.com/maps/api/directions/"
                + output + "?" + parameters;
    }

    @Override
    public void parseResponse(String response) {
        setData(response);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Each coordinate string is split on "," into latitude then longitude, for example
        // "13.0,77.7" gives 13.0 and 77.7.
        String[] dropLatLng = dropCord.split(",");
        double dropLat = Double.parseDouble(dropLatLng[0]);
        double droplng = Double.parseDouble(dropLatLng[1]);

        String[] pickLatLng = pickCord.split(",");
        double pickLat = Double.parseDouble(pickLatLng[0]);
        double picklng = Double.parseDouble(pickLatLng[1]);
        pickLoc = new LatLng(pickLat, picklng);
        dropLoc = new LatLng(dropLat, droplng);
        String url = getDirectionsUrl(pickLoc, dropLoc);

        // ReadTask gets this fragment as its callback and returns the route through poliyLine.
        ReadTask downloadTask = new ReadTask(getActivity(), this);

        downloadTask.execute(url);
        // The loaded callback is registered only after pickLoc and dropLoc are set, since
        // onMapLoaded reads both.
        googleMap.setOnMapLoadedCallback(this);

    }
    @Override
    public void onMapLoaded() {
        // Centres the camera on the pickup point at mapZoom 18 and mapTilt 20.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pickLoc)
                .zoom(mapZoom)
                .tilt(mapTilt)
                .build();
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setBuildingsEnabled(true);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Both markers use a centred anchor (0.5, 0.5), so each icon's middle sits on its
        // coordinate.
        googleMap.addMarker(new MarkerOptions()
                .position(dropLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_dropoff_32)));
        googleMap.addMarker(new MarkerOptions()
                .position(pickLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_pick_up_marker_32)));
    }

    @Override
    public void poliyLine(PolylineOptions lineOptions, String url, List<LatLng> points) throws JSONException {

        // googleMap is assigned in onMapReady before the download starts, so it is set by the time
        // the route arrives; a null lineOptions draws nothing.
        if (lineOptions != null) {

            googleMap.addPolyline(lineOptions);
        }
    }


}
