/*
 * Callback that hands a dialog fragment's response string to its implementer.
 */
package com.rendavan.customer.interfaces;

public interface DialogfragDataParser {

    void dialogFragResPraser(String response);
}
