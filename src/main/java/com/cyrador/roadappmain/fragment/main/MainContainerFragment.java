/*
 * Main tab host that starts with the spot list inside the main tab container layout.
 */
package com.cyrador.roadappmain.fragment.main;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.BaseTabContainerFragment;

public class MainContainerFragment extends BaseTabContainerFragment {

	@Override
	protected String getFirstFragmentClassName() {
		return SpotListFragment.class.getName();
	}

	@Override
	protected int getInflateRayout() {
		return R.layout.main_container_tab;
	}

	@Override
	protected int getContainerId() {
		return R.id.tabMainContainer;
	}

}
