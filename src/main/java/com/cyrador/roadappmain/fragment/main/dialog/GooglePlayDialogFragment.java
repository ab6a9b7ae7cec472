package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GooglePlayDialogFragment extends DialogFragment {

	private Dialog mDialog = null;

	public GooglePlayDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return mDialog;
	}

	/**
	 * This must be called before the fragment is shown, because onCreateDialog returns whatever
	 * was set here.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

}
