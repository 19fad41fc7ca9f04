// Stand-in (stubs/) for the Google Play services circle options: keeps the radius; the stand-in
// map draws nothing, so centre and colours are not kept.
package com.google.android.gms.maps.model;

public class CircleOptions {
	private double radius;

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}

	public double getRadius() {
		return radius;
	}
}
