/*
 * Drives the ride-booking home screen: a map whose centre chooses the pick-up or drop point, a
 * horizontal list of vehicle categories, and buttons that start a NOW, LATER or outstation
 * booking. Location comes from a GoogleApiClient that connects in onStart. The first fix and later
 * camera moves go to FetchAddressIntentService, whose answer returns through AddressResultReceiver
 * and is written into whichever address field setAddressTv points at. Category lists,
 * nearby-vehicle times and outstation checks travel as JSON through MainActivity, and replies come
 * back through parseResponse, which dispatches on the reply's "key". Shared fields (pickUp_*,
 * drop_*, vehicleType, cityId, bookingObj, the track values) are filled by onItemClick,
 * searchResult and the receiver, and read by sendBookingrequest.
 */
package com.rendavan.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.adapter.VehicleCategoryAdapter;
import com.rendavan.customer.bean.FeverouiteLocBean;
import com.rendavan.customer.bean.FevouriteLocDetailsResponse;
import com.rendavan.customer.bean.VehicleCategoryBean;
import com.rendavan.customer.constants.Constatns;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.controller.WebServiceHelperUsingGson;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.DateAndTimeDialog;
import com.rendavan.customer.dialogfragments.FevoriteDialogFragment;
import com.rendavan.customer.dialogfragments.SearchDialog;
import com.rendavan.customer.dialogfragments.SystemDateTimeValidationDialog;
import com.rendavan.customer.interfaces.CustomClickListner;
import com.rendavan.customer.interfaces.IAppModel;
import com.rendavan.customer.interfaces.IDialogUtilityInterface;
import com.rendavan.customer.interfaces.IJsonParser;
import com.rendavan.customer.interfaces.IProgressBarUtilityInterface;
import com.rendavan.customer.interfaces.LocationResultInterface;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.network.NetworkStatus;
import com.rendavan.customer.services.FetchAddressIntentService;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.AppUtils;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.rendavan.customer.utils.ViewHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFrag extends Fragment implements
        WebInterface, OnMapReadyCallback, View.OnClickListener, LocationResultInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, SocketDataParser, CustomClickListner, IDialogUtilityInterface, IProgressBarUtilityInterface,IJsonParser {


    /**
     * Request code handed to the Play services error dialog that checkPlayServices shows when the
     * error is user-recoverable.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static String TAG = "MAP LOCATION";

    /**
     * Radius in metres within which a geocoded point counts as a saved favourite in
     * doCompareWithFavouriteLoc. For example, a point 15 m from a favourite lights the heart and
     * one 25 m away does not.
     */
    private static int FEVOURIT_DISTANCE_IN_M = 20;

    /**
     * Container of the map. dispatchTouchEvent reads its on-screen position and height to decide
     * which touches reach the double-tap detector.
     */
    @BindView(R.id.mapLyt)
    RelativeLayout mapLyt;
    @BindView(R.id.img_fevourite_pick_loc)
    ImageView imgFevouritePickLoc;
    @BindView(R.id.img_fevourite_drop_location)
    ImageView imgFevouriteDropLoc;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Retry row, shown instead of the booking panel when the category reply has a false status.
     * retryTv re-requests categories at the stored location.
     */
    @BindView(R.id.LlytRetry)
    LinearLayout LlytRetry;
    @BindView(R.id.btn_sos)
    ImageView btnSos;

    /**
     * Pinch detector created in onMapReady. dispatchTouchEvent feeds it only while more than one
     * finger is down, and its listener turns span changes into camera zoom steps.
     */
    private ScaleGestureDetector gestureDetector;
    @BindView(R.id.retryTv)
    CustomTextView retryTv;
    @BindView(R.id.continueTv)
    CustomTextView continueTv;
    @BindView(R.id.rideNowTv)
    CustomTextView rideNowTv;
    @BindView(R.id.ridelaterTv)
    CustomTextView ridelaterTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;
    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;

    /**
     * Geocoded address text of the latest AddressResultReceiver result. A pending search address
     * can replace it, and displayAddressOutput falls back to street or area plus city when it is
     * empty.
     */
    protected String mAddressOutput;
    @BindView(R.id.rideSelectionLyt)
    LinearLayout rideSelectionLyt;
    @BindView(R.id.homeLyt_main)
    RelativeLayout homeLyt_main;
    protected String mAreaOutput;
    protected String mCityOutput;
    protected String mStreetOutput;
    /**
     * The address field being edited, either pickAddTv or dropAddTv. Camera moves, geocoding
     * results, search results and the favourite result all branch on it. findViews starts it at
     * pick-up and the two address clicks switch it.
     */
    CustomTextView setAddressTv = null;
    /**
     * One background per vehicle category, kept index-aligned with al_cabCategory.
     * setVechicleCatList adds an outline per category, and onItemClick puts the filled circle at
     * the selected index. Both lists are handed to the adapter, cleared and refilled in place,
     * then redrawn with notifyDataSetChanged.
     */
    List<Drawable> al_backgroundDrawable = new ArrayList<>();
    VehicleCategoryAdapter adapter;
    /**
     * Categories from the last successful category reply. The first entry also supplies the city
     * centre and radius used by getCityLoc and getCityRadius.
     */
    ArrayList<VehicleCategoryBean> al_cabCategory = new ArrayList<>();
    /**
     * Request body sent on each run of upDateCategoryList. The same object is reused, so each run
     * overwrites its keys with the current pick-up coordinates.
     */
    JSONObject obj_update_cat = null;
    /**
     * Coordinates from the last AddressResultReceiver result. onDestroyView copies them into
     * trackLat and trackLng so the map can return to them when the view is rebuilt.
     */
    double latitude = 0;
    double longitude = 0;
    SupportMapFragment mapFragment;
    /**
     * Handler that runs the repeating category refresh. onDestroyView and onDetach remove its
     * callbacks to end the loop.
     */
    Handler upDateCatListHandler;
    private GoogleMap googleMap;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Camera target recorded by the latest onCameraChange.
     */
    private LatLng mCenterLatLong;
    /**
     * Camera target last sent for reverse geocoding, set in startIntentService. While it is null,
     * the drop coordinates follow the camera directly. Once it is set, onCameraChange geocodes
     * again only when the centre differs from it, so an unchanged target is not looked up twice.
     */
    private LatLng mTrackLatLng;

    /**
     * Receives reverse-geocoding results from FetchAddressIntentService. initialize creates it
     * with a Handler made on the UI thread, so onReceiveResult runs there and may touch views.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Number of pointers currently down, kept by dispatchTouchEvent from the DOWN, POINTER_DOWN,
     * UP and POINTER_UP actions. Above one, the map's own gestures are switched off and the pinch
     * detector takes over.
     */
    private int fingers = 0;
    private GestureDetector gd;
    /**
     * Pinch throttle state. lastZoomTime is the event time of the last applied zoom step, and
     * lastSpan is the finger span it was measured from; -1 means no span has been recorded yet in
     * this gesture.
     */
    private long lastZoomTime = 0;
    private float lastSpan = -1;
    /**
     * Used only for the delayed re-enable of map gestures. disableScrolling clears every pending
     * message on it, so a queued re-enable cannot undo a newer disable.
     */
    private Handler handler = new Handler();
    View view = null;
    /**
     * Category id and city id of the category picked in onItemClick. sendBookingrequest refuses to
     * book while either is empty.
     */
    String vehicleType = "";
    String cityId = "";
    String pickUpTime = "";
    /**
     * Filled in onActivityResult from the DateAndTimeDialog result: the DATE extra, a space, then
     * the TIME extra.
     */
    String pickUpDate = "";
    /**
     * NOW, LATER or OUT. The three booking buttons set it before calling sendBookingrequest, and
     * it is passed on to the next booking fragment.
     */
    String rideType = "";
    /**
     * Arrival text of the chosen category. The literal "no cabs" blocks a NOW booking.
     */
    String cabArrivalTime = "";
    StoreData sp;
    /**
     * Pick-up and drop coordinates as strings, plus their addresses. Coordinates come from the
     * camera centre, the geocoder result or a saved track value; addresses come from
     * displayAddressOutput. sendBookingrequest needs all six to be non-empty.
     */
    String pickUp_lat = "";
    String pickUp_lng = "";
    String pickUp_add = "";
    String drop_lat = "";
    String drop_lng = "";
    String drop_add = "";
    /**
     * Booking request assembled in sendBookingrequest. It is kept in a field because the date
     * dialogs finish later, and onActivityResult patches its pickup_date before passing it on.
     */
    JSONObject bookingObj = null;
    /**
     * Elapsed-realtime stamp of the last NOW booking that went through. A second tap within 3000
     * ms only shows a wait message.
     */
    long mLastClickTime = 0;
    /**
     * Arguments for TripDaysFrag. onItemClick creates it when the category with id "OUT" is
     * chosen, carrying that category's days array as JSONDATA.
     */
    Bundle b = null;
    /**
     * Address text from the last searchResult. The next geocoding result uses it instead of the
     * geocoder's text, then resets it to empty. onDestroyView also refills it with the shown
     * address.
     */
    String addSearchRes = "";
    private Context mCtx;
    private String addSearchResultBackup;

    /**
     * Slide-in animations loaded in findViews. The booking panel and the retry row play
     * slideUpAnim when they appear.
     */
    Animation slideUpAnim, slideDownAnim;
    /**
     * One-shot coordinate override. When both are set, onConnected and onLocationChanged centre
     * the map there instead of on the device fix, and AddressResultReceiver uses them for the
     * active field and then clears them. onDestroyView fills them and a drop-field click clears
     * them.
     */
    private String trackLat = "";
    private String trackLng = "";
    /**
     * Starts at 24391. sendBookingrequest reads a category duration by this index only when it
     * differs from that starting value.
     */
    int position = 24391;
    /**
     * Set when onActivityCreated found no stored lat/lng. The first location fix then fetches
     * categories and starts the refresh loop, and onLocationChanged clears the flag after doing
     * so.
     */
    private boolean mCategoryListTracker;


    /**
     * Set in onDestroyView. While it is true, displayAddressOutput restores the saved address
     * texts instead of writing geocoded ones.
     */
    private boolean isNevigatedBack;
    /**
     * Point of the last search result. sendBookingrequest measures its distance from the city
     * centre against the city radius.
     */
    private Location searchLoc;


    // For Favourite Location
    private List<FevouriteLocDetailsResponse> mFavouriteList;
    /**
     * Favourite flag read from the arg_bundle_favourite_status extra under request code 1003 in
     * onActivityResult.
     */
    private boolean isFavouriteLoc;
    /**
     * Validity flags. isValidPicUpLoc and isValidDropLoc recompute them, and displayAddressOutput
     * sets them when it stores an address.
     */
    private boolean mIsValidPick;
    private boolean mIsValidDrop;
    /**
     * Address texts saved in onDestroyView and put back by displayAddressOutput after navigating
     * back.
     */
    private String mSavedPickUpAdrress;
    private String mSavedDropAdress;
    /**
     * Scratch flag for doCompareWithFavouriteLoc. It is set when a favourite lies within range and
     * reset at the end of each call.
     */
    private boolean isFavouriteLocTrackThroughDrag;


    /**
     * onAttach has already stored mCtx before onCreate runs, and the favourites request below
     * needs that context.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: HomeFrag");
        makeGetFavLocApiCall();
    }

    /**
     * Make Get Favourite Location Api Call
     */
    private void makeGetFavLocApiCall() {
        // Null when mCtx is null or no customer id is stored; in that case no request is made.
        RequestParams param = getRequestParam();
        String url= "https://203.0.113.10/service/api/favourite_locations";
        // The request carries flag 14, the same flag getParsedResponse checks before taking the
        // model as the favourite list. showDialog's retry path calls this method again.
        if (URLUtil.isValidUrl(url)) {
            if (mCtx != null && param != null) {
                WebServiceHelperUsingGson webController = new WebServiceHelperUsingGson(mCtx,this);
                webController.postPareseJsonResponse(mCtx,url,param,14, FeverouiteLocBean.class );
            }
        }

    }

    /**
     * Builds the form with customer_id from preferences. It returns null with a toast when the id
     * is empty, and null without a message when mCtx or the preference store is null.
     */
    private RequestParams getRequestParam() {
        RequestParams requestParams=null;
        if (mCtx != null) {
            StoreData storeData= SpInstance.getInstance(mCtx);
            if (storeData!=null) {
               requestParams=new RequestParams();
                if (TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity)mCtx,"Provide Customer Id");
                    return null;
                }
                requestParams.put("customer_id",storeData.getPrefData("customer_id"));
            }
        }
        return requestParams;
    }


    public HomeFrag() {
        // Required empty public constructor
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The toolbar title is set through a cast to MainActivity, so the fragment must be hosted by
     * it. Inflation and setup share one try block; an exception there is printed and the view
     * built so far, possibly null, is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.e(TAG, "onCreateView: Home Fragm *************");
        ((MainActivity) getActivity()).setToolbarTitle("Book Your Ride");


        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, view);


            // Order matters. findViews looks up the map child fragment and the preference store
            // before initialize calls getMapAsync and binds the adapter to the RecyclerView.
            findViews();
            setVisibiltyOfFevouriteIcons();
            addListener();
            initialize();





        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;


    }

    private void addListener() {
        if (imgFevouritePickLoc != null) {
            imgFevouritePickLoc.setOnClickListener(this);
        }

        if (imgFevouriteDropLoc != null) {
            imgFevouriteDropLoc.setOnClickListener(this);
        }
    }

    private void setVisibiltyOfFevouriteIcons() {
        if (mCtx != null) {
            MainActivity activity = (MainActivity) mCtx;
            if (activity != null) {
                if (activity.getCurrentFragment() != null && activity.getCurrentFragment().equals("HomeFrag")) {
                    setVisibityOfView(imgFevouritePickLoc, View.VISIBLE);
                    setVisibityOfView(imgFevouriteDropLoc, View.VISIBLE);
                } else {
                    setVisibityOfView(imgFevouritePickLoc, View.VISIBLE);
                    setVisibityOfView(imgFevouriteDropLoc, View.VISIBLE);
                }



            }

        }
    }

    private void setVisibityOfView(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }


    private void findViews() {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Moves the view with id 2 inside the map fragment's view when it sits in a
        // RelativeLayout. It is aligned to the parent's right, the later addRule(..., 0) calls
        // clear left and top alignment, and it gets 10 dp side and bottom margins and a 400 px top
        // margin.
        View btnMyLocation = mapFragment.getView().findViewById(2);
        if (btnMyLocation != null && btnMyLocation.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnMyLocation.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            params.setMargins(margin, 400, margin, margin);
            btnMyLocation.setLayoutParams(params);
        }
        Log.e(TAG, "findViews: Home Fragment  " + setAddressTv);
        // Pick-up is the active field until the user taps the drop field.
        setAddressTv = pickAddTv;
        pickAddTv.setOnClickListener(this);
        dropAddTv.setOnClickListener(this);
        ridelaterTv.setOnClickListener(this);
        rideNowTv.setOnClickListener(this);
        retryTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        btnSos.setOnClickListener(this);
        // The booking panel, retry row and continue button stay hidden until a category reply or a
        // category tap decides which to show.
        setViewVisibilityStatus(bookingLlyt, View.GONE);
        LlytRetry.setVisibility(View.GONE);
        continueTv.setVisibility(View.GONE);
        slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down);
        // Preference store read later for the stored lat/lng and customer_id; onActivityCreated
        // depends on it being set here.
        sp = SpInstance.getInstance(getActivity());

    }

    @BindView(R.id.bookingLlyt)
    LinearLayout bookingLlyt;

    /**
     * Clears the shared lists before the adapter is built on them, requests the map asynchronously
     * so onMapReady fires later, and creates the geocoding receiver. The adapter also gets this
     * fragment, which it calls back through onItemClick.
     */
    private void initialize() {
        al_cabCategory.clear();
        al_backgroundDrawable.clear();
        upDateCatListHandler = new Handler();
        mapFragment.getMapAsync(this);
        mResultReceiver = new AddressResultReceiver(new Handler());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VehicleCategoryAdapter(getActivity(), al_cabCategory, al_backgroundDrawable, HomeFrag.this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for requests, dialogs and casts to MainActivity throughout the class.
        mCtx = context;
        init(context);
    }

    /**
     * Builds the location client only when Play services report success. If location is off, it
     * still builds the client but first shows a dialog: the positive button opens the system
     * location settings, and the negative one shows a toast and finishes the host activity.
     */
    private void init(Context context) {
        if (checkPlayServices()) {
            if (!AppUtils.isLocationEnabled(context)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Location not enabled!");
                dialog.setPositiveButton("Open location settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(myIntent);
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Toast.makeText(context, "Cannot Proceed Further...!", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
                dialog.show();
            }

            buildGoogleApiClient();

        } else {
            Toast.makeText(getActivity(), "Location not supported in this device", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkPlayServices() {
        // Returns true only on ConnectionResult.SUCCESS. For a user-recoverable error it also
        // shows Play services' own error dialog; on any failure init then shows its
        // unsupported-device toast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Handles every view registered in findViews and addListener. The address fields pick which
     * field later camera and search results fill. The three booking buttons differ only in the
     * ride type they set before sendBookingrequest.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pickAddTv:
                setAddressTv = pickAddTv;
                // Mode 1 opens the search for pick-up and mode 2 for drop. Each dialog gets this
                // fragment and the target field, and the chosen place comes back through
                // searchResult.
                SearchDialog pickUpdialog = new SearchDialog(getActivity(), HomeFrag.this, pickAddTv, 1);
                pickUpdialog.show(getFragmentManager(), "Dialog");
                break;
            case R.id.dropAddTv:
                setAddressTv = dropAddTv;
                // Clearing the track values stops a saved coordinate from overriding the drop
                // point the user is about to choose.
                trackLat = "";
                trackLng = "";
                SearchDialog dialog = new SearchDialog(getActivity(), HomeFrag.this, dropAddTv, 2);
                dialog.show(getFragmentManager(), "Dialog");
                break;
            case R.id.rideNowTv:
                rideType = "NOW";
                sendBookingrequest();
                break;
            case R.id.ridelaterTv:
                rideType = "LATER";
                sendBookingrequest();
                break;
            case R.id.continueTv:
                rideType = "OUT";
                sendBookingrequest();
                break;
            case R.id.retryTv:
                try {
                    // Retry re-requests categories at the stored lat/lng. A missing or unparsable
                    // stored value throws, and the exception is only printed.
                    getVehicleCategory(Double.parseDouble(sp.getPrefData("lat")), Double.parseDouble(sp.getPrefData("lng")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.btn_sos:
                // ACTION_CALL needs CALL_PHONE; without the grant the call waits for onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constatns.PERMISSION_REQ_CODE_CALL);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "5550100100"));
                startActivity(intent);
                break;

            case R.id.img_fevourite_pick_loc:

                // Each heart icon opens FevoriteDialogFragment with its own field's address,
                // latitude and longitude. It stops at the first empty value with a toast, so the
                // dialog never opens with partial data.
                FragmentTransaction ftPick = getChildFragmentManager().beginTransaction();
                if (mCtx != null) {
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(pickUp_add)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up  location address!");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_address", pickUp_add);
                    if (TextUtils.isEmpty(pickUp_lat)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up address latitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lat", pickUp_lat);
                    if (TextUtils.isEmpty(pickUp_lng)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up address longitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lng", pickUp_lng);
                    DialogFragment fragment = new FevoriteDialogFragment(HomeFrag.this);
                    fragment.setArguments(bundle);
                    fragment.show(ftPick, "fevourite_fragment_name");


                }


                break;
            case R.id.img_fevourite_drop_location:

                // Same checks and dialog as the pick-up heart, fed from the drop fields.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (mCtx != null) {
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(drop_add)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop location address!");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_address", drop_add);
                    if (TextUtils.isEmpty(drop_lat)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop address latitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lat", drop_lat);
                    if (TextUtils.isEmpty(drop_lng)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop address longitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lng", drop_lng);
                    DialogFragment fragment = new FevoriteDialogFragment(HomeFrag.this);
                    fragment.setArguments(bundle);
                    fragment.show(ft, "fevourite_fragment_name");

                }


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs the SOS click again once the call permission is granted, so the call starts without
        // a second tap; a denial does nothing.
        if (grantResults.length > 0 && requestCode == Constatns.PERMISSION_REQ_CODE_CALL
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(btnSos);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated: HomeFrag");
        Log.e(TAG, "onActivityCreated:sp.getPrefData(StoreData.KEY_LAT) " + sp.getPrefData("lat"));
        Log.e(TAG, "onActivityCreated:sp.getPrefData(StoreData.KEY_LAT) " + sp.getPrefData("lng"));
        try {
            if (!sp.getPrefData("lat").equals("") && !sp.getPrefData("lng").equals("")) {
                Log.e(TAG, "onActivityCreated: IF**************************");
                getVehicleCategory(Double.parseDouble(sp.getPrefData("lat")), Double.parseDouble(sp.getPrefData("lng")));
                upDateCategoryList();
            } else {
                mCategoryListTracker = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        displayAddressOutput();
    }

    /**
     * Posts a runnable at once that sends the case_value 4 request with the current pick-up
     * coordinates, without a progress indicator, and reposts itself every 10000 ms. The loop runs
     * until onDestroyView or onDetach clears the handler; calling this twice without clearing it
     * starts two loops.
     */
    private void upDateCategoryList() {
        obj_update_cat = new JSONObject();

        upDateCatListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    obj_update_cat.put("case_value", 4);
                    obj_update_cat.put("customer_id", sp.getPrefData("customer_id"));
                    obj_update_cat.put("lat", pickUp_lat);
                    obj_update_cat.put("lng", pickUp_lng);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "run: Update Category List ***" + getActivity() + "Context   " + mCtx);
                Log.e(TAG, "run: Handler UPdate Category list " + upDateCatListHandler);
                // mCtx is read on each run. A null context skips the send but the runnable still
                // reschedules itself.
                MainActivity act = (MainActivity) mCtx;
                if (act != null) {
                    act.sendData_from_MainActivity_with_outProgress(obj_update_cat.toString());
                }
                upDateCatListHandler.postDelayed(this, 10000);
            }
        }, 0);
    }

    /**
     * Sends the case_value 14 request for the given point through MainActivity, with a progress
     * indicator. A JSONException from put is only printed, so the request may go out partly
     * filled.
     */
    private void getVehicleCategory(Double latitude, Double longitude) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("case_value", 14);
            obj.put("lat", latitude);
            obj.put("lng", longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(obj.toString());


    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: HomeFragment ********");
        handler.removeCallbacksAndMessages(null);
        upDateCatListHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: HomeFrag **********");
        al_cabCategory.clear();
        al_backgroundDrawable.clear();

    }

    /**
     * Validates in a fixed order and stops at the first failure: a category must be chosen; for
     * NOW that category must not read "no cabs"; pick-up and drop need coordinates and address;
     * for NOW and LATER, a searched point farther from the city centre than the radius goes to
     * varifyDropLocationForRideNow; identical addresses are rejected. Only then is bookingObj
     * built and the flow split by ride type.
     */
    private void sendBookingrequest() {


        if (!vehicleType.equals("") && !cityId.equals("")) {

            if (rideType.equals("NOW")) {


                if (position != 24391) {
                    cabArrivalTime = al_cabCategory.get(position).getDuration();
                }

                // updateVehicleTiming and onItemClick keep this text current. For example, a
                // category whose id was missing from the last timing reply reads "no cabs" and
                // blocks a NOW booking.
                if (cabArrivalTime.equals("no cabs")) {
                    CommonUtils.snackBarMsg(homeLyt_main, "Selected Cab Category not Available");

                    return;
                }
            }
            if (!pickUp_lat.equals("") && !pickUp_lng.equals("") && !pickUp_add.equals("")) {
                if (!drop_lat.equals("") && !drop_lng.equals("") && !drop_add.equals("")) {

                    // Validation Section

                    if (rideType.equals("NOW") && (getDistance(searchLoc, getCityLoc()) > getCityRadius())) {
                        // Distance is in km and is compared with the first category's radius. For
                        // example, a radius of 25 and a search point 30 km from the centre lands
                        // here. With no search yet, or no categories, both sides are 0 and the
                        // check passes.
                        varifyDropLocationForRideNow(searchLoc);

                    } else if (rideType.equals("LATER") && (getDistance(searchLoc, getCityLoc()) > getCityRadius())) {
                        varifyDropLocationForRideNow(searchLoc);

                    } else if (pickUp_add.equals(drop_add)) {
                        CommonUtils.snackBarMsg(homeLyt_main, "Pick Loc and Drop Loc should be different");

                    } else {

                        // pickup_date starts with any date picked earlier; for LATER and OUT,
                        // onActivityResult replaces it after the dialog.
                        bookingObj = new JSONObject();
                        try {
                            bookingObj.put("customer_id", sp.getPrefData("customer_id"));
                            bookingObj.put("case_value", 5);
                            bookingObj.put("lat_start", pickUp_lat);
                            bookingObj.put("lng_start", pickUp_lng);
                            bookingObj.put("start_add", pickUp_add);
                            bookingObj.put("vehicle_type", vehicleType);
                            bookingObj.put("lat_end", drop_lat);
                            bookingObj.put("lng_end", drop_lng);
                            bookingObj.put("end_add", drop_add);
                            bookingObj.put("ride_type", rideType);
                            bookingObj.put("pickup_date", pickUpDate);
                            bookingObj.put("pickup_time", pickUpTime);
                            bookingObj.put("pickup_city_id", cityId);
                            bookingObj.put("order_type", 1);
                            bookingObj.put("coupon_code", "");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // LATER asks for a date and time under request code 111, which leads to
                        // confirmBooking. OUT first sends the outstation check, whose
                        // location_outstation_check reply reaches locationCheck through
                        // parseResponse. NOW books immediately.
                        if (rideType.equals("LATER") || rideType.equals("OUT")) {

                            if (rideType.equals("LATER")) {
                                DialogFragment dialog = new DateAndTimeDialog();
                                dialog.setTargetFragment(HomeFrag.this, 111);
                                dialog.show(getFragmentManager(), "Dialog");
                            } else {
                                outStationValidation();
                            }

                        } else {
                            // Debounce example: a tap at 10000 ms after a booking at 8000 ms is
                            // within 3000 ms and only shows a toast. A tap at 11500 ms proceeds
                            // and becomes the new reference time.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                                CommonUtils.displayToastMsg(getActivity(), "Request sent please wait...");
                                return;
                            } else {
                                mLastClickTime = SystemClock.elapsedRealtime();
                                confirmBooking();
                            }


                        }


                    }


                } else {
                    CommonUtils.snackBarMsg(homeLyt_main, "Enter drop address");

                }
            } else {
                CommonUtils.snackBarMsg(homeLyt_main, "Enter pick Up address");
            }
        } else {
            CommonUtils.snackBarMsg(homeLyt_main, " Select Cab Category");

        }
    }


    /**
     * Sends the pick-up and drop coordinates as the case_value 32 request, with a progress
     * indicator.
     */
    private void outStationValidation() {

        JSONObject outStationObj = new JSONObject();
        try {
            outStationObj.put("case_value", 32);
            outStationObj.put("start_lat", pickUp_lat);
            outStationObj.put("start_lng", pickUp_lng);
            outStationObj.put("end_lat", drop_lat);
            outStationObj.put("end_lng", drop_lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(outStationObj.toString());
    }

    /**
     * Hands the booking to NormalBookingFrag. Its arguments carry bookingObj as JSON, the drop
     * coordinates, the city id from getCityId and the ride type. After MainActivity replaces the
     * screen, the case_value 29 fare request goes out with the same trip data. bookingObj must
     * already exist; both callers run after sendBookingrequest has built it.
     */
    private void confirmBooking() {
        JSONObject fareEstObj = new JSONObject();
        try {
            fareEstObj.put("case_value", 29);
            fareEstObj.put("customer_id", sp.getPrefData("customer_id"));
            fareEstObj.put("lat_start", pickUp_lat);
            fareEstObj.put("lng_start", pickUp_lng);
            fareEstObj.put("start_add", pickUp_add);
            fareEstObj.put("category_id", vehicleType);
            fareEstObj.put("lat_end", drop_lat);
            fareEstObj.put("lng_end", drop_lng);
            fareEstObj.put("end_add", drop_add);
            fareEstObj.put("city_id", cityId);
            fareEstObj.put("delivery_type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle b = new Bundle();
        b.putString("bookingInfo", bookingObj.toString());
        b.putString("DROP_LAT", drop_lat);
        b.putString("DROP_LNG", drop_lng);
        NormalBookingFrag frag = new NormalBookingFrag(HomeFrag.this);
        b.putString("arg_bundle_city_id", getCityId());
        b.putString("arg_ride_type", rideType);
        frag.setArguments(b);

        // Without a context, both the fragment switch and the fare request are skipped.
        if (mCtx != null) {
            MainActivity mainAct = (MainActivity) mCtx;
            mainAct.replaceFragment(frag, "NormalBookingFrag");
            mainAct.sendData_from_MainActivity_withProgress(fareEstObj.toString());
        }

    }

    /**
     * Method is Used to get the cityId of the Vehicle Category
     *
     * @return cityId
     */
    private String getCityId() {
        String cityId = null;
        if (al_cabCategory != null && al_cabCategory.size() > 0) {


            // Returns the first non-empty city id in list order, or null when the list is empty or
            // has none. For example, ids null, "", "7" give "7".
            for (int i = 0; i < al_cabCategory.size(); i++) {
                VehicleCategoryBean vehicleCategoryBean = al_cabCategory.get(i);
                if (vehicleCategoryBean != null && vehicleCategoryBean.getCity_id() != null && !TextUtils.isEmpty(vehicleCategoryBean.getCity_id())) {
                    cityId = vehicleCategoryBean.getCity_id();
                    return cityId;
                }
            }


        }
        return cityId;
    }


    @Override
    public void parseResponse(String response) {
        Log.e(TAG, "parseResponse: HomeFrag" + response);
        try {
            JSONObject reqOBj = new JSONObject(response);

            String key = reqOBj.getString("key");

            switch (key) {
                case "category_list":
                    setVechicleCatList(response);
                    break;
                case "near_by_vehicle":
                    updateVehicleTiming(response);
                    break;
                case "location_outstation_check":
                    locationCheck(response);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A true status opens the date and time picker under request code 222, which continues to
     * TripDaysFrag in onActivityResult. A false status shows the server message in the
     * invalid-drop alert. Any other status does nothing.
     */
    public void locationCheck(String response) {
        try {
            JSONObject resObj = new JSONObject(response);
            JSONObject resData = resObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {
                DialogFragment dialog = new DateAndTimeDialog();
                dialog.setTargetFragment(HomeFrag.this, 222);
                dialog.show(getFragmentManager(), "Dialog");
            } else if (resData.getString("status").equals("false")) {
                showInvalidDropLocAlert(resData.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a true status with a non-empty result, both lists are rebuilt in step, each category
     * starting at "no cabs" until a timing reply updates it; the booking panel then slides up and
     * the retry row hides. A true status with an empty result changes nothing. A false status
     * shows the message and swaps the panel for the retry row.
     */
    private void setVechicleCatList(String response) {
        try {
            JSONObject resObj = new JSONObject(response);
            JSONObject resData = resObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {

                JSONArray jaCategory = resData.getJSONArray("result");
                if (jaCategory.length() > 0) {
                    al_cabCategory.clear();
                    al_backgroundDrawable.clear();
                    for (int i = 0; i < jaCategory.length(); i++) {
                        JSONObject index = jaCategory.getJSONObject(i);
                        VehicleCategoryBean bean = new VehicleCategoryBean();
                        // city_id, car_image, category and id are required, since getString throws
                        // and aborts the whole parse. Radius, city centre, seats and days are
                        // optional.
                        bean.setCity_id(index.getString("city_id"));
                        if (index.has("city_radius")) {
                            bean.setCity_radius(index.getString("city_radius"));
                        }
                        if (index.has("city_latitude")) {
                            bean.setCity_latitude(index.getString("city_latitude"));
                        }
                        if (index.has("city_longitude")) {
                            bean.setCity_longitude(index.getString("city_longitude"));
                        }
                        if (index.has("no_of_persons")) {
                            bean.setmNoOfPerson(index.getString("no_of_persons"));
                        }
                        bean.setDuration("no cabs");
                        bean.setCarImage(index.getString("car_image"));
                        bean.setCarCategory(index.getString("category"));
                        bean.setCarCategoryId(index.getString("id"));
                        if(index.has("days")){
                            bean.setOutStation(index.getJSONArray("days"));
                        }
                        try {
                            // Outline background is the unselected look; onItemClick changes the
                            // selected slot later.
                            al_backgroundDrawable.add(getActivity().getResources().getDrawable(R.drawable.circle_outline_black));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        al_cabCategory.add(bean);
                    }

                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    bookingLlyt.setVisibility(View.VISIBLE);
                    bookingLlyt.invalidate();
                    bookingLlyt.startAnimation(slideUpAnim);
                    LlytRetry.setVisibility(View.GONE);
                }

            } else if (resData.getString("status").equals("false")) {
                try {
                    CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setViewVisibilityStatus(bookingLlyt, View.GONE);
                LlytRetry.setVisibility(View.VISIBLE);
                LlytRetry.invalidate();
                LlytRetry.startAnimation(slideUpAnim);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setViewVisibilityStatus(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }


    /**
     * Redraws the nearby-vehicle markers and copies each category's arrival time from
     * vehicle_time_category_id. For each category, the inner loop stops at the first entry with
     * the same id; entries scanned before it set "no cabs", which the match then overwrites. For
     * example, categories A and B with times [{B, "4 min"}] end with A at "no cabs" and B at "4
     * min".
     */
    public void updateVehicleTiming(String response) {

        try {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {
                JSONArray jaVehicles = rootObj.getJSONArray("vehicles_near_by");
                upDateCabs(jaVehicles);
                JSONArray jaTime = rootObj.getJSONArray("vehicle_time_category_id");
                if (jaTime.length() > 0) {
                    for (int i = 0; i < al_cabCategory.size(); i++) {
                        for (int j = 0; j < jaTime.length(); j++) {
                            JSONObject index = jaTime.getJSONObject(j);
                            if (al_cabCategory.get(i).getCarCategoryId().equals(index.getString("vehicle_type_id"))) {
                                al_cabCategory.get(i).setDuration(index.getString("min_time_arrive"));
                                if (vehicleType.equals(index.getString("vehicle_type_id"))) {
                                    // cabArrivalTime follows the result for the currently selected
                                    // category, so sendBookingrequest sees the fresh value.
                                    cabArrivalTime = index.getString("min_time_arrive");
                                }
                                break;
                            } else {
                                al_cabCategory.get(i).setDuration("no cabs");
                                if (vehicleType.equals(al_cabCategory.get(i).getCarCategoryId())) {
                                    cabArrivalTime = "no cabs";
                                }
                            }
                        }
                    }

                } else {
                    // An empty timing array marks every category and the current selection as "no
                    // cabs".
                    for (int i = 0; i < al_cabCategory.size(); i++) {
                        al_cabCategory.get(i).setDuration("no cabs");
                    }
                    cabArrivalTime = "no cabs";
                }


                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (recyclerView != null) {
                    recyclerView.invalidate();
                }

                if (bookingLlyt != null) {
                    // A timing reply that arrives while the panel is hidden, with categories
                    // present, shows the panel and hides the retry row.
                    if (bookingLlyt.getVisibility() == View.GONE && al_cabCategory.size() > 0) {
                        LlytRetry.setVisibility(View.GONE);
                        bookingLlyt.setVisibility(View.VISIBLE);
                        bookingLlyt.invalidate();
                        bookingLlyt.startAnimation(slideUpAnim);
                    }
                }
            } else if (rootObj.getString("status").equals("false")) {
                CommonUtils.displayToastMsg(getActivity(), rootObj.getString("message"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears everything drawn on the map before adding one marker per nearby vehicle, so markers
     * do not pile up across refreshes. An entry missing lat, lng or vehicle_type_id is skipped.
     */
    private void upDateCabs(JSONArray ja_vehicles) {
        if(googleMap!=null){
            googleMap.clear();
        }

        if (ja_vehicles != null && ja_vehicles.length() > 0) {

            for (int i = 0; i < ja_vehicles.length(); i++) {
                try {
                    JSONObject index = ja_vehicles.getJSONObject(i);
                    createMarker(index.getDouble("lat"), index.getDouble("lng"), index.getString("vehicle_type_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //MarkersOn the Map
    protected void createMarker(double latitude, double longitude, String carType) {
        try {
            // Anchor 0.5/0.5 centres the car icon on the position. A null map throws, and the
            // exception is printed.
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker_32)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Results of dialogs started with setTargetFragment. 111 (LATER date) stores the date and goes
     * to confirmBooking. 222 (outstation date) stores it and adds TripDaysFrag with the bundle
     * from onItemClick. 1003 sets the active field's heart from arg_bundle_favourite_status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = data.getExtras();
        if (requestCode == 111) {
            // For example, DATE d and TIME t give "d t", which replaces pickup_date in bookingObj.
            pickUpDate = bundle.getString("DATE") + " " + bundle.getString("TIME");
            Log.e(TAG, "onActivityResult: PickUpDate Time" + pickUpTime);
            bookingObj.remove("pickup_date");
            try {
                bookingObj.put("pickup_date", pickUpDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            confirmBooking();
        } else if (requestCode == 222) {
            pickUpDate = bundle.getString("DATE") + " " + bundle.getString("TIME");
            Log.e(TAG, "onActivityResult: PickUpDate Time" + pickUpTime);
            if (bookingObj != null) {
                bookingObj.remove("pickup_date");
            }
            try {
                if (bookingObj != null) {
                    bookingObj.put("pickup_date", pickUpDate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // b is the bundle onItemClick created for the outstation category, so TripDaysFrag
            // gets both JSONDATA and BOOKING_DETAILS.
            b.putString("BOOKING_DETAILS", bookingObj.toString());
            TripDaysFrag frag = new TripDaysFrag(HomeFrag.this);
            b.putString("arg_bundle_city_id", getCityId());
            b.putString("arg_ride_type", rideType);
            frag.setArguments(b);
            ((MainActivity) getActivity()).addFragNoStack(frag, "TripDaysFrag");
        } else if (requestCode == 1003) {
            if (bundle != null) {
                isFavouriteLoc = bundle.getBoolean("arg_bundle_favourite_status");
                if (setAddressTv.equals(pickAddTv)) {
                    changeFabImgViewRes(imgFevouritePickLoc, isFavouriteLoc);
                } else if (setAddressTv.equals(dropAddTv)) {
                    changeFabImgViewRes(imgFevouriteDropLoc, isFavouriteLoc);
                }
            }

        }

    }


    @Override
    public void onConnected(Bundle bundle) {
        if (getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (!trackLat.equals("") && !trackLng.equals("")) {
                    if (mLastLocation != null) {
                        // The device fix is replaced by the saved point so a rebuilt screen
                        // reopens where the user left it; the same Location object is reused.
                        mLastLocation.setLatitude(Double.parseDouble(trackLat));
                        mLastLocation.setLongitude(Double.parseDouble(trackLng));
                    }
                }

                if (mLastLocation != null) {
                    changeMap(mLastLocation);
                } else {
                    try {

                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                try {
                    LocationRequest mLocationRequest = new LocationRequest();
                    mLocationRequest.setInterval(10000);
                    mLocationRequest.setFastestInterval(5000);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately when the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "onLocationChanged: Home FRAG location.getLatitude()" + location.getLatitude() + "And  " + location.getLongitude());
        try {

            if (sp.getPrefData("lat").equals("") && sp.getPrefData("lng").equals("")) {

                Log.e(TAG, "onLocationChanged: IF ***************************EMPTY LAT AND LNG");

                getVehicleCategory(location.getLatitude(), location.getLongitude());
                upDateCategoryList();
            } else if (mCategoryListTracker) {

                getVehicleCategory(location.getLatitude(), location.getLongitude());
                upDateCategoryList();
                mCategoryListTracker = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (location != null) {
                if (!trackLat.equals("") && !trackLng.equals("")) {
                    location.setLatitude(Double.parseDouble(trackLat));
                    location.setLongitude(Double.parseDouble(trackLng));
                }
            }

            changeMap(location);

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Builds a client for LocationServices with this fragment as both connection callback and
     * failure listener. onStart does the connecting.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // mGoogleApiClient is null when Play services were unavailable in init; the resulting
            // exception is caught and printed.
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        // Disconnects so location callbacks stop while the fragment is stopped; onStart
        // reconnects.
        super.onStop();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

    }


    /**
     * Centres the camera at zoom 18 with a 25 degree tilt and turns on the my-location layer and
     * button. The camera move then fires onCameraChange and so the geocoding. Without location
     * permission it does nothing, and if the map is not ready yet it only shows a toast.
     */
    private void changeMap(Location location) {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (googleMap != null) {
                googleMap.getUiSettings().setZoomControlsEnabled(false);


                LatLng latLong;

                latLong = new LatLng(location.getLatitude(), location.getLongitude());


                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLong).zoom(18f).tilt(25).build();


                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }


        }

    }

    @Override
    public void onMapReady(GoogleMap mMap) {

        Log.e(TAG, "onMapReady: ");
        googleMap = mMap;

        gestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // Zoom at most every 50 ms, in proportion to the change of the pinch span
                if (lastSpan == -1) {
                    // The first scale event of a gesture only records the span, so every zoom step
                    // compares two real measurements.
                    lastSpan = detector.getCurrentSpan();
                } else if (detector.getEventTime() - lastZoomTime >= 50) {
                    lastZoomTime = detector.getEventTime();

                    googleMap.animateCamera(CameraUpdateFactory.zoomBy(getZoomValue(detector.getCurrentSpan(), lastSpan)), 50, null);
                    lastSpan = detector.getCurrentSpan();
                }

                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Reset for each gesture so a new pinch never compares against the previous
                // pinch's span.
                lastSpan = -1;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                lastSpan = -1;
            }
        });


        //GESTURE FOR DOUBLE TAP
        gd = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //zoom in here
                disableScrolling();
                // Double tap first turns off the map's own gestures, then zooms in by half a level
                // over 18 ms. Gestures come back when dispatchTouchEvent sees all fingers up.
                googleMap.animateCamera(CameraUpdateFactory.zoomBy(.5f), 18, null);
                return true;
            }

        });


        mMap.setMinZoomPreference(8);
        mMap.setMaxZoomPreference(18);
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                Log.e(TAG, "onCameraChange: *************");

                // The centre becomes the pick-up point directly. The drop point follows the centre
                // only before the first geocode, while mTrackLatLng is null; after that,
                // AddressResultReceiver sets it.
                mCenterLatLong = cameraPosition.target;
                try {

                    Location mLocation = new Location("");
                    mLocation.setLatitude(mCenterLatLong.latitude);
                    mLocation.setLongitude(mCenterLatLong.longitude);

                    if (setAddressTv.equals(pickAddTv)) {
                        pickUp_lat = String.valueOf(mCenterLatLong.latitude);
                        pickUp_lng = String.valueOf(mCenterLatLong.longitude);
                    } else if (setAddressTv.equals(dropAddTv) && mTrackLatLng == null) {
                        Log.e(TAG, "onCameraChange: mTrackLatLng == null");
                        drop_lat = String.valueOf(mCenterLatLong.latitude);
                        Log.e(TAG, "onCameraChange: " + drop_lat);
                        drop_lng = String.valueOf(mCenterLatLong.longitude);
                        Log.e(TAG, "onCameraChange: " + drop_lng);

                    }


                    if (adapter != null) {
                        // Pushes the current pick-up and drop state and the selection to the
                        // adapter. isValidPicUpLoc and isValidDropLoc refresh their flags as they
                        // are called here.
                        adapter.getAddressDetails(isValidPicUpLoc(), isValidDropLoc(), pickUp_lat, pickUp_lng, pickUp_add, drop_lat, drop_lng, drop_add, vehicleType, cityId);
                    }

                    validateAddress();


                    // Geocodes on the first move, then only when the centre has left the last
                    // geocoded target.
                    if (mTrackLatLng == null) {
                        Log.e(TAG, "onCameraChange: mTrackLatLng == null");

                        startIntentService(mLocation);
                    }

                    if (mTrackLatLng != null && !mTrackLatLng.equals(mCenterLatLong)) {
                        Log.e(TAG, "onCameraChange: !mTrackLatLng.equals(mCenterLatLong)");
                        startIntentService(mLocation);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
    }


    /**
     * Zoom levels as the base-1.55 logarithm of the span ratio. A span growing from 100 to 155 px
     * gives +1 level, shrinking from 155 to 100 gives -1, and doubling gives about +1.58.
     */
    private float getZoomValue(float currentSpan, float lastSpan) {
        return (float) (Math.log(currentSpan / lastSpan) / Math.log(1.55d));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean defaultValue = true;
        try {
            if (mapLyt != null) {
                int[] pos = new int[2];
                mapLyt.getLocationOnScreen(pos);

                if (ev.getY() <= pos[1] + mapLyt.getHeight() && ev.getX() > pos[0]) {
                    gd.onTouchEvent(ev);
                }

            }


            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    fingers = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    fingers++;
                    break;
                case MotionEvent.ACTION_UP:
                    fingers = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    fingers--;
                    break;
            }

            // More than one finger disables map gestures at once, all fingers up re-enables them
            // after a short delay, and exactly one finger leaves them as they are.
            if (fingers > 1) {
                disableScrolling();
            } else if (fingers < 1) {
                enableScrolling();
            }

            if (fingers > 1) {
                return gestureDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Re-enables all map gestures 20 ms later, and only when scrolling is currently off. The delay
     * leaves room for disableScrolling to cancel it if a second finger lands first.
     */
    private void enableScrolling() {
        if (googleMap != null) {
            if (!googleMap.getUiSettings().isScrollGesturesEnabled()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                }, 20);


            }
        }
    }

    private void disableScrolling() {
        // Cancels any pending re-enable first, then turns every map gesture off if scrolling is
        // on.
        handler.removeCallbacksAndMessages(null);
        if (googleMap != null) {
            if (googleMap.getUiSettings().isScrollGesturesEnabled()) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);

            }
        }
    }


    public void startIntentService(Location mLocation) {

        // Records the current centre as the last geocoded target, then starts
        // FetchAddressIntentService with the location and the receiver. The answer arrives in
        // AddressResultReceiver.onReceiveResult.
        mTrackLatLng = mCenterLatLong;
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("RECEIVER", mResultReceiver);
        intent.putExtra("LOCATION_DATA_EXTRA", mLocation);
        getActivity().startService(intent);

    }

    @Override
    public void onItemClick(View v, int pos) {
        // The category with id "OUT" hides the NOW/LATER buttons, shows continue, and prepares the
        // TripDaysFrag bundle with its days array; any other category restores the buttons. The
        // chosen category's time, city and id become the booking selection.
        if (al_cabCategory.get(pos).getCarCategoryId().equals("OUT")) {
            rideSelectionLyt.setVisibility(View.GONE);
            continueTv.setVisibility(View.VISIBLE);
            b = new Bundle();
            b.putString("JSONDATA", al_cabCategory.get(pos).getOutStation().toString());
        } else {
            rideSelectionLyt.setVisibility(View.VISIBLE);
            continueTv.setVisibility(View.GONE);
        }


        cabArrivalTime = al_cabCategory.get(pos).getDuration();
        cityId = al_cabCategory.get(pos).getCity_id();
        vehicleType = al_cabCategory.get(pos).getCarCategoryId();
        for (int i = 0; i < al_cabCategory.size(); i++) {
            if (i == pos) {
                // Both drawables are reloaded for every slot on each tap, so only the tapped index
                // shows the filled circle after the adapter redraws.
                al_backgroundDrawable.set(i, getResources().getDrawable(R.drawable.circle_selected));
            } else {
                al_backgroundDrawable.set(i, getResources().getDrawable(R.drawable.circle_outline_black));
            }

        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {

    }

    @Override
    public void getParsedResponse(IAppModel appModel, int flag) {
        if (appModel != null) {
            if (flag == 14) {
                if (appModel instanceof FeverouiteLocBean) {
                    FeverouiteLocBean febLocBean = (FeverouiteLocBean) appModel;
                    if (febLocBean.ismStatus() && febLocBean.getmFevouriteLocDetailsList()!=null && febLocBean.getmFevouriteLocDetailsList().size()>0) {
                        mFavouriteList=febLocBean.getmFevouriteLocDetailsList();
                    } else {
                        if (!febLocBean.ismStatus()) {

                        }
                    }
                }
            }
        }
    }

    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        if (!isRemoving()) {
            if(mCtx!=null){
                ViewHolder.showDialog((Activity) mCtx, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkStatus.isNetwrokAvailable(mCtx)) {
                            makeGetFavLocApiCall();
                        } else {
                            if (!isRemoving()) {
                                showDialog(msg, whichApiCall);
                            }
                        }
                    }
                },14);
            }

        }
    }

    @Override
    public void showProgress() {
        // Both progress calls are skipped once the fragment is being removed.
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
        }
    }


    /**
     * Applies a geocoding result to the active field. That field's coordinates come from the
     * one-shot track values when they are set, which are then cleared, and otherwise from the
     * result. The heart icon is then matched against the favourites. A pending search address
     * replaces the geocoded text once before displayAddressOutput writes it.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Log.e(TAG, "onReceiveResult: ");
            mAddressOutput = resultData.getString("RESULT_DATA_KEY");
            latitude = resultData.getDouble("LOCATION_LATI");
            longitude = resultData.getDouble("LOCATION_LONGI");

            if (setAddressTv.equals(dropAddTv)) {
                Log.e(TAG, "onReceiveResult: Equal dropAddTv *******");
                if (!trackLat.equals("") && !trackLng.equals("")) {
                    Log.e(TAG, "onReceiveResult: trackLat***" + trackLat);
                    Log.e(TAG, "onReceiveResult: trackLng***" + trackLng);
                    // drop_lat keeps the saved value after trackLat is emptied on the next line.
                    drop_lat = new String(trackLat);
                    Log.e(TAG, "onReceiveResult: Drop Lat" + drop_lat);
                    trackLat = "";
                    drop_lng = new String(trackLng);
                    Log.e(TAG, "onReceiveResult: Drop Lng" + drop_lng);
                    trackLng = "";
                } else {
                    Log.e(TAG, "onReceiveResult: not equal******");
                    drop_lat = String.valueOf(latitude);
                    Log.e(TAG, "onReceiveResult: drop_lat" + drop_lat);
                    drop_lng = String.valueOf(longitude);
                    Log.e(TAG, "onReceiveResult: drop_lng" + drop_lng);
                }
                if (adapter != null) {
                    adapter.getDropLoc(drop_lat, drop_lng, mAddressOutput);
                }

                doCompareWithFavouriteLoc(drop_lat, drop_lng, imgFevouriteDropLoc);
            }
            // Pick-up follows the same one-shot rule. Only one of the two branches can match,
            // because setAddressTv is a single field.
            if (setAddressTv.equals(pickAddTv)) {
                if (!trackLat.equals("") && !trackLng.equals("")) {
                    pickUp_lat = trackLat;
                    trackLat = "";
                    pickUp_lng = trackLng;
                    trackLng = "";
                } else {
                    pickUp_lat = String.valueOf(latitude);
                    pickUp_lng = String.valueOf(longitude);
                }

                doCompareWithFavouriteLoc(pickUp_lat, pickUp_lng, imgFevouritePickLoc);
            }


            mAreaOutput = resultData.getString("LOCATION_DATA_AREA");
            mCityOutput = resultData.getString("LOCATION_DATA_CITY");
            mStreetOutput = resultData.getString("LOCATION_DATA_STREET");
            Log.e("info", mAddressOutput + "_" + latitude + "_" + longitude + "_" + mAddressOutput + "_" + mCityOutput + "_" + mStreetOutput);
            if (!addSearchRes.equals("")) {
                // The search text wins once and is then reset, so later camera moves show geocoded
                // text again.
                mAddressOutput = addSearchRes;
                addSearchRes = "";
            }
            displayAddressOutput();
        }
    }

    /**
     * Lights the heart when the point is within 20 m of any favourite, and clears it otherwise.
     * Favourites stored as "0.0" are skipped, and the loop stops at the first hit. With no
     * favourites loaded the heart is cleared. The flag is reset afterwards, so the next call
     * starts unset.
     */
    private void doCompareWithFavouriteLoc(String lat, String lng, ImageView imgFevourite) {


        if (mFavouriteList != null && mFavouriteList.size() > 0) {

            Location locSearchedLoc = getLocationThroughLatLng(lat, lng);
            Location locFavourite = new Location("");
            Log.e(TAG, "onReceiveResult: " + mFavouriteList.size());
            for (int i = 0; i < mFavouriteList.size(); i++) {
                FevouriteLocDetailsResponse febLocDeatailsRes = mFavouriteList.get(i);
                if (locFavourite != null && febLocDeatailsRes != null && !febLocDeatailsRes.getmLat().equals("0.0") && !febLocDeatailsRes.getmLng().equals("0.0")) {
                    locFavourite.setLatitude(Double.parseDouble(febLocDeatailsRes.getmLat()));
                    locFavourite.setLongitude(Double.parseDouble(febLocDeatailsRes.getmLng()));
                    Log.e(TAG, "onReceiveResult: distance in km" + getDistance(locSearchedLoc, locFavourite));
                    Log.e(TAG, "onReceiveResult: distnace in m ***" + getDistanceInMeter(locSearchedLoc, locFavourite));
                    // For example, distances of 35 m and then 12 m to two favourites stop the loop
                    // at the second and light the heart.
                    if (getDistanceInMeter(locSearchedLoc, locFavourite) <= FEVOURIT_DISTANCE_IN_M) {
                        isFavouriteLocTrackThroughDrag = true;
                        Log.e(TAG, "onReceiveResult: I m in break block" + isFavouriteLocTrackThroughDrag);
                        break;

                    }
                }
            }

            Log.e(TAG, "onReceiveResult: isFavourite  OUT OF LOOP***" + isFavouriteLocTrackThroughDrag);
        }
        changeFabImgViewRes(imgFevourite, isFavouriteLocTrackThroughDrag);
        isFavouriteLocTrackThroughDrag = false;

    }

    /**
     * change Fav Img View Res by using the boolean
     *
     * @param view FavViews
     */
    private void changeFabImgViewRes(ImageView view, boolean isFabLoc) {
        Log.e(TAG, "changeFabImgViewRes: " + isFabLoc);
        if (view != null) {
            if (isFabLoc) {
                view.setImageResource(R.drawable.ic_heart_selected_20);
            } else if (!isFabLoc) {
                view.setImageResource(R.drawable.ic_heart_de_selected_20);
            }
        }
    }


    /**
     * Get  the Distance Between the Two Location
     *
     * @param startLoc
     * @param endLoc
     * @return double distance in medter
     */
    private double getDistanceInMeter(Location startLoc, Location endLoc) {
        // Straight-line metres from Location.distanceTo. Returns 0 when either side is null, which
        // counts as within the favourite radius.
        if (startLoc != null && endLoc != null) {
            return startLoc.distanceTo(endLoc);
        }
        return 0;
    }

    /**
     * Get Location Object through Lat and Lng
     *
     * @param lat
     * @param lng
     * @return Location.
     */
    @NonNull
    private Location getLocationThroughLatLng(String lat, String lng) {
        // A coordinate string of exactly "0.0" leaves the location at its default 0,0. Other
        // strings must parse as doubles or the call throws.
        Location locSearchedLoc = new Location("");

        if (locSearchedLoc != null) {
            if (!lat.equals("0.0") && !lng.equals("0.0")) {
                locSearchedLoc.setLatitude(Double.parseDouble(lat));
                locSearchedLoc.setLongitude(Double.parseDouble(lng));
            }
        }
        return locSearchedLoc;
    }

    /**
     * Updates the address in the UI.
     */
    protected void displayAddressOutput() {

        // Falls back from the geocoded address to the street, then to area and city joined with no
        // separator, so "Park" and "Town" give "ParkTown". The text is shown only when non-empty,
        // but it is still stored as pickUp_add or drop_add for the active field, marking that
        // field valid. Exceptions are swallowed.
        if (!isNevigatedBack) {
            Log.e(TAG, "displayAddressOutput: If ************* ");
            try {
                if (TextUtils.isEmpty(mAddressOutput)) {
                    mAddressOutput = mStreetOutput;
                }
                if (TextUtils.isEmpty(mAddressOutput)) {
                    if (!TextUtils.isEmpty(mAreaOutput) && !TextUtils.isEmpty(mCityOutput)) {

                        mAddressOutput = mAreaOutput + mCityOutput;
                    }
                }
                Log.e(TAG, "setAddressTv: " + setAddressTv);
                if (!TextUtils.isEmpty(mAddressOutput)) {
                    setAddressTv.setText(mAddressOutput);
                }
                if (setAddressTv.equals(pickAddTv)) {
                    pickUp_add = mAddressOutput;
                    mIsValidPick = true;
                } else if (setAddressTv.equals(dropAddTv)) {
                    mIsValidDrop = true;
                    drop_add = mAddressOutput;
                }

            } catch (Exception e) {

            }
        } else {
            Log.e(TAG, "displayAddressOutput: Else ");

            if (pickAddTv != null && !TextUtils.isEmpty(mSavedPickUpAdrress)) {
                pickAddTv.setText(mSavedPickUpAdrress);
            }
            if (dropAddTv != null && !TextUtils.isEmpty(mSavedDropAdress)) {
                dropAddTv.setText(mSavedDropAdress);
            }


        }
    }


    private void findBugs(String errorMsg) {

        RequestParams params = new RequestParams();
        params.put("project_name", "DemoProject");
        params.put("log", errorMsg);
        WebServiceController wsctrl = new WebServiceController(getActivity(), HomeFrag.this);
        wsctrl.sendRequest("https://203.0.113.20/tracker/api/issue_log", params, 1);

    }


    private boolean isValidPicUpLoc() {
        // True only when pick-up is the active field and its text is non-empty; mIsValidPick is
        // updated as a side effect.
        if (setAddressTv != null && setAddressTv.equals(pickAddTv)) {
            if (!setAddressTv.getText().toString().isEmpty()) {
                mIsValidPick = true;
            } else {
                mIsValidPick = false;
            }
        } else {
            mIsValidPick = false;
        }
        return mIsValidPick;
    }

    private boolean isValidDropLoc() {
        // Same rule for the drop field, updating mIsValidDrop.
        if (setAddressTv != null && setAddressTv.equals(dropAddTv)) {
            if (!setAddressTv.getText().toString().isEmpty()) {
                mIsValidDrop = true;
            } else {
                mIsValidDrop = false;
            }
        } else {
            mIsValidDrop = false;
        }
        return mIsValidDrop;
    }


    @Override
    public void searchResult(Location mLoc, CustomTextView addressTv, String address, boolean isFabLoc) {
        Log.e(TAG, "searchResult: mLoc" + mLoc);
        setAddressTv = addressTv;
        addSearchRes = address;
        addSearchResultBackup = address;
        searchLoc = mLoc;
        validateAddress();
        if (setAddressTv.equals(pickAddTv)) {
            if ((getDistance(mLoc, getCityLoc()) > getCityRadius())) {
                Log.e(TAG, "searchResult: getVehicleCategory");
                Log.e(TAG, "searchResult: mLoc.getLatitude() " + mLoc.getLatitude());
                Log.e(TAG, "searchResult: mLoc.getLongitude()" + mLoc.getLongitude());
                getVehicleCategory(mLoc.getLatitude(), mLoc.getLongitude());
            }
        }
        if (setAddressTv.equals(pickAddTv)) {
            changeFabImgViewRes(imgFevouritePickLoc, isFabLoc);
        } else if (setAddressTv.equals(dropAddTv)) {
            changeFabImgViewRes(imgFevouriteDropLoc, isFabLoc);
        }
        changeMap(mLoc);
    }

    private void validateAddress() {
        // Marks the active field valid in the adapter while a search address is pending; otherwise
        // the adapter's state is left untouched.
        if (adapter != null) {
            if (setAddressTv.equals(dropAddTv) && !addSearchRes.isEmpty()) {
                adapter.checkValidDropLoc(true);
            }
            if (setAddressTv.equals(pickAddTv) && !addSearchRes.isEmpty()) {
                adapter.checkValidPicLoc(true);
            }
        }
    }

    private void varifyDropLocationForRideNow(Location mLoc) {

        // Alerts only when the drop field is active and the point lies beyond the city radius.
        // Otherwise nothing happens and the booking is not sent.
        if (setAddressTv.equals(dropAddTv) && (getDistance(mLoc, getCityLoc()) > getCityRadius())) {
            showInvalidDropLocAlert("Please choose a drop within city bounds");

        }
    }


    private void showInvalidDropLocAlert(String msg) {
        // The dialog gets the active field plus a title, message and button label, and is shown on
        // the activity's fragment manager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = new SystemDateTimeValidationDialog(setAddressTv);
        Bundle args = new Bundle();
        args.putString("arg_bundle_title", "Invalid drop!");
        args.putString("arg_bundle_msg", msg);
        args.putString("arg_bundle_action_btn_lebel", "CHANGE DROP LOCATION");
        fragment.setArguments(args);
        fragment.show(ft, "invalid_drop_loc_frag_tag");
    }

    private double getCityRadius() {
        double radius = 0;
        if (al_cabCategory != null && al_cabCategory.size() > 0) {
            // Radius in km from the first category only; 0 when there are no categories.
            radius = Double.parseDouble(al_cabCategory.get(0).getCity_radius());
            return radius;
        } else {
            return radius;
        }
    }

    private double getDistance(Location start, Location stop) {
        if (start != null && stop != null) {
            // Kilometres, so 2500 m returns 2.5. Returns 0 when either location is null.
            return (double) start.distanceTo(stop) / 1000;
        }
        return 0;
    }

    private Location getCityLoc() {
        Location loc = null;
        // City centre from the first category's latitude and longitude; null when there are no
        // categories.
        if (al_cabCategory != null && al_cabCategory.size() > 0) {
            loc = new Location("CityLocation");
            loc.setLatitude(Double.parseDouble(al_cabCategory.get(0).getCity_latitude()));
            loc.setLongitude(Double.parseDouble(al_cabCategory.get(0).getCity_longitude()));

            return loc;
        } else
            return loc;
    }


    private void getVehicleListForOtherThanCurrentLoc(Location mLoc) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("case_value", 14);
            obj.put("lat", mLoc.getLatitude());
            obj.put("lng", mLoc.getLongitude());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(obj.toString());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: HomeFrag");
        if (mAddressOutput != null) {
            addSearchRes = mAddressOutput;
            Log.e(TAG, "onDestroyView: mAddressOutput" + mAddressOutput);
        }
        trackLat = String.valueOf(latitude);
        Log.e(TAG, "onDestroyView: trackLat" + trackLat);
        trackLng = String.valueOf(longitude);
        Log.e(TAG, "onDestroyView: " + trackLng);

        if (upDateCatListHandler != null) {
            upDateCatListHandler.removeCallbacksAndMessages(null);
        }
        Log.e(TAG, "onDestroyView: Drop Address " + dropAddTv.getText().toString());
        Log.e(TAG, "onDestroyView: Pick Up Address " + pickAddTv.getText().toString());
        isNevigatedBack = true;

        if (pickAddTv != null && !TextUtils.isEmpty(pickAddTv.getText().toString())) {
            mSavedPickUpAdrress = pickAddTv.getText().toString();
        }

        if (dropAddTv != null && !TextUtils.isEmpty(dropAddTv.getText().toString())) {
            mSavedDropAdress = dropAddTv.getText().toString();
        }
    }


}
