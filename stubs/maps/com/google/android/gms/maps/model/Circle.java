// Stand-in (stubs/) for the Google Play services circle on the map: remove() takes it off the map that drew it.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {
	private final CircleOptions options;
	private final List<Circle> map;

	public Circle(CircleOptions options, List<Circle> map) {
		this.options = options;
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}

	public double getRadius() {
		return options.getRadius();
	}
}
