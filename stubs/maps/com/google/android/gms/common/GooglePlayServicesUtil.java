// Stand-in (stubs/) for the Google Play services class of the same name: the stand-in device always has the services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
