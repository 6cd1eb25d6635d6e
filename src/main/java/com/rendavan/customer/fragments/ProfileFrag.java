/*
 * Shows the customer's profile from stored preferences and lets the user edit the name and phone,
 * pick a new picture and submit the changes to the server. Clicks go through onClick: the edit
 * icons unlock one field at a time, the camera icon hands off to UploadImageHelper, whose results
 * come back through onActivityResult, onRequestPermissionsResult and OnUploadSuccess, and the
 * update button calls updateDetails. updateDetails validates the input, fills the shared fields
 * and sends a request with flag 1. getResponse reads those same fields and either opens
 * OtpActivity or saves the returned profile into preferences.
 */
package com.rendavan.customer.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.OtpActivity;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.helpers.UploadImageHelper;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFrag extends Fragment implements SocketDataParser, View.OnClickListener, WebInterface, UploadImageHelper.onImgaeUploadListener {
    private static String TAG = "Hello";
    private CircleImageView profilePicIv;
    private ImageView prfImgEdit, userNameEdit, phoneEdit;
    private CustomTextView userNameTv,update_btn,changePwdBtn;
    private CustomEditText userName, userEmail, phoneNumber;
    /**
     * Picture chosen through UploadImageHelper, null until OnUploadSuccess runs; while it is null
     * the update request sends an empty image value and OtpActivity gets an empty IMGFILE.
     */
    File imageFile=null;
    /**
     * Written by updateDetails and read back in getResponse, so OtpActivity gets the values last
     * submitted, after the +91 handling, not the live field text; phone_status becomes "1" only
     * when the submitted number differs from the stored one.
     */
    String email = "", mobNo = "", fullName = "", phone_status = "0";

    StoreData sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle("profile");
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        profilePicIv = (CircleImageView) v.findViewById(R.id.profilePicIv);
        userNameTv = (CustomTextView) v.findViewById(R.id.userNameTv);
        userNameEdit = (ImageView) v.findViewById(R.id.user_name_edit);
        userName = (CustomEditText) v.findViewById(R.id.user_name);
        userEmail = (CustomEditText) v.findViewById(R.id.user_email);
        phoneEdit = (ImageView) v.findViewById(R.id.phone_edit);
        phoneNumber = (CustomEditText) v.findViewById(R.id.phone_number);
        update_btn = (CustomTextView) v.findViewById(R.id.updateProfBtn);
        changePwdBtn = (CustomTextView) v.findViewById(R.id.changePwdBtn);
        prfImgEdit = (ImageView) v.findViewById(R.id.camera_iv);

        sp = SpInstance.getInstance(getActivity());

        // With no stored picture the placeholder drawable is set first; the loader call below runs
        // with the stored value either way.
        if(sp.getPrefData("profileImg").equals("")){
            profilePicIv.setImageDrawable(getResources().getDrawable(R.drawable.dummy_user));

        }
        LoadImage.imageLoaderCached(profilePicIv, sp.getPrefData("profileImg"));

        userNameTv.setText(sp.getPrefData("name"));
        userName.setText(sp.getPrefData("name"));
        userEmail.setText(sp.getPrefData("email"));
        phoneNumber.setText(sp.getPrefData("mobNo"));

        // Name and phone start locked and are unlocked only by their edit icons in onClick; email
        // is never locked here.
        userName.setEnabled(false);
        userName.setFocusable(false);
        phoneNumber.setFocusable(false);
        phoneNumber.setEnabled(false);

        prfImgEdit.setOnClickListener(this);
        userNameEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        update_btn.setOnClickListener(this);

    }

    /**
     * Created on the first camera-icon click, or in onActivityResult after the fragment was
     * recreated; permission results are dropped while it is null.
     */
    UploadImageHelper uploadImageHelper;

    @Override
    public void onClick(View v) {
        if (v == prfImgEdit) {
            uploadImageHelper = new UploadImageHelper(getActivity(), this, this);
            uploadImageHelper.selectImage();
        } else if (v == userNameEdit) {
            phoneNumber.setFocusable(false);
            phoneNumber.setEnabled(false);

            userName.setError(null);
            userName.setEnabled(true);
            userName.setFocusable(true);
            userName.setFocusableInTouchMode(true);
            userName.requestFocus();
            Log.e("editingMode", "editing user name");
        } else if (v == phoneEdit) {
            userName.setEnabled(false);
            userName.setFocusable(false);

            phoneNumber.setError(null);
            phoneNumber.setEnabled(true);
            phoneNumber.setFocusable(true);
            phoneNumber.setFocusableInTouchMode(true);
            phoneNumber.requestFocus();
            Log.e("editingMode", "editing mob no");
        } else if (v == update_btn) {
            updateDetails();
        }
    }

    private void updateDetails() {
        fullName = userName.getText().toString().trim();
        mobNo = phoneNumber.getText().toString().trim();
        email = userEmail.getText().toString().trim();
        // Checks run in order and stop at the first failure, showing the error on that field; the
        // request is sent only when both values are non-empty and the number passes
        // CommonUtils.isValidPhone.
        if (fullName.equals("")) {
            userName.setError("Enter Your Name");
        } else if (mobNo.equals("")) {
            phoneNumber.setError("Enter Your Phone Number");
        } else {
            // The +91 prefix is stripped before validation, so "+91" followed by ten digits is
            // checked as the ten digits alone.
            if (!mobNo.isEmpty() && mobNo.startsWith("+91")) {
                mobNo = mobNo.substring(3);
            }
            if (!CommonUtils.isValidPhone(mobNo)) {
                phoneNumber.setError("Invalid Mobile Number");

            } else {

                // If the stored number carries +91, the prefix is put back and shown in the field,
                // so the comparison below sees the stored format; e.g. stored "+91"+X and entered
                // X gives phone_status "0", not "1".
                if (sp.getPrefData("mobNo").startsWith("+91")) {
                    String countryCode = "+91";
                    mobNo = countryCode.concat(mobNo);
                    phoneNumber.setText(mobNo);
                }

                if (!sp.getPrefData("mobNo").equals(mobNo)) {
                    phone_status = "1";
                } else {
                    phone_status = "0";
                }

                WebServiceController wc = new WebServiceController(getActivity(), this);
                RequestParams params = new RequestParams();
                params.put("id", sp.getPrefData("customer_id"));
                params.put("email", email);
                params.put("phone", mobNo);
                params.put("name", fullName);
                params.put("phone_status", phone_status);
                if (imageFile != null) {
                    // If the picked file can no longer be read, the user is told and no request is
                    // sent.
                    try {
                        params.put("image",imageFile);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        CommonUtils.displayToastMsg(getActivity(), "Could not read the picture");
                        return;
                    }
                }else{
                    params.put("image","");
                }
                // Flag 1 is the only value getResponse acts on, so the reply to this call is
                // handled there.
                wc.sendRequest("https://203.0.113.10/app/api/update_profile", params, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadImageHelper == null) {
            // the screen was made again while the camera or gallery was open
            uploadImageHelper = new UploadImageHelper(getActivity(), this, this);
        }
        // Every activity result reaching this fragment is passed on with its request code
        // unchanged.
        uploadImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: Profile Fragment" + permissions + "Req Code   " + requestCode);

        // For 1004 only a two-entry result is acted on: the first permission must be granted, and
        // then the second permission and its result go to the helper; a denied first entry shows a
        // toast, and other lengths do nothing.
        if (requestCode == 1004) {

            if (grantResults.length > 0) {
                if (grantResults.length == 2) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        CommonUtils.displayToastMsg(getActivity(), "Please Allow Acess File Permission to access Camera`s Picture ");

                    } else {

                        if (uploadImageHelper != null) {
                            uploadImageHelper
                                    .handleRequestPermissionResult(requestCode,
                                            permissions[1], grantResults[1]);
                        }
                    }
                }

            }
        } else if (requestCode == 1005) {
            // For 1005 the first permission and its result are forwarded whenever any result
            // exists; any other request code only shows a generic toast.
            if (grantResults.length > 0) {
                if (uploadImageHelper != null) {
                    uploadImageHelper.handleRequestPermissionResult(requestCode,
                            permissions[0], grantResults[0]);
                }
            }
        } else {
            CommonUtils.displayToastMsg(getActivity(), "Permission are not Granted  ");
        }
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        // Replies with other flags are ignored. With a true status, a message opens OtpActivity
        // with type PROFILE and the submitted values, while a response object replaces both the
        // screen fields and the stored preferences. A false status shows the server message in a
        // dialog, and any other status does nothing.
        if (requestFlag==1){
            JSONObject rootObj=new JSONObject(response);
            if(rootObj.getString("status").equals("true")) {
                if (rootObj.has("message")) {
                    Intent i = new Intent(getActivity(),OtpActivity.class);
                    i.putExtra("TYPE","PROFILE");
                    i.putExtra("MOBNO",mobNo);
                    i.putExtra("EMAIL",email);
                    i.putExtra("NAME",fullName);
                    if (imageFile!=null){
                        i.putExtra("IMGFILE", imageFile.toString());
                    }else{
                        i.putExtra("IMGFILE", "");
                    }
                    startActivity(i);
                } else if (rootObj.has("response")) {
                    // getString throws JSONException if any of these four keys is missing, which
                    // leaves the method before the screen or the preferences change.
                    JSONObject index = rootObj.getJSONObject("response");

                    String customerName = index.getString("customer_name");
                    String customerEmail = index.getString("customer_email");
                    String customerMobile = index.getString("customer_mobile");
                    String customerProfImg = index.getString("customer_image");

                    userNameTv.setText(customerName);
                    userName.setText(customerName);
                    userEmail.setText(customerEmail);
                    phoneNumber.setText(customerMobile);

                    LoadImage.imageLoader(profilePicIv,customerProfImg);

                    // Saving these keys keeps the next findViews and the next phone comparison in
                    // updateDetails in step with the server's values.
                    StoreData sp = SpInstance.getInstance(getActivity());
                    sp.setPrefData("mobNo", customerMobile);
                    sp.setPrefData("email", customerEmail);
                    sp.setPrefData("name", customerName);
                    sp.setPrefData("profileImg", customerProfImg);

                    CommonUtils.displayToastMsg(getActivity(),"Profile Updated Successfully");
                }
            }else if(rootObj.getString("status").equals("false")){
                CommonUtils.showAlertDialog(getActivity(),rootObj.getString("message"),"Error");
            }

        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        CommonUtils.serverErrorDisplay(statusCode,getActivity());
    }

    @Override
    public void OnUploadSuccess(String imagePath, File imageFile, Bitmap thumbnail) {
        Log.e("ImagePath", imageFile.getAbsolutePath());
        LoadImage.imageLoader(profilePicIv,"file://"+imageFile.getAbsolutePath());
        this.imageFile = imageFile;
    }
}
