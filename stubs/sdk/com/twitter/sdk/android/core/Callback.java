// Stand-in for Twitter Kit (twitter-core): Callback, the result listener of the stand-in authorization.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
