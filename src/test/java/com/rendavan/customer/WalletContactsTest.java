/*
 * Robolectric tests of the wallet recharge screen and the emergency contacts screen, run against
 * the test `server` and the customer `me` that the base class provides. `PostingWebView` records
 * what the gateway page posts. `pay` replays that post over HTTP, hands the returned HTML to the
 * page's `HTMLOUT` interface on a separate thread, and then passes the gateway's result back to
 * `MainActivity`. `PhoneContacts` stands in for the phone's contact list: `pick` appends a row and
 * returns its list index as the id in the picked URI. Before each test, `customerAndContacts` adds
 * the customer Ravi and registers a fresh provider.
 */
package com.rendavan.customer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.PaymentGateWayActivity;
import com.rendavan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = WalletContactsTest.PostingWebView.class)
public class WalletContactsTest extends AppTest {

    /** Robolectric's WebView keeps no post: this one keeps the URL and body the page was posted with. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the page calls `postUrl`, so `pay` relies on the gateway
         * activity posting while it is being launched.
         */
        String postedUrl;
        byte[] postedBody;

        /**
         * This replaces `WebView.postUrl` for every WebView in these tests, so no page is loaded
         * and the post only lands in the two fields.
         */
        @Implementation
        protected void postUrl(String url, byte[] body) {
            postedUrl = url;
            postedBody = body;
        }
    }

    /** The phone's contacts: the rows the contact picker hands back, by id under Phone.CONTENT_URI. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * The index of a row in this list is the id that `pick` puts at the end of the picked URI.
         */
        final List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * The projection, selection and sort order are ignored: each query returns a one-row
         * cursor with the name and number columns, whatever the app asked for.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            // The id parsed from the URI is used as the index into `rows`, so the first pick (id
            // 0) returns the first row added.
            c.addRow(rows.get((int) ContentUris.parseId(uri)));
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A new provider is set up before each test, so rows from one test never reach another.
     */
    private PhoneContacts phoneContacts;

    @Before
    public void customerAndContacts() {
        addMe("Ravi");
        // Registering under `ContactsContract.AUTHORITY` means the app's queries on
        // `Phone.CONTENT_URI` reach this provider.
        phoneContacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Logs in and opens the drawer item. */
    private MainActivity open(int menuItem) throws Exception {
        MainActivity main = logIn();
        drawer(main, menuItem);
        return main;
    }

    /** Proceed, then plays the WebView: posts, follows the gateway to its last page, runs the page's script. */
    private Intent pay(MainActivity main) throws Exception {
        click(main, R.id.proceedToPaymentButton);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Launching the gateway with the intent `MainActivity` started makes the gateway post to
        // its WebView, which the shadow records.
        PaymentGateWayActivity gateway = launch(PaymentGateWayActivity.class, open);
        WebView web = gateway.findViewById(R.id.webview);
        PostingWebView shadow = Shadow.extract(web);
        // The recorded post is replayed by hand against the same URL, with the same body as the
        // gateway's page.
        HttpURLConnection http = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(shadow.postedBody);
        String body = new String(read(http.getInputStream()), "UTF-8");
        // `getURL()` gives the final address after any redirects; reporting it as finished makes
        // the activity's client load the JavaScript URL that the next line checks.
        shadow.getWebViewClient().onPageFinished(web, http.getURL().toString());
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        Object page = shadow.getJavascriptInterface("HTMLOUT");
        // `setAccessible` lets the reflective call through even when the interface class is not
        // public.
        Method processHtml = page.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        // The WebView runs the page's call on a thread of its own.
        Thread bridge = new Thread(() -> {
            try {
                processHtml.invoke(page, body);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        // Waiting for the thread to finish means everything `processHTML` posted is already queued
        // when the main looper is idled.
        bridge.join();
        // This runs the work `processHTML` posted to the main thread, which is expected to finish
        // the gateway.
        ShadowLooper.idleMainLooper();
        assertTrue(gateway.isFinishing());
        // Robolectric does not deliver activity results by itself, so the gateway's result code
        // and intent are fed to `MainActivity` here.
        shadowOf(main).receiveResult(open, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(gateway).getResultIntent();
    }

    @Test
    public void walletIsRechargedThroughTheGatewayOnlyWhenItPays() throws Exception {
        // The wallet is set before logging in, so the first balance fetch shows Rs. 150.00.
        me.wallet = "150.00";
        MainActivity main = open(R.id.nav_wallet);
        waitFor("the balance", () -> text(main, R.id.balanceInWallet).equals("Rs. 150.00"));
        click(main, R.id.proceedToPaymentButton);
        // An empty amount only sets an error on the field; no gateway activity is started.
        assertEquals("Please Enter Your Amount", ((EditText) main.findViewById(R.id.edit_enterAmountWallet)).getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.txt_rs_hundress);
        assertEquals("Rs. 100", text(main, R.id.edit_enterAmountWallet));
        // The server has not been told to pay, so the result is FAILURE and both the shown balance
        // and the stored wallet stay at 150.00.
        assertEquals("FAILURE", pay(main).getStringExtra("result"));
        assertEquals("Payment failed. Your wallet was not charged", ShadowToast.getTextOfLatestToast());
        assertEquals("Rs. 150.00", text(main, R.id.balanceInWallet));
        assertEquals("150.00", me.wallet);

        // From here on the server treats payments as paid, so the next recharge succeeds.
        server.setPaid(true);
        // The amount is typed without a space after "Rs."; the expected 400.00 is 150.00 plus 250.
        type(main, R.id.edit_enterAmountWallet, "Rs.250");
        assertEquals("SUCCESS", pay(main).getStringExtra("result"));
        assertEquals("Rs. 400.00", text(main, R.id.balanceInWallet));
        assertEquals("400.00", me.wallet);
    }

    /** Add → the contact picker's result with a row of the phone's contacts. */
    private void pick(MainActivity main, String name, String number) {
        click(main, R.id.btn_add_emergency_contact);
        Intent picker = shadowOf(main).getNextStartedActivity();
        // The app must ask for a phone-number picker over `Phone.CONTENT_URI`; otherwise the row
        // URI below would not match what it reads.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        phoneContacts.rows.add(new String[]{name, number});
        // The new row's index becomes its id: the first pick in a test gets id 0, the second gets
        // id 1.
        Uri row = ContentUris.withAppendedId(Phone.CONTENT_URI, phoneContacts.rows.size() - 1);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(row));
        ShadowLooper.idleMainLooper();
    }

    /** The names in the list as shown. */
    private static List<String> shown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyler_view);
        List<String> names = new ArrayList<>();
        // `getChildCount` counts only the rows laid out on screen; these tests stay at five
        // contacts or fewer.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i), R.id.txt_contact_name));
        return names;
    }

    private static void delete(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recyler_view);
        // The row is a child position, so index 0 is the top contact as shown.
        list.getChildAt(row).findViewById(R.id.img_delete_contact).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<String> serverNumbers() {
        List<String> numbers = new ArrayList<>();
        for (Store.Contact c : server.contacts(me.id)) numbers.add(c.number);
        return numbers;
    }

    @Test
    public void emergencyContactsAreAddedFromThePickerListedAndDeleted() throws Exception {
        MainActivity main = open(R.id.nav_emergency_contact);
        pick(main, "Mom", "+91 98450-11111");
        waitFor("Mom listed", () -> shown(main).equals(Arrays.asList("Mom")));
        pick(main, "Dad", "98450 22222");
        waitFor("Dad listed", () -> shown(main).equals(Arrays.asList("Mom", "Dad")));
        // The server stores numbers without spaces or dashes: "+91 98450-11111" becomes
        // "+919845011111".
        assertEquals(Arrays.asList("+919845011111", "9845022222"), serverNumbers());

        // Leaving the screen and coming back makes the list load again, this time offline.
        drawer(main, R.id.nav_home);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before Retry is pressed.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline when the list opens, online for Retry
        drawer(main, R.id.nav_emergency_contact);
        assertTrue(alertMessage().startsWith("No internet connection"));
        shadowOf(cm).setActiveNetworkInfo(network);
        // The positive button is Retry; with the network restored, the list is fetched from the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list from the server", () -> shown(main).equals(Arrays.asList("Mom", "Dad")));
        delete(main, 0);
        waitFor("Mom deleted", () -> shown(main).equals(Arrays.asList("Dad")));
        // The delete has reached the server, not only the list on screen.
        assertEquals(Arrays.asList("9845022222"), serverNumbers());
    }

    @Test
    public void atFiveContactsAddingStopsAndANumberIsAddedOnce() throws Exception {
        MainActivity main = open(R.id.nav_emergency_contact);
        pick(main, "Mom", "9845011111");
        waitFor("Mom listed", () -> shown(main).size() == 1);
        // "98450-11111" comes down to the same digits as "9845011111", so it is refused and the
        // list stays at one.
        pick(main, "Mother", "98450-11111");
        waitFor("the duplicate refused", () -> ShadowToast.getTextOfLatestToast().startsWith("This Phone No is already added"));
        // Four more distinct numbers, 9845011112 to 9845011115, bring the list to five.
        for (int i = 2; i <= 5; i++) {
            pick(main, "Friend " + i, "984501111" + i);
            int n = i;
            waitFor("friend " + i + " listed", () -> shown(main).size() == n);
        }
        assertEquals(5, server.contacts(me.id).size());
        View add = main.findViewById(R.id.btn_add_emergency_contact);
        // At five contacts the add button is hidden and the restriction message replaces the
        // normal one.
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(app.getString(R.string.txt_add_contact_restriction_msg), text(main, R.id.txt_add_restriction_msg));

        // Deleting the fifth row brings the list to four, which shows the add button and the
        // normal message again.
        delete(main, 4);
        waitFor("a friend deleted", () -> shown(main).size() == 4);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(app.getString(R.string.txt_add_contact_restriction), text(main, R.id.txt_add_restriction_msg));
    }
}
