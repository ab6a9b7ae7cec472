/*
 * Builds one alert dialog holding a DatePicker and a TimePicker from the date_time_picker layout,
 * both set to the date and time given to the constructor. Only the positive button has a listener,
 * the dialog itself. Its onClick reads both pickers and passes the chosen values to the caller's
 * OnDateTimeSetListener, while the negative button just closes the dialog.
 */
package com.cyrador.roadappmain.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cyrador.roadappmain.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日付と時刻を続けて指定するダイアログ
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * 日時が設定された時に呼び出される
	 */
	public interface OnDateTimeSetListener {
		/**
		 * @param monthOfYear DatePickerのとおり0から始まる月
		 */
		void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear,
				int dayOfMonth, int hourOfDay, int minute);
	}

	private final OnDateTimeSetListener mListener;
	private final DatePicker mDatePicker;
	private final TimePicker mTimePicker;

	@SuppressWarnings("deprecation")
	public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, Date initial,
			boolean is24HourView) {
		super(context);
		mListener = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
		setView(view);
		setTitle("要望日時");

		// Calendar and DatePicker both count months from 0, so the month passes straight through;
		// March is 2 in both.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(initial);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// The change listener is null, so only the final values read in onClick are reported.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		mTimePicker.setIs24HourView(is24HourView);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		setButton(BUTTON_POSITIVE, "設定", this);
		// The cast picks the setButton overload that takes a click listener, since a bare null
		// would also fit the overload that takes a Message.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel),
				(DialogInterface.OnClickListener) null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing the focus commits a value still being typed into a picker.
		mDatePicker.clearFocus();
		mTimePicker.clearFocus();
		// The constructor registers this class only on the positive button, so which is
		// BUTTON_POSITIVE for those clicks. The month passed on is still 0-based.
		mListener.onDateTimeSet(mDatePicker, mTimePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
				mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
	}
}
