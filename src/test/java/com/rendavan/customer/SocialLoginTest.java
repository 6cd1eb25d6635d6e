/*
 * Signs in through the login screen's two social buttons; the account each sign-in returns is set
 * beforehand as a JSON system property. A new account passes through the sign-up screen in social
 * mode, then the phone number and its OTP, to MainActivity, and a second press then goes straight
 * to MainActivity. An account whose email the server already has goes there at once. The tests
 * check the forms, toasts, started activities and the customers the server records.
 */
package com.rendavan.customer;

import android.app.Activity;

import com.rendavan.customer.activities.LoginActivity;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.OtpActivity;
import com.rendavan.customer.activities.SignUpActivity;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialLoginTest extends AppTest {

    /** The account's picture, served by the stand-in so that loading it stays on this machine. */
    private String picture() {
        return "http://127.0.0.1:" + server.getPort() + "/images/social/asha.png";
    }

    /**
     * The JSON carries id, name, email and picture; name and email later fill the sign-up form,
     * and the picture is stored as the profile image.
     */
    private void signInAs(String property, String id) {
        System.setProperty(property, "{\"id\":\"" + id + "\",\"name\":\"Asha Rao\",\"email\":\"asha@example.com\","
                + "\"picture\":\"" + picture() + "\"}");
    }

    /** The launcher's login screen with the social button pressed. */
    private Activity press(int button) throws Exception {
        // Launched with the launcher intent, so the login screen starts as it does when the app
        // opens.
        Activity login = launch(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        click(login, button);
        return login;
    }

    /** A new social customer: the sign-up screen in social mode, the phone, its OTP, home; then the same again. */
    private void newCustomerSignsInTwice(int button, String label, String type, String id) throws Exception {
        Activity signUp = next(press(button));
        assertTrue(signUp instanceof SignUpActivity);
        assertEquals(label, text(signUp, R.id.signUpButton));
        assertEquals("Asha Rao", text(signUp, R.id.fullNameEt));
        assertEquals("asha@example.com", text(signUp, R.id.emailEt));
        // The customer already exists on the server with its social type and id before any phone
        // number is given.
        Store.Customer customer = server.customers().get(0);
        assertEquals(type + " " + id, customer.socialType + " " + customer.socialId);

        type(signUp, R.id.mobileEt, "9876543210");
        click(signUp, R.id.signUpButton);
        Activity otp = next(signUp);
        assertTrue(otp instanceof OtpActivity);
        // The OTP is read from the server for the number with +91 in front.
        type(otp, R.id.enterOTPCodeEt, server.otp("+919876543210"));
        click(otp, R.id.verifyButton);
        assertTrue(next(otp) instanceof MainActivity);
        assertTrue(server.findCustomer("+919876543210").verified);
        // The account picture is kept under profileImg in preferences.
        assertEquals(picture(), SpInstance.getInstance(app).getPrefData("profileImg"));

        assertTrue(next(press(button)) instanceof MainActivity);
        // The second sign-in reuses the same customer.
        assertEquals(1, server.customers().size());
    }

    @Test
    public void facebookSignsInANewCustomerThroughThePhoneAndOtp() throws Exception {
        signInAs("standin.facebook.account", "10001");
        newCustomerSignsInTwice(R.id.img_facebook, "Update Info With FaceBook", "2", "10001");
    }

    @Test
    public void twitterSignsInANewCustomerThroughFirebase() throws Exception {
        signInAs("standin.twitter.account", "20002");
        newCustomerSignsInTwice(R.id.img_twitter, "Login With Twitter", "4", "20002");
    }

    @Test
    public void withNoAccountTheSdkErrorShowsAndNothingIsSent() throws Exception {
        for (int button : new int[]{R.id.img_facebook, R.id.img_twitter}) {
            // Cleared on each round so that the wait sees this button's own error, not the one
            // before.
            ShadowToast.reset();
            Activity login = press(button);
            waitFor("the SDK's error", () -> ShadowToast.getTextOfLatestToast() != null);
            idle(500);
            // The error leaves the login screen without starting any activity.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // Neither failed press created a customer.
        assertTrue(server.customers().isEmpty());
    }

    @Test
    public void thePhoneStepAsksForAMissingEmailAndRefusesATakenPhone() throws Exception {
        addMe("Ravi");
        System.setProperty("standin.twitter.account", "{\"id\":\"20002\",\"name\":\"Asha Rao\"}"); // no email, no photo
        Activity signUp = next(press(R.id.img_twitter));
        type(signUp, R.id.mobileEt, "9811111111");
        click(signUp, R.id.signUpButton);
        // The missing email is caught on the phone step before any request is made, so the toast
        // is there at once.
        assertEquals("Please Provide Email Id", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.emailEt, "asha@example.com");
        click(signUp, R.id.signUpButton);
        // After addMe the number 9811111111 is taken, and the server's refusal arrives as an
        // alert.
        waitFor("the taken phone refused", () -> "Mobile number is already registered".equals(alertMessage()));

        type(signUp, R.id.mobileEt, "9876543210");
        click(signUp, R.id.signUpButton);
        assertTrue(next(signUp) instanceof OtpActivity);
        assertEquals("asha@example.com", server.findCustomer("+919876543210").email);
        // The new customer keeps the typed email and stays unverified until the OTP is entered.
        assertFalse(server.findCustomer("+919876543210").verified);
    }

    @Test
    public void anAccountWithTheSameEmailIsSignedInDirectly() throws Exception {
        server.addCustomer("Asha", "asha@example.com", "+919811111111", "pass1");
        signInAs("standin.facebook.account", "10001");
        // The existing customer with the same email is signed in without the sign-up screen, and
        // no second customer is made.
        assertTrue(next(press(R.id.img_facebook)) instanceof MainActivity);
        assertEquals(1, server.customers().size());
    }
}
