package com.rendavan.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.TripDaysBean;
import com.rendavan.customer.custom.CustomTextView;

import java.util.ArrayList;

/**
 * One row per outstation trip length, showing its label.
 */
public class TripDaysAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<TripDaysBean> al_tripDays;

    public TripDaysAdapter(Context context, ArrayList<TripDaysBean> al_tripDays) {
        this.al_tripDays = al_tripDays;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return al_tripDays.size();
    }

    @Override
    public TripDaysBean getItem(int position) {
        return al_tripDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trip_days_list_item, parent, false);
        }
        CustomTextView dayTv = (CustomTextView) convertView.findViewById(R.id.txt_day);
        dayTv.setText(getItem(position).getValue());
        return convertView;
    }
}
