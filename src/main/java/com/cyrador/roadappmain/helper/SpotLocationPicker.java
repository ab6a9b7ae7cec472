/*
 * Gets one location fix in the background and posts it to a Handler. startGettinLocation runs
 * LocationTask, which registers this object for GPS or network updates and shows a cancelable
 * spinner. onLocationChanged stores the fix and opens the shared ConditionVariable, which the
 * background step waits on for up to TIMEOUT. The task then unregisters and sends a Message whose
 * Bundle holds LOCATION_RESULT, LATITUDE and LONGITUDE.
 */
package com.cyrador.roadappmain.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;

/**
 * 非同期で現在地を取得する
 * Listens for one location fix and reports it to the handler as a Bundle with LOCATION_RESULT,
 * LATITUDE and LONGITUDE.
 */
public class SpotLocationPicker implements LocationListener{

	/**
	 * 位置情報取得タイムアウト時間
	 */
	private static final long TIMEOUT = 10000L;	// 10秒

	private LocationManager mLocationManager;
	private Context mContext;
	private Handler mHandler;
	private boolean mUseGps;
	private ConditionVariable mCondition = new ConditionVariable();

	private Location mLocation = null;

	public SpotLocationPicker(Context context, Handler handler, boolean useGps) {
		mContext = context;
		mHandler = handler;
		mLocationManager = 
				(LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mUseGps = useGps;
	}

	/**
	 * Checks the GPS provider only, whatever mUseGps is.
	 */
	public boolean isEnableGps() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void startGettinLocation() {
		new LocationTask().execute();
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		mCondition.open();		// Conditionオブジェクトを開通
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	class LocationTask extends AsyncTask<Void, Void, Boolean>
	implements DialogInterface.OnCancelListener{

		// ダイアログボックス
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			// Closing first resets the condition, so an open left from an earlier run can't end
			// the wait before a new fix arrives.
			mCondition.close();	// Conditionオブジェクトを閉塞
			// GPSから現在地を取得する場合
			// GPS_PROVIDERは精度が高いが屋外じゃないと取れない事がある。
			if (mUseGps) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, SpotLocationPicker.this
						);
			} else {
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, SpotLocationPicker.this
						);
			}
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("位置情報取得中・・・");
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(this);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// block returns true when a fix or a dialog cancel opens the condition, and false
			// after 10000 ms with neither.
			return mCondition.block(TIMEOUT);	 // ロケーションが取れるか、タイムアウトするまで待つ
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mLocationManager.removeUpdates(SpotLocationPicker.this);

			// 取得結果をhandlerへ投げる
			Bundle bundle = new Bundle();
			if (result) {
				bundle.putBoolean("LOCATION_RESULT", result);
				bundle.putDouble("LATITUDE", mLocation.getLatitude());
				bundle.putDouble("LONGITUDE", mLocation.getLongitude());
			} else {
				// TIMEOUT
				bundle.putBoolean("LOCATION_RESULT", result);
				// On timeout both coordinates are 0, so receivers must check LOCATION_RESULT
				// before using them.
				bundle.putDouble("LATITUDE", 0);
				bundle.putDouble("LONGITUDE", 0);
			}
			Message message = new Message();
			message.setData(bundle);
			mHandler.sendMessage(message);		// ここでhandlerへ投げる

			mDialog.dismiss();
		}


		@Override
		protected void onCancelled() {
			// タスクがキャンセルされた場合に呼び出される
			super.onCancelled();
			mLocationManager.removeUpdates(SpotLocationPicker.this);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Opening the condition lets the waiting background step return at once. Because the
			// task is cancelled, onCancelled runs instead of onPostExecute, so the handler gets no
			// message.
			cancel(false);
			mCondition.open();
		}

	}
}
