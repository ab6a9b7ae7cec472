/*
 * Screen for deleting spots: it lists every spot from SpotManager with a checkbox, and ticking a
 * box sets a delete mark on that Spot object. The list is reloaded and the adapter rebuilt in each
 * onResume, and the mark is passed through RoadUtils.removeAllDeleteMark first. The Done menu item
 * walks the same list, removes every marked spot through the manager and then pops back to the
 * previous screen. The adapter and the menu action share the mSpots instances, so marks set in the
 * rows are what Done acts on.
 */
package com.cyrador.roadappmain.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.BaseListFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.List;

public class EditSpotListFragment extends BaseListFragment {

	/**
	 * Same list instance the adapter shows; the delete marks live on these Spot objects.
	 */
	List<Spot> mSpots;
	SpotManager mSpotManager;

	public EditSpotListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 戻るボタンは無効。
		setHomeButtonEnabled(false);

		mSpotManager = SpotManager.getInstance(getActivity());
		// Reloaded on each resume, so returning to this screen shows the current spots.
		mSpots = mSpotManager.getAllSpots();
		RoadUtils.removeAllDeleteMark(mSpots);
		EditSpotListAdapter adapter = new EditSpotListAdapter(getActivity(), mSpots);
		setListAdapter(adapter);

		((MainActivity) getActivity()).supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflated after super, which has already cleared the menu.
		inflater.inflate(R.menu.edit_spot_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case R.id.action_done:
				// Spots are removed one by one through the manager; mSpots itself is not changed
				// here.
				for (Spot spot : mSpots) {
					if (spot.isDeleteMark()) {
						mSpotManager.removeSpot(spot);
					}
				}
				// Leaves the screen right away; the list is not refreshed.
				popFragmentBackStack();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	class EditSpotListAdapter extends ArrayAdapter<Spot> {

		Context mContext;
		LayoutInflater mInfalter;

		public EditSpotListAdapter(Context context, List<Spot> objects) {
			// Resource ID 0 is unused because getView inflates its own layout.
			super(context, 0, objects);
			mContext = context;
			mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row whose checkbox starts in
			// the layout's state.
			View view = mInfalter.inflate(R.layout.edit_spot_list_item, parent, false);

			ImageView spotImageView = (ImageView) view.findViewById(R.id.spotImageView);
			TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
			TextView demandAtTextView = (TextView) view.findViewById(R.id.demandAtTextView);
			TextView mediumCategoryTextView = (TextView) view
					.findViewById(R.id.mediumCategoryTextView);
			CheckBox removeCheckBox = (CheckBox) view.findViewById(R.id.removeCheck);

			final Spot spot = getItem(position);

			// The listener is attached before setChecked below, so restoring the state only writes
			// the spot's own mark back to it.
			removeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					spot.setDeleteMark(isChecked);
				}

			});

			spotImageView.setImageBitmap(spot.getFirstImage(getActivity(), getResources()));
			addressTextView.setText(spot.getAddress());
			demandAtTextView.setText(RoadUtils.toDateString(spot.getDemandAt()));
			mediumCategoryTextView.setText(RoadUtils.toString(spot.getMediumCategory()));
			removeCheckBox.setChecked(spot.isDeleteMark());

			return view;
		}

	}
}
