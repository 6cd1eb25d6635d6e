/*
 * Shows the confirm screen for an outstation ride and sends the booking over the socket through
 * MainActivity. init() fills the views from the fragment arguments, and their BOOKING_DETAILS JSON
 * becomes the base of the request that the confirm button sends with price, distance, payment type
 * and any coupon. Socket replies arrive in parseResponse and go by their key to handlers that show
 * or dismiss the DriverSearchDialog, toast the server message and return to a new HomeFrag. When
 * dismissing or popping fails, static flags and a stored message hand the work to the next
 * onResume. CouponFragment reports back through onActivityResult with request code 1001.
 */
package com.rendavan.customer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.CouponFragment;
import com.rendavan.customer.dialogfragments.DriverSearchDialog;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor takes the HomeFrag that location-check and vehicle-timing replies
 * are forwarded to, hence the lint suppression. The system recreates the fragment with the
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class OutstationBookingFrag extends Fragment implements SocketDataParser, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @BindView(R.id.estimatedCostTv)
    CustomTextView estimatedCostTv;

    /**
     * Booking details JSON text from the BOOKING_DETAILS argument; each confirm click parses it
     * afresh, so keys added for one click never carry over to the next.
     */
    String data = "";
    /**
     * Order id from the latest successful request_details reply, passed on to DriverSearchDialog
     * as CRN.
     */
    String crn = "";

    @BindView(R.id.packageTv)
    CustomTextView packageTv;
    @BindView(R.id.estimatedDistTv)
    CustomTextView estimatedDistTv;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;
    @BindView(R.id.departAtTv)
    CustomTextView departAtTv;
    @BindView(R.id.confirmBookingBtn)
    CustomTextView confirmBookingBtn;
    @BindView(R.id.tripDurationTv)
    CustomTextView tripDurationTv;
    @BindView(R.id.returnAtTv)
    CustomTextView returnAtTv;
    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;
    @BindView(R.id.tripDurationLlyt)
    LinearLayout tripDurationLlyt;
    /**
     * Static, so every instance shares it; it is set to 1 whenever a booking_confirm or ride_later
     * reply is parsed, whatever its status.
     */
    public static int cancelFlag = 0;
    /**
     * Context saved in onAttach; used for colours and toasts, and cast to Activity for the wallet
     * toasts.
     */
    private Context mCtx;

    @BindView(R.id.lyt_wallet_outstation)
    RelativeLayout lytWallet;
    @BindView(R.id.txt_wallet_amt)
    TextView walletAmt;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_wallet)
    RadioButton radioWallet;

    @BindView(R.id.radio_cash)
    RadioButton radioCash;
    /**
     * Price sent as estimated_price: first FARE_ESTIMATION, then the coupon-adjusted price from
     * onActivityResult; estimatedPrice() changes only the shown text, not this field.
     */
    private String mEstimatedFare;
    /**
     * Distance text from the DISTANCE argument, sent as estimated_distance.
     */
    private String mEstimatedDistance;
    /**
     * Coupon chosen in CouponFragment; while it is empty the request keeps whatever coupon_code
     * the booking details already held.
     */
    private String mCouponCode;
    /**
     * 0 means no accepted click yet; elapsedRealtime counts from boot, so the first click passes
     * once the device has been up for 10 s.
     */
    long mLastClickTime = 0;
    /**
     * These statics outlive the instance, so a recreated fragment still finds the pop or dismiss
     * that failed earlier and runs it in onResume.
     */
    private static boolean mIsOutConfirmBookingFragPopUpedDueToIllegalExp;
    private static final String POP_UP_OUTSTATION_BOOKING_FRAG_BUNDLE_ARG = "pop_up_outstation_booking_frag";
    private static final String DISMISS_DIALOG_BUNDLE_ARG = "dismiss_dialog_bundle_arg";
    private static boolean mIsDialogDismissDueToIllegalExp;
    private static final String SHOW_MSG_BUNDLE_ARG = "show_msg_bundle_arg";
    /**
     * Message of the last successful booking_confirm, shown again as a toast when onResume retries
     * the pop.
     */
    private static String mShowMsg;
    @BindView(R.id.lyt_coupon)
    LinearLayout lytCoupon;
    private int mPaymentType = 2;//By default 2 if it is wallet and 1 if it is Cash
    /**
     * Wallet balance as text, taken from the arguments or from an estimated_ride_price reply, and
     * compared with the exact text "0.00".
     */
    private String mWalletAmt;
    private static String TAG = "Hello";
    /**
     * Receives near_by_vehicle and location_outstation_check replies; it stays null when the
     * no-argument constructor is used.
     */
    HomeFrag frag = null;
    /**
     * Fare from the arguments; a coupon result never changes it, so CouponFragment always gets the
     * fare before any coupon as arg_estimated_price.
     */
    private String mEstimatedPriceForCoupon;

    public OutstationBookingFrag(HomeFrag frag) {
        this.frag = frag;
    }
    public OutstationBookingFrag() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: OutstationBookingFrag" + savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: OutstationBookingFrag");
        // Removes any views left in the container before this layout is inflated; inflate gets
        // false because the fragment manager attaches the returned view itself.
        container.removeAllViews();
        ((MainActivity)getActivity()).setToolbarTitle("Confirm Booking");
        View view = inflater.inflate(R.layout.fragment_outstation_booking, container, false);
        // Binding has to come before init() and addListener(), which both read the bound views.
        ButterKnife.bind(this, view);
        init();
        addListener();
        return view;
    }

    private void addListener() {
        if (radioGroup!=null){
            radioGroup.setOnCheckedChangeListener(this);
        }
        if (lytCoupon!=null) {
            lytCoupon.setOnClickListener(this);
        }
    }

    /**
     * Handles only request code 1001, the code onClick passes to setTargetFragment; either extra
     * may be absent, and then its field keeps its old value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1001 && data!=null){
            if (data.hasExtra("intent_extra_coupon_code")){
                mCouponCode = data.getStringExtra("intent_extra_coupon_code");
            }
            if (data.hasExtra("intent_extra_esmtd_price_on_applied_coupon")){
                mEstimatedFare = data.getStringExtra("intent_extra_esmtd_price_on_applied_coupon");
                if (mEstimatedFare!=null){
                    estimatedCostTv.setText("\u20b9 "+mEstimatedFare);
                }
            }
        }
    }

    /**
     * Writes the deferral flags and the stored message into the state bundle; the statics
     * themselves keep their values as long as the process lives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "onSaveInstanceState: OutstationBookingFrag" + outState);
        outState.putBoolean(DISMISS_DIALOG_BUNDLE_ARG,mIsDialogDismissDueToIllegalExp);
        outState.putBoolean(POP_UP_OUTSTATION_BOOKING_FRAG_BUNDLE_ARG,mIsOutConfirmBookingFragPopUpedDueToIllegalExp);
        outState.putString(SHOW_MSG_BUNDLE_ARG,mShowMsg);
    }

    private void init() {
        // The listener reads the fields when the button is clicked, so coupon or payment changes
        // made after init() are included.
        confirmBookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentClickMillis = SystemClock.elapsedRealtime();//if currentClickMillis-mLastClickTime>10 secs then allow further entry click
                // Clicks within 10000 ms of the last accepted one only show a toast.
                // mLastClickTime is set before the wallet check; a click rejected for an empty
                // wallet clears it, so it starts no window.
                if (currentClickMillis - mLastClickTime < 10000L) {
                    CommonUtils.displayToastMsg(getActivity(),
                            "Request sent please wait...");
                    return;
                }
                mLastClickTime = currentClickMillis;

                try {
                    // A fresh copy of the booking details on each click; estimated_price,
                    // payment_type and estimated_distance overwrite any keys of the same name in
                    // it.
                    final JSONObject rootObj = new JSONObject(data);
                    rootObj.put("estimated_price", mEstimatedFare);

                    //If radioGroup is at wallet,then check wallet amt not zero and dont send request if it is zero and in completer send json data
                    if (mPaymentType == 2 && mCtx != null && !TextUtils.isEmpty(mWalletAmt) && mWalletAmt.equals("0.00")) {
                        // Only the exact text "0.00" counts as an empty wallet; a balance of "0"
                        // or one never received lets the wallet request through.
                        CommonUtils.displayToastMsg((Activity)mCtx,"You don`t have wallet amount,Please select payment mode as cash!");
                        mLastClickTime = 0;
                        return;
                    }
                    rootObj.put("payment_type", mPaymentType);
                    rootObj.put("estimated_distance", mEstimatedDistance);
                    // A coupon from CouponFragment replaces coupon_code; with no coupon the
                    // request keeps the booking details' own value, if there is one.
                    if (!TextUtils.isEmpty(mCouponCode)){
                        rootObj.remove("coupon_code");
                        rootObj.put("coupon_code", mCouponCode);
                    }
                    Log.e(TAG, "onClick: "+rootObj.toString());

                    ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(rootObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                });

        // With no arguments no view is filled and data stays empty.
        Bundle b = getArguments();
                if (b != null) {
                data = b.getString("BOOKING_DETAILS");
                try
                        {
                        // start_add, end_add and pickup_date must be present in the booking
                        // details; a missing one throws JSONException and leaves every later view
                        // unset.
                        JSONObject rootObj = new JSONObject(data);
                packageTv.setText(b.getString("PACKAGE"));
                mEstimatedDistance = b.getString("DISTANCE");
                estimatedDistTv.setText(b.getString("DISTANCE"));
                mEstimatedPriceForCoupon = b.getString("FARE_ESTIMATION");
                pickAddTv.setText(rootObj.getString("start_add"));
                dropAddTv.setText(rootObj.getString("end_add"));
                String departDate = rootObj.getString("pickup_date");
                mEstimatedFare = b.getString("FARE_ESTIMATION");
                estimatedCostTv.setText("\u20b9 " + b.getString("FARE_ESTIMATION"));
                departAtTv.setText(departDate);
                            // The wallet amount is shown only when the balance argument is
                            // present; otherwise mWalletAmt waits for an estimated_ride_price
                            // reply.
                            if (walletAmt!=null && !TextUtils.isEmpty(b.getString("arg_wallet_amt"))){
                                setVisiblity(walletAmt,View.VISIBLE);
                                mWalletAmt = b.getString("arg_wallet_amt");
                                walletAmt.setText(b.getString("arg_wallet_amt"));
                            }
                //Calculate estimated return date
                try {
                // A missing or non-numeric DAYS_COUNT throws NumberFormatException here, before
                // dateCalc, so neither the return date nor the duration is set.
                int days = Integer.parseInt(b.getString("DAYS_COUNT"));
                dateCalc(departDate, days);//Add departure date and no of days to calculate approx return date
                if (days == 0)//if zero then hide duration field
                {
                tripDurationLlyt.setVisibility(View.GONE);
                } else {
                // The duration is shown as whole days in hours: a DAYS_COUNT of 2 becomes "48hrs".
                days = days * 24;//Convert days to hours
                tripDurationTv.setText(String.valueOf(days) + "hrs");
                }
                }catch(NumberFormatException e){
                e.printStackTrace();
                }

                } catch(
                JSONException e)

                {
                e.printStackTrace();
                }

                }
                }

    /**
     * Entry point for socket replies: the top-level key picks the handler, which parses the same
     * text again; booking_failed and unknown keys are ignored, and malformed JSON is only logged.
     */
    @Override
    public void parseResponse(String response) {
        Log.e(TAG, "parseResponse: OutstationBookingFrag" + response);
        try {
            JSONObject rootObj = new JSONObject(response);
            String key = rootObj.getString("key");
            switch (key) {
                case "estimated_ride_price":
                    estimatedPrice(response);
                    break;
                case "booking_confirm":
                    bookingConfirmation(response);
                    break;
                case "request_details":
                    getBookingResult(response);
                    break;
                case "near_by_vehicle":
                    this.frag.updateVehicleTiming(response);
                    break;
                case "location_outstation_check":
                    this.frag.locationCheck(response);
                    break;
                case "ride_later":
                    rideLater(response);
                    break;
                case "booking_failed":
                    break;
            }
            } catch(JSONException e1)
            {
                e1.printStackTrace();
            }

        }

        /**
         * Retries work that failed earlier: first a deferred dismiss, then a deferred return to
         * HomeFrag with its toast, clearing each flag after its retry.
         */
        @Override
        public void onResume() {
            super.onResume();
            Log.e(TAG, "onResume: OutstationBookingFrag");
            if (mIsDialogDismissDueToIllegalExp){
                dismissDialog();
                mIsDialogDismissDueToIllegalExp=false;
            }
            // The pop is retried only if a message was stored, which bookingConfirmation does
            // before it tries the pop.
            if (mIsOutConfirmBookingFragPopUpedDueToIllegalExp && mShowMsg!=null){
                CommonUtils.displayToastMsg(getActivity(),mShowMsg);
                popUpOutstationBookingFragment();
                mIsOutConfirmBookingFragPopUpedDueToIllegalExp=false;
                mShowMsg=null;
            }
        }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: OutstationBookingFrag");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop:OutstationBookingFrag ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy:OutstationBookingFrag ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: OutstationBookingFrag");
    }

    /**
     * Handles estimated_ride_price: a status of "true" shows final_amount and refreshes the wallet
     * balance, and any other status toasts the server message.
     */
    public void estimatedPrice(String response){
        Log.e(TAG, "estimatedPrice: "+response);
        JSONObject res = null;
        try {
            JSONObject rootObj = new JSONObject(response);
            res=rootObj.getJSONObject("response");
        if (res.getString("status").equals("true")){
            estimatedCostTv.setText("\u20b9 "+res.getString("final_amount"));
            if (walletAmt!=null){
                mWalletAmt = res.getString("wallet_amount");
                walletAmt.setText(res.getString("wallet_amount"));
                setVisiblity(walletAmt,View.VISIBLE);
            }
        }else {
            CommonUtils.displayToastMsg(getActivity(),res.getString("message"));
        }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sets the visibility of a bound view and does nothing when that view is null.
     */
    private void setVisiblity(View view,int visibleState) {
        if (view!=null){
            view.setVisibility(visibleState);
        }
    }

    //Parse response when booking has been done successfully and proceed further.
    private void getBookingResult(String response) {
        // A status of "true" opens the non-cancelable driver search with the order id, "false"
        // closes any open search and toasts, and other values do nothing.
        try {
            JSONObject rootObj = new JSONObject(response);
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {
                crn = resData.getString("order_id");
                Bundle b = new Bundle();
                b.putString("CRN", crn);
                FragmentManager fm = getFragmentManager();
                DriverSearchDialog dialog = new DriverSearchDialog();
                dialog.setCancelable(false);
                dialog.setArguments(b);
                // Allowing state loss, so a reply taken while the app is away shows it on return.
                fm.beginTransaction().add(dialog, "DriverSearchDialog").commitAllowingStateLoss();
            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles ride_later: on success it closes the search dialog, toasts and returns to a fresh
     * HomeFrag; unlike bookingConfirmation, a failure in that return is not saved for onResume.
     */
    private void rideLater(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            cancelFlag = 1;
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {

                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
                // A new HomeFrag then replaces this screen without being added to the back stack.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                HomeFrag frag = new HomeFrag();
                ((MainActivity) getActivity()).replaceFragmentNoStack(frag, "HomeFrag");

            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles booking_confirm like rideLater, but if the return to HomeFrag throws, the flag set
     * in the catch makes onResume repeat it using mShowMsg.
     */
    private void bookingConfirmation(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            cancelFlag = 1;
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {
                dismissDialog();
                try
                {
                    CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                    // Stored before the pop so that onResume can repeat the toast if the pop
                    // fails.
                    mShowMsg = resData.getString("message");
                    popUpOutstationBookingFragment();
                }catch (Exception e){
                    Log.e(TAG, "bookingConfirmation: Exp"+e);
                    mIsOutConfirmBookingFragPopUpedDueToIllegalExp=true;
                }
            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole back stack and puts a new HomeFrag in its place; it needs the fragment to
     * be attached, since it uses getFragmentManager and getActivity.
     */
    private void popUpOutstationBookingFragment(){
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        HomeFrag frag = new HomeFrag();
        ((MainActivity) getActivity()).replaceFragmentNoStack(frag, "HomeFrag");
    }

    /**
     * Adds days to departDate, read as yyyy-MM-dd HH:mm:ss, and shows the result in the same
     * format: 3 days after an 08:30 departure gives 08:30 three calendar days later. If parsing
     * fails, the calendar keeps the current time, so the shown date is now plus days.
     */
    private void dateCalc(String departDate, int days) {
        String dt = departDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);
        dt = sdf.format(c.getTime());
        returnAtTv.setText(dt);
    }

    /**
     * Finds the dialog by the tag used in getBookingResult and dismisses it only while it is shown
     * as a dialog. Any exception, including one from a missing activity, is caught and sets the
     * flag so that onResume tries again.
     */
    public void dismissDialog() {
        try {
            Fragment driverSearchDialog = getActivity().getSupportFragmentManager()
                    .findFragmentByTag("DriverSearchDialog");
            if (driverSearchDialog != null) {
                DialogFragment df = (DialogFragment) driverSearchDialog;
                if (df.getShowsDialog()) {
                    df.dismiss();
                }
            } else {
                Log.e("dialogFragStatus", "coming null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsDialogDismissDueToIllegalExp=true;
            Log.e(TAG, "dismissDialog: "+e);
        }
    }


    /**
     * Keeps mPaymentType in step with the checked button and recolours both buttons, so the chosen
     * one is dark with white text and the other is white with grey text.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // With a "0.00" wallet the cash radio is checked again, which sets cash, its colours and
        // hides the wallet row, and this returns early.
        if (radioWallet!=null && radioWallet.isChecked()){
            Log.e(TAG, "onCheckedChanged: "+"*******"
                    +" radioWallet");
            setVisiblity(lytWallet,View.VISIBLE);
            //Check wallet balance if wallet amt is zero then don`t proceed ahead and give toast msg otherwise proceed
            if (!TextUtils.isEmpty(mWalletAmt)){
                if (mWalletAmt.equals("0.00") && mCtx!=null){
                    CommonUtils.displayToastMsg((Activity)mCtx,"You don`t have wallet amount,Please select payment mode as cash!");
                    radioCash.setChecked(true);
                    return;
                }
            }
            mPaymentType =2;
            Log.e(TAG, "onCheckedChanged: "+"Walllet"+checkedId);
            setTrackViewBackgroundColor(radioWallet, R.color.colorDarkApp);
            setTrackViewBackgroundColor(radioCash,R.color.white);
            radioWallet.setTextColor(ContextCompat.getColor(mCtx,R.color.white));
            radioCash.setTextColor(ContextCompat.getColor(mCtx,R.color.lightGrey6));

        }
        if(radioCash!=null && radioCash.isChecked()){
            mPaymentType =1;
            Log.e(TAG, "onCheckedChanged: "+"Cash "+radioCash);
            setTrackViewBackgroundColor(radioCash, R.color.colorDarkApp);
            setTrackViewBackgroundColor(radioWallet,R.color.white);
            radioCash.setTextColor(ContextCompat.getColor(mCtx,R.color.white));
            radioWallet.setTextColor(ContextCompat.getColor(mCtx,R.color.lightGrey6));
            // Choosing cash hides the wallet row that the wallet branch shows.
            setVisiblity(lytWallet, View.GONE);
        }
    }

    /**
     * Leaves the view unchanged when CommonUtils returns no drawable or no context has been
     * attached; otherwise sets the drawable as the background and tints it.
     */
    private void setTrackViewBackgroundColor(View view,int color) {
        GradientDrawable drawable = CommonUtils.getDrawable(view);
        if (drawable!=null && mCtx!=null) {
            view.setBackground(drawable);
            drawable.setColor(ContextCompat.getColor(mCtx, color));
        }
    }

    /**
     * Only the coupon row is handled: it opens CouponFragment with the city id, the ride type and
     * the fare from before any coupon. The dialog opens only when this fragment has arguments, and
     * any exception is only logged.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        switch (v.getId()) {

            case R.id.lyt_coupon:
                try {

                    if (getFragmentManager()!=null){
                        ft = getFragmentManager().beginTransaction();
                        DialogFragment fragment = new CouponFragment();
                        Bundle bundle = new Bundle();
                        if (getArguments()!=null){
                        if (!TextUtils.isEmpty(getArguments().getString("arg_bundle_city_id"))){
                            bundle.putString("arg_bundle_city_id", getArguments().getString("arg_bundle_city_id"));
                        }
                        if (!TextUtils.isEmpty(getArguments().getString("arg_ride_type"))){
                            bundle.putString("arg_ride_type", getArguments().getString("arg_ride_type"));
                        }
                        if (!TextUtils.isEmpty(mEstimatedPriceForCoupon)){
                            bundle.putString("arg_estimated_price", mEstimatedPriceForCoupon);
                        }
                        fragment.setArguments(bundle);
                        // Request code 1001 matches the code that onActivityResult checks.
                        fragment.setTargetFragment(this, 1001);
                        fragment.show(ft, "coupon_fragment_name");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
