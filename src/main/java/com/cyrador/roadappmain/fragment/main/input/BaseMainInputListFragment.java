/*
 * List-based twin of BaseMainInputFragment: once the activity is created it reads the Spot from
 * the "spot" argument and gets the SpotManager, so both fields are null before then.
 */
package com.cyrador.roadappmain.fragment.main.input;

import android.os.Bundle;

import com.cyrador.roadappmain.fragment.BaseListFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;

public class BaseMainInputListFragment extends BaseListFragment {

	protected Spot mSpot;
	protected SpotManager mSpotManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSpot = (Spot)this.getArguments().getSerializable("spot");
		mSpotManager = SpotManager.getInstance(this.getActivity());
	}

}
