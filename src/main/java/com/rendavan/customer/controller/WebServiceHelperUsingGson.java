/*
 * Sends HTTP POST and GET requests with the loopj async client, turns each JSON reply into a model
 * with Gson, and hands the result back through callbacks on one listener object. That listener
 * plays four roles: progress bar, error dialog, parsed-model receiver and raw-response receiver.
 * Each request shows the progress bar first and hides it in whichever branch finishes. The integer
 * flag given to a request comes back unchanged in every callback, so one listener can tell several
 * calls apart.
 */
package com.rendavan.customer.controller;

import android.content.Context;
import android.util.Log;

import com.rendavan.customer.R;
import com.rendavan.customer.interfaces.IAppModel;
import com.rendavan.customer.interfaces.IDialogUtilityInterface;
import com.rendavan.customer.interfaces.IJsonParser;
import com.rendavan.customer.interfaces.IProgressBarUtilityInterface;
import com.rendavan.customer.interfaces.WebInterface;
import com.rendavan.customer.network.NetworkStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class WebServiceHelperUsingGson {

    private String TAG = "Hello";
    /**
     * Fallback context, used throughout the GET path and for the offline message in the POST path
     * when the caller passes a null context.
     */
    private Context mCtx;
    private IDialogUtilityInterface mDialogUtilityInterface;
    private IProgressBarUtilityInterface mProgressBarUtilityInterface;
    private IJsonParser mJsonParser;
    private WebInterface mWebInterface;
    boolean progressFlag = false;

    /**
     * allows the user to pass the value for call back
     *
     * @param ctx                        current activity context
     * @param responseDialogDataListener listener
     */
    public WebServiceHelperUsingGson(Context ctx, Object responseDialogDataListener) {
        mCtx = ctx;
        // The same listener is cast to each of the four callback interfaces, so it must implement
        // all of them or construction fails with ClassCastException.
        mDialogUtilityInterface = (IDialogUtilityInterface) responseDialogDataListener;
        mProgressBarUtilityInterface = (IProgressBarUtilityInterface) responseDialogDataListener;
        mJsonParser = (IJsonParser) responseDialogDataListener;
        mWebInterface = (WebInterface) responseDialogDataListener;
    }

    /**
     * check the network connectivity and send the request for parsing and API
     *
     * @param context  current state activity context
     * @param url      service API for parsing
     * @param params   params to pass it to the service as request params
     * @param flag     unique identifier for service call
     * @param classObj calling response class object or parsing model for Gson
     */
    public void postPareseJsonResponse(final Context context, String url, RequestParams params, final int flag,
                                       final Class classObj) {

        // A null context and a missing connection both lead to the else branch, where no request
        // is sent and a network-error dialog is shown.
        if (context != null && NetworkStatus.isNetwrokAvailable(context)) {
            mProgressBarUtilityInterface.showProgress();
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout of 60000 ms, i.e. one minute, for this client.
            client.setTimeout(60000);
            Log.e("url", url + params.toString());

            // The path is passed through WebServiceController.url before posting, and the handler
            // below runs when the call completes.
            client.post(WebServiceController.url(url), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // called when response HTTP status is "200 OK"
                    mProgressBarUtilityInterface.hideProgress();
                    try {
                        // The body arrives as raw bytes and is decoded as UTF-8 before Gson reads
                        // it. The catch below exists because the String constructor declares
                        // UnsupportedEncodingException.
                        String jsonResp = new String(responseBody, "UTF-8");
                        Log.e(TAG, "onSuccess:postPareseJsonResponse "+jsonResp);
                        Gson gson = new GsonBuilder()
                                .create();
                        try {
                            // Gson builds an instance of classObj from the text, and the cast
                            // requires classObj to implement IAppModel. A reply that is not valid
                            // JSON for that type goes to the catch and shows the server-error
                            // dialog with the same flag.
                            IAppModel iAppModel = (IAppModel) gson.fromJson(jsonResp, classObj);
                            Log.e(TAG, "onSuccess: postPareseJsonResponse" + mJsonParser);
                            mJsonParser.getParsedResponse(iAppModel, flag);
                        }catch (IllegalStateException | JsonSyntaxException exception) {
                            Log.e(TAG, "onSuccess: exception"+exception );
                            Log.e(TAG, "onSuccess: exception msg"+exception.getMessage() );
                            mDialogUtilityInterface.showDialog(context.getString(R.string.server_error), flag);
                        }

                        Log.i(TAG, "onSuccess: " + jsonResp);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    Log.i(TAG, "onFailure: ");
                    mProgressBarUtilityInterface.hideProgress();
                    // A failed request gets both a server-error dialog and a getResponse call with
                    // the literal text error_response, so a WebInterface listener must accept that
                    // value as well as JSON.
                    mDialogUtilityInterface.showDialog(context.getString(R.string.server_error), flag);
                    try {
                        mWebInterface.getResponse("error_response", flag);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            mProgressBarUtilityInterface.hideProgress();
            // With a null context, the message string is read through the constructor's context
            // instead.
            Context messageContext = context != null ? context : mCtx;
            mDialogUtilityInterface.showDialog(messageContext.getString(R.string.netwrokr_error), flag);
        }
    }

    /**
     * checks the network connectivity and send the request for parsing on get request
     *
     * @param url      for parsing
     * @param flag     unique identifier
     * @param classObj calling response class obj
     */
    public void getJsonResponse(String url, final int flag, final Class classObj) {

        // The GET path uses only the constructor's context, both for the network check and for the
        // request itself.
        if (NetworkStatus.isNetwrokAvailable(mCtx)) {
            mProgressBarUtilityInterface.showProgress();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            // TextHttpResponseHandler hands the body over already decoded as a String, so no byte
            // conversion is needed here.
            client.get(mCtx, WebServiceController.url(url), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    //called when response HTTP status is "200 OK"
                    mProgressBarUtilityInterface.hideProgress();
                    Log.e(TAG, "onSuccess: Get Resp" + responseString);
                    Gson gson = new GsonBuilder()
                            .create();
                    // Gson returns null for empty text, and the check below then skips the
                    // callback, so an empty reply only hides the progress bar.
                    IAppModel iAppModel = (IAppModel) gson.fromJson(responseString, classObj);
                    if (mJsonParser != null && iAppModel != null)
                        mJsonParser.getParsedResponse(iAppModel, flag);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mProgressBarUtilityInterface.hideProgress();
                    // Unlike the POST path, a GET failure shows the dialog only and does not call
                    // getResponse.
                    mDialogUtilityInterface.showDialog(mCtx.getString(R.string.server_error), flag);
                }
            });
        } else {
            mProgressBarUtilityInterface.hideProgress();
            mDialogUtilityInterface.showDialog(mCtx.getString(R.string.netwrokr_error), flag);
        }
    }
}
