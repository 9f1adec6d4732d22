/*
 * Drives the app under Robolectric through two launches as a user would. It prints the visible
 * texts and images of each screen and dialog, and saves each as a numbered PNG. The first launch
 * goes from the splash to the guide pages, then to the browser and its overlay, then to the update
 * and trial dialogs. The second launch waits for the splash ad, taps skip, and goes through the
 * browser and its dialogs again. The helpers share the main looper, which screen and dialog idle
 * before they read views, and the shot counter, which orders the files across both launches.
 */
package com.drararia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The start command (README "## Start"): runs the app under Robolectric with the backend
 * stand-in, from BrowserApp and SplashActivity as a user meets it, printing what each screen
 * shows and saving a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Numbered before use, so the first file is 01; it is never reset, so the files sort in the
     * order they were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests made during setup find a server; later
        // calls do nothing.
        Backend.start();
        // Clears the last run's screenshots, using the same property and default as save;
        // listFiles gives null when the folder does not exist yet, hence the null check.
        File[] old = new File(System.getProperty("shots.dir", "target/screens")).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());

        System.out.println("\n== First launch");
        // setup() runs create, start and resume; Robolectric only records the activity the splash
        // starts, so it is read back from the shadow instead of being launched.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("[splash: first launch, so it opens the guide at once]");
        Intent next = shadowOf(splash.get()).getNextStartedActivity();

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_page);
        // Stops one short of the page count: with 4 pages, pages 0 to 2 are shown as "guide page
        // 1" to "3", and the last page is never selected.
        for (int page = 0; page < pager.getAdapter().getCount() - 1; page++) {
            // Passing false jumps to the page without a scroll animation, so the following idle is
            // enough for it to settle.
            pager.setCurrentItem(page, false);
            idle();
            screen("guide page " + (page + 1), guide);
        }
        System.out.println("-> tap the guide's button");
        guide.findViewById(R.id.btn_main).performClick();
        BrowerseActivity browser = browse(shadowOf(guide).getNextStartedActivity(), BrowerseActivity.class);
        screen("browser with guide overlay", browser);
        System.out.println("-> tap the guide overlay");
        browser.findViewById(R.id.iv_guide).performClick();
        screen("browser", browser);
        dialogs(browser);

        System.out.println("\n== Second launch (the config fetched on the first is in force)");
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A separate final local is needed because the lambda cannot capture splash, which is
        // reassigned.
        final SplashActivity second = splash.get();
        // The condition can depend on work off the main thread, so a single idle is not enough; on
        // timeout it goes on without error.
        waitFor(() -> second.skipLayout.getVisibility() == View.VISIBLE, 10000);
        screen("splash with ad", second);
        System.out.println("-> tap the skip button");
        second.findViewById(R.id.layout_skip).performClick();
        browser = browse(shadowOf(second).getNextStartedActivity(), BrowerseActivity.class);
        screen("browser", browser);
        dialogs(browser);
    }

    /** Opens the browser as the intent says; the user grants the storage permission it asks for. */
    private <T extends BrowerseActivity> T browse(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T browser = controller.get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A request is only asked for when the activity recorded one. The grant goes to the
        // application first so later permission checks see it, and then the result is delivered by
        // hand because Robolectric shows no permission prompt.
        if (shadowOf(browser).getLastRequestedPermission() != null) {
            System.out.println("-> the user grants the storage permission");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            browser.onRequestPermissionsResult(1111, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        System.out.println("loads " + shadowOf(browser.webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: the page's progress is reported as the WebView would
        // (past 65 the loading dialog closes; the WebView here has no size to take a screenshot of).
        browser.onProgressChanged(70);
        idle();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) browser.findViewById(R.id.toolBar)).getMenu();
        StringBuilder items = new StringBuilder();
        // Only visible items are listed, giving output such as "menu: [A] [B]".
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            }
        }
        System.out.println("menu:" + items);
        return browser;
    }

    /** The dialogs the browser's checks bring up: the update (accepted), then the trial's end. */
    private void dialogs(BrowerseActivity browser) throws Exception {
        // If the update dialog already exists, the wait is skipped, so the trial dialog is
        // expected to exist by then too.
        if (browser.updateDialog == null) {
            waitFor(() -> browser.updateDialog != null && browser.overdueDialog != null, 10000);
        }
        // An update dialog that is not showing is neither described nor tapped; the flow goes
        // straight to the trial dialog.
        if (browser.updateDialog.isShowing()) {
            dialog("update dialog", browser.updateDialog);
            System.out.println("-> tap 升级");
            browser.updateDialog.findViewById(R.id.bt_ok).performClick();
            // A one-element array, because the lambda may only capture effectively final locals
            // but must hand the intent out.
            Intent[] install = new Intent[1];
            waitFor(() -> {
                // Each call takes the next recorded intent. Intents that are not ACTION_VIEW are
                // dropped while polling, and once found, install keeps its value.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                    install[0] = started;
                }
                return install[0] != null;
            }, 10000);
            System.out.println("downloaded, opens for install: " + install[0].getData() + " (" + install[0].getType() + ")");
        }
        dialog("trial dialog", browser.overdueDialog);
        System.out.println("-> tap 确定");
        browser.overdueDialog.findViewById(R.id.bt_ok).performClick();
        System.out.println("browser finishing: " + browser.isFinishing());
    }

    private void dialog(String name, Dialog dialog) throws Exception {
        // Idles first so pending layout and posted work finish before the tree is read.
        idle();
        System.out.println("[" + name + "]");
        describe(dialog.getWindow().getDecorView(), "  ");
        save(name, dialog.getWindow().getDecorView());
    }

    private void screen(String name, Activity activity) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + name + ": " + activity.getClass().getSimpleName() + "]");
        describe(root, "  ");
        save(name, root);
    }

    /** Prints the visible texts and images of a view tree. */
    private void describe(View view, String indent) {
        // Skips both INVISIBLE and GONE views and everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over image, and both win over the app's own view classes. A view matching none
        // prints nothing, but its children are still visited, all at the same indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + name(view) + " " + view.getWidth() + "x" + view.getHeight());
        } else if (view.getClass().getName().startsWith("com.drararia")) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String name(View view) {
        // Ids of 0 or below, such as NO_ID, get an empty name; otherwise the resource entry name
        // is used, e.g. "iv_guide".
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private void save(String name, View view) throws Exception {
        // A view that was never laid out is not saved; Bitmap.createBitmap throws on a zero width.
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("shots.dir", "target/screens"));
        dir.mkdirs();
        // With shot at 2 and the name "guide page 3", the file is "03-guide-page-3.png".
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks the condition before sleeping, so it returns at once if it already holds;
        // otherwise it polls every 20 ms and idles the main looper so callbacks posted from other
        // threads run.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }
}
