/*
 * Displays the activity_pooling_confirm_booking layout and nothing else; no views are bound, and
 * no listeners or requests are set up.
 */
package com.rendavan.customer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rendavan.customer.R;

public class PoolingConfirmBookingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooling_confirm_booking);
    }
}
