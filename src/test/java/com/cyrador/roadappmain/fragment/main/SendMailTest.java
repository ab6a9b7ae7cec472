/*
 * Checks the send-by-mail flow from the detail screen. The send menu checks the spot, then the
 * user settings, then that an app from the package com.google.android.gm handles the school
 * block's address; only then does it offer a confirm dialog whose first item starts the mail.
 * installMailApp registers a fake handler for a mailto intent, fillSettings and fillSpot store
 * what each check needs, and refusal reads the refusal dialog's arguments. The first test then
 * inspects the started intent: the recipient, subject, CSV body and attached photo file.
 */
package com.cyrador.roadappmain.fragment.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.main.dialog.SendMailConfirmDialog;
import com.cyrador.roadappmain.fragment.main.dialog.SpotDetailInputInvalidDialogFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.model.UserSettings;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 15: send a spot by mail, and each check that stops it.
 */
public class SendMailTest extends AppDriver {

    /**
     * Registers a fake activity that answers ACTION_SENDTO for "mailto:" plus the address, so the
     * app's lookup of a handler finds the given package. The address must match the one the app
     * derives from the chosen school block.
     */
    private void installMailApp(String packageName, String address) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ComposeActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)), info);
    }

    private void fillSettings() {
        manager.update(new UserSettings("山田 太郎", "0612345678", manager.getPost("2"),
                manager.getSchoolBlock("3")));
    }

    /**
     * Fills the five fields the spot check names: an image, the address with coordinates, and the
     * large, medium and small categories. It saves with true so the image is stored.
     */
    private void fillSpot(Spot spot) {
        SpotImage image = new SpotImage();
        image.setData(jpeg(40, 30));
        spot.getSpotImageList().add(image);
        spot.setAddress("本町1丁目");
        spot.setLatitude(34.85);
        spot.setLongitude(135.47);
        spot.setLargeCategory(manager.getLargeCategory("1"));
        spot.setMediumCategory(manager.getMediumCategory("2"));
        spot.setSmallCategory(manager.getSmallCategory("3"));
        manager.update(spot, true);
    }

    /**
     * Joins the refusal dialog's title and message arguments with a slash, so one assert checks
     * both.
     */
    private static String refusal(MainActivity activity) {
        Bundle args = dialog(activity, SpotDetailInputInvalidDialogFragment.class).getArguments();
        return args.getSerializable("title") + "/" + args.getSerializable("message");
    }

    @Test
    public void startsGmailWithTheBlocksAddressTheCsvAndThePhotos() {
        fillSettings();
        installMailApp("com.google.android.gm", "block3@example.jp");
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        fillSpot(spot);

        clickMenu(activity, R.id.action_send);
        assertTrue(dialog(activity, SendMailConfirmDialog.class) != null);
        // Item 0 of the confirm dialog starts the mail; idle lets the click's work run before the
        // started intent is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"block3@example.jp"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.mail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is one CSV line: name, phone, post, school block, then the date and time split
        // at the space into two fields, then the three categories, latitude, longitude, address
        // and a trailing comma, ended by the platform line separator.
        assertEquals("山田 太郎,0612345678,2:PTA,3:第三小学校区,"
                + RoadUtils.toDateString(spot.getDemandAt()).replace(' ', ',')
                + ",1:交通安全,2:横断歩道,3:補修,34.85,135.47,本町1丁目,"
                + System.getProperty("line.separator"), mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> photos = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        File photo = new File(photos.get(0).getPath());
        // The attachment is a file named from the demand time, image number 1 and the extension
        // jpg, and it decodes to the stored photo's 40-pixel width.
        assertEquals(RoadUtils.getImageFileName(spot.getDemandAt(), 1, "jpg"), photo.getName());
        assertEquals(40, decode(readAll(photo)).getWidth());
    }

    /**
     * Rethrows an IOException as an AssertionError, so the test fails with the cause and needs no
     * checked exception.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void checksTheSpotThenTheSettingsThenGmail() {
        // The mail app installed here has another package, so the last check fails even once the
        // spot and settings are complete.
        installMailApp("com.example.mail", "block3@example.jp");
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);

        clickMenu(activity, R.id.action_send);
        // The empty spot lacks all five items, which are listed in a fixed order after the body
        // text.
        assertEquals(activity.getString(R.string.dialog_send_input_title) + "/"
                + activity.getString(R.string.dialog_send_input_body) + "（画像、要望箇所、大分類、中分類、小分類）",
                refusal(activity));
        // The refusal is dismissed and idled before the next click, so each refusal is read from a
        // fresh dialog.
        dialog(activity, SpotDetailInputInvalidDialogFragment.class).dismiss();
        idle();

        fillSpot(spot);
        clickMenu(activity, R.id.action_send);
        // With the spot complete, the check moves on to the settings, and all four of them are
        // empty.
        assertEquals(activity.getString(R.string.dialog_send_settings_title) + "/"
                + activity.getString(R.string.dialog_send_settings_body) + "（氏名、電話番号、所属、小学校区）",
                refusal(activity));
        dialog(activity, SpotDetailInputInvalidDialogFragment.class).dismiss();
        idle();

        fillSettings();
        clickMenu(activity, R.id.action_send);
        assertEquals(activity.getString(R.string.dialog_gmail_settings_title) + "/"
                + activity.getString(R.string.dialog_gmail_settings_body), refusal(activity));
        // No confirm dialog appears, so the send stops at the mail-app check.
        assertNull(dialog(activity, SendMailConfirmDialog.class));
    }
}
