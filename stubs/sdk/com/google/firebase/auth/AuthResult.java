// Stand-in for Firebase Auth: AuthResult, the result of a successful stand-in sign-in.
package com.google.firebase.auth;

/** The real one also gives the user; callers here read FirebaseAuth.getCurrentUser() instead. */
public interface AuthResult {
}
