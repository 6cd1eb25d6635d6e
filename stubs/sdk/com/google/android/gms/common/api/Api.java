// Stand-in for Google Play services (base): Api, the token of an API added to a GoogleApiClient
// (here only LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
