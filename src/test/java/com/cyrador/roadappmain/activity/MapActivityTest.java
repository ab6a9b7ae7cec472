/*
 * Tests MapActivity, where the place for a spot is picked by a long press on the map or by a GPS
 * fix, with its address looked up through the platform Geocoder. GeocoderAnswer replaces the
 * Geocoder's getFromLocation in every test of the class, and noAnswer resets its static answer and
 * failure before each test. A picked place goes back to MainActivity as an activity result and is
 * then read back from the stored spot.
 */
package com.cyrador.roadappmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.fragment.main.SpotDetailFragment;
import com.cyrador.roadappmain.fragment.main.dialog.GooglePlayDialogFragment;
import com.cyrador.roadappmain.fragment.main.dialog.LocationManagerDisabledDialogFragment;
import com.cyrador.roadappmain.model.Spot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: pick the place on the map, by long press or by a location fix, with its address.
 */
@Config(shadows = MapActivityTest.GeocoderAnswer.class)
public class MapActivityTest extends AppDriver {

    /** The device's geocoder: answers with the addresses a test gives, or fails. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * These fields are static, so a value set by one test would reach the next; noAnswer
         * clears them.
         */
        static List<Address> answer = new ArrayList<Address>();
        static String failure;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
                throws IOException {
            // A non-null failure makes every lookup throw an IOException carrying that text
            // instead of answering.
            if (failure != null) {
                throw new IOException(failure);
            }
            // maxResults and the coordinates are ignored, and the whole list is returned every
            // time.
            return answer;
        }
    }

    @Before
    public void noAnswer() {
        GeocoderAnswer.answer = new ArrayList<Address>();
        GeocoderAnswer.failure = null;
    }

    private static Address address(String... lines) {
        Address address = new Address(Locale.JAPAN);
        for (int i = 0; i < lines.length; i++) {
            // Each string becomes one address line, the first at index 0.
            address.setAddressLine(i, lines[i]);
        }
        return address;
    }

    private static MapActivity startMap(double latitude, double longitude) {
        // The start point travels as double extras named latitude and longitude.
        Intent intent = new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        return map;
    }

    private static void longPress(MapActivity map, float dx, float dy) {
        // The map is the first child of the container.
        View view = ((ViewGroup) map.findViewById(R.id.mapContainer)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the touch stays down. Moving the clock on by one second
        // then lets the long-press timeout elapse.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static double[] shownPoint(MapActivity map) {
        // The shown text is "latitude,longitude", so splitting on the comma gives the two numbers.
        String[] parts = ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString().split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static String shownAddress(MapActivity map) {
        return ((TextView) map.findViewById(R.id.txtAddress)).getText().toString();
    }

    @Test
    public void placeRowNeedsPlayServicesThenALongPressPicksThePlaceThatBackSaves() {
        // The test expects the shown address to be the second line of the second answer.
        GeocoderAnswer.answer = Arrays.asList(address("日本、〒560-0001 大阪府"), address("x", "本町1丁目"));
        MainActivity activity = startMain();
        Spot spot = newSpotOnDetail(activity);
        // Row 3 of the detail list is the place row. Without the Play services package installed,
        // tapping it shows GooglePlayDialogFragment and starts nothing.
        clickRow(((SpotDetailFragment) screen(activity)).getListView(), 3);
        assertNotNull(dialog(activity, GooglePlayDialogFragment.class));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the package is registered, the same tap starts MapActivity for a result.
        installPackage("com.google.android.gms");
        clickRow(((SpotDetailFragment) screen(activity)).getListView(), 3);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        idle();
        // A new spot opens the map at this point.
        assertEquals("34.826921,135.470464", ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString());

        longPress(map, 100, 0);
        double[] point = shownPoint(map);
        assertEquals(34.826921, point[0], 0.000002);
        // Pressing 100 pixels right of centre keeps the latitude and moves the longitude by 100 ×
        // 360 / (256 × 2^16) = 36000 / 16777216 ≈ 0.0021458 degrees. One pixel is 360 degrees
        // divided by the 256 × 2^16 pixels the world spans at zoom 16.
        assertEquals(135.470464 + 100 * 360 / (256 * Math.pow(2, 16)), point[1], 0.000002);
        assertEquals("本町1丁目", shownAddress(map));

        map.onBackPressed();
        // Back hands the pick back as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Robolectric doesn't pass results between activities by itself, so the map's result
        // intent is delivered to MainActivity here, which stores it in the spot.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        Spot stored = storedSpot(spot.getId());
        assertEquals("本町1丁目", stored.getAddress());
        // The stored longitude matches the one shown after the press.
        assertEquals(point[1], stored.getLongitude(), 0.000001);
    }

    @Test
    public void playServicesDialogGoesWhenTheActivityIsRecreated() {
        manager.doneFirstBoot();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        newSpotOnDetail(controller.get());
        clickRow(((SpotDetailFragment) screen(controller.get())).getListView(), 3);
        // Recreating the activity, as a configuration change does, leaves no Play services dialog
        // behind.
        controller.recreate();
        idle();
        assertNull(dialog(controller.get(), GooglePlayDialogFragment.class));
    }

    @Test
    public void recreatingKeepsOneMapAndThePickedPlace() {
        Intent intent = new Intent().putExtra("latitude", 34.85).putExtra("longitude", 135.5);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        idle();
        longPress(controller.get(), 100, 0);
        double longitude = shownPoint(controller.get())[1];

        controller.recreate();
        idle();
        MapActivity map = controller.get();
        // There is one child after recreation, so the map is not added a second time.
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.mapContainer)).getChildCount());
        map.onBackPressed();
        // The picked longitude survives recreation and comes back in the result.
        assertEquals(longitude, shadowOf(map).getResultIntent().getDoubleExtra("longitude", 0), 0.000001);
    }

    @Test
    public void longPressOutsideTheBoxIsRefused() {
        MapActivity map = startMap(35.0, 135.0);
        // A press 50 pixels right of and 50 below the centre is refused with a toast, and the
        // shown point stays as started.
        longPress(map, 50, 50);
        assertEquals(map.getString(R.string.invalid_point), ShadowToast.getTextOfLatestToast());
        assertEquals("35.0,135.0", ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString());
    }

    @Test
    public void aLocationFixMovesThePlaceAndNeedsGps() {
        GeocoderAnswer.answer = Arrays.asList(address("本町2丁目"));
        // AsyncTask work goes to this executor and waits there until runAll, so the test controls
        // when the background step runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MapActivity map = startMap(0, 0);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the button shows the disabled-location dialog, found by its class-name
        // tag.
        map.findViewById(R.id.btnMap).performClick();
        idle();
        assertNotNull(map.getSupportFragmentManager()
                .findFragmentByTag(LocationManagerDisabledDialogFragment.class.getName()));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.findViewById(R.id.btnMap).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.8612345678);
        fix.setLongitude(135.4812345678);
        // The fix is delivered on the main looper at the next idle.
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        // Runs the queued background work; the idle after it runs what that work posts back to the
        // main thread.
        background.runAll();
        idle();
        // 34.8612345678 rounded to six places would be 34.861235, yet 34.861234 is expected. The
        // test expects the digits after the sixth to be dropped, and 135.4812345678 likewise
        // becomes 135.481234.
        assertEquals("34.861234,135.481234", ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString());
        assertEquals("本町2丁目", shownAddress(map));
    }

    @Test
    public void locationResultsAreCheckedAgainstTheInclusiveBox() {
        MapActivity map = startMap(0, 0);
        // The handler is driven directly with built messages, so no real location request is made.
        MapActivity.LocationPickingHandler handler = new MapActivity.LocationPickingHandler(map);
        // Both points must be refused with the invalid-point toast.
        double[][] refused = {{34.804993, 135.5}, {34.85, 135.529061}};
        for (double[] point : refused) {
            handler.handleMessage(result(true, point[0], point[1]));
            assertEquals(map.getString(R.string.invalid_point), ShadowToast.getTextOfLatestToast());
        }
        // With found set to false, the failure toast appears and the shown point does not change.
        handler.handleMessage(result(false, 34.85, 135.5));
        assertEquals("位置情報を取得できませんでした。", ShadowToast.getTextOfLatestToast());
        // Although the map was started with 0,0, it shows this point, and none of the refused
        // results moved it.
        assertEquals("34.826921,135.470464", ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString());

        handler.handleMessage(result(true, 34.915355, 135.435162));
        // An accepted result is shown with its six decimals as given.
        assertEquals("34.915355,135.435162", ((TextView) map.findViewById(R.id.txtLatLng)).getText().toString());
    }

    private static Message result(boolean found, double latitude, double longitude) {
        Bundle data = new Bundle();
        data.putBoolean("LOCATION_RESULT", found);
        data.putDouble("LATITUDE", latitude);
        data.putDouble("LONGITUDE", longitude);
        // The message carries everything in its data Bundle, under LOCATION_RESULT, LATITUDE and
        // LONGITUDE.
        Message message = new Message();
        message.setData(data);
        return message;
    }

    @Test
    public void addressLookupFailuresLeaveUnknown() {
        // One answer has the single line "日本" and the other has no lines, and together they lead
        // to "不明".
        GeocoderAnswer.answer = Arrays.asList(address("日本"), new Address(Locale.JAPAN));
        MapActivity map = startMap(0, 0);
        map.findViewById(R.id.btnAddress).performClick();
        assertEquals("不明", shownAddress(map));

        GeocoderAnswer.failure = "Service not Available";
        ((TextView) map.findViewById(R.id.txtAddress)).setText("本町");
        // The text "本町" set just before is replaced by "不明", so a failed lookup overwrites an
        // earlier address rather than keeping it.
        map.findViewById(R.id.btnAddress).performClick();
        assertEquals("不明", shownAddress(map));
        // The failure also raises the location-service toast.
        assertEquals(map.getString(R.string.invalid_android_location_service), ShadowToast.getTextOfLatestToast());
    }
}
