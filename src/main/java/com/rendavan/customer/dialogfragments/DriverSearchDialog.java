/*
 * Shows a full-screen, non-cancellable waiting dialog with a spinning image while the ride request
 * named by the "CRN" argument is pending. Tapping close sends a manual cancellation message
 * through MainActivity and dismisses. If nothing else happens first, a task posted on mHandler
 * fires after INTERVAL, switches the text to cabs-not-available and sends an automatic
 * cancellation. The isCancelledAutomatically flag is shared by these paths and by the network
 * listener, so once a cancel message has been sent or the connection drops, the timeout no longer
 * sends one; onDestroyView also removes the pending task.
 */
package com.rendavan.customer.dialogfragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.fragments.NormalBookingFrag;
import com.rendavan.customer.utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverSearchDialog extends DialogFragment implements NetworkChangeReceiver.NetworkStatusListener {
    @BindView(R.id.requestingIv)
    ImageView requestingIv;
    @BindView(R.id.requestTv)
    CustomTextView requestTv;
    @BindView(R.id.bookingSuccessTv)
    CustomTextView bookingSuccessTv;
    @BindView(R.id.closetv)
    CustomTextView closetv;
    /**
     * Public and static, so it is shared by every instance; within this class it is only reset to
     * 0 when the views are set up.
     */
    public static int cancelFlag=0;
    /**
     * Timeout in milliseconds: 45000 ms gives the driver search 45 seconds before it is abandoned.
     */
    private static int INTERVAL = 45000;
    private static String TAG = "Hello";
    String crn = "";
   /**
    * Becomes true once the view is created and is written to the saved state under "Pressed".
    */
   boolean submitPressed=false;
    /**
     * Stays true until a cancel message has been sent or the network is lost; the timeout task
     * sends an automatic cancellation only while it is true.
     */
    private boolean isCancelledAutomatically = true;
    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed timeout task
     * runs on that thread.
     */
    private final Handler mHandler = new Handler();


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save the fragment's state here
        super.onSaveInstanceState(outState);
        outState.putBoolean("Pressed",submitPressed);
    }
    public DriverSearchDialog() {

        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this happens
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are ignored, so in this class only the close button or
        // a lost connection dismisses the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_driver_search_dialog, container, false);
        // Fills the @BindView fields; findViews must run after this because it uses requestingIv
        // and closetv.
        ButterKnife.bind(this, v);
        findViews();
        submitPressed=true;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume so this dialog receives the connectivity changes handled in
        // onNetworkConnectionChanged.
        MyApplication.getInstance().setNetworkStatusListener(this);
    }

    private void findViews() {
        cancelFlag=0;
        // The dialog must be created with an arguments bundle; without one this call throws, and
        // without a "CRN" entry crn becomes null in every cancel message.
        crn = getArguments().getString("CRN");
        Animation rotatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_indefinitely);
        requestingIv.startAnimation(rotatingAnimation);

        closetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking screen's back-stack entry is popped only if that fragment is found
                // by its tag and is currently visible.
                NormalBookingFrag fragment = (NormalBookingFrag)getFragmentManager().findFragmentByTag("NormalBookingFrag");
                if (fragment != null && fragment.isVisible()){
                    getFragmentManager().popBackStackImmediate(null,0);

                }
                // The cancellation is sent before dismiss, while getActivity() can still return
                // the host that sends it.
                cancelRequestManual();
                dismiss();
            }
        });
        // Give up on the search after INTERVAL ms unless it was already cancelled or the view is gone
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner and tells the user no cab was found; this happens even when no
                // cancellation is sent.
                requestingIv.clearAnimation();
                requestTv.setText(R.string.cabsNotAvailable);
                // Example: if the user tapped close at 20 s, cancelRequestManual already set the
                // flag to false, so no second cancellation is sent at 45 s.
                if (isCancelledAutomatically) {
                    cancelRequestAutomatic();
                }
            }
        }, INTERVAL);
    }

    /**
     * Builds the same case 16 message as the other two cancel methods, but without a
     * cancelation_type.
     */
    private void cancelRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 16);
            obj.put("crn", crn);
        } catch (JSONException e) {
            // A failed put is only printed; whatever fields were already added are still sent.
            e.printStackTrace();
        }

        try {
            // When the fragment is detached nothing is sent; a host that is not a MainActivity
            // throws ClassCastException, which the catch below prints.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void cancelRequestAutomatic() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 16);
            obj.put("crn", crn);
            obj.put("cancelation_type", "automation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(obj.toString());
            }
            // Cleared even when no activity was attached and nothing went out; if sending throws,
            // the flag stays true.
            isCancelledAutomatically = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void cancelRequestManual() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 16);
            obj.put("crn", crn);
            // The "manual" type marks this as a user cancellation, while the timeout sends
            // "automation".
            obj.put("cancelation_type", "manual");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(obj.toString());
            }
            // Clearing the flag stops the timeout task from sending a second, automatic
            // cancellation.
            isCancelledAutomatically = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized in onStart, when the dialog window exists, so the dialog fills the screen and
            // only the layout's own background is drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending timeout task, so it cannot touch the views or send a cancellation
        // after the view is torn down.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        Log.e(TAG, "onNetworkConnectionChanged: Driver Seach Dialog" + isConnected);
        // On connection loss the dialog is dismissed and automatic cancellation is turned off; if
        // dismiss throws, for example after state has been saved, the error is logged and the flag
        // is left as it was.
        if (!isConnected) {

            try {
                dismiss();
                isCancelledAutomatically = false;
            } catch (Exception e) {
                Log.e(TAG, "onNetworkConnectionChanged: Search Driver ***********");
                e.printStackTrace();
            }
        }
    }


}
