/*
 * Shows the find-a-cab screen by inflating fragment_find_acab and binding its five text views with
 * ButterKnife. Clicks on the search button and the date field go to this fragment; a date click
 * opens DatePickerDialogFragment with this fragment as its target.
 */
package com.rendavan.customer.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.DatePickerDialogFragment;

public class FindACabFragment extends Fragment implements View.OnClickListener {



    @BindView(R.id.btn_search)
    CustomTextView mBtnSearch;
    @BindView(R.id.lyt_select_date)
    CustomTextView mLytSelectDate;
    @BindView(R.id.lyt_select_time)
    CustomTextView mLytSelectTime;
    @BindView(R.id.dropAddTv)
    CustomTextView mTxtDrop;
    @BindView(R.id.pickAddTv)
    CustomTextView mTxtPick;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_acab, container, false);
        // Binding must come before addListener; otherwise the fields are still null and the null
        // checks there skip every listener.
        ButterKnife.bind(this, view);
        addListener();
        return view;
    }



    /**
     * The time, pick and drop views get no listener here, so only the search button and date field
     * report clicks.
     */
    private void addListener() {

        if(mBtnSearch != null){

            mBtnSearch.setOnClickListener(this);
        }
        if(mLytSelectDate != null){

            mLytSelectDate.setOnClickListener(this);
        }



    }


    @Override
    public void onClick(View v) {

        // A click on the search button reaches this switch but matches no case, so nothing follows
        // it.
        switch(v.getId()){

            case R.id.lyt_select_date:

                //show Date picker dialog

                DialogFragment  dialog=new DatePickerDialogFragment();
                // Request code 121 and this fragment become what the dialog can read through
                // getTargetRequestCode and getTargetFragment.
                dialog.setTargetFragment(this,121);
                dialog.show(getFragmentManager(),"date_picker_fragment_name");
                break;

        }
    }
}
