/*
 * Drives the launch path through the application, the splash screen and the guide. Each test first
 * seeds the shared "config" settings, either as a first launch or through launchedBefore(). It
 * then builds an activity and steps the paused main-looper clock to check which activity is
 * started next and when. The backend answers the config fetch. Tests wait on its recorded requests
 * and on the settings that its answer rewrites.
 */
package com.drararia.browser;

import static com.drararia.browser.BrowserTests.idle;
import static com.drararia.browser.BrowserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drararia.browser.app.BrowserApp;
import com.drararia.browser.utils.SharedPrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/** The application, the splash with its config and ad, the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application Robolectric created for this test; all settings and started activities are
     * read through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before the application is used, so that settings and singletons from an earlier
        // test do not leak into this one.
        BrowserTests.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A launch after the first: the shown version and, unless the test changes it, the fetched config kept. */
    private void launchedBefore(boolean adEnable, int displayTimes) {
        SharedPrefsHelper.setBooleanMapped(app, "show", true);
        SharedPrefsHelper.setStringMapped(app, "version", "1.0");
        // Matches the config version the backend answers with, so the fetched config counts as
        // already applied.
        SharedPrefsHelper.setIntMapped(app, "updataVersion", 20261201);
        SharedPrefsHelper.setBooleanMapped(app, "AdEnable", adEnable);
        SharedPrefsHelper.setIntMapped(app, "AdDisplayTime", 3);
        SharedPrefsHelper.setIntMapped(app, "AdDisplayCount", 3);
        // How often the ad has already been shown; it is compared with AdDisplayCount (3) to
        // decide whether the ad appears.
        SharedPrefsHelper.setIntMapped(app, "displaytimes", displayTimes);
        SharedPrefsHelper.setStringMapped(app, "AdImageURL", "http://www.webshell.example/files/splash_ad.png");
        SharedPrefsHelper.setStringMapped(app, "AdURL", "http://www.webshell.example/promo.html");
        SharedPrefsHelper.setIntMapped(app, "splashTime", 2);
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes one start;
     * null means nothing more was started.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void applicationSetsUpImageLoaderAndPushRegistration() throws Exception {
        assertTrue(app instanceof BrowserApp);
        assertEquals(app, BrowserApp.getAppContext());
        // the application's start again, with no setup left from a former test
        app.onCreate();
        assertTrue(ImageLoader.getInstance().isInited());
        // Waits for the push registration to store its device token, which happens off the main
        // thread.
        waitFor(() -> app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null) != null);
        String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
        // REQUESTS is locked while streamed because the backend adds to it from its own threads;
        // the test passes once the same token has been reported to /deviceTokenReport.
        waitFor(() -> {
            synchronized (Backend.REQUESTS) {
                return Backend.REQUESTS.stream().anyMatch(r -> r.path.endsWith("/deviceTokenReport") && token.equals(r.params.get("deviceToken")));
            }
        });
    }

    @Test
    public void firstLaunchWritesDefaultsFetchesConfigAndOpensGuide() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first launch the splash finishes at once and hands over to the guide instead of the
        // browser.
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), next());
        assertTrue(SharedPrefsHelper.getBooleanMapped(app, "show", false));
        assertEquals("1.0", SharedPrefsHelper.getStringMapped(app, "version", ""));
        // the config the backend answers for appoid 1001 replaces the defaults
        waitFor(() -> SharedPrefsHelper.getIntMapped(app, "updataVersion", -1) == 20261201);
        assertEquals("http://www.webshell.example/home.html", SharedPrefsHelper.getStringMapped(app, "hostUrl", ""));
        assertTrue(SharedPrefsHelper.getBooleanMapped(app, "AdEnable", false));
        // The key really ends with a space; without it the lookup would fall back to the default.
        assertTrue(SharedPrefsHelper.getBooleanMapped(app, "cleanCacheEnable ", false));
        assertEquals(3, SharedPrefsHelper.getIntMapped(app, "AdDisplayCount", 0));
        // Exact value the backend's config answer carries for this field.
        assertEquals("wx5c0f6a3bb465f5b1", SharedPrefsHelper.getStringMapped(app, "wxAppID", ""));
    }

    @Test
    public void sameConfigVersionIsNotAppliedAgain() throws Exception {
        launchedBefore(false, 0);
        // A marker value that would be overwritten if the fetched config were applied again.
        SharedPrefsHelper.setStringMapped(app, "hostUrl", "http://kept.example");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> Backend.REQUESTS.stream().anyMatch(r -> r.path.endsWith("/getDynamicInfo")));
        // Gives the fetch answer time to arrive after the request is recorded, so an unwanted
        // overwrite would already show here.
        Thread.sleep(300);
        idle();
        assertEquals("http://kept.example", SharedPrefsHelper.getStringMapped(app, "hostUrl", ""));
    }

    @Test
    public void withoutAdTheSplashOpensTheBrowserAfterSplashTime() throws Exception {
        launchedBefore(false, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.startPageImage.getVisibility());
        assertEquals(View.GONE, splash.skipLayout.getVisibility());
        // splashTime 2 means 2000 ms: at 1900 ms nothing has started, and the extra 200 ms passes
        // the mark and starts the browser.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(next());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(BrowerseActivity.class.getName(), next());
    }

    @Test
    public void adCountsDownIsCountedAndSkipOpensTheBrowser() throws Exception {
        launchedBefore(true, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // AdDisplayTime 3 gives the starting label before any tick.
        assertEquals("跳过(3S)", splash.countdownText.getText().toString());
        waitFor(() -> splash.skipLayout.getVisibility() == View.VISIBLE);
        // Showing the ad raised displaytimes from 0 to 1.
        assertEquals(1, SharedPrefsHelper.getIntMapped(app, "displaytimes", 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Two seconds of ticks take the countdown from 3 to 1.
        assertEquals("跳过(1S)", splash.countdownText.getText().toString());
        splash.findViewById(R.id.layout_skip).performClick();
        assertEquals(BrowerseActivity.class.getName(), next());
        // the countdown stops: no second browser
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(next());
    }

    @Test
    public void adTapOpensTheAdBrowserAndTheEndOfTheCountdownDoesNotOpenMore() throws Exception {
        launchedBefore(true, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdBrowerseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.webshell.example/promo.html", intent.getStringExtra(BrowerseActivity.EXTRA_AD_URL));
        // 4000 ms runs past the whole 3 s countdown; its end must not start a browser on top of
        // the ad browser.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(next());
    }

    @Test
    public void adShownEnoughTimesIsLeftOutAndTheCountdownStillOpensTheBrowser() throws Exception {
        // displaytimes 3 already equals AdDisplayCount 3, so the ad is not shown again.
        launchedBefore(true, 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.adImage.getVisibility());
        assertEquals(View.VISIBLE, splash.startPageImage.getVisibility());
        // The countdown still runs its 3 s and ends by opening the browser, even with no ad on
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, splash.countdownText.getVisibility());
        assertEquals(BrowerseActivity.class.getName(), next());
    }

    @Test
    public void guideButtonOpensTheBrowserWithTheOverlayWhichATapHides() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_page);
        // Six guide pages; the button tested below sits on page index 4.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        guide.findViewById(R.id.btn_main).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(BrowerseActivity.EXTRA_SHOW_GUIDE, false));
        assertTrue(guide.isFinishing());

        // The intent from the guide is passed on, so EXTRA_SHOW_GUIDE reaches the browser and it
        // shows its overlay.
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, intent);
        View overlay = browser.findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void pagingPastTheButtonPageOpensTheBrowserToo() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_page);
        pager.setCurrentItem(4, false);
        // Reaching page 4 alone does not leave the guide.
        assertFalse(guide.isFinishing());
        // Moving on to the last page, index 5, starts the browser without any button press.
        pager.setCurrentItem(5, false);
        assertEquals(BrowerseActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
