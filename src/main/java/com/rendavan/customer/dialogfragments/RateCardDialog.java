/*
 * Shows a title-less rate card for a vehicle category and fills it in two stages. Once the
 * activity is created, getBundleData loads the car image and copies the category name and seat
 * count from the arguments. Later, whoever holds this dialog as a DialogfragDataParser passes a
 * JSON reply to dialogFragResPraser, which writes the minimum fare, travel time and distance.
 * ButterKnife fills the annotated fields when the view is inflated, and the null checks on every
 * field cover a reply that arrives before that has happened.
 */
package com.rendavan.customer.dialogfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.DialogfragDataParser;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.LoadImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressWarnings("ALL")
public class RateCardDialog extends DialogFragment implements DialogfragDataParser {

    private static String TAG = "Hello";
    @BindView(R.id.imageView4)
    ImageView imgCar;
    @BindView(R.id.txt_eta)
    TextView txtEta;
    @BindView(R.id.txt_min_fare)
    TextView txtMinFare;
    @BindView(R.id.textView3)
    TextView txtCategoryName;
    @BindView(R.id.txt_no_of_person_val)
    TextView txtNoOfPersons;


    @BindView(R.id.tvtotalDistance)
    CustomTextView tvdistance;

    public RateCardDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rate_card_dialog, container, false);
        // Binding fills the six @BindView fields through the generated RateCardDialog_ViewBinding.
        // It has to follow inflation because the views are looked up inside this view.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has bound the views, so the argument values have views to
        // land in.
        getBundleData();
    }

    private void getBundleData() {
        Bundle b = getArguments();
        if (b != null) {
            if (imgCar != null) {
                // Each argument is passed on as it is; a missing key gives null to the image
                // loader and to setText, and setText(null) shows empty text.
                LoadImage.imageLoaderCached(imgCar, b.getString("car_img_url"));
            }
            if (txtCategoryName != null) {
                txtCategoryName.setText(b.getString("car_category"));
            }
            if (txtNoOfPersons != null) {
                txtNoOfPersons.setText(b.getString("no_of_persons"));
            }
        }
    }


    @Override
    public void dialogFragResPraser(String response) {
        Log.e("Ratecard",response);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only the estimated_ride_price key is handled and other keys are ignored. A
                // missing key or field throws JSONException, which is printed, and any view not
                // yet written keeps its old text.
                switch (jsonObject.getString("key")) {
                    case "estimated_ride_price":
                        JSONObject res = jsonObject.getJSONObject("response");
                        // status is compared as the string "true"; any other value shows the
                        // server's message as a toast instead. Example: a basic_amount of 250
                        // gives the min fare text "Rs. 250".
                        if (res.getString("status").equals("true")) {
                            if (txtMinFare != null) {
                                txtMinFare.setText("Rs. " + res.getString("basic_amount"));
                            }
                            if (txtEta != null) {
                                txtEta.setText(res.getString("estimated_time"));
                            }
                            if (tvdistance != null) {
                                tvdistance.setText(res.getString("display_km"));
                            }
                        } else {
                            CommonUtils.displayToastMsg(getActivity(), res.getString("message"));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
