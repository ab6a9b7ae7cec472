/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the map as a plain area. A long press on it turns the touched point into a LatLng around
 * the camera's target (Web Mercator, a 256-pixel world at zoom 0) and hands it to the map's
 * OnMapLongClickListener.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.mMap = new GoogleMap(options.mCamera);
		return fragment;
	}

	/**
	 * Returns the map at once, unlike the real fragment, whose getMap gives null until its view is
	 * ready.
	 */
	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(200, 230, 201));
		final GestureDetector detector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (mMap.mLongClickListener != null) {
							mMap.mLongClickListener.onMapLongClick(
									toLatLng(e.getX() - view.getWidth() / 2f, e.getY() - view.getHeight() / 2f));
						}
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		return view;
	}

	/**
	 * The point dx, dy pixels away from the camera's target.
	 */
	private LatLng toLatLng(float dx, float dy) {
		// Tilt and bearing are ignored here, unlike the real map's projection.
		double world = 256 * Math.pow(2, mMap.mCamera.zoom);
		LatLng target = mMap.mCamera.target;
		double sin = Math.sin(Math.toRadians(target.latitude));
		double x = (target.longitude + 180) / 360 * world + dx;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + dy;
		double longitude = x / world * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
		return new LatLng(latitude, longitude);
	}
}
