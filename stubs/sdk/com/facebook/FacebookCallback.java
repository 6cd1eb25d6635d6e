// Stand-in for the Facebook Android SDK (core): FacebookCallback, the result listener of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
