/*
 * Drives the browser activities under Robolectric, using the shared BrowserTests helpers and the
 * local Backend. setUp resets shared state and sets the host URL that a new browser opens first.
 * The version and trial checks answer from the Backend in the background and show dialogs, so
 * tests that need those dialogs poll with waitFor. Tests that use the long-press dialog wait for
 * both check dialogs first, so that latestAlert returns the image dialog. Work posted to the main
 * looper is run with idle, or with idleFor when it is delayed.
 */
package com.drararia.browser;

import static com.drararia.browser.BrowserTests.idle;
import static com.drararia.browser.BrowserTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drararia.browser.holder.Position;
import com.drararia.browser.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.Backend;

/** The browser screen with its page, menu, checks, downloads, uploads and video. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BrowserTests.reset();
        app = RuntimeEnvironment.getApplication();
        // Stored through the mapped setter of SharedPrefsHelper; every browser in these tests
        // loads this URL first.
        SharedPrefsHelper.setStringMapped(app, "hostUrl", "http://www.webshell.example/home.html");
    }

    private static Menu menu(BrowerseActivity browser) {
        // The menu items live in the toolbar's menu, not in an options menu.
        return ((android.support.v7.widget.Toolbar) browser.findViewById(R.id.toolBar)).getMenu();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the delayed work that falls due, such as
        // the button's snap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensHostUrlAndBackStepsBackOrExitsOnASecondPressWithin1500ms() throws Exception {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        assertEquals("http://www.webshell.example/home.html", shadowOf(browser.webView).getLastLoadedUrl());
        BrowserTests.layOut(browser.webView);
        // With history present, back goes back one page instead of counting toward exit.
        shadowOf(browser.webView).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());

        shadowOf(browser.webView).setCanGoBack(false);
        // Without history, the first press only shows the press-again toast.
        browser.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Real time passes beyond the 1500 ms window, so the next press counts as a first press
        // again and does not finish. Only the press right after it finishes the activity.
        Thread.sleep(1600);
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withoutStoragePermissionNothingLoadsUntilGranted() {
        // Built directly rather than through BrowserTests.browser, so nothing loads before the
        // permission result arrives.
        BrowerseActivity browser = Robolectric.buildActivity(BrowerseActivity.class).setup().get();
        assertNull(shadowOf(browser.webView).getLastLoadedUrl());
        // Request code 1111 with WRITE_EXTERNAL_STORAGE granted releases the held-back load of the
        // host URL.
        browser.onRequestPermissionsResult(1111, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("http://www.webshell.example/home.html", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void floatingButtonSnapsToTheRightEdgeAndKeepsItsPlace() throws Exception {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        browser.setBackButtonVisible(true);
        idle();
        View button = browser.backButton;
        long t = SystemClock.uptimeMillis();
        // Down at (100, 300), moved to (150, 250), and released at the same point makes a drag,
        // whose up event the button consumes.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
        idleFor(300);
        assertTrue(button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 250, 0)));
        idleFor(300);
        // The snapped x is the content width less the button's height and the margin. For example,
        // width 480, height 56 and margin 16 give 408. The y value is the release point 250 less
        // the button height.
        int margin = browser.getResources().getDimensionPixelOffset(R.dimen.top_margin);
        int x = browser.contentLayout.getWidth() - button.getHeight() - margin;
        assertEquals(x, (int) button.getX());
        // The Position singleton keeps the place, so the next browser lays its button out at the
        // same x and y.
        assertEquals(x, Position.getInstance().getPosition().x);
        assertEquals(250 - button.getHeight(), Position.getInstance().getPosition().y);

        BrowerseActivity again = BrowserTests.browser(BrowerseActivity.class, null);
        idleFor(300);
        assertEquals(x, (int) again.backButton.getX());
        assertEquals(250 - button.getHeight(), (int) again.backButton.getY());
    }

    @Test
    public void pageErrorShowsRetryWhichReloads() {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // A host lookup error on the main URL shows the retry layout.
        shadowOf(browser.webView).getWebViewClient().onReceivedError(browser.webView, WebViewClient.ERROR_HOST_LOOKUP, "net", "http://www.webshell.example/home.html");
        assertEquals(View.VISIBLE, browser.retryLayout.getVisibility());
        // Retry hides the layout and reloads exactly once.
        browser.retryLayout.performClick();
        assertEquals(View.GONE, browser.retryLayout.getVisibility());
        assertEquals(1, shadowOf(browser.webView).getReloadInvocations());
    }

    @Test
    public void menuShowsItemsAsConfiguredAndRunsThem() throws Exception {
        // With these flags both WeChat share items show, while clean_webview and share are hidden.
        SharedPrefsHelper.setBooleanMapped(app, "wxSharedEnable", true);
        SharedPrefsHelper.setBooleanMapped(app, "cleanCacheEnable ", false);
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        Menu menu = menu(browser);
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        assertTrue(menu.findItem(R.id.menu_sharefrinds).isVisible());
        assertFalse(menu.findItem(R.id.clean_webview).isVisible());
        assertFalse(menu.findItem(R.id.share).isVisible());

        // no WeChat app id configured
        menu.performIdentifierAction(R.id.menu_share, 0);
        assertEquals("appID不能为空", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.menu_reflash, 0);
        assertEquals(1, shadowOf(browser.webView).getReloadInvocations());
        // A hidden item still runs when it is invoked by id; clean_webview clears the WebView
        // cache.
        menu.performIdentifierAction(R.id.clean_webview, 0);
        assertTrue(shadowOf(browser.webView).wasClearCacheCalled());
        menu.performIdentifierAction(R.id.menu_exit, 0);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void weChatShareSendsThePageToWeChatWithTheConfiguredAppId() throws Exception {
        // The app id comes from preferences and travels in every WeChat request.
        SharedPrefsHelper.setStringMapped(app, "wxAppID", "wx5c0f6a3bb465f5b1");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // Drops the activities started during launch, so the next one is the share request.
        shadowOf(app).clearNextStartedActivities();
        // The chat and moments items both go to the same package with the same app id.
        for (int item : new int[]{R.id.menu_share, R.id.menu_sharefrinds}) {
            menu(browser).performIdentifierAction(item, 0);
            Intent request = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm", request.getPackage());
            assertEquals("wx5c0f6a3bb465f5b1", request.getStringExtra("appId"));
        }
    }

    @Test
    public void systemShareOffersThePageTitleAndUrl() {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // shareText wraps an ACTION_SEND in a chooser whose text is the title, a space, then the
        // URL.
        BrowerseActivity.shareText(browser, "首页", "http://www.webshell.example/home.html");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("首页 http://www.webshell.example/home.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseUpgradeDownloadsAndInstalls() throws Exception {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // The dialog appears only after the version reply from the Backend arrives, so it is
        // polled for.
        waitFor(() -> browser.updateDialog != null && browser.updateDialog.isShowing());
        TextView text = browser.updateDialog.findViewById(R.id.tipTextView);
        assertEquals("有新的版本升级\n\n修复已知问题,页面加载更快", text.getText().toString());
        synchronized (Backend.REQUESTS) {
            // The version check request is marked secure.
            assertTrue(Backend.REQUESTS.stream().anyMatch(r -> r.path.endsWith("/checkAppVersion") && r.secure));
        }
        shadowOf(app).clearNextStartedActivities();
        // Upgrade closes the dialog, shows the downloading toast and later starts the installer.
        browser.updateDialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(browser.updateDialog.isShowing());
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        // Other activities may start first, so each poll takes the next one and keeps the first
        // ACTION_VIEW.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        // The installer Intent uses the APK MIME type and points at the downloaded browser-2.apk,
        // which must not be empty.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("/browser-2.apk"));
        assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void trialOverShowsTheDialogWhoseOkClosesTheApp() throws Exception {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        waitFor(() -> browser.overdueDialog != null && browser.overdueDialog.isShowing());
        TextView text = browser.overdueDialog.findViewById(R.id.tipTextView);
        assertEquals("应用已过试用期,不能使用此应用", text.getText().toString());
        // Only OK is offered, and pressing it finishes the activity.
        assertEquals(View.GONE, browser.overdueDialog.findViewById(R.id.bt_cancel).getVisibility());
        browser.overdueDialog.findViewById(R.id.bt_ok).performClick();
        assertTrue(browser.isFinishing());
    }

    /** The WebView reports the long-pressed image to the browser's message handler. */
    private AlertDialog longPressImage(BrowerseActivity browser, String url) throws Exception {
        // the dialogs of the update and trial checks come first
        waitFor(() -> browser.updateDialog != null && browser.overdueDialog != null);
        // HitTestResult has no public constructor or setters, so reflection builds one of
        // IMAGE_TYPE that carries the URL.
        android.webkit.WebView.HitTestResult result = ReflectionHelpers.callConstructor(android.webkit.WebView.HitTestResult.class);
        ReflectionHelpers.callInstanceMethod(result, "setType", ReflectionHelpers.ClassParameter.from(int.class, android.webkit.WebView.HitTestResult.IMAGE_TYPE));
        ReflectionHelpers.callInstanceMethod(result, "setExtra", ReflectionHelpers.ClassParameter.from(String.class, url));
        shadowOf(browser.webView).setHitTestResult(result);
        // onLongPress reads the hit test result. The message then sent to uiMessageHandler carries
        // the URL under "url", which makes the handler build the image dialog.
        browser.onLongPress();
        android.os.Handler handler = ReflectionHelpers.getField(browser, "uiMessageHandler");
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("url", url);
        message.setData(data);
        message.sendToTarget();
        return BrowserTests.latestAlert();
    }

    @Test
    public void longPressedImageDownloadsThroughDownloadManagerAfterReadingItsHeaders() throws Exception {
        // External storage must be mounted for the download branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // The cookie is set for the image URL so the header request can carry it.
        CookieManager.getInstance().setCookie("http://www.webshell.example/files/web_ad.png", "sid=1");
        AlertDialog dialog = longPressImage(browser, "http://www.webshell.example/files/web_ad.png");
        assertEquals("下载或打开这张图片?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager receives exactly one request, and the toast names web_ad.png, the last
        // segment of the URL.
        waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        waitFor(() -> "开始下载 web_ad.png".equals(ShadowToast.getTextOfLatestToast()));
        // the header request goes out with the cookie and the browser's user agent
        synchronized (Backend.REQUESTS) {
            // Takes the last request for the image path; get() fails the test if no such request
            // was made.
            Backend.Request fetched = Backend.REQUESTS.stream().filter(r -> r.path.equals("/files/web_ad.png")).reduce((a, b) -> b).get();
            assertEquals(browser.browserView.getUserAgent(), fetched.headers.getFirst("User-Agent"));
        }
    }

    @Test
    public void longPressedImageOpensInTheBrowserOrTellsOfMissingPermissionOrStorage() throws Exception {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        // The negative button opens the image URL in the browser's WebView instead of downloading
        // it.
        longPressImage(browser, "http://www.webshell.example/files/web_ad.png").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("http://www.webshell.example/files/web_ad.png", shadowOf(browser.webView).getLastLoadedUrl());

        // With storage removed, the download choice shows an alert that names the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        longPressImage(browser, "http://www.webshell.example/files/web_ad.png").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog noCard = BrowserTests.latestAlert();
        assertEquals("需要存储卡才能下载 web_ad.png", ((TextView) noCard.findViewById(android.R.id.message)).getText().toString());

        // With the write permission denied, the download choice shows a toast and no download
        // starts.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPressImage(browser, "http://www.webshell.example/files/web_ad.png").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("没有存储写入权限,无法下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserResultReachesThePage() {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null);
        // The file chooser starts for a result; RESULT_OK with a data Uri hands the page an array
        // of that one Uri.
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(browser).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);

        shadowOf(browser.webView).getWebChromeClient().onShowFileChooser(browser.webView, callback, null);
        // A cancelled chooser hands the page null, overwriting the earlier array.
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void videoGoesFullscreenAndBack() {
        BrowerseActivity browser = BrowserTests.browser(BrowerseActivity.class, null);
        WebChromeClient chrome = shadowOf(browser.webView).getWebChromeClient();
        // Saved so the orientation can be checked after the video is hidden.
        int orientation = browser.getRequestedOrientation();
        FrameLayout video = new FrameLayout(browser);
        boolean[] hidden = {false};
        // The video view is placed in a container inside the decor view; the WebView is hidden and
        // the screen turns landscape.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) browser.getWindow().getDecorView();
        assertTrue(video.getParent().getParent() == decor);
        assertEquals(View.GONE, browser.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());

        // Hiding detaches the video's container, shows the WebView again and restores the saved
        // orientation.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
        assertFalse(video.getParent().getParent() == decor);
        assertEquals(orientation, browser.getRequestedOrientation());
    }

    @Test
    public void adBrowserOpensTheAdAndBackWithoutHistoryOpensTheMainBrowser() throws Exception {
        // EXTRA_AD_URL gives the ad page, which is loaded first.
        Intent intent = new Intent(app, AdBrowerseActivity.class).putExtra(BrowerseActivity.EXTRA_AD_URL, "http://www.webshell.example/promo.html");
        AdBrowerseActivity ad = BrowserTests.browser(AdBrowerseActivity.class, intent);
        assertEquals("http://www.webshell.example/promo.html", shadowOf(ad.webView).getLastLoadedUrl());
        // the update and trial checks it inherits
        waitFor(() -> ad.overdueDialog != null && ad.overdueDialog.isShowing());
        // With history present, back goes back and hides the ad layout.
        shadowOf(ad.webView).setCanGoBack(true);
        ad.onBackPressed();
        assertEquals(1, shadowOf(ad.webView).getGoBackInvocations());
        assertEquals(View.GONE, ad.adLayout.getVisibility());

        shadowOf(ad.webView).setCanGoBack(false);
        shadowOf(app).clearNextStartedActivities();
        // Without history, back starts BrowerseActivity and finishes the ad browser.
        ad.onBackPressed();
        assertEquals(BrowerseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
