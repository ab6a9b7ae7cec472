/*
 * Shows one Spot, read from the "spot" argument, as a twelve-row list: positions 0, 2, 4, 8 and 10
 * are section headers and the other positions are editable fields. Tapping a field row opens an
 * editor fragment or the map screen, each given mSpot. When the user returns, onResume redraws the
 * rows from that Spot. The send menu item runs checkSendMail, which checks the spot, then the user
 * settings, then whether a usable mail app exists, and it opens the send confirmation dialog only
 * when all three checks pass. Failures are reported through dialog fragments.
 */
package com.cyrador.roadappmain.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.BaseListFragment;
import com.cyrador.roadappmain.fragment.main.dialog.GooglePlayDialogFragment;
import com.cyrador.roadappmain.fragment.main.dialog.SendMailConfirmDialog;
import com.cyrador.roadappmain.fragment.main.dialog.SpotDetailBackEventDialogFragment;
import com.cyrador.roadappmain.fragment.main.dialog.SpotDetailInputInvalidDialogFragment;
import com.cyrador.roadappmain.fragment.main.input.InputDemandAtFragment;
import com.cyrador.roadappmain.fragment.main.input.InputDemandDetailFragment;
import com.cyrador.roadappmain.fragment.main.input.InputSpotImageFragment;
import com.cyrador.roadappmain.helper.MailIntentInfo;
import com.cyrador.roadappmain.model.LabelAndValue;
import com.cyrador.roadappmain.model.MailAddress;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.model.UserSettings;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.ArrayList;
import java.util.List;

public class SpotDetailFragment extends BaseListFragment {
	/**
	 * Spot being shown and edited. It is null until onActivityCreated reads it from the arguments,
	 * and it is handed to each editor this screen opens.
	 */
	private Spot mSpot;
	private SpotManager mSpotManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The caller must store a Spot under "spot", as SpotListFragment.showSpot does. Without it
		// mSpot stays null and every row that reads it fails in getView.
		mSpot = (Spot) getArguments().getSerializable("spot");
		mSpotManager = SpotManager.getInstance(getActivity());
		// The adapter holds a reference to this same Spot. The placeholder rows only set the row
		// count, because getView picks each row's content from its position.
		setListAdapter(new SpotDetailAdapter(getActivity(), mSpot, newRows()));
		ListView listView = getListView();
		// The item click listener relies on the adapter's position layout, so both must change
		// together.
		listView.setOnItemClickListener(new SpotDetailItemClickListener());
	}

	/**
	 * An empty list means nothing blocks saving. Otherwise each entry is an error item, in the
	 * form that RoadUtils.toErrorItemString joins.
	 */
	public List<String> checkInputInvalidForSave() {
		return mSpot.checkInputInvalidForSave();
	}

	/**
	 * No condition is checked here: the dialog is always shown, with the spot and the error items
	 * joined into one string.
	 */
	public void showSpotDetailBackEventDialogIfNeed(List<String> errorItems) {
		SpotDetailBackEventDialogFragment dialog = new SpotDetailBackEventDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("spot", mSpot);
		args.putString("errorItems", RoadUtils.toErrorItemString(errorItems));
		dialog.setArguments(args);
		showDialogFragment(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the options menu and redraws every row from the adapter's Spot, so values set
		// in an editor screen appear once the user is back.
		setHomeButtonEnabled(true);
		((MainActivity) getActivity()).supportInvalidateOptionsMenu();
		((SpotDetailAdapter) getListAdapter()).notifyDataSetChanged();
	}

	// Placeholder rows; the adapter renders each position as a header or a detail item.
	private ArrayList<Object> newRows() {
		// Twelve entries give positions 0 to 11. Their contents are never read, because getView
		// and the click listener work only from the position.
		ArrayList<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < 12; i++) {
			rows.add(new Object());
		}
		return rows;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.spot_detail, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The item counts as handled even when checkSendMail fails, because checkSendMail has
		// already shown its own error dialog in that case.
		case R.id.action_send:
			if (checkSendMail()) {
				SendMailConfirmDialog dialog = new SendMailConfirmDialog();
				Bundle args = new Bundle();
				args.putSerializable("spot", mSpot);
				dialog.setArguments(args);
				showDialogFragment(dialog);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Runs three checks in order and stops at the first failure, which shows a dialog and returns
	 * false. First the spot's own send checks, then the user settings, then whether an activity
	 * that MailIntentInfo accepts can handle a mailto intent for the recipient address. It returns
	 * true only when all three pass, and it sends nothing itself.
	 */
	public boolean checkSendMail() {
		boolean result = false;
		List<String> errorItems = mSpot.checkInputInvalidForSendMail();
		if (!errorItems.isEmpty()) {
			showInputInvalidDialog(this.getString(R.string.dialog_send_input_title), this.getString(R.string.dialog_send_input_body)
					+ RoadUtils.toErrorItemString(errorItems));
		} else {
			// Settings are read only after the spot passes, so a spot error is reported first even
			// when the settings are also incomplete.
			UserSettings userSettings = mSpotManager.getUserSettings();
			errorItems = userSettings.checkInputInvalid();
			if (!errorItems.isEmpty()) {
				showInputInvalidDialog(this.getString(R.string.dialog_send_settings_title), this.getString(R.string.dialog_send_settings_body)
						+ RoadUtils.toErrorItemString(errorItems));
			} else {
				// The recipient is looked up by the id of the school block chosen in the user
				// settings.
				MailAddress mailAddress = mSpotManager.getMailAddress(userSettings.getSchoolBlock().getId());
				Intent intentForCheckMailApp = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailAddress.getAddress()));

				// MATCH_DEFAULT_ONLY limits the query to activities that accept the default
				// category, which are the ones a plain startActivity with this intent can reach.
				PackageManager pm = getActivity().getPackageManager();
				List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intentForCheckMailApp,
						PackageManager.MATCH_DEFAULT_ONLY);
				MailIntentInfo mailIntentInfo = null;
				// Keeps the first resolved app for which newInstanceIfEnableApp returns non-null.
				// An empty result, or no accepted app, leaves mailIntentInfo null.
				for (ResolveInfo resolveInfo : resolveInfoList) {
					mailIntentInfo = MailIntentInfo.newInstanceIfEnableApp(resolveInfo);
					if (mailIntentInfo != null) {
						break;
					}
				}

				// With no accepted mail app the user sees the mail app settings dialog and result
				// stays false.
				if (mailIntentInfo == null) {
					showInputInvalidDialog(this.getString(R.string.dialog_gmail_settings_title),
							this.getString(R.string.dialog_gmail_settings_body));
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Title and body are stored under the "title" and "message" keys.
	 */
	private void showInputInvalidDialog(String title, String body) {
		SpotDetailInputInvalidDialogFragment dialog = new SpotDetailInputInvalidDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("title", title);
		args.putSerializable("message", body);
		dialog.setArguments(args);
		showDialogFragment(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Returning true marks each key event delivered to this view as consumed, so the view's
		// default key handling does not run for it.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});
		return view;
	}

	class SpotDetailItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only detail positions 1, 3, 5, 6, 7, 9 and 11 open an editor. Header positions do
			// nothing here, and isEnabled already disables them.
			if (position == 1) {
				editSpotImages();
			} else if (position == 3) {
				editPlace();
			} else if (position == 5) {
				editLargeCategory();
			} else if (position == 6) {
				editMediumCategory();
			} else if (position == 7) {
				editSmallCategory();
			} else if (position == 9) {
				editDemandDetail();
			} else if (position == 11) {
				editDemandAt();
			}
		}

		/**
		 * The three category editors share one list fragment and differ only in the key string
		 * they pass.
		 */
		private void editLargeCategory() {
			showLabelAndValueListFragment(mSpot, "large_category", R.id.tabMainContainer);
		}

		private void editMediumCategory() {
			showLabelAndValueListFragment(mSpot, "medium_category", R.id.tabMainContainer);
		}

		private void editSmallCategory() {
			showLabelAndValueListFragment(mSpot, "small_category", R.id.tabMainContainer);
		}

		private void editDemandDetail() {
			InputDemandDetailFragment fragment = new InputDemandDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("spot", mSpot);
			fragment.setArguments(args);
			showFragment(fragment, R.id.tabMainContainer);
		}

		private void editPlace() {
			Context context = getActivity();
			// A result of 0 is ConnectionResult.SUCCESS, meaning Google Play services can be used,
			// so the map screen opens with this spot.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (resultCode == 0) {
				((MainActivity) getActivity()).startMapActivity(mSpot);
			} else {
				// Otherwise the library's error dialog is wrapped in a dialog fragment. When the
				// library offers no dialog (null), a long toast is shown instead.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
						MainActivity.GOOGLE_PLAY_REQUEST_CODE);
				if (errorDialog != null) {
					GooglePlayDialogFragment fragment = new GooglePlayDialogFragment();
					fragment.setDialog(errorDialog);
					showDialogFragment(fragment);
				} else {
					Toast.makeText(getActivity(), "Google Play開発者サービスが利用できないため位置情報を設定てきません。", Toast.LENGTH_LONG).show();
				}
			}
		}

		private void editDemandAt() {
			InputDemandAtFragment fragment = new InputDemandAtFragment();
			Bundle args = new Bundle();
			args.putSerializable("spot", mSpot);
			fragment.setArguments(args);
			showFragment(fragment, R.id.tabMainContainer);
		}

		private void editSpotImages() {
			InputSpotImageFragment fragment = new InputSpotImageFragment();
			Bundle args = new Bundle();
			args.putSerializable("spot", mSpot);
			fragment.setArguments(args);
			showFragment(fragment, R.id.tabMainContainer);
		}
	}

	class SpotDetailAdapter extends ArrayAdapter<Object> {
		/**
		 * One label per header row, selected through getHeaderIndex.
		 */
		private final String[] HEADERS = { "画像", "要望箇所", "要望内容分類", "要望内容詳細", "要望日時" };
		Context mContext;
		LayoutInflater mInflater;
		Spot mSpot;

		public SpotDetailAdapter(Context context, Spot spot, List<Object> objects) {
			super(context, 0, objects);
			mContext = context;
			mSpot = spot;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so each row is
			// built from the current Spot every time.
			View view = null;
			if (isHeader(position)) {
				// Header positions 0, 2, 4, 8 and 10 map to labels 0 to 4. For example, position 8
				// selects HEADERS[3].
				String header = HEADERS[getHeaderIndex(position)];
				view = mInflater.inflate(R.layout.common_list_item_header, parent, false);
				TextView spotDetailHeaderTextView = (TextView) view.findViewById(R.id.headerTextView);
				spotDetailHeaderTextView.setText(header);
			} else {
				switch (position) {
				case 1:
					view = mInflater.inflate(R.layout.spot_detail_list_item_images, parent, false);
					List<SpotImage> spotImageList = mSpot.getSpotImageList();
					// Up to three thumbnails are shown. With two images, slots one and two show
					// them, and slot three gets the default image but is hidden. Images past the
					// third are not displayed.
					int[] imageIds = { R.id.image1, R.id.image2, R.id.image3 };
					for (int i = 0; i < imageIds.length; i++) {
						if (i < spotImageList.size()) {
							SpotImage spotImage = spotImageList.get(i);
							((ImageView) view.findViewById(imageIds[i])).setImageBitmap(spotImage
									.getBitmap(getActivity(), 44));
							((ImageView) view.findViewById(imageIds[i])).setVisibility(View.VISIBLE);
						} else {
							((ImageView) view.findViewById(imageIds[i])).setImageBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.no_image));
							((ImageView) view.findViewById(imageIds[i])).setVisibility(View.GONE);
						}
					}
					// With no images all three slots are hidden, and the gray placeholder text
					// takes their place.
					if (spotImageList.isEmpty()) {
						TextView txtView = (TextView) view.findViewById(R.id.noImageTextView);
						txtView.setTextColor(Color.rgb(188, 192, 202));
						txtView.setText("画像未選択");
						txtView.setVisibility(View.VISIBLE);
					}
					break;

				case 3:
					view = mInflater
							.inflate(R.layout.spot_detail_list_item_one_line_for_place, parent, false);
					TextView addressTextView = (TextView) view.findViewById(R.id.spotDetailOneLineAddressTextView);
					TextView latLngTextView = (TextView) view.findViewById(R.id.spotDetailOneLineLatLngTextView);
					// Address and coordinates have separate placeholders, so either one can show
					// as missing on its own.
					setDetailOneLineTextView(addressTextView, mSpot.getAddress(), "住所未入力");
					setDetailOneLineTextView(latLngTextView, mSpot.getLatitude(), mSpot.getLongitude(), "緯度・経度未入力");
					break;
				case 5:
					view = mInflater.inflate(R.layout.spot_detail_list_item_one_line, parent, false);
					TextView spotDetailOneLineTextView = (TextView) view.findViewById(R.id.spotDetailOneLineTextView);
					setDetailOneLineTextView(spotDetailOneLineTextView, mSpot.getLargeCategory(), "大分類未選択");
					break;
				case 6:
					view = mInflater.inflate(R.layout.spot_detail_list_item_one_line, parent, false);
					spotDetailOneLineTextView = (TextView) view.findViewById(R.id.spotDetailOneLineTextView);
					setDetailOneLineTextView(spotDetailOneLineTextView, mSpot.getMediumCategory(), "中分類未選択");
					break;
				case 7:
					view = mInflater.inflate(R.layout.spot_detail_list_item_one_line, parent, false);
					spotDetailOneLineTextView = (TextView) view.findViewById(R.id.spotDetailOneLineTextView);
					setDetailOneLineTextView(spotDetailOneLineTextView, mSpot.getSmallCategory(), "小分類未選択");
					break;
				case 9:
					view = mInflater.inflate(R.layout.spot_detail_list_item_one_line, parent, false);
					spotDetailOneLineTextView = (TextView) view.findViewById(R.id.spotDetailOneLineTextView);
					setDetailOneLineTextView(spotDetailOneLineTextView, RoadUtils.toDetailHeadString(mSpot.getDemandDetail()),
							"詳細未入力");
					break;
				case 11:
					view = mInflater.inflate(R.layout.spot_detail_list_item_one_line, parent, false);
					spotDetailOneLineTextView = (TextView) view.findViewById(R.id.spotDetailOneLineTextView);
					// The date row has no placeholder: whatever RoadUtils.toDateString returns for
					// the demand time is shown as is, in the layout's default color.
					spotDetailOneLineTextView.setText(RoadUtils.toDateString(mSpot.getDemandAt()));
					break;
				}
			}
			return view;
		}

		/**
		 * A coordinate of exactly 0 counts as unset. For example, (35.6, 0.0) shows the
		 * placeholder in gray, while (35.6, 139.7) shows the formatted pair in black.
		 */
		private void setDetailOneLineTextView(TextView spotDetailOneLineTextView, double lat, double lng,
				String placeHolder) {
			if (lat == 0 || lng == 0) {
				spotDetailOneLineTextView.setText(placeHolder);
				spotDetailOneLineTextView.setTextColor(Color.rgb(188, 192, 202));
			} else {
				spotDetailOneLineTextView.setText(RoadUtils.toLatLngString(lat, lng));
				spotDetailOneLineTextView.setTextColor(Color.BLACK);
			}
		}

		/**
		 * Null and empty strings both count as missing and show the gray placeholder.
		 */
		private void setDetailOneLineTextView(TextView spotDetailOneLineTextView, String value, String placeHolder) {
			if (value == null || value.isEmpty()) {
				spotDetailOneLineTextView.setText(placeHolder);
				spotDetailOneLineTextView.setTextColor(Color.rgb(188, 192, 202));
			} else {
				spotDetailOneLineTextView.setText(value);
				spotDetailOneLineTextView.setTextColor(Color.BLACK);
			}

		}

		/**
		 * A null selection shows the gray placeholder. Otherwise the displayed text comes from
		 * RoadUtils.toString.
		 */
		private void setDetailOneLineTextView(TextView spotDetailOneLineTextView, LabelAndValue labelAndValue,
				String placeHolder) {
			if (labelAndValue == null) {
				spotDetailOneLineTextView.setText(placeHolder);
				spotDetailOneLineTextView.setTextColor(Color.rgb(188, 192, 202));
			} else {
				spotDetailOneLineTextView.setText(RoadUtils.toString(labelAndValue));
				spotDetailOneLineTextView.setTextColor(Color.BLACK);
			}

		}

		/**
		 * Meant for header positions. Any other position falls through to index 0.
		 */
		private int getHeaderIndex(int position) {
			int index = 0;
			switch (position) {
			case 0:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 4:
				index = 2;
				break;
			case 8:
				index = 3;
				break;
			case 10:
				index = 4;
				break;
			}
			return index;
		}

		@Override
		public boolean isEnabled(int position) {
			return !isHeader(position);
		}

		/**
		 * These header positions must stay in step with HEADERS, getHeaderIndex and the click
		 * listener's detail positions.
		 */
		private boolean isHeader(int position) {
			return position == 0 || position == 2 || position == 4 || position == 8 || position == 10
					|| position == 12;
		}
	}
}
