/*
 * Edits the user's name, phone, post and school block, held in the UserSettings object that
 * SpotManager provides. The name and phone fields write each change straight into that object and
 * hand it to SpotManager.update. The post and school block rows open input fragments in the
 * settings tab container, with the settings object in their arguments. onActivityCreated finds the
 * views and attaches the listeners. onResume then fetches the settings again and fills the fields.
 * A keyboard listener hides the footer image while the keyboard is shown.
 */
package com.cyrador.roadappmain.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.BaseFragment;
import com.cyrador.roadappmain.fragment.settings.input.InputPostFragment;
import com.cyrador.roadappmain.fragment.settings.input.InputSchoolBlockFragment;
import com.cyrador.roadappmain.helper.KeyboardDetectorRelativeLayout;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.model.UserSettings;
import com.cyrador.roadappmain.utils.RoadUtils;

public class UserSettingsFragment extends BaseFragment {

	private TextView mTxtPost;
	private TextView mTxtSchoolBlock;
	private EditText mTxtName;
	private EditText mTxtTel;
	/**
	 * The watchers change this object, and editPost and editSchoolBlock pass it on. It is replaced
	 * on each onResume.
	 */
	private UserSettings mUserSettings;
	private SpotManager mSpotManager;
	private ImageView mImageFooterMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before the watchers below, which also run when the fields restore their text after
		// the activity is recreated, before onResume.
		mUserSettings = SpotManager.getInstance(getActivity()).getUserSettings();
		mSpotManager = SpotManager.getInstance(getActivity());
		// The footer image and the keyboard layout are looked up in the activity's view tree, not
		// only in this fragment's view.
		mImageFooterMessage = (ImageView) getActivity().findViewById(R.id.imageFotterMessage);

		KeyboardDetectorRelativeLayout layout = (KeyboardDetectorRelativeLayout) getActivity().findViewById(
				R.id.keyboardDetectorRelativeLayout);
		layout.addKeyboardStateChangedListener(new KeyboardDetectorRelativeLayout.IKeyboardChanged() {

			public void onKeyboardShown() {
				mImageFooterMessage.setVisibility(View.INVISIBLE);
			}

			public void onKeyboardHidden() {
				mImageFooterMessage.setVisibility(View.VISIBLE);
			}
		});

		mTxtName = (EditText) getActivity().findViewById(R.id.txtName);
		// setFilters replaces any filters set in the layout with the one built by
		// RoadUtils.newLengthFilter(12); the phone field gets 11 instead.
		mTxtName.setFilters(RoadUtils.newLengthFilter(12));
		mTxtName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each edit, when the field restores its text and when onResume calls
				// setText, so mUserSettings and mSpotManager must already be set.
				mUserSettings.setUserName(s.toString());
				// update receives the whole settings object after each single-character edit, not
				// only when editing ends.
				mSpotManager.update(mUserSettings);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		mTxtTel = (EditText) getActivity().findViewById(R.id.txtTel);
		mTxtTel.setFilters(RoadUtils.newLengthFilter(11));
		mTxtTel.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same write-through as the name field, so a phone edit also sends the current
				// name along in the same object.
				mUserSettings.setTel(s.toString());
				mSpotManager.update(mUserSettings);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		mTxtPost = (TextView) getActivity().findViewById(R.id.txtPost);
		getActivity().findViewById(R.id.layoutPost).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
				// listener. On ACTION_UP it opens the editor and returns false, so the view's own
				// touch handling still runs.
				boolean consumed = true;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					editPost();
					consumed = false;
				}
				return consumed;
			}
		});

		mTxtSchoolBlock = (TextView) getActivity().findViewById(R.id.txtSchoolBlock);
		getActivity().findViewById(R.id.layoutSchoolBlock).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same gesture handling as the post row, but ACTION_UP opens the school block
				// editor.
				boolean consumed = true;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					editSchoolBlock();
					consumed = false;
				}
				return consumed;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setHomeButtonEnabled(false);

		// The settings are fetched again instead of reusing the object from onActivityCreated, and
		// every field below is refilled from them.
		mUserSettings = SpotManager.getInstance(getActivity()).getUserSettings();
		mSpotManager = SpotManager.getInstance(getActivity());

		// setText on the two EditTexts fires their watchers, so update runs again with the values
		// just loaded, once per field.
		mTxtName.setText(mUserSettings.getUserName());
		mTxtTel.setText(mUserSettings.getTel());
		// mTxtPost and mTxtSchoolBlock have no watchers, so filling them triggers no update.
		mTxtPost.setText(RoadUtils.toString(mUserSettings.getPost()));
		mTxtSchoolBlock.setText(RoadUtils.toString(mUserSettings.getSchoolBlock()));
	}

	public void editPost() {
		Fragment fragment = Fragment.instantiate(getActivity(), InputPostFragment.class.getName());
		Bundle args = new Bundle();
		// The settings object goes into the arguments under the key "userSettings", which the
		// input fragment reads.
		args.putSerializable("userSettings", mUserSettings);
		fragment.setArguments(args);

		// Opens the editor inside the settings tab's container, the id that
		// SettingsContainerFragment reports.
		showFragment(fragment, R.id.tabSettingsContainer);
	}

	public void editSchoolBlock() {
		Fragment fragment = Fragment.instantiate(getActivity(), InputSchoolBlockFragment.class.getName());
		Bundle args = new Bundle();
		args.putSerializable("userSettings", mUserSettings);
		fragment.setArguments(args);

		// Same container as editPost, so both editors replace this screen inside the settings tab.
		showFragment(fragment, R.id.tabSettingsContainer);
	}
}
