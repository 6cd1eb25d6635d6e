/*
 * Shows the filtered cab list layout; onCreate only inflates it and adds no behavior.
 */
package com.rendavan.customer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rendavan.customer.R;

public class FilterredCabListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterred_cab_list);
    }
}
