/*
 * Exercises SplashAd inside a bare activity: the view fetches its ad from the backend, shows the
 * image and reports a click, a skip or a timeout to its listener. setUp() records each listener
 * call as a string in heard. The tests then check those strings against clicks, the main-looper
 * clock and layout.
 */
package com.drararia.browser.ad;

import static com.drararia.browser.BrowserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.drararia.browser.BrowserTests;
import com.drararia.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash ad view fetches the ad, shows its image and reports to its listener. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * Listener calls in arrival order, with the ad URL appended for click and skip.
     */
    private final List<String> heard = new ArrayList<>();
    private SplashAd ad;

    @Before
    public void setUp() throws Exception {
        BrowserTests.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new SplashAd(activity);
        // Starts hidden, so the test can tell when the view has shown the fetched ad.
        ad.setVisibility(View.INVISIBLE);
        ad.setAdListenner(new SplashAdListener() {
            @Override
            public void onTimeout(AdInfo adInfo) {
                heard.add("timeout");
            }

            @Override
            public void onClick(AdInfo adInfo) {
                heard.add("click " + adInfo.webUrl);
            }

            @Override
            public void onSkip(AdInfo adInfo) {
                heard.add("skip " + adInfo.webUrl);
            }
        });
        // Attaching the view starts the fetch that showsTheFetchedAdAndReportsClickAndSkip waits
        // for.
        activity.setContentView(ad);
    }

    @Test
    public void showsTheFetchedAdAndReportsClickAndSkip() throws Exception {
        waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.imageView.getDrawable() != null);
        assertEquals("http://www.webshell.example/files/web_ad.png", ad.adInfo.imageUrl);
        ad.findViewById(R.id.fl_ad_splash_bg).performClick();
        ad.findViewById(R.id.bt_ad_jump).performClick();
        // The skip button hides the whole ad view.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals("[click http://www.webshell.example/promo.html, skip http://www.webshell.example/promo.html]", heard.toString());
        // a click or skip stops the timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Still two entries after 5 s, past the 4 s timeout, so no timeout call followed.
        assertEquals(2, heard.size());
    }

    @Test
    public void reportsTheTimeoutAfterFourSeconds() {
        // 3900 ms and then 200 ms more bracket the 4000 ms timeout: silent before it, one timeout
        // after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[timeout]", heard.toString());
    }

    @Test
    public void imageFillsTheAdWhereverTheAdSits() {
        ad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The ad sits at (50, 60) in its parent, but child bounds are relative to the ad itself,
        // so the image still spans 0 to 300 by 0 to 400.
        ad.layout(50, 60, 350, 460);
        View image = ad.findViewById(R.id.fl_ad_splash_bg);
        assertEquals("0 0 300 400", image.getLeft() + " " + image.getTop() + " " + image.getRight() + " " + image.getBottom());
    }
}
