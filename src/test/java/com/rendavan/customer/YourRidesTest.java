/*
 * Robolectric tests of the Your rides screen, with rides booked by `OtherPhone`, a second
 * WebSocket client that books the way the app does. Server calls then move those rides into
 * completed, cancelled, upcoming and ongoing states. After logging in, the tests check the list
 * order and labels, the details screen of a completed ride, the details dialog of a cancelled
 * ride, cancelling an upcoming ride with a reason, and tracking an ongoing ride. The last test
 * checks that the cancel question is restored after the activity is recreated.
 */
package com.rendavan.customer;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.server.Store;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Your rides: the customer's rides from customer_History, their details, tracking and cancelling. */
public class YourRidesTest extends AppTest {

    /** The customer's other phone: books over the socket as the app does. */
    class OtherPhone extends WebSocketClient {
        /**
         * Every socket message ends up here, replies and server pushes alike; `ask` drains the
         * queue until it finds the reply it wants.
         */
        final BlockingQueue<JsonObject> replies = new LinkedBlockingQueue<>();

        OtherPhone() throws Exception {
            super(new URI("ws://127.0.0.1:" + server.getPort() + "/socket"));
            // This blocks until the handshake completes, so the first `send` in `ask` goes out on
            // an open socket.
            connectBlocking();
        }

        /** Sends a message and returns the response of the reply with this key (pushes in between are skipped). */
        JsonObject ask(String key, String json) throws Exception {
            send(json);
            JsonObject m;
            // Messages with other keys are dropped. If nothing arrives for 5 seconds, `poll`
            // returns null and the call throws, so a missing reply fails the test instead of
            // hanging.
            while (!(m = replies.poll(5, TimeUnit.SECONDS)).get("key").getAsString().equals(key)) { }
            return m.getAsJsonObject("response");
        }

        /** A MINI from Cubbon Park to MG Road, with the coupon code unless it is empty; returns the crn. */
        String book(String rideType, String date, String coupon) throws Exception {
            // An empty date books a ride now under "request_details"; any other date books under
            // "ride_later". The reply's `order_id` is the crn the tests look for.
            return ask(date.isEmpty() ? "request_details" : "ride_later", "{case_value:5,customer_id:'" + me.id
                    + "',vehicle_type:'1',ride_type:'" + rideType + "',pickup_date:'" + date + "',lat_start:'12.9763',"
                    + "lng_start:'77.5929',start_add:'Cubbon Park',lat_end:'12.9755',lng_end:'77.6068',end_add:'MG Road',payment_type:1,"
                    + "coupon_code:'" + coupon + "'}")
                    .get("order_id").getAsString();
        }

        /**
         * This runs on the socket's own thread; the blocking queue hands each message safely to
         * the test thread waiting in `ask`.
         */
        @Override public void onMessage(String m) { replies.add(new JsonParser().parse(m).getAsJsonObject()); }
        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** The rows of Your rides, as its adapter makes them. */
    private static List<View> rides(MainActivity main) {
        return rows((ListView) main.findViewById(R.id.listview));
    }

    @Before
    public void customer() {
        addMe("Ravi");
    }

    @Test
    public void noRidesShowTheEmptyView() throws Exception {
        MainActivity main = logIn();
        drawer(main, R.id.nav_myRides);
        // With no rides, the screen shows `noDataLlyt` instead of rows.
        waitFor("the empty list", () -> main.findViewById(R.id.noDataLlyt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void yourRidesListsDetailsTracksAndCancels() throws Exception {
        OtherPhone phone = new OtherPhone();
        String done = phone.book("NOW", "", "");
        // The first ride is accepted, started and completed, so it ends as Completed.
        server.accept(done, null);
        server.startRide(done);
        server.complete(done);
        // This ride is booked with coupon RIDE20 and then cancelled manually over the socket.
        String cancelled = phone.book("NOW", "", "RIDE20");
        phone.ask("job_canceled", "{case_value:16,crn:'" + cancelled + "',cancelation_type:'manual'}");
        // The pickup is 86400000 ms (24 hours) from now, with the seconds set to 00 by the
        // pattern.
        String later = phone.book("LATER",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)), "");
        String ongoing = phone.book("NOW", "", "");
        // This ride is accepted but never started, so the app offers TRACK for it.
        server.accept(ongoing, null);
        // The socket is closed before the app logs in; only the server state carries over.
        phone.close();

        MainActivity main = logIn();
        drawer(main, R.id.nav_myRides);
        waitFor("the rides", () -> rides(main).size() == 4);
        List<String> states = new ArrayList<>();
        for (View row : rides(main)) states.add(text(row, R.id.crnNumberTv) + " " + text(row, R.id.statusTv));
        // The list shows the rides in the reverse of their booking order, with the newest first.
        assertEquals(Arrays.asList("CRN " + ongoing + " TRACK", "CRN " + later + " Upcoming Ride",
                "CRN " + cancelled + " Cancelled", "CRN " + done + " Completed"), states);

        // Row 3 is the completed ride, which opens a separate details activity.
        rides(main).get(3).findViewById(R.id.rideLlyt).performClick();
        Activity details = next(main);
        assertEquals("CRN " + done, text(details, R.id.tv_crn));
        assertEquals("Ramesh Kumar", text(details, R.id.tv_name));
        // The shown fare is a base of 80.00 plus 4.00 tax, giving 84.00, paid in cash.
        assertEquals("\u20b980.00 \u20b94.00 \u20b984.00 1.5 KM 4 Min Cash \u20b984.00",
                String.join(" ", text(details, R.id.baseFareTv), text(details, R.id.taxTv), text(details, R.id.finalAmtTv),
                        text(details, R.id.tv_distance), text(details, R.id.tv_time), text(details, R.id.payTypeTv),
                        text(details, R.id.txt_amt_paid_by_cash)));
        assertEquals("Cubbon Park MG Road", text(details, R.id.pickAddTv) + " " + text(details, R.id.dropAddTv));
        Store.Ride ride = server.findRide(done);
        // The start time is shown exactly as stored, while the end time is reformatted into the
        // device locale's "d MMM yyyy h:mm:ss a".
        assertEquals(ride.startedOn, text(details, R.id.source_time));
        assertEquals(new SimpleDateFormat("d MMM yyyy h:mm:ss a", Locale.getDefault()).format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(ride.endedOn)), text(details, R.id.dest_time));

        // Row 2 is the cancelled ride; tapping it opens a dialog rather than an activity, and its
        // coupon discount shows 0.
        rides(main).get(2).findViewById(R.id.rideLlyt).performClick();
        idle(0);
        View dialog = dialog(main, "OUT_STATION_CUSTOMER_DETAILS_FRAGMENT").getView();
        assertEquals("Ride Details! Cubbon Park MG Road 84.00 0", String.join(" ", text(dialog, R.id.txt_header),
                text(dialog, R.id.txt_pickup_add_txt_val), text(dialog, R.id.txt_drop_val), text(dialog, R.id.txt_estimated_price),
                text(dialog, R.id.txt_coupon_dicount_val)));
        dialog.findViewById(R.id.btn_ok).performClick();

        rides(main).get(1).findViewById(R.id.cancelTv).performClick();
        idle(0);
        // The reason at position 3 is picked; choosing a reason is what sends the cancellation.
        cancelReasons(main).performItemClick(null, 3, 0);
        backHome(main, "Your ride " + later + " has been cancelled");
        // The cancellation reached the server, not only the screen.
        assertEquals(Store.CUSTOMER_CANCELLED, server.findRide(later).status);

        // Reopening the list fetches it again, and it still holds four rides, now with the
        // upcoming one cancelled.
        drawer(main, R.id.nav_myRides);
        waitFor("the rides", () -> rides(main).size() == 4);
        // Tapping TRACK on the ongoing ride moves the main screen to the `WaitingForDriver`
        // fragment.
        rides(main).get(0).findViewById(R.id.statusTv).performClick();
        waitFor("the ride", () -> main.getVisibleFragment().equals("WaitingForDriver"));
        idle(1000);
        assertEquals("Suresh Gowda", text(main, R.id.driverNameTv));
        // The ride is accepted but not started, so cancelling it is still offered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cancelBookingTv).getVisibility());
    }

    @Test
    public void theCancelQuestionOutlivesARotation() throws Exception {
        OtherPhone phone = new OtherPhone();
        phone.book("LATER", new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)), "");
        phone.close();
        MainActivity main = logIn();
        drawer(main, R.id.nav_myRides);
        waitFor("the ride", () -> rides(main).size() == 1);
        rides(main).get(0).findViewById(R.id.cancelTv).performClick();
        idle(0);
        // `recreate` destroys the activity and builds a new one, so the dialog must be found again
        // through `controller.get()`.
        controller.recreate(); // as a rotation does
        idle(0);
        assertNotNull(dialog((MainActivity) controller.get(), "Dialog"));
    }
}
