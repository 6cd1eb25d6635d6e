/*
 * Adapts cancel reasons for a list. ArrayAdapter inflates or reuses the request_cancel_list_item
 * row, and getView replaces its default text with the reason.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.RequestCancelBean;

import java.util.ArrayList;

/**
 * One row per cancel reason, showing the reason text.
 */
public class RequestCancelAdapter extends ArrayAdapter<RequestCancelBean> {

    public RequestCancelAdapter(Context context, ArrayList<RequestCancelBean> list) {
        super(context, R.layout.request_cancel_list_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout's root to be a TextView, which ArrayAdapter built from a
        // layout id alone also requires.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getReason());
        return row;
    }
}
