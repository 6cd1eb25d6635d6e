/*
 * Shows a date picker with three wheels for hour (1–12), minute (0–59) and am/pm, and returns the
 * chosen date and time to a target fragment. onCreateView first copies the clock into mCalendar
 * with initCalendar, then finds the views, sets the wheel ranges and listeners, and fills
 * user_date and user_time from the starting positions. Each wheel change goes through
 * onValueChange. When mCalendar falls on today, it pushes the hour and minute back toward the
 * current time, and it flips the am/pm wheel around 11/12. It then rebuilds user_time.
 * onDateChanged moves mCalendar and rewrites user_date, and OK sends both strings with result code
 * 111.
 */
package com.rendavan.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;

import java.util.Calendar;

/**
 * Dialog for choosing a date and time.
 */

public class DateAndTimeDialog extends DialogFragment implements NumberPicker.OnValueChangeListener, DatePicker.OnDateChangedListener, View.OnClickListener {

    private static String TAG = "Hello";
    // Constants
    private static final int UPDATE_AM_PM_HANDLER_TIME_INTERVAL = 3600000; // 1 hour == 3600000 ms
    /**
     * Holds "yyyy-MM-dd" with zero-padded month and day. A value set before the view is created is
     * kept, because setCurrentDateTime only fills an empty string.
     */
    public String user_date = "";
    /**
     * setTimeValues writes this as a 24-hour "HH:mm:00" string. updateTime writes a different
     * "h:mm AM" form.
     */
    public String user_time = "";
    private CustomTextView ok_tv;
    private CustomTextView cancel_tv;
    private CustomTextView selectedDateTv;
    private CustomTextView selectedTimeTv;
    private DatePicker mDatePicker;
    private int mCurrentYear;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private NumberPicker mAMPMPicker;
    private int mCurrentMonth;
    private int mCurrentDay;
    private int mCurrentHour;
    private int mCurrentMin;
    /**
     * Holds Calendar.AM or Calendar.PM as read from mCalendar. isAM and both update methods
     * refresh it.
     */
    private int mCalendarAmPmValue;
    private int mHourOfDay;
    /**
     * Only updateAmPmControl reads this: true writes wheel index 1, shown as "pm", and false
     * writes 0, shown as "am".
     */
    private boolean mIsAm;
    private static final int HOURS_IN_HALF_DAY = 12;
    private Calendar mCalendar;
    private Calendar mYearCalendar;
    private Handler mHandler;
    /**
     * Labels for the am/pm wheel. Index 0 matches Calendar.AM and index 1 matches Calendar.PM in
     * the checks in onCreateView and updateElapsedAmPmControl.
     */
    private String[] stringValues = {"am", "pm"};


    /**
     * DialogFragment needs a public no-argument constructor so the framework can re-create it.
     */
    public DateAndTimeDialog() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: DateAndTimeDialog *********");
        initCalendar();
        // Must be created before initTimePicker, which posts a delayed runnable on this handler.
        mHandler = new Handler();
        // requestFeature has to run before the content view is set, so the title bar is removed
        // ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_date_time, container, false);
        initTimePicker(v);
        addListner();
        setOnValueChangeListener(mHourPicker);
        setOnValueChangeListener(mMinutePicker);
        setOnValueChangeListener(mAMPMPicker);

        setRange(mHourPicker, 1, 12);
        // mCurrentHour comes from Calendar.HOUR and is 0 at twelve o'clock, which is outside the
        // 1–12 range set just above.
        setCurrentValues(mHourPicker, mCurrentHour);
        mHourPicker.setWrapSelectorWheel(true);

        setRange(mMinutePicker, 0, 59);
        setCurrentValues(mMinutePicker, mCurrentMin);
        mMinutePicker.setWrapSelectorWheel(true);
        TwoDigitFormatter twoDigitFormatter = new TwoDigitFormatter();
        // Pads minutes 0–9, so the wheel shows 05 rather than 5.
        mMinutePicker.setFormatter(twoDigitFormatter);

        setRange(mAMPMPicker, 0, stringValues.length - 1);
        mAMPMPicker.setDisplayedValues(stringValues);

        // Starts the am/pm wheel on the snapshot's half of the day; a snapshot at 14:30 is PM and
        // selects index 1.
        if (mCalendarAmPmValue == Calendar.AM) {
            mAMPMPicker.setValue(0);
        } else {
            mAMPMPicker.setValue(1);
        }
        // Without wrapping, the two-entry wheel stops at its ends instead of cycling.
        mAMPMPicker.setWrapSelectorWheel(false);
        // Runs last so that it reads the wheels after all their values are set.
        setCurrentDateTime();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending one-hour runnable so it cannot set the am/pm wheel after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void addListner() {
        if (ok_tv != null) {
            ok_tv.setOnClickListener(this);
        }

        if (cancel_tv != null) {
            cancel_tv.setOnClickListener(this);
        }
    }

    /**
     * @param numberPicker Number-Picker
     * @return This method returns difference between max value and minimum value
     */
    int getRange(NumberPicker numberPicker) {
        int range = 0;

        if (numberPicker != null) {
            Log.e(TAG, "getRange: numberPicker.getMaxValue()" + numberPicker.getMaxValue());
            Log.e(TAG, "getRange: numberPicker.getMinValue()" + numberPicker.getMinValue());
            // For the hour wheel (1–12) this gives 11, and for the minute wheel 59.
            range = numberPicker.getMaxValue() - numberPicker.getMinValue();
        }

        return range;
    }

    /**
     * Helpers such as this one skip a null picker silently, so a layout missing an id leaves that
     * wheel unset instead of throwing here.
     */
    private void setCurrentValues(NumberPicker numberPicker, int val) {
        if (numberPicker != null) {
            numberPicker.setValue(val);
        }
    }

    private void setRange(NumberPicker numberPicker, int minValue, int maxValue) {
        if (numberPicker != null) {
            numberPicker.setMinValue(minValue);
            numberPicker.setMaxValue(maxValue);
        }
    }

    private void setOnValueChangeListener(NumberPicker numberPicker) {

        if (numberPicker != null) {
            numberPicker.setOnValueChangedListener(this);
        }
    }

    /**
     * The DatePicker is limited to dates from one second before now onward. The posted runnable
     * fires once, an hour later unless the view is destroyed first, and sets the am/pm wheel from
     * mCalendar's AM_PM.
     */
    private void initTimePicker(View view) {

        if (view != null) {

            ok_tv = view.findViewById(R.id.ok_tv);
            cancel_tv = view.findViewById(R.id.cancel_tv);
            selectedTimeTv = view.findViewById(R.id.selectedTimeTv);
            selectedDateTv = view.findViewById(R.id.selectedDateTv);
            mHourPicker = view.findViewById(R.id.hour_picker);
            mMinutePicker = view.findViewById(R.id.mintue_picker);
            mAMPMPicker = view.findViewById(R.id.am_pm_picker);
            mDatePicker = view.findViewById(R.id.datePicker);
            mDatePicker.init(mCurrentYear, mCurrentMonth, mCurrentDay, this);
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
            setDateOfDatePicker();
            // Update elapsed AM/PM once after an hour
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    updateElapsedAmPmControl();
                }
            }, UPDATE_AM_PM_HANDLER_TIME_INTERVAL);
        }
    }

    /**
     * Writes the snapshot date into the picker again after setMinDate. The mCalendar check only
     * confirms that initCalendar has run.
     */
    private void setDateOfDatePicker() {
        if (mCalendar != null && mDatePicker != null) {
            mDatePicker.updateDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        }
    }

    /**
     * Takes a snapshot of the next minute, the earliest time offered (at 10:59 the wheels start on
     * 11:00). MONTH is 0-based, HOUR is 0–11 and HOUR_OF_DAY is 0–23.
     */
    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        // add rolls over into the next hour, day and year as needed, so 23:59 on the last day of a
        // year gives 00:00 of the next one.
        mCalendar.add(Calendar.MINUTE, 1);
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
        mCurrentDay = mCalendar.get(Calendar.DATE);
        mCalendarAmPmValue = mCalendar.get(Calendar.AM_PM);
        mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        Log.e(TAG, "initCalendar: "+mHourOfDay);
        mCurrentHour = mCalendar.get(Calendar.HOUR);
        mCurrentMin = mCalendar.get(Calendar.MINUTE);
    }

    /**
     * Fills each string only while it is still empty. A preset user_time therefore leaves
     * selectedTimeTv untouched. DatePicker months are 0-based, so month index 2 is written as
     * "03".
     */
    private void setCurrentDateTime() {

        if (user_time.equals("")) {
           setTimeValues();
        }
        if (user_date.equals("")) {
            int month = mDatePicker.getMonth() + 1;
            user_date = mDatePicker.getYear() + "-" + valFormat(month) + "-" + valFormat(mDatePicker.getDayOfMonth());
            selectedDateTv.setText(user_date);
        }
    }

    /**
     * Converts the 12-hour wheels to a 24-hour user_time. For example, 3 pm becomes 15, 12 am
     * becomes 00, and 12 pm and 9 am stay 12 and 09.
     */
    private void setTimeValues() {
        Log.e(TAG, "setTimeValues: mAMPMPicker.getValue()"+mAMPMPicker.getValue() );
        if (mAMPMPicker != null && mAMPMPicker.getValue() == 1 && mHourPicker.getValue() != 12) {
            Log.e(TAG, "setCurrentDateTime: PM" + mHourPicker.getValue());
            int hour = mHourPicker.getValue() + 12;
            user_time = valFormat(hour) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
            Log.e(TAG, "setCurrentDateTime: pm " + user_time);
        } else if (mAMPMPicker != null && mAMPMPicker.getValue() == 0 && mHourPicker.getValue() == 12) {
            int hour = 0;
            user_time = valFormat(hour) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
        } else {
            Log.e(TAG, "setCurrentDateTime:AM " + mHourPicker.getValue());
            user_time = valFormat(mHourPicker.getValue()) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
            Log.e(TAG, "setCurrentDateTime: am " + user_time);
        }

        // Shows the wheel hour as it stands with no am/pm label. At 3:20 pm the label reads
        // "03:20:00" while user_time holds "15:20:00".
        String displayTime = valFormat(mHourPicker.getValue()) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
        selectedTimeTv.setText(displayTime);
    }

    /**
     * Dispatches on the picker id. Each of the three branches ends with setTimeValues, so
     * user_time follows the wheels after every change.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        Log.e(TAG, "onValueChange: " + picker + "Old  " + oldVal + "New  " + newVal);

        switch (picker.getId()) {
            case R.id.hour_picker:
                {
                    // onDateChanged moves mCalendar to the picked date, so this test asks whether
                    // the picked date is today. The time of day is still the snapshot's.
                    if (mCalendar != null && DateUtils.isToday(mCalendar.getTimeInMillis())) {
                        mCurrentHour = mCalendar.get(Calendar.HOUR);

                        if (isAM()) {
                            // With a morning snapshot, an hour at or before the current one is
                            // pushed back while mIsAm is false. For example, at 9:xx am, picking 8
                            // returns the wheel to 9.
                            if (newVal <= mCurrentHour && !mIsAm) {
                                mHourPicker.setValue(mCurrentHour);
                            }
                            // Crossing between 11 and 12 in either direction flips mIsAm and
                            // rewrites the am/pm wheel. If the wheel showed pm first, the hour is
                            // also reset to the current hour.
                            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                                if (mAMPMPicker.getValue() == 1) {
                                    mHourPicker.setValue(mCurrentHour);
                                }
                                mIsAm = !mIsAm;
                                updateAmPmControl();

                            }
                            // Reaching 12 from any hour other than 11, such as 1 through the wrap,
                            // also flips mIsAm and the am/pm wheel.
                            if (newVal == 12 && oldVal != 11) {
                                if (mAMPMPicker.getValue() == 1) {
                                    mHourPicker.setValue(mCurrentHour);
                                }
                                mIsAm = !mIsAm ? true : false;
                                updateAmPmControl();
                            }
                        } else {
                            Log.e(TAG, "onValueChange: ****New Value   " + newVal + "Old Value   " + oldVal);
                            Log.e(TAG, "onValueChange: mCurrentHour   " + mCurrentHour);
                            // With an afternoon snapshot, any hour at or below the current one, or
                            // 12, is pushed back. For example, at 3 pm, picking 2 or 12 returns
                            // the wheel to 3.
                            if (newVal <= mCurrentHour || newVal == 12) {
                                mHourPicker.setValue(mCurrentHour);
                            }
                            // Here the am/pm wheel is not toggled but reset to the snapshot's half
                            // of the day.
                            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                                Log.e(TAG, "onValueChange: *******************");
                                if (mAMPMPicker.getValue() == 1) {
                                    mHourPicker.setValue(mCurrentHour);
                                }
                                updateElapsedAmPmControl();
                            }
                        }
                    } else {
                        // On other dates no hour is refused. Crossing 11/12 sets mIsAm to true
                        // when the wheel shows am, and updateAmPmControl then writes 1, so am
                        // turns into pm and pm into am.
                        if (mCalendar != null && !DateUtils.isToday(mCalendar.getTimeInMillis())) {
                            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                                mIsAm = mAMPMPicker.getValue() == 0;
                                updateAmPmControl();
                            }
                        }
                    }

                    Log.e(TAG, "onValueChange: Hour" + mHourPicker.getValue());
                    setTimeValues();
                }
                break;

            case R.id.mintue_picker:
                    {
                        int minValue = mMinutePicker.getMinValue();
                        int maxValue = mMinutePicker.getMaxValue();

                        // The hour wheel runs 1–12, so a snapshot at noon (HOUR 0) is compared as
                        // 12.
                        mCurrentHour = mCalendar.get(Calendar.HOUR);
                        if (mCurrentHour == 0) {
                            mCurrentHour = mCurrentHour + 12;
                        }

                        mCurrentMin = mCalendar.get(Calendar.MINUTE);
                        // On today, at the current hour, a minute not later than the snapshot's is
                        // pushed back. At a snapshot of 10:41, choosing 10:30 returns the wheel to
                        // 41.
                        if (mCalendar != null && DateUtils.isToday(mCalendar.getTimeInMillis())) {
                            if (mHourPicker.getValue() == mCurrentHour) {
                                if (mMinutePicker.getValue() > mCurrentMin) {
                                    mMinutePicker.setValue(newVal);
                                } else {
                                    mMinutePicker.setValue(mCurrentMin);
                                }
                            } else {
                                mMinutePicker.setValue(newVal);
                            }
                        }

                        // Roll the hour over when the minute wheel wraps around
                        if (oldVal == maxValue && newVal == minValue) {
                            // A wrap from 59 to 0 moves the hour up by one. Reaching 12, as from
                            // 11:59 to 12:00, also flips mIsAm and the am/pm wheel.
                            int newHour = mHourPicker.getValue() + 1;
                            if (newHour == 12) {
                                mIsAm = !mIsAm ? true : false;
                                updateAmPmControl();
                            }
                            mHourPicker.setValue(newHour);
                            // After moving the hour, the new minute is kept unless the hour now
                            // equals the current hour.
                            if (mHourPicker.getValue() != mCurrentHour) {
                                mMinutePicker.setValue(newVal);
                            }
                        } else if (oldVal == minValue && newVal == maxValue) {
                            // A wrap from 0 to 59 moves the hour down by one. Reaching 11, as from
                            // 12:00 to 11:59, flips the am/pm wheel.
                            int newHour = mHourPicker.getValue() - 1;
                            if (newHour == 11) {
                                mIsAm = !mIsAm ? true : false;
                                updateAmPmControl();
                            }
                            mHourPicker.setValue(newHour);
                        }


                        Log.e(TAG, "onValueChange: MinutePicker" + mMinutePicker.getValue());
                        setTimeValues();
                    }
                break;

            case R.id.am_pm_picker:
                if (mCalendar != null && DateUtils.isToday(mCalendar.getTimeInMillis())) {
                    // With a morning snapshot, only hours 11 and 12 react. The wheel holds only 0
                    // or 1, so the inner test is always true: the hour is reset to the current
                    // one, and then mIsAm and the am/pm wheel are flipped.
                    if (isAM()) {
                        Log.e(TAG, "onValueChange: am_pm_picker isAM");
                        Log.e(TAG, "onValueChange: old value" + oldVal + "New val " + newVal);
                        if (mHourPicker.getValue() == 11 || mHourPicker.getValue() == 12) {
                            if (mAMPMPicker.getValue() == 1 || mAMPMPicker.getValue() == 0) {
                                mHourPicker.setValue(mCurrentHour);
                            }
                            Log.e(TAG, "onValueChange: before  " + mIsAm);
                            mIsAm = !mIsAm ? true : false;
                            Log.e(TAG, "onValueChange: after " + mIsAm);
                            updateAmPmControl();
                        }
                    } else {
                        if (mHourPicker.getValue() == 11 || mHourPicker.getValue() == 12) {
                            Log.e(TAG, "onValueChange: ampm else " + mHourPicker.getValue());
                            if (mAMPMPicker.getValue() == 1) {
                                mHourPicker.setValue(mCurrentHour);
                            }
                            updateElapsedAmPmControl();
                        } else {
                            Log.e(TAG, "onValueChange: ***********");
                            updateElapsedAmPmControl();
                        }
                    }
                } else {
                    Log.e(TAG, "onValueChange:am_pm_picker else ******** " + mAMPMPicker.getValue());
                }
                setTimeValues();
                break;
        }
    }

    /**
     * Sets the wheel to mCalendar's half of the day: AM gives index 0 and PM gives index 1.
     * onDateChanged changes only date fields, so this keeps following the snapshot time. It is
     * used by the delayed runnable and to undo am/pm changes.
     */
    private void updateElapsedAmPmControl() {

        if (mCalendar != null) {
            mCalendarAmPmValue = mCalendar.get(Calendar.AM_PM);

            if (mAMPMPicker != null) {
                if (mCalendarAmPmValue == Calendar.AM) {
                    mAMPMPicker.setValue(0);
                } else {
                    mAMPMPicker.setValue(1);
                }
            }
        }

    }

    /**
     * Writes mIsAm to the wheel. mCalendarAmPmValue is refreshed here but does not affect the
     * value written.
     */
    private void updateAmPmControl() {

        if (mCalendar != null) {
            mCalendarAmPmValue = mCalendar.get(Calendar.AM_PM);
            int ampmValue = mIsAm ? 1 : 0;
            Log.e(TAG, "updateAmPmControl: " + ampmValue);
            if (mAMPMPicker != null) {
                mAMPMPicker.setValue(ampmValue);
            }
        }
    }

    /**
     * Reflects the snapshot time, not the wheels. It is false when mCalendar is null.
     */
    private boolean isAM() {

        boolean result = false;

        if (mCalendar != null) {
            mCalendarAmPmValue = mCalendar.get(Calendar.AM_PM);

            if (mCalendarAmPmValue == Calendar.AM) {
                result = true;
            }
        }

        return result;
    }


    /**
     * Converts a 24-hour value to a 12-hour one: 0 becomes 12 AM, 12 becomes 12 PM, 15 becomes 3
     * PM and 9 stays 9 AM. Minutes are padded, so (15, 5) gives "3:05 PM", and the result
     * overwrites user_time and the label.
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > HOURS_IN_HALF_DAY) {
            hours -= HOURS_IN_HALF_DAY;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += HOURS_IN_HALF_DAY;
            timeSet = "AM";
        } else if (hours == HOURS_IN_HALF_DAY) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        String minutes = "";
        if (mins < 10) {
            minutes = "0" + mins;
        } else {
            minutes = String.valueOf(mins);
        }

        user_time = hours + ":" + minutes + " " + timeSet;
        selectedTimeTv.setText(user_time);
    }

    /**
     * Adds a leading zero to values up to 9: 7 gives "07" and 15 gives "15".
     */
    public String valFormat(int val) {
        String dispVal = "";

        if (val <= 9) {

            dispVal = "0" + val;
        } else {
            dispVal = val + "";
        }
        return dispVal;
    }

    /**
     * Moves mCalendar to the picked day but keeps the snapshot's time of day. The isToday checks
     * in onValueChange therefore hold only when today is picked. The month is shifted from 0-based
     * for the string.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);


        user_date = year + "-" + valFormat(monthOfYear+1) + "-" + valFormat(dayOfMonth);
        selectedDateTv.setText(user_date);
    }

    /**
     * OK sends DATE and TIME to the target fragment with its request code and result code 111,
     * then closes the dialog. A target fragment must be set, because it is used without a null
     * check. Cancel closes the dialog without a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv: {
                Intent intent = new Intent();
                intent.putExtra("DATE", user_date);
                intent.putExtra("TIME", user_time);
                getTargetFragment().onActivityResult(getTargetRequestCode(), 111, intent);
                dismiss();
            }
            break;

            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Adds "0" in front of values 0–9, so 5 gives "05" and 42 stays "42". The class is static, so
     * it holds no reference to the dialog.
     */
    private static class TwoDigitFormatter implements NumberPicker.Formatter {

        public TwoDigitFormatter() {
            Log.e(TAG, "TwoDigitFormatter: Constructor.....");
        }

        public String format(int value) {
            String tmpStr = "";
            if (Integer.valueOf(value).compareTo(Integer.valueOf(0)) >= 0 && Integer.valueOf(value).compareTo(Integer.valueOf(9)) <= 0) {
                tmpStr = "0";
            }
            return tmpStr + String.valueOf(value);
        }
    }

}
