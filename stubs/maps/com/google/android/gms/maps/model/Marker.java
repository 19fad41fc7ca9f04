// Stand-in (stubs/) for the Google Play services marker on the map: shows the options it was added with.
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}
}
