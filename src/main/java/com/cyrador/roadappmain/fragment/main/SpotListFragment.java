/*
 * Lists every spot that SpotManager returns. A tapped row, or a new spot from the menu, opens in
 * SpotDetailFragment, which receives the spot under the "spot" argument. The spot list and adapter
 * are rebuilt in each onResume, so the list is refetched when the user comes back from the detail
 * screen. A warning dialog appears on each resume while location services are reported disabled.
 */
package com.cyrador.roadappmain.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.BaseListFragment;
import com.cyrador.roadappmain.fragment.main.dialog.LocationManagerDisabledDialogFragment;
import com.cyrador.roadappmain.fragment.main.dialog.SelectSpecialCommandDialogFlagment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.List;

public class SpotListFragment extends BaseListFragment {

	SpotManager mSpotManager;
	List<Spot> mSpots;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Turns off the action bar's up arrow as soon as the fragment is created.
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(false);

		// Spots are fetched again on every resume. mSpots and the adapter share this one list,
		// which keeps click positions and rows aligned.
		mSpotManager = SpotManager.getInstance(getActivity());
		mSpots = mSpotManager.getAllSpots();
		setListAdapter(new SpotListAdapter(getActivity(), mSpots));
		ListView listView = getListView();
		listView.setOnItemClickListener(new SpotListOnItemClickListener());
		// Because this check runs on every resume, the dialog reappears each time the user comes
		// back while location stays off.
		if (!mSpotManager.isLocationManagerEnabled(getActivity())) {
			showDialogFragment(new LocationManagerDisabledDialogFragment());
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.spot_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_special:
			showSelectSpecialCommandDialog();
			break;
		case R.id.action_new:
			// The spot comes from SpotManager.newSpot and opens in the detail screen the same way
			// an existing spot does.
			Spot spot = mSpotManager.newSpot();
			showSpot(spot);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void showSpot(Spot spot) {
		// SpotDetailFragment reads this spot back from the "spot" key in onActivityCreated.
		Fragment fragment = Fragment.instantiate(getActivity(), SpotDetailFragment.class.getName());
		Bundle args = new Bundle();
		args.putSerializable("spot", spot);
		fragment.setArguments(args);
		showFragment(fragment, R.id.tabMainContainer);
	}

	private void showSelectSpecialCommandDialog() {
		SelectSpecialCommandDialogFlagment dialog = new SelectSpecialCommandDialogFlagment();
		showDialogFragment(dialog);
	}

	class SpotListAdapter extends ArrayAdapter<Spot> {

		Context mContext;
		LayoutInflater mInfalter;

		public SpotListAdapter(Context context, List<Spot> objects) {
			super(context, 0, objects);
			mContext = context;
			mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call. The thumbnail comes from Spot.getFirstImage,
			// and the category line shows only the medium category.
			View view = mInfalter.inflate(R.layout.spot_list_item, parent, false);
			ImageView spotImageView = (ImageView) view.findViewById(R.id.spotImageView);
			TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
			TextView demandAtTextView = (TextView) view.findViewById(R.id.demandAtTextView);
			TextView mediumCategoryTextView = (TextView) view.findViewById(R.id.mediumCategoryTextView);

			Spot spot = getItem(position);
			spotImageView.setImageBitmap(spot.getFirstImage(getActivity(), getResources()));
			addressTextView.setText(spot.getAddress());
			demandAtTextView.setText(RoadUtils.toDateString(spot.getDemandAt()));
			mediumCategoryTextView.setText(RoadUtils.toString(spot.getMediumCategory()));
			return view;
		}

	}

	private class SpotListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Indexing mSpots directly works because the adapter was built on this same list.
			Spot spot = mSpots.get(position);
			showSpot(spot);
		}

	}
}
