// Stand-in for Twitter Kit (twitter-core): identity.TwitterAuthClient. Twitter's login screen is not rebuilt:
// authorize() signs in the account named by the system property standin.twitter.account, a JSON object
// {"id":"…","name":"…","email":"…","picture":"http://…","phone":"…"}, and posts on the main looper
// success(Result<TwitterSession>) whose token/secret are "standin-twitter-token-<id>" /
// "standin-twitter-secret-<id>" (Firebase's stand-in accepts them), or failure(TwitterException) when no
// account is named or the setting is not JSON. No Twitter.initialize is needed. No network.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAuthClient {
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String json = System.getProperty("standin.twitter.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null || json.trim().isEmpty()) {
                    callback.failure(new TwitterException("Authorize failed: no Twitter account is signed in on this"
                            + " device (stand-in: set system property standin.twitter.account)"));
                    return;
                }
                String id;
                try {
                    id = new JSONObject(json).getString("id");
                } catch (JSONException e) {
                    callback.failure(new TwitterException("Authorize failed: standin.twitter.account is not a valid"
                            + " account JSON (" + e.getMessage() + ")"));
                    return;
                }
                callback.success(new Result<TwitterSession>(new TwitterSession(new TwitterAuthToken(
                        "standin-twitter-token-" + id, "standin-twitter-secret-" + id))));
            }
        });
    }

    /** The stand-in's result does not come back through the activity, so there is nothing to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
