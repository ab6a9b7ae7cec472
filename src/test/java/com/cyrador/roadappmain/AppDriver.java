/*
 * Base for the app's Robolectric tests. Before each test it drops the SpotManager instance and
 * fetches a new one for that test's application. It then offers helpers that start MainActivity,
 * run queued main-thread work, tap menus and list rows, find the screen and dialogs inside the
 * selected tab, and make test images. Most helpers end with idle(), so fragment transactions and
 * posted work are done before the test looks at the screen. NATIVE graphics mode makes bitmaps
 * really drawn, compressed and decoded.
 */
package com.cyrador.roadappmain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrador.roadappmain.activity.MainActivity;
import com.cyrador.roadappmain.fragment.BaseTabContainerFragment;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user would; every test starts from a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {

    protected Application app;
    protected SpotManager manager;

    @Before
    public void freshInstall() throws Exception {
        // SpotManager is a process-wide singleton; Robolectric gives each test a new application.
        Field self = SpotManager.class.getDeclaredField("self");
        // The field is private, so it must be made accessible before it can be cleared.
        self.setAccessible(true);
        self.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // This is called only after the reset, so the instance built here belongs to this test's
        // application.
        manager = SpotManager.getInstance(app);
    }

    protected static void idle() {
        // Runs everything queued on the main looper that is due at the current clock, without
        // moving the clock forward.
        ShadowLooper.idleMainLooper();
    }

    /** MainActivity after the first boot, on the main tab. */
    protected MainActivity startMain() {
        // The flag is cleared before the activity is built, so MainActivity opens on the main tab
        // rather than the settings tab that a first boot selects.
        manager.doneFirstBoot();
        // setup() takes the activity through create, start and resume until it is visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void clickMenu(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** The screen shown in the selected tab. */
    protected static Fragment screen(MainActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Unselected tab containers are detached, so the first attached one is the tab the
            // user sees.
            if (tab instanceof BaseTabContainerFragment && !tab.isDetached()) {
                // The screen is the child fragment held in the container whose ID equals the tab's
                // root view ID. Null is returned when no tab is attached.
                return tab.getChildFragmentManager().findFragmentById(tab.getView().getId());
            }
        }
        return null;
    }

    /** A dialog fragment shown from the selected tab's screens. */
    protected static DialogFragment dialog(MainActivity activity, Class<?> type) {
        Fragment tab = screen(activity).getParentFragment();
        // The dialog must have been shown through the tab's child fragment manager with its class
        // name as the tag, or this returns null.
        return (DialogFragment) tab.getChildFragmentManager().findFragmentByTag(type.getName());
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a laid-out row as a user would. */
    protected static void clickRow(ListView list, int position) {
        // Tall enough that every row has a view.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Child views are counted from the first visible row, so position 3 with first visible 0
        // taps child 3.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** A new spot opened in the detail screen, as the menu's 新規 does. */
    protected Spot newSpotOnDetail(MainActivity activity) {
        clickMenu(activity, R.id.action_new);
        // Reads the spot the detail screen was handed under the "spot" argument.
        return (Spot) screen(activity).getArguments().getSerializable("spot");
    }

    protected Spot storedSpot(long id) {
        List<Spot> spots = manager.getAllSpots();
        // A linear search that returns null when no stored spot has the ID.
        for (Spot spot : spots) {
            if (spot.getId() == id) {
                return spot;
            }
        }
        return null;
    }

    protected void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Once registered, the package is found as installed by checks made through the package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses a solid-colour bitmap at quality 90, so any width and height yield a
        // decodable JPEG of that size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected static Bitmap decode(byte[] data) {
        // BitmapFactory returns null when the bytes aren't an image it can read.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
