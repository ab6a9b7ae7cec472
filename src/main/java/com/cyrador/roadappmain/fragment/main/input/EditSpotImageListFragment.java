/*
 * Lets the user tick spot images and delete them. onResume builds one header row plus one blank
 * row per image, and the adapter draws each image row from the spot's image list at position minus
 * one. When the done action is chosen, ticked rows are mapped back to images and each is removed
 * through the SpotManager. The spot's list is then reloaded from the manager, and the back stack
 * is popped to return to the previous screen.
 */
package com.cyrador.roadappmain.fragment.main.input;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.model.SpotImage;

import java.util.ArrayList;
import java.util.List;

public class EditSpotImageListFragment extends BaseMainInputListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_picture_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(true);

		// The strings only set the row count; image rows get their picture in getView, not from
		// this text.
		List<String> stringList = new ArrayList<String>();
		stringList.add("画像（３枚まで）");
		for (int i=0; i<mSpot.getSpotImageList().size(); i++) {
			stringList.add("");
		}
		setListAdapter(new EditInputPictureListAdapter(getActivity(), stringList));

		((MainActivity)getActivity()).supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.edit_picture_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_picture_done:
			List<SpotImage> spotImages = new ArrayList<SpotImage>();
			ListView spotImageListView = getListView();
			// Starts at 1 to skip the header row. Each row index minus one gives the image index.
			// Only rows on screen have a view, and child 0 is the first visible row.
			for (int i=1; i<spotImageListView.getCount(); i++) {
				// Example: with first visible position 0, row 2 is child 2 and maps to image 1; if
				// position 1 is first visible, row 2 is child 1.
				View view = spotImageListView.getChildAt(i - spotImageListView.getFirstVisiblePosition());
				if (view == null) {
					continue;
				}
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.removeSpotImageCheck);
				if (checkBox.isChecked()) {
					SpotImage spotImage = mSpot.getSpotImageList().get(i-1);
					spotImages.add(spotImage);
				}
			}
			endEditSpotImageListMode(spotImages);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void endEditSpotImageListMode(List<SpotImage> spotImages) {
		for (SpotImage spotImage : spotImages) {
			mSpotManager.removeSpotImage(spotImage);
		}
		// The list is reread from the manager after the removals, so mSpot matches what is stored
		// before the previous screen shows it.
		List<SpotImage> spotImageList = mSpotManager.getSpotImageLst(mSpot);
		mSpot.setSpotImageList(spotImageList);
		popFragmentBackStack();
	}

	class EditInputPictureListAdapter extends ArrayAdapter<String> {

		Context mContext;
		LayoutInflater mInfalter;

		public EditInputPictureListAdapter(Context ctx, List<String> list) {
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
				view = mInfalter.inflate(R.layout.edit_image, parent, false);
				ImageView imgView = (ImageView) view.findViewById(R.id.imageView);
				// Rows after the header index the spot's image list, so the row count and the list
				// size must stay in step.
				SpotImage spotImage = mSpot.getSpotImageList().get(position - 1);
				imgView.setImageBitmap(spotImage.getBitmap(getActivity(), 200));
			}
			return view;
		}

	}
}
