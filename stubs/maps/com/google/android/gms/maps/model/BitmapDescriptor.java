// Stand-in (stubs/) for the Google Play services marker icon: names the drawable resource it shows.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
