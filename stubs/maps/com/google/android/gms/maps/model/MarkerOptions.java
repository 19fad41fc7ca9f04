// Stand-in (stubs/) for the Google Play services marker options: keeps what the app sets.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
