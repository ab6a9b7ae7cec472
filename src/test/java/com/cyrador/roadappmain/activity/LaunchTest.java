/*
 * Tests the launch path. SplashActivity waits 2000 ms, then opens the terms on the first boot or
 * the main screen after it. Agreeing to the terms opens the manual, and leaving the manual opens
 * the main screen only on the first boot. Each test reads which activity was started from the
 * Robolectric shadow and checks whether the current one is finishing.
 */
package com.cyrador.roadappmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 1 to 3: splash, terms of use, manual, on first boot and after it.
 */
public class LaunchTest extends AppDriver {

    private static String nextActivity(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once, and null means nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheTermsOnFirstBootAfter2000ms() {
        // Created only, so that no frame moves the clock before the delay is counted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // At 1999 ms nothing has started. The next single millisecond reaches 2000 and opens the
        // terms, which shows the delay is exactly 2000 ms.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertNull(nextActivity(splash));

        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(AgreementActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // The splash is left and destroyed before its delay runs out. After the full 2000 ms
        // nothing has been started, so leaving cancels the pending start.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(nextActivity(controller.get()));
    }

    @Test
    public void splashOpensTheMainScreenAfterTheFirstBoot() {
        // Ending the first boot before the splash is built changes its target to MainActivity.
        manager.doneFirstBoot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void agreeingToTheShownTermsOpensTheManual() throws Exception {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/agreement.html", shadowOf(webView).getLastLoadedUrl());
        InputStream page = activity.getAssets().open("agreement.html");
        // Reading one byte shows the asset is packaged and not empty.
        assertTrue(page.read() > 0);
        page.close();

        activity.findViewById(R.id.btnAgreement).performClick();
        // The button both opens the manual and finishes the terms screen, so back from the manual
        // never returns to the terms.
        assertEquals(ManualActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheManualOnFirstBootOpensTheMainScreenWhichEndsIt() {
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        ViewPager pager = (ViewPager) manual.findViewById(R.id.manualPager);
        // There are five pages, as listed in ManualActivity. Moving to the last one and idling
        // checks that the pager can build its pages.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        idle();
        assertTrue(pager.getChildCount() > 0);

        manual.onBackPressed();
        Intent main = shadowOf(manual).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(manual.isFinishing());

        // The main screen is built from the very intent the manual started. Building it ends the
        // first boot and selects the settings tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(manager.isFirstBoot());
        assertEquals(activity.getTabUserSettings(), activity.getSupportActionBar().getSelectedTab());
    }

    @Test
    public void leavingTheManualLaterOnlyReturns() {
        // Once the first boot is over, back only finishes the manual and starts nothing.
        manager.doneFirstBoot();
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        manual.onBackPressed();
        assertNull(nextActivity(manual));
        assertTrue(manual.isFinishing());
    }
}
