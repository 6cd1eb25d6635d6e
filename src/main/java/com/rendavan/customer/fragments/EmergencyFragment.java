package com.rendavan.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.adapter.EmergencyContactAdapter;
import com.rendavan.customer.bean.EmergencyContactBean;
import com.rendavan.customer.bean.EmergencyContactDetails;
import com.rendavan.customer.constants.Links;
import com.rendavan.customer.controller.WebServiceHelperUsingGson;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.CustomClickListner;
import com.rendavan.customer.interfaces.IAppModel;
import com.rendavan.customer.interfaces.IDialogUtilityInterface;
import com.rendavan.customer.interfaces.IJsonParser;
import com.rendavan.customer.interfaces.IProgressBarUtilityInterface;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.network.NetworkStatus;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.HorizentalItemsDividerDecorator;
import com.rendavan.customer.utils.StoreData;
import com.rendavan.customer.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;

public class EmergencyFragment extends Fragment  implements View.OnClickListener, SocketDataParser,
         IProgressBarUtilityInterface, IDialogUtilityInterface, IJsonParser, WebInterface,CustomClickListner {

  @BindView(R.id.recyler_view)
  RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btn_add_emergency_contact)
    CustomTextView txtAddContact;
    private Context mCtx;
    @BindView(R.id.lyt_prompt_emergency)
    LinearLayout lytPromptAbtEmergency;
    @BindView(R.id.txt_add_restriction_msg)
    CustomTextView txtAddRes;

    /**
     * Request code used to PICK The Contact
     */
    private static int REQUEST_CODE_PICK_CONTACTS = 1003;
    /**
     * This String  is used to Store the Selected Contact Phone No and Name
     */
    private String mSelectedContactPhNo, mSelectedContactName;
    /**
     * This Attribute is used to store the data from json convrted model class into EmergencyContactDetails
     */
    private List<EmergencyContactDetails> mList;

    private static String TAG = "Hello";


    /*
     * This method is used to get the context of current window
     *
     * @param : Context
     *
     * @return : void
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        makeGetEmergencyContactApiCall();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_emergency, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).setToolbarTitle("Emergency Contacts");
        addListener();
        return view;
    }

    /*
      * This method is used to attach the listener to view
      *
      * @return : void
      */
    private void addListener() {

        if (txtAddContact != null) {
            txtAddContact.setOnClickListener(this);
        }

    }


    /*
  * This method is used to make get Emergency contact request call
  *
  * @return : void
  */
    private void makeGetEmergencyContactApiCall() {
        RequestParams param = getEmergencyContactRequestParam();
        if (param != null && URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/get_emergency_contacts")) {
            WebServiceHelperUsingGson webController = new WebServiceHelperUsingGson(mCtx, this);
            webController.postPareseJsonResponse(mCtx, "https://203.0.113.10/rendavan/api/get_emergency_contacts", param, Links.GET_EMERGENCY_CONTACT_FLAG, EmergencyContactBean.class);
        }
    }

    /*
   * This method is used to get the RequestParams which all will be send in call to get the Emergency Contact
   *
   * @return : RequestParams
   */
    private RequestParams getEmergencyContactRequestParam() {
        RequestParams reqParam = null;
        if (mCtx != null && SpInstance.getInstance(mCtx) != null) {

            if (TextUtils.isEmpty(SpInstance.getInstance(mCtx).getPrefData("customer_id"))) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
            } else {
                reqParam = new RequestParams();
                reqParam.put("customer_id", SpInstance.getInstance(mCtx).getPrefData("customer_id"));
            }


        }


        return reqParam;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_add_emergency_contact:

                // Create an intent to "pick" a contact, as defined by the content provider URI
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);

                break;

        }

    }

    /*
          * This method is used to get the response from  activity and show the result in current activity
          *
          * @param :  requestCode : request code of activity
          * @param :   resultCode : result code of activity
          * @param :   data : data returned by current activity
          * @return : void
          */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CONTACTS) {
            // This(onActivityResult) method is called when the sub-activity is finished
            contactPicked(data);
        }

    }

    /*
         * This method is used to set the visibitly of view
         *
         * @param :  view : View object
         * @param :  status : visibility to set
         * @return : void
         */
    private void setVisibilityOfView(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /*
         * This method is used to pick the contact and get the data from selected contact
         *
         * @param :  data : data of selected contact by user
         * @return : void
         */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            Cursor cursor = mCtx.getContentResolver().query(uri, null, null, null, null);
            // column index of contact no
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // column index of contact name
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            // getting contact no using column index
            mSelectedContactPhNo = cursor.getString(phoneIndex);

            StringBuilder stringBuilder=new StringBuilder();

            char[] phone =mSelectedContactPhNo.toCharArray();

            // keep only '+' and digits of the contact no
            if(phone != null && phone.length > 0){

                for(int i =0; i<phone.length;i++){

                  if(phone[i] == '+' || (phone[i] >= '0' && phone[i]<= '9')){
                      stringBuilder.append(phone[i]);
                  }


                }


            }

             mSelectedContactPhNo =stringBuilder.toString();

            Log.e(TAG, "contactPicked: phone no " + mSelectedContactPhNo);


            // getting contact name using column index
            mSelectedContactName = cursor.getString(nameIndex);
            cursor.close();
            Log.e(TAG, "contactPicked:  name" + mSelectedContactName);

            makeAddContactApiCall();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
       * This method is used to parse the string jsonresponse to appModel Object
       *
       * @param : response
       * @return : void
       */
    @Override
    public void parseResponse(String response) {

    }


    /*
         * This method is used to call the webservice to add the emergency contact
         *
         * @return : void
         */
    private void makeAddContactApiCall() {
        RequestParams param = getRequestParam();

        if (param != null && URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/add_emergency_contact") && mCtx != null) {
            WebServiceHelperUsingGson webController = new WebServiceHelperUsingGson(mCtx, this);

            webController.postPareseJsonResponse(mCtx, "https://203.0.113.10/rendavan/api/add_emergency_contact", param, Links.ADD_CONTACT_FLAG, EmergencyContactBean.class);

        }

    }

    /*
          * This method is used to get the request Params data which is send in the add emergency contact web service
          *
          * @return : RequestParams
          */
    private RequestParams getRequestParam() {

        RequestParams requestParams = null;


        if (mCtx != null) {
            requestParams = new RequestParams();
            /*get the storeData instance from spInstance*/
            StoreData spInstance = SpInstance.getInstance(mCtx);
            if (spInstance != null) {
                if (TextUtils.isEmpty(spInstance.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                    requestParams = null;
                } else {
                    requestParams.put("customer_id", spInstance.getPrefData("customer_id"));

                    if (TextUtils.isEmpty(mSelectedContactPhNo)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Emergency Contact No");
                        requestParams = null;
                    } else {

                        /*check if user already added this conatct no to  emergency contact list or not */

                        if (mList != null && mList.size() > 0) {

                            for (int i = 0; i < mList.size(); i++) {
                                EmergencyContactDetails emergencyContactDetails = mList.get(i);

                                if (emergencyContactDetails != null && !TextUtils.isEmpty(emergencyContactDetails.getmContactNo())) {

                                    if (mSelectedContactPhNo.equals(emergencyContactDetails.getmContactNo())) {

                                        CommonUtils.displayToastMsg((Activity) mCtx, "This Phone No is already added in Emergency " +
                                                "Contact List,Please  Provide Other Than This Contact No");
                                        return null;
                                    }


                                }

                            }
                        }

                        requestParams.put("contact_no", mSelectedContactPhNo);

                        if (TextUtils.isEmpty(mSelectedContactName)) {
                            CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Emergency Name ");
                            requestParams = null;

                        } else {
                            requestParams.put("contact_person_name", mSelectedContactName);

                        }


                    }

                }

            }

        }
        return requestParams;
    }


    /*
          * This method is used to show the dialog
          *
          * @param :  msg : msg to show in dialog
          *
          * @param :   whichApiCall : apicall which flag which api has been called
          * @return : void
          */
    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        if (!isRemoving() && mCtx != null) {

            ViewHolder.showDialog((Activity) mCtx, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (NetworkStatus.isNetwrokAvailable(mCtx)) {

                        if (whichApiCall == Links.GET_EMERGENCY_CONTACT_FLAG) {
                            makeGetEmergencyContactApiCall();
                        } else {
                            makeAddContactApiCall();
                        }


                    } else {
                        showDialog(msg, whichApiCall);
                    }

                }
            }, 16);


        }
    }

    /*
          * This method is used to show the progress bar
          *
          * @return : void
          */
    @Override
    public void showProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
        }
    }


    /*
          * This method is used to hide the progress bar
          *
          * @return : void
          */
    @Override
    public void hideProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
        }
    }

    /*
           *This method is used to get the parsed response as model class and show the emergency contacts
           *
           * @param : appModel
           *
           * @param : flag :Apicall flag which reflect which webservice called
           *
           * @return :  void
           */
    @Override
    public void getParsedResponse(IAppModel appModel, int flag) {
        Log.e(TAG, "getParsedResponse: Emergency ......."+flag);

        if ((mCtx != null && appModel != null && flag == Links.ADD_CONTACT_FLAG
                || flag == Links.GET_EMERGENCY_CONTACT_FLAG) && appModel instanceof EmergencyContactBean) {
            EmergencyContactBean emergencyContactBean = (EmergencyContactBean) appModel;

            if (emergencyContactBean != null) {

                if (emergencyContactBean.isStatus()) {
                    if (mList != null && mList.size() > 0) {

                        Log.e(TAG, "getParsedResponse: *********** clear *" + mList.size());

                        mList.clear();
                    }
                    mList = emergencyContactBean.getmEmergencyContactDetailsList();

                    Log.e(TAG, "getParsedResponse: after clear  "+mList.size());

                    if(mList.size() >= 5){

                        txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction_msg));
                        setVisibilityOfView(txtAddContact, View.GONE);

                    }else{


                        txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));
                        setVisibilityOfView(txtAddContact, View.VISIBLE);

                    }



                    setVisibilityOfView(lytPromptAbtEmergency,View.GONE);


                    setVisibilityOfView(recyclerView,View.VISIBLE);
                    setAdapter();

                    showMsg(emergencyContactBean);


                } else if (!emergencyContactBean.isStatus()) {

                    showMsg(emergencyContactBean);

                }


            }


        }


    }

    /*
      * This method is used to show msg
      *
      * @param : emergencyContactBean
      * @return :  void
      */
    private void showMsg(EmergencyContactBean emergencyContactBean) {

        if (!TextUtils.isEmpty(emergencyContactBean.getmMsg()))
            CommonUtils.displayToastMsg((Activity) mCtx, emergencyContactBean.getmMsg());

    }

    /*
  * This method is used to set the Adapter  the data will be change
  *
  * @return :  void
  */
    private void setAdapter() {

        if (mCtx != null && recyclerView != null && mList != null && mList.size() > 0) {

            Log.e(TAG, "setAdapter: if*************" + mList.size());
            EmergencyContactAdapter adapter = new EmergencyContactAdapter(mCtx, mList,this);
            LinearLayoutManager lytManager = new LinearLayoutManager(mCtx);
            lytManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(lytManager);
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new HorizentalItemsDividerDecorator(mCtx));
            }
            recyclerView.setAdapter(adapter);


        }


    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

       }
    /*
   * This method is used to show msg for statusCode
   * @param : statusCode
   *
   * @return : void
   */

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        if (mCtx != null) {

            CommonUtils.serverErrorDisplay(statusCode, (Activity) mCtx);
        }
    }
    /*
   * This method called to inform the parent adapter that is deleted the item according to
   * po1sition and to based on the parameters hide the prompt add restriction
   * textview and the add btn or show these view according to
   * list size
   * @param : v : null if deleted succesfully otherwise vriew
   * @param : pos : pos of the deleted item and this valule  will be used to
   * delete tiem from the list
   */
    @Override
    public void onItemClick(View v, int pos) {
        Log.e(TAG, "onItemClick: Emergency ...."+v   + "Pos  "+pos);

        if (v == null) {

            if(mList !=null && mList.size() > 0 && mList.size() < 5){

                setVisibilityOfView(txtAddContact, View.VISIBLE);
                txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));

            }

            if(mList != null && mList.size() == 0){

                setVisibilityOfView(lytPromptAbtEmergency, View.VISIBLE);

                txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));

            }


        }
    }
}
