/*
 * Drives a logged-in MainActivity through its navigation drawer under Robolectric, checking each
 * screen, the profile edits and logout against what a local HTTP server reports. Each test starts
 * from loginToMain, reaches screens with drawerTap and returns with back; both drain the main
 * looper, so the fragment switch has happened before any assertion. Pictures are compared by their
 * centre pixel: picture(byte[]) decodes what get fetched from the server, and picture(View,int)
 * reads what an ImageView shows. Loading is asynchronous, so waitFor polls until the two agree.
 * The dialog helpers take the last AlertDialog shown, so a progress dialog shown after it does not
 * hide it.
 */
package com.rendavan.customer;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.TwitterAuthProvider;
import com.rendavan.customer.activities.LoginActivity;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.OtpActivity;
import com.rendavan.customer.fragments.AboutUsFragment;
import com.rendavan.customer.fragments.ContactUsFragment;
import com.rendavan.customer.fragments.EmergencyFragment;
import com.rendavan.customer.fragments.FAQFragment;
import com.rendavan.customer.fragments.HomeFrag;
import com.rendavan.customer.fragments.ProfileFrag;
import com.rendavan.customer.fragments.WalletFrag;
import com.rendavan.customer.fragments.YourRides;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.StoreData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer and the screens it opens: pages, profile, log out. */
public class DrawerProfileTest extends AppTest {

    /**
     * Later assertions expect the name Ravi Kumar, so changing it here breaks the profile tests.
     */
    private MainActivity loginToMain() throws Exception {
        addMe("Ravi Kumar");
        return logIn();
    }

    /** Taps the drawer entry with this label, or the header when the label is null. */
    private static void drawerTap(MainActivity main, String label) {
        // A null label selects header view 0. Otherwise withText picks the first matching
        // TextView; if none matches it returns null, and the loop below then throws a
        // NullPointerException.
        NavigationView nav = main.findViewById(R.id.nav_view);
        View v = label == null ? nav.getHeaderView(0) : withText(nav, label);
        // The TextView carrying the label is usually not the clickable item, so the walk climbs
        // parents until one has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Drains posted work so the drawer's fragment transaction has run before the caller reads
        // getCurrentFragment.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first in pre-order and includes the root. It returns the first TextView whose
     * whole text equals text exactly, with case and spaces counted, or null when none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * In the drawer test this is how every opened screen returns to HomeFrag; the looper is
     * drained for the same reason as in drawerTap.
     */
    private static void back(MainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** The centre colour of the picture an ImageView shows (0 when none). */
    private static int picture(View parent, int id) {
        // Only a BitmapDrawable is read. A null drawable fails the instanceof test, so it and any
        // other drawable type give 0.
        Drawable d = ((ImageView) parent.findViewById(id)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Samples the exact centre, for example (50, 30) in a 100x60 bitmap. Two pictures count as
        // the same when these pixels match.
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int picture(byte[] png) {
        // Must sample the same point as picture(View,int) so the two results can be compared.
        // decodeByteArray returns null for bytes it cannot decode, and getWidth then throws.
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private byte[] get(String path) throws Exception {
        // A value starting with http is fetched as it stands; anything else is taken as a path on
        // the local server at 127.0.0.1. try-with-resources closes the stream even when read
        // fails.
        try (InputStream in = new URL(path.startsWith("http") ? path : "http://127.0.0.1:" + server.getPort() + path).openStream()) {
            return read(in);
        }
    }

    /** The app's last (support) AlertDialog; a socket's progress dialog may have opened after it. */
    private static AlertDialog appDialog() {
        // Only the support AlertDialog type counts. Each later match overwrites last, so the most
        // recent wins; with none shown the result is null, and dialogButton then throws a
        // NullPointerException.
        AlertDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            last = d instanceof AlertDialog ? (AlertDialog) d : last;
        }
        return last;
    }

    private static Button dialogButton(String label) {
        AlertDialog dialog = appDialog();
        // Checks only the positive and negative buttons. A label that sits on the neutral button,
        // or differs in case, reaches the AssertionError.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (label.equals(dialog.getButton(which).getText().toString())) {
                return dialog.getButton(which);
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Picks the "Add Photo!" choice; returns the activity the app then starts for its result. */
    private static ShadowActivity.IntentForResult addPhoto(MainActivity main, int choice) {
        // The camera icon opens the Add Photo list. The tests pass choice 0 for the camera and 1
        // for the gallery, and the click goes through the adapter's view at that index.
        click(main, R.id.camera_iv);
        ListView items = appDialog().getListView();
        items.performItemClick(items.getAdapter().getView(choice, null, items), choice, choice);
        ShadowLooper.idleMainLooper();
        // Consumes the next entry started for a result. With permissions denied, that entry is the
        // permission request rather than the camera.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void drawerShowsTheCustomerAndOpensEveryScreen() throws Exception {
        MainActivity main = loginToMain();
        // The expected colour comes from the image the server serves for this customer's id, so
        // the header must show that exact picture.
        int served = picture(get("/images/customer/" + me.id + ".png"));
        waitFor("the customer's picture", () -> picture(header(main), R.id.profilePicIv) == served);
        // A null label taps the drawer header, which must open ProfileFrag.
        drawerTap(main, null);
        assertTrue(main.getCurrentFragment() instanceof ProfileFrag);
        back(main);

        // Each row holds the drawer label, the fragment class it must show and the title expected
        // in titleTv. The profile title is lowercase.
        Object[][] entries = {{"Your Rides", YourRides.class, "Your rides"}, {"Profile", ProfileFrag.class, "profile"},
                {"Wallet", WalletFrag.class, "Wallet"}, {"Emergency Contacts", EmergencyFragment.class, "Emergency Contacts"},
                {"FAQ", FAQFragment.class, "FAQ"}, {"About Us", AboutUsFragment.class, "About Us"},
                {"Contact Us", ContactUsFragment.class, "Contact Us"}};
        // After each entry, back must restore HomeFrag and its title, so every screen is checked
        // from the same starting state.
        for (Object[] entry : entries) {
            drawerTap(main, (String) entry[0]);
            assertEquals(entry[1], main.getCurrentFragment().getClass());
            assertEquals(entry[2], text(main, R.id.titleTv));
            back(main);
            assertTrue(main.getCurrentFragment() instanceof HomeFrag);
            assertEquals("Book Your Ride", text(main, R.id.titleTv));
        }
        // Wallet is opened first so that the Home entry is tested as a way back in its own right,
        // not only the back key.
        drawerTap(main, "Wallet");
        drawerTap(main, "Home");
        assertTrue(main.getCurrentFragment() instanceof HomeFrag);
        assertEquals("Book Your Ride", text(main, R.id.titleTv));
    }

    @Test
    public void faqAboutUsAndContactUsShowTheServersPages() throws Exception {
        MainActivity main = loginToMain();
        // Each page pairs a drawer label with the id requested from the server's getPageContent
        // path.
        String[][] pages = {{"FAQ", "3"}, {"About Us", "1"}, {"Contact Us", "2"}};
        for (String[] page : pages) {
            // The expected text is response.content with each <br> turned into a newline, the form
            // the page view must display.
            String served = new JSONObject(new String(get("/app/api/getPageContent/" + page[1]), "UTF-8"))
                    .getJSONObject("response").getString("content").replace("<br>", "\n");
            drawerTap(main, page[0]);
            // Polls because the page text arrives from the server after the fragment opens.
            waitFor(page[0], () -> served.equals(text(main, R.id.txt_page_content)));
            back(main);
        }
    }

    @Test
    public void profileSavesANewNameAndAGalleryPictureAndTheDrawerShowsThem() throws Exception {
        MainActivity main = loginToMain();
        drawerTap(main, "Profile");
        assertEquals("Ravi Kumar", text(main, R.id.user_name));
        assertEquals("ravi@example.com", text(main, R.id.user_email));
        assertEquals("+919811111111", text(main, R.id.phone_number));
        int served = picture(get("/images/customer/" + me.id + ".png"));
        waitFor("the customer's picture", () -> picture(main.findViewById(R.id.container), R.id.profilePicIv) == served);

        // The edit icon is tapped before typing into the name field, as a user would do.
        click(main, R.id.user_name_edit);
        type(main, R.id.user_name, "Ravi K Rao");
        // Choice 1 must start an ACTION_PICK gallery request.
        ShadowActivity.IntentForResult gallery = addPhoto(main, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        byte[] png = get("/images/gallery/photo.png");
        // The shadow content resolver serves the gallery bytes under this URI, so the app reads
        // exactly png when it opens the picked photo.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        // An ACTION_PICK reply carries the picked item as its data URI; RESULT_OK makes the app
        // take it.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("the picked picture", () -> picture(main.findViewById(R.id.container), R.id.profilePicIv) == picture(png));

        // After the update the server record must hold the new name, and an image address whose
        // bytes equal the uploaded picture exactly.
        click(main, R.id.updateProfBtn);
        waitFor("the update", () -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ravi K Rao", me.name);
        assertArrayEquals(png, get(me.image));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, and its header must refresh with both the new
        // name and the new picture.
        waitFor("the drawer header", () -> "Ravi K Rao".equals(text(header(main), R.id.userNameTv))
                && picture(header(main), R.id.profilePicIv) == picture(png));
    }

    @Test
    public void changingThePhoneTakesTheOtpSentToTheNewNumber() throws Exception {
        MainActivity main = loginToMain();
        drawerTap(main, "Profile");
        // A five-digit number is refused with a field error, and no OTP screen follows.
        click(main, R.id.phone_edit);
        type(main, R.id.phone_number, "98765");
        click(main, R.id.updateProfBtn);
        assertEquals("Invalid Mobile Number", ((EditText) main.findViewById(R.id.phone_number)).getError().toString());

        type(main, R.id.phone_number, "9822222222");
        click(main, R.id.updateProfBtn);
        // A valid number opens OtpActivity in PROFILE mode with no OTP extra, and the stored phone
        // stays unchanged until verification.
        Activity otp = next(main);
        assertTrue(otp instanceof OtpActivity);
        assertEquals("PROFILE", otp.getIntent().getStringExtra("TYPE"));
        assertFalse(otp.getIntent().hasExtra("OTP"));
        assertEquals("+919811111111", me.phone);
        // The OTP is the one the server sent to the new number in its +91 form. Verifying finishes
        // the activity; then both the server record and the mobNo preference hold the new number.
        type(otp, R.id.enterOTPCodeEt, server.otp("+919822222222"));
        click(otp, R.id.verifyButton);
        waitFor("the new phone stored", otp::isFinishing);
        assertEquals("+919822222222", me.phone);
        assertEquals("+919822222222", SpInstance.getInstance(app).getPrefData("mobNo"));
    }

    @Test
    public void profileRefusesAnEmptyNameAPhoneOfAnotherCustomerAndAWrongOtp() throws Exception {
        MainActivity main = loginToMain();
        // A second customer owns +919833333333, so the phone change below collides with it.
        server.addCustomer("Asha", "asha@example.com", "+919833333333", "pass2");
        drawerTap(main, "Profile");
        click(main, R.id.user_name_edit);
        type(main, R.id.user_name, "");
        click(main, R.id.updateProfBtn);
        assertEquals("Enter Your Name", ((EditText) main.findViewById(R.id.user_name)).getError().toString());

        type(main, R.id.user_name, "Ravi Kumar");
        click(main, R.id.phone_edit);
        type(main, R.id.phone_number, "9833333333");
        click(main, R.id.updateProfBtn);
        // The server refuses a number already registered to another customer, and the app shows
        // its message in an alert.
        waitFor("the server's refusal", () -> "Mobile number is already registered".equals(alertMessage()));

        type(main, R.id.phone_number, "9822222222");
        click(main, R.id.updateProfBtn);
        Activity otp = next(main);
        // A wrong code leaves the phone unchanged and the OTP screen open for another try.
        type(otp, R.id.enterOTPCodeEt, "0000");
        click(otp, R.id.verifyButton);
        waitFor("the wrong OTP refused", () -> "Invalid OTP".equals(alertMessage()));
        assertEquals("+919811111111", me.phone);
        assertFalse(otp.isFinishing()); // the OTP can be typed again
    }

    @Test
    public void cameraPictureOnceTheStorageAndCameraPermissionsAreGranted() throws Exception {
        // Both permissions start denied, so choosing the camera first asks for them instead of
        // starting the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = loginToMain();
        drawerTap(main, "Profile");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", addPhoto(main, 0).intent.getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Storage is asked before camera; the grant array below answers in that order, 0 being
        // PERMISSION_GRANTED.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(ask.requestedPermissions));
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});

        // Once the grant arrives the app starts the capture intent. The test writes the photo to
        // its EXTRA_OUTPUT URI, as a camera would, and returns RESULT_OK with null data because
        // the picture is already there.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] png = get("/images/camera/photo.png");
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("the photo", () -> picture(main.findViewById(R.id.container), R.id.profilePicIv) == picture(png));
    }

    @Test
    public void logoutOkClosesTheSocketSignsOutAndOpensLoginWhileCancelKeepsTheSession() throws Exception {
        MainActivity main = loginToMain();
        // Exactly one socket must be open, so the Cancel and Ok paths can be told apart by the
        // count.
        waitFor("the socket", () -> server.sockets() == 1);
        // The phone is also signed in with Facebook and, through Twitter, with Firebase.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "7", null));
        System.setProperty("standin.twitter.account", "{\"id\":\"7\",\"name\":\"Ravi\"}");
        FirebaseAuth.getInstance().signInWithCredential(TwitterAuthProvider.getCredential("standin-twitter-token-7", "standin-twitter-secret-7"));
        // Sign-in completes asynchronously, so the test polls for a current user before logging
        // out.
        waitFor("Firebase", () -> FirebaseAuth.getInstance().getCurrentUser() != null);
        StoreData sp = SpInstance.getInstance(app);
        // Remembered to check that logout clears customer_id but keeps udid.
        String udid = sp.getPrefData("udid");

        drawerTap(main, "Logout");
        // Cancel must leave the customer id, the socket and the Facebook token untouched;
        // idle(500) lets delayed work run before checking.
        dialogButton("Cancel").performClick();
        idle(500);
        assertEquals(me.id, sp.getPrefData("customer_id"));
        assertEquals(1, server.sockets());
        assertNotNull(AccessToken.getCurrentAccessToken());

        drawerTap(main, "Logout");
        // Ok must start LoginActivity, close the socket and clear the Facebook token, the Firebase
        // user and customer_id, while udid survives.
        dialogButton("Ok").performClick();
        assertTrue(next(main) instanceof LoginActivity);
        waitFor("the socket closed", () -> server.sockets() == 0);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", sp.getPrefData("customer_id"));
        assertEquals(udid, sp.getPrefData("udid"));
    }

    @Test
    public void aClosedHomeStopsTryingToReconnect() throws Exception {
        MainActivity main = loginToMain();
        // A socket_disconnected message makes MainActivity post a reconnect on its handler field.
        main.socketresponse("{\"key\":\"socket_disconnected\"}");
        Handler reconnect = ReflectionHelpers.getField(main, "handler");
        assertTrue(reconnect.hasMessagesOrCallbacks());
        // Destroying the activity must remove that pending reconnect.
        controller.destroy();
        assertFalse(reconnect.hasMessagesOrCallbacks());
    }
}
