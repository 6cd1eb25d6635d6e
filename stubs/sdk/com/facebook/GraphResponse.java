// Stand-in for the Facebook Android SDK (core): GraphResponse, the answer of the stand-in Graph "me" request
// (the JSON object, or an error message when the token's account is not the one named by the setting).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject object;
    private final String error;

    GraphResponse(GraphRequest request, JSONObject object, String error) {
        this.request = request;
        this.object = object;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    /** The real SDK returns a FacebookRequestError; the stand-in gives its message, or null on success. */
    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : "graphObject: " + object) + "}";
    }
}
