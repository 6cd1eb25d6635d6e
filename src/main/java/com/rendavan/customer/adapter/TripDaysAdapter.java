/*
 * Adapts trip-length options for a list. ArrayAdapter creates or recycles the trip_days_list_item
 * rows, and getView sets each row's text to the option's value.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.TripDaysBean;

import java.util.ArrayList;

/**
 * One row per outstation trip length, showing its label.
 */
public class TripDaysAdapter extends ArrayAdapter<TripDaysBean> {

    public TripDaysAdapter(Context context, ArrayList<TripDaysBean> list) {
        super(context, R.layout.trip_days_list_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Replaces the text ArrayAdapter fills from toString, which TripDaysBean does not define.
        row.setText(getItem(position).getValue());
        return row;
    }
}
