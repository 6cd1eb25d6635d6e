package com.rendavan.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.StoreData;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDateTimeValidationDialog extends DialogFragment implements View.OnClickListener, WebInterface {

    private static String TAG = "Hello";
    private Context mCtx;
    /** used to reference the item to deleted **/
    private int mDeletedItemPos;
    @BindView(R.id.txt_ok)
    TextView txtOk;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_reason)
    TextView txtReason;

    @BindView(R.id.txt_no)
    CustomTextView txtNo;
    @BindView(R.id.txt_yes)
    CustomTextView txtYes;

    @BindView(R.id.lyt_with_yes_no_btn)
    LinearLayout lytWithYesNoBtn;



    private CustomTextView mAddressView;

    @SuppressLint("ValidFragment")
    public SystemDateTimeValidationDialog(CustomTextView addressView){
        mAddressView = addressView;

    }

    public SystemDateTimeValidationDialog(){


    }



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

    /*
     * This method is used to retrieve the data from paramter that send by other class
     *
     * @return : void
     */

    private void getBundleData() {
        Bundle b = getArguments();
        if (b != null) {
            setTitle(b);
            setMsg(b);
            setActionBtnLebel(b);
            mDeletedItemPos =b.getInt("arg_bundle_favourite_loc_item_pos_to_del");
        }
    }

    /*
       * This method is used to set the label of the action button of diloag
       * @param : Bundle instance
       *
       * @return : void
       */
    private void setActionBtnLebel(Bundle b) {
        if (txtOk != null) {
            txtOk.setText(b.getString("arg_bundle_action_btn_lebel"));
        }
    }

    /*
          * This method is used to set the msg of diloag
          * @param : Bundle instance
          *
          * @return : void
          */
    private void setMsg(Bundle b) {
        if (txtReason != null) {
            txtReason.setText(b.getString("arg_bundle_msg"));
        }
    }

    /*
          * This method is used to set the title of diloag
          * @param : Bundle instance
          *
          * @return : void
          */
    private void setTitle(Bundle b) {
        if (txtTitle != null) {
            txtTitle.setText(b.getString("arg_bundle_title"));
            if(b.getString("arg_bundle_title").equals(getString(R.string.txt_delete_fav_loc_header_lbl))){

                setVisibiltyOfView(lytWithYesNoBtn, View.VISIBLE);
                setVisibiltyOfView(txtOk,View.GONE);


            }else{
                setVisibiltyOfView(lytWithYesNoBtn, View.GONE);
                setVisibiltyOfView(txtOk,View.VISIBLE);

            }
        }
    }

    /*
     * This method is called in order to set visibilty of view
     *
     * @param : View Reference
     *
     * @return : void
     */

    private void setVisibiltyOfView(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /*
     * This method is used to attach the listener to view
     *
     * @return : void
     */
    private void addListener() {

        if (txtOk != null) {
            txtOk.setOnClickListener(this);
        }

        if(txtYes != null){
            txtYes.setOnClickListener(this);
        }

        if(txtNo != null){
            txtNo.setOnClickListener(this);
        }

    }

    /*
  * This method is used to make the dialog non-cancelable, also on touch outside
  *
  * @return : void
  */
    @Override
    public void onResume() {
        super.onResume();

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

    }


    /*onCreateView
          * This method is called when dialog will be displayed for first time
          *
          * @return : View
          */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_dialog_system_date_time_validation, container, false);
        ButterKnife.bind(this, view);
        addListener();
        getBundleData();
        return view;
    }

    /*
     * onClick
     * This method is used to listen all click event of view using View,OnClickListener
     *
     * @return : void
     */
    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick: "+v );

        /*handle the click of change location button and get the foused on drop location and navigate to
        * foused on drop location */
        if(v.getId() == R.id.txt_ok && txtOk.getText().equals("CHANGE DROP LOCATION") && mAddressView != null){

            mAddressView.performClick();
            dismiss();

        }

        //dismiis the dialog fragment and came to previous screen
        if(v.getId() == R.id.txt_ok && txtOk.getText().equals(getString(R.string.txt_got_it)) && getArguments() != null){

            boolean isFavouriteAdded=getArguments().getBoolean("arg_bundle_favourite_status");

            Intent intent=new Intent();
            intent.putExtra("arg_bundle_favourite_status",isFavouriteAdded);
            getTargetFragment().onActivityResult(getTargetRequestCode(),1003,intent);
            dismiss();

        }

        if(v.getId() == R.id.txt_no && txtNo.getText().equals(getString(R.string.txt_no_lbl))){

            dismiss();
        }

        Log.e(TAG, "onClick: "+txtYes.getText().equals(getString(R.string.txt_yes_lbl)) );

        if(v.getId() == R.id.txt_yes && txtYes.getText().equals(getString(R.string.txt_yes_lbl))){

            Log.e(TAG, "onClick: " +" **************************************************************");
           //make the delete addres request and delete that address from favourite address list

               makeDeleteFavouriteLocApiCall();


        }

    }

    /*
    * This method is used to make delete favourite location api call
    *
    * @return : void
    */

    private void makeDeleteFavouriteLocApiCall() {

        Log.e(TAG, "makeDeleteFavouriteLocApiCall: " );
        RequestParams param=getDeleteFavouriteLocRequestParam();

         if(mCtx !=null && URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/delete_favourite_location") && param != null){

             setVisibiltyOfView(progressBar,View.VISIBLE);
             WebServiceController webServiceController = new WebServiceController(mCtx, this);
             webServiceController.sendRequest("https://203.0.113.10/rendavan/api/delete_favourite_location", param, 15);

        }

    }

    /*
   * This method is used to get the request params to delete the favourite loc
   *
   * @return : requestParams
   */
    private RequestParams getDeleteFavouriteLocRequestParam() {

        RequestParams requestParams=null;
        if(mCtx !=null && getArguments() != null) {

            StoreData spInstance = SpInstance.getInstance(mCtx);
            if (spInstance != null) {

                requestParams=new RequestParams();

                if (TextUtils.isEmpty(spInstance.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                    return null;

                } else {
                    requestParams.put("customer_id", spInstance.getPrefData("customer_id"));

                    if(TextUtils.isEmpty(getArguments().getString("arg_bundle_favourite_loc_id"))){

                        CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                        return null;


                    }else{

                        //get the favourite loc id

                        String favouriteId=getArguments().getString("arg_bundle_favourite_loc_id");

                        requestParams.put("favourite_id",favouriteId);

                        Log.e(TAG, "getDeleteFavouriteLocRequestParam: "+requestParams.toString());
                    }


                }

            }

        }

        return requestParams;
    }


    /*
   * This method is used to get the response of the delete favourite location call from server,
   * parse it and inform the target fragment about the deleted item
   * @param : response
   * @param : requestFlag
   *
   * @return : void
 * @throws JSONException
   */

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

        if(mCtx != null && response != null && requestFlag == 15){
            setVisibiltyOfView(progressBar, View.GONE);
            JSONObject jsonObj = null;
            jsonObj = new JSONObject(response);


            if (jsonObj != null && jsonObj.has("status")) {
                if (jsonObj.getBoolean("status")) {
                    showMsg(jsonObj);
                    //call the method to remove the item from adapter


                    Intent  intent=new Intent();
                    intent.putExtra("arg_bundle_favourite_loc_item_pos_to_del",mDeletedItemPos);
                    getTargetFragment().onActivityResult(getTargetRequestCode(),1002, intent);
                    dismiss();



                } else if (!jsonObj.getBoolean("status")) {
                    showMsg(jsonObj);
                    dismiss();
                }


            }
        }


    }




    /*
    * This method is called to show the msg
    * @param: jsonObj
    *
    * @return : void
    */
    private void showMsg(JSONObject jsonObj) throws JSONException {

      if(jsonObj.has("message")) {
          MainActivity act = (MainActivity) mCtx;
          CommonUtils.displayToastMsg(act, jsonObj.getString("message"));
      }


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

            setVisibiltyOfView(progressBar, View.GONE);
            CommonUtils.serverErrorDisplay(statusCode, (Activity) mCtx);
        }
    }
}
