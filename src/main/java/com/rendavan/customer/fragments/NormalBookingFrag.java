/*
 * Runs the booking confirmation screen. It reads a JSON booking request from its arguments and
 * shows the pick and drop addresses, a still map at the drop point, the estimated fare and the
 * wallet balance. The user can pick cash or wallet and apply a coupon. Confirm adds payment type,
 * coupon and estimate to that JSON and passes it to MainActivity to send. Replies come through
 * parseResponse: estimates fill the fare, request_details opens the driver search dialog, and
 * booking_confirm or ride_later close it and move on. mPaymentType, mCouponCode and the estimate
 * fields hold the state these paths share.
 */
package com.rendavan.customer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.CouponFragment;
import com.rendavan.customer.dialogfragments.DriverSearchDialog;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NormalBookingFrag extends Fragment implements SocketDataParser, OnMapReadyCallback,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static String TAG = "Hello";
    /**
     * Parsed from the bookingInfo argument. Confirm writes payment_type, coupon_code,
     * estimated_price and estimated_distance into this same object with put, so a repeated confirm
     * replaces those keys instead of adding new ones.
     */
    JSONObject rootObj;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;

    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;

    @BindView(R.id.btnConfirm)
    CustomTextView btnConfirm;

    @BindView(R.id.estimatedFareTv)
    CustomTextView estimatedFareTv;
    @BindView(R.id.lyt_wallet)
    RelativeLayout lytWallet;
    @BindView(R.id.lyt_coupon)
    LinearLayout lytCoupon;
    @BindView(R.id.radio_cash)
    RadioButton radioCash;
    @BindView(R.id.radio_wallet)
    RadioButton radioWallet;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.txt_wallet)
    CustomTextView txtWallel;
    View view = null;
    SupportMapFragment mapFragment;
    String crn = "";
    long mLastClickTime = 0; // this flag for handle book buttton double click
    private Context mCtx;
    /**
     * The wallet balance as the server's string. Only the exact text "0" blocks wallet payment, so
     * "0.00" or an empty value does not.
     */
    private String mWalletAmt;
    // 2 = wallet, 1 = cash
    private int mPaymentType = 2;
    private String mCouponCode;// this variable use for apply coupon


    // use for coupon call {for handling ref. for last estimated price api data }
    private String mEstimatedPriceForCoupon;
    /**
     * Starts as the server's final_amount and is replaced by the coupon dialog's discounted price.
     * mEstimatedPriceForCoupon keeps the undiscounted value, so reopening the coupon dialog quotes
     * the original fare and not one already discounted.
     */
    private String mEstimatedPrice;
    /**
     * The server's display_km string, sent with the booking as estimated_distance.
     */
    private String mEstimatedDistance;

    /**
     * Only the near_by_vehicle and location_outstation_check replies use this fragment. The
     * no-argument constructor leaves it unset.
     */
    HomeFrag frag;
    public NormalBookingFrag(HomeFrag frag) {
        this.frag = frag;
    }
    public NormalBookingFrag() {

    }
    /**
     * Empties the container and drops the view kept from an earlier call before it inflates again.
     * Binding and reading the arguments happen inside a try. addListener then attaches only to
     * views that did get bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView: NormalBookingFrag");
        // remove old views before adding new views
        container.removeAllViews();

        ((MainActivity) getActivity()).setToolbarTitle("Confirm Booking");

        if (view != null) {
            ViewGroup parent = container;
            if (parent != null) {
                parent.removeView(view);
            }
        }

        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_normal_booking, container, false);
            ButterKnife.bind(this, view);
            // This must follow bind, because findViews writes to pickAddTv, dropAddTv and
            // btnConfirm.
            findViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addListener();
        return view;
    }

    private void addListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }
        if (lytCoupon != null) {
            lytCoupon.setOnClickListener(this);
        }
    }

    /**
     * Starts the map loading in the background, parses the booking JSON and sets up confirm. The
     * layout must hold a SupportMapFragment under R.id.map, and onMapReady is called later, once
     * the map is ready.
     */
    private void findViews(View v) {

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        String bookingInfo = null;
        // bookingInfo must be a JSON object with start_add and end_add. If parsing fails, the
        // exception is only printed and the address fields keep their layout text.
        bookingInfo = getArguments().getString("bookingInfo");

        try {
            rootObj = new JSONObject(bookingInfo);
            pickAddTv.setText(rootObj.getString("start_add"));
            dropAddTv.setText(rootObj.getString("end_add"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within 4000 ms of the last accepted tap, a tap only shows a toast. For example,
                // a tap at 10 000 ms after one at 7 000 ms is refused, while one at 11 500 ms goes
                // through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
                    CommonUtils.displayToastMsg(getActivity(), "Request sent please wait...");
                    return;
                }
                // The timestamp is set before the wallet check; a rejected wallet attempt clears it,
                // so it starts no lockout.
                mLastClickTime = SystemClock.elapsedRealtime();

                try {

                    // Only wallet payment with a balance of exactly "0" is stopped here. If mCtx
                    // is null, the check is skipped.
                    if (mPaymentType == 2 && mCtx != null &&
                            !TextUtils.isEmpty(mWalletAmt) && mWalletAmt.equals("0")) {
                        CommonUtils.displayToastMsg(((Activity) mCtx), "You don`t have wallet amount,Please select payment mode as cash!");
                        mLastClickTime = 0;
                        return;
                    }

                    // put replaces any earlier value, so each send carries the current choice.
                    rootObj.put("payment_type", mPaymentType);
                    if (!TextUtils.isEmpty(mCouponCode))
                    {
                        // When mCouponCode is empty, any coupon_code already in the booking JSON
                        // is left as it was.
                        rootObj.remove("coupon_code");
                        rootObj.put("coupon_code", mCouponCode);
                    }

                    // these parameter use for coupon calculation
                    rootObj.put("estimated_price", mEstimatedPrice);
                    // Before any estimated_ride_price reply, both values are null, and
                    // JSONObject.put with null removes the key instead of storing it.
                    rootObj.put("estimated_distance", mEstimatedDistance);

                    Log.e(TAG, "onClick: " + rootObj.toString());
                } catch (JSONException e) {
                    // A JSON failure is only printed. The send below still runs with whatever
                    // rootObj holds.
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(rootObj.toString());
            }
        });
    }

    /**
     * Handles replies sent to this fragment. The "key" field picks the handler, an unknown key
     * does nothing, and each handler parses the full string again.
     */
    @Override
    public void parseResponse(String response) {
        Log.i(TAG, "parseResponse: NormalBookingFrag  " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);

            switch (jsonObject.getString("key")) {
                case "estimated_ride_price":
                    estimatedPrice(response);
                    break;
                case "booking_confirm":
                    bookingConfirmation(response);
                    break;
                case "request_details":
                    getBookingResult(response);
                    break;
                case "ride_later":
                    rideLaterConfirmed(response);
                    break;
                case "near_by_vehicle":
                    // These two keys are passed on to the HomeFrag from the constructor.
                    frag.updateVehicleTiming(response);
                    break;
                case "location_outstation_check":
                    frag.locationCheck(response);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * cancelFlag is set to 1 before the status is read. On "true" the search dialog closes, the
     * message is shown and the app returns home with that message. On "false" an alert is shown
     * and the app returns home with an empty message, but only while the fragment is attached and
     * not being removed. Any other status changes only the flag.
     */
    private void rideLaterConfirmed(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);

            DriverSearchDialog.cancelFlag = 1;
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                ((MainActivity) getActivity()).navigation_to_home(resData.getString("message"));

            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                // mCtx is cast to MainActivity here, so the host activity must be one.
                if (!isRemoving() && mCtx != null) {
                    MainActivity activity = ((MainActivity) mCtx);
                    CommonUtils.showAlertDialog(activity, resData.getString("message"), "Request Rejected.. ");
                    activity.navigation_to_home("");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a reply with status "true" changes anything. It reads final_amount, display_km and
     * wallet_amount. Both price fields are reset, so a new estimate drops a coupon's discounted
     * price but keeps mCouponCode.
     */
    public void estimatedPrice(String response) {
        Log.e(TAG, "estimatedPrice: " + response);
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(response);
            JSONObject res = rootObj.getJSONObject("response");
            if (res.getString("status").equals("true")) {
                mEstimatedDistance = res.getString("display_km");
                // this is used for coupon api call
                mEstimatedPriceForCoupon = res.getString("final_amount");
                mEstimatedPrice = res.getString("final_amount");

                estimatedFareTv.setText(" " + res.getString("final_amount"));

                mWalletAmt = res.getString("wallet_amount");
                if (txtWallel != null) {
                    txtWallel.setText(" " + res.getString("wallet_amount"));
                    setVisiblity(txtWallel, View.VISIBLE);
                } else {
                    CommonUtils.displayToastMsg(getActivity(), res.getString("message"));
                }

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void setVisiblity(View view, int visibleState) {
        if (view != null) {
            view.setVisibility(visibleState);
        }
    }

    /**
     * A "true" reply carries order_id, which is passed as CRN to a new DriverSearchDialog. A
     * "false" reply closes any open dialog and shows the message.
     */
    private void getBookingResult(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {

                crn = resData.getString("order_id");
                Bundle b = new Bundle();
                b.putString("CRN", crn);
                FragmentManager fm = getFragmentManager();
                // Shown under the tag "DriverSearchDialog", which dismissDialog looks up. Not
                // cancelable, so Back cannot close it while the search runs. Committed allowing
                // state loss, so a reply taken while the app is away shows it on return.
                DriverSearchDialog dialog = new DriverSearchDialog();
                dialog.setCancelable(false);
                dialog.setArguments(b);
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
     * On success the whole back stack is popped (null name, inclusive) before WaitingForDriverFrag
     * takes over without a stack entry, so Back from the waiting screen does not come back here.
     * The full raw reply goes along as RESPONSE.
     */
    private void bookingConfirmation(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);

            DriverSearchDialog.cancelFlag = 1;
            JSONObject resData = rootObj.getJSONObject("response");
            if (resData.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
                Bundle b = new Bundle();
                b.putString("RESPONSE", response);
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                WaitingForDriverFrag frag = new WaitingForDriverFrag();
                frag.setArguments(b);
                ((MainActivity) getActivity()).replaceFragmentNoStack(frag, WaitingForDriverFrag.class.getSimpleName());

            } else if (resData.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), resData.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is set up only if fine or coarse location permission is granted. Otherwise it keeps
     * its default view with no marker. The camera centres on the drop point at zoom 18 and tilt
     * 25, and all gestures and controls are turned off, so the map is a still preview.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        SpInstance.getInstance(getActivity());

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            // With no arguments, the camera and marker go to 0,0. DROP_LAT and DROP_LNG must parse
            // as doubles, since Double.parseDouble throws on null or bad text and nothing here
            // catches it.
            double lat = 0.0d;
            double lng = 0.0d;

            if (googleMap != null) {
                // drop location
                if (getArguments() != null) {
                    lat = Double.parseDouble(getArguments().getString("DROP_LAT"));
                    lng = Double.parseDouble(getArguments().getString("DROP_LNG"));
                }
                LatLng latLong = new LatLng(lat, lng);
                CameraPosition cameraPosition = CameraPosition.builder().
                        target(latLong).
                        zoom(18).
                        tilt(25).
                        build();
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                try {
                    // The 0.5, 0.5 anchor centres the pin icon on the drop point.
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lng)).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_pin_32));
                    googleMap.addMarker(markerOptions);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finds the search dialog by the tag that getBookingResult uses, in the activity's support
     * fragment manager. If there is no activity or no dialog, it only logs.
     */
    public void dismissDialog() {
        if (getActivity() != null) {
            Fragment driverSearchDialog = getActivity().getSupportFragmentManager().findFragmentByTag("DriverSearchDialog");
            if (driverSearchDialog != null) {
                // now assuming the dialog is already showing, you need to dismiss it:
                DialogFragment df = (DialogFragment) driverSearchDialog;
                if (df.getShowsDialog()) {
                    // if it is shown:
                    df.dismiss();
                }
            } else {
                Log.e("dialogFragStatus", "coming null in confirm booking");
            }
        } else {
            Log.e("Dialog", "unable to dismiss dialog activity is null");
        }
    }


    /**
     * Both radios are read directly, and checkedId is only logged. Picking wallet with a usable
     * balance sets type 2, darkens the wallet track and greys cash. Picking cash sets type 1 and
     * swaps the colours. mCtx must be attached, because ContextCompat.getColor uses it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        Log.e(TAG, "onCheckedChanged: NOrmal Booking****");
        if (radioWallet != null && radioWallet.isChecked()) {
            Log.e(TAG, "onCheckedChanged: ******* radioWallet");
            setVisiblity(lytWallet, View.VISIBLE);
            // When the wallet is "0" the cash radio is checked again, which sets cash, its colours
            // and hides lytWallet, and this returns.
            if (!TextUtils.isEmpty(mWalletAmt) && mWalletAmt.equals("0") && mCtx != null) {
                CommonUtils.displayToastMsg(((Activity) mCtx), "You don`t have wallet amount,Please select payment mode as cash!");
                radioCash.setChecked(true);
                return;
            }

            mPaymentType = 2;
            Log.e(TAG, "onCheckedChanged: Walllet" + checkedId);
            setTrackViewBackgroundColor(radioWallet, R.color.colorDarkApp);
            setTrackViewBackgroundColor(radioCash, R.color.white);
            radioWallet.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
            radioCash.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));

        }
        // check cash or not
        if (radioCash != null && radioCash.isChecked()) {
            mPaymentType = 1;
            Log.e(TAG, "onCheckedChanged: Cash " + radioCash);
            setTrackViewBackgroundColor(radioCash, R.color.colorDarkApp);
            setTrackViewBackgroundColor(radioWallet, R.color.white);
            radioCash.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
            radioWallet.setTextColor(ContextCompat.getColor(mCtx,R.color.lightGrey6));

            setVisiblity(lytWallet, View.GONE);

        }

    }

    /**
     * Recolours the GradientDrawable that CommonUtils gets from the view. It does nothing if there
     * is no drawable or no context. The drawable is set as the background before its colour is
     * set.
     */
    private void setTrackViewBackgroundColor(View view, int color) {
        GradientDrawable drawable = CommonUtils.getDrawable(view);
        if (drawable == null || mCtx == null) {
            return;
        }
        view.setBackground(drawable);
        drawable.setColor(ContextCompat.getColor(mCtx, color));
    }

    /**
     * mCtx is used for toasts, colours and the alert. It is set here and never cleared.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    /**
     * Only lyt_coupon is handled. It opens CouponFragment with the city id, the ride type and the
     * undiscounted estimate when each is present. Without an arguments bundle, nothing is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_coupon:
                try {
                    if (getFragmentManager() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        DialogFragment fragment = new CouponFragment();
                        Bundle bundle = new Bundle();
                        if (getArguments() != null) {
                            if (!TextUtils.isEmpty(getArguments().getString("arg_bundle_city_id"))) {
                                bundle.putString("arg_bundle_city_id", getArguments()
                                        .getString("arg_bundle_city_id"));
                            }
                            if (!TextUtils.isEmpty(getArguments().getString("arg_ride_type"))) {
                                bundle.putString("arg_ride_type", getArguments()
                                        .getString("arg_ride_type"));
                            }
                            if (!TextUtils.isEmpty(mEstimatedPriceForCoupon))
                                bundle.putString("arg_estimated_price", mEstimatedPriceForCoupon);

                            fragment.setArguments(bundle);
                            // Request code 1001 sends the dialog's result back to this fragment's
                            // onActivityResult.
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

    /**
     * Each extra is applied only if present. A coupon code alone changes mCouponCode, and a
     * discounted price alone changes mEstimatedPrice and the fare label. resultCode is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the coupon dialog
        if (requestCode == 1001) {
            if (data != null) {
                if (data.hasExtra("intent_extra_coupon_code")) {
                    mCouponCode = data.getStringExtra("intent_extra_coupon_code");
                }
                if (data.hasExtra("intent_extra_esmtd_price_on_applied_coupon")) {
                    mEstimatedPrice = data.getStringExtra("intent_extra_esmtd_price_on_applied_coupon");
                    if (estimatedFareTv != null) {
                        estimatedFareTv.setText(" " + mEstimatedPrice);
                    }
                }
            }
        }
    }
}
