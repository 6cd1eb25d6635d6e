// Stand-in for Firebase Auth: FirebaseAuth. No Firebase backend: signInWithCredential accepts a Twitter
// credential whose token/secret are the ones the Twitter Kit stand-in issues for the account named by the
// system property standin.twitter.account ({"id","name","email","picture","phone"}); the returned Task then
// completes successfully (asynchronously, listeners on the main thread) with that account as current user,
// and fails with an exception for any other token. signOut clears the current user. No network.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentUser = userFor(credential);
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                source.setResult(new AuthResult() {
                });
            }
        });
        return source.getTask();
    }

    private static FirebaseUser userFor(AuthCredential credential) throws Exception {
        String json = System.getProperty("standin.twitter.account");
        JSONObject account = null;
        if (json != null) {
            try {
                account = new JSONObject(json);
            } catch (JSONException e) {
                account = null;
            }
        }
        String id = account == null ? null : account.optString("id", null);
        if (id == null || !("standin-twitter-token-" + id).equals(credential.token)
                || !("standin-twitter-secret-" + id).equals(credential.secret)) {
            throw new Exception("The supplied auth credential is malformed or has expired.");
        }
        String picture = account.optString("picture", null);
        return new FirebaseUser(id, account.optString("name", null), account.optString("email", null),
                account.optString("phone", null), picture == null ? null : Uri.parse(picture));
    }
}
