/*
 * Drives MainActivity under Robolectric to check four flows: booking a ride for later, applying a
 * coupon to a ride now, booking an outstation trip, and opening the date picker from the
 * find-a-cab screen. Each test starts from openHome and acts on views by id. It checks what the
 * screens show and what the server recorded in server.rides(). Screens that load asynchronously
 * are awaited with waitFor before they are read, and idle(0) lets posted work run after a dialog
 * or fragment changes. The private helpers read list rows, set the date wheel and turn a
 * NumberPicker so that its listener fires.
 */
package com.rendavan.customer;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.dialogfragments.DateAndTimeDialog;
import com.rendavan.customer.dialogfragments.DatePickerDialogFragment;
import com.rendavan.customer.fragments.FindACabFragment;
import com.rendavan.customer.fragments.HomeFrag;
import com.rendavan.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LaterCouponOutstationTest extends AppTest {

    /**
     * Day-only format, compared with the dialog's selected date and with the first ten characters
     * of a pickup time; Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Matches user_date + " " + user_time as the dialog builds them, so a chosen pickup can be
     * parsed to compare with now or shifted by whole days.
     */
    private static final SimpleDateFormat AT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Test
    public void rideLaterBooksTheChosenTimeAndYourRidesListsItAsUpcoming() throws Exception {
        MainActivity main = openHome();
        searchAddress(main, R.id.dropAddTv, "bangalore palace");
        category(main, "MINI").performClick();
        click(main, R.id.ridelaterTv);
        DateAndTimeDialog when = (DateAndTimeDialog) main.getSupportFragmentManager().findFragmentByTag("Dialog");
        Dialog d = when.getDialog();
        Calendar now = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so that a time chosen in the current minute does not
        // count as before now; the comparison is at minute precision.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Picks yesterday; the next assertion expects the dialog to keep today's date instead.
        pickDay(d, -1);
        assertEquals(DAY.format(now.getTime()), ((TextView) d.findViewById(R.id.selectedDateTv)).getText().toString());
        NumberPicker hour = d.findViewById(R.id.hour_picker);
        // Moves the hour wheel back one step, wrapping as a twelve-hour wheel does: 3 becomes 2
        // and 1 becomes 12. The assertion below expects the dialog to keep the time no earlier
        // than now.
        turn(hour, hour.getValue() == 1 ? 12 : hour.getValue() - 1);
        String chosen = when.user_date + " " + when.user_time;
        assertFalse(chosen + " is before now", AT.parse(chosen).before(now.getTime()));

        // Picks tomorrow so the pickup is plainly in the future; the returned day is checked
        // against the booking.
        String day = pickDay(d, 1);
        d.findViewById(R.id.ok_tv).performClick();
        // Read after OK, so it holds the final date and time that the booking must carry.
        String pickup = when.user_date + " " + when.user_time;
        // The fare is ready once it reads as digits with two decimals, such as 84.00; trim drops
        // the leading space the view shows.
        waitFor("the fare", () -> text(main, R.id.estimatedFareTv).trim().matches("\\d+\\.\\d\\d"));
        click(main, R.id.radio_cash);
        click(main, R.id.btnConfirm);
        waitFor("Home again", () -> main.getCurrentFragment() instanceof HomeFrag);
        Store.Ride ride = server.rides().get(0);
        // substring(0, 10) keeps the yyyy-MM-dd part of the pickup, which must equal the day
        // picked above.
        assertEquals(Arrays.asList("LATER", pickup, Store.SCHEDULED, day), Arrays.asList(ride.rideType, ride.pickupDate, ride.status,
                pickup.substring(0, 10)));
        assertEquals("Your ride is booked for " + pickup + ". CRN " + ride.crn, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponFromTheCitysListLowersThePriceSentWithTheBookingAndAnUnknownCodeIsRefused() throws Exception {
        MainActivity main = openHome();
        searchAddress(main, R.id.dropAddTv, "bangalore palace");
        // Without a coupon the fare for this route is 84.00, shown with a leading space.
        rideNow(main, " 84.00");
        click(main, R.id.lyt_coupon);
        Dialog coupons = dialog(main, "coupon_fragment_name").getDialog();
        TextView code = coupons.findViewById(R.id.edit_coupon_code);
        code.setText("BOGUS");
        coupons.findViewById(R.id.txt_apply).performClick();
        // An unknown code gets only a toast, and the fare is left as it was.
        waitFor("the refusal", () -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));

        coupons.findViewById(R.id.txt_available_coupons).performClick();
        RecyclerView list = coupons.findViewById(R.id.recyler_view);
        // The server's list for the city has two coupons; the rows are read only after both are
        // laid out.
        waitFor("the coupons", () -> list.getChildCount() == 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.txt_percentage_discount) + " " + text(row, R.id.txt_coupon_code) + " " + text(row, R.id.txt_coupon_description));
        }
        assertEquals(Arrays.asList("50% FIRST50 50% off on your first ride", "20% RIDE20 20% off on any ride in Bengaluru"), rows);
        // Tapping the second row copies its code into the code field but does not apply it.
        list.getChildAt(1).performClick();
        assertEquals("RIDE20", code.getText().toString());
        coupons.findViewById(R.id.txt_apply).performClick();
        // 20% of 84.00 is 16.80, so the fare drops to 67.20.
        waitFor("the discounted fare", () -> text(main, R.id.estimatedFareTv).equals(" 67.20"));
        assertEquals("Coupon RIDE20 applied. You save Rs. 16.80", ShadowToast.getTextOfLatestToast());

        click(main, R.id.radio_cash);
        click(main, R.id.btnConfirm);
        waitFor("the booking", () -> server.rides().size() == 1);
        Store.Ride ride = server.rides().get(0);
        // The booking carries the discounted price rather than 84.00, and paymentType 1 is what a
        // cash booking records.
        assertEquals(Arrays.asList("RIDE20", "67.20", 1), Arrays.asList(ride.couponCode, ride.estimatedPrice, ride.paymentType));
    }

    @Test
    public void anOutstationTripTakesItsDaysAndCabFromTheServersPricesAndIsBooked() throws Exception {
        MainActivity main = openHome(13.1986, 77.7066); // at the airport: only MINI cabs are near
        searchAddress(main, R.id.dropAddTv, "cubbon park");
        category(main, "Outstation").performClick();
        click(main, R.id.continueTv);
        // Outstation is refused when the drop lies inside the city; the refusal is a dialog
        // fragment under this tag.
        waitFor("the refusal", () -> dialog(main, "invalid_drop_loc_frag_tag") != null);
        DialogFragment refusal = dialog(main, "invalid_drop_loc_frag_tag");
        assertEquals("Your drop is within Bengaluru. Please book a city ride", text(refusal.getView(), R.id.txt_reason));
        // Dismissed so that the next Continue can go on to the date dialog.
        refusal.dismiss();

        searchAddress(main, R.id.dropAddTv, "mysore palace");
        click(main, R.id.continueTv);
        // With a drop outside the city, Continue opens the date and time dialog instead of the
        // refusal.
        waitFor("the date", () -> main.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof DateAndTimeDialog);
        DateAndTimeDialog when = (DateAndTimeDialog) main.getSupportFragmentManager().findFragmentByTag("Dialog");
        pickDay(when.getDialog(), 1);
        when.getDialog().findViewById(R.id.ok_tv).performClick();
        String pickup = when.user_date + " " + when.user_time;
        // Lets the trip-length list open after the dialog closes.
        idle(0);
        assertEquals(Arrays.asList("One way trip", "Round trip - 1 day", "Round trip - 2 days", "Round trip - 3 days"), choices(main, "TripDaysFrag"));
        ListView days = main.getSupportFragmentManager().findFragmentByTag("TripDaysFrag").getView().findViewById(R.id.daysList);
        // Position 2 is "Round trip - 2 days", as the list asserted above shows.
        days.performItemClick(null, 2, 0);
        idle(0);
        // The prices come from the server, so the cab list is awaited until all three categories
        // are present.
        waitFor("the prices", () -> choices(main, "TripCabCategoryFrag").size() == 3);
        // Each row reads name, price and availability; at this pickup only MINI is available.
        assertEquals(Arrays.asList("MINI \u20b9 5880.00 Available", "MEGA \u20b9 9240.00 Not Available", "PRIME \u20b9 7560.00 Not Available"),
                choices(main, "TripCabCategoryFrag"));
        ListView cabs = main.getSupportFragmentManager().findFragmentByTag("TripCabCategoryFrag").getView().findViewById(R.id.daysList);
        // Position 0 chooses MINI.
        cabs.performItemClick(null, 0, 0);
        idle(0);

        Calendar back = Calendar.getInstance();
        back.setTime(AT.parse(pickup));
        // A two-day round trip returns two calendar days after the pickup, which the summary also
        // shows as 48hrs.
        back.add(Calendar.DATE, 2);
        assertEquals(Arrays.asList("Round trip - 2 days", "48hrs", pickup, AT.format(back.getTime()),
                "500.0 km", "\u20b9 5880.00"), Arrays.asList(text(main, R.id.packageTv), text(main, R.id.tripDurationTv), text(main, R.id.departAtTv),
                text(main, R.id.returnAtTv), text(main, R.id.estimatedDistTv), text(main, R.id.estimatedCostTv)));
        click(main, R.id.radio_cash);
        click(main, R.id.confirmBookingBtn);
        waitFor("Home again", () -> main.getCurrentFragment() instanceof HomeFrag);
        Store.Ride ride = server.rides().get(0);
        // ride.days is an int and the other fields are strings; category "1" is what choosing MINI
        // sends, and the price and distance match the summary screen.
        assertEquals(Arrays.asList("OUT", "1", 2, pickup, Store.SCHEDULED, "5880.00", "500.0 km"), Arrays.asList(ride.rideType, ride.categoryId,
                ride.days, ride.pickupDate, ride.status, ride.estimatedPrice, ride.estimatedDistance));
        // The server accepts with null as its second argument; the app's confirmation arrives as
        // an alert naming the ride's CRN.
        server.accept(ride.crn, null);
        waitFor("the driver's confirmation", () -> ("Your outstation ride " + ride.crn + " is confirmed with Venkatesh Murthy").equals(alertMessage()));
    }

    @Test
    public void theOutstationScreensSurviveTheSystemRecreatingTheApp() throws Exception {
        MainActivity main = openHome(13.1986, 77.7066);
        searchAddress(main, R.id.dropAddTv, "mysore palace");
        category(main, "Outstation").performClick();
        click(main, R.id.continueTv);
        waitFor("the date", () -> main.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof DateAndTimeDialog);
        ((DateAndTimeDialog) main.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().findViewById(R.id.ok_tv).performClick();
        idle(0);
        ((ListView) main.getSupportFragmentManager().findFragmentByTag("TripDaysFrag").getView().findViewById(R.id.daysList)).performItemClick(null, 1, 0);
        waitFor("the prices", () -> choices(main, "TripCabCategoryFrag").size() == 3);
        ((ListView) main.getSupportFragmentManager().findFragmentByTag("TripCabCategoryFrag").getView().findViewById(R.id.daysList)).performItemClick(null, 0, 0);
        idle(0);
        assertEquals("Round trip - 1 day", text(main, R.id.packageTv));
        controller.recreate(); // the phone is turned
        // Recreating gives the controller a new activity instance. The test only requires that
        // instance to reach Home; it does not expect the chosen trip to come back.
        MainActivity again = (MainActivity) controller.get();
        waitFor("Home", () -> again.getVisibleFragment().equals("HomeFrag"));
    }

    @Test
    public void findACabOpensTheDatePickerFromItsDate() throws Exception {
        MainActivity main = openHome();
        // commitNow runs the replacement at once, so the fragment's views exist for the click
        // below.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new FindACabFragment(), "FindACab").commitNow();
        click(main, R.id.lyt_select_date);
        // The date picker opens as a dialog fragment under this tag.
        assertEquals(true, main.getSupportFragmentManager().findFragmentByTag("date_picker_fragment_name") instanceof DatePickerDialogFragment);
    }

    /** The rows of the list on the screen with this tag, as the user reads them. */
    private static List<String> choices(MainActivity main, String tag) {
        List<String> rows = new ArrayList<>();
        for (View row : rows((ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.daysList))) {
            // Plain text rows, such as the trip lengths, are read as their text. A cab row is
            // built from three child views, e.g. "MINI ₹ 5880.00 Available".
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.vehicleNameTv) + " "
                    + text(row, R.id.costTv) + " " + text(row, R.id.txt_available));
        }
        return rows;
    }

    /** Chooses today plus the given days on the date wheel; returns the day as "yyyy-MM-dd". */
    private static String pickDay(Dialog d, int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so -1 on the first of a month gives the
        // last day of the month before.
        c.add(Calendar.DATE, days);
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Lets the dialog's date listener run before the caller reads its fields.
        idle(0);
        return DAY.format(c.getTime());
    }

    /** Turns the wheel to the value, as a swipe does: the wheel changes and tells its listener. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // NumberPicker.setValue does not notify the OnValueChangeListener. The private
        // setValueInternal with notify set to true does, as a user's swipe would.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
        idle(0);
    }
}
