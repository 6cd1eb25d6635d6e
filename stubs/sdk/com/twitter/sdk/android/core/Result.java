// Stand-in for Twitter Kit (twitter-core): Result, the value handed to Callback.success.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    /** The real SDK also carries the retrofit2.Response; the stand-in makes no HTTP call. */
    public Result(T data) {
        this.data = data;
    }
}
