/*
 * Collects sign-up details and sends them to the server in one of two modes, chosen by the
 * launching intent. A plain launch shows the password card, and a click validates the form and
 * posts a registration. A launch with the social-login extras prefills and locks name and email,
 * hides the password card and relabels the button; a click then posts customer id, email, phone
 * and name to the update-info endpoint. Replies return through getResponse by flag, and a
 * successful reply with verification status "0" stores the profile and opens OtpActivity.
 */
package com.rendavan.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.constants.Links;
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

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, WebInterface {

    /**
     * Values taken from the social-login extras; name and email are also overwritten from the
     * server reply, so a later update-info request sends the server's name.
     */
    private String mSocialId, mSocialMbNo, mSocialName, mSocialProfilePickUrl, mSocialLoginBtnLbl;
    private String mSocialEmail = "";
    /**
     * Stays 0 unless the intent supplies a type; getSocialLoginParam accepts only 2 or 4.
     */
    private int mSocialLoginType = 0;
    @BindView(R.id.fullNameEt)  CustomEditText fullNameEt;
    @BindView(R.id.emailEt)  CustomEditText emailEt;
    @BindView(R.id.mobileEt)  CustomEditText mobileEt;
    @BindView(R.id.pwdEt)  CustomEditText pwdEt;
    @BindView(R.id.signUpButton)  CustomTextView signUpButton;
    @BindView(R.id.alRegTv) LinearLayout alRegTv;
    @BindView(R.id.countryCodeTv)  CustomTextView countryCodeTv;
    @BindView(R.id.registerPwdLayout) CardView lytPwd;
    /**
     * Preference store assigned in initVar; the request builders read the device id "udid" from it
     * and getResponse writes the profile into it.
     */
    StoreData sp;
    private static String TAG = "Hello";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Views must be bound before initVar attaches listeners to them, and initVar must run
        // before any click can reach code that reads sp.
        ButterKnife.bind(this);
        initVar();
        getSocialIntentData();
    }

    private void initVar() {
        alRegTv.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        sp = SpInstance.getInstance(this);
    }

    private void getSocialIntentData() {
        // Social mode is chosen only by the presence of intent_extra_social_login_key; each
        // further extra is optional, and a missing one leaves its field at the default (null,
        // empty email, type 0).
        if((getIntent() != null) && (getIntent().hasExtra("intent_extra_social_login_key") )) {
            if((getIntent().hasExtra("intent_extra_social_user_id")) ) {
                mSocialId = getIntent().getStringExtra("intent_extra_social_user_id");
            }
            if((getIntent().hasExtra("intent_extra_social_user_name")) ) {
                mSocialName = getIntent().getStringExtra("intent_extra_social_user_name");
            }
            if((getIntent().hasExtra("intent_extra_social_user_email")) ) {
                mSocialEmail = getIntent().getStringExtra("intent_extra_social_user_email");
            }
            if((getIntent().hasExtra("intent_extra_social_profile_pick_url")) ) {
                mSocialProfilePickUrl = getIntent().getStringExtra("intent_extra_social_profile_pick_url");
            }
            if((getIntent().hasExtra("intent_extra_social_login_type")) ) {
                mSocialLoginType = getIntent().getIntExtra("intent_extra_social_login_type",0);
            }
            if((getIntent().hasExtra("intent_extra_social_login_with_key")) ) {
                mSocialLoginBtnLbl = getIntent().getStringExtra("intent_extra_social_login_with_key");
            }
            setViews();
            // If no label extra was passed, the layout label stays; onClick then compares it with
            // a null mSocialLoginBtnLbl, so clicks go to registerUser.
            setSinnUpBtnLbl(mSocialLoginBtnLbl);
            setVisibilityOfViews(lytPwd,View.GONE);
        } else {
            setVisibilityOfViews(lytPwd,View.VISIBLE);
            setSinnUpBtnLbl(getString(R.string.sign_up_button));
        }
    }

    /**
     * Null-tolerant helper, so a missing view is skipped rather than touched.
     */
    private void setVisibilityOfViews(View viewObj, int visibility) {
        if(viewObj != null) {
            viewObj.setVisibility(visibility);
        }
    }

    private void setSinnUpBtnLbl(String signUpBtnLbl) {
        if((signUpButton != null) && (!TextUtils.isEmpty(signUpBtnLbl))) {
            signUpButton.setText(signUpBtnLbl);
        }
    }

    /**
     * Fills name and email from the social account and disables editing and focus so they are sent
     * as received; clearing the error removes any earlier validation mark.
     */
    private void setViews() {
        if((emailEt != null) && (!TextUtils.isEmpty(mSocialEmail)) ) {
            emailEt.setText(mSocialEmail);
            emailEt.setError(null);
            emailEt.setEnabled(false);
            emailEt.setFocusable(false);
            emailEt.setFocusableInTouchMode(false);
        }
        if((fullNameEt != null) && (!TextUtils.isEmpty(mSocialName)) ) {
            fullNameEt.setText(mSocialName);
            fullNameEt.setError(null);
            fullNameEt.setEnabled(false);
            fullNameEt.setFocusable(false);
            fullNameEt.setFocusableInTouchMode(false);
        }
    }

    /* MAKING WEB_CALL START*/

    private void makeSocialLoginApiCall() {
        // Sends nothing when the builder returned null, meaning a required value was missing and a
        // toast was already shown; the reply comes back with flag 16.
        RequestParams reqParams = getSocialLoginParam();
        if(reqParams != null) {
            if(URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/social_login")) {
                new WebServiceController(this,this).sendRequest("https://203.0.113.10/rendavan/api/social_login",reqParams,16);
            }
        }
    }

    /**
     * Builds the social-login body through a chain of checks: name, login type, social id. The
     * first failed check nulls the params and shows a toast, and the false isValid skips every
     * later step, so only one toast appears. Email and image are optional, and email is reread
     * from the email field.
     */
    private RequestParams getSocialLoginParam() {
        boolean isValid = false;
        RequestParams requestParams = new RequestParams();
        if(!TextUtils.isEmpty(mSocialName)) {
            requestParams.put("name",mSocialName);
            isValid = true;
        } else {
            isValid = false;
            requestParams = null;
            CommonUtils.displayToastMsg(this,"Please Provide User Name");
        }
        if(isValid) {
            // Only login types 2 and 4 are accepted; the default 0 fails here.
            if(((mSocialLoginType == 2) || (mSocialLoginType == 4))) {
                requestParams.put("social_type",mSocialLoginType);
                isValid =  true;
            } else {
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide Social Login Type");
            }
        }
        if(isValid) {
            if(!TextUtils.isEmpty(mSocialId)) {
                requestParams.put("social_id",mSocialId);
                isValid = true;
            } else{
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide Social Id");
            }
        }
        if(isValid && requestParams != null) {
            requestParams.put("device_type", 1);
            requestParams.put("device_id", sp.getPrefData("udid"));
        }
        if(isValid && requestParams != null) {
            mSocialEmail = emailEt.getText().toString();
            if(mSocialEmail != null)
                requestParams.put("email",mSocialEmail);
        }
        if(isValid && requestParams != null) {
            if(mSocialProfilePickUrl != null)
                requestParams.put("image", mSocialProfilePickUrl);

        }
        return requestParams;
    }
    /* MAKING WEB_CALL END*/


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signUpButton:
                // The mode is decided by the button text, which equals mSocialLoginBtnLbl only in
                // social mode with a label extra; such clicks update info and all others register.
                if(signUpButton.getText().toString().equals(mSocialLoginBtnLbl)) {
                    makeInfoUpdateApiCall();
                } else {
                    registerUser();
                }
                break;
            case R.id.alRegTv:
                finish();
                break;
        }
    }

    /**
     * Validates the form and posts a registration with flag 1. Any empty trimmed field gives a
     * single toast; otherwise the email and phone formats are checked in that order, and only the
     * first failing field gets an inline error.
     */
    private void registerUser() {
        String name = fullNameEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        String mob = mobileEt.getText().toString().trim();
        String countryCode = countryCodeTv.getText().toString().trim();
        String pass = pwdEt.getText().toString().trim();
        if(name.equals("") || email.equals("") || mob.equals("") || pass.equals(""))
            CommonUtils.displayToastMsg(this,"All the fields are Required");
        else{
            if(name.equals(""))
                fullNameEt.setError("Required");
            else if(!CommonUtils.isValidEmail(email))
                emailEt.setError("Required");
            else if(!CommonUtils.isValidPhone(mob))
                mobileEt.setError("Invalid Mobile number");
            else if(pass.equals(""))
                pwdEt.setError("Required");
            else {
                //Web Call
                RequestParams param = new RequestParams();
                param.put("first_name",name);
                param.put("email",email);
                // The phone is sent with the displayed country code prepended, e.g. "+91" and
                // "9000000000" give "+919000000000".
                param.put("phone", countryCode+mob);
                param.put("password",pass);
                param.put("device_id",sp.getPrefData("udid"));
                param.put("device_type",1);

                new WebServiceController(this,this).sendRequest("https://203.0.113.10/rendavan/api/registration",param,1);
            }
        }
    }


    @Override
    public void getResponse(String data, int flag) throws JSONException{

        // Handles replies to registration (1), social login (16) and info update; other flags are
        // ignored.
        if (flag == 1 || flag == 16 || flag == Links.UPDATE_INFO_FLAG) {
            JSONObject rootObj = new JSONObject(data);
            // status is compared as a string; "false" shows the server message in an alert, and
            // any other value does nothing.
            if(rootObj.getString("status").equals("true")){
                JSONObject userDetails = rootObj.getJSONObject("response");
                // The customer id and mobile number are saved as soon as the reply parses,
                // whatever the verification status; getString throws JSONException for any missing
                // key, which stops the rest of the handling.
                String userid = userDetails.getString("customer_id");
                sp.setPrefData("customer_id",userid);
                String name = userDetails.getString("customer_name");
                mSocialName = userDetails.getString("customer_name");
                String phone = userDetails.getString("customer_mobile");
                mSocialMbNo = userDetails.getString("customer_mobile");
                sp.setPrefData("mobNo",phone);
                String email = userDetails.getString("customer_email");
                mSocialEmail = userDetails.getString("customer_email");
                String profileImg = userDetails.getString("customer_image");
                String walletAmt = userDetails.getString("customer_wallet");
                // These two values are discarded, but the reads still require both keys to be
                // present.
                userDetails.getString("customer_status");
                userDetails.getString("customer_address");
                Log.e(TAG, "getResponse: AFTER RETURN");
                // Only an unverified customer (status "0") gets the full profile stored and is
                // sent to OtpActivity; with any other or missing status nothing further happens
                // here.
                if(userDetails.has("customer_verification_status") && userDetails.getString("customer_verification_status").equals("0")){
                    sp.setPrefData("name",name);
                    sp.setPrefData("mobNo",phone);
                    sp.setPrefData("email",email);
                    sp.setPrefData("customer_id",userid);
                    sp.setPrefData("profileImg",profileImg);
                    sp.setPrefData("wallet",walletAmt);
                    Intent inn = new Intent(this,OtpActivity.class);
                    // The OTP screen is told which flow it came from: the update-info reply passes
                    // the social-verification key and the mobile number, while registration and
                    // social login pass the sign-up key.
                    if(flag == Links.UPDATE_INFO_FLAG) {
                        inn.putExtra("intent_extra_verify_mb_for_social_reg_using_login_key","PHONE_VERIFIY_THROUHG_OF_SOCIAL_LOGIN");
                        Log.e(TAG, "getResponse: Put PHONE*******************");
                        inn.putExtra("MOBNO", phone);
                    } else {
                        inn.putExtra("intent_extra_otp_verification_from_sigh_up", "intent_extra_otp_verification_from_sign_up_val");
                    }
                    startActivity(inn);
                }
            }
            else if (rootObj.getString("status").equals("false")){
                CommonUtils.showAlertDialog(this,rootObj.getString("message"),"Error");
            }
        }

    }
    // For updating Social Info Start

    private void makeInfoUpdateApiCall() {
        // Posts only when the builder returned params; the reply returns with
        // Links.UPDATE_INFO_FLAG.
        RequestParams reqParams = getUpdateInfoRequestParam();
        if(reqParams != null) {
            if(URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/update_info")) {
                new WebServiceController(this,this).sendRequest("https://203.0.113.10/rendavan/api/update_info",reqParams,Links.UPDATE_INFO_FLAG);
            }
        }
    }

    /**
     * Builds the update-info body from the stored customer id, the email field, the country code
     * plus the untrimmed mobile field, and mSocialName, checked in that order; the first missing
     * one nulls the params, shows its toast and skips the later checks.
     */
    private RequestParams getUpdateInfoRequestParam() {
        boolean isValid = false;
        RequestParams requestParams = new RequestParams();
        if(SpInstance.getInstance(this) != null) {
            // customer_id is the value getResponse stores from a successful reply.
            if(!TextUtils.isEmpty(SpInstance.getInstance(this).getPrefData("customer_id"))) {
                requestParams.put("customer_id",SpInstance.getInstance(this).getPrefData("customer_id"));
                isValid = true;
            } else{
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide Customer Id");
            }
        }
        if(isValid) {
            mSocialEmail = emailEt.getText().toString();
            if(!TextUtils.isEmpty(mSocialEmail)) {
                requestParams.put("email",mSocialEmail);
                isValid = true;
            } else{
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide Email Id");
            }
        }
        if(isValid) {
            String countryCode = countryCodeTv.getText().toString().trim();
            mSocialMbNo = mobileEt.getText().toString();
            if(!TextUtils.isEmpty(mSocialMbNo)) {
                requestParams.put("phone",countryCode+mSocialMbNo);
                isValid = true;
            } else{
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide Phone Number");
            }
        }
        if(isValid) {
            if(!TextUtils.isEmpty(mSocialName)) {
                requestParams.put("name",mSocialName);
                isValid = true;
            } else{
                isValid = false;
                requestParams = null;
                CommonUtils.displayToastMsg(this,"Please Provide User Name");
            }
        }
        return requestParams;
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Error status codes are handed to CommonUtils for display; nothing is retried.
        CommonUtils.serverErrorDisplay(statusCode,SignUpActivity.this);
    }

    // For updating Social Info END

}
