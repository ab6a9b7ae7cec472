/*
 * Drives MainActivity's user settings tab under Robolectric with the manager and helpers AppDriver
 * supplies. startSettings and tap end with idle() so pending fragment changes and clicks finish
 * before views or settings are read. The tests check that name and phone are cut and stored as
 * typed, that a typed name survives recreation, that the footer hides while the layout is measured
 * shorter, and that each picker stores, shows and re-checks the chosen row.
 */
package com.cyrador.roadappmain.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.settings.input.InputPostFragment;
import com.cyrador.roadappmain.fragment.settings.input.InputSchoolBlockFragment;
import com.cyrador.roadappmain.model.UserSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 18 and 19: the user settings, the post and school block pickers.
 */
public class UserSettingsTest extends AppDriver {

    /**
     * Tab selection may leave the fragment change queued; idle() runs it so the settings views
     * exist for callers.
     */
    private MainActivity startSettings() {
        MainActivity activity = startMain();
        activity.getSupportActionBar().selectTab(activity.getTabUserSettings());
        idle();
        return activity;
    }

    /**
     * Down then up at one instant reads as a tap, not a long press; idle() runs the click and any
     * screen change it starts.
     */
    private static void tap(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void nameAndPhoneAreSavedOnEachChangeWithinTheirLengths() {
        MainActivity activity = startSettings();
        ((EditText) activity.findViewById(R.id.txtName)).setText("山田花子さんの名前は十三文字");
        ((EditText) activity.findViewById(R.id.txtTel)).setText("0901234567890");

        // The 14-character name keeps its first 12 characters and the 13-digit number its first
        // 11; no idle() ran, so each edit saves at once.
        UserSettings settings = manager.getUserSettings();
        assertEquals("山田花子さんの名前は十三", settings.getUserName());
        assertEquals("09012345678", settings.getTel());
    }

    @Test
    public void typedNameStaysWhenTheActivityIsRecreated() {
        // The test builds MainActivity itself to recreate it, so first boot is marked done first.
        manager.doneFirstBoot();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportActionBar().selectTab(controller.get().getTabUserSettings());
        idle();
        ((EditText) controller.get().findViewById(R.id.txtName)).setText("山田");

        controller.recreate();
        idle();
        assertTrue(screen(controller.get()) instanceof UserSettingsFragment);
        assertEquals("山田", ((EditText) controller.get().findViewById(R.id.txtName)).getText().toString());
        assertEquals("山田", manager.getUserSettings().getUserName());
    }

    @Test
    public void footerHidesWhileTheKeyboardShrinksTheScreen() {
        MainActivity activity = startSettings();
        View layout = activity.findViewById(R.id.keyboardDetectorRelativeLayout);
        View footer = activity.findViewById(R.id.imageFotterMessage);
        int width = MeasureSpec.makeMeasureSpec(layout.getWidth(), MeasureSpec.EXACTLY);
        int height = layout.getHeight();
        assertTrue(height > 300);

        // The window shrinks for the keyboard and lays the screen out again.
        layout.requestLayout();
        // requestLayout makes measure reach onMeasure again; the footer is checked before any
        // layout, so the shorter height is noticed while measuring.
        layout.measure(width, MeasureSpec.makeMeasureSpec(height - 300, MeasureSpec.EXACTLY));
        assertEquals(View.INVISIBLE, footer.getVisibility());
        // Laying out at the shorter height makes it the current size, so measuring at full height
        // next reads as the keyboard closing.
        layout.layout(0, 0, layout.getWidth(), height - 300);
        layout.requestLayout();
        layout.measure(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void postAndSchoolBlockArePickedFromTheirTablesAndShown() {
        MainActivity activity = startSettings();
        tap(activity, R.id.layoutPost);
        assertTrue(screen(activity) instanceof InputPostFragment);
        ListView posts = (ListView) activity.findViewById(R.id.label_and_value_list);
        assertEquals(5, posts.getCount());
        // Row 2 is the third post, whose value is "3".
        clickRow(posts, 2);
        assertEquals("3", manager.getUserSettings().getPost().getValue());

        activity.onBackPressed();
        idle();
        assertEquals("3:自治会", ((TextView) activity.findViewById(R.id.txtPost)).getText().toString());
        tap(activity, R.id.layoutSchoolBlock);
        assertTrue(screen(activity) instanceof InputSchoolBlockFragment);
        clickRow((ListView) activity.findViewById(R.id.label_and_value_list), 1);
        assertEquals("第二小学校区", manager.getUserSettings().getSchoolBlock().getLabel());

        activity.onBackPressed();
        idle();
        tap(activity, R.id.layoutPost);
        // Reopening the picker checks the stored row again.
        assertEquals(2, ((ListView) activity.findViewById(R.id.label_and_value_list)).getCheckedItemPosition());
    }
}
