/*
 * Drives the spot detail screen through its list rows: placeholders and live values, the
 * medium-category picker, the comment editor, the date-time dialog and the back key. Each test
 * opens a new spot on the detail screen and taps a row by position to reach an input screen. It
 * acts there, then reads the stored spot back to see that the change was saved. Row positions are
 * fixed: 1 is the image, 3 the address with coordinates, 5, 6 and 7 the large, medium and small
 * categories, 9 the comment, and 11 the demand time with its header at 10.
 */
package com.cyrador.roadappmain.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.main.dialog.DateTimeDialogFragment;
import com.cyrador.roadappmain.fragment.main.dialog.SpotDetailBackEventDialogFragment;
import com.cyrador.roadappmain.fragment.main.input.InputDemandAtFragment;
import com.cyrador.roadappmain.fragment.main.input.InputDemandDetailFragment;
import com.cyrador.roadappmain.fragment.main.input.InputLabelAndValueListFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.utils.RoadUtils;

import org.junit.Test;

/**
 * Jobs 7, 12, 13, 14 and 16: the detail rows, categories, comment, time, leaving unfinished.
 */
public class SpotDetailTest extends AppDriver {

    /**
     * Reads the list of the current screen; the cast fails unless that screen is a
     * SpotDetailFragment.
     */
    private static ListView detailList(MainActivity activity) {
        return ((SpotDetailFragment) screen(activity)).getListView();
    }

    @Test
    public void showsPlaceholdersThenTheStoredValues() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        ListView list = detailList(activity);
        // There are twelve rows, and row 10 holds the header for the time shown in row 11.
        assertEquals(12, list.getCount());
        assertEquals("要望日時", text(row(list, 10), R.id.headerTextView));
        assertEquals("画像未選択", text(row(list, 1), R.id.noImageTextView));
        assertEquals("住所未入力", text(row(list, 3), R.id.spotDetailOneLineAddressTextView));
        assertEquals("緯度・経度未入力", text(row(list, 3), R.id.spotDetailOneLineLatLngTextView));
        assertEquals("小分類未選択", text(row(list, 7), R.id.spotDetailOneLineTextView));
        assertEquals("詳細未入力", text(row(list, 9), R.id.spotDetailOneLineTextView));

        // These fields are set on the spot without saving, and the rows still show them.
        spot.setAddress("本町3丁目");
        spot.setLatitude(34.8512345678);
        spot.setLongitude(135.4712345678);
        spot.setLargeCategory(manager.getLargeCategory("3"));
        spot.setDemandDetail("段差\nあり");
        assertEquals("本町3丁目", text(row(list, 3), R.id.spotDetailOneLineAddressTextView));
        // Coordinates are cut, not rounded, to six decimals: 34.8512345678 shows as 34.851234
        // rather than 34.851235, and 135.4712345678 shows as 135.471234.
        assertEquals("34.851234,135.471234", text(row(list, 3), R.id.spotDetailOneLineLatLngTextView));
        assertEquals("3:防災", text(row(list, 5), R.id.spotDetailOneLineTextView));
        // The line break in the comment shows as a space, so the row stays on one line.
        assertEquals("段差 あり", text(row(list, 9), R.id.spotDetailOneLineTextView));
        assertEquals(RoadUtils.toDateString(spot.getDemandAt()), text(row(list, 11), R.id.spotDetailOneLineTextView));
    }

    @Test
    public void categoryPickerListsTheTableChecksTheStoredChoiceAndSavesATap() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        clickRow(detailList(activity), 6);
        assertTrue(screen(activity) instanceof InputLabelAndValueListFragment);
        ListView choices = (ListView) activity.findViewById(R.id.label_and_value_list);
        // The picker lists all five medium categories as value:label strings, so position 3 holds
        // value 4.
        assertEquals(5, choices.getCount());
        assertEquals("4:街灯", choices.getItemAtPosition(3));

        // A tap saves at once, with no confirm step: the stored spot already has medium category
        // 4.
        clickRow(choices, 3);
        assertEquals("4", storedSpot(spot.getId()).getMediumCategory().getValue());

        activity.onBackPressed();
        idle();
        clickRow(detailList(activity), 6);
        choices = (ListView) activity.findViewById(R.id.label_and_value_list);
        // On reopening, the picker checks the stored choice, which is position 3 for value 4.
        assertEquals(3, choices.getCheckedItemPosition());
    }

    @Test
    public void commentIsSavedOnEachChangeUpTo200Characters() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        clickRow(detailList(activity), 9);
        assertTrue(screen(activity) instanceof InputDemandDetailFragment);

        EditText comment = (EditText) activity.findViewById(R.id.editText);
        comment.setText("見通しが悪い");
        // Each setText is stored straight away, and a 250-character text ends up stored as 200
        // characters.
        assertEquals("見通しが悪い", storedSpot(spot.getId()).getDemandDetail());
        comment.setText(new String(new char[250]).replace('\0', 'あ'));
        assertEquals(200, storedSpot(spot.getId()).getDemandDetail().length());
    }

    @Test
    public void timeIsPickedInTheDialogAndSaved() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        clickRow(detailList(activity), 11);
        assertTrue(screen(activity) instanceof InputDemandAtFragment);

        EditText time = (EditText) activity.findViewById(R.id.editText);
        // A touch-down on the time field, not a click, is what opens the date-time dialog.
        long now = SystemClock.uptimeMillis();
        time.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // updateDate takes a zero-based month, so 0 below means January, and the stored time reads
        // 2025/01/31 09:05.
        AlertDialog dialog = (AlertDialog) dialog(activity, DateTimeDialogFragment.class).getDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2025, 0, 31);
        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setHour(9);
        timePicker.setMinute(5);
        // The positive button updates both the stored spot and the field's text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("2025/01/31 09:05", RoadUtils.toDateString(storedSpot(spot.getId()).getDemandAt()));
        assertEquals("2025/01/31 09:05", time.getText().toString());
    }

    @Test
    public void backOnAnUnfinishedSpotOffersToDeleteIt() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);

        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) dialog(activity, SpotDetailBackEventDialogFragment.class).getDialog();
        // For leaving, the dialog lists only the image and the address as missing, not the
        // categories that the send check also wants.
        assertEquals(activity.getString(R.string.dialog_back_list_body) + "（画像、要望箇所）",
                ((android.widget.TextView) dialog.findViewById(R.id.txtErrorItems)).getText().toString());
        // The negative button keeps the detail screen open with the spot still stored.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen(activity) instanceof SpotDetailFragment);
        assertNotNull(storedSpot(spot.getId()));

        // This time the positive button deletes the spot and returns to the list.
        activity.onBackPressed();
        idle();
        ((AlertDialog) dialog(activity, SpotDetailBackEventDialogFragment.class).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen(activity) instanceof SpotListFragment);
        assertNull(storedSpot(spot.getId()));
    }

    @Test
    public void backOnAFinishedSpotReturnsToTheList() {
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        // An image and an address are enough for back to skip the dialog, matching the two items
        // the dialog lists.
        SpotImage image = new SpotImage();
        image.setData(jpeg(10, 10));
        spot.getSpotImageList().add(image);
        spot.setAddress("本町");
        manager.update(spot, true);

        activity.onBackPressed();
        idle();
        assertNull(dialog(activity, SpotDetailBackEventDialogFragment.class));
        assertTrue(screen(activity) instanceof SpotListFragment);
    }
}
