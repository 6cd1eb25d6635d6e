// Stand-in for the Facebook Android SDK (core): AccessToken. Holds the token of the signed-in stand-in
// account (the one named by the system property standin.facebook.account) and the "current" token
// that LoginManager sets on login and clears on logOut. No network, no storage.
package com.facebook;

import java.util.Collection;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;

    /** Shortened form of the real constructor (no declined/expired permissions, source or dates); only the user id is kept. */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
