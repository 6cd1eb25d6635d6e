/*
 * Shows the vehicle categories with fares for an outstation trip whose day count was picked
 * earlier, and passes the chosen category on to a booking screen. Its arguments carry the booking
 * JSON, the day label and the day count. The list starts empty and is filled when a socket reply
 * keyed price_list reaches parseResponse. Replies keyed near_by_vehicle or
 * location_outstation_check are handed to the HomeFrag given at construction. A tap copies the
 * booking JSON with vehicle_type set to the tapped category and opens OutstationBookingFrag with
 * it, plus that row's distance, fare and estimate.
 */
package com.rendavan.customer.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.adapter.TripsCategoryAdapter;
import com.rendavan.customer.bean.TripCabBean;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.StoreData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor takes the HomeFrag that socket replies are forwarded to, which the
 * lint check would otherwise flag. The system recreates the fragment with the no-argument one.
 */
@SuppressLint("ValidFragment")
public class TripCabCategoryFrag extends Fragment implements SocketDataParser, AdapterView.OnItemClickListener {
    private static String TAG = "Hello";
    /**
     * Backing list shared with the adapter; rows are only ever appended, so each price_list reply
     * adds its rows after any already shown.
     */
    ArrayList<TripCabBean> alTrips = new ArrayList<>();
    HomeFrag homeFrag;
    TripsCategoryAdapter cabCategoryAdapter = null;
    CustomTextView tripDaysTv;
    /**
     * Set by onItemClick to the booking JSON with the chosen vehicle_type, and read again by
     * sendFareEstimateRequest; stays null until a tap parses successfully.
     */
    JSONObject obj = null;
    private Context mCtx;
    String daysCount;
    String bookingDetails;
    /**
     * Taken from the wallet_amount field of the last price_list reply that had one, and forwarded
     * as arg_wallet_amt only when this fragment has arguments.
     */
    private String mWalletAmt;

    public TripCabCategoryFrag(HomeFrag homefrag) {
        this.homeFrag = homefrag;
    }
    public TripCabCategoryFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stretches the host window to full width and height before the layout is inflated.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = inflater.inflate(R.layout.fragment_trip_cab_category, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        LinearLayout transLlyt = (LinearLayout) view.findViewById(R.id.llytTransBack);
        ListView listview = (ListView) view.findViewById(R.id.daysList);
        tripDaysTv = (CustomTextView) view.findViewById(R.id.tripDaysTv);
        listview.setOnItemClickListener(this);

        // Returning true consumes every touch on the backdrop, so taps do not fall through to
        // views underneath.
        transLlyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tripDaysTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Keys written by TripDaysFrag: BOOKING_DETAILS is the booking JSON string, DAYS the label
        // shown in the header, and DAYS_COUNT the chosen day value.
        Bundle b = getArguments();
        if (b != null) {
            bookingDetails = b.getString("BOOKING_DETAILS");
            tripDaysTv.setText(b.getString("DAYS"));
            daysCount = b.getString("DAYS_COUNT");
        }

        cabCategoryAdapter = new TripsCategoryAdapter(getActivity(), alTrips);
        listview.setAdapter(cabCategoryAdapter);

    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String strKey = obj.getString("key");
            // Keys other than these three are ignored; a reply without a key throws JSONException
            // and is only logged.
            switch (strKey) {
                case "near_by_vehicle":
                    homeFrag.updateVehicleTiming(response);
                    break;
                case "location_outstation_check":
                    homeFrag.locationCheck(response);
                    break;
                case "price_list":
                    updatePriceList(response);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updatePriceList(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            // The raw string is parsed again here, so the key is checked again. A missing status,
            // price, aavailable_vehicle or per-row field throws JSONException and stops parsing at
            // that point; rows already added stay in alTrips.
            if (rootObj.getString("key").equals("price_list")) {
                JSONObject resp = rootObj.getJSONObject("response");
                if (resp.getString("status").equals("true")) {
                    if (resp.has("wallet_amount"))
                        mWalletAmt = resp.getString("wallet_amount");    // Available wallet amount

                    JSONArray jsonArray = resp.getJSONArray("price");
                    JSONArray jsonAvailableArray = resp.getJSONArray("aavailable_vehicle");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject index = jsonArray.getJSONObject(i);

                            TripCabBean bean = new TripCabBean();
                            bean.setCategoryId(index.getString("category_id"));
                            bean.setVehicleName(index.getString("category_name"));
                            bean.setDistance(index.getString("distance"));
                            bean.setFare_estimation(index.getString("estimated_fare"));
                            bean.setPrice(index.getString("fare"));
                            // A category counts as available when its category_id equals the
                            // vehicle_type_id of any entry. For example, category "3" checked
                            // against entries with ids "1" and "3" is marked on the second entry;
                            // with no match the setter is never called.
                            if (jsonAvailableArray != null && jsonAvailableArray.length() > 0) {
                                for (int j = 0; j < jsonAvailableArray.length(); j++) {
                                    JSONObject jsonAvailObj = jsonAvailableArray.getJSONObject(j);
                                    if (index.getString("category_id").equals(jsonAvailObj.getString("vehicle_type_id"))) {
                                        bean.setmIsAvailable(true);
                                    }
                                }
                            }
                            alTrips.add(bean);
                        }
                        cabCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes alTrips directly, in the order the rows were appended.
        TripCabBean currentData = alTrips.get(position);
        try {
            // A fresh copy is parsed from bookingDetails on each tap, so earlier selections do not
            // carry over. Any exception here, such as bookingDetails not being valid JSON, returns
            // before anything is opened.
            obj = new JSONObject(bookingDetails);
            Log.e(TAG, "onItemClick: TripCabCategoryFrag   " + obj.toString());
            obj.remove("vehicle_type");
            obj.put("vehicle_type", currentData.getCategoryId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Bundle b = new Bundle();
        b.putString("BOOKING_DETAILS", obj.toString());
        // PACKAGE carries the day label shown in the header, as set from DAYS.
        b.putString("PACKAGE", tripDaysTv.getText().toString().trim());
        b.putString("DISTANCE", currentData.getDistance());
        b.putString("PRICE", currentData.getPrice());
        b.putString("DAYS_COUNT", daysCount);
        b.putString("FARE_ESTIMATION", currentData.getFare_estimation());

        Fragment frag = new OutstationBookingFrag(homeFrag);
        // City id and ride type are copied straight from this fragment's arguments; the wallet
        // amount is passed on only in this same case.
        if (getArguments() != null) {
            b.putString("arg_bundle_city_id", getArguments().getString("arg_bundle_city_id"));
            b.putString("arg_ride_type", getArguments().getString("arg_ride_type"));
            b.putString("arg_wallet_amt", mWalletAmt);
        }
        frag.setArguments(b);
        ((MainActivity) getActivity()).replaceFragment(frag, "OutstationBookingFrag");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    private void sendFareEstimateRequest() {
        StoreData sp = SpInstance.getInstance(mCtx);
        try {
            // The request is built only when obj holds all eight fields with non-empty values;
            // otherwise nothing is sent. vehicle_type goes out as category_id and pickup_city_id
            // as city_id.
            if (obj != null && obj.has("lat_start") && !TextUtils.isEmpty(obj.getString("lat_start"))
                    && obj.has("lng_start") && !TextUtils.isEmpty(obj.getString("lng_start"))
                    && obj.has("start_add") && !TextUtils.isEmpty(obj.getString("start_add"))
                    && obj.has("vehicle_type") && !TextUtils.isEmpty(obj.getString("vehicle_type"))
                    && obj.has("lat_end") && !TextUtils.isEmpty(obj.getString("lat_end"))
                    && obj.has("lng_end") && !TextUtils.isEmpty(obj.getString("lng_end"))
                    && obj.has("end_add") && !TextUtils.isEmpty(obj.getString("end_add"))
                    && obj.has("pickup_city_id") && !TextUtils.isEmpty(obj.getString("pickup_city_id"))
                    ) {
                JSONObject fareEstObj = new JSONObject();
                fareEstObj.put("case_value", 29);
                fareEstObj.put("customer_id", sp.getPrefData("customer_id"));
                fareEstObj.put("lat_start", obj.getString("lat_start"));
                fareEstObj.put("lng_start", obj.getString("lng_start"));
                fareEstObj.put("start_add", obj.getString("start_add"));
                fareEstObj.put("category_id", obj.getString("vehicle_type"));
                fareEstObj.put("lat_end", obj.getString("lat_end"));
                fareEstObj.put("lng_end", obj.getString("lng_end"));
                fareEstObj.put("end_add", obj.getString("end_add"));
                fareEstObj.put("city_id", obj.getString("pickup_city_id"));
                fareEstObj.put("delivery_type", 1);

                ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(fareEstObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
