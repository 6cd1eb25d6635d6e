/*
 * Callback for a searched location, its address and the text view to show it in, plus a
 * touch-dispatch hook.
 */
package com.rendavan.customer.interfaces;

import android.location.Location;
import android.view.MotionEvent;

import com.rendavan.customer.custom.CustomTextView;

public interface LocationResultInterface {

    void searchResult(Location mLoc, CustomTextView addressTv, String address, boolean isFabLoc);

    boolean dispatchTouchEvent(MotionEvent ev);
}
