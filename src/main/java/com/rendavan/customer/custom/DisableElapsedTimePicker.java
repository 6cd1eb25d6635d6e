/*
 * TimePicker subclass that holds a minimum hour and minute, taken from the current clock when
 * built in code or set later through setMin; its time-change callback does nothing.
 */
package com.rendavan.customer.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

public class DisableElapsedTimePicker extends TimePicker implements TimePicker.OnTimeChangedListener
{

    /**
     * -1 means no minimum is set, and the XML constructor leaves it that way until setMin is
     * called.
     */
    private int minHour = -1;
    private int minMinute = -1;

    public DisableElapsedTimePicker(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so at 2:05 pm this stores hour 14 and minute 5.
        minHour = now.get(Calendar.HOUR_OF_DAY);
        minMinute = now.get(Calendar.MINUTE);

    }

    public DisableElapsedTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }
}
