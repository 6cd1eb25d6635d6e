/*
 * Shows the customer's wallet balance and starts a top-up payment. After the fragment is attached
 * and its view bound, onActivityCreated posts a balance request, and getResponse writes the JSON
 * reply to the balance label. Tapping a preset amount view copies its label into the amount field
 * with an "Rs. " prefix and highlights it, while touching the field clears the highlight and opens
 * the keyboard. The payment button strips the prefix and sends the bare amount and customer id to
 * PaymentGateWayActivity under request code 2. onActivityResult then shows the WALLET_AMT it
 * returns as the new balance.
 */
package com.rendavan.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.activities.PaymentGateWayActivity;
import com.rendavan.customer.constants.Links;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet View Details
 */

public class WalletFrag extends Fragment implements SocketDataParser, View.OnClickListener, TextWatcher, WebInterface,
        View.OnTouchListener {

    private static String TAG = "Hello";
    /**
     * Set in onAttach, which the support Fragment lifecycle calls before onCreate, and used later
     * for the preference store and the balance request.
     */
    private Context mCtx;
    /**
     * Preference store read for customer_id; it stays null if mCtx was not set when onCreate ran,
     * and then no customer_id is added and the balance request is skipped.
     */
    private StoreData mStoreData;

    /**
     * These view fields are filled by WalletFrag_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so they are null before that point.
     */
    @BindView(R.id.balanceInWallet)
    TextView txtBalanceInWallet;
    @BindView(R.id.proceedToPaymentButton)
    TextView txtMakePayment;
    @BindView(R.id.edit_enterAmountWallet)
    EditText editWalletMoney;
    @BindView(R.id.txt_rs_hundress)
    TextView txtRsHundred;
    @BindView(R.id.txt_rs_two_hundred)
    TextView txtRsTwoHundred;
    @BindView(R.id.txt_rs_five_hundred)
    TextView txtRsFiveHundred;
    @BindView(R.id.txt_rs_one_thousend)
    TextView txtRsOneThousand;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mStoreData null rather than asking SpInstance for a store with a null context when
        // the fragment was not attached.
        if (mCtx != null) {
            mStoreData = SpInstance.getInstance(mCtx);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle("Wallet");
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // Binding has to come before setOnClickListener, which skips any view field that is still
        // null.
        ButterKnife.bind(this, view);
        setOnClickListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The balance is fetched here rather than in onCreate so the context and store data are
        // already set; the reply is handled in getResponse.
        makeGetAmtFromWalletApiCall();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceedToPaymentButton:
                // The field may hold a hand-typed number or a preset value, which already carries
                // the Rs. prefix.
                String amt = editWalletMoney.getText().toString();
                if (amt.isEmpty()) {
                    editWalletMoney.setError("Please Enter Your Amount");
                } else {
                    // Gives hand-typed amounts the same shape as preset values, so 250 becomes Rs.
                    // 250 and getWalletAmt turns it back into 250.
                    if (!amt.startsWith("Rs.")) {
                        amt = "Rs. ".concat(amt);
                    }
                    if (amt != null && amt.isEmpty()) {
                        editWalletMoney.setError("Please enter amount");

                    } else {
                        Intent intent = new Intent(getActivity(), PaymentGateWayActivity.class);
                        // Only the bare number is sent; request code 2 is the one onActivityResult
                        // checks for.
                        intent.putExtra("amt", getWalletAmt(amt));
                        intent.putExtra("id", mStoreData.getPrefData("customer_id"));
                        startActivityForResult(intent, 2);

                    }
                }
                break;
            case R.id.txt_rs_hundress:
                Log.e(TAG, "onClick: txt_rs_hundress ");
                // Each preset highlights itself and copies its own label text into the amount
                // field, so the label, not a fixed number, becomes the amount.
                updateSelectedViewBackground(txtRsHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsHundred.getText().toString());
                break;
            case R.id.txt_rs_two_hundred:
                updateSelectedViewBackground(txtRsTwoHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsTwoHundred.getText().toString());
                break;
            case R.id.txt_rs_five_hundred:
                updateSelectedViewBackground(txtRsFiveHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsFiveHundred.getText().toString());
                break;
            case R.id.txt_rs_one_thousend:
                updateSelectedViewBackground(txtRsOneThousand, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsOneThousand.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen's request code is handled; the result code is not checked, so
        // any returned data carrying WALLET_AMT updates the label.
        if (requestCode == 2) {
            if (data != null) {
                if (data.hasExtra("WALLET_AMT")) {
                    setBalanceAmtView(data.getExtras().getString("WALLET_AMT"));
                }
            }
        }
    }

    /**
     * Returns the second space-separated token, or the whole string when there is no space: Rs.
     * 500 gives 500, Rs.500 comes back unchanged, and Rs. 100 200 gives 100.
     */
    private String getWalletAmt(String amt) {
        String amtArray[] = amt.split(" ");
        return (amtArray != null && amtArray.length > 1) ? amtArray[1] : amtArray[0];
    }

    /**
     * The presets and the payment button share this fragment's onClick, which tells them apart by
     * view id; the amount field gets the touch listener instead.
     */
    private void setOnClickListener() {
        if (txtRsHundred != null) {
            txtRsHundred.setOnClickListener(this);
        }
        if (txtRsTwoHundred != null) {
            txtRsTwoHundred.setOnClickListener(this);
        }
        if (txtRsFiveHundred != null) {
            txtRsFiveHundred.setOnClickListener(this);
        }
        if (txtRsOneThousand != null) {
            txtRsOneThousand.setOnClickListener(this);
        }
        if (txtMakePayment != null) {
            txtMakePayment.setOnClickListener(this);
        }
        if (editWalletMoney != null) {
            editWalletMoney.setOnTouchListener(this);
        }
    }

    private void addTxtWatcherListener() {
        if (editWalletMoney != null) {
            editWalletMoney.addTextChangedListener(this);
        }
    }

    private void removeTxtWatcherListener() {
        if (editWalletMoney != null) {
            editWalletMoney.removeTextChangedListener(this);
        }
    }

    /**
     * Builds customer_id and amount parameters for an add-money request; customer_id is left out
     * when mStoreData is null.
     */
    private RequestParams getAddAmtParam(String amt) {
        RequestParams requestParams = new RequestParams();
        if (mStoreData != null) {
            requestParams.put("customer_id", mStoreData.getPrefData("customer_id"));
        }
        requestParams.put("amount", amt);
        return requestParams;
    }

    /**
     * Writes into the amount field, not the balance label: a preset label of 500 becomes Rs. 500.
     */
    private void updateBalanceInWallet(String rupees) {
        if (editWalletMoney != null && rupees != null) {
            editWalletMoney.setText("Rs. " + rupees);
        }
    }

    /**
     * Resets all four presets to the transparent drawable and gray text, then gives the selected
     * one the filled drawable and white text, so at most one preset looks selected.
     */
    private void updateSelectedViewBackground(TextView selectedTxtView, int colorBackgroundSelected, int colorTextSelected) {
        setUnSelectedViewBackground(txtRsHundred);
        setUnSelectedViewBackground(txtRsTwoHundred);
        setUnSelectedViewBackground(txtRsFiveHundred);
        setUnSelectedViewBackground(txtRsOneThousand);
        txtRsHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        txtRsTwoHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        txtRsFiveHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        txtRsOneThousand.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        setUnSelectedViewBackground(selectedTxtView);
        // setBackground exists from API 16 on; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            selectedTxtView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.two_side_rounded_button_filled));
        } else {
            selectedTxtView.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.two_side_rounded_button_filled));
        }
        selectedTxtView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editWalletMoney != null) {
            String txt = editWalletMoney.getText().toString();
        }
    }

    /**
     * Reverts one view to the transparent rounded drawable; callers set the gray text color
     * themselves.
     */
    private void setUnSelectedViewBackground(TextView selectedTxtView) {
        if (Build.VERSION.SDK_INT >= 16) {
            selectedTxtView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.two_side_rounded_button_transparent));
        } else {
            selectedTxtView.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.two_side_rounded_button_transparent));
        }
    }

    @Override
    public void getResponse(String response, int requestFlag) {
        Log.e(TAG, "getResponse: " + response + "Flag  " + requestFlag);
        // A null reply, or a reply for any other request flag, is ignored.
        if (response != null && (requestFlag == Links.ADD_MENENY_IN_WALLET_FLAG || requestFlag == Links.GET_MENENY_FROM_WALLET_FLAG)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // For either flag a true status means the new balance is read from
                // response.customer_wallet; only the add-money flag also shows a success toast.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    if (requestFlag == Links.ADD_MENENY_IN_WALLET_FLAG) {
                        CommonUtils.displayToastMsg(getActivity(), "Amount is added to wallet successfully");
                    }
                    // A missing response object throws JSONException, which lands in the
                    // server-error toast below.
                    JSONObject resObj = jsonObject.getJSONObject("response");
                    if (resObj != null && resObj.has("customer_wallet") && resObj.getString("customer_wallet") != null) {
                        setBalanceAmtView(resObj.getString("customer_wallet"));
                    }
                } else if (jsonObject.has("status") && !jsonObject.getBoolean("status") && jsonObject.has("message")) {
                    // A false status shows the server's message; a false status without a message,
                    // or no status key at all, shows nothing.
                    CommonUtils.displayToastMsg(getActivity(), jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing required key is reported with the generic server
                // error string.
                CommonUtils.displayToastMsg(getActivity(), getString(R.string.server_error));
            }
        }
    }

    /**
     * A null or empty amount leaves the label unchanged; otherwise 250 is shown as Rs. 250.
     */
    private void setBalanceAmtView(String amt) {
        if (txtBalanceInWallet != null && !TextUtils.isEmpty(amt)) {
            txtBalanceInWallet.setText("Rs. " + amt);
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {

    }

    /**
     * Sends only when a context exists and customer_id was added, which needs the mStoreData set
     * in onCreate.
     */
    private void makeGetAmtFromWalletApiCall() {
        RequestParams params = getGetAmtFromApiCallRequestParam();
        if (mCtx != null && params != null && params.has("customer_id")) {
            WebServiceController wc = new WebServiceController(mCtx, this);
            // The reply comes back to getResponse tagged with GET_MENENY_FROM_WALLET_FLAG.
            wc.sendRequest("https://203.0.113.10/rendavan/api/get_wallet_amount", params, Links.GET_MENENY_FROM_WALLET_FLAG);
        }
    }

    /**
     * customer_id is left out when mStoreData is null, and the caller then skips the request.
     */
    private RequestParams getGetAmtFromApiCallRequestParam() {
        RequestParams params = new RequestParams();
        if (mStoreData != null) {
            params.put("customer_id", mStoreData.getPrefData("customer_id"));
        }
        return params;

    }

    /**
     * Returning true consumes the touch, so the EditText's own focus and cursor handling does not
     * run; the lines below focus the field, move the cursor to the end and force the keyboard open
     * by hand.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        editWalletMoney.setEnabled(true);
        editWalletMoney.requestFocus();
        editWalletMoney.setFocusableInTouchMode(true);
        editWalletMoney.setFocusable(true);
        editWalletMoney.setSelection(editWalletMoney.getText().length());
        // Starting a custom amount drops any preset highlight, leaving all four presets gray and
        // transparent.
        setUnSelectedViewBackground(txtRsHundred);
        txtRsHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        setUnSelectedViewBackground(txtRsTwoHundred);
        txtRsTwoHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        setUnSelectedViewBackground(txtRsFiveHundred);
        txtRsFiveHundred.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        setUnSelectedViewBackground(txtRsOneThousand);
        txtRsOneThousand.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editWalletMoney, InputMethodManager.SHOW_FORCED);
        return true;
    }
}
