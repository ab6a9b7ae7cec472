/*
 * Builds a one-button alert telling the user that location services are off. The OK button has no
 * listener, so tapping it only closes the dialog.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrador.roadappmain.R;

/**
 * 位置情報サービス（GPS）が無効であることを知らせるダイアログ
 */
public class LocationManagerDisabledDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("位置情報サービス")
				.setMessage("位置情報サービス（GPS）が無効になっています。端末の設定で有効にしてください。")
				.setPositiveButton(getString(R.string.dialog_ok), null)
				.create();
	}

}
