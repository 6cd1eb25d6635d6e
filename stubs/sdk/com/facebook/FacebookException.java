// Stand-in for the Facebook Android SDK (core): FacebookException, the error the login stand-in reports
// (e.g. when no account is named). As in the SDK, toString() gives the message alone.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
