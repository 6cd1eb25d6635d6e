// Stand-in for the Facebook Android SDK (core): GraphRequest, only the "me" request. executeAsync() posts
// onCompleted on the main looper with a JSONObject holding the requested "fields" of the token's account,
// which is the JSON in the system property standin.facebook.account
// ({"id":…,"name":…,"email":…,"picture":"http://…"}); "picture" comes back as {"data":{"url":…}}. No network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The real method returns a GraphRequestAsyncTask; callers here ignore it. */
    public void executeAsync() {
        final JSONObject object = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }

    /** The requested fields of the token's account; null when the setting names no account, another one or no JSON. */
    private JSONObject me() {
        String json = System.getProperty("standin.facebook.account");
        try {
            JSONObject account = json == null ? null : new JSONObject(json);
            if (account == null || !account.optString("id").equals(accessToken.getUserId())) {
                return null;
            }
            JSONObject out = new JSONObject();
            for (String field : parameters.getString("fields").split(",")) {
                field = field.trim();
                if (!account.has(field)) {
                    continue;
                }
                if (field.equals("picture")) {
                    out.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", account.getString("picture"))));
                } else {
                    out.put(field, account.get(field));
                }
            }
            return out;
        } catch (JSONException e) {
            return null;
        }
    }
}
