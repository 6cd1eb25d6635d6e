package com.rendavan.customer.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.network.NetworkStatus;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

/**
 * Sends the app's form requests and hands the answer to a {@link WebInterface}.
 */
public class WebServiceController {

    private static final String TAG = "WebServiceController";

    /** System property naming the server that stands in for the app's hosts, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "rendavan.server";

    private static final Pattern OWN_HOSTS =
            Pattern.compile("^(https?|wss?)://(203\\.0\\.113\\.\\d+|maps\\.googleapis\\.com)(:\\d+)?");

    private Context mCtx;
    private WebInterface mListener;
    private ProgressDialog mProgressDialog;

    public WebServiceController(Context ctx, WebInterface listener) {
        mCtx = ctx;
        mListener = listener;
    }

    /**
     * Points a URL of the app's servers or of Google's web APIs at the server named by the system property
     * "rendavan.server", keeping path and query; http/https become http and ws/wss become ws.
     * Any other URL, or every URL while the property is unset, comes back unchanged.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        Matcher m = url == null || server == null ? null : OWN_HOSTS.matcher(url);
        if (m == null || !m.find()) {
            return url;
        }
        String scheme = m.group(1).startsWith("ws") ? "ws" : "http";
        return scheme + server.substring(server.indexOf(':')) + url.substring(m.end());
    }

    /**
     * POST of the params (multipart when they hold a file)
     */
    public void sendRequest(String url, RequestParams params, int flag) {
        if (!checkNetwork(flag)) {
            return;
        }
        Log.e("url", url + " " + params);
        showProgress();
        newClient().post(url(url), params, new ResponseHandler(flag));
    }

    public void getRequest(String url, int flag) {
        if (!checkNetwork(flag)) {
            return;
        }
        Log.e("url", url);
        showProgress();
        newClient().get(url(url), new ResponseHandler(flag));
    }

    private AsyncHttpClient newClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        return client;
    }

    private boolean checkNetwork(int flag) {
        if (mCtx != null && NetworkStatus.isNetwrokAvailable(mCtx)) {
            return true;
        }
        Log.e(TAG, "no network for request " + flag);
        notifyFailure(0);
        return false;
    }

    private void notifyFailure(int statusCode) {
        try {
            mListener.failureResponse(statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (mCtx instanceof Activity && !((Activity) mCtx).isFinishing()) {
            mProgressDialog = new ProgressDialog(mCtx);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void hideProgress() {
        if (mProgressDialog == null) {
            return;
        }
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
            Log.e(TAG, "hideProgress: " + e.getMessage());
        }
        mProgressDialog = null;
    }

    private class ResponseHandler extends AsyncHttpResponseHandler {

        private final int flag;

        ResponseHandler(int flag) {
            this.flag = flag;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = "";
            try {
                if (responseBody != null) {
                    response = new String(responseBody, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "onSuccess: " + flag + " " + response);
            try {
                mListener.getResponse(response, flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + flag + " status " + statusCode + " " + error);
            notifyFailure(statusCode);
        }

        @Override
        public void onFinish() {
            hideProgress();
        }
    }
}
