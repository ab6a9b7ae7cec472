/*
 * Supplies the tab container base with its first fragment (OtherFragment), the layout to inflate,
 * and the id of the view that hosts the tab's fragments.
 */
package com.cyrador.roadappmain.fragment.other;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.BaseTabContainerFragment;

public class OtherContainerFragment extends BaseTabContainerFragment {

	@Override
	protected String getFirstFragmentClassName() {
		return OtherFragment.class.getName();
	}

	@Override
	protected int getInflateRayout() {
		return R.layout.other_container_tab;
	}

	@Override
	protected int getContainerId() {
		// OtherFragment passes this same id to showFragment, so the two must stay equal.
		return R.id.tabOtherContainer;
	}
}
