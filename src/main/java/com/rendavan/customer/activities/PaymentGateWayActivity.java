/*
 * Adds money to the wallet through a web checkout page and returns the outcome to the calling
 * activity. onCreate reads the "amt" and "id" extras, configures the WebView and posts both values
 * as a form to the checkout page, and the WebViewClient keeps every navigation inside the WebView.
 * When a page whose URL starts with the success or failure address finishes loading, the client
 * sets resultPageLoaded and injects script that passes the page body to processHTML through the
 * "HTMLOUT" bridge. processHTML parses that body as JSON, sets the activity result and finishes.
 */
package com.rendavan.customer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGateWayActivity extends AppCompatActivity {

    public static final String mSuccessUrl = "https://203.0.113.10/rendavan/payment/success";
    private static String TAG = "Hello";
    @BindView(R.id.webview)
    WebView webView;
    private String id;
    private String amt;
    /**
     * Gate for processHTML. It is true only after a result page finishes loading, and it is
     * cleared when any page starts and after one result is handled, so each result page is parsed
     * at most once.
     */
    private volatile boolean resultPageLoaded;

    /**
     * Method Trggred When Activity is Created
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gate_way);
        ButterKnife.bind(this);
        // getIntentData must come first, because setWebViewProperties builds the post body from id
        // and amt, which are null until then.
        getIntentData();
        setWebViewProperties();
        addListener();
    }

    /**
     * Method used to get Intent Data After the Intent Data is Coming from Previous Data
     */
    private void getIntentData() {
        if (getIntent() != null) {
            amt = getIntent().getExtras().getString("amt");
            id = getIntent().getExtras().getString("id");
        }
    }

    /**
     * Method Used to set the WebViewClient that watches page loads
     */
    private void addListener() {
        if (webView != null) {
            webView.setWebViewClient(new PaymentGateWayWebViewClient());
        }
    }

    /**
     * Method used To Set webview Properties
     */
    private void setWebViewProperties() {
        // Form body for the checkout post; for example, id 42 and amount 500 give
        // customer_id=42&amount=500.
        final String postData = "customer_id=" + id + "&amount=" + amt;
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must be enabled for the script injected in onPageFinished to run, and the
        // bridge name HTMLOUT must match the window.HTMLOUT call in that script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.postUrl(WebServiceController.url("https://203.0.113.10/rendavan/payment/wallet_checkout"), postData.getBytes());

    }

    /**
     * Method used to return Back to Previous Screen
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Whenever a user request to add amount into Wallet this web view is calling
     * Success Or Failure method of API will Called From Here
     */
    class MyJavaScriptInterface {

        @JavascriptInterface
        public void processHTML(final String html) {
            // The page's script calls this on the WebView's own thread: toasts and finish belong on the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Ignores calls that do not follow a result page load, such as a second
                        // call for the same page.
                        if (!resultPageLoaded) {
                            return;
                        }
                        resultPageLoaded = false;
                        Log.e(TAG, "processHTML: " + html);
                        JSONObject rootjo = new JSONObject(html);
                        Log.e(TAG, "processHTML: " + rootjo);

                        // Both outcomes finish with RESULT_OK, so the caller tells them apart by
                        // the "result" extra: SUCCESS, with WALLET_AMT holding the server's
                        // "response" value, or FAILURE.
                        if (rootjo.getString("status").equals("true")) {
                            Toast.makeText(getApplicationContext(), rootjo.getString("message"), Toast.LENGTH_SHORT).show();

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", "SUCCESS");
                            returnIntent.putExtra("WALLET_AMT", rootjo.getString("response"));
                            CommonUtils.displayToastMsg(PaymentGateWayActivity.this, rootjo.getString("message"));
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else if (rootjo.getString("status").equals("false")) {
                            Toast.makeText(getApplicationContext(), rootjo.getString("message"), Toast.LENGTH_SHORT).show();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", "FAILURE");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Class Used to Monitor Urls Which are Loading In to Webview
     */
    class PaymentGateWayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every requested URL in this same WebView keeps the gateway's redirects where
            // onPageFinished can see the result URLs.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the gate at the start of each load, so a bridge call meant for an earlier
            // page is ignored.
            resultPageLoaded = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished: " + url);
            // URLs are compared by prefix after passing through WebServiceController.url, the same
            // way the checkout URL was built, so query strings on the result page still match.
            if (url.startsWith(WebServiceController.url(mSuccessUrl))) {
                Log.e("URL", url);
                resultPageLoaded = true;
                webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('body')[0].innerHTML);");
            }

            if (url.startsWith(WebServiceController.url("https://203.0.113.10/rendavan/payment/failure"))) {
                resultPageLoaded = true;
                webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('body')[0].innerHTML);");
            }
        }
    }
}
