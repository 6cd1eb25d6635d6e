/*
 * Lists the day-count options for an outstation trip and, on a tap, requests prices for that trip
 * and opens TripCabCategoryFrag to show them. The options come from the JSONDATA argument, a JSON
 * array in which each entry's value becomes a row's id and its message becomes the row's label. A
 * tap builds a socket request from the BOOKING_DETAILS JSON plus the chosen day value. It then
 * hands the same argument bundle, extended with the choice, to the category fragment. Vehicle
 * timing and location-check replies are forwarded to the HomeFrag given at construction.
 */
package com.rendavan.customer.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.adapter.TripDaysAdapter;
import com.rendavan.customer.bean.TripDaysBean;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.StoreData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TripDaysFrag extends Fragment implements SocketDataParser, AdapterView.OnItemClickListener {
    HomeFrag homefrag = null;
    ArrayList<TripDaysBean> alTrips = new ArrayList<>();
    /**
     * This fragment's own arguments bundle. onItemClick writes the selection into it and passes
     * that same instance to the next fragment, so JSONDATA and every other entry travel along too.
     */
    Bundle b = null;
    /**
     * Stays "" when there are no arguments, which makes the JSON parse in onItemClick fail and the
     * tap do nothing.
     */
    String bookingInfo = "";
    private Context mCtx;

    public TripDaysFrag(HomeFrag frag) {
        homefrag = frag;
    }
    public TripDaysFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = inflater.inflate(R.layout.fragment_trip_days, container, false);
        findViews(view);
        return view;

    }

    private void findViews(View view) {

        LinearLayout transLlyt = (LinearLayout) view.findViewById(R.id.llytTransBack);
        ListView listview = (ListView) view.findViewById(R.id.daysList);


        transLlyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        b = getArguments();
        String data = "";
        if (b != null) {
            data = b.getString("JSONDATA");
            bookingInfo = b.getString("BOOKING_DETAILS");
        }
        // With no arguments, data stays empty and the list shows no rows.
        if (!data.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject index = jsonArray.getJSONObject(i);

                        TripDaysBean bean = new TripDaysBean();

                        // For example, an entry {"value":"2","message":"2 Days"} gives id "2",
                        // later sent as days and DAYS_COUNT, and label "2 Days", later passed as
                        // DAYS.
                        bean.setId(index.getString("value"));
                        bean.setValue(index.getString("message"));

                        alTrips.add(bean);

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        TripDaysAdapter daysAdapter = new TripDaysAdapter(getActivity(), alTrips);
        listview.setAdapter(daysAdapter);
        listview.setOnItemClickListener(this);

    }

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String strKey = obj.getString("key");
            // price_list is not handled here; TripCabCategoryFrag's parseResponse handles that
            // key.
            switch (strKey) {
                case "near_by_vehicle":
                    homefrag.updateVehicleTiming(response);
                    break;
                case "location_outstation_check":
                    homefrag.locationCheck(response);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Without a context there are no preferences to read customer_id from, so the tap is
        // ignored.
        if (mCtx != null) {
            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null) {
                JSONObject outStationObj = new JSONObject();
                try {

                    // If any of the six location fields is missing from the booking JSON, the tap
                    // returns before any fragment is opened or request sent.
                    JSONObject bookingDetails = new JSONObject(bookingInfo);
                    outStationObj.put("case_value", 31);
                    outStationObj.put("customer_id", storeData.getPrefData("customer_id"));
                    outStationObj.put("lat_start", bookingDetails.getString("lat_start"));
                    outStationObj.put("lng_start", bookingDetails.getString("lng_start"));
                    outStationObj.put("start_add", bookingDetails.getString("start_add"));
                    outStationObj.put("lat_end", bookingDetails.getString("lat_end"));
                    outStationObj.put("lng_end", bookingDetails.getString("lng_end"));
                    outStationObj.put("end_add", bookingDetails.getString("end_add"));
                    outStationObj.put("days", alTrips.get(pos).getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The category fragment is added, without a back-stack entry, before the price
                // request goes out, so its list is already in place when prices are requested.
                TripCabCategoryFrag frag = new TripCabCategoryFrag(homefrag);
                b.putString("DAYS", alTrips.get(pos).getValue());
                b.putString("DAYS_COUNT", alTrips.get(pos).getId());
                b.putString("BOOKING_DETAILS", bookingInfo.toString());
                if (getArguments() != null) {
                    b.putString("arg_bundle_city_id", getArguments().getString("arg_bundle_city_id"));
                    b.putString("arg_ride_type", getArguments().getString("arg_ride_type"));
                }
                frag.setArguments(b);
                ((MainActivity) getActivity()).addFragNoStack(frag, "TripCabCategoryFrag");
                ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(outStationObj.toString());
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
