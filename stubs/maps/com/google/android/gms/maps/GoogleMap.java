// Stand-in (stubs/) for the Google Play services map: draws nothing and moves no camera; keeps the
// markers, circles and listeners it is given, and lets a caller click a marker or the my-location
// button as a person would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private OnMarkerClickListener markerClickListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Circle> getCircles() {
		return circles;
	}

	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public boolean clickMyLocationButton() {
		return myLocationButtonClickListener != null
				&& myLocationButtonClickListener.onMyLocationButtonClick();
	}
}
