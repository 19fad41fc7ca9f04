// Stand-in (stubs/) for the Google Play services factory of camera moves: only the one the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
