/*
 * Shows the spot's requested date and time as a header row and a value row. Touching the value
 * opens a date-time dialog that receives the same Spot. The list is rebuilt in onResume, so the
 * shown value is read again from mSpot each time the screen resumes.
 */
package com.cyrador.roadappmain.fragment.main.input;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.dialog.DateTimeDialogFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.ArrayList;
import java.util.List;

public class InputDemandAtFragment extends BaseMainInputListFragment {

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(true);

		List<String> stringList = new ArrayList<String>();
		stringList.add("要望日時");
		// This string only fills the second slot; getView sets the value row's text itself from
		// mSpot.
		stringList.add(RoadUtils.toDateString(mSpot.getDemandAt()));
		setListAdapter(new InputDemandAtAdapter(getActivity(), stringList, mSpot));
	}

	private void showDateTimePickerDialog() {
		DateTimeDialogFragment dialogFragment = new DateTimeDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("spot", mSpot);
		dialogFragment.setArguments(arguments);
		showDialogFragment(dialogFragment);
	}

	class InputDemandAtAdapter extends ArrayAdapter<String> {

		Context mContext;
		LayoutInflater mInfalter;
		/**
		 * Holds the Spot the fragment passes in, so the value row reflects the fragment's mSpot.
		 */
		Spot mSpot;

		public InputDemandAtAdapter(Context ctx, List<String> list, Spot spot) {
			super(ctx, 0, list);
			mContext = ctx;
			mInfalter = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSpot = spot;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Even positions are headers and odd positions are value rows; with this two-item
			// list, position 0 is the header and position 1 is the date.
			if(position % 2 == 0) {
				view = mInfalter.inflate(R.layout.common_list_item_header, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.headerTextView);
				txt.setText(getItem(position));
				Log.i("hoge", "hogehoge");
			} else {
				view = mInfalter.inflate(R.layout.input_common_edit_text, parent, false);
				TextView editText = (TextView) view.findViewById(R.id.editText);
				editText.setText(RoadUtils.toDateString(mSpot.getDemandAt()));
				editText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Opens the dialog once per touch, on the press. Returning true consumes
						// every touch event, so the view's own touch handling does not run.
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							showDateTimePickerDialog();
						}
						return true;
					}
				});
			}
			return view;
		}
	}

}
