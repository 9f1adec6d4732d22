/*
 * Sets up one WebView for the browser and routes its events to the BrowserController. The
 * constructor applies the settings, installs ChromeClient for navigation and ChromeClient2 for
 * progress, dialogs, video and file choosers, exposes InJavaScriptLocalObj to scripts, and only
 * then registers itself with the controller. Calls from page scripts arrive off the main thread
 * and are posted back to it. A social login a page starts is held in the static loginHandler, and
 * its result goes to a JavaScript function that the page names.
 */
package com.drararia.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.drararia.browser.R;
import com.drararia.browser.controller.BrowserController;
import com.drararia.browser.utils.SharedPrefsHelper;
import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.social.BaseAuthHandler;
import com.dramevel.snslib.social.PlatformFactory;

/**
 * The page controller of one WebView: its settings, its WebViewClient (ChromeClient) and
 * WebChromeClient (ChromeClient2), the page's "jsInterface" object and the download prompt. The
 * hosting browser UI is reached through the BrowserController.
 */
public class BrowserView {

    /**
     * Read once when the class loads; it limits the mixed-content setting to versions that have
     * it.
     */
    static final int sdkVersion = Build.VERSION.SDK_INT;

    /** Receives the page's boolean calls on the main thread. */
    public interface JsCallback {
        void onBooleanCall(boolean value);

        void onBooleanNotify(boolean value);
    }

    /**
     * The hosting activity: used to find the progress bar and retry layout, build dialogs, start
     * other apps and read settings.
     */
    final Activity context;
    final WebView webView;
    final BrowserController controller;
    /**
     * Kept in a field because ChromeClient2's JavaScript dialog listeners are given it as their
     * owner.
     */
    final ChromeClient chromeClient;
    private final AnimatedProgressBar progressBar;
    /**
     * Package-visible and replaceable; it starts as a ControllerJsCallback, which forwards to the
     * controller.
     */
    JsCallback jsCallback;
    Dialog dialog;
    /** The login in progress, kept for the platform's answer (WXEntryActivity hands WeChat's to it). */
    public static BaseAuthHandler loginHandler;

    public BrowserView(Activity activity, WebView webView, String url, boolean incognito, boolean desktopMode,
                       BrowserController controller) {
        this.context = activity;
        this.webView = webView;
        this.controller = controller;
        // The view with this id must be an AnimatedProgressBar; a layout without one leaves the
        // field null, and progress updates then skip the bar.
        this.progressBar = (AnimatedProgressBar) activity.findViewById(R.id.progressBar);
        this.jsCallback = new ControllerJsCallback();
        // Settings are applied before the clients are attached, so the first page already loads
        // with them.
        initSettings(incognito, desktopMode);
        chromeClient = new ChromeClient();
        webView.setWebViewClient(chromeClient);
        webView.setWebChromeClient(new ChromeClient2());
        // Page scripts reach this object's @JavascriptInterface methods under the name
        // jsInterface; destroy removes it again.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "jsInterface");
        webView.setDownloadListener(new PageDownloadListener());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // the controller asks the WebView for the pressed link and offers it
                BrowserView.this.controller.onLongPress();
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs.
                return false;
            }
        });
        // Done last, so the controller receives a view whose WebView is fully wired.
        controller.setCurrentView(this);
    }

    /**
     * Incognito turns off the HTTP cache and the saving of form data; desktop mode turns off
     * overview mode, so pages are not zoomed out to fit the screen width.
     */
    private void initSettings(boolean incognito, boolean desktopMode) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(!desktopMode);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(incognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        settings.setSaveFormData(!incognito);
        // setMixedContentMode exists only from API 21.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** The WebView keeps the back/forward history; clearHistory empties it. */
    public WebView getHistoryManager() {
        return webView;
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reloadPage() {
        webView.reload();
    }

    public void clearCache() {
        webView.clearCache(true);
    }

    public void clearData() {
        // Clears the cache, its disk files included, and the saved form data; cookies and history
        // stay.
        webView.clearCache(true);
        webView.clearFormData();
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        // Loading stops and the script bridge is removed before destroy; the instance cannot be
        // used after this.
        webView.stopLoading();
        webView.removeJavascriptInterface("jsInterface");
        webView.destroy();
    }

    /** Starts the social login; the result is handed to the page's function of the given name. */
    void login(String platformName, String jsFunctionName) {
        BaseAuthHandler handler;
        try {
            // The name is matched against the Platform constants after upper-casing, so "weixin"
            // selects Platform.WEIXIN. A name with no such constant throws
            // IllegalArgumentException, and the login ends without any answer to the page.
            handler = PlatformFactory.create(Platform.valueOf(String.valueOf(platformName).toUpperCase()));
        } catch (IllegalArgumentException e) {
            // not a platform's name
            return;
        }
        // When the factory builds no handler for the platform, the login also ends without an
        // answer.
        if (handler == null) {
            return;
        }
        // Stored before the flow starts and shared by every BrowserView, so a newer login replaces
        // an unfinished one.
        loginHandler = handler;
        handler.setActivity(context);
        // The key and secret come from the WX_APP_ID and WX_APP_SECRET settings, empty when unset,
        // whichever platform was named.
        handler.setAppKey(SharedPrefsHelper.getStringMapped(context, SharedPrefsHelper.WX_APP_ID, ""));
        handler.setAppSecret(SharedPrefsHelper.getStringMapped(context, SharedPrefsHelper.WX_APP_SECRET, ""));
        // The listener carries this view and the page's function name for the platform's answer.
        handler.onPlatformSelected(new JsCallbackListener(this, jsFunctionName));
    }

    /** The page's boolean calls show or hide the app bar (call) and the floating back button (notify). */
    class ControllerJsCallback implements JsCallback {
        @Override
        public void onBooleanCall(boolean value) {
            controller.setNavigationBarVisible(value);
        }

        @Override
        public void onBooleanNotify(boolean value) {
            controller.setBackButtonVisible(value);
        }
    }

    /**
     * The object the page reaches as window.jsInterface. Its methods run on the WebView's
     * JavaScript thread, so each hands its work to the main thread.
     */
    public class InJavaScriptLocalObj {
        final BrowserView browserView = BrowserView.this;

        /** The page title (or source) to show in the toolbar; a JSON string literal is unquoted. */
        @JavascriptInterface
        public void showSource(String html) {
            // Both a null argument and the text "null" are ignored, so the toolbar keeps its
            // title.
            if (html == null || html.equals("null")) {
                return;
            }
            // Example: the argument "\"My page\"", quotes included, becomes My page; text that
            // does not start with a quote is used as it is.
            final String text = html.startsWith("\"") ? (String) JSON.parse(html) : html;
            // Posted because this runs on the WebView's JavaScript thread; the url is read only
            // when the runnable runs on the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    controller.showPage(text, webView.getUrl(), false);
                }
            });
        }

        @JavascriptInterface
        public void showNavigationBar(boolean show) {
            // The runnable gets this object and the flag, and it runs on the main thread.
            webView.post(new BooleanCallRunnable(this, show));
        }

        @JavascriptInterface
        public void showBackButton(boolean show) {
            webView.post(new BooleanNotifyRunnable(this, show));
        }

        @JavascriptInterface
        public void login(final String platform, final String jsFunctionName) {
            // Checked on the JavaScript thread before posting; while WX_LOGIN_ENABLE is unset or
            // false, login requests from pages are dropped for every platform without an answer.
            if (!SharedPrefsHelper.getBooleanMapped(context, SharedPrefsHelper.WX_LOGIN_ENABLE, false)) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    BrowserView.this.login(platform, jsFunctionName);
                }
            });
        }
    }

    /** A link the page cannot show is offered for download. */
    class PageDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Example: a url ending in /files/app.apk with no Content-Disposition gives app.apk; a
            // file name in that header, when present, takes precedence.
            String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // The listener for the prompt's buttons receives the url; the shown dialog is also
            // kept in the dialog field.
            dialog = DialogFactory.showCustomDialog(context, "下载文件 " + name + " ?", "取消", "下载",
                    new ShareDialogClickListener(BrowserView.this, url));
            dialog.show();
        }
    }

    /** The WebView's page client. */
    public class ChromeClient extends WebViewClient {
        final BrowserView browserView = BrowserView.this;
        /**
         * The last scale applied. A change of 0.01 or less is ignored, so going from 1.0 to 1.005
         * does nothing, while going from 1.0 to 1.2 is handled.
         */
        float zoomScale = 1.0f;
        /**
         * True while a scale update is queued, so a burst of scale changes posts only one
         * runnable.
         */
        boolean scaleUpdatePending;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page hides the retry layout that an earlier error may have shown.
            context.findViewById(R.id.retry_layout).setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.post(new PageTitleRunnable(this, view));
            controller.onPageLoaded();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            context.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https urls, javascript: urls and about: urls stay in the WebView: returning
            // false lets it load them itself.
            if (URLUtil.isNetworkUrl(url) || url.startsWith("javascript:") || url.startsWith("about:")) {
                return false;
            }
            // other schemes (tel:, mailto:, market:, intent:) go to the app that handles them
            try {
                // parseUri reads intent: urls together with their extras, and turns any other url,
                // such as tel:123, into a VIEW intent with that url as its data.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The browsable category limits the match to activities that accept links from a
                // browser, and clearing the component leaves the choice of app to the system.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                context.startActivity(intent);
            } catch (Exception e) {
                // no app for it: the page stays
            }
            // True even when no app could take the url, so the WebView never tries to load these
            // schemes itself.
            return true;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Acts only while the view is on screen, no update is queued and the scale really
            // changed; the update runs 100 ms later.
            if (view.isShown() && !scaleUpdatePending && Math.abs(zoomScale - newScale) > 0.01f) {
                scaleUpdatePending = true;
                view.postDelayed(new ViewportScaleRunnable(this, newScale, view), 100);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // The dialog cannot be cancelled, so the pending request gets its answer from one of
            // the two buttons, whose listeners hold resend and dontResend.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("是否重新提交表单?")
                    .setCancelable(false)
                    .setPositiveButton("确定", new ConfirmMessageClickListener(this, resend))
                    .setNegativeButton("取消", new SendMessageClickListener(this, dontResend))
                    .show();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            EditText userName = new EditText(context);
            userName.setHint("用户名");
            EditText password = new EditText(context);
            password.setHint("密码");
            password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(userName);
            layout.addView(password);
            // The title is the host, with " : realm" added when the server names a realm; the
            // dialog closes only through its buttons, whose listeners hold the fields and the
            // handler.
            new AlertDialog.Builder(context)
                    .setTitle(host + (TextUtils.isEmpty(realm) ? "" : " : " + realm))
                    .setView(layout)
                    .setCancelable(false)
                    .setPositiveButton("登录", new AuthLoginListener(this, userName, password, handler))
                    .setNegativeButton("取消", new AuthCancelListener(this, handler))
                    .show();
        }
    }

    /** The WebView's browser-UI client: progress, JavaScript dialogs, video, file choosers. */
    public class ChromeClient2 extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is optional: a layout without it still reports progress to the controller.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
            controller.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            controller.updateTitle();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells the WebView that this dialog handles the JsResult. The page's
            // script waits until the result is confirmed or cancelled, so Back and outside taps
            // also go to a listener that holds the result.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", new ConfirmClickListener(chromeClient, result))
                    .setOnCancelListener(new CancelJsResultListener(this, result))
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // There are three ways out: the confirm button, the cancel button and dismissal. Each
            // is given the result, so the waiting script gets its answer from whichever one the
            // user takes.
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", new ConfirmDialogListener(chromeClient, result))
                    .setNegativeButton("取消", new JsResultCancelListener(this, result))
                    .setOnCancelListener(new CancelJsResultListener(this, result))
                    .show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The LOCATION_ENABLE setting, false when unset, grants or refuses; passing false for
            // retain means the WebView does not remember the answer and asks again next time.
            callback.invoke(origin, SharedPrefsHelper.getBooleanMapped(context, SharedPrefsHelper.LOCATION_ENABLE, false), false);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The full-screen view, usually a video, goes to the controller together with its
            // callback, and the controller leaves full screen through that callback.
            controller.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            controller.hideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return controller.getVideoLoadingProgressView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return controller.getDefaultVideoPoster();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means filePathCallback must be invoked once, with null when the user
            // cancels; the controller takes on that duty.
            controller.showFileChooser(filePathCallback);
            return true;
        }

        /** The file chooser of WebViews before Android 5.0. */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // This is not an override: older WebViews find the method by its name and parameters,
            // so neither may change.
            controller.showUploadChooser(uploadMsg);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning true means a new window is being made: the controller must send resultMsg
            // with the new WebView in a WebViewTransport.
            controller.onCreateWindow(resultMsg);
            return true;
        }
    }
}
