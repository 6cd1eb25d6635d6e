// Stand-in for Firebase Auth: TwitterAuthProvider, wraps a Twitter token and secret into an AuthCredential.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential(token, secret);
    }
}
