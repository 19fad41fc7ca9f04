// Stand-in (stubs/) for the Google Play services camera move: holds the position it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	public final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
