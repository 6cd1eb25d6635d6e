/*
 * Lets the user save the address passed in the arguments as a favourite location, typed home (1),
 * office (2) or other (3), with a typed title for other. onCreateView binds the views, reads the
 * arguments, hooks up the listeners and sets the type icon from the layout's initial radio state.
 * Radio changes update mFevouriteType and mFabLocTitle. Save validates everything in getParams and
 * posts through WebServiceController with request flag 13. The reply arrives in getResponse, which
 * opens a result dialog aimed at mHomeFrag and dismisses this one.
 */
package com.rendavan.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.FevouriteBean;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.fragments.HomeFrag;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the extra constructor; when the system recreates the
 * fragment it uses the empty one, leaving mHomeFrag null, so the result dialog then gets no
 * target.
 */
@SuppressLint("ValidFragment")
public class FevoriteDialogFragment extends DialogFragment  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,WebInterface {

    @BindView(R.id.radio_home)
    RadioButton  radioBtnHome;
    @BindView(R.id.radio_office)
    RadioButton  radioBtnOffice;
    @BindView(R.id.radio_others)
    RadioButton  radioBtnOthers;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.txt_address)
    CustomTextView txtAddress;
    @BindView(R.id.txt_cancel)
    CustomTextView txtCancel;
    @BindView(R.id.txt_save)
    CustomTextView txtSave;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.img_radio_lbl)
    ImageView imgFavouriteTypeLbl;

    @BindView(R.id.edit_fav_loc_title)
    CustomEditText editFavLocTitle;
    /**
     * Fragment that receives the result dialog's outcome as its target, with request code 1003.
     */
    private HomeFrag mHomeFrag;

    /**
     * Set in onAttach and cast to Activity for toasts and error display, so the host must be an
     * Activity.
     */
    private Context mCtx;

    private static String TAG="Hello";
    private String mAddress;
    private String mLat;
    private String mLng;
    /**
     * 1 = home, 2 = office, 3 = other; it is sent as "type" and stays 0 until a radio state sets
     * it.
     */
    private int mFevouriteType;
    /**
     * Sent as "location_title": the radio label for home or office, or the edit text's contents
     * for other, read at save time.
     */
    private String mFabLocTitle;

    public FevoriteDialogFragment()
    {
    }

    public FevoriteDialogFragment(HomeFrag homeFrag) {
        mHomeFrag = homeFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_dialog_fevourite, container, false);
        ButterKnife.bind(this, view);
        // The arguments must be read before setViews, which shows mAddress.
        getBundleData();
        addListener();
        setViews();
        return view;
    }

    private void setViews() {
        if(txtAddress!= null && !TextUtils.isEmpty(mAddress))
        {
            txtAddress.setText(mAddress);
        }
        setFavouriteTypeAddressView();
    }

    private void setFavouriteTypeAddressView() {
        // With home checked in the layout, type 1 and the home label are set here without any tap;
        // the office branch only changes the icon, leaving type and title to onCheckedChanged.
        if(imgFavouriteTypeLbl != null)
        {
            if(radioBtnHome.isChecked())
            {

                mFevouriteType = 1;
                mFabLocTitle = radioBtnHome.getText().toString();
                imgFavouriteTypeLbl.setVisibility(View.VISIBLE);
                imgFavouriteTypeLbl.setImageResource(R.drawable.ic_home_20);
            }
            else if(radioBtnOffice.isChecked())
            {


                imgFavouriteTypeLbl.setVisibility(View.VISIBLE);
                imgFavouriteTypeLbl.setImageResource(R.drawable.ic_briefcase_20);
            }
            else
            {

                imgFavouriteTypeLbl.setVisibility(View.GONE);
            }
        }
    }

    private void getBundleData() {

        // Without arguments, address, latitude and longitude stay null, and getParams rejects the
        // save.
        if(getArguments() != null)
        {
            mAddress = getArguments().getString("arg_bundle_fevourite_address");
            mLat = getArguments().getString("arg_bundle_fevourite_lat");
            mLng = getArguments().getString("arg_bundle_fevourite_lng");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume so the dialog spans the full width but is only as tall as its
        // content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach(Context context) {
       super.onAttach(context);
       mCtx = context;
    }

    private void addListener() {
        if(radioGroup != null)
        {
            radioGroup.setOnCheckedChangeListener(this);
        }
        if(txtAddress != null)
        {
            txtAddress.setOnClickListener(this);
        }
        if(txtCancel != null)
        {
            txtCancel.setOnClickListener(this);
        }
        if(txtSave != null)
        {
            txtSave.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Taps on txtAddress also arrive here but fall through to default and do nothing.
        switch(v.getId()) {

            case R.id.txt_cancel:

                dismiss();
                break;

            case R.id.txt_save:

                // The typed text replaces the title only when the edit box is visible, which
                // happens when "others" is selected; an empty entry is then rejected in getParams.
                if(editFavLocTitle != null && editFavLocTitle.getVisibility() == View.VISIBLE)
                {
                    Log.e(TAG, "onClick: edit   ************view is visible ****" );
                    mFabLocTitle = editFavLocTitle.getText().toString();
                }

                makeApiCall();
                break;

            default:
                break;

        }

    }

    private void makeApiCall() {
        // The endpoint constant is checked with URLUtil.isValidUrl before anything is built.
        if(URLUtil.isValidUrl("https://203.0.113.10/api/add_favourite_location"))
        {
            RequestParams param = getParams();
            // A null result means validation failed and a toast was already shown, so nothing is
            // sent.
            if(param != null && mCtx != null)
            {
                WebServiceController webServiceController = new WebServiceController(mCtx,this);
                // Request flag 13 is the value getResponse accepts.
                webServiceController.sendRequest("https://203.0.113.10/api/add_favourite_location",param, 13);
            }
        }

    }

    /**
     * Checks and adds the fields in order: customer id, address, latitude, longitude, then title.
     * The first missing one shows a toast and returns null. Example: address set but mLat empty
     * shows "Please Provide Latitude", returns null, and no request is sent. Type is added without
     * any check, so 0 goes out if no radio state set it. If there is no StoreData, an empty
     * non-null params object is returned.
     */
    private RequestParams getParams() {
        RequestParams requestParams = null;
        if(mCtx != null)
        {
            requestParams = new RequestParams();
            StoreData storeData = SpInstance.getInstance(mCtx);
            // The customer id comes from stored preferences under "customer_id".
            if(storeData != null)
            {
                if(TextUtils.isEmpty(storeData.getPrefData("customer_id")))
                {
                    CommonUtils.displayToastMsg((Activity)mCtx,"Please Provide Customer Id");
                    return  null;
                }
                else
                {
                    requestParams.put("customer_id",storeData.getPrefData("customer_id"));
                }
            }
            else
            {
                return requestParams;
            }

            if(TextUtils.isEmpty(mAddress))
            {
                CommonUtils.displayToastMsg((Activity)mCtx,"Please Provide Address");
                return null;
            }
            else
            {
                requestParams.put("address",mAddress);
            }

            if(TextUtils.isEmpty(mLat))
            {
                CommonUtils.displayToastMsg((Activity)mCtx,"Please Provide Latitude");
                return null;
            }
            else
            {
                requestParams.put("lattitude",mLat);
            }

            if(TextUtils.isEmpty(mLng))
            {
                CommonUtils.displayToastMsg((Activity)mCtx,"Please Provide Langitude");
                return null;
            }
            else
            {
                requestParams.put("longitude",mLng);
            }

            // Added before the title check, but it is discarded too if the title check then
            // returns null.
            requestParams.put("type",mFevouriteType);

            if(TextUtils.isEmpty(mFabLocTitle))
            {
                CommonUtils.displayToastMsg((Activity)mCtx,"Please Provide Favourite Location Name");
                return null;
            }
            else
            {
                requestParams.put("location_title",mFabLocTitle);
            }
        }

        return requestParams;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Each button is tested in turn instead of using checkedId; inside one RadioGroup only one
        // can be checked. Home and office take their label as the title and hide the title box and
        // divider.
        if(radioBtnHome!= null && radioBtnHome.isChecked())
        {
            Log.e(TAG, "onCheckedChanged: Home ***********");
            mFevouriteType =1;
            mFabLocTitle = radioBtnHome.getText().toString();
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle,View.GONE);
            setVisibilityOfView(viewDivider,View.GONE);
        }

        if(radioBtnOffice != null && radioBtnOffice.isChecked())
        {
            mFevouriteType = 2;
            mFabLocTitle = radioBtnOffice.getText().toString();
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle,View.GONE);
            setVisibilityOfView(viewDivider,View.GONE);
        }

        if(radioBtnOthers != null && radioBtnOthers.isChecked())
        {
            // For "others" the title box is shown, and mFabLocTitle keeps its previous value until
            // Save reads the typed text.
            mFevouriteType = 3;
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle,View.VISIBLE);
            setVisibilityOfView(viewDivider,View.VISIBLE);
        }
    }

    /**
     * Tolerates unbound views, which are null after unbind.
     */
    private void setVisibilityOfView(View view, int status) {

        if(view != null)
        {
            view.setVisibility(status);
        }
    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

        Log.e(TAG, "getResponse: "+response );

        // Only replies to flag 13 are handled, and only while the fragment is still added, since
        // getString and getActivity below need an attached fragment.
        if(response != null && requestFlag == 13 && !TextUtils.isEmpty(response) && isAdded())
        {
            JSONObject jsonObj = new JSONObject(response);
            // A reply without "status" shows nothing and leaves the dialog open.
            if(jsonObj != null && jsonObj.has("status"))
            {
                if(jsonObj.getBoolean("status"))
                {
                    if(jsonObj.has("response"))
                    {
                        // Each entry of "response" is copied into a FevouriteBean, field by field,
                        // for whichever keys are present.
                        JSONArray jsonArray = jsonObj.getJSONArray("response");
                        if(jsonArray != null && jsonArray.length()>0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonRes = jsonArray.getJSONObject(i);
                                FevouriteBean fevouriteBean = new FevouriteBean();
                                if(jsonRes != null)
                                {
                                    if (jsonRes.has("favourite_id"))
                                    {
                                        fevouriteBean.setmFevouriteId(jsonRes.getString("favourite_id"));
                                    }
                                    if(jsonRes.has("customer_id"))
                                    {
                                        fevouriteBean.setmCustomerId(jsonRes.getString("customer_id"));
                                    }
                                    if(jsonRes.has("address"))
                                    {
                                        fevouriteBean.setmFavouriteAddress(jsonRes.getString("address"));
                                    }
                                    if(jsonRes.has("lattitude"))
                                    {
                                        fevouriteBean.setmLat(jsonRes.getString("lattitude"));
                                    }
                                    if(jsonRes.has("longitude"))
                                    {
                                        fevouriteBean.setmLng(jsonRes.getString("longitude"));
                                    }
                                    if(jsonRes.has("type"))
                                    {
                                        fevouriteBean.setmFevouriteType(jsonRes.getString("type"));
                                    }
                                    if(jsonRes.has("created_on"))
                                    {
                                        fevouriteBean.setmCreatedOn(jsonRes.getString("created_on"));
                                    }
                                }
                            }
                        }
                    }

                    // On success the "added" alert is shown first, then this dialog is dismissed.
                    showFavouriteResultAlert(getString(R.string.txt_fevourite_loc_added_header),getString(R.string.txt_fevourite_loc_added_msg),getString(R.string.txt_got_it),jsonObj.getBoolean("status"));
                    dismiss();
                }
                else if(!jsonObj.getBoolean("status") && jsonObj.has("message"))
                {
                    // A false status with a message shows the server's text under the "already
                    // favourite" header; a false status without a message does nothing.
                    showFavouriteResultAlert(getString(R.string.txt_already_fevourite_header),jsonObj.getString("message"),getString(R.string.txt_got_it),jsonObj.getBoolean("status"));
                    dismiss();
                }
            }
        }
    }

    private void showFavouriteResultAlert(String aTitle,String aMsg, String aActionBtnLbl, boolean isSavedAsFavourite) {

        // The result dialog is shown through the activity's fragment manager, not tied to this
        // dialog, which is dismissed right after.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = new SystemDateTimeValidationDialog();
        Bundle args = new Bundle();
        if(!TextUtils.isEmpty(aTitle))
        {
            args.putString("arg_bundle_title",aTitle);
        }
        if(!TextUtils.isEmpty(aMsg))
        {
            args.putString("arg_bundle_msg",aMsg);
        }
        if(!TextUtils.isEmpty(aActionBtnLbl))
        {
            args.putString("arg_bundle_action_btn_lebel",aActionBtnLbl);

        }
        // The status is always passed, so the receiver can tell a new favourite from a rejected
        // one.
        args.putBoolean("arg_bundle_favourite_status",isSavedAsFavourite);

        fragment.setArguments(args);

        if(mHomeFrag != null)
        {
            // Target and request code 1003 let the result dialog report back to HomeFrag; the
            // target is skipped when mHomeFrag is null.
            fragment.setTargetFragment(mHomeFrag,1003);
        }
        fragment.show(ft,"invalid_drop_loc_frag_tag");
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        if(mCtx != null)
        {
            // Status codes are handed to the shared server error display only while a context is
            // attached.
            CommonUtils.serverErrorDisplay(statusCode,(Activity)mCtx);
        }
    }
}
