/*
 * Callback asking the implementer to show a message tied to an API call identifier.
 */
package com.rendavan.customer.interfaces;

public interface IDialogUtilityInterface {

    void showDialog(String msg, int whichApiCall);
}
