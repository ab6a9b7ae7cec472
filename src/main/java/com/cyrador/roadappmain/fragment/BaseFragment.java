/*
 * Base for screens nested inside a tab container fragment, giving each one its own options menu
 * and helpers to move between screens. Screen changes go through the parent fragment's child
 * fragment manager, so a new screen replaces the contents of a container view and is added to that
 * parent's back stack, and popFragmentBackStack returns to the previous screen.
 * showLabelAndValueListFragment builds the input list screen from a spot and a table name.
 */
package com.cyrador.roadappmain.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;

import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.main.input.InputLabelAndValueListFragment;
import com.cyrador.roadappmain.model.Spot;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the framework would not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by the previous screen so that subclasses, which call super before
		// inflating, show only their own menu.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The hosting activity must be a MainActivity, or the cast throws ClassCastException.
	 */
	protected void setHomeButtonEnabled(boolean enable) {
		((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(enable);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
	}

	protected void showFragment(Fragment fragment, int containerId) {
		// Requires a parent fragment; a top-level fragment gets null here. The class name is the
		// tag, and addToBackStack(null) lets Back or popFragmentBackStack undo the replace.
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
		// The receiving fragment reads the arguments under the keys "spot" and "table_name".
		Bundle args = new Bundle();
		args.putSerializable("spot", spot);
		args.putString("table_name", tableName);
		fragment.setArguments(args);
		showFragment(fragment, containerId);
	}

}
