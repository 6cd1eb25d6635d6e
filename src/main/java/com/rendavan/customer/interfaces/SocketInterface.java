/*
 * Callback that receives each raw response string from the socket connection.
 */
package com.rendavan.customer.interfaces;

public interface SocketInterface {

    void socketresponse(String response);
}
