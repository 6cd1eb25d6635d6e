/*
 * Shows a finished ride's summary using only string extras from the launching intent: driver
 * details, ride reference, distance, duration, addresses, times, fare parts, coupon discount and
 * how the fare was paid. onCreate looks up every view first, then sets up the toolbar, then fills
 * the views, so the fill step can rely on the view fields being assigned. Nothing is fetched or
 * stored here, and the up arrow simply goes back.
 */
package com.rendavan.customer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;

import de.hdodenhof.circleimageview.CircleImageView;

public class RideDetailsActivity extends AppCompatActivity {
    private CustomTextView destTime, sourceTime;
    private CustomTextView crnTv, finalAmtTv, driverNameTv, dropAddTv, pickAddTv, taxTv, baseFareTv, payTypeTv, tripCostTv, tvDistance, tvTime;
    private CircleImageView driverImg;
    /**
     * Rows for the wallet and cash parts of the payment; setData shows or hides each row together
     * with its label and value views.
     */
    private RelativeLayout mLytAmtPaidByWallet, mLytAmtPaidByCash;
    private CustomTextView mTxtAmtPaidByWallet, mTxtAmtPaidByCash;
    private CustomTextView mTxtDriverContactNo;
    private TextView txtAmtPaidByCashLbl, txtAmtPaidByWalletLbl;
    private TextView mTxtCouponCodeDiscount;
    private static String TAG = "Hello";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        // findViews must run before setData, which writes into the fields findViews assigns; the
        // toolbar step does not depend on either.
        findViews();
        intToolbar();
        setData();

}

    /**
     * Binds every field to its layout view by id; an id absent from activity_ride_details leaves
     * that field null.
     */
    private void findViews() {
    tripCostTv = findViewById(R.id.tripCostTv);
    tvDistance = findViewById(R.id.tv_distance);
    tvTime = findViewById(R.id.tv_time);
    sourceTime = findViewById(R.id.source_time);
    pickAddTv = findViewById(R.id.pickAddTv);
    destTime = findViewById(R.id.dest_time);
    dropAddTv = findViewById(R.id.dropAddTv);
    baseFareTv = findViewById(R.id.baseFareTv);
    taxTv = findViewById(R.id.taxTv);
    finalAmtTv = findViewById(R.id.finalAmtTv);
    payTypeTv = findViewById(R.id.payTypeTv);
    driverImg = findViewById(R.id.driverImgIv);
    driverNameTv = findViewById(R.id.tv_name);
    crnTv = findViewById(R.id.tv_crn);
    mTxtAmtPaidByCash = findViewById(R.id.txt_amt_paid_by_cash);
    mTxtAmtPaidByWallet = findViewById(R.id.txt_amt_paid_by_wallet);
    txtAmtPaidByCashLbl = findViewById(R.id.txt_cash_amt_paid_lbl);
    txtAmtPaidByWalletLbl = findViewById(R.id.txt_wallet_amt_paid_lbl);
    mTxtDriverContactNo = findViewById(R.id.tv_mb);
    mLytAmtPaidByWallet = findViewById(R.id.lyt_amt_paid_wallet);
    mLytAmtPaidByCash = findViewById(R.id.lyt_amt_paid_by_cash);
    mTxtCouponCodeDiscount = findViewById(R.id.txt_coupon_dicount_val);

}

    private void setData() {
        // With no extras at all the screen keeps whatever the layout shows.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            driverNameTv.setText(extras.getString("NAME"));
            LoadImage.imageLoaderCached(driverImg, extras.getString("IMAGE"));
            // The mobile line is only written when a number was passed, e.g. "9000000000" shows as
            // "Mb No.9000000000"; otherwise the layout text stays.
            if(mTxtDriverContactNo != null && !TextUtils.isEmpty(extras.getString("DRIVER_MOBILE_NO"))){
                mTxtDriverContactNo.setText("Mb No." + extras.getString("DRIVER_MOBILE_NO"));
            }
            crnTv.setText("CRN " + extras.getString("CRN"));
            tvDistance.setText(extras.getString("TOTAL_DIS") + " KM");
            tvTime.setText(extras.getString("TOTAL_TIME") + " Min");
            dropAddTv.setText(extras.getString("DROP_ADD"));
            pickAddTv.setText(extras.getString("PICK_ADD"));
            // Amounts arrive as ready-made strings and only get the rupee sign prefixed; no
            // arithmetic is done here.
            baseFareTv.setText("₹" + extras.getString("BASE_FARE"));
            taxTv.setText("₹" + extras.getString("TAX"));
            tripCostTv.setText("₹" + extras.getString("TOTAL_AMT"));
            // Trip cost and final amount both show TOTAL_AMT.
            finalAmtTv.setText("₹" + extras.getString("TOTAL_AMT"));
            // The discount is shown as a negative amount, e.g. "50" becomes "-₹50", and only when
            // one was passed.
            if(mTxtCouponCodeDiscount != null && !TextUtils.isEmpty(extras.getString("intent_extra_coupon_code_discount_amt"))){
                mTxtCouponCodeDiscount.setText("-₹" + extras.getString("intent_extra_coupon_code_discount_amt"));
            }

            // Payment display needs a non-empty PAY_TYPE and both label views; the type is matched
            // exactly and case-sensitively against "Cash" and "Wallet", and any other value leaves
            // the payment type and amount rows as the layout sets them.
            if(!TextUtils.isEmpty(extras.getString("PAY_TYPE")) && txtAmtPaidByCashLbl != null && txtAmtPaidByWalletLbl != null){
                if(extras.getString("PAY_TYPE").equals("Cash")){
                    payTypeTv.setText(extras.getString("PAY_TYPE"));
                    // For cash rides the cash row is shown and the wallet row hidden only when a
                    // cash amount is given and the wallet amount is exactly "0"; otherwise the
                    // rows are left untouched.
                    if(mTxtAmtPaidByWallet != null && mTxtAmtPaidByCash != null && !TextUtils.isEmpty(extras.getString("AMT_PAID_BY_CASH"))
                            && !TextUtils.isEmpty(extras.getString("AMT_PAID_BY_WALLET")) && extras.getString("AMT_PAID_BY_WALLET").equals("0")) {
                            mLytAmtPaidByCash.setVisibility(View.VISIBLE);
                            txtAmtPaidByCashLbl.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByCash.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByCash.setText("₹" + extras.getString("AMT_PAID_BY_CASH"));

                            mLytAmtPaidByWallet.setVisibility(View.GONE);
                            txtAmtPaidByWalletLbl.setVisibility(View.GONE);
                            mTxtAmtPaidByWallet.setVisibility(View.GONE);
                    }
                } else if(extras.getString("PAY_TYPE").equals("Wallet")){
                    payTypeTv.setText(extras.getString("PAY_TYPE"));
                    // For wallet rides the wallet row is shown whenever a cash amount is given;
                    // the cash row is then hidden if that amount is "0" and shown with its value
                    // otherwise, which covers a fare split between wallet and cash.
                    if(mTxtAmtPaidByCash != null && mTxtAmtPaidByWallet != null && !TextUtils.isEmpty(extras.getString("AMT_PAID_BY_CASH"))){
                            mLytAmtPaidByWallet.setVisibility(View.VISIBLE);
                            txtAmtPaidByWalletLbl.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByWallet.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByWallet.setText("₹" + extras.getString("AMT_PAID_BY_WALLET"));
                        if(extras.getString("AMT_PAID_BY_CASH").equals("0")) {
                            mLytAmtPaidByCash.setVisibility(View.GONE);
                            txtAmtPaidByCashLbl.setVisibility(View.GONE);
                            mTxtAmtPaidByCash.setVisibility(View.GONE);
                        } else if(!extras.getString("AMT_PAID_BY_CASH").equals("0")) {
                            mLytAmtPaidByCash.setVisibility(View.VISIBLE);
                            txtAmtPaidByCashLbl.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByCash.setVisibility(View.VISIBLE);
                            mTxtAmtPaidByCash.setText("₹" + extras.getString("AMT_PAID_BY_CASH"));
                        }

                    }
                }
            }
            Log.e(TAG, "setData: " + extras.getString("RIDE_STARTED_TIME"));
            // The start time is displayed as received, while the drop time is reparsed from
            // "yyyy-MM-dd HH:mm:ss" and rewritten as "d MMM yyyy h:mm:ss a".
            if(!TextUtils.isEmpty(extras.getString("RIDE_STARTED_TIME"))){
                sourceTime.setText(extras.getString("RIDE_STARTED_TIME"));
            }
            if(!TextUtils.isEmpty(extras.getString("DROP_TIME"))){
                destTime.setText(CommonUtils.changeDateFormat(extras.getString("DROP_TIME"), "yyyy-MM-dd HH:mm:ss", "d MMM yyyy h:mm:ss a"));
            }
        }
    }
    /**
     * Installs the toolbar as the action bar before asking for it, so getSupportActionBar returns
     * this toolbar; the up arrow is enabled so onSupportNavigateUp can handle it.
     */
    private void intToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CustomTextView mTitleTv = findViewById(R.id.titleTv);
        mTitleTv.setText("Ride Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
