/*
 * List-based version of BaseFragment with the same behaviour: its own options menu, action bar
 * home-button toggling on MainActivity, and navigation through the parent fragment's child
 * fragment manager and back stack. Subclasses call these helpers to open a screen in a container,
 * show a dialog, go back, or open the label-and-value input list for a spot. The parent fragment
 * must exist for every navigation helper.
 */
package com.cyrador.roadappmain.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.main.input.InputLabelAndValueListFragment;
import com.cyrador.roadappmain.model.Spot;

public class BaseListFragment extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that subclasses' onCreateOptionsMenu and onOptionsItemSelected are called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Assumes the activity is a MainActivity; another host throws ClassCastException.
	 */
	protected void setHomeButtonEnabled(boolean enable) {
		((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(enable);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
	}

	protected void showFragment(Fragment fragment, int containerId) {
		// The new screen replaces the container's content, is tagged with its class name and goes
		// on the parent's back stack, so popFragmentBackStack restores the previous screen.
		getParentFragment().getChildFragmentManager().beginTransaction()
				.replace(containerId, fragment, fragment.getClass().getName()).addToBackStack(null)
				.commit();
	}
	protected void showDialogFragment(DialogFragment fragment) {
		fragment.show(getParentFragment().getChildFragmentManager(), fragment.getClass().getName());
	}

	protected void popFragmentBackStack() {
		FragmentManager manager = getParentFragment().getChildFragmentManager();
		manager.popBackStack();
	}

	protected void showLabelAndValueListFragment(Spot spot, String tableName, int containerId) {
		// 次の画面に移動。
		InputLabelAndValueListFragment fragment = new InputLabelAndValueListFragment();
		Bundle args = new Bundle();
		// Spot is put as Serializable; the receiving screen reads "spot" and "table_name".
		args.putSerializable("spot", spot);
		args.putString("table_name", tableName);
		fragment.setArguments(args);
		showFragment(fragment, containerId);
	}

}
