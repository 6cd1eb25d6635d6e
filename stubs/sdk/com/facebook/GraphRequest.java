// Stand-in for the Facebook Android SDK (core): GraphRequest, only the "me" request. executeAsync() posts
// onCompleted on the main looper with a JSONObject holding the requested "fields" of the token's account,
// which is the JSON in the system property standin.facebook.account
// ({"id":…,"name":…,"email":…,"picture":"http://…"}); "picture" comes back as {"data":{"url":…}}.
// Without "fields" the Graph API default (id, name) is returned. No network.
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

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** The real method returns a GraphRequestAsyncTask; callers here ignore it. */
    public void executeAsync() {
        final GraphResponse response = run();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse run() {
        if (accessToken == null) {
            return new GraphResponse(this, null, "An active access token must be used to query information about the current user.");
        }
        String json = System.getProperty("standin.facebook.account");
        try {
            JSONObject account = json == null ? null : new JSONObject(json);
            if (account == null || !account.optString("id").equals(accessToken.getUserId())) {
                return new GraphResponse(this, null, "Error validating access token: the session is invalid.");
            }
            String fields = parameters.getString("fields");
            if (fields == null || fields.trim().isEmpty()) {
                fields = "id,name";
            }
            JSONObject out = new JSONObject();
            for (String field : splitFields(fields)) {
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
            return new GraphResponse(this, out, null);
        } catch (JSONException e) {
            return new GraphResponse(this, null, "standin.facebook.account is not a JSON object: " + e.getMessage());
        }
    }

    /** "id,name,picture.type(large),friends{name}" gives id, name, picture, friends. */
    private static java.util.List<String> splitFields(String fields) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        int depth = 0;
        StringBuilder cur = new StringBuilder();
        boolean inModifier = false;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(' || c == '{') {
                depth++;
            } else if (c == ')' || c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String name = cur.toString().trim();
                if (!name.isEmpty()) {
                    names.add(name);
                }
                cur.setLength(0);
                inModifier = false;
            } else if (depth == 0 && c == '.') {
                inModifier = true;
            } else if (depth == 0 && !inModifier) {
                cur.append(c);
            }
            if (depth > 0) {
                inModifier = true;
            }
        }
        return names;
    }
}
