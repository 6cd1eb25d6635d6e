/*
 * Fetches the list of cancellation reasons from the server, shows them in a list, and reports the
 * one the user taps back to its target fragment. The view stays hidden from creation until the
 * server answers; then getResponse fills the list and makes it visible. A tap builds an Intent
 * with REASON_ID and REASON, passes it directly to the target fragment's onActivityResult with
 * result code 1, and then dismisses the dialog.
 */
package com.rendavan.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.adapter.RequestCancelAdapter;
import com.rendavan.customer.bean.RequestCancelBean;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelReasonDialog extends DialogFragment implements WebInterface, AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listView;

    ArrayList<RequestCancelBean> al_reason = new ArrayList<>();
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_cancel_reason_dialog, container, false);
        ButterKnife.bind(this, view);
        // Hidden until getResponse runs, so an empty dialog is not shown while the reasons load.
        view.setVisibility(View.GONE);

        init();


        listView.setOnItemClickListener(this);

        return view;
    }

    private void init() {
        // This dialog is passed as the WebInterface, so the reply arrives in getResponse or
        // failureResponse below.
        WebServiceController wc = new WebServiceController(getActivity(), this);
        RequestParams params = new RequestParams();
        params.put("language", "en");
        // Sent with request code 1 and the language parameter set to en.
        wc.sendRequest("https://203.0.113.10/app/api/cancel_reasons", params, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes al_reason directly, in the same order the adapter was given.
        String reasonId = al_reason.get(position).getId();
        String reason = al_reason.get(position).getReason();

        Intent intent = new Intent();
        intent.putExtra("REASON_ID", reasonId);
        intent.putExtra("REASON", reason);
        //passing value to appropriate request code
        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
        getDialog().dismiss();

        Log.e("reason", reason + " " + reasonId);
    }

    @Override
    public void getResponse(String jsonData, int responseCode) throws JSONException {
        // Made visible on any reply, including one with status false or no reasons.
        view.setVisibility(View.VISIBLE);
        JSONObject rootObj = new JSONObject(jsonData);

        // status is compared as the text true or false; any other value leaves the list empty and
        // shows no message.
        if (rootObj.getString("status").equals("true")) {
            JSONArray reason_ja = rootObj.getJSONArray("response");

            // An empty response array leaves the list without an adapter.
            if (reason_ja.length() > 0) {
                for (int i = 0; i < reason_ja.length(); i++) {
                    JSONObject index = reason_ja.getJSONObject(i);
                    RequestCancelBean requestCancelBean = new RequestCancelBean();
                    requestCancelBean.setId(index.getString("id"));
                    requestCancelBean.setReason(index.getString("reason"));
                    // Items are appended, so a second reply would add to the reasons already held.
                    al_reason.add(requestCancelBean);
                }

                // Skips the adapter if the list view is not bound or the dialog is no longer
                // attached to an activity.
                if (listView != null && getActivity() != null)
                    listView.setAdapter(new RequestCancelAdapter(getActivity(), al_reason));
            }
        } else if (rootObj.getString("status").equals("false")) {
            CommonUtils.showAlertDialog(getActivity(), rootObj.getString("message"), "Error");
        }
    }

    @Override
    public void failureResponse(int responseCode) throws JSONException {
        // Error display is left to CommonUtils, which receives the request code and the activity.
        CommonUtils.serverErrorDisplay(responseCode, getActivity());
    }


}
