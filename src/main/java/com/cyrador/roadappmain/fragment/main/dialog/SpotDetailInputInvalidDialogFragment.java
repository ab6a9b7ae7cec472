/*
 * Shows a one-button alert whose title and message come from the fragment's arguments, so one
 * class serves every input error. Because the text lives in the arguments, it is shown again when
 * the dialog is recreated. A caller must set both keys before showing it.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrador.roadappmain.R;

/**
 * 入力不正を知らせるダイアログ
 */
public class SpotDetailInputInvalidDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments hold the "title" and the "message" to show.
		Bundle bundle = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle((String) bundle.getSerializable("title"))
				.setMessage((String) bundle.getSerializable("message"))
				.setPositiveButton(getString(R.string.dialog_ok), null)
				.create();
	}

}
