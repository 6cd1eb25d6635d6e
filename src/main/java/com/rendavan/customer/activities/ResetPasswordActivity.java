/*
 * Starts password recovery from a mobile number. The reset button validates the typed number,
 * saves it with a +91 prefix under "mobNo" and sends a forgot-password request with flag 1. On
 * success, OtpActivity opens with the "FROM" extra, so the code entered there goes straight to
 * ChangePassword. An unverified number instead brings up a dialog that opens OtpActivity with the
 * forgot-password-without-OTP extra, and that screen requests a fresh code on arrival. Other
 * failures show the server's message.
 */
package com.rendavan.customer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.rendavan.customer.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements WebInterface {

    private static String TAG = "Hello";
    @BindView(R.id.etMobileNo)
    CustomEditText etMoileNo;
    @BindView(R.id.resetButton)
    CustomTextView resetBtn;
    StoreData sp = null;

    /**
     * Called When Acitvity is Started
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        findViews();
    }

    /**
     * ====Called To Initialize=====
     */
    private void findViews() {
        // Fetched before the listener is set, because each click writes the number through it.
        sp = SpInstance.getInstance(ResetPasswordActivity.this);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mobNo = etMoileNo.getText().toString().trim();

                if (!CommonUtils.isValidPhone(mobNo)) {
                    etMoileNo.setError("Invalid Mobile number");
                } else {
                    // Stored before the request is sent, because OtpActivity later reads the
                    // number from "mobNo" rather than from an extra; for example, 9876543210 is
                    // saved and sent as +919876543210.
                    sp.setPrefData("mobNo", "+91" + mobNo);
                    RequestParams params = new RequestParams();
                    params.put("phone", "+91"+mobNo);
                    new WebServiceController(ResetPasswordActivity.this, ResetPasswordActivity.this).sendRequest("https://203.0.113.10/rendavan/api/forgot_password", params, 1);
                }
            }
        });
    }

    /**
     * ======Response Coming Here===========
     * @param response
     * @param requestFlag
     * @throws JSONException
     */

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

        // The response body carries the OTP, so it is not logged
        Log.e(TAG, "getResponse: " + requestFlag);
        if (requestFlag == 1) {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("status").equals("true")) {
                Intent intent = new Intent(ResetPasswordActivity.this, OtpActivity.class);
                intent.putExtra("FROM", "FORGOT_PASS");
                // This activity is not finished, so backing out of the OTP screen returns here.
                startActivity(intent);
            } else

            if (!isFinishing())
            {
                // Exact text match on the server message; any change in its wording sends the user
                // to the generic error alert instead.
                if(rootObj.getString("message").equals("Mobile no is not verified")) {
                    ViewHolder.showAlertDialog(ResetPasswordActivity.this, "Alert!", rootObj.getString("message"), "Please Verify Otp", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(ResetPasswordActivity.this,OtpActivity.class);
                            intent.putExtra("intent_extra_without_otp_very_forgot_pwd_key","intent_extra_otp_verification_from_login_value");
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    CommonUtils.showAlertDialog(ResetPasswordActivity.this,rootObj.getString("message"),"Error");
                }
            }

        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Request failures show the shared server error display for the status code.
        CommonUtils.serverErrorDisplay(statusCode, this);
    }
}
