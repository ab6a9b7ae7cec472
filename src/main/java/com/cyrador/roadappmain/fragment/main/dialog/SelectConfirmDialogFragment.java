/*
 * Asks for final confirmation before removing every spot. The first item clears all spots and puts
 * a new SpotListFragment into the parent fragment's tab container, while the second item only
 * closes the dialog.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.SpotListFragment;
import com.cyrador.roadappmain.model.SpotManager;

/**
 * ユーザが地点リストで一括削除を選択した時に、最終確認を行うダイアログ
 */
public class SelectConfirmDialogFragment extends DialogFragment {

	private SpotManager mSpotManager;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mSpotManager = SpotManager.getInstance(getActivity());
		String[] menu = {getString(R.string.dialog_ok), getString(R.string.dialog_cancel)};
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.dialog_all_remove_title))
				.setItems(menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the OK entry of the menu array; the cancel entry falls
						// through and the list dialog just closes.
						if (which == 0) {
							// リストの全要素を削除
							mSpotManager.removeAllSpots();
							// 地点リスト画面に遷移
							Fragment f = Fragment.instantiate(getActivity(), SpotListFragment.class.getName());
							// Needs a parent fragment, so the dialog must be shown through a child
							// fragment manager; this replace is not added to the back stack.
							getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.tabMainContainer, f).commit();
						}
					}
				})
				.create();
	}

}
