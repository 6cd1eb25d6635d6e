/*
 * Shows the summary of a finished ride and sends the user's star rating through MainActivity.
 * Incoming messages reach parseResponse, which caches the parsed object and passes it to setViews.
 * onActivityCreated replays the cached object, so a message received before the views exist is
 * still shown. For ride_completed or rating_request messages, setViews fills the summary and
 * records crn; on rating_success it clears the back stack and returns to HomeFrag. The submit
 * button sends that crn together with the chosen rating.
 */
package com.rendavan.customer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingFrag extends Fragment implements SocketDataParser {
    private static String TAG = "Hello";
    /**
     * Last parsed message; while it is null, setViews does nothing.
     */
    private JSONObject mJsonRatingResponseObj;
    @BindView(R.id.totalCostTv)
    CustomTextView totalCostTv;
    @BindView(R.id.dateTimeTv)
    CustomTextView dateTimeTv;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.submitBtnTv)
    CustomTextView submitBtnTv;
    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;
    @BindView(R.id.txt_wallet_amt_paid)
    CustomTextView txtAmtPaidByWallet;
    @BindView(R.id.txt_amt_type)
    CustomTextView txtAmtType;
    @BindView(R.id.txt_cash_amt_paid)
    CustomTextView txtAmtPaidByCash;
    /**
     * crn is filled only by setViews, so pressing submit before a ride message has been handled
     * sends an empty crn.
     */
    String rating = "";
    String crn = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: Rating Fragment ************");
        ((MainActivity) getActivity()).setToolbarTitle("Rating");
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        // Views must be bound before findViews attaches the click listener, since submitBtnTv is
        // null until then.
        ButterKnife.bind(this, view);
        findViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: Rating Fragment *******");
        setViews(mJsonRatingResponseObj);
    }

    private void findViews() {
        submitBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero rating is refused with a toast. String.valueOf on the float gives text
                // such as "4.0" for four stars or "3.5" for three and a half.
                if (ratingBar.getRating() > 0) {
                    rating = String.valueOf(ratingBar.getRating());
                    try {
                        // The message goes to MainActivity as a JSON string; a JSONException while
                        // building it is only printed, and nothing is sent.
                        JSONObject data = new JSONObject();
                        data.put("case_value", 23);
                        data.put("crn", crn);
                        data.put("star_rating", rating);
                        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonUtils.displayToastMsg(getActivity(),"Please give the rating");
                }


            }
        });
    }

    @Override
    public void parseResponse(String response) {
        Log.e(TAG, "parseResponse: Ratring Fragment" + response);

        try {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj != null) {
                // Cached before display so that onActivityCreated can show it again if the views
                // were not yet bound.
                mJsonRatingResponseObj = rootObj;
                setViews(mJsonRatingResponseObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setViews(JSONObject rootObj) {
        Log.e(TAG, "setViews: " + rootObj);
        try {
            // Each view is null-checked because this can run before ButterKnife binds them; crn is
            // still recorded in that case.
            if (rootObj != null) {
                if (rootObj.getString("key").equals("ride_completed") || rootObj.getString("key").equals("rating_request")) {
                    JSONObject index = rootObj.getJSONObject("response");

                    if (pickAddTv != null && (index.has("start_address") && !TextUtils.isEmpty(index.getString("start_address")))) {
                        pickAddTv.setText(index.getString("start_address"));
                    }

                    if (dropAddTv != null && (index.has("end_address") && !TextUtils.isEmpty(index.getString("end_address")))) {
                        dropAddTv.setText(index.getString("end_address"));
                    }

                    if (dateTimeTv != null && (index.has("end_ride_time") && !TextUtils.isEmpty(index.getString("end_ride_time")))) {
                        dateTimeTv.setText(index.getString("end_ride_time"));
                    }

                    // getString throws if a key is absent, which ends the whole update at the
                    // catch below; e.g. a message without crn leaves the cost, payment type and
                    // amounts unchanged. crn and both paid amounts are required, unlike the
                    // has-checked keys.
                    crn = index.getString("crn");
                    if (totalCostTv != null && (index.has("final_amount") && !TextUtils.isEmpty(index.getString("final_amount")))) {
                        totalCostTv.setText("\u20b9" + index.getString("final_amount"));
                    }
                    if (txtAmtType != null && (index.has("payment_type"))
                            && !TextUtils.isEmpty(index.getString("payment_type"))) {
                        txtAmtType.setText(index.getString("payment_type"));
                    }
                    if (txtAmtPaidByWallet != null) {
                        // The comparison is on text, so only the exact string "0" hides the line;
                        // "25" shows it with that amount.
                        if (index.getString("wallet_amount_paid").equalsIgnoreCase("0")) {
                            txtAmtPaidByWallet.setVisibility(View.GONE);
                        } else {
                            txtAmtPaidByWallet.setVisibility(View.VISIBLE);
                            txtAmtPaidByWallet.setText("Amout paid by wallet: \u20b9" + index.getString("wallet_amount_paid"));
                        }

                    }
                    if (txtAmtPaidByCash != null) {
                        if (index.getString("cash_amount_paid").equalsIgnoreCase("0")) {
                            txtAmtPaidByCash.setVisibility(View.GONE);
                        } else {
                            txtAmtPaidByCash.setVisibility(View.VISIBLE);
                            txtAmtPaidByCash.setText("Amount you have to pay by cash: \u20b9" + index.getString("cash_amount_paid"));
                        }
                    }

                } else if (rootObj.getString("key").equals("rating_success")) {
                    Log.e("Hello", "setViews: IF ELSE RATING SUCCESS ************");
                    JSONObject index = rootObj.getJSONObject("response");

                    // Clear the back stack and return to the home screen
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // HomeFrag is then shown without being added to the emptied stack, and the
                    // server's message appears as a toast.
                    HomeFrag frag = new HomeFrag();
                    ((MainActivity)  getActivity()).replaceFragmentNoStack(frag, "HomeFrag");
                    CommonUtils.displayToastMsg(getActivity(), index.getString("message"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setViews: RatrinG Frg" + e);
            e.printStackTrace();
        }
    }
}
