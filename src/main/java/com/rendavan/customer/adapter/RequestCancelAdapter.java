package com.rendavan.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.RequestCancelBean;
import com.rendavan.customer.custom.CustomTextView;

import java.util.ArrayList;

/**
 * One row per cancel reason, showing the reason text.
 */
public class RequestCancelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<RequestCancelBean> al_reason;

    public RequestCancelAdapter(Context context, ArrayList<RequestCancelBean> al_reason) {
        this.al_reason = al_reason;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return al_reason.size();
    }

    @Override
    public RequestCancelBean getItem(int position) {
        return al_reason.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.request_cancel_list_item, parent, false);
        }
        CustomTextView reasonTv = (CustomTextView) convertView.findViewById(R.id.txt_reason);
        reasonTv.setText(getItem(position).getReason());
        return convertView;
    }
}
