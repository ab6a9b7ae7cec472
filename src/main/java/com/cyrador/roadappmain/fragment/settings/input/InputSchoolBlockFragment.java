/*
 * Lets the user pick a school block from SpotManager's list and saves it at once. Each tap looks
 * the block up by value, stores it in the UserSettings and persists them.
 */
package com.cyrador.roadappmain.fragment.settings.input;

import com.cyrador.roadappmain.model.LabelAndValue;

import java.util.List;

public class InputSchoolBlockFragment extends BaseSettingsInputListFragment {

	@Override
	protected LabelAndValue getLavelAndValue() {
		return mUserSettings.getSchoolBlock();
	}

	@Override
	protected List<LabelAndValue> getLabelAndValues() {
		return mSpotManager.getSchoolBlocks();
	}

	@Override
	protected void updateSettings(String value) {
		mUserSettings.setSchoolBlock(mSpotManager.getSchoolBlock(value));
		mSpotManager.update(mUserSettings);
	}

	@Override
	protected CharSequence getHeaderTitle() {
		return "小学校区選択";
	}

}
