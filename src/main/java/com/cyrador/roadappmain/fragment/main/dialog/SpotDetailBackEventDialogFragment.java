/*
 * Shown when leaving a spot's detail screen that has errors. It lists the error items from the
 * "errorItems" argument and asks whether to discard the spot. Confirming removes the spot in the
 * "spot" argument through SpotManager and pops the parent fragment's child back stack; cancel
 * leaves the spot and the screen as they are.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;

/**
 * バック処理時のダイアログフラグメント
 */
public class SpotDetailBackEventDialogFragment extends DialogFragment {
	private SpotManager mSpotManager;

	private Spot mSpot;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mSpot = (Spot) getArguments().getSerializable("spot");
		String errorItems = getArguments().getString("errorItems");

		mSpotManager = SpotManager.getInstance(getActivity());

		// レイアウトファイルをインフレートする
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated with a null parent because the AlertDialog attaches the view itself through
		// setView.
		View dialogView = inflater.inflate(R.layout.spot_detail_back_event, null);

		TextView itemErrors = (TextView)dialogView.findViewById(R.id.txtErrorItems);
		// errorItems is appended as given; if that argument is missing, the text ends with "null".
		itemErrors.setText(getString(R.string.dialog_back_list_body) + errorItems);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.dialog_back_list_title));
		builder.setView(dialogView);
		builder.setPositiveButton(getString(R.string.dialog_back_list_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 地点を削除
				mSpotManager.removeSpot(mSpot);
				// バックページ処理
				popFragmentBackStack();
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 何もせずダイアログを閉じる
			}
		});

		return builder.create();
	}

	/**
	 * フラグメントをバックさせる
	 */
	private void popFragmentBackStack() {
		// Requires a parent fragment, so this dialog must be shown from a child fragment manager;
		// popBackStack runs asynchronously, after the click handler returns.
		FragmentManager manager = getParentFragment().getChildFragmentManager();
		manager.popBackStack();
	}
}
