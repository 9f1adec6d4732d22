/*
 * Drives BrowerseActivity's WebView from outside under Robolectric. It calls the JavaScript
 * interface the activity registered as "jsInterface", fires the WebViewClient and WebChromeClient
 * callbacks a page would trigger, and dispatches touch events to the back-swipe view. setUp resets
 * shared state through BrowserTests, turns the "wxLoginEnable" preference on and then builds a new
 * activity, so every test gets its own WebView and page object. UI changes caused by these calls
 * are checked only after idle() has run the work posted to the main looper.
 */
package com.drararia.browser.view;

import static com.drararia.browser.BrowserTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.drararia.browser.BrowerseActivity;
import com.drararia.browser.BrowserTests;
import com.drararia.browser.R;
import com.drararia.browser.utils.SharedPrefsHelper;
import com.drararia.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The page bridge and the page's dialogs, and the browser's edge swipe back. */
@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {

    private BrowerseActivity browser;
    private WebView webView;
    /**
     * The very object the activity added under "jsInterface"; tests call its methods as page
     * script would, then idle before checking the views.
     */
    private BrowserView.InJavaScriptLocalObj page;

    @Before
    public void setUp() throws Exception {
        BrowserTests.reset();
        // Set before the activity is built, so the flag is already in place whenever the activity
        // reads it.
        SharedPrefsHelper.setBooleanMapped(RuntimeEnvironment.getApplication(), "wxLoginEnable", true);
        browser = BrowserTests.browser(BrowerseActivity.class, null);
        webView = browser.findViewById(R.id.webview);
        // Fetched from the WebView shadow rather than built here, so the test acts on the instance
        // the activity registered; the cast fails if a different type sits under that name.
        page = (BrowserView.InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("jsInterface");
    }

    @Test
    public void pageCallsShowTheBarsAndTheTitle() {
        // Hiding the navigation bar hides the whole appbar_layout; showing it again together with
        // the back button makes both visible.
        page.showNavigationBar(false);
        idle();
        assertEquals(View.GONE, browser.findViewById(R.id.appbar_layout).getVisibility());
        page.showNavigationBar(true);
        page.showBackButton(true);
        idle();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.appbar_layout).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.bt_back).getVisibility());

        // a finished page asks for its title, which the toolbar then shows
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.webshell.example/home.html");
        idle();
        // The title is fetched by evaluating script that mentions 'title'; the callback then
        // receives a JSON-quoted string, so "\"首页\"" must reach the toolbar with its quotes
        // removed.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("'title'"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"首页\"");
        idle();
        assertEquals("首页", ((Toolbar) browser.findViewById(R.id.toolBar)).getTitle().toString());
    }

    @Test
    public void weChatLoginAnswerReachesThePageFunction() {
        // names of no platform are ignored
        page.login("wechat", "onLogin");
        page.login(null, "onLogin");
        // Only the "weixin" call goes on, and with no com.tencent.mm package installed yet, the
        // latest toast is the one asserted.
        page.login("weixin", "onLogin");
        idle();
        assertEquals("请先安装微信客户端再操作", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is what lets the next login call start a
        // request instead of showing the toast.
        shadowOf(browser.getPackageManager()).installPackage(weChat);
        page.login("weixin", "onLogin");
        idle();
        Intent request = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        // The answer carries ERR_OK and a code that contains a double quote; it comes back as a
        // started intent that must resolve to WXEntryActivity.
        WXAPIFactory.answer(browser, request, BaseResp.ErrCode.ERR_OK, "code\"1");
        Intent answer = shadowOf(browser).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), browser.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        // Running WXEntryActivity on that intent must finish it at once; the code it passes on
        // shows up only after idle.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        idle();
        // The code reaches the page function named in login as a JSON string, so the quote inside
        // code"1 arrives escaped: onLogin("code\"1").
        assertEquals("javascript:onLogin(\"code\\\"1\")", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Records what a JsResult reports on completion: true after confirm, false after cancel, null
     * until either happens.
     */
    private static class Result implements JsResult.ResultReceiver {
        Boolean confirmed;

        @Override
        public void onJsResultComplete(JsResult result) {
            confirmed = result.getResult();
        }
    }

    /** The update and trial checks' dialogs come first. */
    private void checksAnswered() throws Exception {
        // Waits until the activity has created both startup dialogs, read by reflection from its
        // private fields, so that latest() returns the page's dialog and not a startup one.
        BrowserTests.waitFor(() -> ReflectionHelpers.getField(browser, "updateDialog") != null
                && ReflectionHelpers.getField(browser, "overdueDialog") != null);
    }

    private AlertDialog latest() {
        return BrowserTests.latestAlert();
    }

    @Test
    public void javascriptAlertAndConfirmAnswerThePage() throws Exception {
        checksAnswered();
        Result alert = new Result();
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "u", "你好", new JsResult(alert));
        // The positive button of the page alert must confirm the JsResult, which the Result
        // receiver sees as true.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alert.confirmed);

        JsResult confirm = new JsResult(new Result());
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "u", "确定吗?", confirm);
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void httpAuthDialogSendsTheTrimmedUserNameAndThePasswordAsTyped() throws Exception {
        checksAnswered();
        // Slots for the user name and password that proceed receives, so the test sees exactly
        // what the dialog sends.
        String[] sent = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                sent[0] = username;
                sent[1] = password;
            }
        };
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, "www.webshell.example", "members");
        AlertDialog dialog = latest();
        // The fields are found through the focused view's parent, with the user name as child 0
        // and the password as child 1; this depends on the dialog's field order and on which field
        // gets focus first.
        ViewGroup fields = (ViewGroup) dialog.getWindow().getDecorView().findFocus().getParent();
        ((EditText) fields.getChildAt(0)).setText(" anna ");
        ((EditText) fields.getChildAt(1)).setText("pw ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("anna", sent[0]);
        // Only the user name is trimmed; the trailing space in the password is kept.
        assertEquals("pw ", sent[1]);
    }

    @Test
    public void linkDownloadIsOfferedAndCancelLeavesIt() {
        // An APK download of 100 bytes must bring up the app's own download dialog, reached
        // through the BrowserView held by the WebViewClient.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://www.webshell.example/files/browser-2.apk", "ua", null,
                "application/vnd.android.package-archive", 100);
        BrowserView view = ((BrowserView.ChromeClient) shadowOf(webView).getWebViewClient()).browserView;
        assertTrue(view.dialog.isShowing());
        view.dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(view.dialog.isShowing());
    }

    /**
     * Drags from x=from to x=to at y=200 in ten equal moves 10 ms apart and lifts at 200 ms, then
     * drives the settle animation frame by frame. For example, from 2 to 300 moves through 31, 61,
     * ... up to 300, because each step is 2 + 298 * i / 10 in integer arithmetic.
     */
    private void swipe(BackView backView, int from, int to) {
        long t = SystemClock.uptimeMillis();
        backView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 10; i++) {
            backView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 200, 0));
        }
        backView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, 200, 0));
        // Forty frames of computeScroll, each followed by 16 ms of looper time, give about 640 ms
        // for the content to slide back or finish before the caller asserts.
        for (int i = 0; i < 40; i++) {
            backView.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void edgeSwipeGoesBackOnlyPastHalfTheWidthAndWithHistory() throws Exception {
        BackView backView = browser.findViewById(R.id.backview);
        // layOut gives the views a real size, so getWidth is not zero and the edge and half-width
        // positions mean something.
        BrowserTests.layOut(webView);
        int width = backView.getWidth();
        View content = browser.findViewById(R.id.ll_content);

        // A left-edge drag to one third of the width stays under half, and there is no history
        // yet, so nothing goes back and the content returns to left 0.
        swipe(backView, 2, width / 3);
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertEquals(0, content.getLeft());

        shadowOf(webView).setCanGoBack(true);
        // With history and a drag to three quarters, past the half mark, goBack is called exactly
        // once.
        swipe(backView, 2, width * 3 / 4);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // with no page forward, the right edge is locked
        swipe(backView, width - 2, width / 4);
        assertEquals(0, shadowOf(webView).getGoForwardInvocations());
        assertEquals(0, content.getLeft());
    }

    /** A nested-scrolling parent that keeps the distances its child reports as consumed. */
    static class RecordingParent extends android.widget.FrameLayout {
        /**
         * Every dyConsumed the child reports, in the order the calls arrive.
         */
        final java.util.List<Integer> consumed = new java.util.ArrayList<>();

        RecordingParent(android.content.Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            // Accepting every nested scroll is what makes the child dispatch its scroll distances
            // to this parent.
            return true;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            consumed.add(dyConsumed);
        }
    }

    @Test
    public void nestedScrollingPageTellsItsParentTheDistanceItScrolled() {
        RecordingParent parent = new RecordingParent(browser);
        NestedScrollWebView nested = new NestedScrollWebView(browser);
        parent.addView(nested);
        nested.scrollTo(0, 100);
        long t = SystemClock.uptimeMillis();
        // The finger goes from y=300 to y=280, a 20 px upward drag, which must reach the parent as
        // a single onNestedScroll with dyConsumed 20.
        nested.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        nested.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 280, 0));
        assertEquals("[20]", parent.consumed.toString());
    }
}
