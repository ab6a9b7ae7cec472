/*
 * Offers a delete menu with selective delete, delete all and cancel, and routes the tapped index
 * through callBackSelectSpecialCommandDialog. Selective delete swaps an EditSpotListFragment into
 * the parent fragment's tab container, and delete all opens SelectConfirmDialogFragment for a
 * second confirmation. Both paths use getParentFragment(), so this dialog must be shown from a
 * fragment's child fragment manager.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.EditSpotListFragment;

/**
 * 特殊コマンドダイアログを実行
 */
public class SelectSpecialCommandDialogFlagment extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] menu = {"選択削除","一括削除","キャンセル"};
		return new AlertDialog.Builder(getActivity())
				.setTitle("削除処理")
				.setItems(menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBackSelectSpecialCommandDialog(which);
					}
				})
				.create();
	}

	/**
	 * 特殊コマンドダイアログのコールバック
	 *
	 * @param which
	 */
	public void callBackSelectSpecialCommandDialog(int which) {
		// The cases follow the menu array positions: 0 is selective delete, 1 is delete all, and 2
		// (cancel) falls to default.
		switch (which) {
		case 0:
			/**
			 * 削除処理を開始
			 */
			startEditSpotListMode();
			break;

		case 1:
			/**
			 * 全リストを削除
			 */
			confirmRemoveAllSpots();
			break;

		//キャンセルボタンを押したのでダイアログを閉じる
		default:
			break;
		}
	}

	/**
	 * 削除処理を開始
	 */
	private void startEditSpotListMode() {
		EditSpotListFragment fragment = new EditSpotListFragment();
		showFragment(fragment, R.id.tabMainContainer);
	}

	/**
	 * 全地点削除処理の確認ダイアログを表示
	 */
	private void confirmRemoveAllSpots(){
		SelectConfirmDialogFragment fragment = new SelectConfirmDialogFragment();
		showDialogFragment(fragment);
	}

	/**
	 * フラグメントを表示
	 *
	 * @param fragment
	 * @param containerViewId
	 */
	private void showFragment(Fragment fragment, int containerViewId) {
		// The back-stack entry lets the back button restore the previous screen in the container;
		// the class name serves as the tag.
		getParentFragment().getChildFragmentManager().beginTransaction()
			.replace(containerViewId, fragment, fragment.getClass().getName())
			.addToBackStack(null)
			.commit();
	}

	/**
	 * ダイアログを表示
	 *
	 * @param fragment
	 */
	private void showDialogFragment(DialogFragment fragment) {
		// Shown in the same parent's child manager, which SelectConfirmDialogFragment relies on
		// when it calls getParentFragment().
		fragment.show(getParentFragment().getChildFragmentManager(), fragment.getClass().getName());
	}

}
