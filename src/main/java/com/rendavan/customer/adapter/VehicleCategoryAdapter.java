/*
 * Shows the vehicle categories as a horizontal row of cards and turns a long press on a card into
 * a rate-card dialog plus a fare-estimate request. The host activity pushes the pickup and drop
 * details and the validity flags into the adapter through its setter methods. The long-press
 * handler reads those fields at press time, builds the request with getFareEstimated, and adds the
 * pressed row's category and city. The category list and the background drawable list come from
 * the caller and are indexed by the same position, so both must stay aligned. The context must be
 * a MainActivity for the long press to work.
 */
package com.rendavan.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.bean.VehicleCategoryBean;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.RateCardDialog;
import com.rendavan.customer.interfaces.CustomClickListner;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleCategoryAdapter extends RecyclerView.Adapter<VehicleCategoryAdapter.ViewHolder> {


    /**
     * The caller's list is kept by reference, so changes the caller makes to it show here once the
     * adapter is notified.
     */
    ArrayList<VehicleCategoryBean> al_vanType = new ArrayList<VehicleCategoryBean>();
    Context context;
    /**
     * Each row's background is taken from this list at the row's position, so it must hold at
     * least as many entries as al_vanType.
     */
    List<Drawable> backgroundDrawable;
    /**
     * A value of -1 means no card has been preselected yet; this adapter sets it once and never
     * resets it.
     */
    private int mSelectedPos = -1;
    /**
     * Only isValidDropLoc gates the long press; isValidPicUp is only logged there.
     */
    private boolean isValidPicUp, isValidDropLoc;
    /**
     * These are written by getAddressDetails and getDropLoc and read by getFareEstimated;
     * mVechileType and mCityId are stored but never read in this adapter.
     */
    private String mPickUpLat, mPickUpLng, mPickUpAdd, mDropLat, mDropLng, mDropAddress, mVechileType, mCityId;
    private static String TAG = "Hello";
    private CustomClickListner listener;

    /**
     * Both lists are stored as references, not copies, and the preselection later writes into the
     * caller's drawable list.
     */
    public VehicleCategoryAdapter(Context context, ArrayList<VehicleCategoryBean> al_vanType, List<Drawable> al_backgroundDrawable, CustomClickListner customItemClickListener) {
        this.al_vanType = al_vanType;
        this.context = context;
        this.listener = customItemClickListener;
        this.backgroundDrawable = al_backgroundDrawable;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cabs_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // The listener is installed once for each created holder and asks the holder for its
        // position at click time, so a recycled holder reports the row it currently shows.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });


        return viewHolder;
    }

    /**
     * Every field is overwritten, including with null, so a null here blocks later fare requests
     * until the value is set again.
     */
    public void getAddressDetails(boolean validPicUp, boolean validDroploc, String picFromLat, String picFromLng, String picFromAdd, String droplat, String dropLng, String dropAdd, String vehicleType, String cityId) {
        this.isValidPicUp = validPicUp;
        this.isValidDropLoc = validDroploc;
        this.mPickUpLat = picFromLat;
        this.mPickUpLng = picFromLng;
        this.mPickUpAdd = picFromAdd;
        this.mDropLat = droplat;
        this.mDropLng = dropLng;
        this.mDropAddress = dropAdd;
        this.mVechileType = vehicleType;
        this.mCityId = cityId;

    }

    /**
     * Only the drop fields change, so the next getFareEstimated pairs the new drop point with the
     * pickup stored earlier.
     */
    public void getDropLoc(String droplat, String dropLng, String dropAdd) {
        Log.e(TAG, "getDropLoc: ***********");

        this.mDropLat = droplat;
        Log.e(TAG, "getAddressDetails: mDropLat  " + mDropLat);
        this.mDropLng = dropLng;
        Log.e(TAG, "getAddressDetails: mDropLng  " + mDropLng);
        this.mDropAddress = dropAdd;
        Log.e(TAG, "getDropLoc: " + mDropAddress);

    }


    public void checkValidDropLoc(boolean isInputValid) {
        Log.e(TAG, "checkValidDropLoc: " + isInputValid);
        this.isValidDropLoc = isInputValid;
    }

    public void checkValidPicLoc(boolean isValidPicLoc) {
        Log.e(TAG, "checkValidPicLoc: " + isValidPicLoc);
        this.isValidPicUp = isValidPicLoc;

    }

    /**
     * The object stays empty unless all six location strings are non-null; for example, a null
     * drop address yields {}. The values case_value 29 and delivery_type 1 are fixed. If a put
     * throws, the exception is printed and the partly filled object is returned.
     */
    public JSONObject getFareEstimated() {
        JSONObject fareEstObj = new JSONObject();
        if (mPickUpLat != null && mPickUpLng != null && mPickUpAdd != null && mDropLat != null && mDropLng != null && mDropAddress != null) {
            try {
                fareEstObj.put("case_value", 29);
                fareEstObj.put("lat_start", mPickUpLat);
                fareEstObj.put("lng_start", mPickUpLng);
                fareEstObj.put("start_add", mPickUpAdd);
                fareEstObj.put("lat_end", mDropLat);
                fareEstObj.put("lng_end", mDropLng);
                fareEstObj.put("end_add", mDropAddress);
                fareEstObj.put("delivery_type", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fareEstObj;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final VehicleCategoryBean currentData = al_vanType.get(position);
        // preselect the first "MEGA" category
        if(mSelectedPos == -1 && currentData.getCarCategory().equals("MEGA")){
            // The chosen drawable replaces the list entry, so later binds at this position keep
            // showing it. Because mSelectedPos is set next, only the first MEGA row to be bound is
            // marked; with [A, MEGA, MEGA] bound in order, only position 1 gets the circle.
            backgroundDrawable.set(position,context.getResources().getDrawable(R.drawable.circle_selected));
            mSelectedPos = position;
        }
        // Rows whose category id is OUTSTATION get no text, background or image of their own: a
        // recycled holder is put back to the layout's blank row.
        if (!currentData.getCarCategoryId().equals("OUTSTATION")) {
            holder.cartype.setText(currentData.getCarCategory());
            holder.timeTv.setText(currentData.getDuration());
            holder.carBgLlyt.setBackgroundDrawable(backgroundDrawable.get(position));
            LoadImage.imageLoaderCached(holder.carImg, currentData.getCarImage());
        } else {
            holder.cartype.setText("");
            holder.timeTv.setText("");
            holder.carBgLlyt.setBackgroundResource(R.drawable.circle_outline_black);
            // The loader gets a null URL and the drawable is then cleared, so the image of the row
            // this holder last showed does not stay visible.
            LoadImage.imageLoaderCached(holder.carImg, null);
            holder.carImg.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return al_vanType.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView timeTv, cartype;
        public ImageView carImg;
        private LinearLayout carBgLlyt;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            timeTv = (CustomTextView) itemLayoutView.findViewById(R.id.timeTv);
            carImg = (ImageView) itemLayoutView.findViewById(R.id.car_image);
            cartype = (CustomTextView) itemLayoutView.findViewById(R.id.cabTypeTv);
            carBgLlyt = (LinearLayout) itemLayoutView.findViewById(R.id.carBgllyt);


            // The long-press listener belongs to the holder and reads the adapter's fields when
            // the press happens, not when the holder is created.
            itemLayoutView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e(TAG, "onLongClick: pick "+isValidPicUp );
                    Log.e(TAG, "onLongClick: drop "+isValidDropLoc );
                    if (!isValidDropLoc) {
                        CommonUtils.displayToastMsg((Activity) context, "Please Enter Drop Location");
                        // Returning false leaves the long press unconsumed after the toast is
                        // shown.
                        return false;
                    }else if (al_vanType.get(getAdapterPosition()).getDuration().equals("no cabs")
                            || al_vanType.get(getAdapterPosition()).getCarCategory().equals("Outstation")) {
                        // Rows showing "no cabs" or the "Outstation" category consume the press
                        // without opening a dialog.
                        return true;
                    } else {

                        // This cast requires the context to be a MainActivity; any other activity
                        // fails here with a ClassCastException.
                        MainActivity activity = (MainActivity) context;
                        if (activity != null && !activity.isFinishing()) {
                            //fetch the fragmentmanager from the activity
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            if (fragmentManager != null) {
                                //use the fragmentmanager to initiate starting a transaction
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                DialogFragment fragment = new RateCardDialog();
                                // If any pickup or drop value is still null, getFareEstimated
                                // returns an empty object and only category_id and city_id are sent.
                                final JSONObject jsonObj = getFareEstimated();
                                Bundle args = new Bundle();
                                args.putString("car_img_url", al_vanType.get(getAdapterPosition()).getCarImage());
                                args.putString("car_category", al_vanType.get(getAdapterPosition()).getCarCategory());
                                args.putString("no_of_persons", al_vanType.get(getAdapterPosition()).getmNoOfPerson());
                                fragment.setArguments(args);
                                // Shown before the fare request goes out, so that the dialog is
                                // there when the reply comes.
                                fragment.show(ft, "RATE_CARD_DIALOG");
                                if (jsonObj != null) {
                                    try {
                                        jsonObj.put("category_id", al_vanType.get(getAdapterPosition()).getCarCategoryId());
                                        jsonObj.put("city_id", al_vanType.get(getAdapterPosition()).getCity_id());
                                        Log.e(TAG, "onLongClick: ........" + jsonObj.toString());
                                        // The request goes out through the activity, which handles
                                        // the progress display and the reply.
                                        activity.sendData_from_MainActivity_withProgress(jsonObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.i(TAG, "onLongClick: " + jsonObj.toString());
                                }
                            }


                        }
                    }
                    // Every path that gets past the drop-location check consumes the press, even
                    // when no dialog is shown.
                    return true;
                }
            });
        }
    }
}
