// Stand-in (stubs/) for the Google Play services class of the same name: only the member that the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
