// Stand-in for Firebase Auth: AuthCredential, here only the Twitter token/secret pair made by TwitterAuthProvider.
package com.google.firebase.auth;

public class AuthCredential {
    final String token;
    final String secret;

    AuthCredential(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
