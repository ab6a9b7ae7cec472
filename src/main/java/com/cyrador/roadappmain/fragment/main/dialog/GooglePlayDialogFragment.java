package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GooglePlayDialogFragment extends DialogFragment {

	private Dialog mDialog = null;

	public GooglePlayDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored after its activity was recreated, it has no dialog to show, so it goes away.
		if (mDialog == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return mDialog;
	}

	/**
	 * This must be called before the fragment is shown, because onCreateDialog returns whatever
	 * was set here. It is not kept when the activity is recreated.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

}
