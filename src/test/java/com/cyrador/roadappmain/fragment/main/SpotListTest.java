/*
 * Covers the spot list screen: the listing order and row contents, opening a tapped spot, the
 * warning when GPS is off, creating a spot, and both ways of deleting. Its own storedSpot helper
 * saves spots before the activity starts, so the list loads them on first display. The delete
 * tests go through the special menu, whose first item enters selective delete and whose second
 * asks to delete everything.
 */
package com.cyrador.roadappmain.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.main.dialog.LocationManagerDisabledDialogFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 5, 6 and 17: the list of spots, a new spot, deleting spots.
 */
public class SpotListTest extends AppDriver {

    /**
     * Saves a spot with an address and an optional medium category; it saves with false because
     * these spots have no images.
     */
    private Spot storedSpot(String address, String mediumCategory) {
        Spot spot = manager.newSpot();
        spot.setAddress(address);
        if (mediumCategory != null) {
            spot.setMediumCategory(manager.getMediumCategory(mediumCategory));
        }
        manager.update(spot, false);
        return spot;
    }

    @Test
    public void listsEverySpotNewestFirstAndOpensTheTappedOne() {
        Spot older = storedSpot("北町1丁目", "2");
        storedSpot("南町2丁目", null);
        MainActivity activity = startMain();
        ListView list = ((SpotListFragment) screen(activity)).getListView();

        assertEquals(2, list.getCount());
        // The spot stored second is shown first, in row 0.
        assertEquals("南町2丁目", text(row(list, 0), R.id.addressTextView));
        assertEquals("北町1丁目", text(row(list, 1), R.id.addressTextView));
        assertEquals("2:横断歩道", text(row(list, 1), R.id.mediumCategoryTextView));
        assertEquals(RoadUtils.toDateString(older.getDemandAt()), text(row(list, 1), R.id.demandAtTextView));
        // With the GPS provider left as it is, no warning is shown; warnsWhenGpsIsOff turns it
        // off.
        assertNull(dialog(activity, LocationManagerDisabledDialogFragment.class));

        clickRow(list, 1);
        // The detail screen receives the tapped spot in its arguments under the key "spot".
        Spot shown = (Spot) screen(activity).getArguments().getSerializable("spot");
        assertEquals(older.getId(), shown.getId());
    }

    @Test
    public void warnsWhenGpsIsOff() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is turned off before the activity starts, which makes the warning appear at
        // startup.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = startMain();
        assertNotNull(dialog(activity, LocationManagerDisabledDialogFragment.class));
    }

    @Test
    public void newSpotIsStoredWithTheTimeNowAndOpened() {
        MainActivity activity = startMain();
        // before is taken before the spot is created, and the 60000 ms bound in the check covers
        // the dropped seconds.
        long before = System.currentTimeMillis();
        Spot spot = newSpotOnDetail(activity);

        assertTrue(screen(activity) instanceof SpotDetailFragment);
        List<Spot> spots = manager.getAllSpots();
        assertEquals(1, spots.size());
        assertEquals(spot.getId(), spots.get(0).getId());
        // Stored to the minute.
        assertTrue(Math.abs(spots.get(0).getDemandAt().getTime() - before) < 60000);
    }

    @Test
    public void selectiveDeleteRemovesOnlyTheTickedSpots() {
        Spot kept = storedSpot("残す", null);
        storedSpot("消す", null);
        MainActivity activity = startMain();
        // Item 0 of the special menu opens the selective delete list.
        clickMenu(activity, R.id.action_special);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        ListView list = ((EditSpotListFragment) screen(activity)).getListView();
        // Row 0 is 消す, the spot stored second; after its row tap and checkbox click, done removes
        // only that spot.
        clickRow(list, 0);
        list.getChildAt(0).findViewById(R.id.removeCheck).performClick();
        clickMenu(activity, R.id.action_done);

        List<Spot> spots = manager.getAllSpots();
        assertEquals(1, spots.size());
        assertEquals(kept.getId(), spots.get(0).getId());
        assertTrue(screen(activity) instanceof SpotListFragment);
    }

    @Test
    public void deleteAllRemovesEverySpotOnlyAfterOk() {
        storedSpot("一", null);
        storedSpot("二", null);
        MainActivity activity = startMain();

        clickMenu(activity, R.id.action_special);
        // Item 1 of the special menu asks to delete everything; in the confirm list, item 1
        // cancels and item 0 confirms, so the first round keeps both spots.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(2, manager.getAllSpots().size());

        clickMenu(activity, R.id.action_special);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(0, manager.getAllSpots().size());
        // After deleting, the list screen is back and shows no rows.
        assertEquals(0, ((SpotListFragment) screen(activity)).getListView().getCount());
    }
}
