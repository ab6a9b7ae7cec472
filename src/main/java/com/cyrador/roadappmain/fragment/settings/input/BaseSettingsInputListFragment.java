/*
 * Shows a single-choice list of LabelAndValue rows for one user setting and saves whichever row
 * the user taps. Subclasses supply the rows, the current entry, the header and the storing step.
 * UserSettings comes from the fragment arguments in onActivityCreated. Each onResume rebuilds the
 * list and checks the current row, and every tap goes through CheckedItemOnclick to
 * updateSettings.
 */
package com.cyrador.roadappmain.fragment.settings.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.BaseFragment;
import com.cyrador.roadappmain.model.LabelAndValue;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseSettingsInputListFragment extends BaseFragment {

	protected SpotManager mSpotManager;
	protected UserSettings mUserSettings;

	abstract protected List<LabelAndValue> getLabelAndValues();
	abstract protected LabelAndValue getLavelAndValue();
	abstract protected CharSequence getHeaderTitle();
	abstract protected void updateSettings(String selectedValue);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must carry a UserSettings under "userSettings". Both fields are set here,
		// before onResume, so the subclass hooks can use them.
		mUserSettings = (UserSettings)getArguments().getSerializable("userSettings");
		mSpotManager = SpotManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.input_label_and_value_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.setHomeButtonEnabled(true);

		ListView listView = (ListView)getActivity().findViewById(R.id.label_and_value_list);
		TextView headerTxt = (TextView)getActivity().findViewById(R.id.label_and_value_header);

		headerTxt.setText(getHeaderTitle());

		// Rows don't take focus, so a tap reaches the list's click listener, and single choice
		// mode keeps one row checked.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setOnItemClickListener(new CheckedItemOnclick());

		List<LabelAndValue> labelAndValues = getLabelAndValues();
		List<String> strList = new ArrayList<String>();

		for (int i = 0; i < labelAndValues.size(); i++) {
			strList.add(labelAndValues.get(i).toString());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.input_list_key_value_item,
				strList);

		listView.setAdapter(adapter);

		// 選択済みの設定リスト項目をチェック状態にする
		LabelAndValue labelAndValue = getLavelAndValue();
		if (labelAndValue != null && labelAndValue.getValue() != null) {
			// The stored value is parsed and reduced by one to get a list position, so value "3"
			// checks the third row. This relies on values running from 1 in list order; a
			// non-numeric value throws NumberFormatException.
			listView.setItemChecked(Integer.parseInt(labelAndValue.getValue())-1, true);
		}
	}

	private class CheckedItemOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CheckedTextView checkedTextView = (CheckedTextView)view;
			// The row text before the first colon is taken as the value, so "3:Label" gives "3".
			String value = checkedTextView.getText().toString().split(":")[0];
			BaseSettingsInputListFragment.this.updateSettings(value);
		}
	}

}
