// Stand-in for the Facebook Android SDK (core): FacebookAuthorizationException, an authorization failure.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
