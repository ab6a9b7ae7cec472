/*
 * Covers the photo screen: adding photos from the camera or the gallery, opening one in the
 * viewer, and removing ticked photos. Gallery stands in for the media provider, so a picked
 * content URI resolves to a file the test wrote and scanning hands a file URI back. choose presses
 * the add button and picks a dialog item, then returns the intent the app started for a result.
 * Each test writes the picture bytes itself and then feeds RESULT_OK back to the activity. Checks
 * read the stored images back and decode them to compare sizes.
 */
package com.cyrador.roadappmain.fragment.main.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;
import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.activity.SpotImageViewActivity;
import com.cyrador.roadappmain.fragment.main.SpotDetailFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 8, 9 and 10: add photos from the camera or the gallery, view one, remove some.
 */
public class SpotImageTest extends AppDriver {

    /**
     * The device's media provider as an app targeting SDK 22 sees it: it takes the camera file's
     * registration and scan, and the gallery's picture comes back with its file path.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Holds the file path that every query reports; it is static because Robolectric creates
         * the provider instance, so a test sets it before starting the activity.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or projection, the query returns one row whose DATA column is path,
            // so any picked image resolves to that file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /** Scanning a file hands its file URI back. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is ignored, and arg is taken as a file path.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is registered or changed, so inserts give null and deletes and updates
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpGallery() {
        // Registering under MediaStore.AUTHORITY before each test sends the app's media store
        // queries and calls to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /**
     * The stream opens without append, so the file is replaced by exactly these bytes.
     */
    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * Opens a new spot's detail screen and taps row 1, the image row, to reach the photo screen.
     */
    private Spot openPhotos(MainActivity activity) {
        Spot spot = newSpotOnDetail(activity);
        clickRow(((SpotDetailFragment) screen(activity)).getListView(), 1);
        assertTrue(screen(activity) instanceof InputSpotImageFragment);
        return spot;
    }

    /**
     * Adds count photos numbered in order, with widths size, size+1 and so on and height size, so
     * each has its own width; it saves with true so they are stored.
     */
    private void storePhotos(Spot spot, int count, int size) {
        for (int i = 0; i < count; i++) {
            SpotImage image = new SpotImage();
            image.setNo(spot.getNextSpotImageNo());
            image.setData(jpeg(size + i, size));
            spot.getSpotImageList().add(image);
        }
        manager.update(spot, true);
    }

    /**
     * Item 0 of the add-picture dialog is the camera and item 1 the gallery; the intent the app
     * started for a result comes back so the test can answer it.
     */
    private static ShadowActivity.IntentForResult choose(MainActivity activity, int item) {
        activity.findViewById(R.id.add_picture_button).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void cameraPhotoIsShrunkTo600PixelsAndStored() throws Exception {
        MainActivity activity = startMain();
        Spot spot = openPhotos(activity);

        ShadowActivity.IntentForResult camera = choose(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera gets a file URI in a folder named 危険箇所CHECKER; the test writes the picture
        // there itself, then returns RESULT_OK with no data intent, as a camera app would.
        File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("危険箇所CHECKER", picture.getParentFile().getName());
        write(picture, jpeg(1600, 1200));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        List<SpotImage> stored = storedSpot(spot.getId()).getSpotImageList();
        assertEquals(1, stored.size());
        // The 1600 by 1200 photo is scaled to a width of 600 with its 4:3 ratio kept: 1200 × 600 /
        // 1600 = 450.
        Bitmap bitmap = decode(manager.getSpotImageDataById(stored.get(0).getId()));
        assertEquals(600, bitmap.getWidth());
        assertEquals(450, bitmap.getHeight());
    }

    @Test
    public void cameraPhotoIsStoredWhenTheActivityWasRecreatedMeanwhile() throws Exception {
        manager.doneFirstBoot();
        // A controller is used instead of startMain so the activity can be recreated between the
        // camera request and its result.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Spot spot = openPhotos(controller.get());
        ShadowActivity.IntentForResult camera = choose(controller.get(), 0);
        write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg(800, 600));

        // The recreation falls after the picture is written but before the result arrives; the
        // restored activity must hold one fragment, the photo screen, with no duplicate.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(screen(activity) instanceof InputSpotImageFragment);
        // The result goes to the new activity instance, and the photo is still stored.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, storedSpot(spot.getId()).getSpotImageList().size());
    }

    @Test
    public void galleryPhotoIsStoredAndTheButtonHidesAtThree() throws Exception {
        // One temp file serves every pick, since Gallery answers every query with the same path.
        File picture = File.createTempFile("gallery", ".jpg");
        write(picture, jpeg(300, 200));
        Gallery.path = picture.getPath();
        MainActivity activity = startMain();
        Spot spot = openPhotos(activity);

        for (int i = 0; i < 3; i++) {
            ShadowActivity.IntentForResult gallery = choose(activity, 1);
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            // Each pick returns a different content URI, and all of them resolve to the same file.
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            idle();
        }

        List<SpotImage> stored = storedSpot(spot.getId()).getSpotImageList();
        assertEquals(3, stored.size());
        // The third photo gets number 3, and the 300-pixel-wide gallery picture is also stored 600
        // wide, so smaller pictures are scaled up as well.
        assertEquals(3, stored.get(2).getNo());
        assertEquals(600, decode(manager.getSpotImageDataById(stored.get(2).getId())).getWidth());
        // Going back and reopening rebuilds the photo screen, and with three photos the add button
        // is INVISIBLE, hidden but still taking its space.
        activity.onBackPressed();
        idle();
        clickRow(((SpotDetailFragment) screen(activity)).getListView(), 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_picture_button).getVisibility());
    }

    @Test
    public void tappedPhotoOpensInTheViewer() {
        MainActivity activity = startMain();
        Spot spot = openPhotos(activity);
        SpotImage image = new SpotImage();
        image.setData(jpeg(120, 80));
        spot.getSpotImageList().add(image);
        // The photo is saved while the photo screen is open, and going back and reopening makes
        // the list show it.
        manager.update(spot, true);
        activity.onBackPressed();
        idle();
        clickRow(((SpotDetailFragment) screen(activity)).getListView(), 1);

        clickRow(((InputSpotImageFragment) screen(activity)).getListView(), 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The viewer intent carries the image's id under "spotImageId", and the viewer built from
        // it shows the stored 120-pixel width.
        assertEquals(image.getId(), view.getLongExtra("spotImageId", 0));
        SpotImageViewActivity viewer = Robolectric.buildActivity(SpotImageViewActivity.class, view).setup().get();
        ImageView shown = (ImageView) viewer.findViewById(R.id.imageView);
        assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tickedPhotosAreRemoved() {
        MainActivity activity = startMain();
        Spot spot = openPhotos(activity);
        storePhotos(spot, 2, 20);
        // The second photo's id is kept to check that it is the one left after removal.
        long kept = spot.getSpotImageList().get(1).getId();

        clickMenu(activity, R.id.action_delete_picture);
        ListView list = ((EditSpotImageListFragment) screen(activity)).getListView();
        clickRow(list, 0);
        list.getChildAt(1).findViewById(R.id.removeSpotImageCheck).performClick();
        clickMenu(activity, R.id.action_picture_done);

        // Only the first photo is removed, from both the stored list and the spot held in memory.
        List<SpotImage> stored = storedSpot(spot.getId()).getSpotImageList();
        assertEquals(1, stored.size());
        assertEquals(kept, stored.get(0).getId());
        assertEquals(1, spot.getSpotImageList().size());
        assertTrue(screen(activity) instanceof InputSpotImageFragment);
    }

    /**
     * On a small 320 by 480 mdpi screen, 400-pixel photos make the list scroll, so a visible
     * child's index no longer equals its adapter position.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void theTickedPhotoIsRemovedWhenTheListIsScrolled() {
        MainActivity activity = startMain();
        Spot spot = openPhotos(activity);
        storePhotos(spot, 3, 400);
        long ticked = spot.getSpotImageList().get(2).getId();

        clickMenu(activity, R.id.action_delete_picture);
        ListView list = ((EditSpotImageListFragment) screen(activity)).getListView();
        // Selecting past the end scrolls to the bottom, so the last visible child is the third
        // photo, the one whose id was recorded as ticked.
        list.setSelection(3);
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.removeSpotImageCheck).performClick();
        clickMenu(activity, R.id.action_picture_done);

        List<SpotImage> stored = storedSpot(spot.getId()).getSpotImageList();
        assertEquals(2, stored.size());
        // The removed photo is the ticked third one, so the checkbox acts on its row's adapter
        // position rather than its child index.
        assertTrue(stored.get(0).getId() != ticked && stored.get(1).getId() != ticked);
    }
}
