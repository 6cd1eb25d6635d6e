package com.rendavan.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.rendavan.customer.activities.LoginActivity;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.services.SocketBindedService;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.server.Server;
import com.rendavan.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, points the app at it and plays the phone's host: permissions, location, taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppTest.HostGeocoder.class)
public abstract class AppTest {

    protected static final String DEVICE_ADDRESS = "12 Residency Road, Bengaluru 560025";

    protected Server server;
    protected Application app;
    /** The customer the tests log in with (+919811111111, password pass1), once added. */
    protected Store.Customer me;
    /** The app's socket service of this test. */
    static SocketBindedService socket;
    /** The system's handle on the activity launched last: stops, starts and recreates it. */
    static ActivityController<? extends Activity> controller;

    @Before
    public void startServer() {
        SpInstance.sp_instance = null;
        HostGeocoder.addresses = new ArrayList<>();
        // The phone's clock shows today's date, as the app's own clock does (the framework reads the host's clock), and
        // the phone has been on a while: the app's double-tap guards compare SystemClock.elapsedRealtime() with 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        server = startServerAndDevice();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Closed first, so the frames of its closing are dropped instead of reaching the next test's main looper.
        socket.onDestroy();
        server.stop();
        System.clearProperty("standin.facebook.account");
        System.clearProperty("standin.twitter.account");
    }

    /** The server on a free port, the app pointed at it, location granted and set to the city centre. */
    static Server startServerAndDevice() {
        Server server = new Server(0);
        server.start();
        System.setProperty("rendavan.server", "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setLocation(12.9716, 77.5946);
        socket = Robolectric.setupService(SocketBindedService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketBindedService.class),
                socket.onBind(null));
        return server;
    }

    static void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds; the server, the network threads and started services answer meanwhile. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                startServices();
                Thread.sleep(20);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Creates and resumes the activity, and starts the services it started, as Android would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        T activity = started.get();
        startServices();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the services the app started since, as Android would. */
    protected static void startServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
    }

    /** Waits until the given activity starts another one, then opens that one. */
    protected static Activity next(final Activity from) throws Exception {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The message of the alert dialog showing now (progress dialogs aside). */
    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** The dialog fragment with this tag if its dialog shows, else null. */
    protected static DialogFragment dialog(FragmentActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list, as its adapter makes them (none while it has no adapter). */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    protected static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** The host's geocoder: every reverse lookup finds the address a test set with answerAddress (none by default). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses);
        }
    }

    /** What the host's geocoder answers from now on: one address of one line. */
    protected static void answerAddress(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        HostGeocoder.addresses = new ArrayList<>(Collections.singletonList(address));
    }

    /** Adds the customer the tests log in with under this name. */
    protected Store.Customer addMe(String name) {
        return me = server.addCustomer(name, "ravi@example.com", "+919811111111", "pass1");
    }

    /** The login screen with the phone and password typed and Login pressed. */
    protected Activity login(String phone, String password) throws Exception {
        Activity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.mobileEt, phone);
        type(login, R.id.passwordEt, password);
        click(login, R.id.loginButton);
        return login;
    }

    /** Logs the customer in (Ravi, added now unless the test added him); returns the screen it opens. */
    protected MainActivity logIn() throws Exception {
        if (me == null) {
            addMe("Ravi");
        }
        return (MainActivity) next(login("9811111111", "pass1"));
    }

    /** Logs the customer in with the device at (lat, lng); returns the screen it opens. */
    protected MainActivity logInAt(double lat, double lng) throws Exception {
        setLocation(lat, lng);
        MainActivity main = logIn();
        setLocation(lat, lng); // the GPS reports again, as it does every few seconds
        return main;
    }

    /** Logs a new customer in with the device at the city centre and waits for a ready Home screen. */
    protected MainActivity openHome() throws Exception {
        return openHome(12.9716, 77.5946);
    }

    /**
     * Logs a new customer in with the device at (lat, lng), whose address is DEVICE_ADDRESS, and waits until Home shows
     * that address, the categories and an ETA (a cab near).
     */
    protected MainActivity openHome(double lat, double lng) throws Exception {
        answerAddress(DEVICE_ADDRESS);
        final MainActivity main = logInAt(lat, lng);
        waitFor("Home with the pickup address and the cabs near",
                () -> text(main, R.id.pickAddTv).equals(DEVICE_ADDRESS) && categories(main).toString().contains(" min"));
        return main;
    }

    /** Opens the drawer's item. */
    protected static void drawer(MainActivity main, int menuItem) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(menuItem));
        ShadowLooper.idleMainLooper();
    }

    protected static View header(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** The category strip as the user reads it: "name ETA" per row. */
    protected static List<String> categories(Activity main) {
        RecyclerView strip = main.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            rows.add(text(strip.getChildAt(i), R.id.cabTypeTv) + " " + text(strip.getChildAt(i), R.id.timeTv));
        }
        return rows;
    }

    /** The category row whose name is given. */
    protected static View category(Activity main, String name) {
        RecyclerView strip = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (text(strip.getChildAt(i), R.id.cabTypeTv).equals(name)) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + name + " in " + categories(main));
    }

    /** MINI, Ride now: waits for the booking screen's estimate. */
    protected static void rideNow(MainActivity main, String estimate) {
        category(main, "MINI").performClick();
        click(main, R.id.rideNowTv);
        waitFor("the estimate", () -> text(main, R.id.estimatedFareTv).equals(estimate));
    }

    /** The map of the screen showing now. */
    protected static GoogleMap map(MainActivity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag(main.getVisibleFragment())
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /**
     * Taps the pickup or drop address (R.id.pickAddTv / R.id.dropAddTv), types the query, picks the first place listed and
     * waits until the field shows it; returns the places that were listed.
     */
    protected static List<String> searchAddress(final FragmentActivity main, final int field, String query) throws Exception {
        click(main, field);
        final AutoCompleteTextView box = dialog(main, "Dialog").getDialog().findViewById(R.id.Locality);
        box.requestFocus();
        box.setText(query);
        waitFor("places for " + query, () -> box.getAdapter().getCount() > 0);
        box.showDropDown(); // Robolectric gives the dialog's window no focus, so the list would not drop down by itself
        List<String> places = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            places.add(box.getAdapter().getItem(i).toString());
        }
        final ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitFor("the places listed", () -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        waitFor("the address " + places.get(0), () -> text(main, field).equals(places.get(0)));
        return places;
    }

    /** Yes to "cancel the ride?"; returns the list of reasons once the server's are in. */
    protected static ListView cancelReasons(MainActivity main) {
        dialog(main, "Dialog").getDialog().findViewById(R.id.yesTv).performClick();
        idle(0);
        ListView reasons = main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.listView);
        waitFor("the reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
        return reasons;
    }

    /** Waits for Home and the toast the app shows on the way. */
    protected static void backHome(MainActivity main, String toast) {
        waitFor("home", () -> main.getVisibleFragment().equals("HomeFrag") && toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
