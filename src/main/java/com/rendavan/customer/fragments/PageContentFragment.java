/*
 * Shows one static text page. Subclasses pass a URL and title, and onCreateView sets the
 * MainActivity toolbar title, shows the spinner and posts an empty form to that URL. The reply
 * arrives at getResponse, which renders the response content as HTML on success or the server
 * message on a false status. onDestroyView nulls the views, and getResponse checks for that, so a
 * late successful reply changes nothing on screen.
 */
package com.rendavan.customer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.interfaces.SocketDataParser;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static text page (FAQ, about us, contact us) loaded from getPageContent. The reply is
 * {"status":true,"response":{"title":…,"content":…}}, where the content may hold simple HTML.
 */
public abstract class PageContentFragment extends Fragment implements SocketDataParser, WebInterface {
    private static String TAG = "Hello";
    private final String mUrl;
    private final String mTitle;
    private CustomTextView txtPageContent;
    private ProgressBar progressBar;

    /**
     * Protected, so pages are created only by subclasses with a fixed URL and title.
     */
    protected PageContentFragment(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(mTitle);
        View view = inflater.inflate(R.layout.fragment_page_content, container, false);
        txtPageContent = (CustomTextView) view.findViewById(R.id.txt_page_content);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.VISIBLE);
        WebServiceController wc = new WebServiceController(getActivity(), this);
        // Flag 1 is the only request this class sends, so getResponse does not check the flag.
        wc.sendRequest(mUrl, new RequestParams(), 1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views marks the fragment as having no screen. Both callbacks test these
        // fields before touching them.
        txtPageContent = null;
        progressBar = null;
    }

    /**
     * No socket message concerns a static page.
     */
    @Override
    public void parseResponse(String response) {
        Log.i(TAG, "parseResponse: ignored on " + mTitle);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void getResponse(String response, int requestFlag) throws JSONException {
        // A reply arriving after onDestroyView is dropped, since the fragment can outlive its
        // views.
        if (txtPageContent == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        JSONObject rootObj = new JSONObject(response);
        if (rootObj.optString("status").equals("true")) {
            // getJSONObject throws if "response" is absent. WebServiceController catches and
            // prints that exception, and the spinner is already hidden.
            String content = rootObj.getJSONObject("response").optString("content");
            // Html.fromHtml turns tags such as b or br into styled text. The one-argument form is
            // deprecated, hence the suppression.
            txtPageContent.setText(Html.fromHtml(content));
        } else {
            txtPageContent.setText(rootObj.optString("message"));
        }
    }

    @Override
    public void failureResponse(int statusCode) throws JSONException {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Runs even when the view is gone, because only the progress bar above is guarded.
        CommonUtils.serverErrorDisplay(statusCode, getActivity());
    }
}
