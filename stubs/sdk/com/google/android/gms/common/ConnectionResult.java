// Stand-in for Google Play services (base): ConnectionResult, status codes of a connection attempt.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
