/*
 * Lets the user pick one category for the spot from a single-choice list. The "table_name"
 * argument chooses three things: which SpotManager category list fills the rows, which Spot field
 * is preselected, and which setter a click calls. Each click takes the key before ":" in the row
 * text, looks up the category, sets it on the spot and saves it.
 */
package com.cyrador.roadappmain.fragment.main.input;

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
import com.cyrador.roadappmain.model.LabelAndValue;

import java.util.ArrayList;
import java.util.List;

public class InputLabelAndValueListFragment extends BaseMainInputFragment {

	List<String> mStrList;
	String mTableName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must equal one of the three names checked by the is...Category helpers; both the row
		// list and the preselection depend on it.
		mTableName = getArguments().getString("table_name");

		List<LabelAndValue> labelAndValues = null;
		if(isLargeCategory()) {
			labelAndValues = mSpotManager.getLargeCategories();
		} else if (isMediumCategory()) {
			labelAndValues = mSpotManager.getMediumCategories();
		} else if (isSmallCategory()) {
			labelAndValues = mSpotManager.getSmallCategories();
		}

		mStrList = new ArrayList<String>();
		for (int i=0; i<labelAndValues.size(); i++ ) {
			// Row text comes from LabelAndValue.toString(); the click handler later splits this
			// text on ":" to get the key.
			mStrList.add(labelAndValues.get(i).toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.input_label_and_value_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		setHomeButtonEnabled(true);

		ListView listView = (ListView)getActivity().findViewById(R.id.label_and_value_list);
		TextView headerTxt = (TextView)getActivity().findViewById(R.id.label_and_value_header);
		headerTxt.setText(getHeaderTitle());

		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new CheckedItemOnclick());
		ArrayAdapter<String> adaptar = new ArrayAdapter<String>(getActivity(), R.layout.input_list_key_value_item, mStrList);
		listView.setAdapter(adaptar);

		LabelAndValue labelAndValue = null;
		if(isLargeCategory()) {
			labelAndValue = mSpot.getLargeCategory();
		} else if (isMediumCategory()) {
			labelAndValue = mSpot.getMediumCategory();
		} else if (isSmallCategory()) {
			labelAndValue = mSpot.getSmallCategory();
		}
		if (labelAndValue != null && labelAndValue.getValue() != null) {
			// Treats stored values as 1-based positions in list order: a stored value of "3"
			// checks row index 2. A non-numeric value throws NumberFormatException.
			listView.setItemChecked(Integer.parseInt(labelAndValue.getValue())-1, true);
		}
	}

	private CharSequence getHeaderTitle() {
		CharSequence title = null;
		if(isLargeCategory()) {
			title = "大分類選択";
		} else if (isMediumCategory()) {
			title = "中分類選択";
		} else {
			// Any table name other than large or medium gets the small-category title.
			title = "小分類選択";
		}
		return title;
	}

	//リストのクリックイベントを取得するクラス
	private class CheckedItemOnclick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			CheckedTextView checkedTextView = (CheckedTextView)view;
			// Example: row text "12:xyz" gives key "12"; text without ":" gives the whole string.
			String selectedValue = checkedTextView.getText().toString().split(":")[0];

			if(isLargeCategory()) {
				mSpot.setLargeCategory(mSpotManager.getLargeCategory(selectedValue));
			} else if (isMediumCategory()) {
				mSpot.setMediumCategory(mSpotManager.getMediumCategory(selectedValue));
			} else if (isSmallCategory()) {
				mSpot.setSmallCategory(mSpotManager.getSmallCategory(selectedValue));
			}
			// Saved on every click, so the choice is stored without a separate confirm step.
			mSpotManager.update(mSpot, false);
		}
	}

	private boolean isSmallCategory() {
		return mTableName.equals("small_category");
	}

	private boolean isMediumCategory() {
		return mTableName.equals("medium_category");
	}

	private boolean isLargeCategory() {
		return mTableName.equals("large_category");
	}
}
