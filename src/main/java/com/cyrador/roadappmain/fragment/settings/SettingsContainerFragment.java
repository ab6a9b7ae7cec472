/*
 * Supplies the tab container base with UserSettingsFragment as its first screen, the tab's layout,
 * and the id of the view that hosts its fragments.
 */
package com.cyrador.roadappmain.fragment.settings;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.BaseTabContainerFragment;

public class SettingsContainerFragment extends BaseTabContainerFragment {

	@Override
	protected String getFirstFragmentClassName() {
		return UserSettingsFragment.class.getName();
	}

	@Override
	protected int getInflateRayout() {
		return R.layout.settings_container_tab;
	}

	@Override
	protected int getContainerId() {
		// UserSettingsFragment passes this same id to showFragment when it opens the input
		// screens.
		return R.id.tabSettingsContainer;
	}
}
