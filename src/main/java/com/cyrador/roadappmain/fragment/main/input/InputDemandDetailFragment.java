/*
 * Edits the spot's free-text request detail, capped at 200 characters by a length filter, and
 * saves each change through the SpotManager as it is typed.
 */
package com.cyrador.roadappmain.fragment.main.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.utils.RoadUtils;

public class InputDemandDetailFragment extends BaseMainInputFragment {

	private EditText mTxtDemandDetail;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Found through the activity after super has run, so mSpot and mSpotManager are already
		// set when the watcher fires.
		mTxtDemandDetail = (EditText)getActivity().findViewById(R.id.editText);
		mTxtDemandDetail.setFilters(RoadUtils.newLengthFilter(200));
		mTxtDemandDetail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change writes the whole text into mSpot and saves it; the setText in
				// onResume also fires this, saving the loaded value again.
				mSpot.setDemandDetail(s.toString());
				mSpotManager.update(mSpot, false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		TextView txtHeader = (TextView)getActivity().findViewById(R.id.headerTextView);
		txtHeader.setText("要望内容詳細（２００文字まで）");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.input_demand_detail, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(true);

		mTxtDemandDetail.setText(mSpot.getDemandDetail());
	}

}
