// Stand-in (stubs/) for the Google Play services maps fragment: a blank view and one GoogleMap stand-in that keeps what is put on it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		return map;
	}
}
