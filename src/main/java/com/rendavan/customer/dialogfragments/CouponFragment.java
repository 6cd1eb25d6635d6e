/*
 * Shows a coupon dialog with a code field, an "apply" action and an "available coupons" list. Both
 * actions build form parameters from the ride type, city, estimated price and the customer id
 * stored in preferences, then send a request through WebServiceController. The request flag 23 or
 * 24 routes the reply in getResponse. A list reply fills mList and the RecyclerView. A successful
 * validation sends the code and updated price to the target fragment and closes the dialog.
 */
package com.rendavan.customer.dialogfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.adapter.CouponListAdapter;
import com.rendavan.customer.bean.CouponBean;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomEditText;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.DialogfragDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.HorizentalItemsDividerDecorator;
import com.rendavan.customer.utils.StoreData;
import com.rendavan.customer.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener, the web callback and the DialogfragDataParser handed to
 * CouponListAdapter, so list items, buttons and server replies all return to this one instance.
 */
public class CouponFragment extends DialogFragment implements View.OnClickListener, WebInterface,DialogfragDataParser {
    private Context mCtx;
    @BindView(R.id.recyler_view)
    RecyclerView         recyclerView;

    @BindView(R.id.txt_available_coupons)
    CustomTextView       txtAvailableCoupons;
    @BindView(R.id.txt_apply)
    CustomTextView       txtApply;
    @BindView(R.id.edit_coupon_code)
    CustomEditText       editCouponCode;
    /**
     * Raw ride type from the arguments; "NOW" and "LATER" map to ride_type 1 and "OUT" to 2.
     */
    private String       mRideType;
    private String       mCityId;
    /**
     * Current coupon code, kept in sync by CouponTextWatcher and dialogFragResPraser; it is the
     * value sent for validation.
     */
    private String mCoupon;
    private List<CouponBean> mList = new ArrayList<>();
    /**
     * Starts as the caller's estimate and is overwritten by the server's "estimated_price" after a
     * successful validation.
     */
    private String mEsitmatedPrice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, so this runs
        // before inflating and returning the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_dialog_coupon, container, false);
        // Binding must come before addListener, which skips any view that is still null.
        ButterKnife.bind(this, view);
        getBundle();
        addListener();

        return view;
    }

    /**
     * Reads the three string arguments; with no arguments bundle all three fields stay null.
     */
    private void getBundle() {
        if (getArguments() != null) {
            mRideType = getArguments().getString("arg_ride_type");
            mCityId = getArguments().getString("arg_bundle_city_id");
            mEsitmatedPrice = getArguments().getString("arg_estimated_price");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is later cast to Activity for toasts and dialogs, so this dialog is expected
        // to be attached inside an Activity.
        mCtx = context;
    }
    /**
     * Uses request flag 23, which getResponse treats as the coupon-list reply; nothing is sent
     * without a context or parameters.
     */
    private void makeGetCouponsApiCall() {
        RequestParams param = getParams();
        if (param != null && mCtx != null) {
            WebServiceController wc = new WebServiceController(mCtx, this);
            if (URLUtil.isValidUrl("https://203.0.113.1/rendavan/api/get_coupons")) {
                wc.sendRequest("https://203.0.113.1/rendavan/api/get_coupons", param,
                        23);
            }
        }
    }
    /**
     * Uses request flag 24, which getResponse treats as the validation reply;
     * getValidateRequestParam returns null after showing a toast when input is missing, so no
     * request goes out then.
     */
    private void makeValidateCouponApiCall() {
        RequestParams param = getValidateRequestParam();
        if (param != null && mCtx != null) {
            WebServiceController wc = new WebServiceController(mCtx, this);
            if (URLUtil.isValidUrl("https://203.0.113.1/rendavan/api/validate_coupon")) {
                wc.sendRequest("https://203.0.113.1/rendavan/api/validate_coupon", param,
                        24);
            }
        }
    }

    /**
     * Adds ride_type, customer_id and city_id in that order and stops at the first empty value,
     * returning what has been added so far; a missing value never cancels the request here, unlike
     * the validation path.
     */
    private RequestParams getParams() {
        RequestParams params = null;
        if (mCtx != null) {
            params = new RequestParams();
            if (mRideType != null && TextUtils.isEmpty(mRideType)) {
                return params;
            }
            // NOW and LATER rides map to type 1, OUT (outstation) to type 2
            if (mRideType.equals("NOW") || mRideType.equals("LATER")) {
                params.put("ride_type", 1);
            }
            else if (mRideType.equals("OUT")) {
                params.put("ride_type", 2);
            }
            // If the stored customer id is empty, the request goes out with only ride_type.
            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null && TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {

                return params;
            }
            params.put("customer_id", storeData.getPrefData("customer_id"));
            if (mCityId != null && TextUtils.isEmpty(mCityId)) {
                return params;
            }
            params.put("city_id", mCityId);
        }
        return params;
    }

    /**
     * The watcher keeps mCoupon current as the user types, so Apply always validates the text now
     * shown.
     */
    private void addListener() {
        if (txtApply != null) {
            txtApply.setOnClickListener(this);
        }
        if (txtAvailableCoupons != null) {
            txtAvailableCoupons.setOnClickListener(this);
        }
        if(editCouponCode != null){
            editCouponCode.addTextChangedListener(new CouponTextWatcher(editCouponCode));
        }
    }

    /**
     * Only the two bound text views are registered, so any other id falls through unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply:
                makeValidateCouponApiCall();
                break;
            case R.id.txt_available_coupons:
              makeGetCouponsApiCall();
                break;
        }
    }

    /**
     * Checks customer id, coupon code, city id, ride type and estimated price in that order. The
     * first empty value shows a toast and returns null, which cancels the call. For example, an
     * empty code field stops at the second check, even if the city id is also empty.
     */
    private RequestParams getValidateRequestParam() {
        RequestParams requestParams = null;
        if(mCtx != null){
            requestParams = new RequestParams();
            StoreData storeData = SpInstance.getInstance(mCtx);
            if(storeData != null && TextUtils.isEmpty(storeData.getPrefData("customer_id"))){
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                return null;
            }
            requestParams.put("customer_id", storeData.getPrefData("customer_id"));
            if(TextUtils.isEmpty(mCoupon)){
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Coupon Code");
                return null;
            }
            requestParams.put("coupon_code",mCoupon);
            if(mCityId != null && TextUtils.isEmpty(mCityId)){
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide City Id");
                return null;
            }
            requestParams.put("city_id",mCityId);
            if(mRideType != null && TextUtils.isEmpty(mRideType)){
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Ride Type");
                return null;
            }
            // A ride type other than these three strings passes the checks but adds no ride_type
            // parameter.
            if (mRideType.equals("NOW") || mRideType.equals("LATER")) {
                requestParams.put("ride_type", 1);
            }
            else if (mRideType.equals("OUT")) {
                requestParams.put("ride_type", 2);
            }
            if(TextUtils.isEmpty(mEsitmatedPrice)){
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Estimated Price Type");
                return null;
            }
            requestParams.put("estimated_price",mEsitmatedPrice);
        }
        return requestParams;
    }

    /**
     * The first non-empty list creates the adapter, vertical layout manager and divider once.
     * Later calls only notify the same adapter, which works because mList is cleared and refilled
     * in place, not replaced. An empty list leaves the view unchanged.
     */
    private void setAdapter() {

        if(recyclerView != null && mList != null && mList.size() > 0){
            if(recyclerView.getAdapter() == null){
                CouponListAdapter adapter = new CouponListAdapter(mCtx,mList,this);
                LinearLayoutManager lytManager = new LinearLayoutManager(mCtx);
                lytManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(lytManager);
                recyclerView.addItemDecoration(new HorizentalItemsDividerDecorator(mCtx));
                recyclerView.setAdapter(adapter);
            }
            else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Throws JSONException to the caller when the body is not valid JSON or "status" is not a
     * boolean.
     */
    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        if(response != null && 23 == requestFlag){
            JSONObject jsonObj= new JSONObject(response);
            if(jsonObj != null && jsonObj.has("status")){
                if(jsonObj.getBoolean("status")){
                    if(jsonObj.has("response") && jsonObj.getJSONArray("response") != null &&
                           jsonObj.getJSONArray("response").length() > 0 && mList != null){
                        // Old entries are dropped only when the new reply has at least one coupon;
                        // an empty reply keeps the previous list on screen.
                        if(mList.size() > 0){
                            mList.clear();
                        }
                        for (int i = 0 ; i < jsonObj.getJSONArray("response").length();i++){
                            JSONObject jsonRes = jsonObj.getJSONArray("response").getJSONObject(i);
                            if(jsonRes != null){
                                CouponBean couponBean = new CouponBean();
                                // Each field is copied only when present and non-empty, so a
                                // missing field leaves that CouponBean property unset instead of
                                // failing the whole list.
                                if(jsonRes.has("id") &&  !TextUtils.isEmpty(jsonRes.getString("id"))){
                                    couponBean.setmId(jsonRes.getString("id"));
                                }
                                if(jsonRes.has("coupon_desc") &&  !TextUtils.isEmpty(jsonRes.getString("coupon_desc"))){
                                    couponBean.setmCouponDescription(jsonRes.getString("coupon_desc"));
                                }
                                if(jsonRes.has("percentage") &&  !TextUtils.isEmpty(jsonRes.getString("percentage"))){
                                    couponBean.setmPercentage(jsonRes.getString("percentage"));
                                }
                                if(jsonRes.has("couponcode") &&  !TextUtils.isEmpty(jsonRes.getString("couponcode"))){
                                    couponBean.setmCouponCode(jsonRes.getString("couponcode"));
                                }
                                mList.add(couponBean);
                            }
                        }
                    }
                    // Runs on every successful status, even with no new entries, so an existing
                    // adapter is refreshed.
                    setAdapter();
                    }
                else if(!jsonObj.getBoolean("status")){
                   if( jsonObj.has("message")){
                       // Pressing the dialog's button closes this coupon fragment as well, not
                       // just the message.
                       if(mCtx != null && !isRemoving() && mCtx != null){
                           ViewHolder.showDialog((Activity)mCtx, jsonObj.getString("message"), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                 dismiss();
                               }
                           },0);
                       }

                   }
                }
            }
        }
        else if(response != null && 24 == requestFlag){
            JSONObject jsonObj= new JSONObject(response);
            if(jsonObj != null && jsonObj.has("status")){
                if(jsonObj.getBoolean("status")){
                    // The validated price replaces the local estimate, so it is the price returned
                    // to the caller below.
                    if(jsonObj.has("estimated_price")){
                        mEsitmatedPrice = jsonObj.getString("estimated_price");
                    }
                    showValidateCouponMsg(jsonObj);
                    // Result code 1001 with the code and price goes straight to the target
                    // fragment's onActivityResult, so the caller must set a target fragment before
                    // showing this dialog.
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_coupon_code",mCoupon);
                    intent.putExtra("intent_extra_esmtd_price_on_applied_coupon",mEsitmatedPrice);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1001, intent);
                    dismiss();
                }
                else if(!jsonObj.getBoolean("status")){
                    showValidateCouponMsg(jsonObj);
                }
            }
        }
    }

    /**
     * Shows the server message as a toast only when it is present and non-empty; otherwise the
     * user gets no feedback.
     */
    private void showValidateCouponMsg(JSONObject jsonObj) throws JSONException {
        if( jsonObj.has("message")
                && !TextUtils.isEmpty(jsonObj.getString("message"))){

            CommonUtils.displayToastMsg((Activity) mCtx, jsonObj.getString("message"));

        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        if(mCtx != null){
            CommonUtils.serverErrorDisplay(statusCode, (Activity) mCtx);
        }
    }

    @Override
    public void dialogFragResPraser(String response) {
        if(response != null && editCouponCode != null){
            mCoupon = response;
            editCouponCode.setText(response);
            clearCouponList();
        }
    }

    /**
     * The adapter holds mList itself, so clearing the list and notifying is enough to empty the
     * view.
     */
    private void clearCouponList() {
        if(mList != null && mList.size() > 0){
            mList.clear();
            if(recyclerView != null && recyclerView.getAdapter() != null){
                CouponListAdapter couponListAdapter = (CouponListAdapter) recyclerView.getAdapter();
                couponListAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Inner, non-static class so it can write mCoupon and read editCouponCode of the enclosing
     * fragment.
     */
    class CouponTextWatcher implements TextWatcher {

        private View mView;

        public CouponTextWatcher(View view) {
            mView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * The id check lets one watcher type serve several fields; only the coupon field is
         * handled now.
         */
        public void afterTextChanged(Editable s) {
            if(mView != null){
                switch (mView.getId()){
                    case R.id.edit_coupon_code:
                        mCoupon = editCouponCode.getText().toString();
                        break;
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mList != null && mList.size() > 0){
            mList.clear();
            mList = null;
        }
    }
}
