/*
 * Checks two utility classes. For SharedPrefsHelper, settings written with the mapped and the
 * plain methods land under the same stored key in one "config" file. For ThemeTintUtils and
 * SplashImageOptions, colours, tints and placeholder images are resolved from the theme and from
 * resources.
 */
package com.drararia.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.drararia.browser.BrowserTests;
import com.drararia.browser.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SharedPrefsHelper's mapped keys and ThemeTintUtils' colours. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void setUp() throws Exception {
        BrowserTests.reset();
    }

    @Test
    public void mappedAndPlainCallsReachTheSameSetting() {
        Context app = RuntimeEnvironment.getApplication();
        String none = "none";
        // assertSame shows that an unset key returns the caller's default object itself.
        assertSame(none, SharedPrefsHelper.getStringMapped(app, SharedPrefsHelper.HOST_URL, none));
        // HOST_URL is stored under "hostUrl", which the plain getter reads back.
        SharedPrefsHelper.setStringMapped(app, SharedPrefsHelper.HOST_URL, "http://a.example");
        assertEquals("http://a.example", SharedPrefsHelper.getString(app, "hostUrl", ""));
        // A plain setter given the constant writes the key with the trailing space that the mapped
        // getter reads.
        SharedPrefsHelper.setBoolean(app, SharedPrefsHelper.CLEAN_CACHE_ENABLE, true);
        assertTrue(SharedPrefsHelper.getBooleanMapped(app, "cleanCacheEnable ", false));
        SharedPrefsHelper.setIntMapped(app, SharedPrefsHelper.DISPLAY_TIMES, 4);
        assertEquals(4, SharedPrefsHelper.getInt(app, "displaytimes", 0));
        // every setting lives in the one "config" file
        assertEquals(3, app.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void themeColoursComeFromTheThemeAndIconsAreTintedForIt() {
        // Built without setup so that the theme is set before any attribute is resolved.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        // AppTheme's primary and accent colours.
        assertEquals(Color.parseColor("#1E88E5"), ThemeTintUtils.getPrimaryColor(activity));
        assertEquals(Color.parseColor("#FF7043"), ThemeTintUtils.getAccentColor(activity));
        // true picks the dark-theme icon colour, applied with SRC_IN so that only the icon's shape
        // is coloured.
        Drawable icon = ThemeTintUtils.tintDrawable(activity, R.drawable.back_button, true);
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.icon_dark_theme), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        assertEquals(activity.getColor(R.color.selected_dark), ThemeTintUtils.createSelectedColorDrawable(activity, true).getColor());
    }

    @Test
    public void welcomeOptionsShowTheCallersImageAndTheWelcomeImageForZero() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The loading image is the one passed in; 0 as the second argument makes an empty URI fall
        // back to welcome_bg.
        DisplayImageOptions options = SplashImageOptions.createWelcomeOptions(R.mipmap.g1, 0);
        assertEquals(R.mipmap.g1, shadowOf(options.getImageOnLoading(res)).getCreatedFromResId());
        assertEquals(R.mipmap.welcome_bg, shadowOf(options.getImageForEmptyUri(res)).getCreatedFromResId());
    }
}
