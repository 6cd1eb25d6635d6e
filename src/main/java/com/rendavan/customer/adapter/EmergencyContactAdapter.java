/*
 * Lists emergency contacts in a RecyclerView and deletes one on the server when its delete icon is
 * tapped. A tap records the row position and posts customer_id and the contact id through
 * WebServiceController, with the adapter itself as the WebInterface receiving the reply. On a true
 * status, the adapter removes the row from the shared list, animates the removal and notifies the
 * listener. Otherwise it shows the server's message.
 */
package com.rendavan.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.EmergencyContactDetails;
import com.rendavan.customer.constants.Links;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.CustomClickListner;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the emergency contacts with a delete button. A deleted contact is removed from the list the
 * fragment owns, and the fragment hears of it through onItemClick(null, pos).
 */
public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ContactViewHolder>
        implements WebInterface {

    /**
     * Used for inflation and network calls, and cast to Activity when showing messages, so the
     * adapter has to be built with an Activity.
     */
    private Context mCtx;
    /**
     * The same list object the caller passed in, so removals here are seen by the caller.
     * getItemCount treats a null list as empty.
     */
    private List<EmergencyContactDetails> mList;
    private CustomClickListner mListener;
    /** Position of the row whose delete was tapped. */
    private int mDeletePos;

    public EmergencyContactAdapter(Context mCtx, List<EmergencyContactDetails> mList, CustomClickListner mListener) {
        this.mCtx = mCtx;
        this.mList = mList;
        this.mListener = mListener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.emergency_contact_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        EmergencyContactDetails details = mList.get(position);
        holder.txtContactName.setText(details.getmContactPersonName());
        holder.txtContactNo.setText(details.getmContactNo());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return mList != null ? mList.size() : 0;
    }

    private void deleteContact(int pos) {
        // Stored because the reply arrives later, carrying only the flag. getResponse uses this
        // index, so it always refers to the most recent tap.
        mDeletePos = pos;
        RequestParams params = new RequestParams();
        // The customer id is read through SpInstance under the key customer_id, and the contact's
        // own id identifies the row to delete.
        params.put("customer_id", SpInstance.getInstance(mCtx).getPrefData("customer_id"));
        params.put("id", mList.get(pos).getmId());
        WebServiceController controller = new WebServiceController(mCtx, this);
        // sendRequest passes the URL through WebServiceController.url, so setting the
        // rendavan.server property redirects this request as well.
        controller.sendRequest("https://203.0.113.10/rendavan/api/delete_emergency_contact", params,
                Links.DELETE_EMEGENCY_CONTACT_FLAG);
    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {
        // Replies for any other flag are ignored, because the delete request is the only one this
        // adapter sends.
        if (requestFlag != Links.DELETE_EMEGENCY_CONTACT_FLAG) {
            return;
        }
        JSONObject rootObj = new JSONObject(response);
        // optString turns both a JSON true and the string "true" into "true", so either form
        // counts as success.
        if (rootObj.optString("status").equals("true")) {
            // The item is removed before notifyItemRemoved so the count already matches when
            // RecyclerView asks. For example, deleting position 2 of 5 leaves 4 items and shifts
            // the later rows up.
            mList.remove(mDeletePos);
            notifyItemRemoved(mDeletePos);
            // Called after the list has shrunk, so the listener already sees the new size.
            mListener.onItemClick(null, mDeletePos);
        } else {
            CommonUtils.displayToastMsg((Activity) mCtx, rootObj.optString("message"));
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Any HTTP failure goes to the shared error display with its status code, and the list
        // stays unchanged.
        CommonUtils.serverErrorDisplay(statusCode, (Activity) mCtx);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtContactName;
        CustomTextView txtContactNo;
        ImageView imgDeleteContact;

        public ContactViewHolder(View itemView) {
            super(itemView);
            txtContactName = (CustomTextView) itemView.findViewById(R.id.txt_contact_name);
            txtContactNo = (CustomTextView) itemView.findViewById(R.id.txt_contact_no);
            imgDeleteContact = (ImageView) itemView.findViewById(R.id.img_delete_contact);
            imgDeleteContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, which stays right after
                    // earlier rows were removed, unlike the position passed at bind time.
                    deleteContact(getAdapterPosition());
                }
            });
        }
    }
}
