// Stand-in for Twitter Kit (twitter-core): TwitterAuthToken, the OAuth token and secret of a stand-in session.
// The stand-in issues "standin-twitter-token-<id>" / "standin-twitter-secret-<id>" for account <id>.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
