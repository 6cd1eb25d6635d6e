/*
 * Drives sign-up, login, OTP verification and password reset end to end, through the real
 * activities, against the local server that AppTest starts before each test. Each test types into
 * fields, clicks, and follows the activity a screen starts by calling next(). It reads the OTP
 * straight from the server. Server replies arrive off the main thread, so their outcomes are
 * awaited with waitFor, while checks the app makes itself are asserted right after the click. The
 * server, app and me fields are fresh for every test.
 */
package com.rendavan.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.rendavan.customer.activities.ChangePassword;
import com.rendavan.customer.activities.LoginActivity;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.OtpActivity;
import com.rendavan.customer.activities.ResetPasswordActivity;
import com.rendavan.customer.activities.SignUpActivity;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Returns the sign-up screen without waiting, so callers can follow it with next() or read its
     * field errors.
     */
    private Activity signUp(String name, String email, String phone, String password) throws Exception {
        Activity signUp = launch(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        type(signUp, R.id.fullNameEt, name);
        type(signUp, R.id.emailEt, email);
        type(signUp, R.id.mobileEt, phone);
        type(signUp, R.id.pwdEt, password);
        click(signUp, R.id.signUpButton);
        return signUp;
    }

    /**
     * Returns the same OTP screen so the caller can pass it to next().
     */
    private static Activity verify(Activity otpScreen, String otp) throws Exception {
        type(otpScreen, R.id.enterOTPCodeEt, otp);
        click(otpScreen, R.id.verifyButton);
        return otpScreen;
    }

    @Test
    public void signUpWithOtpOpensHomeWithTheCustomerInTheDrawer() throws Exception {
        Activity otp = next(signUp("Asha Rao", "asha@example.com", "9876543210", "secret1"));
        assertTrue(otp instanceof OtpActivity);
        // The server is queried with +91 before the ten typed digits.
        Activity main = next(verify(otp, server.otp("+919876543210")));
        assertTrue(main instanceof MainActivity);
        Store.Customer customer = server.findCustomer("+919876543210");
        // The empty string confirms the app never kept the code in its preferences.
        assertEquals("", SpInstance.getInstance(app).getPrefData("otp")); // the OTP comes by SMS alone
        assertEquals("Asha Rao", text(header(main), R.id.userNameTv));
        assertEquals(customer.id, text(header(main), R.id.tvuserId));
    }

    @Test
    public void signUpChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        // These three refusals happen in the app: a toast for the empty name, and field errors for
        // the bad email and the five-digit phone.
        signUp("", "asha@example.com", "9876543210", "secret1");
        assertEquals("All the fields are Required", ShadowToast.getTextOfLatestToast());
        Activity badEmail = signUp("Asha", "asha-at-example", "9876543210", "secret1");
        assertEquals("Required", ((EditText) badEmail.findViewById(R.id.emailEt)).getError().toString());
        Activity shortPhone = signUp("Asha", "asha@example.com", "98765", "secret1");
        assertEquals("Invalid Mobile number", ((EditText) shortPhone.findViewById(R.id.mobileEt)).getError().toString());
        // After half a second of looper time, an empty server proves none of those attempts sent a
        // request.
        idle(500);
        assertTrue(server.customers().isEmpty());

        // addMe takes the phone number that the next sign-up reuses, so the server refuses it with
        // a message containing "already".
        addMe("Ravi");
        signUp("Asha", "asha@example.com", "9811111111", "secret1");
        waitFor("the server's refusal", () -> alertMessage() != null);
        assertTrue(alertMessage().toLowerCase().contains("already"));
    }

    @Test
    public void loginOfAVerifiedCustomerOpensHome() throws Exception {
        addMe("Ravi");
        // A customer added through addMe needs no OTP, so login goes straight to Home.
        assertTrue(next(login("9811111111", "pass1")) instanceof MainActivity);
    }

    @Test
    public void loginOfAnUnverifiedCustomerAsksForTheOtpFirst() throws Exception {
        // Following sign-up opens an OTP screen that is dropped, so the customer stays unverified.
        next(signUp("Asha Rao", "asha@example.com", "9876543210", "secret1"));
        String firstOtp = server.otp("+919876543210");
        Activity otp = next(login("9876543210", "secret1"));
        assertTrue(otp instanceof OtpActivity);
        // Opening the OTP screen from login requests a fresh code, which shows up as the server's
        // code changing.
        waitFor("the OTP sent again on opening", () -> !firstOtp.equals(server.otp("+919876543210")));
        assertTrue(next(verify(otp, server.otp("+919876543210"))) instanceof MainActivity);
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyPhone() throws Exception {
        addMe("Ravi");
        Activity login = login("9811111111", "wrong");
        waitFor("the server's message", () -> alertMessage() != null);
        // No started activity means the app stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        Activity empty = login("", "pass1");
        // The empty-phone check runs in the app, so the error is set before any request and no
        // wait is needed.
        assertEquals("Please enter email id", ((EditText) empty.findViewById(R.id.mobileEt)).getError().toString());
    }

    @Test
    public void resendOtpReplacesTheOldOne() throws Exception {
        Activity otp = next(signUp("Asha Rao", "asha@example.com", "9876543210", "secret1"));
        String oldOtp = server.otp("+919876543210");
        click(otp, R.id.resendOtpTv);
        waitFor("the resend message", () -> ShadowToast.getLatestToast() != null);
        assertNotEquals(oldOtp, server.otp("+919876543210"));
        // The replaced code must now be refused, and the screen must stay in place.
        verify(otp, oldOtp);
        waitFor("the old OTP refused", () -> alertMessage() != null);
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertTrue(next(verify(otp, server.otp("+919876543210"))) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThroughTheOtp() throws Exception {
        addMe("Ravi");
        Activity reset = launch(ResetPasswordActivity.class, new Intent(app, ResetPasswordActivity.class));
        type(reset, R.id.etMobileNo, "9811111111");
        click(reset, R.id.resetButton);
        Activity otp = next(reset);
        assertEquals("", SpInstance.getInstance(app).getPrefData("otp"));
        Activity change = next(verify(otp, server.otp("+919811111111")));
        assertTrue(change instanceof ChangePassword);
        type(change, R.id.passwordEt, "newpass");
        type(change, R.id.confirmPassEt, "newpass");
        click(change, R.id.submitBtnTv);
        // A changed password leads back to login, where only the new password then works.
        assertTrue(next(change) instanceof LoginActivity);

        Activity old = login("9811111111", "pass1");
        waitFor("the old password refused", () -> alertMessage() != null);
        assertNull(shadowOf(old).getNextStartedActivity());
        assertTrue(next(login("9811111111", "newpass")) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordOfAnUnknownOrUnverifiedPhone() throws Exception {
        Activity reset = launch(ResetPasswordActivity.class, new Intent(app, ResetPasswordActivity.class));
        type(reset, R.id.etMobileNo, "9800000000");
        click(reset, R.id.resetButton);
        waitFor("the server's message", () -> alertMessage() != null);
        // An unknown phone gets a server message and no navigation.
        assertNull(shadowOf(reset).getNextStartedActivity());

        next(signUp("Asha Rao", "asha@example.com", "9876543210", "secret1"));
        // The same reset screen is reused, now for the unverified phone that was just signed up.
        type(reset, R.id.etMobileNo, "9876543210");
        click(reset, R.id.resetButton);
        waitFor("the not-verified dialog", () -> "Mobile no is not verified".equals(alertMessage()));
        // The dialog's positive button is what opens the OTP screen, flagged with the extra
        // checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity otp = next(reset);
        assertTrue(otp.getIntent().hasExtra("intent_extra_without_otp_very_forgot_pwd_key"));
    }
}
