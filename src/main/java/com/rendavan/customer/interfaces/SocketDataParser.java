/*
 * Callback that receives a raw response string for the implementer to parse.
 */
package com.rendavan.customer.interfaces;

public interface SocketDataParser {

    void parseResponse(String response);
}
