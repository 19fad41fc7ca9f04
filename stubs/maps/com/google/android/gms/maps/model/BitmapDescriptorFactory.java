// Stand-in (stubs/) for the Google Play services icon factory: only the one the app calls.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
