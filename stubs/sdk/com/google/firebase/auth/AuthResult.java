// Stand-in for Firebase Auth: AuthResult, the result of a successful stand-in sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
