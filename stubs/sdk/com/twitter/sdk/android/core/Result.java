// Stand-in for Twitter Kit (twitter-core): Result, the value handed to Callback.success.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;
    /** A retrofit2.Response in the real SDK; the stand-in makes no HTTP call and leaves it null. */
    public final Object response;

    public Result(T data, Object response) {
        this.data = data;
        this.response = response;
    }
}
