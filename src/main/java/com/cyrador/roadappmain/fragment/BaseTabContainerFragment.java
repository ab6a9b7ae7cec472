/*
 * Abstract tab host that keeps a separate screen history per tab by giving every tab its own child
 * fragment manager. Subclasses supply the layout, the container view ID and the start fragment's
 * class name. When the activity is created, an empty back stack gets the start fragment, and an
 * existing one is returned to its top entry.
 */
package com.cyrador.roadappmain.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 他のタブから画面遷移があっても、タブごとに画面遷移履歴が残るために作られる 親画面。
 * 
 */
public abstract class BaseTabContainerFragment extends Fragment {

	/**
	 * スタートのFragmentクラス名を返す。
	 * 
	 * @return Fragmentクラス名。
	 */
	protected abstract String getFirstFragmentClassName();

	/**
	 * FragmentコンテナレイアウトのIDを返す。
	 * 
	 * @return コンテナレイアウトのID。
	 */
	protected abstract int getContainerId();

	/**
	 * TabHost内に表示させるレイアウトのIDを返す。
	 * 
	 * @return レイアウトID。
	 */
	protected abstract int getInflateRayout();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final FragmentManager fm = getChildFragmentManager();
		// An empty stack means a first visit, so the start fragment is created by class name and
		// tagged with that name.
		if (fm.getBackStackEntryCount() == 0) {
			Fragment firstFragment = Fragment.instantiate(getActivity(),
					getFirstFragmentClassName());
			getChildFragmentManager().beginTransaction()
					.replace(getContainerId(), firstFragment, getFirstFragmentClassName()).commit();
		} else {
			FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm
					.getBackStackEntryCount() - 1);
			// With flags 0 the target entry stays, so this pops back to the top entry and does not
			// remove it.
			fm.popBackStackImmediate(backStackEntry.getId(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container.
		return inflater.inflate(getInflateRayout(), container, false);
	}

}
