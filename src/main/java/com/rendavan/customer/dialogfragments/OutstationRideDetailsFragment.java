/*
 * Shows a title-less dialog summarising an outstation ride from string arguments in its Bundle: a
 * header, the customer name and mobile, pickup and drop places, start time, estimated price and
 * distance, and a coupon discount. onCreateView inflates the layout, initUi looks up the views and
 * wires the OK button, and then setViews copies each argument into its view. setViews hides the
 * name, contact, start-time and coupon rows when their values are absent. On every resume onResume
 * resizes the window to full width and content height, and the OK button dismisses the dialog
 * while touches outside it do not.
 */
package com.rendavan.customer.dialogfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

public class OutstationRideDetailsFragment extends DialogFragment implements View.OnClickListener{

    private static String TAG = "Hello";
    private RelativeLayout mLytName, mLytContactNo, mLytPickUpDateTime,mLytCoupon;
    private TextView mTxtHeader, mTxtName, mTxtMobileNo, mTxtPickUpLOc , mTxtDropLoc, mTxtRideStartedTime,mTxtEstimatedPrice,
                    mTxtEstimatedDistance,mTxtCouponCodeDiscount;
    private CustomTextView mBtnOK;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's window gets its content, so
        // it comes first; it removes the title strip so the inflated layout starts at the top.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_outstation_customer_details, container, false);
        // initUi must run before setViews, because setViews only writes into views that initUi has
        // found; with no arguments setViews does nothing and the layout's default texts stay.
        initUi(view);
        Bundle bundle = getArguments();
        setViews(bundle);
        return view;
    }

    private void initUi(View view) {
        // With a null view every field stays null and no click listener is attached.
        if (view != null){
            mLytName = view.findViewById(R.id.lyt_name);
            mLytContactNo = view.findViewById(R.id.lyt_contact_no);

            mTxtHeader = view.findViewById(R.id.txt_header);
            mTxtName = view.findViewById(R.id.txt_name_val);
            mTxtMobileNo = view.findViewById(R.id.txt_contact_no_val);
            mLytPickUpDateTime = view.findViewById(R.id.lyt_pick_up_date_time);
            mTxtPickUpLOc = view.findViewById(R.id.txt_pickup_add_txt_val);
            mTxtDropLoc = view.findViewById(R.id.txt_drop_val);
            mTxtRideStartedTime = view.findViewById(R.id.txt_ride_start_time_Val);

            mTxtEstimatedPrice = view.findViewById(R.id.txt_estimated_price);
            mTxtEstimatedDistance = view.findViewById(R.id.txt_estimated_distance);
            // The cast needs the coupon view in the layout to be a CustomTextView; any other view
            // type there throws ClassCastException.
            mTxtCouponCodeDiscount = (CustomTextView) view.findViewById(R.id.txt_coupon_dicount_val);
            mLytCoupon = view.findViewById(R.id.lyt_coupon);

            mBtnOK = view.findViewById(R.id.btn_ok);

            // The listener is attached last so that mBtnOK has already been looked up; if the
            // layout has no btn_ok, addListner skips it.
            addListner();
        }
    }

    private void setViews(Bundle bundle) {
        if (bundle != null){
            // Only null is checked here, so an empty arg_msg still replaces the layout's header
            // with empty text.
            if (mTxtHeader != null && bundle.getString("arg_msg") != null){
                mTxtHeader.setText(bundle.getString("arg_msg"));
            }
            // The name and mobile rows follow the same rule: the row is shown with the value when
            // it is non-null and non-empty, otherwise the whole row is hidden; e.g. arg_out_name
            // "" hides lyt_name.
            if (mTxtName != null && bundle.getString("arg_out_name") != null && ! TextUtils.isEmpty(bundle.getString("arg_out_name"))){
                mLytName.setVisibility(View.VISIBLE);
                mTxtName.setText(bundle.getString("arg_out_name"));
            }else {
                mLytName.setVisibility(View.GONE);
            }

            if (mTxtMobileNo != null && bundle.getString("arg_out_mob") != null && ! TextUtils.isEmpty(bundle.getString("arg_out_mob"))){
                mLytContactNo.setVisibility(View.VISIBLE);
                mTxtMobileNo.setText(bundle.getString("arg_out_mob"));
            }else {
                mLytContactNo.setVisibility(View.GONE);
            }
            // Pickup, drop, price and distance are set only when their key is present; a missing
            // key leaves the layout's text in place instead of clearing it.
            if (mTxtPickUpLOc != null && bundle.getString("arg_out_pick_up_loc") != null){
                mTxtPickUpLOc.setText(bundle.getString("arg_out_pick_up_loc"));
            }
            if (mTxtDropLoc != null && bundle.getString("arg_out_drop_loc") != null){
                mTxtDropLoc.setText(bundle.getString("arg_out_drop_loc"));
            }
            if (mTxtRideStartedTime != null && bundle.getString("arg_out_ride_start_time") != null) {
                // The all-zero timestamp string counts as no start time, so both the row and its
                // value are hidden. Any other string is shown as given, and a missing key leaves
                // both views as laid out.
                if (bundle.getString("arg_out_ride_start_time").equals("0000-00-00 00:00:00")){
                    mLytPickUpDateTime.setVisibility(View.GONE);
                    mTxtRideStartedTime.setVisibility(View.GONE);
                }else {
                    mLytPickUpDateTime.setVisibility(View.VISIBLE);
                    mTxtRideStartedTime.setVisibility(View.VISIBLE);
                    mTxtRideStartedTime.setText(bundle.getString("arg_out_ride_start_time"));
                }
            }
            if (mTxtEstimatedPrice != null && bundle.getString("arg_ride_estimated_price") != null) {
                mTxtEstimatedPrice.setText(bundle.getString("arg_ride_estimated_price"));
            }
            if (mTxtEstimatedDistance != null && bundle.getString("arg_ride_estimated_distance") != null) {
                mTxtEstimatedDistance.setText(bundle.getString("arg_ride_estimated_distance"));
            }
            // Coupon Code discount
            if (mLytCoupon != null && mTxtCouponCodeDiscount != null){
                // TextUtils.isEmpty is also true for null, so both a missing and an empty discount
                // amount hide the coupon row.
                if (! TextUtils.isEmpty(bundle.getString("arg_out_coupon_discount_amt"))){
                    mLytCoupon.setVisibility(View.VISIBLE);
                    mTxtCouponCodeDiscount.setText(bundle.getString("arg_out_coupon_discount_amt"));

                }else {
                    mLytCoupon.setVisibility(View.GONE);
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Log.i(TAG, "onResume: BookingCancelDialog");
        // This runs on every resume, so the full-width, content-height size is applied again when
        // the dialog comes back from the background.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView();
        window.setGravity(Gravity.CENTER);
        // Touches outside the dialog do not close it, which leaves the OK button or the back key
        // to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void addListner() {
        if (mBtnOK != null){
            mBtnOK.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()){
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
