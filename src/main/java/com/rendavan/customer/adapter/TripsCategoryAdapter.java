/*
 * Supplies rows for an AdapterView listing trip cabs, one per TripCabBean. Each row shows the
 * vehicle name, a rupee-prefixed price and an availability label coloured green or red. getView
 * reuses a recycled row when one is given and keeps its looked-up text views in a ViewHolder
 * stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.TripCabBean;
import com.rendavan.customer.custom.CustomTextView;

import java.util.ArrayList;

public class TripsCategoryAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflater;
    /**
     * The empty list from the initialiser is replaced by the constructor argument; a null argument
     * makes getCount throw NullPointerException.
     */
    ArrayList<TripCabBean> al_tripCabs = new ArrayList<>();

    public TripsCategoryAdapter(Context context, ArrayList<TripCabBean> al_tripCabs) {
        this.context = context;
        this.al_tripCabs = al_tripCabs;
        inflater = LayoutInflater.from(this.context);

    }

    public int getCount() {
        return al_tripCabs.size();
    }

    @Override
    public TripCabBean getItem(int position) {
        return al_tripCabs.get(position);
    }

    /**
     * Every row reports the same id 0, so item ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      final   ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is attached with setTag; otherwise that tag is cast back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.outstation_cabs_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TripCabBean currentData = getItem(position);
        holder.vehicelnameTv.setText(currentData.getVehicleName());
        holder.priceTv.setText("\u20B9 " + currentData.getPrice());
        // Both branches set the text and the colour, so a recycled row never keeps the label or
        // colour of the other availability state.
        if (currentData.ismIsAvailable()) {
            holder.mTxtVechileAvailable.setText("Available");
            holder.mTxtVechileAvailable.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.mTxtVechileAvailable.setText("Not Available");
            holder.mTxtVechileAvailable.setTextColor(ContextCompat.getColor(context, R.color.red));

        }
        return convertView;
    }
    public class ViewHolder {
        CustomTextView vehicelnameTv,priceTv,mTxtVechileAvailable;
        public ViewHolder(View v) {
            vehicelnameTv = (CustomTextView) v.findViewById(R.id.vehicleNameTv);
            priceTv = (CustomTextView) v.findViewById(R.id.costTv);
            mTxtVechileAvailable = (CustomTextView) v.findViewById(R.id.txt_available);
        }
    }
}
