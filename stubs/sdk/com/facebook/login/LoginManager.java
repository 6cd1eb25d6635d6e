// Stand-in for the Facebook Android SDK (login): LoginManager. Facebook's login screen is not rebuilt: the
// stand-in signs in the account named by the system property standin.facebook.account, a JSON object
// {"id":"…","name":"…","email":"…","picture":"http://…"}. logInWithReadPermissions posts, on the main looper
// (as a real activity result would arrive), onSuccess(LoginResult) with a new current AccessToken for that
// account to the callback last registered, or onError(FacebookException) when no account is named or the
// setting is not JSON. logOut clears the current token. No network.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        this.callback = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final Set<String> granted = permissions == null ? Collections.<String>emptySet() : new HashSet<String>(permissions);
        final String json = System.getProperty("standin.facebook.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookException error = null;
                AccessToken token = null;
                if (json == null || json.trim().isEmpty()) {
                    error = new FacebookException("Facebook login failed: no account is signed in on this device"
                            + " (stand-in: set system property standin.facebook.account)");
                } else {
                    try {
                        JSONObject account = new JSONObject(json);
                        String id = account.getString("id");
                        token = new AccessToken("standin-facebook-token-" + id, "standin-facebook-app", id, granted);
                    } catch (JSONException e) {
                        error = new FacebookException("Facebook login failed: standin.facebook.account is not a valid"
                                + " account JSON (" + e.getMessage() + ")");
                    }
                }
                if (token != null) {
                    AccessToken.setCurrentAccessToken(token);
                }
                if (target == null) {
                    return;
                }
                if (error != null) {
                    target.onError(error);
                } else {
                    target.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
