/*
 * Checks the home screen of a logged-in MainActivity under Robolectric: the pickup address, cab
 * categories and map markers, the SOS call, out-of-area handling, address search, favourites and
 * the rate card. Each test opens home, acts on views, then uses waitFor where the app is waiting
 * on the server. saveFavourite, favouriteRow and snackbar wrap steps several tests repeat.
 * saveFavourite returns the answering dialog's title and dismisses that dialog only on success, so
 * a caller can still read a refusal.
 */
package com.rendavan.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsThePickupAddressTheCategoriesAndTheCabsNearTheDevice() throws Exception {
        MainActivity main = openHome();
        assertEquals(DEVICE_ADDRESS, text(main, R.id.pickAddTv));
        // At the default device location four categories are listed with their ETAs, and the map
        // carries five markers.
        assertEquals("[MINI 2 min, MEGA 3 min, PRIME 4 min, Outstation 2 min]", categories(main).toString());
        assertEquals(5, map(main).getMarkers().size());
    }

    @Test
    public void sosAsksForTheCallPermissionItLacksThenCallsTheHelpline() throws Exception {
        MainActivity main = openHome();
        // The permission is denied only after home is open, so the SOS tap is what triggers the
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.btn_sos);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the request is answered as granted, the app places an ACTION_CALL to the helpline
        // number.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:5550100100"), Arrays.asList(call.getAction(), call.getDataString()));
    }

    @Test
    public void aPickupOutsideTheCityShowsTheServersMessageAndRetry() throws Exception {
        // The server treats this location as outside its service area, so no categories load and
        // the retry bar appears.
        MainActivity main = logInAt(13.0827, 80.2707);
        View retry = main.findViewById(R.id.LlytRetry);
        waitFor("the retry bar", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Service is not available in this area", ShadowToast.getTextOfLatestToast());
        assertEquals(0, categories(main).size());
        // Moving the device back into the area does not reload by itself. The retry tap does, and
        // then four categories appear and the bar hides.
        setLocation(12.9716, 77.5946);
        idle(0);
        click(main, R.id.retryTv);
        waitFor("the categories", () -> categories(main).size() == 4 && retry.getVisibility() == View.GONE);

        // Reset so the assertion below sees a toast caused by the searched pickup, not the earlier
        // one.
        ShadowToast.reset();
        searchAddress(main, R.id.pickAddTv, "mysore palace");
        waitFor("the retry bar again", () -> retry.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.bookingLlyt).getVisibility() == View.GONE);
        assertEquals("Service is not available in this area", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryWithNoCabNearRefusesRideNowAndNoRateCardWithoutADrop() throws Exception {
        MainActivity main = openHome(13.1986, 77.7066);
        // At this location only MINI and Outstation have a cab near.
        assertEquals("[MINI 1 min, MEGA no cabs, PRIME no cabs, Outstation 1 min]", categories(main).toString());
        category(main, "MEGA").performClick();
        // Ride Now on a category with no cab shows a snackbar and opens no booking fragment.
        click(main, R.id.rideNowTv);
        assertEquals("Selected Cab Category not Available", snackbar(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("NormalBookingFrag"));
        // A long press with no drop address set shows a toast instead of the rate card.
        category(main, "MINI").performLongClick();
        idle(0);
        assertEquals("Please Enter Drop Location", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RATE_CARD_DIALOG"));
    }

    @Test
    public void aSearchedPlaceBecomesThePickupAndTheMapMovesThere() throws Exception {
        MainActivity main = openHome();
        // The search lists two matches. The first becomes the pickup, the map camera centres on
        // its coordinates, and the search dialog closes.
        assertEquals(Arrays.asList("Forum Mall Koramangala, Hosur Road, Koramangala, Bengaluru, Karnataka 560029",
                "Electronic City, Hosur Road, Electronic City, Bengaluru, Karnataka 560100"),
                searchAddress(main, R.id.pickAddTv, "hosur road"));
        assertEquals(new LatLng(12.9347, 77.6113), map(main).getCameraPosition().target);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void theHeartSavesThePickupAsAFavouriteThatTheSearchListsPicksAndDeletes() throws Exception {
        MainActivity main = openHome();
        String customer = server.findCustomer("+919811111111").id;
        assertEquals("Favourite Added", saveFavourite(main, R.id.radio_home, null));
        Store.Favourite saved = server.favourites(customer).get(0);
        // Home is stored as type 1, with the pickup address and its coordinates held as strings.
        assertEquals(Arrays.asList(1, "Home", DEVICE_ADDRESS, "12.9716", "77.5946"),
                Arrays.asList(saved.type, saved.title, saved.address, saved.lat, saved.lng));

        // The heart switches to the selected drawable once the pickup is a favourite.
        assertEquals(R.drawable.ic_heart_selected_20,
                shadowOf(((ImageView) main.findViewById(R.id.img_fevourite_pick_loc)).getDrawable()).getCreatedFromResId());

        // A different pickup is searched first, so the saved place is offered in the drop search,
        // and tapping it makes that address the drop.
        searchAddress(main, R.id.pickAddTv, "hosur road");
        View row = favouriteRow(main, R.id.dropAddTv);
        assertEquals("Home", text(row, R.id.txt_fev_type));
        row.findViewById(R.id.lyt_fev_loc_details).performClick();
        waitFor("the favourite as the drop", () -> text(main, R.id.dropAddTv).equals(DEVICE_ADDRESS));

        favouriteRow(main, R.id.dropAddTv).findViewById(R.id.img_delete_fev_loc).performClick();
        idle(0);
        // Delete asks for confirmation in a dialog under this tag. After yes, the server's list
        // empties and the favourites section of the search dialog hides.
        DialogFragment ask = dialog(main, "invalid_drop_loc_frag_tag");
        assertEquals("Delete Favourite", ((TextView) ask.getDialog().findViewById(R.id.txt_title)).getText().toString());
        ask.getDialog().findViewById(R.id.txt_yes).performClick();
        waitFor("the favourite deleted", () -> server.favourites(customer).isEmpty());
        waitFor("the list hidden", () -> dialog(main, "Dialog").getDialog().findViewById(R.id.lyt_fev_loc).getVisibility() == View.GONE);
    }

    @Test
    public void anOtherFavouriteTakesItsTitleAndTheSamePlaceCannotBeSavedTwice() throws Exception {
        MainActivity main = openHome();
        assertEquals("Favourite Added", saveFavourite(main, R.id.radio_others, "Gym"));
        // Saving the same place again, even as another kind, is refused with the title already
        // used, so only the first save, type 3, is stored.
        assertEquals("Already Favourite", saveFavourite(main, R.id.radio_home, null));
        DialogFragment result = dialog(main, "invalid_drop_loc_frag_tag");
        assertEquals("This place is already favourite as Gym",
                ((TextView) result.getDialog().findViewById(R.id.txt_reason)).getText().toString());
        List<Store.Favourite> saved = server.favourites(server.findCustomer("+919811111111").id);
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).type);

        // Saved and at once cancelled: the answer comes to a closed dialog.
        click(main, R.id.img_fevourite_pick_loc);
        Dialog favourite = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFrag")
                .getChildFragmentManager().findFragmentByTag("fevourite_fragment_name")).getDialog();
        favourite.findViewById(R.id.radio_home).performClick();
        favourite.findViewById(R.id.txt_save).performClick();
        favourite.findViewById(R.id.txt_cancel).performClick();
        // Runs the looper for two seconds in 20 ms steps so the late reply is handled; the closed
        // dialog must stay closed.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(0);
        }
        assertFalse(favourite.isShowing());
    }

    @Test
    public void longPressOnACategoryShowsItsRateCardForThePickupAndTheDrop() throws Exception {
        MainActivity main = openHome();
        // A drop must be set first, because without one the long press shows a toast instead.
        searchAddress(main, R.id.dropAddTv, "bangalore palace");
        category(main, "MINI").performLongClick();
        idle(0);
        DialogFragment card = dialog(main, "RATE_CARD_DIALOG");
        // Polls until the fare arrives from the server, then checks the category, minimum fare,
        // ETA and distance together.
        waitFor("the rate card", () -> ((TextView) card.getDialog().findViewById(R.id.txt_min_fare)).getText().toString().startsWith("Rs."));
        assertEquals(Arrays.asList("MINI", "Rs. 40.00", "7 mins", "3.0 km"), Arrays.asList(
                ((TextView) card.getDialog().findViewById(R.id.textView3)).getText().toString(),
                ((TextView) card.getDialog().findViewById(R.id.txt_min_fare)).getText().toString(),
                ((TextView) card.getDialog().findViewById(R.id.txt_eta)).getText().toString(),
                ((TextView) card.getDialog().findViewById(R.id.tvtotalDistance)).getText().toString()));
    }

    /** Taps the pickup's heart, chooses the kind (and title), saves; returns the title of the dialog that answers. */
    private static String saveFavourite(MainActivity main, int kind, String title) throws Exception {
        click(main, R.id.img_fevourite_pick_loc);
        // The favourite dialog is a child fragment of HomeFrag, so it is reached through that
        // fragment's child manager.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFrag");
        DialogFragment favourite = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("fevourite_fragment_name");
        favourite.getDialog().findViewById(kind).performClick();
        // A title is typed only when one is given, as for the Others kind.
        if (title != null) {
            ((TextView) favourite.getDialog().findViewById(R.id.edit_fav_loc_title)).setText(title);
        }
        favourite.getDialog().findViewById(R.id.txt_save).performClick();
        // The favourite dialog must be gone and the answering dialog shown before the title is
        // read.
        waitFor("the server's answer", () -> favourite.getDialog() == null && dialog(main, "invalid_drop_loc_frag_tag") != null);
        DialogFragment result = dialog(main, "invalid_drop_loc_frag_tag");
        String header = ((TextView) result.getDialog().findViewById(R.id.txt_title)).getText().toString();
        // Only a success is dismissed with OK. A refusal stays open for the caller to read, as the
        // duplicate test does.
        if (header.equals("Favourite Added")) {
            result.getDialog().findViewById(R.id.txt_ok).performClick();
            idle(0);
        }
        return header;
    }

    /** Opens the search for the field and returns the first favourite listed. */
    private static View favouriteRow(MainActivity main, int field) {
        click(main, field);
        RecyclerView list = dialog(main, "Dialog").getDialog().findViewById(R.id.recyler_view);
        // Rows appear only after the list loads from the server and lays out, so the poll waits
        // before reading child 0.
        waitFor("the favourites", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String snackbar(Activity main) {
        // Idles first so that a pending snackbar is shown. Returns null when the window holds no
        // snackbar text view.
        idle(0);
        TextView text = main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
