// Stand-in for Twitter Kit (twitter-core): TwitterException, the error the stand-in authorization reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
