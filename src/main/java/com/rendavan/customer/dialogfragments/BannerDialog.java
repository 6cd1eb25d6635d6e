/*
 * Dialog that shows a banner image, title and description read from its arguments bundle, with a
 * close button that dismisses it. Views are bound in onCreateView and filled in onActivityCreated,
 * so they exist by the time the bundle is read.
 */
package com.rendavan.customer.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.utils.LoadImage;

public class BannerDialog extends DialogFragment implements View.OnClickListener {

    private static String TAG = "Hello";

    @BindView(R.id.img_banner)
    ImageView imagBanner;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.btn_close)
    ImageView btnClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated, so the dialog shows only the
        // banner layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.lty_banner_dialog, container, false);

        ButterKnife.bind(this, view);

        setListener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the bound views are ready to be filled.
        getBundleData();
    }

    private void getBundleData() {
        // Without arguments nothing is filled and the layout keeps its defaults. The keys read are
        // BANNER_IMAGE, BANNER_TITLE and BANNER_DESCRIPTION.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (imagBanner != null) {
                Log.e(TAG, "getBundleData: " + bundle.getString("BANNER_IMAGE"));
                // The image value is passed unchanged to LoadImage.imageLoader.
                LoadImage.imageLoader(imagBanner, bundle.getString("BANNER_IMAGE"));
            }
            if (txtTitle != null) {
                txtTitle.setText(bundle.getString("BANNER_TITLE"));
            }
            if (txtDescription != null) {
                txtDescription.setText(bundle.getString("BANNER_DESCRIPTION"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any click that reaches here closes the
        // dialog.
        dismiss();
    }

    private void setListener() {
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }
}
