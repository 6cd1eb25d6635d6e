/*
 * Fills a list of past and pending rides, one recycled row per ride, and sends taps on a row to
 * the matching screen or action. For each row, getView sets the CRN, addresses, fare and status,
 * then resets the status styling and shows Cancel only for rides that have not started. New click
 * listeners are attached on every bind, so each one captures that row's ride. A cancel tap calls
 * back into the YourRides fragment. A row tap opens either the full ride details or an outstation
 * details dialog, depending on the status. Tapping a TRACK status sends a tracking request and
 * switches to the waiting-for-driver screen. The context is cast to MainActivity for the dialog
 * and tracking paths.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.RideDetailsActivity;
import com.rendavan.customer.bean.YourRidesBean;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.OutstationRideDetailsFragment;
import com.rendavan.customer.fragments.WaitingForDriverFrag;
import com.rendavan.customer.fragments.YourRides;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YourRidesAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * The caller's list is kept by reference; rows read it by position on each getView.
     */
    ArrayList<YourRidesBean> al_rides = new ArrayList<YourRidesBean>();
    Context context;
    /**
     * This may be null, in which case the cancel tap does nothing.
     */
    YourRides yourRides = null;


    public YourRidesAdapter(Context context, ArrayList<YourRidesBean> al_rides, YourRides yourRides) {
        this.context = context;
        this.al_rides = al_rides;
        this.yourRides = yourRides;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return al_rides.size();
    }

    @Override
    public YourRidesBean getItem(int i) {
        return al_rides.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        final ViewHolder boundHolder;

        // A new row is inflated and its holder stored as the tag only when no view is offered for
        // recycling; otherwise the stored holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.rides_list_item, viewgroup, false);
            boundHolder = new ViewHolder(view);
            view.setTag(boundHolder);
        } else {
            boundHolder = (ViewHolder) view.getTag();
        }
        final YourRidesBean currentData = getItem(i);

        // An empty CRN hides the label; getCrn must not return null, or the equals call throws.
        if (!currentData.getCrn().equals("")) {
            boundHolder.crnNumberTv.setVisibility(View.VISIBLE);
            boundHolder.crnNumberTv.setText("CRN " + currentData.getCrn());
        } else
            boundHolder.crnNumberTv.setVisibility(View.GONE);


        boundHolder.dateTimeTv.setText(currentData.getDateTime());
        boundHolder.dropAddTv.setText(currentData.getDropArea());
        boundHolder.pickAddTv.setText(currentData.getPickArea());


        // The fare is shown as a currency sign followed by the bean's total fare string.
        boundHolder.costTv.setText("\u20b9 " + currentData.getTotalFare());
        boundHolder.statusTv.setText(currentData.getStatus());
        // The colour goes back to gray and the font to the row's own on every bind, because a
        // recycled row may still carry the bold purple set for a TRACK ride.
        boundHolder.statusTv.setTextColor(context.getResources().getColor(R.color.text_gray));
        boundHolder.statusTv.setTypeface(boundHolder.statusTypeface, Typeface.NORMAL);

        // A TRACK status is highlighted so it reads as a tappable action.
        if (currentData.getStatus().equals("TRACK")) {

            boundHolder.statusTv.setTextColor(context.getResources().getColor(R.color.purple));
            boundHolder.statusTv.setTypeface(null, Typeface.BOLD);
        }
        // only rides that have not started yet can be cancelled
        if (boundHolder.statusTv.getText().equals("Upcoming Ride")
                || boundHolder.statusTv.getText().equals("Processing")
                || boundHolder.statusTv.getText().equals("Accepted")) {
            boundHolder.cancelTv.setVisibility(View.VISIBLE);
        } else
            boundHolder.cancelTv.setVisibility(View.GONE);

        // Listeners are replaced on every bind so they use this row's currentData, not a ride from
        // an earlier bind. The status is checked again at tap time against the current text.
        boundHolder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boundHolder.statusTv.getText().equals("Upcoming Ride")
                        || boundHolder.statusTv.getText().equals("Processing")
                        || boundHolder.statusTv.getText().equals("Accepted")) {
                    if (yourRides != null) {
                        // The ride's CRN and table value are passed so the fragment can identify
                        // the ride to cancel.
                        yourRides.cancelRide(currentData.getCrn(), currentData.getTable());
                    }
                }
            }
        });
        boundHolder.rideLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status text was set from getStatus during this bind, so this tests whether
                // the status is none of the seven listed values. Any other status opens
                // RideDetailsActivity; those seven open the outstation dialog.
                if ((!boundHolder.statusTv.getText().equals("Upcoming Ride")
                        && !boundHolder.statusTv.getText().equals("Processing"))
                        && !currentData.getStatus().equals("Accepted")
                        && !currentData.getStatus().equals("Customer Cancelled")
                        && !currentData.getStatus().equals("Driver Cancelled")
                        && !currentData.getStatus().equals("TRACK")
                        && !currentData.getStatus().equals("Cancelled")) {
                    Intent i = new Intent(context, RideDetailsActivity.class);
                    i.putExtra("NAME", currentData.getDriverName());
                    i.putExtra("IMAGE", currentData.getDriverImg());
                    i.putExtra("DRIVER_MOBILE_NO", currentData.getDriverMobile());
                    i.putExtra("CRN", currentData.getCrn());
                    i.putExtra("PICK_TIME", currentData.getPicktime());
                    i.putExtra("DROP_TIME", currentData.getDropTime());
                    i.putExtra("BASE_FARE", currentData.getBasefare());
                    i.putExtra("TAX", currentData.getTax());
                    i.putExtra("TOTAL_AMT", currentData.getTotalFare());
                    i.putExtra("TOTAL_DIS", currentData.getDistance());
                    i.putExtra("TOTAL_TIME", currentData.getTime());
                    i.putExtra("PICK_ADD", currentData.getPickArea());
                    i.putExtra("DROP_ADD", currentData.getDropArea());
                    // AMT_PAID carries the same total fare as TOTAL_AMT.
                    i.putExtra("AMT_PAID", currentData.getTotalFare());
                    i.putExtra("PAY_TYPE", currentData.getPayType());
                    i.putExtra("AMT_PAID_BY_WALLET", currentData.getmAmtPaidByWallet());
                    i.putExtra("AMT_PAID_BY_CASH", currentData.getmAmtPaidByCash());
                    i.putExtra("RIDE_STARTED_TIME", currentData.getmRideStartedTime());
                    i.putExtra("intent_extra_coupon_code_discount_amt", currentData.getmCouponCodeDiscountAmt());

                    context.startActivity(i);
                } else {
                    // The dialog gets estimated price and distance in place of the final fare
                    // fields that the details screen uses.
                    Bundle bundle = new Bundle();
                    bundle.putString("arg_msg", "Ride Details!");
                    bundle.putString("arg_out_name", currentData.getDriverName());
                    bundle.putString("arg_out_mob", currentData.getDriverMobile());
                    bundle.putString("arg_out_pick_up_loc", currentData.getPickArea());
                    bundle.putString("arg_out_drop_loc", currentData.getDropArea());
                    bundle.putString("arg_out_ride_start_time", currentData.getPicktime());
                    bundle.putString("arg_ride_estimated_price", currentData.getmEstimatedPrice());
                    bundle.putString("arg_ride_estimated_distance", currentData.getmEstimatedDistance());
                    bundle.putString("arg_out_coupon_discount_amt", currentData.getmCouponCodeDiscountAmt());

                    // The context is not null when the adapter is built, so this is true in
                    // practice; the cast that follows requires a MainActivity.
                    if (context != null) {
                        //fetch the activity from the context
                        MainActivity act = (MainActivity) context;
                        //fetch the fragmentmanager from the activity
                        FragmentManager fragmentManager = act.getSupportFragmentManager();
                        //use the fragmentmanager to initiate starting a transaction
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        DialogFragment fragment = new OutstationRideDetailsFragment();
                        fragment.setArguments(bundle);
                        fragment.show(ft, "OUT_STATION_CUSTOMER_DETAILS_FRAGMENT");
                    }
                }

            }
        });
        boundHolder.statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a row whose status reads TRACK reacts: it sends case_value 26 with the CRN
                // and then replaces the current screen with WaitingForDriverFrag, in that order.
                if (boundHolder.statusTv.getText().equals("TRACK")) {

                    JSONObject data = new JSONObject();
                    try {
                        data.put("case_value", 26);
                        data.put("crn", currentData.getCrn());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((MainActivity) context).sendData_from_MainActivity_withProgress(data.toString());

                    Fragment frag = new WaitingForDriverFrag();
                    ((MainActivity) context).replaceFragment(frag, "WaitingForDriverFrag");
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's views so that a recycled row skips the findViewById lookups; custImgIv is
     * never assigned.
     */
    public class ViewHolder {
        private CustomTextView crnNumberTv, dateTimeTv, pickAddTv, dropAddTv, costTv, statusTv, cancelTv;
        LinearLayout rideLlyt;
        private CircleImageView custImgIv;
        private Typeface statusTypeface;

        public ViewHolder(View v) {
            rideLlyt = (LinearLayout) v.findViewById(R.id.rideLlyt);
            dateTimeTv = (CustomTextView) v.findViewById(R.id.dateTimeTv);
            crnNumberTv = (CustomTextView) v.findViewById(R.id.crnNumberTv);
            pickAddTv = (CustomTextView) v.findViewById(R.id.pickAddTv);
            dropAddTv = (CustomTextView) v.findViewById(R.id.dropAddTv);
            costTv = (CustomTextView) v.findViewById(R.id.costTv);
            statusTv = (CustomTextView) v.findViewById(R.id.statusTv);
            // The typeface is read before any bind changes it, so it stays the layout's own font
            // that each bind restores.
            statusTypeface = statusTv.getTypeface();
            cancelTv = (CustomTextView) v.findViewById(R.id.cancelTv);

        }

    }
}
