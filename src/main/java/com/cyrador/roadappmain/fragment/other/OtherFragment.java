/*
 * Shows a fixed four-row menu and routes taps on it. Row 0 is the header, row 1 opens the manual,
 * row 2 opens the terms of use and row 3 shows the app version. The list rows carry no data.
 * OtherAdapter picks each row's content, and whether it can be tapped, by position alone.
 * OtherItemClickListener uses the same positions to decide what to open. Each onResume builds a
 * new adapter and a new listener.
 */
package com.cyrador.roadappmain.fragment.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.ManualActivity;
import com.cyrador.roadappmain.fragment.BaseListFragment;
import com.cyrador.roadappmain.fragment.other.web.AgreementFragment;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.other, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		setHomeButtonEnabled(false);

		// This runs on every resume, so the list is rebuilt when the user comes back from the
		// manual or the terms screen.
		OtherAdapter otherAdapter = new OtherAdapter(getActivity(), newRows());
		setListAdapter(otherAdapter);

		getListView().setOnItemClickListener(new OtherItemClickListener());
	}

	/**
	 * The objects are placeholders; only their count matters, because getView and isEnabled work
	 * on positions 0 to 3. Adding a row means changing this count and adding a case in getView.
	 */
	private ArrayList<Object> newRows() {
		ArrayList<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			rows.add(new Object());
		}
		return rows;
	}

	class OtherItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 and 3 fall through and do nothing; isEnabled also reports them as
			// disabled.
			if (position == 1) {
				// 操作マニュアル
				showHelp();
			} else if (position == 2) {
				// 利用規約
				showAgreement();
			}
		}
	}

	private void showHelp() {
		Intent intent = new Intent(getActivity(), ManualActivity.class);
		startActivity(intent);
	}

	private void showAgreement() {
		Fragment fragment = Fragment.instantiate(getActivity(), AgreementFragment.class.getName());
		// This replaces the menu inside the "Other" tab's own container instead of starting a new
		// activity, as the manual row does.
		showFragment(fragment, R.id.tabOtherContainer);
	}

	class OtherAdapter extends ArrayAdapter<Object> {

		/**
		 * There is a single header, so getHeaderIndex always returns 0 into this array.
		 */
		private final String[] HEADERS = { "その他" };

		Context mContext;
		LayoutInflater mInflater;

		public OtherAdapter(Context context, List<Object> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int position) {
			// With header 0 and version row 3 disabled, only positions 1 and 2 can be tapped.
			return (!isHeader(position) && position != 3);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call inflates a new row view.
			View viewItemRow = null;

			if (isHeader(position)) {
				String header = HEADERS[getHeaderIndex(position)];
				viewItemRow = mInflater.inflate(R.layout.common_list_item_header, parent,
						false);
				TextView spotDetailHeaderTextView = (TextView) viewItemRow
						.findViewById(R.id.headerTextView);
				spotDetailHeaderTextView.setText(header);

			} else {
				// A position above 3 matches no case, and the method then returns null. The row
				// count from newRows has to stay at four.
				switch (position) {
				case 1:
					viewItemRow = mInflater.inflate(R.layout.spot_detail_list_item_one_line,
							parent,
							false);
					TextView oneLineTextView = (TextView) viewItemRow.findViewById(R.id.spotDetailOneLineTextView);
					oneLineTextView.setText("操作マニュアル");
					break;
				case 2:
					viewItemRow = mInflater.inflate(R.layout.spot_detail_list_item_one_line,
							parent,
							false);
					oneLineTextView = (TextView) viewItemRow.findViewById(R.id.spotDetailOneLineTextView);
					oneLineTextView.setText("ご利用規約");
					break;
				case 3:
					viewItemRow = mInflater.inflate(R.layout.spot_detail_list_item_one_line,
							parent,
							false);
					oneLineTextView = (TextView) viewItemRow.findViewById(R.id.spotDetailOneLineTextView);
					// The disclosure arrow is hidden because this row cannot be tapped.
					viewItemRow.findViewById(R.id.imageViewDisclosure).setVisibility(View.INVISIBLE);
					// getString here is the enclosing fragment's method, reached from the inner
					// class.
					oneLineTextView.setText("現在のバージョン " + getString(R.string.app_version));
					break;
				}

			}
			return viewItemRow;
		}

		private boolean isHeader(int position) {
			return (position == 0);
		}

		/**
		 * Always 0, because HEADERS has one entry and only position 0 is a header.
		 */
		private int getHeaderIndex(int position) {
			return 0;
		}

	}
}
