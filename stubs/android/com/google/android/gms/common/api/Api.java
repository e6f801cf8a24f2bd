package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for. */
public class Api {
}
