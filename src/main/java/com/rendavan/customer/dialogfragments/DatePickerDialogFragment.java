/*
 * Shows a date picker that starts today and allows today onward, and hands the chosen year, month
 * and day to a target fragment. onCreateView copies today into the mCurrent fields, binds the
 * views with ButterKnife, wires both buttons and sets up the picker. onDateChanged keeps the
 * fields in step with the picker, and the set button sends them with result code 121. The month is
 * sent 0-based, as DatePicker reports it.
 */
package com.rendavan.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

import java.util.Calendar;

/**
 * Dialog for choosing a date.
 */

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener, DatePicker.OnDateChangedListener {
    @BindView(R.id.datePicker)
    DatePicker mDatePicker;
    @BindView(R.id.btn_cancel)
    CustomTextView mBtnCancel;
    @BindView(R.id.btn_set)
    CustomTextView mBtnSet;

    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    private Calendar mCalendar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        initCalendar();

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_date_picker_dialog_fragment, container, false);
        // Fills the @BindView fields. It must come before addListener and setDateOfDatePicker,
        // which read those fields.
        ButterKnife.bind(this, view);
        addListener();
        setDateOfDatePicker();
        return view;
    }

    private void initCalendar() {

        mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
        mCurrentDay = mCalendar.get(Calendar.DATE);
    }

    private void setDateOfDatePicker() {

        if (mDatePicker != null) {
            mDatePicker.init(mCurrentYear, mCurrentMonth, mCurrentDay, this);
            // Setting the minimum one second before now lets today and later days be chosen.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
            if (mCalendar != null && mDatePicker != null) {

                mDatePicker.updateDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The dialog can then close only through its two buttons: touches outside it and the back
        // key are ignored.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_set:
                Intent intent = new Intent();
                intent.putExtra("intent_extra_year", mCurrentYear);
                intent.putExtra("intent_extra_month", mCurrentMonth);
                intent.putExtra("intent_extra_day_of_month", mCurrentDay);
                // Needs a target fragment, because it is used without a null check.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 121, intent);
                dismiss();
                break;
        }
    }

    private void addListener() {
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);
        }

        if (mBtnSet != null) {
            mBtnSet.setOnClickListener(this);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // If the picker never changes, the set button sends the date copied from the clock at
        // creation.
        mCurrentYear = year;
        mCurrentMonth = monthOfYear;
        mCurrentDay = dayOfMonth;
    }
}
