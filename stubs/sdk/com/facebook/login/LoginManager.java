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

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String json = System.getProperty("standin.facebook.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null || json.trim().isEmpty()) {
                    target.onError(new FacebookException("Facebook login failed: no account is signed in on this device"
                            + " (stand-in: set system property standin.facebook.account)"));
                    return;
                }
                AccessToken token;
                try {
                    String id = new JSONObject(json).getString("id");
                    token = new AccessToken("standin-facebook-token-" + id, "standin-facebook-app", id, permissions);
                } catch (JSONException e) {
                    target.onError(new FacebookException("Facebook login failed: standin.facebook.account is not a valid"
                            + " account JSON (" + e.getMessage() + ")"));
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
