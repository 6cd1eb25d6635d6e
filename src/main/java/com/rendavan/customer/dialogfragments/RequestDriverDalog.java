package com.rendavan.customer.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendavan.customer.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class RequestDriverDalog extends DialogFragment {


    public RequestDriverDalog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_driver_dalog, container, false);
    }

}
