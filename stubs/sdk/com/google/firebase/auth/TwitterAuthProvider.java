// Stand-in for Firebase Auth: TwitterAuthProvider, wraps a Twitter token and secret into an AuthCredential.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static final String PROVIDER_ID = "twitter.com";

    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        if (token == null || secret == null) {
            throw new NullPointerException("token and secret must not be null");
        }
        return new AuthCredential(PROVIDER_ID, token, secret);
    }
}
