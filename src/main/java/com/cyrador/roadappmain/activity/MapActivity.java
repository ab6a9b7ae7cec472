/*
 * Lets the user pick one point on a map and hands it back as a result when Back is pressed,
 * starting from the latitude, longitude and address in the launching intent. A point can come from
 * a long press on the map or from SpotLocationPicker, whose result reaches LocationPickingHandler
 * as a message. Both paths check the point against a fixed bounding box, then go through addMarker
 * to move the single marker and through reverseGeo to fill the address box. mLocation is the
 * shared current point: addMarker overwrites it, onSaveInstanceState keeps it across recreation
 * and onBackPressed returns it.
 */
package com.cyrador.roadappmain.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.dialog.LocationManagerDisabledDialogFragment;
import com.cyrador.roadappmain.helper.SpotLocationPicker;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MapActivity extends ActionBarActivity{
	private GoogleMap mMap;
	/**
	 * Current chosen point, read by reverseGeo, onSaveInstanceState and onBackPressed; every
	 * placed marker overwrites it.
	 */
	private LatLng mLocation;
	private TextView mTxtLatLng;
	private CheckBox mChkUseGps;
	private SupportMapFragment mMapFragment;
	private EditText mTxtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.map_view);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.hide();

		this.mTxtAddress = (EditText) this.findViewById(R.id.txtAddress);
		mTxtAddress.setFilters(RoadUtils.newLengthFilter(50));
		this.mTxtLatLng = (TextView) this.findViewById(R.id.txtLatLng);
		this.mChkUseGps = (CheckBox) this.findViewById(R.id.chkUseGps);

		// 遷移元の表示内容
		Intent intent = this.getIntent();
		double latitude = intent.getDoubleExtra("latitude", 0);
		// A missing extra reads as 0, so an exact 0 latitude, given or absent, is replaced by this
		// fixed fallback; longitude below is handled the same way.
		if(latitude == 0) {
			latitude = 34.826921; // TODO:FIEXME
		}
		double longitude = intent.getDoubleExtra("longitude", 0);
		if(longitude == 0) {
			longitude = 135.470464; // TODO:FIEXME
		}
		this.mLocation = new LatLng(latitude, longitude);
		// 再生成された場合は、それまでに選んだ地点を使う
		if(savedInstanceState != null) {
			// This runs after the intent values are read, so on recreation the saved point wins
			// over the extras.
			this.mLocation = new LatLng(savedInstanceState.getDouble("latitude"), savedInstanceState.getDouble("longitude"));
		}
		String address = intent.getStringExtra("address");
		this.mTxtAddress.setText(address);
		this.mTxtLatLng.setText(RoadUtils.toLatLngString(mLocation.latitude, mLocation.longitude));

		Button btnMap = (Button) this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box is read at click time, so toggling it affects only the next request.
				// When location is disabled, the dialog is shown and no request starts; otherwise
				// the position arrives later in LocationPickingHandler.
				boolean useGps = MapActivity.this.mChkUseGps.isChecked();
				SpotLocationPicker slp = new SpotLocationPicker(MapActivity.this,
						new LocationPickingHandler(MapActivity.this),
						useGps);
				if(!slp.isEnableGps()){
					MapActivity.this.showDialogFragment(new LocationManagerDisabledDialogFragment());
				}else{
					slp.startGettinLocation();
				}
			}
		});

		Button btnAddress = (Button) this.findViewById(R.id.btnAddress);
		btnAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Looks up an address for the current mLocation, not for any text typed into the
				// box, and overwrites that text.
				reverseGeo(MapActivity.this);
			}
		});

		//------------------------------
		// 地図
		//------------------------------
		// カメラ位置設定
		GoogleMapOptions option = new GoogleMapOptions();
		// Zoom 16, tilt 0 and bearing 0, centred on the starting point chosen above.
		option.camera(new CameraPosition(this.mLocation, 16, 0, 0));
		this.mMapFragment = SupportMapFragment.newInstance(option);

		// 地図フラグメント追加
		FragmentManager fm = this.getSupportFragmentManager();
		// The map object is not read here; mMap stays null until onResume, so addMarker and the
		// location handler depend on onResume having run. A map restored with a recreated activity
		// is replaced.
		fm.beginTransaction().replace(R.id.mapContainer, this.mMapFragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putDouble("latitude", mLocation.latitude);
		outState.putDouble("longitude", mLocation.longitude);
	}

	protected void showDialogFragment(DialogFragment dialogFragment) {
		// The dialog's class name serves as its fragment tag.
		dialogFragment.show(this.getSupportFragmentManager(), dialogFragment.getClass().getName());
	}

	/**
	 * Handles the picker's result message on the thread whose looper created it, here the UI
	 * thread inside onClick. The weak reference lets a closed activity be collected, and a message
	 * arriving after that is dropped.
	 */
	static class LocationPickingHandler extends Handler {
		private final WeakReference<MapActivity> mActivity;

		LocationPickingHandler(MapActivity activity) {
			mActivity = new WeakReference<MapActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapActivity activity = this.mActivity.get();
			if (activity != null) {
				Bundle data = msg.getData();
				// Absent keys read as false and 0.0, so a message without data takes the failure
				// branch below.
				boolean result = data.getBoolean("LOCATION_RESULT");
				double latitude = data.getDouble("LATITUDE");
				double longitude = data.getDouble("LONGITUDE");

				if(!result) {
					Toast.makeText(activity, "位置情報を取得できませんでした。", Toast.LENGTH_LONG).show();

					return;
				}

				// Uses the same box as a long press: 34.85, 135.50 passes, while 34.95, 135.50
				// fails on the latitude upper limit 34.915355.
				if(!isValidPoint(latitude, longitude)) {
					Toast.makeText(activity, activity.getString(R.string.invalid_point), Toast.LENGTH_LONG).show();
					return;
				}

				TextView txtLatLng = (TextView) activity.findViewById(R.id.txtLatLng);
				txtLatLng.setText(RoadUtils.toLatLngString(latitude, longitude));

				activity.mLocation = new LatLng(latitude, longitude);
				// addMarker clears the map, draws the only marker and stores the point again.
				// reverseGeo reads mLocation, so it must run after the point is stored.
				activity.addMarker(activity.mLocation);

				activity.mMap.animateCamera(CameraUpdateFactory.newLatLng(activity.mLocation));

				// 住所表示
				MapActivity.reverseGeo(activity);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the listener is registered again and the marker is redrawn each
		// time the activity returns to the front.
		this.mMap = this.mMapFragment.getMap();

		this.mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latlng) {

				Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern waits 100 ms and then vibrates 200 ms; repeat index -1 plays it
				// once. It fires on every long press, valid or not.
				long[] pattern = {100, 200};
				vib.vibrate(pattern, -1);

				if(isValidPoint(latlng.latitude, latlng.longitude)) {
					addMarker(latlng);
					reverseGeo(MapActivity.this);
				}else {
					Toast.makeText(MapActivity.this, getString(R.string.invalid_point), Toast.LENGTH_LONG).show();
				}
			}
		});

		addMarker(mLocation);
	}

	private void addMarker(LatLng latlng) {
		// Clearing removes every earlier marker, so the map shows at most the one just added.
		this.mMap.clear();
		MarkerOptions options = new MarkerOptions();
		options.position(latlng);
		options.snippet(latlng.toString());
		this.mMap.addMarker(options);
		// Storing the point here is what makes a long-pressed point the one that reverseGeo looks
		// up and onBackPressed returns.
		this.mLocation = latlng;

		this.mTxtLatLng.setText(RoadUtils.toLatLngString(latlng.latitude, latlng.longitude));
	}

	/**
	 * Inclusive check on both axes, so a point lying exactly on an edge passes.
	 */
	private static boolean isValidPoint(double latitude, double longitude) {
		return (34.804994 <= latitude) && (latitude <= 34.915355) &&
				(135.435162 <= longitude) && (longitude <= 135.529060);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();

		// Sends whatever the box holds, typed or geocoded, together with the last marked point.
		// setResult must come before super.onBackPressed, which finishes the activity.
		data.putExtra("address", mTxtAddress.getText().toString());
		data.putExtra("latitude", mLocation.latitude);
		data.putExtra("longitude", mLocation.longitude);
		this.setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	private static void reverseGeo(MapActivity activity) {
		try {
			Geocoder gcd = new Geocoder(activity, Locale.JAPAN);
			List<Address> addrs = gcd.getFromLocation(RoadUtils.toDouble6length(activity.mLocation.latitude),
					RoadUtils.toDouble6length(activity.mLocation.longitude), 3);

			String addr = "不明";
			// Takes the last address line of each match in turn and keeps the first line
			// containing neither 〒 nor 日本; a match with no lines (index -1) is skipped. If no line
			// qualifies, the box shows 不明.
			for (Address a: addrs) {
				int index = a.getMaxAddressLineIndex();
				if(index == -1) {
					continue;
				}
				String address = a.getAddressLine(index);
				if(address.contains("〒") || address.contains("日本")) {
					continue;
				}
				addr = address;
				break;
			}
			activity.mTxtAddress.setText(addr);
		} catch (IOException e) {
			String message = e.getMessage();
			// Only a failure whose message contains the service-unavailable text gets a toast; any
			// other IOException just sets the box to 不明.
			if(message != null && message.contains("Service not Available")) {
				Toast.makeText(activity, activity.getString(R.string.invalid_android_location_service), Toast.LENGTH_LONG).show();
			}
			activity.mTxtAddress.setText("不明");
		}
	}

}
