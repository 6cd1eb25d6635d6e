/*
 * Hosts the customer screens in one fragment container under a navigation drawer, and binds to a
 * socket service through which server messages pass in both directions. Every incoming message
 * arrives in socketresponse, which switches on its "key" and may swap fragments, show dialogs or
 * notifications, or change stored ride data. Cases that end in break, and unknown keys, then hand
 * the raw text to dataParser, the fragment most recently placed by replaceFragment,
 * replaceFragmentNoStack or addFragNoStack. Outgoing messages go through the two
 * sendData_from_MainActivity methods, which send only while mBound is true. After
 * "socket_disconnected", a handler loop retries the connection every five seconds until
 * "socket_connected" arrives.
 */
package com.rendavan.customer.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.rendavan.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.rendavan.customer.R;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.BannerDialog;
import com.rendavan.customer.dialogfragments.DriverSearchDialog;
import com.rendavan.customer.fragments.AboutUsFragment;
import com.rendavan.customer.fragments.ContactUsFragment;
import com.rendavan.customer.fragments.EmergencyFragment;
import com.rendavan.customer.fragments.FAQFragment;
import com.rendavan.customer.fragments.HomeFrag;
import com.rendavan.customer.fragments.ProfileFrag;
import com.rendavan.customer.fragments.RatingFrag;
import com.rendavan.customer.fragments.TrackFragment;
import com.rendavan.customer.fragments.WaitingForDriverFrag;
import com.rendavan.customer.fragments.WalletFrag;
import com.rendavan.customer.fragments.YourRides;
import com.rendavan.customer.helpers.CustomTypefaceSpan;
import com.rendavan.customer.interfaces.DialogfragDataParser;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.SocketInterface;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.services.LocationService;
import com.rendavan.customer.services.SocketBindedService;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;
import com.rendavan.customer.utils.StoreData;
import com.rendavan.customer.utils.ViewHolder;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SocketInterface
        , WebInterface, NetworkChangeReceiver.NetworkStatusListener {
    /**
     * Log tag shared by most log calls in this activity.
     */
    private static String TAG = "Hello";
    DrawerLayout drawer;
    FragmentManager manager;
    StoreData sp;
    Toolbar toolbar;
    CustomTextView titleTv;
    private CustomTextView custnametv, custIdtv;
    private CircleImageView custImgIv;
    private SocketDataParser dataParser;
    private DialogfragDataParser dialogFragResPraser;
    /**
     * Created in initialRequirement and used only for the reconnect loop, so clearing all its
     * callbacks on logout or destroy stops that loop.
     */
    private Handler handler = null;
    /**
     * Milliseconds between reconnect attempts in startConnectionService.
     */
    private static final int INTERVAL = 5000;
    /**
     * Set to true by "socket_connected"; the reconnect runnable checks it on its next run and
     * stops re-posting itself.
     */
    private boolean handlerFlag = false;
    /**
     * 0 means no reconnect loop is running and 1 means one has started, so repeated
     * "socket_disconnected" messages do not start a second loop.
     */
    private int conectionFlag = 0;
    /**
     * Assigned in onServiceConnected; every use is guarded by mBound.
     */
    SocketBindedService mService;
    boolean mBound = false;
    /**
     * Request id handed to WebServiceController and matched in getResponse to recognise the
     * advertisement reply.
     */
    public static final int ADVERTISEMENT_FLAG = 121;

    //For Notification
    private int NOTIFICATION_ID = 1;
    /**
     * Extra key put on notification tap intents; onNewIntent looks for it to open the tracking
     * screen.
     */
    private static String INTENT_EXTRA_TRACK_FRAGMENT = "intent_extra_track_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the toolbar must exist before the drawer toggle uses it, and sp
        // plus the header views must exist before updateProfileDetails reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        manager = getSupportFragmentManager();

        initToolbar();
        initNavDrawer();

        initialRequirement();
        // Binding finishes asynchronously, so mService is not usable until mConnection reports the
        // connection.
        startBackgroundService();

        //updating Profile details on navigation heder
        updateProfileDetails();

        HomeFrag frag = new HomeFrag();
        // HomeFrag is placed without a back stack entry as the root screen, and it also becomes
        // the first dataParser.
        replaceFragmentNoStack(frag, "HomeFrag");
    }

    /**
     * The reply comes back through getResponse with ADVERTISEMENT_FLAG as the request flag.
     */
    private void makeAdvertisementApiCall() {
        if (URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/getAdvertisementList")) {
            WebServiceController controller = new WebServiceController(this, this);
            controller.getRequest("https://203.0.113.10/rendavan/api/getAdvertisementList", ADVERTISEMENT_FLAG);
        }
    }

    private void initNavDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is subclassed so the header is refreshed on every drawer open, which picks up
        // profile changes saved to preferences since the last open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateProfileDetails();
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //Menu Font change
        Menu navMenu = navigationView.getMenu();
        // Menu.size and getItem cover only top-level items, so items inside submenus keep the
        // default font.
        for (int i = 0; i < navMenu.size(); i++) {
            MenuItem item = navMenu.getItem(i);
            applyFontToMenuItem(item);
        }

        custImgIv = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.profilePicIv);
        custnametv = (CustomTextView) navigationView.getHeaderView(0).findViewById(R.id.userNameTv);
        custIdtv = (CustomTextView) navigationView.getHeaderView(0).findViewById(R.id.tvuserId);

        // Tapping the header opens the profile on the back stack, so Back returns to the previous
        // screen.
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment frag = new ProfileFrag();
                replaceFragment(frag, "ProfileFrag");
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Loads the typeface from assets on every call, once for each menu item. The span covers the
     * whole title, from 0 to its length.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Regular_0.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (CustomTextView) toolbar.findViewById(R.id.titleTv);

        setSupportActionBar(toolbar);
    }

    /**
     * Looks titleTv up again and does nothing if either the toolbar or the view is missing.
     */
    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            titleTv = (CustomTextView) toolbar.findViewById(R.id.titleTv);
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }
    }

    /**
     * When called from the home screen, the chosen screen is pushed onto the back stack so Back
     * returns home. From any other screen it replaces without stacking, so moving between drawer
     * screens does not pile up entries. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment frag = null;
        boolean homeFrag;
        String tag = "";


        // getVisibleFragment returns a single space when nothing is visible, so this comparison
        // just yields false in that case.
        if (getVisibleFragment().equals("HomeFrag")) {
            homeFrag = true;
        } else {
            homeFrag = false;
        }
        switch (id) {
            case R.id.nav_home:
                // Choosing home while home is already showing leaves frag null, so the drawer only
                // closes.
                if (!homeFrag) {
                    frag = new HomeFrag();
                    tag = "HomeFrag";
                }
                break;

            case R.id.nav_myRides:
                frag = new YourRides();
                tag = "YourRides";
                break;
            case R.id.nav_profile:
                frag = new ProfileFrag();
                tag = "ProfileFrag";
                break;
            case R.id.nav_wallet:
                frag = new WalletFrag();
                tag = "wallet_fragment_name";
                break;
            case R.id.nav_emergency_contact:
                frag = new EmergencyFragment();
                tag = "AddContactFragment";
                break;
            case R.id.nav_faq:
                frag = new FAQFragment();
                tag = "FAQ";
                break;
            case R.id.nav_abt_us:
                frag = new AboutUsFragment();
                tag = "AboutUs";
                break;
            case R.id.nav_contact_us:
                frag = new ContactUsFragment();
                tag = "ContactUs";
                break;
            case R.id.nav_logout:
                // Logout leaves frag null and only opens the confirmation dialog; the actual
                // teardown happens in its button handler.
                confirmLogout();
                break;

        }

        if (frag != null) {
            if (homeFrag) {
                replaceFragment(frag, tag);
            } else {
                replaceFragmentNoStack(frag, tag);
            }
        }

        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Every fragment passed here must implement SocketDataParser, or the cast throws
     * ClassCastException. The cast makes it the target for forwarded socket messages.
     * commitAllowingStateLoss lets the swap run even after the activity state was saved, for
     * example when a message arrives in the background, at the cost of the change being lost on
     * restore.
     */
    public void replaceFragment(Fragment f, String tag) {
        dataParser = (SocketDataParser) f;
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, f, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as replaceFragment but adds no back stack entry, so Back does not bring back the
     * replaced screen.
     */
    public void replaceFragmentNoStack(Fragment f, String tag) {
        dataParser = (SocketDataParser) f;
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, f, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds on top of the current content rather than replacing it, so the screen below stays
     * attached. It slides up on entry, and popping the back stack plays slide_out_down.
     */
    public void addFragNoStack(Fragment f, String tag) {
        dataParser = (SocketDataParser) f;
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.stay_still, R.anim.stay_still,
                R.anim.slide_out_down);
        ft.add(R.id.container, f, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void initialRequirement() {
        // Clears the shared static instance before getInstance(this) is called with this activity.
        SpInstance.sp_instance = null;
        handler = new Handler();

        sp = SpInstance.getInstance(this);

    }

    /**
     * BIND_AUTO_CREATE creates the socket service if needed, and the result arrives in
     * mConnection. LocationService is started rather than bound and is stopped in onDestroy.
     */
    public void startBackgroundService() {
        Intent intent = new Intent(this, SocketBindedService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        startService(new Intent(this, LocationService.class));
    }

    //This connectionService is run when mainAcitvity do not have connection with server
    public void startConnectionService() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handlerFlag) {
                    handler.removeCallbacks(this);
                    Log.e("ConnectionHandler", "stoped service");
                } else {
                    if (mBound) {
                        mService.connectWebSocket();
                        CommonUtils.displayToastMsg(MainActivity.this, "Connecting, Please wait...");
                    }
                    handler.postDelayed(this, INTERVAL);
                }
            }
        }, 0);
    }

    /**
     * The binder is cast to LocalBinder, which needs the service to run in the same process.
     * connect_to_port registers this activity as the SocketInterface that receives socketresponse
     * calls. onServiceDisconnected fires only when the connection is lost, not on unbindService,
     * which is why every teardown path resets mBound itself.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to the service, cast the IBinder and get the service instance
            SocketBindedService.LocalBinder binder = (SocketBindedService.LocalBinder) service;
            mService = binder.getService();
            mService.connect_to_port(MainActivity.this);
            mBound = true;

            Log.e("SERVICE_BOUNDED", "true");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            Log.e("SERVICE_BOUNDED", "false");
        }
    };

    /**
     * Only "WaitingForDriver" and "RatingFrag" create a new screen; any other tag just delays
     * delivery to the current parser. The one-second delay lets the new fragment attach before it
     * parses. dataParser is read when the runnable runs, so a parser swapped in during that second
     * receives the response.
     */
    private void callFragWithDelay(final String response, String fragTag) {
        Fragment frag = null;
        if (fragTag.equals("WaitingForDriver")) {
            frag = new WaitingForDriverFrag();
        } else if (fragTag.equals("RatingFrag")) {
            frag = new RatingFrag();
        }
        if (frag != null) {
            replaceFragmentNoStack(frag, fragTag);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: Response Main Activity  " + response);
                dataParser.parseResponse(response);

            }
        }, 1000);
    }

    /**
     * Returns whatever occupies the container, or null when it is empty.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads the image URL, name and customer id from preferences; empty preferences simply show
     * empty text.
     */
    private void updateProfileDetails() {

        LoadImage.imageLoader(custImgIv, sp.getPrefData("profileImg"));
        custnametv.setText(sp.getPrefData("name"));
        custIdtv.setText(sp.getPrefData("customer_id"));

    }

    //Every other class communicate to service through this method
    public void sendData_from_MainActivity_withProgress(String data) {

        if (mBound) {
            mService.sendDataToServer(data, SocketBindedService.FLAG_WITH_PROGRESS);
        }else{
            Log.e("connection","Connection not established");
        }
    }

    //Every other class communicate to service through this method
    public void sendData_from_MainActivity_with_outProgress(String data) {

        if (mBound) {
            mService.sendDataToServer(data, 0);
        }
    }

    /**
     * Cases that return are fully handled here. Cases that break, keys with no case, and a
     * JSONException such as a missing "key" all fall through to the final line, which forwards the
     * raw response to dataParser.
     */
    @Override
    public void socketresponse(String response) {
        Log.i(TAG, "socketresponse: " + response);
        try {
            JSONObject rootObj = new JSONObject(response);

            String key = rootObj.getString("key");
            switch (key) {

                case "socket_disconnected":
                    // Only the first disconnect notice starts the loop; the flag stays 1 until
                    // "socket_connected" resets it.
                    if (conectionFlag == 0) {
                        handlerFlag = false;
                        startConnectionService();
                        conectionFlag = 1;
                        Log.e("ConnectionHandler", "started service");
                    } else {
                        Log.e("ConnectionHandler", "Already started  connection service");
                    }

                    return;

                case "socket_connected":
                    // Stops the reconnect loop at its next run and allows a later disconnect to
                    // start a fresh one.
                    handlerFlag = true;
                    conectionFlag = 0;

                    // Both stored coordinates must be non-empty before the two category requests
                    // are sent; the message is then also forwarded to dataParser.
                    if (!sp.getPrefData("lat").equals("") &&
                            !sp.getPrefData("lng").equals("")
                            ) {

                        getVehicleCategory();
                        updateVehicleCategoryList();
                    } else {
                        Log.e(TAG, "socketresponse: MainActivity****lse seeeeeeeeeeeee********");
                    }
                    break;

                case "ongoing_ride":
                    JSONObject obj = rootObj.getJSONObject("response");
                    // status and started_ride are compared as strings. If the waiting screen is
                    // already visible, the case breaks and the current parser gets the message at
                    // once; otherwise the screen is created and fed after the delay.
                    if (obj.getString("status").equals("true")) {
                        if (obj.getString("started_ride").equals("0")) {
                            //When ride started is 0
                            String visibleFrag = getVisibleFragment();

                            if (!visibleFrag.equals("WaitingForDriver")) {
                                // Only a ride that has not started yet sets rideStatus to "1"
                                // here.
                                sp.setPrefData("rideStatus", "1");
                                callFragWithDelay(response, "WaitingForDriver");
                                return;
                            }

                        } else if (obj.getString("started_ride").equals("1")) {

                            String visibleFrag = getVisibleFragment();

                            if (!visibleFrag.equals("WaitingForDriver")) {
                                callFragWithDelay(response, "WaitingForDriver");
                                return;
                            }

                        }
                    }
                    break;

                case "cancel_request":
                    JSONObject cancelReq = rootObj.getJSONObject("response");
                    if (cancelReq.getString("status").equals("true")) {
                        // A dialog cannot be shown on a finishing activity, but the ride data
                        // below is cleared either way. The message is not forwarded.
                        if (!isFinishing()) {
                            acknowledgeCancelation(cancelReq.getString("crn"));
                        } else {
                            Log.e("ActivityFinishing", "true");
                        }

                        removeRideData();
                    }
                    return;

                case "acknowledged":
                    // This is the server's reply to the "acknowledged" message sent from
                    // acknowledgeCancelation's dialog.
                    JSONObject acknowledge = rootObj.getJSONObject("response");
                    if (acknowledge.getString("status").equals("true")) {
                        Toast.makeText(this, "Canceled Successfully", Toast.LENGTH_SHORT).show();
                    }
                    return;

                case "ride_canceled":
                    // rideStatus is reset before status is checked, so even a false status clears
                    // it. After break, dataParser is the new HomeFrag that navigation_to_home
                    // installed.
                    sp.setPrefData("rideStatus", "0");
                    JSONObject ride_canceled = rootObj.getJSONObject("response");
                    if (ride_canceled.getString("status").equals("true")) {
                        navigation_to_home(ride_canceled.getString("message"));
                        removeRideData();
                    }
                    break;
                case "estimated_ride_price":
                    Log.i(TAG, "socketresponse: " + response);

                    String visibleFrag = getVisibleFragment();

                    // When neither booking screen is visible, the price goes only to the rate card
                    // dialog, if one is open, and not to dataParser. When a booking screen is
                    // visible, the break forwards it to that screen's parser.
                    if (!visibleFrag.equals("OutstationBookingFrag") && !visibleFrag.equals("NormalBookingFrag")) {
                        Fragment dfragment = getSupportFragmentManager().findFragmentByTag("RATE_CARD_DIALOG");
                        if (dfragment != null) {
                            dialogFragResPraser = (DialogfragDataParser) dfragment;
                            dialogFragResPraser.dialogFragResPraser(response);
                        }
                        return;
                    }
                    break;

                case "job_canceled":
                    JSONObject job_canceled = rootObj.getJSONObject("response");
                    // Goes home, clears the ride and closes any open driver search dialog; the
                    // message is not forwarded.
                    if (job_canceled.getString("status").equals("true")) {
                        navigation_to_home(job_canceled.getString("message"));
                        removeRideData();
                        dismissDialog();
                    }

                    return;

                case "driver_reached":
                    JSONObject driver_reached = rootObj.getJSONObject("response");
                    // The crn is stored so that tapping the notification can open tracking in
                    // onNewIntent. substring(8) shows the CRN from its ninth character on; for
                    // example, a 12-character CRN shows its last four characters.
                    if (driver_reached.getString("status").equals("true") && !driver_reached.getString("crn").isEmpty()) {
                        sp.setPrefData("crn", driver_reached.getString("crn"));
                        sendNotification(this, NOTIFICATION_ID, driver_reached.getString("message"), driver_reached.getString("crn").substring(8));
                        NOTIFICATION_ID++;
                    }
                    break;


                case "booking_confirm":
                    JSONObject bookingConfirm = rootObj.getJSONObject("response");
                    // status is read as a boolean here, unlike the string comparisons in most
                    // other cases. For NOW and LATER rides, driver_id parsed as an int becomes the
                    // notification id and request code, so a later confirmation with the same
                    // driver replaces the earlier notification.
                    if (bookingConfirm.has("status") && bookingConfirm.getBoolean("status")) {

                        if (bookingConfirm.getString("ride_type").equals("NOW") || bookingConfirm.getString("ride_type").equals("LATER")) {
                            //notification
                            sendBookingConfirmNotification(this, Integer.parseInt(bookingConfirm.getString("driver_id")),
                                    bookingConfirm.getString("message"),
                                    bookingConfirm.getString("crn").substring(8)
                                    , bookingConfirm.getString("driver_name")
                                    , bookingConfirm.getString("driver_image")
                                    , bookingConfirm.getString("vehicle_no")
                                    , bookingConfirm.optString("car_name")
                            );

                            bookingConfirmation(rootObj.toString());
                        }
                    }

                    if (bookingConfirm.has("status") && bookingConfirm.getBoolean("status")) {

                        // Outstation rides read their crn from a nested "response" object inside
                        // this case's response, and show an alert instead of the waiting screen.
                        if (bookingConfirm.getString("ride_type").equals("OUT") && !isFinishing()) {
                            JSONObject resData = bookingConfirm.getJSONObject("response");
                            if (resData != null && resData.has("crn") && !TextUtils.isEmpty(resData.getString("crn"))
                            && sp != null){
                                sp.setPrefData("crn",resData.getString("crn"));
                            }

                            CommonUtils.showAlertDialog(this, bookingConfirm.getString("message"),
                                    "Ride Type :- Outstation");
                        }
                    }

                    break;

                case "ride_completed":
                    //Rating frag navigation
                    removeRideData();
                    JSONObject rating_request = rootObj.getJSONObject("response");
                    if (rating_request.getString("status").equals("true")) {
                        String visibleFrag1 = getVisibleFragment();

                        if (!visibleFrag1.equals("RatingFrag")) {
                            callFragWithDelay(response, "RatingFrag");
                            return;
                        }
                    }
                    break;

                case "rating_request":
                    //Rating frag navigation

                    JSONObject rating_req = rootObj.getJSONObject("response");
                    if (rating_req.getString("status").equals("true")) {

                        // Three paths: a current RatingFrag parses directly; a RatingFrag that
                        // exists but is not current falls through to the final forward; with none
                        // at all, one is created, installed and fed at once without the delay.
                        if (getCurrentFragment() != null && getCurrentFragment().getTag().equals("RatingFrag")) {
                            dataParser = (SocketDataParser) getCurrentFragment();
                            dataParser.parseResponse(response);
                            return;
                        }

                        else if (getSupportFragmentManager().findFragmentByTag("RatingFrag") != null) {
                            // rating screen already present, handled by the current parser below
                        } else {
                            Fragment dfragment = new RatingFrag();
                            replaceFragmentNoStack(dfragment, "RatingFrag");

                            dataParser = (SocketDataParser) dfragment;
                            dataParser.parseResponse(response);
                            return;
                        }
                    }
                    break;
                case "booking_failed":
                    JSONObject failed = rootObj.getJSONObject("response");
                    // Shown as a toast only, and not forwarded.
                    CommonUtils.displayToastMsg(MainActivity.this, failed.getString("message"));
                    return;

                case "request_rejected":
                    JSONObject reqRejectedJsonObj = rootObj.getJSONObject("response");

                    // When status is false or the activity is finishing, the break forwards the
                    // message instead.
                    if (reqRejectedJsonObj.has("status") && reqRejectedJsonObj.getBoolean("status")
                            && !isFinishing()) {
                        CommonUtils.showAlertDialog(this, reqRejectedJsonObj.getString("message"),
                                "Request Rejected.. ");
                        navigation_to_home("");
                        return;
                    }
                    break;

                case "emergency_message":
                    if (rootObj != null && rootObj.has("response")) {
                        JSONObject jsonObject = rootObj.getJSONObject("response");
                        if (jsonObject != null && jsonObject.has("status")
                                && jsonObject.has("message")) {
                            if (jsonObject.getBoolean("status")) {
                                CommonUtils.displayToastMsg(MainActivity.this, jsonObject.getString("message"));
                            }
                        }
                    }
                    break;

                case "category_list":
                    // Runs only when HomeFrag is the current container fragment; it then parses
                    // directly and returns. Otherwise the break forwards the list to whichever
                    // parser is current.
                    if (getCurrentFragment() != null && getCurrentFragment().getTag().equals("HomeFrag")) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("HomeFrag");
                        if (frag == null) {
                            callFragWithDelay(response, "HomeFrag");
                        } else {

                            dataParser = (SocketDataParser) frag;
                            dataParser.parseResponse(response);
                            return;
                        }
                    }
                    break;


                case "disconnect":
                    if (rootObj.has("response")) {
                        JSONObject objResOfDisconnet = rootObj.getJSONObject("response");
                        if (objResOfDisconnet != null && objResOfDisconnet.has("status")) {
                            // Only status false triggers the alert, and tapping OK takes the
                            // customer offline; the message is forwarded either way.
                            if (!objResOfDisconnet.getBoolean("status")) {
                                if (!isFinishing()) {
                                    ViewHolder.showAlertDialog(MainActivity.this, "Alert !", objResOfDisconnet.getString("message"), "OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            makeCustomerOffline();
                                        }
                                    });

                                }
                            }
                        }
                    }


                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached by every case that breaks, by unmatched keys and after a JSON parse failure.
        dataParser.parseResponse(response);
    }

    /**
     * Tears things down in order: the reconnect loop, the static preference instance, the socket
     * and binding, and finally the stored login. sp is still held in the field, so logout works
     * after the static is cleared.
     */
    private void makeCustomerOffline() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Log.e("OnLogout", "handler callback removed");
            } else {
                Log.e("OnLogout", "handler already removed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpInstance.sp_instance = null;
        if (mBound) {
            mService.disconnectSocket();
            unbindService(mConnection);
            mBound = false;
            Log.e("SOCKET_SERVICE", "UNBINDED");
        }
        sp.logout();
    }

    private void bookingConfirmation(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            // Sets the static cancelFlag on DriverSearchDialog before the status is checked.
            DriverSearchDialog.cancelFlag = 1;
            JSONObject resData = rootObj.getJSONObject("response");

            // status is compared as a string; getString returns "true" for a JSON boolean true as
            // well. Any value other than "true" or "false" does nothing.
            if (resData.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(MainActivity.this, resData.getString("message"));
                Bundle b = new Bundle();
                b.putString("RESPONSE", response);
                try {
                    // Clears every back stack entry so the waiting screen becomes the root. It is
                    // wrapped because popping can throw after the activity state is saved.
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The full confirmation message is passed in the arguments under "RESPONSE", and
                // the screen is placed under the tag "WaitingForDriverFrag".
                WaitingForDriverFrag frag = new WaitingForDriverFrag();
                frag.setArguments(b);
                replaceFragmentNoStack(frag, "WaitingForDriverFrag");
            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(MainActivity.this, resData.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so the user must tap Ok. That sends an "acknowledged" message
     * with case_value 12 and the crn, and the server's reply is handled under the "acknowledged"
     * key. It then resets rideStatus and rebuilds home as the only screen.
     */
    public void acknowledgeCancelation(final String crn) {
        //Acknowledged to Driver
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Ride Denied by Driver");
        builder1.setMessage("Driver Denied to accept the booking kindly re book another cab. CRN " + crn);
        builder1.setCancelable(false);
        builder1.setIcon(android.R.drawable.ic_dialog_alert);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("case_value", 12);
                            jsonObject.put("key","acknowledged");
                            jsonObject.put("crn", crn);
                            sendData_from_MainActivity_with_outProgress(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sp.setPrefData("rideStatus", "0");
                        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        HomeFrag frag = new HomeFrag();
                        replaceFragmentNoStack(frag, "HomeFrag");
                    }
                }
        );


        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * One RemoteViews layout serves as both the collapsed and expanded content. The driver image
     * is loaded synchronously with Universal Image Loader. If a URL is given but loading fails, no
     * image is set; if the URL is empty, the bundled placeholder is used instead.
     */
    private void sendBookingConfirmNotification(Context context, int code, String msg, String crn, String driverName, String driverImgUrl, String vehicleNo, String carName) {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.lyt_notification_confirm_booking);
        remoteViews.setTextViewText(R.id.txt_title, "RendaVan");
        remoteViews.setTextViewText(R.id.txt_msg, msg);
        remoteViews.setTextViewText(R.id.txt_vehcile_no, "Vehicle No -" + vehicleNo);
        remoteViews.setTextViewText(R.id.txt_car_name, "Vehicle Name -" + carName);
        remoteViews.setTextViewText(R.id.txt_driver_name, driverName);
        remoteViews.setTextViewText(R.id.txt_crn_no, "CRN-" + crn);

        if (driverImgUrl != null && !driverImgUrl.isEmpty()) {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(driverImgUrl);

            if (bitmap != null) {
                bitmap = CommonUtils.getCircleBitmap(bitmap);
                setNotificationProfilePic(remoteViews, bitmap);
            }

        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy_user);
            setNotificationProfilePic(remoteViews, bitmap);
        }

        NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.bike_icon);
        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews);
        builder.setDefaults(Notification.DEFAULT_ALL);


        int notificationFlags = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra(INTENT_EXTRA_TRACK_FRAGMENT, "trackFragment");
        // CLEAR_TOP with SINGLE_TOP reuses the running instance, so a tap arrives in onNewIntent
        // rather than starting a new activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // code as the request code keeps PendingIntents apart per notification. CANCEL_CURRENT
        // replaces an earlier one with the same code, and ONE_SHOT makes it usable once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, code, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(code, builder.build());
    }

    private void setNotificationProfilePic(RemoteViews remoteViews, Bitmap bitmap) {
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.img_driver_profile, bitmap);
        }
    }

    /**
     * A plain-text version of the notification above, with the same tap behaviour that opens
     * tracking through onNewIntent.
     */
    private void sendNotification(Context context, int code, String msg, String crn) {
        NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle("Rendavan");
        builder.setSmallIcon(R.drawable.bike_icon);
        builder.setContentText(msg);
        builder.setSubText("CRN is:-" + crn);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_ALL);

        int notificationFlags = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra(INTENT_EXTRA_TRACK_FRAGMENT, "trackFragment");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, code, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(code, builder.build());

    }

    /**
     * Empty strings mark that no ride is active; onNewIntent treats an empty crn as nothing to
     * track. rideStatus is not changed here.
     */
    public void removeRideData() {
        sp.setPrefData("driverId", "");
        sp.setPrefData("driverImg", "");
        sp.setPrefData("crn", "");
    }

    /**
     * Sends case_value 14 with the stored coordinates. If a put fails, the partly filled object is
     * still sent.
     */
    private void getVehicleCategory() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 14);
            obj.put("lat", sp.getPrefData("lat"));
            obj.put("lng", sp.getPrefData("lng"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData_from_MainActivity_withProgress(obj.toString());
    }

    /**
     * Sends case_value 4 with the customer id and stored coordinates, also with progress.
     */
    private void updateVehicleCategoryList() {
        JSONObject obj_update_cat = new JSONObject();
        try {
            obj_update_cat.put("case_value", 4);
            obj_update_cat.put("customer_id", sp.getPrefData("customer_id"));
            obj_update_cat.put("lat", sp.getPrefData("lat"));
            obj_update_cat.put("lng", sp.getPrefData("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData_from_MainActivity_withProgress(obj_update_cat.toString());
    }

    @Override
    protected void onDestroy() {
        // Performs the same socket and binding teardown as logout, but leaves the stored login
        // intact.
        super.onDestroy();
        stopService(new Intent(this, LocationService.class));
        SpInstance.sp_instance = null;
        handler.removeCallbacksAndMessages(null);
        if (mBound) {
            mService.disconnectSocket();
            unbindService(mConnection);
            mBound = false;
            Log.e("SOCKET_SERVICE", "UNBINDED");
        }

    }

    /**
     * Every touch is passed to HomeFrag whenever the manager still finds it by tag, even when it
     * is not visible. The normal dispatch still runs afterwards, so HomeFrag only observes the
     * event. A fragment tagged "HomeFrag" must be a HomeFrag, or the cast throws.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        HomeFrag myFragment = (HomeFrag) getSupportFragmentManager()
                .findFragmentByTag("HomeFrag");
        if (myFragment != null) {

            myFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The button labelled Cancel is the positive button and only dismisses. The one labelled Ok is
     * the negative button and carries out logout.
     */
    private void confirmLogout() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Alert");
        builder1.setMessage("Are you sure you want to Logout");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //clear sharepref(remove login)
                        try {
                            // Same teardown as makeCustomerOffline, plus signing out of Facebook,
                            // only when a token exists, and of Firebase before the stored login is
                            // cleared.
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                Log.e("OnLogout", "handler callback removed");
                            } else {
                                Log.e("OnLogout", "handler already removed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SpInstance.sp_instance = null;

                        if (mBound) {
                            mService.disconnectSocket();
                            unbindService(mConnection);
                            mBound = false;
                            Log.e("SOCKET_SERVICE", "UNBINDED");
                        }

                        Log.e(TAG, "onClick: Loguout" + (AccessToken.getCurrentAccessToken() != null));
                        if (AccessToken.getCurrentAccessToken() != null) {
                            Log.e(TAG, "onClick: Fb******MainActivyt");
                            LoginManager.getInstance().logOut();
                        }

                        if (FirebaseAuth.getInstance() != null) {
                            Log.e(TAG, "onClick: twitter logout mainactivity***");
                            FirebaseAuth.getInstance().signOut();
                        }

                        sp.logout();
                    }
                });


        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Returns the tag of the first visible fragment in the manager's list, or a single space when
     * none is visible, so callers can call equals on the result. With a screen added on top
     * through addFragNoStack, both may be visible, and the earlier one in the list wins.
     */
    public String getVisibleFragment() {
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            Iterator<Fragment> iterator = fragments.iterator();
            while (iterator.hasNext()) {
                Fragment fragment = iterator.next();
                if (fragment != null && fragment.isVisible())
                    return fragment.getTag();
            }
        }
        return " ";
    }

    /**
     * Becomes true after the first Back press on an empty back stack and is reset 3500 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        // Any back stack entry is popped first, one per press; the exit check applies only at the
        // root screen.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {

            // For example, a press at 0 s shows the toast and a press at 2 s exits. A press at 4 s
            // finds the flag reset and shows the toast again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3500);
            }
        }
    }

    /**
     * Clears the whole back stack, ignoring the exception thrown after the state is saved, then
     * makes a new HomeFrag the root and toasts msg.
     */
    public void navigation_to_home(String msg) {

        try {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
        }

        HomeFrag frag = new HomeFrag();
        replaceFragmentNoStack(frag, "HomeFrag");
        CommonUtils.displayToastMsg(MainActivity.this, msg);

    }

    /**
     * Pops every entry back to the root screen in one call.
     */
    public void popbackStack() {
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Acts only when a fragment tagged "DriverSearchDialog" exists and is showing as a dialog;
     * errors from dismissing are logged.
     */
    public void dismissDialog() {
        Fragment dfragment = getSupportFragmentManager().findFragmentByTag("DriverSearchDialog");
        if (dfragment != null) {
            DialogFragment dialogFragment = (DialogFragment) dfragment;
            if (dialogFragment.getShowsDialog()) {
                try {
                    dialogFragment.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reached when a notification tap reuses this instance. An existing TrackFragment is
        // reused by tag if one exists; otherwise a new one is created.
        if (intent.hasExtra(INTENT_EXTRA_TRACK_FRAGMENT) && getVisibleFragment() != null && !getVisibleFragment().equals("TrackFragment")) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag("TrackFragment");

            if (frag == null) {
                frag = new TrackFragment();
            }
            if (frag != null) {

                JSONObject data = new JSONObject();
                try {
                    data.put("case_value", 24);
                    data.put("crn", sp.getPrefData("crn"));
                    // With no stored crn, the method returns before switching screens or sending
                    // anything. Otherwise tracking is pushed onto the back stack and a case_value
                    // 24 request with the crn follows.
                    if (TextUtils.isEmpty(sp.getPrefData("crn"))) {
                        Log.e("Notification", sp.getPrefData("crn") + " true");
                        return;
                    } else {
                        Log.e("Notification", sp.getPrefData("crn") + " false");
                        replaceFragment(frag, "TrackFragment");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendData_from_MainActivity_withProgress(data.toString());
            }
        }
    }

    /**
     * Handles only the advertisement reply. Each array entry writes the same three keys, so later
     * entries overwrite earlier ones. For example, entries titled A and B leave the title B, while
     * a field missing from the last entry keeps the earlier value. Nothing is shown when status is
     * false or the array is empty.
     */
    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        Log.e(TAG, "getResponse:MainActivity " + response);
        if (response != null && requestFlag == ADVERTISEMENT_FLAG) {
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj.has("status") && jsonObj.getBoolean("status")) {
                if (jsonObj.has("response")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("response");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Bundle args = new Bundle();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject resJsonObj = jsonArray.getJSONObject(i);

                            if (resJsonObj != null) {
                                if (resJsonObj.has("title")) {
                                    String title = resJsonObj.getString("title");
                                    args.putString("BANNER_TITLE", title);
                                }
                                if (resJsonObj.has("description")) {
                                    String des = resJsonObj.getString("description");
                                    args.putString("BANNER_DESCRIPTION", des);
                                }
                                if (resJsonObj.has("image")) {
                                    String imgUrl = resJsonObj.getString("image");
                                    args.putString("BANNER_IMAGE", imgUrl);
                                }
                            }
                        }

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        DialogFragment fragment = new BannerDialog();
                        fragment.setArguments(args);
                        fragment.show(ft, "BANNER_DIALOG");
                    }
                }
            }
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Leaves the handling of the HTTP status code to CommonUtils.
        CommonUtils.serverErrorDisplay(statusCode, this);
    }

    /**
     * Only logs the change; reconnection is driven by the socket's own "socket_disconnected"
     * message, not by this callback.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e(TAG, "onNetworkConnectionChanged: " + isConnected);
        if (!isConnected) {
            Log.e(TAG, "onNetworkConnectionChanged:MAIN Activity ");

        }
    }
}
