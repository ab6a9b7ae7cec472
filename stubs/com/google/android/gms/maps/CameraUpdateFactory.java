/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Moves the camera's target to the point and keeps its zoom.
	 */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}
