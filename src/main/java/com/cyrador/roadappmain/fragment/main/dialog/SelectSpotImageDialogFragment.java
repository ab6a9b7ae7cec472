/*
 * Lets the user choose how to get an image for the spot in the "spot" argument: take a photo, pick
 * from the gallery, or cancel. The tapped index and the spot are handed to MainActivity, so this
 * dialog only works inside that activity.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.model.Spot;

/**
 * 画像の選択ダイアログ
 */
public class SelectSpotImageDialogFragment extends DialogFragment {

	private Spot mSpot;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mSpot = (Spot) bundle.getSerializable("spot");

		String[] menu = {"写真を撮る","ギャラリーから選択する","キャンセル"};
		return new AlertDialog.Builder(getActivity())
			.setTitle("画像処理")
			.setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).callBackSelectSpotImageDialog(mSpot, which);
			}
		}).create();
	}
}
