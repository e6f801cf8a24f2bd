/* Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for. */
package com.google.android.gms.common.api;

public class Api {
}
