/*
 * Books rides now from the home screen and moves each one through the server's side of the ride,
 * checking what the app shows at every step. route picks the pickup and drop once cab times
 * appear. book confirms MINI at the 84.00 fare and returns the newest ride on the server, and
 * accept waits for the waiting screen after the server accepts. Server calls then drive arrival,
 * start, completion, moves, denial and cancels, and the tests read views, notifications, map
 * markers and toasts.
 */
package com.rendavan.customer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride now from the home screen: booking, the driver's steps, tracking, rating, payment, cancels and SOS. */
public class RideTest extends AppTest {

    /**
     * The first search results the app must offer for the pickup and drop queries; the drop is
     * also what the booked ride records.
     */
    static final String CUBBON = "Cubbon Park, Kasturba Road, Bengaluru, Karnataka 560001";
    static final String MG_ROAD = "MG Road Metro Station, Mahatma Gandhi Road, Bengaluru, Karnataka 560001";

    /** Logs in, waits for Home with its cabs near, picks pickup and drop. */
    MainActivity home() throws Exception {
        MainActivity main = openHome();
        route(main);
        return main;
    }

    /** Once the home screen has its cabs near: pickup and drop by search. */
    static void route(MainActivity main) throws Exception {
        // Each check moves the clock 20 ms so that Home's timers can load the cabs; a category
        // shows a time in " min" once its cabs are near.
        waitFor("cabs near", () -> {
            idle(20); // Home's timers run meanwhile
            return categories(main).toString().contains(" min");
        });
        assertEquals(CUBBON, searchAddress(main, R.id.pickAddTv, "Cubbon").get(0));
        assertEquals(MG_ROAD, searchAddress(main, R.id.dropAddTv, "MG Road").get(0));
    }

    /** MINI, Ride now, the estimate, the payment, Confirm: the driver search is on. Returns the ride. */
    Store.Ride book(MainActivity main, int payment) throws Exception {
        confirm(main, payment);
        waitFor("the driver search", () -> dialog(main, "DriverSearchDialog") != null);
        // The newest ride is last in the server's list, so a second booking in the same test gets
        // its own ride.
        return server.rides().get(server.rides().size() - 1);
    }

    /**
     * payment is the view id of the payment radio button, not a payment type value.
     */
    static void confirm(MainActivity main, int payment) {
        // The estimate for this route must read 84.00 before the payment is chosen.
        rideNow(main, " 84.00");
        click(main, payment);
        click(main, R.id.btnConfirm);
    }

    /** The driver accepts: the waiting screen. */
    void accept(MainActivity main, Store.Ride ride) {
        server.accept(ride.crn, null);
        waitFor("the waiting screen", () -> main.getVisibleFragment().equals("WaitingForDriverFrag"));
    }

    /** The notification with this id (the booking's is the driver's id, the arrival's the first running number). */
    static Notification notice(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric returns null for an id that has not been posted, and the waits on notices
        // rely on that.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void rideNowByCashFromBookingToRating() throws Exception {
        MainActivity main = home();
        Store.Ride ride = book(main, R.id.radio_cash);
        // An empty wallet shows as 0.
        assertEquals(" 0", text(main, R.id.txt_wallet));
        assertEquals(Store.SEARCHING, ride.status);
        assertEquals(MG_ROAD, ride.dropAddress);

        accept(main, ride);
        assertEquals("Ramesh Kumar", text(main, R.id.driverNameTv));
        assertEquals("Vehicle Model Name Maruti Suzuki Swift Dzire", text(main, R.id.carModelTv));
        assertEquals("Vehicle No KA 01 AB 4821", text(main, R.id.carnoTv));
        // The waiting screen shows only the last four characters of the CRN.
        assertEquals("CRN " + ride.crn.substring(ride.crn.length() - 4), text(main, R.id.crnTv));
        // The booking notification's custom layout is inflated so that its text views can be read;
        // 101 is the id used for this booking's notification.
        View confirmed = notice(101).contentView.apply(app, null);
        assertNotNull(notice(101).contentIntent);
        assertEquals("Ramesh Kumar", text(confirmed, R.id.txt_driver_name));
        assertEquals("CRN-" + ride.crn.substring(8), text(confirmed, R.id.txt_crn_no));
        main.onBackPressed(); // the booking screens are gone from the back stack
        // With the booking screens gone, Back from the waiting screen asks for a second press to
        // exit.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        GoogleMap map = map(main);
        // The route to the pickup is drawn as one line and two markers.
        waitFor("the route", () -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);

        server.arrived(ride.crn);
        waitFor("the arrival notice", () -> notice(1) != null);
        assertEquals("Ramesh Kumar has arrived at your pickup point", shadowOf(notice(1)).getContentText());

        server.startRide(ride.crn);
        waitFor("the ride started", () -> main.findViewById(R.id.btn_sos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.cancelBookingTv).getVisibility());

        server.complete(ride.crn);
        waitFor("the rating screen", () -> main.getVisibleFragment().equals("RatingFrag"));
        // Gives the rating screen time to fill its fare and payment views.
        idle(1000);
        assertEquals("\u20b984.00", text(main, R.id.totalCostTv));
        assertEquals("Cash", text(main, R.id.txt_amt_type));
        assertEquals("Amount you have to pay by cash: \u20b984.00", text(main, R.id.txt_cash_amt_paid));
        assertEquals(View.GONE, main.findViewById(R.id.txt_wallet_amt_paid).getVisibility());
        click(main, R.id.submitBtnTv);
        // Submitting with no stars is refused with a toast.
        assertEquals("Please give the rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) main.findViewById(R.id.ratingBar)).setRating(4);
        click(main, R.id.submitBtnTv);
        backHome(main, "Thank you for rating Ramesh Kumar");
        // The rating reaches the server as a string with one decimal.
        assertEquals("4.0", ride.rating);
        assertEquals(Store.COMPLETED, ride.status);
    }

    @Test
    public void walletPaysTheFareAndWalletShowsWhatIsLeft() throws Exception {
        MainActivity main = home();
        // Set after Home has loaded but before the booking, so the wallet view then shows 200.00.
        me.wallet = "200.00";
        Store.Ride ride = book(main, R.id.radio_wallet);
        assertEquals(" 200.00", text(main, R.id.txt_wallet));
        accept(main, ride);
        server.startRide(ride.crn);
        server.complete(ride.crn);
        waitFor("the rating screen", () -> main.getVisibleFragment().equals("RatingFrag"));
        idle(1000);
        assertEquals("Wallet", text(main, R.id.txt_amt_type));
        assertEquals("Amout paid by wallet: \u20b984.00", text(main, R.id.txt_wallet_amt_paid));
        assertEquals(View.GONE, main.findViewById(R.id.txt_cash_amt_paid).getVisibility());
        // 200.00 less the 84.00 fare leaves 116.00 on the server.
        assertEquals("116.00", me.wallet);

        drawer(main, R.id.nav_wallet);
        // The wallet screen loads the balance itself, so the balance is awaited.
        waitFor("the balance", () -> text(main, R.id.balanceInWallet).equals("Rs. 116.00"));
    }

    @Test
    public void anEmptyWalletCannotPay() throws Exception {
        MainActivity main = home();
        // Confirming with the wallet chosen and no balance is refused with a toast; the later
        // count of one ride shows that nothing was booked here.
        confirm(main, R.id.radio_wallet);
        assertEquals(" 0", text(main, R.id.txt_wallet));
        assertEquals("You don`t have wallet amount,Please select payment mode as cash!", ShadowToast.getTextOfLatestToast());
        idle(4000); // past Confirm's double-tap guard
        click(main, R.id.radio_cash);
        click(main, R.id.btnConfirm);
        waitFor("the driver search", () -> dialog(main, "DriverSearchDialog") != null);
        assertEquals(1, server.rides().size());
        // Only the cash booking reached the server, recorded with payment type 1.
        assertEquals(1, server.rides().get(0).paymentType);
    }

    @Test
    public void aBookingAnsweredWhileTheAppIsAwayShowsTheDriverSearchOnReturn() throws Exception {
        MainActivity main = home();
        rideNow(main, " 84.00");
        click(main, R.id.radio_cash);
        // Clicks, then leaves at once, so the server's answer arrives while the activity is
        // stopped with its state saved.
        main.findViewById(R.id.btnConfirm).performClick();
        controller.pause().stop().saveInstanceState(new Bundle()); // home pressed before the server's answer
        waitFor("the booking", () -> server.rides().size() == 1);
        idle(1000);
        // On return the app must still open the driver search that the answer asked for.
        controller.restart().resume();
        waitFor("the driver search", () -> dialog(main, "DriverSearchDialog") != null);
    }

    @Test
    public void aBookingConfirmWithoutACarNameStillFillsTheWaitingScreen() throws Exception {
        MainActivity main = home();
        Store.Ride ride = book(main, R.id.radio_cash);
        // A booking_confirm message is fed straight to the socket handler with no vehicle model
        // field; its coordinates come from the booked ride.
        main.socketresponse("{\"key\":\"booking_confirm\",\"response\":{\"status\":\"true\",\"message\":\"On the way\",\"crn\":\"" + ride.crn
                + "\",\"ride_type\":\"NOW\",\"driver_id\":\"101\",\"driver_name\":\"Ramesh Kumar\",\"driver_image\":\"\","
                + "\"driver_mobile\":\"+919845001101\",\"vehicle_no\":\"KA 01 AB 4821\",\"rating\":\"4.5\",\"pickup_cordinate\":\""
                + ride.pickupLat + "," + ride.pickupLng + "\",\"drop_cordinate\":\"" + ride.dropLat + "," + ride.dropLng
                + "\"}}"); // as the server sends it for a car with no name on record
        // idle(100) on each check lets the response handler and the map drawing run.
        waitFor("the rating and the route", () -> {
            idle(100);
            return text(main, R.id.ratingTv).equals("4.5") && map(main).getPolylines().size() == 1;
        });
        // With no model, the label is followed by an empty name.
        assertEquals("Vehicle Model Name ", text(main, R.id.carModelTv));
        assertNotNull(notice(101)); // the booking's notification
    }

    @Test
    public void trackShowsTheDriverMovingItsArrivalTimeAndSteps() throws Exception {
        MainActivity main = home();
        Store.Ride ride = book(main, R.id.radio_cash);
        accept(main, ride);
        click(main, R.id.trackTv);
        // The track screen fills in the driver's name once its data loads.
        waitFor("the driver", () -> main.getVisibleFragment().equals("TrackFragment") && text(main, R.id.nameTv).equals("Ramesh Kumar"));
        assertEquals("Vehicle No KA 01 AB 4821", text(main, R.id.vehicleNotv));
        GoogleMap map = map(main);
        // The car marker starts at the driver's position held by the server.
        waitFor("the car where the driver is", () -> car(map).getPosition().equals(new LatLng(12.9756, 77.5990)));
        // The arrival-time marker is the one at the pickup that is drawn from a bitmap.
        waitFor("the arrival time at the pickup", () -> map.getMarkers().stream().anyMatch(m -> m.getIcon().getBitmap() != null
                && m.getPosition().equals(new LatLng(ride.pickupLat, ride.pickupLng))));

        server.move(ride.crn, 12.9760, 77.5940, 90);
        // The clock moves 30 seconds so that the track screen's next position request runs.
        idle(30000); // the next position poll
        waitFor("the car moved", () -> car(map).getPosition().equals(new LatLng(12.9760, 77.5940)));

        server.arrived(ride.crn);
        // Arrival turns the first step red, and starting the ride gives the second step the
        // pick-step colour.
        waitFor("step 1", () -> color(main, R.id.step_1) == R.color.red);
        server.startRide(ride.crn);
        waitFor("step 2", () -> color(main, R.id.step_2) == R.color.colorPickStep);
    }

    @Test
    public void driverSearchEndsByCloseOrAfterItsTime() throws Exception {
        MainActivity main = home();
        Store.Ride first = book(main, R.id.radio_cash);
        // Closing the search dialog cancels the booking on the server.
        dialog(main, "DriverSearchDialog").getDialog().findViewById(R.id.closetv).performClick();
        backHome(main, "Your booking request has been cancelled");
        assertEquals(Store.CANCELLED, first.status);

        // Home is set up again before the second booking.
        route(main);
        Store.Ride second = book(main, R.id.radio_cash);
        TextView searching = dialog(main, "DriverSearchDialog").getDialog().findViewById(R.id.requestTv);
        // After 45 seconds without a driver the search ends: the dialog text changes to the
        // no-cabs message and the ride is cancelled.
        idle(45000);
        assertEquals(main.getString(R.string.cabsNotAvailable), searching.getText().toString());
        backHome(main, "No cabs are available right now. Please try again");
        assertEquals(Store.CANCELLED, second.status);
    }

    @Test
    public void bookedRideIsCancelledWithAReason() throws Exception {
        MainActivity main = home();
        Store.Ride ride = book(main, R.id.radio_cash);
        accept(main, ride);
        click(main, R.id.cancelBookingTv);
        ListView reasons = cancelReasons(main);
        // There are five reasons; the third, at position 2, is sent as reason id "3".
        assertEquals(5, reasons.getAdapter().getCount());
        assertEquals("Changed my mind", ((TextView) reasons.getAdapter().getView(2, null, reasons)).getText().toString());
        reasons.performItemClick(null, 2, 0);
        backHome(main, "Your ride " + ride.crn + " has been cancelled");
        assertEquals(Store.CUSTOMER_CANCELLED, ride.status);
        assertEquals("3", ride.cancelReasonId);
    }

    @Test
    public void driverDenialIsAcknowledged() throws Exception {
        MainActivity main = home();
        Store.Ride ride = book(main, R.id.radio_cash);
        accept(main, ride);
        server.deny(ride.crn);
        // The denial is shown as an AlertDialog, so the wait checks both its type and that it is
        // showing.
        waitFor("the denial", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Driver Denied to accept the booking kindly re book another cab. CRN " + ride.crn,
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        // Acknowledging the denial tells the server, which marks the ride acknowledged.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backHome(main, "Canceled Successfully");
        assertTrue(ride.acknowledged);
        assertEquals(Store.DRIVER_CANCELLED, ride.status);
    }

    @Test
    public void sosDuringTheRideTellsTheEmergencyContacts() throws Exception {
        MainActivity main = home();
        for (String[] c : new String[][]{{"Mom", "9845011111"}, {"Dad", "9845022222"}}) { // as the Emergency screen adds them
            // Each contact is posted as form fields to the server's API; setDoOutput makes the
            // request a POST.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                    + "/rendavan/api/add_emergency_contact").openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write(("customer_id=" + me.id + "&contact_person_name=" + c[0] + "&contact_no=" + c[1]).getBytes("UTF-8"));
            assertEquals(200, http.getResponseCode());
        }
        // Both contacts are stored before the ride, so SOS has two people to tell.
        assertEquals(2, server.contacts(me.id).size());
        Store.Ride ride = book(main, R.id.radio_cash);
        accept(main, ride);
        server.startRide(ride.crn);
        waitFor("the SOS button", () -> main.findViewById(R.id.btn_sos).getVisibility() == View.VISIBLE);
        click(main, R.id.btn_sos);
        waitFor("the alert sent", () -> "SOS sent to 2 emergency contacts".equals(ShadowToast.getTextOfLatestToast()));
    }

    static Marker car(GoogleMap map) {
        // The car is the marker whose icon is the car drawable; get() throws
        // NoSuchElementException when the map has no such marker.
        return map.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.ic_car_marker_32).findFirst().get();
    }

    /** The colour resource a view's background now has (of those the steps take). */
    static int color(Activity a, int id) {
        // The step backgrounds are GradientDrawables. Their colour is compared with the resolved
        // value of each step colour and mapped back to that resource id, with 0 returned for any
        // other colour.
        int shown = ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
        for (int c : new int[]{R.color.red, R.color.colorPickStep, R.color.colorGreyDrawerIcon})
            if (a.getColor(c) == shown) return c;
        return 0;
    }
}
