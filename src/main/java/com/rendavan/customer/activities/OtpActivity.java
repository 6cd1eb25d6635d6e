/*
 * Verifies a one-time code sent to the mobile number kept under "mobNo" in StoreData, and routes
 * the user by which extras launched the screen. onCreate binds views, fetches the shared StoreData
 * and, for login or forgot-password launches, asks the server for a fresh code. The verify button
 * then takes one of four paths in verifyOpt: it either opens ChangePassword directly or sends a
 * request tagged 1 or 3. getResponse handles those flags, plus flag 2 for resends, by opening
 * MainActivity, updating stored profile fields or showing the server's message. The broadcast
 * receiver listens only while the screen is resumed.
 */
package com.rendavan.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements WebInterface, View.OnClickListener {

    private static String TAG = "Hello";
    @BindView(R.id.enterOTPCodeEt)
    CustomEditText otpEt;
    @BindView(R.id.resendOtpTv)
    CustomTextView resendOtp;
    @BindView(R.id.verifyButton)
    CustomTextView verifyButton;
    /**
     * Shared preference store from SpInstance, assigned in initVar, so it is null until onCreate
     * has run.
     */
    StoreData sp;

    /**
     * Listens for local broadcasts with action "otp" between onResume and onPause; it only logs
     * the arrival and never fills the input field.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                // The message carries the OTP, so only its arrival is logged
                Log.e(TAG, "onReceive: OTP message received");
            }
        }
    };

    /**
     * Method Triggred when Activity is created
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ButterKnife.bind(this);
        // initVar must run before getIntentData, because a resend reads the mobile number through
        // sp, which would otherwise still be null.
        initVar();
        getIntentData();
    }

    /**
     * Method Called when intent data is coming from previous Activity
     */
    private void getIntentData() {
        // A code is requested on open only for the login launch and the
        // forgot-password-without-OTP launch; other launches send no request here.
        if (getIntent() != null
                && (getIntent().hasExtra("intent_extra_otp_verification_from_login")
                || getIntent().hasExtra("intent_extra_without_otp_very_forgot_pwd_key"))) {
            makeResendApiCall();
        }
    }

    /**
     * Method used to call generate OTP Again
     */
    private void makeResendApiCall() {
        // Clears any code typed earlier so that an old code is not submitted against the new one.
        if (!TextUtils.isEmpty(otpEt.getText().toString()))
            otpEt.getText().clear();

        // The number comes from preferences, not from the intent; ResetPasswordActivity stores it
        // with a +91 prefix before it launches this screen.
        getOtp(sp.getPrefData("mobNo"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver never outlives the visible
        // screen; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
    }

    /**
     * Method Override Triggred when Activity is Paused
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Method Triggred For Initialization
     */
    private void initVar() {
        verifyButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        sp = SpInstance.getInstance(OtpActivity.this);
    }

    /**
     * Requests a new OTP for the given mobile number
     *
     * @param mobno
     */
    private void getOtp(String mobno) {

        RequestParams params = new RequestParams();
        params.put("phone", mobno);
        new WebServiceController(this, this).sendRequest("https://203.0.113.10/rendavan/api/resend_otp", params, 2);

    }


    /**
     * Method Triggred When Verify Button is Clicked
     */
    private void verifyOpt() {
        final String otp = otpEt.getText().toString().trim();
        // Branch order matters: an empty code stops here, and "FROM" is checked before "TYPE", so
        // a forgot-password launch never reaches the phone-update request.
        if (otp.equals("")) {
            otpEt.setError("Required");
        } else if (getIntent().hasExtra("FROM")) {
            Intent intent = new Intent(OtpActivity.this, ChangePassword.class);
            intent.putExtra("OTP", otp);
            intent.putExtra("MOB_NO", sp.getPrefData("mobNo"));
            startActivity(intent);
            finish();
        } else if (getIntent().hasExtra("TYPE") || getIntent().hasExtra("intent_extra_verify_mb_for_social_reg_using_login_key")) {
            Log.e(TAG, "verifyOpt: ************************************");
            RequestParams params = new RequestParams();
            params.put("phone", getIntent().getStringExtra("MOBNO"));
            params.put("otp", otp);
            params.put("id", sp.getPrefData("customer_id"));
            new WebServiceController(this, this).sendRequest("https://203.0.113.10/rendavan/api/update_phoneno", params, 3);
        } else if (getIntent() != null && getIntent().hasExtra("intent_extra_without_otp_very_forgot_pwd_key")) {
            if (!TextUtils.isEmpty(otp)) {
                Intent intent = new Intent(OtpActivity.this, ChangePassword.class);
                intent.putExtra("OTP", otp);
                intent.putExtra("MOB_NO", sp.getPrefData("mobNo"));
                startActivity(intent);
                finish();
            }
        } else {
            // Default path, for example a login launch: the code is checked against the stored
            // number, and the reply comes back with flag 1.
            RequestParams params = new RequestParams();
            params.put("phone", sp.getPrefData("mobNo"));
            params.put("otp", otp);
            new WebServiceController(this, this).sendRequest("https://203.0.113.10/rendavan/api/typeotp", params, 1);
        }
    }

    /**
     * Api Response is Coming Here
     *
     * @param response
     * @param requestFlag
     * @throws JSONException
     */
    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

        // The flags match those this class passes to sendRequest. A status other than the strings
        // true or false shows nothing, and malformed JSON throws to the caller.
        if (requestFlag == 1) {

            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {

                // A successful check turns the details already saved in preferences into a
                // session; this branch saves none of them itself.
                sp.createSession(sp.getPrefData("name"), sp.getPrefData("email"),
                        sp.getPrefData("mobNo"), sp.getPrefData("customer_id"), sp.getPrefData("profileImg"),
                        sp.getPrefData("wallet"));

                Intent intent = new Intent(OtpActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back in
                // MainActivity cannot reach this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (rootObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(OtpActivity.this, rootObj.getString("message"), "Alert");
            }
        }

        if (requestFlag == 2) {

            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {
                CommonUtils.displayToastMsg(OtpActivity.this, rootObj.getString("message"));
            } else if (rootObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(OtpActivity.this, rootObj.getString("message"), "Alert");
            }

        }
        if (requestFlag == 3) {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {

                // The server returns the confirmed profile. Name, email, mobile and image
                // overwrite the stored values, while customer id and wallet keep their old values
                // and are reused below.
                JSONObject responseObj = rootObj.getJSONObject("response");

                String customerName = responseObj.getString("customer_name");
                final String customerEmail = responseObj.getString("customer_email");
                final String customerMobile = responseObj.getString("customer_mobile");
                String customerProfImg = responseObj.getString("customer_image");

                // A separate StoreData is built here rather than using the shared field from
                // SpInstance; the rest of this branch reads and writes through it.
                final StoreData sp = new StoreData(OtpActivity.this);

                sp.setPrefData("mobNo", customerMobile);
                sp.setPrefData("email", customerEmail);
                sp.setPrefData("name", customerName);
                sp.setPrefData("profileImg", customerProfImg);

                // Social sign-up ends in a new session and MainActivity; a plain profile edit only
                // closes this screen and returns to the previous one.
                if (getIntent().hasExtra("intent_extra_verify_mb_for_social_reg_using_login_key")) {
                    sp.createSession(sp.getPrefData("name"), sp.getPrefData("email"),
                            sp.getPrefData("mobNo"), sp.getPrefData("customer_id"), sp.getPrefData("profileImg"),
                            sp.getPrefData("wallet"));

                    Intent intent = new Intent(OtpActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    CommonUtils.displayToastMsg(OtpActivity.this, "Profile Updated Successfully");
                    finish();
                }
            } else if (rootObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(OtpActivity.this, rootObj.getString("message"), "Alert");
            }
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Failures for any of the three flags are reported the same way, through CommonUtils with
        // the status code.
        CommonUtils.serverErrorDisplay(statusCode, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verifyButton:
                verifyOpt();
                break;
            case R.id.resendOtpTv:
                makeResendApiCall();
                break;
        }
    }
}
