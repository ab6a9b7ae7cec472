/*
 * Lists the spot's images under a header and lets the user add, view or delete them. onResume
 * rebuilds the rows (one header plus one per image) and wires the add button to a dialog that
 * receives the Spot. It hides that button once three images exist. Tapping a row opens an image
 * viewer activity with that image's id. The delete menu item swaps in EditSpotImageListFragment,
 * which removes the ticked images and pops back here, where onResume rebuilds the list.
 */
package com.cyrador.roadappmain.fragment.main.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.activity.SpotImageViewActivity;
import com.cyrador.roadappmain.fragment.main.dialog.SelectSpotImageDialogFragment;
import com.cyrador.roadappmain.model.SpotImage;

import java.util.ArrayList;
import java.util.List;

public class InputSpotImageFragment extends BaseMainInputListFragment {

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(true);

		List<String> stringList = new ArrayList<String>();
		stringList.add("画像（３枚まで）");
		// Placeholder strings that only set the row count; the adapter draws each image by
		// position.
		for (int i=0; i<mSpot.getSpotImageList().size(); i++) {
			stringList.add("");
		}
		setListAdapter(new InputPictureListAdapter(getActivity(), stringList));

		Button addPictureButton = (Button)getActivity().findViewById(R.id.add_picture_button);
		addPictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectSpotImageDialog();
			}
		});

		// Three is the cap: at that count or above, the add button is hidden.
		if (mSpot.getSpotImageList().size() >= 3) {
			addPictureButton.setVisibility(View.INVISIBLE);
		}

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position 0 is the header row
				if (position-1 >= 0 && position-1 < mSpot.getSpotImageList().size()) {
					SpotImage spotImage = mSpot.getSpotImageList().get(position-1);
					Intent intent = new Intent(getActivity(), SpotImageViewActivity.class);
					// The viewer receives only the image id, not the image itself.
					intent.putExtra("spotImageId", spotImage.getId());
					startActivity(intent);
				}
			}

		});

		((MainActivity)getActivity()).supportInvalidateOptionsMenu();
	}

	public void showSelectSpotImageDialog() {
		SelectSpotImageDialogFragment dialogFragment = new SelectSpotImageDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("spot", mSpot);
		dialogFragment.setArguments(arguments);
		showDialogFragment(dialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.input_picture_list, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.picture_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete_picture:
			editSpotImageList();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void editSpotImageList() {
		EditSpotImageListFragment fragment = new EditSpotImageListFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("spot", mSpot);
		fragment.setArguments(arguments);
		// The edit screen replaces this one in the parent's child manager, on the back stack, so
		// popping returns here.
		showFragment(fragment, R.id.tabMainContainer);
	}

	class InputPictureListAdapter extends ArrayAdapter<String> {

		Context mContext;
		LayoutInflater mInfalter;

		public InputPictureListAdapter(Context ctx, List<String> list) {
			super(ctx, 0, list);
			mContext = ctx;
			mInfalter = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(position == 0) {
				view = mInfalter.inflate(R.layout.common_list_item_header, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.headerTextView);
				txt.setText(getItem(position));
			} else {
				view = mInfalter.inflate(R.layout.input_image, parent, false);
				ImageView imgView = (ImageView) view.findViewById(R.id.imageView);
				// Position minus one skips the header, matching the click handler's mapping.
				SpotImage spotImage = mSpot.getSpotImageList().get(position - 1);
				imgView.setImageBitmap(spotImage.getBitmap(getActivity(), 200));
			}
			return view;
		}

	}

}
