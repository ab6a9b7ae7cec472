/*
 * Confirms sending and then builds a mail for the spot in the "spot" argument. sendMail checks the
 * spot, then the user settings, then looks for a usable mail app for the school block's address.
 * The first failure shows SpotDetailInputInvalidDialogFragment with a title and message and stops.
 * On success it starts that app with the recipient, the subject, a body of settings and spot text,
 * and the spot's images written to files as attachments.
 */
package com.cyrador.roadappmain.fragment.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.helper.MailIntentInfo;
import com.cyrador.roadappmain.model.MailAddress;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.model.SpotManager;
import com.cyrador.roadappmain.model.UserSettings;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 送信リストの確認ダイアログ
 */
public class SendMailConfirmDialog extends DialogFragment {

	private SpotManager mSpotManager;

	private Spot mSpot;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mSpotManager = SpotManager.getInstance(getActivity());
		mSpot = (Spot) bundle.getSerializable("spot");

		String[] menu = {"メール送信","キャンセル"};
		return new AlertDialog.Builder(getActivity())
			.setTitle("メール送信確認")
			.setItems(menu, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//メールを送信する
					if(which == 0){
						sendMail();
					}
			}
		}).create();
	}

	/**
	 * 入力内容を確認し、メールアプリを起動して地点情報を送信
	 */
	public void sendMail() {
		// 入力チェック処理
		List<String> errorItems;
		// An empty list means the spot passed; otherwise the item names are joined by
		// RoadUtils.toErrorItemString and appended to the message.
		errorItems = mSpot.checkInputInvalidForSendMail();

		if (!errorItems.isEmpty()) {
			showInputInvalidDialog(getString(R.string.dialog_send_input_title), getString(R.string.dialog_send_input_body) + RoadUtils.toErrorItemString(errorItems));
			return;
		}

		UserSettings userSettings = mSpotManager.getUserSettings();
		errorItems = userSettings.checkInputInvalid();
		if (!errorItems.isEmpty()) {
			showInputInvalidDialog(getString(R.string.dialog_send_settings_title), getString(R.string.dialog_send_settings_body) + RoadUtils.toErrorItemString(errorItems));
			return;
		}

		// The recipient is looked up by the id of the settings' school block, so this runs only
		// after the settings check has passed.
		MailAddress mailAddress = mSpotManager.getMailAddress(userSettings.getSchoolBlock().getId());

		// 送信に使えるメールアプリがあるか判断
		Intent intentForCheckMailApp = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailAddress.getAddress()));
		PackageManager manager = getActivity().getPackageManager();
		// Only apps that handle a mailto link to this address are considered. The first one that
		// newInstanceIfEnableApp turns into a non-null MailIntentInfo is used; a null result moves
		// on to the next app.
		List<ResolveInfo> apps = manager.queryIntentActivities(intentForCheckMailApp, PackageManager.MATCH_DEFAULT_ONLY);
		MailIntentInfo mailIntentInfo = null;
		for (ResolveInfo app : apps) {
			mailIntentInfo = MailIntentInfo.newInstanceIfEnableApp(app);
			if (mailIntentInfo != null) {
				break;
			}
		}

		// メールアプリが利用できなければエラーダイアログ表示。
		if (mailIntentInfo == null) {
			showInputInvalidDialog(getString(R.string.dialog_gmail_settings_title), getString(R.string.dialog_gmail_settings_body));
			return;
		}

		String mailTitle = getString(R.string.mail_title);
		String mailBody = userSettings.toMailBody() + "," + mSpot.toMailBody();

		// The launch intent targets the chosen app's class explicitly, with the action and MIME
		// type taken from MailIntentInfo rather than from the mailto check intent.
		Intent intentForStartMailApp = new Intent(mailIntentInfo.action);
		intentForStartMailApp.setClassName(mailIntentInfo.packageName, mailIntentInfo.className);
		intentForStartMailApp.setType(mailIntentInfo.type);
		intentForStartMailApp.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddress.getAddress() });
		intentForStartMailApp.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
		intentForStartMailApp.putExtra(Intent.EXTRA_TEXT, mailBody);

		// 画像を添付する
		ArrayList<Uri> uriList = new ArrayList<Uri>();
		List<SpotImage> imageList = mSpot.getSpotImageList();
		// Each image is written out with the demand time and its list position i, and the returned
		// file becomes a file URI in the attachment list; a spot with no images still gets an
		// empty stream extra.
		for (int i = 0 ; i < imageList.size() ; ++i) {
			SpotImage image = imageList.get(i);
			File file = image.writeFile(getActivity(), mSpot.getDemandAt(), i);
			uriList.add(Uri.fromFile(file));
		}
		intentForStartMailApp.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

		// メール送信
		startActivity(intentForStartMailApp);
	}

	private void showInputInvalidDialog(String title, String message) {
		SpotDetailInputInvalidDialogFragment fragment = new SpotDetailInputInvalidDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("title", title);
		args.putSerializable("message", message);
		fragment.setArguments(args);
		showDialogFragment(fragment);
	}

	protected void showDialogFragment(DialogFragment fragment) {
		// Error dialogs go to the activity's support fragment manager, not to a parent fragment's
		// child manager.
		fragment.show(getActivity().getSupportFragmentManager(), fragment.getClass().getName());
	}

}
