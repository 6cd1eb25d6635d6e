/*
 * Lets the user choose a pickup or drop location in a full-screen dialog, either by typing into a
 * Google Places autocomplete field or by tapping one of the customer's saved favourite locations.
 * On creation it posts the stored customer id to the favourites service, and the parsed reply
 * comes back through getParsedResponse, which fills mList and the RecyclerView. Both ways of
 * choosing build a Location and pass it, with the address and the caller's text view, to the
 * LocationResultInterface given in the constructor. The result is flagged true when it is a
 * favourite, and the dialog then dismisses itself. Network failures bring up a retry dialog, and
 * an activity result with request code 1002 removes the list entry at the position it carries.
 */
package com.rendavan.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.adapter.FavouriteLocListAdapter;
import com.rendavan.customer.bean.FeverouiteLocBean;
import com.rendavan.customer.bean.FevouriteLocDetailsResponse;
import com.rendavan.customer.controller.WebServiceHelperUsingGson;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.helpers.GooglePlaceApi;
import com.rendavan.customer.interfaces.CustomClickListner;
import com.rendavan.customer.interfaces.IAppModel;
import com.rendavan.customer.interfaces.IDialogUtilityInterface;
import com.rendavan.customer.interfaces.IJsonParser;
import com.rendavan.customer.interfaces.IProgressBarUtilityInterface;
import com.rendavan.customer.interfaces.LocationResultInterface;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.network.NetworkStatus;
import com.rendavan.customer.singleinstance.SpInstance;
import com.rendavan.customer.utils.CommonUtils;
import com.rendavan.customer.utils.KeyBoardUtils;
import com.rendavan.customer.utils.StoreData;
import com.rendavan.customer.utils.ViewHolder;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchDialog extends DialogFragment implements IDialogUtilityInterface, IProgressBarUtilityInterface,
        IJsonParser, WebInterface, CustomClickListner {

    private static String TAG = "Hello";
    private AutoCompleteTextView mLocationText;
    @BindView(R.id.lyt_fev_loc)
    CardView lytCardFevLocList;
    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    View view;
    /**
     * Starts empty rather than null so the size checks in the click handlers work before any
     * reply; a successful reply replaces it as a whole.
     */
    private List<FevouriteLocDetailsResponse> mList = new ArrayList<>();
    Context context;
   /**
    * Receives every chosen location; setLocTv is handed back unchanged so the caller knows which
    * field the result is for.
    */
   LocationResultInterface myInterface;
    CustomTextView setLocTv;
    /**
     * A value of 1 selects the pickup hint and icon and 2 selects the drop ones; any other value
     * keeps the layout's hint.
     */
    int pickOrDrop;
    public SearchDialog() {
        // Required empty public constructor
    }

    /**
     * The values set here are kept only in fields, not in arguments. An instance made with the
     * empty constructor has a null context and callback, and makeApiCall then sends no request.
     */
    @SuppressLint("ValidFragment")
    public SearchDialog(Context context, Object obj, CustomTextView setLocTv,int pickOrDrop) {
        this.context=context;
        // The cast throws ClassCastException during construction if obj does not implement
        // LocationResultInterface.
        myInterface=(LocationResultInterface)obj;
        this.setLocTv=setLocTv;
        this.pickOrDrop=pickOrDrop;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists, so the reply handlers check recyclerView and
        // the card for null before using them.
        makeApiCall();
    }

    private void makeApiCall() {
        RequestParams param = getRequestParam();
        // Flag 14 ties the reply to this call: getParsedResponse and the retry dialog use the same
        // value, and the reply is parsed into FeverouiteLocBean. No request is sent when the
        // context is missing or getRequestParam returned null.
        if (URLUtil.isValidUrl("https://203.0.113.10/rendavan/api/favourite_locations") && context != null && param != null) {
            WebServiceHelperUsingGson webController = new WebServiceHelperUsingGson(context, this);
            webController.postPareseJsonResponse(context, "https://203.0.113.10/rendavan/api/favourite_locations", param, 14, FeverouiteLocBean.class);
        }
    }

    private RequestParams getRequestParam() {
        // This stays null when there is no context or no StoreData, and a null result stops
        // makeApiCall from sending anything.
        RequestParams requestParams = null;

        if (context != null) {
            StoreData storeData = SpInstance.getInstance(context);
            if (storeData != null) {
                requestParams = new RequestParams();
                // An empty or missing customer_id shows a toast and returns null, so no request is
                // made; the cast assumes the context is an Activity.
                if (TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity) context, "Provide Customer Id");
                    return null;
                }
                requestParams.put("customer_id", storeData.getPrefData("customer_id"));
            }
        }
        return requestParams;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.search_places_lyt, container, false);
        // findViews runs before ButterKnife.bind, but it only uses views it looks up itself, so
        // the order does not affect it.
        findViews(view);
        ButterKnife.bind(this, view);
        return view;
    }

    private void findViews(View v) {

        mLocationText = v.findViewById(R.id.Locality);
        if (pickOrDrop==1){
            mLocationText.setHint("Enter PickUp location");
            mLocationText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, R.drawable.ic_pick_loc, 0);
        }else if(pickOrDrop==2){
            mLocationText.setHint("Enter Drop location");
            mLocationText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, R.drawable.ic_drop_point_20, 0);

        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start at once; it is hidden again when a
        // place or a favourite is chosen.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mLocationText.setAdapter(new GooglePlaceApi.GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_list_item));
        mLocationText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String address = (String) parent.getItemAtPosition(position);
                Log.e("address", address);
                // The place id is taken from GooglePlaceApi.placeList at the clicked suggestion's
                // position, so that list must be in the adapter's order for the right place to be
                // looked up.
                LatLng sourceLatLng = GooglePlaceApi.getLocationFromAddress(address, getActivity(), GooglePlaceApi.placeList.get(position).getPlace_id());
                Location mLocation = new Location("");
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    mLocation.setLatitude(sourceLatLng.latitude);
                    mLocation.setLongitude(sourceLatLng.longitude);
                    // A typed place counts as a favourite only when both coordinates exactly equal
                    // a saved favourite's parsed values; e.g. 12.9716 matches a saved "12.97160",
                    // while 12.97161 does not.
                    if (mList != null && mList.size() > 0) {

                        for (int i = 0; i < mList.size(); i++) {
                            FevouriteLocDetailsResponse febLocDeatailsRes = mList.get(i);
                            if (sourceLatLng.latitude == Double.parseDouble(febLocDeatailsRes.getmLat()) && sourceLatLng.longitude == Double.parseDouble(febLocDeatailsRes.getmLng())) {
                                myInterface.searchResult(mLocation, setLocTv, address,true);
                                dismiss();
                                return;
                            }

                        }
                    }
                   myInterface.searchResult(mLocation, setLocTv, address,false);
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full screen with a transparent window background, so only the layout's own views are
            // drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void getParsedResponse(IAppModel appModel, int flag) {
        // Only a FeverouiteLocBean reply with flag 14 is handled; anything else is ignored.
        if (appModel != null && flag == 14 && appModel instanceof FeverouiteLocBean) {
            FeverouiteLocBean febLocBean = (FeverouiteLocBean) appModel;
            // A true status with at least one favourite replaces mList and shows the card, and a
            // false status hides the card. A true status with an empty or null list changes
            // nothing.
            if (febLocBean.ismStatus() && febLocBean.getmFevouriteLocDetailsList() != null && febLocBean.getmFevouriteLocDetailsList().size() > 0) {
                mList = febLocBean.getmFevouriteLocDetailsList();
                setVisibilityOfViews(lytCardFevLocList, View.VISIBLE);
                setAdapter();
            } else if (!febLocBean.ismStatus()) {
                setVisibilityOfViews(lytCardFevLocList, View.GONE);
            }
        }
    }

    private void setAdapter() {
        if (context != null && recyclerView != null && mList != null && mList.size() > 0) {
            // The adapter is built once, around the list held at that moment; later calls only
            // tell the existing adapter to redraw.
            if (recyclerView.getAdapter() == null) {
                FavouriteLocListAdapter adapter = new FavouriteLocListAdapter(context, mList, this);
                LinearLayoutManager lytManager = new LinearLayoutManager(context);
                lytManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(lytManager);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void setVisibilityOfViews(View view, int visibilityStatus) {
        if (view != null) {
            view.setVisibility(visibilityStatus);
        }
    }

    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        // Skipped while the fragment is being removed. The retry button calls makeApiCall when the
        // network is up; otherwise it shows this same dialog again, each time retry is pressed
        // while offline.
        if (!isRemoving() && context != null) {
            final Activity activity = (Activity) context;
            ViewHolder.showDialog(activity, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetworkStatus.isNetwrokAvailable(context)) {
                        makeApiCall();
                    } else {
                        showDialog(msg, whichApiCall);
                    }
                }
            }, 14);
        }
    }

    @Override
    public void showProgress() {
        // Progress changes are dropped once the fragment is being removed, so a late reply does
        // not touch a departing view.
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {

        Log.e(TAG, "onItemClick: sEARCH dIALOG " + pos);
        Log.e(TAG, "onItemClick: " + v);
        // A pos of -1 is ignored, and so is a favourite with a blank latitude or longitude.
        if (pos != -1 && mList.size() > 0 && myInterface != null) {
            FevouriteLocDetailsResponse febLocDetailsRes = mList.get(pos);
            if (febLocDetailsRes != null && !TextUtils.isEmpty(febLocDetailsRes.getmLat()) && !TextUtils.isEmpty(febLocDetailsRes.getmLng())) {
                Location location = null;
                // A parse failure is printed; the Location keeps default values for any coordinate
                // not yet set and is still passed on below.
                try {
                    location = new Location("Fabourite Location");
                    location.setLatitude(Double.parseDouble(febLocDetailsRes.getmLat()));
                    location.setLongitude(Double.parseDouble(febLocDetailsRes.getmLng()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
               KeyBoardUtils.hideKeyboardFromFragment(context, view);
                // Results taken from the favourites list are always flagged true.
                myInterface.searchResult(location, setLocTv, febLocDetailsRes.getmAddress(),true);
                dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1002 the position is read from
        // arg_bundle_favourite_loc_item_pos_to_del; Bundle.getInt returns 0 for a missing key,
        // which selects the first entry.
        if (data != null && requestCode == 1002) {
            Bundle bundle = data.getExtras();
            Log.e(TAG, "onActivityResult:Search Dialog ********" + bundle.getInt("arg_bundle_favourite_loc_item_pos_to_del"));
            if (mList != null) {
                // getInt yields an int, so this calls List.remove(int) and removes by position,
                // not by value; the card is hidden once the list is empty.
                mList.remove(bundle.getInt("arg_bundle_favourite_loc_item_pos_to_del"));
                notifiyList();
            }
            if (mList != null && mList.size() == 0) {
                setVisibilityOfViews(lytCardFevLocList, View.GONE);
            }
        }
    }

    private void notifiyList() {
        if (recyclerView != null) {
            FavouriteLocListAdapter adapter = (FavouriteLocListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getResponse(String response, int requestFlag) throws JSONException {

    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        // Server errors are shown by status code when a context exists; the cast assumes the
        // context is an Activity.
        if(context !=null) {
            CommonUtils.serverErrorDisplay(statusCode, (Activity) context);
        }

    }
}
