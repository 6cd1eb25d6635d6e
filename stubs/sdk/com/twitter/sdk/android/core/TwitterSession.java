// Stand-in for Twitter Kit (twitter-core): TwitterSession, the signed-in stand-in account's session.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    /** The real constructor also takes the user's id and name, which no caller reads. */
    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
