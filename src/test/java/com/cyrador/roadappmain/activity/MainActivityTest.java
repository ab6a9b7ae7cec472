/*
 * Tests the three tabs of MainActivity: which tab opens on the first and on later launches, that
 * each tab keeps its own stack of screens, and what the Other tab's list shows and opens. Screens
 * are found with AppDriver's screen(), which looks inside the selected tab.
 */
package com.cyrador.roadappmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.SpotDetailFragment;
import com.cyrador.roadappmain.fragment.main.SpotListFragment;
import com.cyrador.roadappmain.fragment.other.OtherFragment;
import com.cyrador.roadappmain.fragment.other.web.AgreementFragment;
import com.cyrador.roadappmain.fragment.settings.UserSettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 4, the three tabs, and job 20, the Other tab.
 */
public class MainActivityTest extends AppDriver {

    @Test
    public void firstBootSelectsTheSettingsTabOnce() {
        // The activity is built directly rather than with startMain, so the first-boot flag is
        // still set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getTabUserSettings(), activity.getSupportActionBar().getSelectedTab());
        assertTrue(screen(activity) instanceof UserSettingsFragment);
        assertFalse(manager.isFirstBoot());

        // The second launch shows that the first one cleared the flag.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(later.getTabMain(), later.getSupportActionBar().getSelectedTab());
        assertTrue(screen(later) instanceof SpotListFragment);
    }

    @Test
    public void eachTabKeepsItsOwnBackStackAndBackFinishesAtItsBottom() {
        MainActivity activity = startMain();
        clickMenu(activity, R.id.action_new);
        assertTrue(screen(activity) instanceof SpotDetailFragment);

        activity.getSupportActionBar().selectTab(activity.getTabOther());
        idle();
        // Row 2 of the Other list opens the terms inside the tab.
        clickRow(((OtherFragment) screen(activity)).getListView(), 2);
        assertTrue(screen(activity) instanceof AgreementFragment);

        activity.onBackPressed();
        idle();
        // Back pops only the Other tab's stack; the main tab still shows the detail screen opened
        // earlier.
        assertTrue(screen(activity) instanceof OtherFragment);
        activity.getSupportActionBar().selectTab(activity.getTabMain());
        idle();
        assertTrue(screen(activity) instanceof SpotDetailFragment);

        activity.getSupportActionBar().selectTab(activity.getTabUserSettings());
        idle();
        // The settings tab holds nothing above its first screen, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherTabShowsTheManualTheTermsAndTheVersion() {
        MainActivity activity = startMain();
        activity.getSupportActionBar().selectTab(activity.getTabOther());
        idle();
        ListView list = ((OtherFragment) screen(activity)).getListView();
        assertEquals(4, list.getCount());
        // Row 3 shows the version and can't be tapped.
        assertEquals("現在のバージョン 1.0", text(row(list, 3), R.id.spotDetailOneLineTextView));
        assertFalse(list.getAdapter().isEnabled(3));

        clickRow(list, 1);
        // Row 1 leaves the tab and starts the manual as its own activity.
        assertEquals(ManualActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickRow(list, 2);
        // The terms screen's root view is the WebView itself, so getView() can be cast to it.
        WebView terms = (WebView) screen(activity).getView();
        assertEquals("file:///android_asset/agreement.html", shadowOf(terms).getLastLoadedUrl());
    }
}
