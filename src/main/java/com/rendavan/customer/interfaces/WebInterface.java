/*
 * Callbacks for a request's body with its flag, or for its failure status code.
 */
package com.rendavan.customer.interfaces;

import org.json.JSONException;

public interface WebInterface {

    void getResponse(String response, int requestFlag) throws JSONException;

    void failureResponse(int statusCode) throws JSONException;
}
