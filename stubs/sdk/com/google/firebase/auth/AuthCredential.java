// Stand-in for Firebase Auth: AuthCredential, here only the Twitter token/secret pair made by TwitterAuthProvider.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String token;
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return provider;
    }
}
