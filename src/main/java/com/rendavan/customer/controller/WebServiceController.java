package com.rendavan.customer.controller;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rendavan.customer.interfaces.WebInterface;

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

    private WebInterface mListener;

    public WebServiceController(Context ctx, WebInterface listener) {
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
        Log.e("url", url + " " + params);
        newClient().post(url(url), params, new ResponseHandler(flag));
    }

    public void getRequest(String url, int flag) {
        Log.e("url", url);
        newClient().get(url(url), new ResponseHandler(flag));
    }

    private AsyncHttpClient newClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        return client;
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
            try {
                mListener.failureResponse(statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
