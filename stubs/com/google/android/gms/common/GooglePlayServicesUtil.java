/*
 * Stand-in for Google Play services (maps), written for this project: the real map needs the
 * Play services app and its servers. Only what the app calls is here.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

	/** The services are installed. */
	private static final int SUCCESS = 0;
	/** The services are not installed. */
	private static final int SERVICE_MISSING = 1;

	private GooglePlayServicesUtil() {
	}

	/**
	 * 0 when the Play services package is installed, else a non-zero code.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only checks the package exists; the real method also checks its version and that it
			// is enabled.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	/**
	 * null for 0, else a dialog saying the services are missing.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play開発者サービス")
				.setMessage("Google Play開発者サービスがインストールされていません。")
				.setPositiveButton("OK", null)
				.create();
	}
}
