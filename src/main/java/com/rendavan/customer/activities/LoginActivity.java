/*
 * Signs a customer in either with phone number and password or through Facebook or Twitter, then
 * routes them according to the server's reply. Phone login is validated and posted in login().
 * Social login first fills the mSocial* fields, either from a Facebook Graph "me" request or from
 * a Firebase user created with the Twitter token, and makeSocialLoginApiCall then posts them. Both
 * requests come back through getResponse (flags 1 and 16). It saves a session and opens
 * MainActivity, sends the user to OTP verification, shows a blocked-account error, or hands the
 * social data to SignUpActivity when no mobile number is on file. onActivityResult must forward
 * results to both SDKs, or neither social login completes.
 */
package com.rendavan.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.loopj.android.http.RequestParams;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,WebInterface {

    @BindView(R.id.mobileEt)
    CustomEditText phoneEt;
    @BindView(R.id.passwordEt)
    CustomEditText passwordEt;
    @BindView(R.id.loginButton)
    CustomTextView loginButton;
    @BindView(R.id.forgotPassBtnTv)
    CustomTextView forgotPassBtnTv;
    @BindView(R.id.newUserTv)
    LinearLayout newUserTv;
    @BindView(R.id.countryCodeTv)
    CustomTextView countryCodeTv;
    @BindView(R.id.img_twitter)
    ImageView imgTwitter;
    @BindView(R.id.img_facebook)
    ImageView imgFacebook;
    /**
     * Preference store from SpInstance; it supplies the "udid" device id for requests and receives
     * customer data after login.
     */
    StoreData sp;
    private FirebaseAuth mAuth;
    private TwitterAuthClient mTwitterAuthClient;
    private CallbackManager mCallBackManager;
    private LoginManager mFbLoginManager;
    private static String TAG = "Hello";
    private String mSocialLoginBtnLbl;
    /**
     * 2 means Facebook and 4 means Twitter, set in onClick; getSocialLoginParam rejects any other
     * value, including the initial 0.
     */
    private int mSocialLoginType;
    private String mSocialId;
    private String mSocialName;
    /**
     * Starts as an empty string, so a Facebook account without an email key still sends email as
     * "", whereas a Twitter user with no email sets this to null and the key is left out.
     */
    private String mSocialEmail = "";
    private String mSocialProfilePickUrl;
    private String mSocialMbNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Binding must happen before initVar and addListner, because both use the bound view
        // fields.
        ButterKnife.bind(this);
        initVar();
        addListner();
        mTwitterAuthClient = new TwitterAuthClient();

        // Any Facebook token left from an earlier session is logged out, so each visit starts a
        // fresh Facebook login.
        if (AccessToken.getCurrentAccessToken() != null) {
            Log.e(TAG, "onClick: Fb*****oncreate*");
            LoginManager.getInstance().logOut();
            CommonUtils.displayToastMsg(this, "Already login throuhg this facebook id");
        }

        if (FirebaseAuth.getInstance() != null) {
            Log.e(TAG, "onCreate: Twitter loguout");
            // Signs out any Firebase user left from a previous Twitter login, so
            // handleTwitterSession always works from a new sign-in.
            FirebaseAuth.getInstance().signOut();
        }

        mAuth = FirebaseAuth.getInstance();

        mFbLoginManager = LoginManager.getInstance();
        // The callback manager must exist before registerFacebookCallBack runs, since the callback
        // is registered against it; it is registered once per activity instance.
        mCallBackManager = CallbackManager.Factory.create();
        //Register For Facebook
        registerFacebookCallBack();

    }

    private void registerFacebookCallBack() {
        if (mFbLoginManager != null) {
            mFbLoginManager.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e(TAG, "onSuccess: Facebook" + loginResult);

                    // Asks the Graph API for the logged-in user, using the fields named in string
                    // resources below; the response arrives asynchronously in onCompleted.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A null object means the Graph request returned no data, and the
                            // method ends without a message or API call.
                            if (object != null) {
                                Log.e(TAG, "onCompleted: FaceBook Login" + object.toString());
                                try {
                                    // Each field is copied only when its key is present, so an
                                    // absent key leaves whatever value the field already held from
                                    // an earlier attempt in this activity.
                                    if (object.has("id")) {
                                        mSocialId = object.getString("id");
                                    }

                                    if (object.has("name")) {
                                        mSocialName = object.getString("name");
                                    }

                                    if (object.has("email")) {
                                        mSocialEmail = object.getString("email");
                                    }

                                    if (object.has("picture")) {
                                        // The picture value is read as a string and parsed again,
                                        // expecting the shape {"data":{"url":...}}; any other
                                        // shape leaves mSocialProfilePickUrl unchanged.
                                        JSONObject jsonPic = new JSONObject(object.getString("picture"));

                                        if (jsonPic != null && jsonPic.has("data")) {
                                            JSONObject jsonPicData = jsonPic.getJSONObject("data");
                                            if (jsonPicData != null && jsonPicData.has("url")) {
                                                mSocialProfilePickUrl = jsonPicData.getString("url");
                                            }
                                        }

                                    }

                                    //Call Social Login Api
                                    makeSocialLoginApiCall();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });


                    Bundle parameters = new Bundle();
                    parameters.putString(LoginActivity.this.getString(R.string.graph_api_field), LoginActivity.this.getString(R.string.graph_api_field_value));
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel: ");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e(TAG, "onError:FaceBook " + e);
                    // On an authorization failure, any token still present is logged out so the
                    // next tap starts clean; every error is then shown as a toast.
                    if (e instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    CommonUtils.displayToastMsg(LoginActivity.this,e.toString());
                }
            });
        }

    }


    private void initVar() {
        loginButton.setOnClickListener(this);
        forgotPassBtnTv.setOnClickListener(this);
        newUserTv.setOnClickListener(this);
        // sp is assigned here, so any path that reads sp.getPrefData depends on onCreate having
        // run initVar.
        sp = SpInstance.getInstance(this);
    }

    private void addListner() {

        if(imgTwitter!=null)
            imgTwitter.setOnClickListener(this);

        if(imgFacebook!=null)
            imgFacebook.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One listener serves the login, forgot-password, sign-up, Facebook and Twitter views,
        // dispatched by view id.
        switch (v.getId()) {
            case R.id.loginButton:
                login();
                break;
            case R.id.forgotPassBtnTv:
                Intent i = new Intent(this, ResetPasswordActivity.class);
                startActivity(i);
                break;
            case R.id.newUserTv:
                Intent i1 = new Intent(this, SignUpActivity.class);
                startActivity(i1);
                break;

            case R.id.img_facebook:
                // Type and label are set before login starts because getSocialLoginParam and the
                // SignUpActivity intent read them later, after the asynchronous SDK callbacks.
                mSocialLoginType = 2;
                mSocialLoginBtnLbl = "Update Info With FaceBook";

                try {
                    if (mFbLoginManager != null) {
                        // Requests the email and public_profile permissions; the result comes back
                        // through onActivityResult to mCallBackManager and then to the registered
                        // callback.
                        mFbLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ImgFacebOOOK " + e.getMessage());
                    e.printStackTrace();
                }
                break;

            case R.id.img_twitter:
                mSocialLoginType = 4;
                mSocialLoginBtnLbl = "Login With Twitter";
                // The Twitter result is also delivered through onActivityResult, which passes it
                // to mTwitterAuthClient before this callback fires.
                mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        if (twitterSessionResult != null) {
                            handleTwitterSession(twitterSessionResult.data);
                        }

                    }

                    @Override
                    public void failure(TwitterException e) {
                        e.printStackTrace();
                        CommonUtils.displayToastMsg(LoginActivity.this,e.getMessage());

                    }
                });

                break;
        }
    }

    private void handleTwitterSession(TwitterSession session) {
        Log.d(TAG, "handleTwitterSession:" + session);

        // The Twitter token and secret are exchanged for a Firebase credential, so the social_id
        // sent later is the Firebase uid, not the Twitter account id.
        AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token,session.getAuthToken().secret);
        if (mAuth != null) {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                Log.e(TAG, "onComplete: Get User Id" + mAuth.getUid());

                                Log.e(TAG, "onComplete: getDisplayName" + user.getDisplayName());
                                Log.e(TAG, "onComplete: getEmail" + user.getEmail());
                                Log.e(TAG, "onComplete: getPhoneNumber" + user.getPhoneNumber());
                                Log.e(TAG, "onComplete:getPhotoUrl " + user.getPhotoUrl());


                                if (user != null) {
                                    mSocialId = user.getUid();
                                    mSocialName = user.getDisplayName();
                                    mSocialEmail = user.getEmail();
                                    mSocialMbNo = user.getPhoneNumber();
                                    // getPhotoUrl may be null, so the URL is converted to a string
                                    // only when present; a null value keeps the image key out of
                                    // the request.
                                    mSocialProfilePickUrl = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();

                                    //Call Social Api
                                    makeSocialLoginApiCall();
                                }

                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(LoginActivity.this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    /**
     * Sends the request only when getSocialLoginParam returns non-null; on failure that method has
     * already shown a toast.
     */
    private void makeSocialLoginApiCall() {

        RequestParams params = getSocialLoginParam();
        Log.e(TAG, "makeSocialLoginApiCall: Param" + params);
        if (params != null && URLUtil.isValidUrl("https://203.0.113.10/app/api/social_login")) {

            // Flag 16 marks a social login response, while phone login uses 1; getResponse handles
            // both the same way.
            new WebServiceController(this, this).sendRequest("https://203.0.113.10/app/api/social_login", params, 16);

        }
    }

    /**
     * Validates in the order name, type, id and stops at the first missing one with a toast and a
     * null return. For example, a Twitter user with no display name gets "Please Provide User
     * Name" and no request is sent.
     */
    private RequestParams getSocialLoginParam() {

        RequestParams requestParams = new RequestParams();


        if (TextUtils.isEmpty(mSocialName)) {
            CommonUtils.displayToastMsg(this, "Please Provide User Name");
            return null;
        } else {
            requestParams.put("name", mSocialName);
        }



        if (mSocialLoginType == 2 || mSocialLoginType == 4) {
            requestParams.put("social_type", mSocialLoginType);
        } else {
            CommonUtils.displayToastMsg(this, "Please Provide Social Login Type");
            return null;
        }

        if (TextUtils.isEmpty(mSocialId)) {
            CommonUtils.displayToastMsg(this, "Please Provide Social Id");
            return null;
        } else {
            requestParams.put("social_id", mSocialId);
        }

        // device_type is always 1, and device_id is the "udid" value in preferences.
        requestParams.put("device_type", 1);
        requestParams.put("device_id",sp.getPrefData("udid"));

        if (mSocialEmail != null) {
            requestParams.put("email", mSocialEmail);
        }



        if (mSocialProfilePickUrl != null) {
            requestParams.put("image", mSocialProfilePickUrl);
        }


        return requestParams;
    }


    private void login() {
        // Inputs are trimmed before checking. The posted phone is the country code text joined to
        // the number, so "+1" and "5551234" become "+15551234".
        String mobNo = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String countryCode = countryCodeTv.getText().toString().trim();
        if (mobNo.equals("")){
            phoneEt.setError("Please enter email id");
        } else if(!CommonUtils.isValidPhone(mobNo)){
            phoneEt.setError("Invalid Mobile number");
        } else if (password.equals("")){
            passwordEt.setError("Required");
        }else {
            RequestParams params = new RequestParams();
            params.put("phone", countryCode+mobNo);
            params.put("device_type", 1);
            params.put("device_id",sp.getPrefData("udid"));
            params.put("password", password);
            new WebServiceController(this, this).sendRequest("https://203.0.113.10/app/api/login", params, 1);
        }
    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        // Only flags 1 and 16 are handled; a response with any other flag is ignored.
        if (requestFlag == 1 || requestFlag == 16) {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {
                // Every key read here must exist or getString throws JSONException. This includes
                // customer_status and customer_address, which are read but not stored.
                JSONObject userDetails = rootObj.getJSONObject("response");
                String userid =userDetails.getString("customer_id");
                sp.setPrefData("customer_id",userid);
                String name = userDetails.getString("customer_name");
                String phone =userDetails.getString("customer_mobile");
                // The server's mobile and email overwrite the social fields for both flags, so the
                // empty-mobile test below is based on the server record.
                mSocialMbNo=userDetails.getString("customer_mobile");
                String email=userDetails.getString("customer_email");
                mSocialEmail=userDetails.getString("customer_email");
                String profileImg = userDetails.getString("customer_image");
                String walletAmt = userDetails.getString("customer_wallet");
                userDetails.getString("customer_status");
                userDetails.getString("customer_address");
                // Checked before the account-status and verification tests. An empty mobile sends
                // the user, with the collected social data, to SignUpActivity and closes this
                // screen.
                if(TextUtils.isEmpty(mSocialMbNo)){
                    //Open Sign Up Activity and Fill Up User Info
                    //start activity for social type
                    Intent intent = new Intent(this, SignUpActivity.class);
                    intent.putExtra("intent_extra_social_login_key", "intent_extra_social_login_val");
                    intent.putExtra("intent_extra_social_user_id", mSocialId);
                    intent.putExtra("intent_extra_social_user_name", mSocialName);
                    intent.putExtra("intent_extra_social_user_email", mSocialEmail);
                    intent.putExtra("intent_extra_social_profile_pick_url", mSocialProfilePickUrl);
                    intent.putExtra("intent_extra_social_login_type", mSocialLoginType);
                    intent.putExtra("intent_extra_social_login_with_key",mSocialLoginBtnLbl);
                    startActivity(intent);
                    finish();
                }else if( userDetails.getString("customer_status").equals("0")){
                    CommonUtils.showAlertDialog(this,rootObj.getString("message"),"Error");
                }else if (userDetails.getString("customer_verification_status").equals("0")) {
                    sp.setPrefData("name", name);
                    sp.setPrefData("mobNo", phone);
                    sp.setPrefData("email",email);
                    sp.setPrefData("customer_id",userid);
                    sp.setPrefData("profileImg", profileImg);
                    sp.setPrefData("wallet", walletAmt);
                    Intent intent = new Intent(this, OtpActivity.class);
                    intent.putExtra("intent_extra_otp_verification_from_login", "intent_extra_otp_verification_from_login_value");
                    startActivity(intent);
                }else {

                    // Fully verified users get a session, and the task is cleared so Back from
                    // MainActivity cannot return to login.
                    sp.createSession(name, email, phone,userid, profileImg, walletAmt);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else if (rootObj.getString("status").equals("false")){
                CommonUtils.showAlertDialog(this,rootObj.getString("message"),"Error");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result to the Twitter and Facebook login handlers.
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the Twitter client and the Facebook callback manager, so
        // each SDK can finish its own login flow.
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        CommonUtils.serverErrorDisplay(statusCode,this);
    }
}
