/*
 * Shared base for input screens that edit one Spot. Once the activity exists it reads the spot
 * from the "spot" argument and gets the SpotManager. It turns on an options menu that it clears
 * before subclasses add their own items. It also offers helpers that replace, show or pop
 * fragments in the parent fragment's child manager. Subclasses must be given a "spot" argument and
 * be hosted inside a parent fragment, because every navigation helper goes through
 * getParentFragment().
 */
package com.cyrador.roadappmain.fragment.main.input;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;

import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;

public class BaseMainInputFragment extends Fragment {

	protected Spot mSpot;
	protected SpotManager mSpotManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only here, so mSpot and mSpotManager are null until onActivityCreated has run;
		// subclasses read them only after calling super.
		mSpot = (Spot)this.getArguments().getSerializable("spot");
		mSpotManager = SpotManager.getInstance(this.getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing removes items left by other fragments, so each screen shows only what its
		// subclass inflates after calling super.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	protected void setHomeButtonEnabled(boolean enable) {
		((MainActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(enable);
		((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
	}

	protected void showFragment(Fragment fragment, int contentId) {
		FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The class name serves as the tag, and the back-stack entry lets popFragmentBackStack or
		// the Back key return to the previous screen.
		transaction.replace(contentId, fragment, fragment.getClass().getName());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void showDialogFragment(DialogFragment dialogFragment) {
		FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
		dialogFragment.show(fragmentManager, dialogFragment.getClass().getName());
	}

	protected void popFragmentBackStack() {
		FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
		fragmentManager.popBackStack();
	}

	/**
	 * The table name travels as "table_name" and decides which category list
	 * InputLabelAndValueListFragment loads.
	 */
	protected void showLabelAndValueListFragment(Spot spot, String tableName, int contentId) {
		InputLabelAndValueListFragment fragment = new InputLabelAndValueListFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("spot", spot);
		arguments.putString("table_name", tableName);
		fragment.setArguments(arguments);
		showFragment(fragment, contentId);
	}

}
