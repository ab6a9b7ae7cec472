/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {

	CameraPosition mCamera;

	public GoogleMapOptions camera(CameraPosition camera) {
		mCamera = camera;
		return this;
	}
}
