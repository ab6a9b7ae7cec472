/*
 * Shows a combined date-and-time picker preset to the spot's demand time. When the user confirms,
 * it writes the chosen minute back to the spot, saves it through SpotManager and shows it in the
 * activity's editText field. The spot comes from the "spot" argument, which must be set before the
 * dialog is created.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.helper.DateTimePickerDialog;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 作業を行う日時指定のダイアログ
 */
public class DateTimeDialogFragment extends DialogFragment {

	private Spot mSpot;

	private SpotManager mSpotManager;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires a "spot" argument; without it mSpot is null and building the picker fails at
		// getDemandAt.
		mSpot = (Spot) getArguments().getSerializable("spot");

		mSpotManager = SpotManager.getInstance(getActivity());
		return new DateTimePickerDialog(getActivity(), new DemandAtDateTimeSetListener(), mSpot.getDemandAt(), true);
	}

	/**
	 * 作業を行う日時
	 */
	class DemandAtDateTimeSetListener implements DateTimePickerDialog.OnDateTimeSetListener {
		@Override
		public void onDateTimeSet(DatePicker datePickerView, TimePicker timePickerView, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
			// Starts from the current time in the default time zone, but every field from year to
			// millisecond is overwritten below, so only the zone carries over.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			// Seconds and milliseconds are zeroed so the stored time falls on a whole minute.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date date = calendar.getTime();

			// The spot is changed first and then saved, so the stored record and the text shown
			// below use the same Date.
			mSpot.setDemandAt(date);
			mSpotManager.update(mSpot, false);

			// 作業日時をテキストビューに表示
			EditText textView = (EditText) getActivity().findViewById(R.id.editText);
			textView.setText(RoadUtils.toDateString(date));
		}
	}

}
