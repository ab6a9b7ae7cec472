/*
 * Lets the user pick a post from SpotManager's list and saves it at once. Each tap looks the post
 * up by value, stores it in the UserSettings and persists them.
 */
package com.cyrador.roadappmain.fragment.settings.input;

import com.cyrador.roadappmain.model.LabelAndValue;

import java.util.List;

public class InputPostFragment extends BaseSettingsInputListFragment {

	@Override
	protected LabelAndValue getLavelAndValue() {
		return mUserSettings.getPost();
	}

	@Override
	protected List<LabelAndValue> getLabelAndValues() {
		return mSpotManager.getPosts();
	}

	@Override
	protected void updateSettings(String value) {
		mUserSettings.setPost(mSpotManager.getPost(value));
		mSpotManager.update(mUserSettings);
	}

	@Override
	protected CharSequence getHeaderTitle() {
		return "所属選択";
	}

}
