/*
 * Yes/No confirmation dialog shown before a cancellation. No just closes it; Yes closes it and
 * opens CancelReasonDialog, aimed at the fragment that should receive the chosen reason. The
 * constructor used decides that fragment, and each one registers it as the target with request
 * code 1, so the reason can flow back through onActivityResult.
 */
package com.rendavan.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.fragments.WaitingForDriverFrag;
import com.rendavan.customer.fragments.YourRides;

/**
 * ValidFragment lint is suppressed because the class has constructors that take arguments.
 */
@SuppressLint("ValidFragment")
public class AlertDialog extends DialogFragment {

    @BindView(R.id.noTv)
    CustomTextView noTv;
    @BindView(R.id.yesTv)
    CustomTextView yesTv;
    WaitingForDriverFrag frag = null;
    YourRides yourfrag=null;

    public AlertDialog() {
    }

    public AlertDialog(WaitingForDriverFrag frag) {
        this.frag = frag;
        setTargetFragment(frag, 1);
    }

    public AlertDialog(YourRides yourfrag) {
        this.yourfrag = yourfrag;
        setTargetFragment(yourfrag, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, so this runs first
        // in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_alert_dialog, container, false);

        // Binding must come before initVar, which sets listeners on the bound text views.
        ButterKnife.bind(this, view);

        initVar();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches outside the dialog do not dismiss it, so the user must choose Yes or No.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void initVar() {
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                CancelReasonDialog cancelReasonDialog = new CancelReasonDialog();
                // Without a WaitingForDriverFrag, the reason dialog takes this dialog's own
                // target, for example a YourRides fragment. Otherwise the WaitingForDriverFrag
                // becomes its target, provided no YourRides was also set.
                if (frag == null) {
                    cancelReasonDialog.setTargetFragment(getTargetFragment(), 1);
                } else if (yourfrag == null) {
                    cancelReasonDialog.setTargetFragment(frag, 1);
                }
                // The reason dialog is shown through this fragment's manager under the tag dialog.
                cancelReasonDialog.show(getFragmentManager(), "dialog");
            }
        });
    }
}
