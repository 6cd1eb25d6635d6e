/*
 * Callback for a click on a view at a given list position.
 */
package com.rendavan.customer.interfaces;

import android.view.View;

public interface CustomClickListner {

    void onItemClick(View v, int pos);
}
