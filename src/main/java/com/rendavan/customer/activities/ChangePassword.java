/*
 * Collects a new password twice, checks that both fields are filled and equal, and posts it to the
 * update-password endpoint through WebServiceController. The phone number and OTP sent with it
 * come from the launching intent's "MOB_NO" and "OTP" extras, so the caller must supply them. The
 * activity is its own WebInterface callback. A "true" status clears the task and opens
 * LoginActivity, a "false" status shows the server message in an error dialog, and HTTP failures
 * go to CommonUtils.serverErrorDisplay.
 */
package com.rendavan.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rendavan.customer.R;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements WebInterface{

    private CustomEditText confirmPassEt;
    private CustomEditText passwordEt;
    private CustomTextView submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        findViews();
    }

    private void findViews() {
        passwordEt =(CustomEditText)findViewById(R.id.passwordEt);
        confirmPassEt =(CustomEditText)findViewById(R.id.confirmPassEt);
        submitBtn =(CustomTextView)findViewById(R.id.submitBtnTv);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field holding only spaces counts as empty, and
                // "abc " matches "abc" in the comparison below.
                String pass = passwordEt.getText().toString().trim();
                String confirmPass = confirmPassEt.getText().toString().trim();
                // Checks run in order and only the first failing one is reported, so an empty
                // password hides any problem with the confirmation field.
                if(pass.equals("")){
                    passwordEt.setError("Required");
                }else if(confirmPass.equals("")){
                    confirmPassEt.setError("Required");
                }else if(!pass.equals(confirmPass)){
                    CommonUtils.displayToastMsg(ChangePassword.this,"Password Mismatch");
                }else{
                    RequestParams params = new RequestParams();
                    params.put("phone",getIntent().getStringExtra("MOB_NO"));
                    params.put("password",pass);
                    params.put("otp",getIntent().getStringExtra("OTP"));
                    // Sent with request flag 1; getResponse here ignores the flag because this
                    // screen makes only one kind of request.
                    new WebServiceController(ChangePassword.this,ChangePassword.this)
                            .sendRequest("https://203.0.113.10/app/api/update_password",params,1);
                }
            }
        });
    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        // getString throws JSONException if "status" or "message" is missing, and that exception
        // propagates to the caller through the throws clause.
        JSONObject rootObj = new JSONObject(response);
        // Status is compared as a string: any value other than "true" or "false" leaves the screen
        // unchanged with no message.
        if(rootObj.getString("status").equals("true")){
            Intent intent = new Intent(this,LoginActivity.class);
            // NEW_TASK plus CLEAR_TASK empties the back stack, so Back from the login screen
            // cannot return to this form or earlier reset steps.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            CommonUtils.displayToastMsg(this,rootObj.getString("message"));
        }else if(rootObj.getString("status").equals("false")){
            CommonUtils.showAlertDialog(this,rootObj.getString("message"),"Error");
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        CommonUtils.serverErrorDisplay(statusCode,this);
    }
}
