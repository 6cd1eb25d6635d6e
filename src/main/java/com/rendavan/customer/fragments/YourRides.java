/*
 * Lists the customer's past rides and lets one be cancelled with a reason. When the view is
 * created, findViews looks up the list and empty-state layout and posts a history request with
 * flag 1. getResponse turns each ride_history entry into a YourRidesBean and hands the list, with
 * this fragment, to YourRidesAdapter. cancelRide stores the chosen ride number and type, then
 * shows an AlertDialog built with this fragment. When onActivityResult later receives result code
 * 1 with a REASON_ID, those stored values go into a JSON message sent through MainActivity.
 */
package com.rendavan.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.adapter.YourRidesAdapter;
import com.rendavan.customer.bean.YourRidesBean;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.dialogfragments.AlertDialog;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View Your Ride
 */

public class YourRides extends Fragment implements SocketDataParser, WebInterface {
    private static String TAG = "Hello";
    /**
     * The same list is reused across responses and cleared before each refill, so a repeated reply
     * does not duplicate rides.
     */
    ArrayList<YourRidesBean> al_rides = new ArrayList<>();
    private ListView listview;

    LinearLayout noDataLlyt;

    /**
     * Created on the first cancel and reused after that; the isAdded check keeps it from being
     * shown twice.
     */
    private DialogFragment mDialog = null;
    /**
     * Set by cancelRide and read by onActivityResult, so a cancel must be started before its
     * result arrives; both values start empty.
     */
    String crnNo = "";
    String table = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears whatever views the container already holds before this fragment's view is
        // inflated.
        container.removeAllViews();

        container.removeAllViews();
        ((MainActivity) getActivity()).setToolbarTitle("Your rides");
        View view = inflater.inflate(R.layout.fragment_my_rides, container, false);

        findViews(view);
        return view;
    }

    /**
     * Besides finding views, this sends the history request, so the list reloads every time the
     * view is created; customer_id comes from the preference store.
     */
    private void findViews(View v) {

        listview = (ListView) v.findViewById(R.id.listview);
        noDataLlyt = (LinearLayout) v.findViewById(R.id.noDataLlyt);

        StoreData sp = SpInstance.getInstance(getActivity());
        WebServiceController wc = new WebServiceController(getActivity(), this);
        RequestParams params = new RequestParams();
        params.put("customer_id", sp.getPrefData("customer_id"));

        // Flag 1 is passed back to getResponse, which does not check it.
        wc.sendRequest("https://203.0.113.10/rendavan/api/customer_History", params, 1);
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        Log.i(TAG, "getResponse: YourRides " + response);
        // A reply that is not valid JSON, or that lacks status or ride_history, throws out of this
        // method to the caller.
        JSONObject rootObj = new JSONObject(response);

        // Only a status that reads as the text true is processed; any other reply leaves the list
        // as it was.
        if (rootObj.getString("status").equals("true")) {
            al_rides.clear();
            JSONArray ride_history = rootObj.getJSONArray("ride_history");
            if (ride_history.length() > 0) {
                for (int i = 0; i < ride_history.length(); i++) {
                    JSONObject index = ride_history.getJSONObject(i);
                    YourRidesBean bean = new YourRidesBean();
                    // Each ride has its own try, so an entry missing a required key such as
                    // driver_name is logged and skipped while the rest are still listed.
                    try {

                        bean.setCrn(index.getString("order_id"));
                        bean.setTotalFare(index.getString("final_fare"));
                        bean.setDropArea(index.getString("drop_area_name"));
                        bean.setPickArea(index.getString("pickup_area_name"));
                        // The coupon, table and estimate keys are optional and read only when
                        // present; every other key is required.
                        if (index.has("coupon_code")) {
                            bean.setmCouponCode(index.getString("coupon_code"));
                        }
                        if (index.has("coupon_code_discount_amount")) {
                            bean.setmCouponCodeDiscountAmt(index.getString("coupon_code_discount_amount"));
                        }
                        bean.setStatus(index.getString("order_status"));
                        bean.setDriverName(index.getString("driver_name"));
                        bean.setDriverMobile(index.getString("driver_mobile"));
                        bean.setDateTime(index.getString("created_on"));
                        bean.setDriverImg(index.getString("driver_profile_image"));
                        bean.setVehicleNo(index.getString("driver_vechile_number"));
                        bean.setVehicletype(index.getString("category"));
                        bean.setRating(index.getString("customer_rating"));
                        bean.setDropLat(index.getString("drop_lat"));
                        bean.setDropLng(index.getString("drop_lng"));
                        bean.setPickLat(index.getString("pickup_lat"));
                        bean.setPickLng(index.getString("pickup_lng"));
                        bean.setBasefare(index.getString("total_fare"));
                        bean.setDropTime(index.getString("drop_date_time"));
                        bean.setPicktime(index.getString("pickup_date_time"));
                        bean.setDistance(index.getString("total_distance_traveled"));
                        bean.setTime(index.getString("total_time_traveled"));
                        bean.setPayType(index.getString("payment_type"));
                        bean.setTax(index.getString("total_tax"));
                        // Read as a boolean rather than a string, unlike every other ride field.
                        bean.setOutstation_status(index.getBoolean("outstation_booking"));

                        bean.setmAmtPaidByWallet(index.getString("wallet_amount_paid"));
                        bean.setmAmtPaidByCash(index.getString("cash_amount_paid"));
                        Log.e(TAG, "setBeanData: " + index.getString("ride_start_time"));
                        bean.setmRideStartedTime(index.getString("ride_start_time"));
                        if (index.has("table")) {
                            bean.setTable(index.getString("table"));
                        }
                        if (index.has("estimated_price")) {
                            bean.setmEstimatedPrice(index.getString("estimated_price"));
                        }

                        if (index.has("estimated_distance")) {
                            bean.setmEstimatedDistance(index.getString("estimated_distance"));
                        }
                        al_rides.add(bean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is set only while the fragment is attached, since it needs the
                // activity; any error while building it is printed and the list stays as it was.
                if(getActivity() != null){
                    try{
                        listview.setAdapter(new YourRidesAdapter(getActivity(), al_rides,this));
                    }catch (Exception e){e.printStackTrace();}
                }
            } else {
                // An empty ride_history hides the list and shows the empty-state layout instead.
                listview.setVisibility(View.GONE);
                noDataLlyt.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Stores the ride number and type for onActivityResult, then opens the reason dialog.
     */
    public void cancelRide(String crn, String rideType) {
        this.crnNo = crn;
        this.table = rideType;
        Log.e("selectedCrn", crnNo);
        if (mDialog == null) {
            mDialog = new AlertDialog(this);
        }
        if (mDialog != null && !mDialog.isAdded()) {
            mDialog.show(getFragmentManager(), "Dialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is acted on and the request code is not checked; in that case data
        // must carry REASON_ID.
        if (resultCode == 1) {
            String reason_id = data.getExtras().getString("REASON_ID");
            JSONObject obj = new JSONObject();
            try {
                // The message holds case_value 10, the stored ride number and type, and the chosen
                // reason id.
                obj.put("case_value", 10);
                obj.put("crn", crnNo);
                obj.put("cancel_reason_response_id", reason_id);
                obj.put("ride_type", table);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((MainActivity)getActivity()).sendData_from_MainActivity_withProgress(obj.toString());
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Server failures are reported through CommonUtils using the returned status code.
        CommonUtils.serverErrorDisplay(statusCode,getActivity());
    }
}
