package com.rendavan.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rendavan.customer.services.SocketBindedService;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, points the app at it and plays the phone's host: permissions, location, taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AppTest.HostGeocoder.class)
public abstract class AppTest {

    protected Server server;
    protected Application app;

    @Before
    public void startServer() {
        SpInstance.sp_instance = null;
        server = startServerAndDevice();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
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
        SocketBindedService socket = Robolectric.setupService(SocketBindedService.class);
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

    /** Runs the main looper until the condition holds; the server and the network threads answer meanwhile. */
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
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Creates and resumes the activity, and starts the services it started, as Android would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
        return activity;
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
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                ? shadowOf(dialog).getMessage().toString() : null;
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

    /** Runs the services the app started since, as Android would (launch does it for those its activity started). */
    protected static void startServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceType = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
    }

    /** The host's geocoder: every reverse lookup finds the address a test set with answerAddress (none by default). */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class HostGeocoder {
        static java.util.List<android.location.Address> addresses = new java.util.ArrayList<>();

        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new java.util.ArrayList<>(addresses);
        }
    }

    @Before
    public void resetGeocoderAndUptime() {
        HostGeocoder.addresses = new java.util.ArrayList<>();
        // The phone has been on a while: the app's double-tap guards compare SystemClock.elapsedRealtime() with 0.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(5));
    }

    /** What the host's geocoder answers from now on: one address of one line. */
    protected static void answerAddress(String line) {
        android.location.Address address = new android.location.Address(java.util.Locale.US);
        address.setAddressLine(0, line);
        HostGeocoder.addresses = new java.util.ArrayList<>(java.util.Collections.singletonList(address));
    }

    protected static final String DEVICE_ADDRESS = "12 Residency Road, Bengaluru 560025";

    /** Logs a new customer in with the device at the city centre and waits for a ready Home screen. */
    protected com.rendavan.customer.activities.MainActivity openHome() throws Exception {
        return openHome(12.9716, 77.5946);
    }

    /**
     * Logs a new customer in with the device at (lat, lng), whose address is DEVICE_ADDRESS, and waits until Home shows
     * that address, the categories and an ETA (a cab near).
     */
    protected com.rendavan.customer.activities.MainActivity openHome(double lat, double lng) throws Exception {
        answerAddress(DEVICE_ADDRESS);
        final com.rendavan.customer.activities.MainActivity main = logInAt(lat, lng);
        waitFor("Home with the pickup address and the cabs near",
                () -> text(main, R.id.pickAddTv).equals(DEVICE_ADDRESS) && categories(main).toString().contains(" min"));
        return main;
    }

    /** Logs a new customer (Ravi, +919811111111) in with the device at (lat, lng); returns the screen it opens. */
    protected com.rendavan.customer.activities.MainActivity logInAt(double lat, double lng) throws Exception {
        setLocation(lat, lng);
        server.addCustomer("Ravi", "ravi@example.com", "+919811111111", "pass1");
        Activity login = launch(com.rendavan.customer.activities.LoginActivity.class, new Intent(app, com.rendavan.customer.activities.LoginActivity.class));
        type(login, R.id.mobileEt, "9811111111");
        type(login, R.id.passwordEt, "pass1");
        click(login, R.id.loginButton);
        com.rendavan.customer.activities.MainActivity main = (com.rendavan.customer.activities.MainActivity) next(login);
        setLocation(lat, lng); // the GPS reports again, as it does every few seconds
        return main;
    }

    /** The category strip as the user reads it: "name ETA" per row. */
    protected static java.util.List<String> categories(Activity main) {
        android.support.v7.widget.RecyclerView strip = main.findViewById(R.id.recyclerView);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.cabTypeTv)).getText() + " " + ((TextView) row.findViewById(R.id.timeTv)).getText());
        }
        return rows;
    }

    /** The category row whose name is given. */
    protected static View category(Activity main, String name) {
        android.support.v7.widget.RecyclerView strip = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            if (((TextView) row.findViewById(R.id.cabTypeTv)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no category " + name + " in " + categories(main));
    }

    /** The map on Home. */
    protected static com.google.android.gms.maps.GoogleMap homeMap(com.rendavan.customer.activities.MainActivity main) {
        final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        android.support.v4.app.Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFrag");
        ((com.google.android.gms.maps.SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /**
     * Taps the pickup or drop address (R.id.pickAddTv / R.id.dropAddTv), types the query, picks the first place listed and
     * waits until the field shows it; returns the places that were listed.
     */
    protected static java.util.List<String> searchAddress(final Activity main, final int field, String query) throws Exception {
        click(main, field);
        android.support.v4.app.DialogFragment search = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Dialog");
        final android.widget.AutoCompleteTextView box = search.getDialog().findViewById(R.id.Locality);
        box.requestFocus();
        box.setText(query);
        waitFor("places for " + query, () -> box.getAdapter().getCount() > 0);
        box.showDropDown(); // Robolectric gives the dialog's window no focus, so the list would not drop down by itself
        java.util.List<String> places = new java.util.ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            places.add(box.getAdapter().getItem(i).toString());
        }
        final android.widget.ListView list = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitFor("the places listed", () -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        waitFor("the address " + places.get(0), () -> text(main, field).equals(places.get(0)));
        return places;
    }

}
