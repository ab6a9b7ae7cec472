/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the markers; nothing is drawn.
 */
public final class GoogleMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	CameraPosition mCamera;
	OnMapLongClickListener mLongClickListener;
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();

	GoogleMap(CameraPosition camera) {
		mCamera = camera;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
	}

	public void clear() {
		mMarkers.clear();
	}

	/**
	 * Moves the camera at once, unlike the real map, which animates the move over time.
	 */
	public void animateCamera(CameraUpdate update) {
		mCamera = new CameraPosition(update.mTarget, mCamera.zoom, mCamera.tilt, mCamera.bearing);
	}
}
