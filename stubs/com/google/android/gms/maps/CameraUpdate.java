/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the camera, made by CameraUpdateFactory.
 */
public final class CameraUpdate {

	final LatLng mTarget;

	CameraUpdate(LatLng target) {
		mTarget = target;
	}
}
