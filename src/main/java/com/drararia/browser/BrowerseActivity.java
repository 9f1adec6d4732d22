/*
 * Runs a single-page web shell. onCreate picks a start URL: an ad URL from the launching intent,
 * else a stored host URL, else a built-in default. It wraps the CustomWebView in a BrowserView and
 * loads the page once write-storage permission is granted. BrowserView calls back through the
 * BrowserController methods here for page progress, file uploads, long presses, popups and HTML5
 * fullscreen video, and this activity answers by driving the toolbar, loading dialog, swipe
 * refresh and window flags. Update and expiry checks travel over the EventBus, where a check event
 * whose server reply qualifies posts a second event that shows a dialog.
 */
package com.drararia.browser;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.drararia.analytics.Analytics;
import com.drararia.analytics.http.HttpClient;
import com.drararia.analytics.util.AppInfo2;
import com.drararia.browser.app.BrowserApp;
import com.drararia.browser.controller.BrowserController;
import com.drararia.browser.download.DownloadHelper;
import com.drararia.browser.event.EventBus;
import com.drararia.browser.event.Subscribe;
import com.drararia.browser.holder.Position;
import com.drararia.browser.utils.AppUtils;
import com.drararia.browser.utils.PermissionHelper;
import com.drararia.browser.utils.SharedPrefsHelper;
import com.drararia.browser.utils.UiMessageHandler;
import com.drararia.browser.view.BackView;
import com.drararia.browser.view.BrowserView;
import com.drararia.browser.view.CustomWebView;
import com.drararia.browser.view.DialogFactory;
import com.drararia.browser.view.ScrollSwipeRefreshLayout;
import com.drararia.push.storage.Storage;
import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.platform.ShareType;
import com.dramevel.snslib.share.ShareFactory;
import com.dramevel.snslib.share.ShareHandler;
import com.dramevel.snslib.share.ShareParams;
import com.dramevel.snslib.share.WeChatScene;
import com.dramevel.snslib.share.WeChatShareParams;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements BrowserController for BrowserView's callbacks and the web view's scroll listener;
 * behaviour is switched by mapped shared preferences read at each call.
 */
public class BrowerseActivity extends BaseActivity implements BrowserController, CustomWebView.ScrollListener {
    /**
     * Intent extra holding a URL that replaces the stored home URL and is reported as a
     * "splashAdClick" event together with the intent's "pushId".
     */
    public static String EXTRA_AD_URL = "data1";
    /**
     * Intent extra; when true the guide image is shown until it is clicked.
     */
    public static String EXTRA_SHOW_GUIDE = "data2";
    private final static int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Request code for the storage permission asked in onCreate and matched in
     * onRequestPermissionsResult; results with other codes only reach PermissionHelper and super.
     */
    private static int PERMISSION_REQUEST_CODE = 1111;
    /**
     * ARGB colour of the loading dialog animation.
     */
    public static int LOADING_COLOR = 0xff00ddff;
    private static final ViewGroup.LayoutParams MATCH_WRAP_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Fill-parent params shared by the fullscreen container and the custom view placed inside it.
     */
    private static final FrameLayout.LayoutParams MATCH_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * URL loaded once permission is granted; set in onCreate and never empty after it.
     */
    private String homeUrl;
    protected BackView backView;
    BrowserView browserView;
    FrameLayout contentLayout;
    private FrameLayout fullscreenContainer;
    /**
     * Callback handed over with the fullscreen view; hideCustomView does nothing while it or
     * customView is null.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private ZLoadingDialog loadingDialog;
    private UiMessageHandler uiMessageHandler;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    View retryLayout;
    /**
     * Single-Uri callback used by the pre-Lollipop upload path; uploadCallbackLollipop takes a Uri
     * array instead.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    private VideoView videoView;
    private Handler mainHandler;
    /**
     * Picker lifecycle: 0 idle, STATE_CHOOSING while a picker is open, STATE_SAVED once that fact
     * is written to the instance bundle, STATE_RESTORED after the activity is recreated with the
     * picker still open.
     */
    private int fileChooserState = 0;
    private int STATE_RESTORED = 4;
    private int STATE_SAVED = 3;
    private int STATE_CHOOSING = 2;
    private String cameraPhotoPath;
    private boolean isFullscreen = false;
    private boolean immersiveMode = false;
    /**
     * Orientation requested before a custom view went fullscreen; hideCustomView requests it
     * again.
     */
    private int savedOrientation = 0xff000000;
    /**
     * Gates the ad layout in setFullscreenLayout: the ad shows only when this is true and the
     * layout is not fullscreen.
     */
    private boolean navigationBarShown = false;
    ScrollSwipeRefreshLayout swipeRefreshLayout;
    CustomWebView webView;
    View backButton;
    RelativeLayout adLayout;
    View progressBar;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    long lastBackPressTime;
    /**
     * Maximum interval between two back presses that exits the app.
     */
    long exitIntervalMs = 1500;

    /**
     * Result of a picker that arrived while fileChooserState was STATE_RESTORED, kept so it can be
     * replayed to the page's next chooser callback.
     */
    private int savedRequestCode;
    private int savedResultCode;
    private Intent savedData;
    int contentWidth;
    int contentHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        setContentView(R.layout.activity_browerse);
        swipeRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh starts from the "refresh" preference; setFullscreen toggles it later.
        swipeRefreshLayout.setEnabled(SharedPrefsHelper.getBooleanMapped(this, "refresh", false));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        initBackButton();
        contentLayout = (FrameLayout) findViewById(R.id.ll_content);
        loadingDialog = new ZLoadingDialog(this);
        // The stored "loadProgressStyle" is used as an index into Z_TYPE.values(), so it must lie
        // within that array; dismiss() leaves the dialog hidden until a load starts.
        loadingDialog.setLoadingBuilder(Z_TYPE.values()[SharedPrefsHelper.getIntMapped(this, "loadProgressStyle", 0)])//设置类型
                .setLoadingColor(LOADING_COLOR)//颜色
                .setHintText("正在加载中...")
                .dismiss();
        mainHandler = new Handler();
        webView = (CustomWebView) findViewById(R.id.webview);
        webView.setOnScrollChangeListener(this);
        swipeRefreshLayout.setViewGroup(webView);
        backView = (BackView) findViewById(R.id.backview);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        progressBar = findViewById(R.id.progressBar);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_GUIDE, false)) {
            View iv_guide = findViewById(R.id.iv_guide);
            iv_guide.setVisibility(View.VISIBLE);
            iv_guide.setOnClickListener(new HideOnClickListener(this));
        }
        // Start URL precedence: a non-empty EXTRA_AD_URL wins, then the stored "hostUrl", then the
        // built-in default; with no extra and an empty "hostUrl", for example, the default is
        // loaded.
        homeUrl =
                SharedPrefsHelper.getStringMapped(this, "hostUrl", "");
        if (getIntent() != null) {
            String adUrl = getIntent().getStringExtra(EXTRA_AD_URL);
            int pushId = getIntent().getIntExtra("pushId", 0);
            if (!TextUtils.isEmpty(adUrl)) {
                homeUrl = adUrl;
                Map<String, Object> obj = new HashMap<>();
                obj.put("adUrl", adUrl);
                obj.put("pushId", pushId);
                Analytics.onEvent(this, "splashAdClick", obj);
            }
        }
        if (TextUtils.isEmpty(homeUrl)) {
            homeUrl = "http://www.webshell.example";
        }
        Log.i("-->", homeUrl);
        // BrowserView is built before any load so the page's callbacks reach this controller.
        browserView = new BrowserView(this, webView, homeUrl, false, false, this);
        //如果是第一次运行此方法，则保存的数据将为 null
        if (savedInstanceState != null) {
            //restore webview
            webView.restoreState(savedInstanceState);
            // A picker that was open at save time is marked STATE_RESTORED, so its result is held
            // in onActivityResult until the page asks again; a restored launch loads nothing
            // itself and relies on restoreState.
            fileChooserState = savedInstanceState.getInt("callbackFlag", 0);
            if (fileChooserState == STATE_SAVED) {
                fileChooserState = STATE_RESTORED;
            }
        } else {
            // On a fresh start the home page loads only with write-storage permission; otherwise
            // onRequestPermissionsResult performs the load.
            if (!PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                PermissionHelper.getInstance().requestPermissions(this, PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                this.webView.loadUrl(homeUrl);
                loadingDialog.show();
            }
        }
        initToolbar();
        // Both checks run as EventBus subscribers on this instance, which was registered at the
        // top of onCreate.
        EventBus.getInstance().post("checkUpdate", false);
        //检查是否已过期
        EventBus.getInstance().post("checkOverdue", Boolean.valueOf(false));
        // The stored navigation-bar flag is applied through a runnable posted to mainHandler, so
        // it takes effect after onCreate returns.
        setNavigationBarVisible(SharedPrefsHelper.getBooleanMapped(this, "showNavicationBar", false));
        Log.i("iii",SharedPrefsHelper.getBooleanMapped(this, "showNavicationBar", false)+"");
    }

    void moveBackButton(Point point) {
        Log.i("BrowerseActivity","point="+point);
        // Each animator starts and ends at the same value, so the button jumps to the point; (120,
        // 640), for example, sets x to 120 and y to 640.
        ObjectAnimator.ofFloat(backButton, "y", point.y, point.y).setDuration(200).start();
        ObjectAnimator.ofFloat(backButton, "x", point.x, point.x).setDuration(200).start();
    }

    private void initBackButton() {
        backButton = findViewById(R.id.bt_back);
        Point p = Position.getInstance().getPosition();
        // A stored y of 0 is treated as no saved position, leaving the layout's own placement.
        if (p.y != 0) {
            moveBackButton(p);
        }
        backButton.setOnClickListener(new BackButtonClickListener(this));
        backButton.setOnTouchListener(new ViewDragListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        //fileChooser
        if (fileChooserState == STATE_CHOOSING) {
            fileChooserState = STATE_SAVED;
            outState.putInt("callbackFlag", fileChooserState);
        }

        //restore webview
        webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Each item's visibility comes from a mapped preference; both share items follow the same
        // "wxSharedEnable" key, and the "share" item is always hidden.
        if (SharedPrefsHelper.getBooleanMapped(this, "cleanCacheEnable ", false)) {
            menu.findItem(R.id.clean_webview).setVisible(true);
        } else {
            menu.findItem(R.id.clean_webview).setVisible(false);
        }
        if (SharedPrefsHelper.getBooleanMapped(this, "wxSharedEnable", false)) {
            menu.findItem(R.id.menu_share).setVisible(true);
        } else {
            menu.findItem(R.id.menu_share).setVisible(false);
        }
        if (SharedPrefsHelper.getBooleanMapped(this, "wxSharedEnable", false)) {
            menu.findItem(R.id.menu_sharefrinds).setVisible(true);
        } else {
            menu.findItem(R.id.menu_sharefrinds).setVisible(false);
        }
        menu.findItem(R.id.share).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow steps back in page history instead of leaving the activity.
            case android.R.id.home:
                browserView.goBack();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        retryLayout = findViewById(R.id.retry_layout);
        // App id is read once here and kept by the menu listener.
        final String wxAppID = SharedPrefsHelper.getStringMapped(BrowserApp.getContext(), "wxAppID", "");
        retryLayout.setOnClickListener(new ReloadClickListener(this));
        setSupportActionBar(toolbar);
        // Shows the up arrow that onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(new BrowserMenuListener(this, wxAppID));
    }


    @Override
    public void goBack() {
        Log.e("hideActionBar", "hideActionBar");
    }

    @Override
    public void hideMenu() {
        Log.e("showActionBar", "showActionBar");
    }

    @Override
    public void showPage(String title, String url, boolean force) {
        // Only a non-empty title replaces the toolbar title; url and force are not used.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setCurrentView(BrowserView view) {

    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void setCurrentWebView(WebView webView) {
    }

    @Override
    public boolean isPageLoading() {
        return false;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Progress visibility is mapped onto the whole fullscreen layout, so true also turns the
        // screen landscape and hides the ad.
        setFullscreenLayout(visible);
    }

    @Override
    public void onProgressChanged(int progress) {
        // At 65 or below the loading dialog shows if "showProgressBar" is set, above 65 it closes,
        // and above 80 a screenshot is also scheduled; 70, for example, closes the dialog without
        // a screenshot, while 90 does both.
        if (progress > 65) {
            loadingDialog.dismiss();
        } else {
            if (SharedPrefsHelper.getBooleanMapped(this, "showProgressBar", false)) {
                loadingDialog.show();
            }
        }
        if (progress > 80) {
            scheduleScreenshot();
        }
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        // When the navigation-bar preference is on, the floating back button keeps its current
        // visibility.
        if (!SharedPrefsHelper.getBooleanMapped(this, "showNavicationBar", false)) {
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFullscreen(boolean enabled) {
        // Here "fullscreen" only toggles pull-to-refresh; window flags are handled by
        // setFullscreenLayout.
        if (enabled) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop) {

    }

    @Override
    public void onPageLoaded() {

    }

    private void scheduleScreenshot() {
        // The capture runs 200 ms after the progress report, on the handler created in onCreate.
        mainHandler.postDelayed(new ScreenshotRunnable(this), 200);
    }

    @Override
    public void showUploadChooser(ValueCallback<Uri> callback) {
        // A picker result held across recreation is replayed to this new callback at once instead
        // of opening another picker; otherwise a generic openable-content chooser starts with
        // request code 1, which onActivityResult matches.
        if (fileChooserState == STATE_RESTORED && savedData != null) {
            uploadCallback = callback;
            onActivityResult(savedRequestCode, savedResultCode, savedData);
        } else {
            fileChooserState = STATE_CHOOSING;
            uploadCallback = callback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.title_file_chooser)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(getClass().getSimpleName(), "onActivityResult" + fileChooserState);
        // In STATE_RESTORED the result is kept for replay, since the callback from before
        // recreation is gone; any other state clears what was kept. Trace: picker opens (2),
        // activity saved (3), recreated (4), result stored here, then showFileChooser replays it
        // to the fresh callback and the state returns to 0.
        if (fileChooserState == STATE_RESTORED) {
            savedRequestCode = requestCode;
            savedResultCode = resultCode;
            savedData = intent;
        } else {
            savedRequestCode = 0;
            savedResultCode = 0;
            savedData = null;
        }
        // Pre-Lollipop single-Uri path: a cancel or missing data still delivers null to the
        // callback, and the pending callback is then dropped.
        if (SDK_VERSION < Build.VERSION_CODES.LOLLIPOP ) {
            if (requestCode == 1) {
                if (null == uploadCallback) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
                fileChooserState = 0;
            }

        }
        // For the array callback, a returned data string wins, then the camera path set in
        // showFileChooser, then null; a non-OK result code always gives null. Other request codes,
        // or no pending array callback, go to super.
        if (requestCode == 1 && uploadCallbackLollipop != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent == null ? null : intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (cameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                }
            }
            uploadCallbackLollipop.onReceiveValue(results);
            uploadCallbackLollipop = null;
            fileChooserState = 0;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }


    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> callback) {
        // A still-pending callback is answered with null before it is replaced, so the earlier
        // request is ended.
        if (uploadCallbackLollipop != null) {
            uploadCallbackLollipop.onReceiveValue(null);
        }
        uploadCallbackLollipop = callback;

        // Uses the same replay path as showUploadChooser, but with the array callback.
        if (fileChooserState == STATE_RESTORED && savedData != null) {
            onActivityResult(savedRequestCode, savedResultCode, savedData);
        } else {
            fileChooserState = STATE_CHOOSING;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera intent is offered only if an app can handle it and an image file could be
            // created; that file's path is kept as a file: URI for onActivityResult.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = AppUtils.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    Log.e("Browser", "Unable to create Image File", ex);
                }
                if (photoFile != null) {
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            // The chooser shows the content picker, with the camera intent, if any, as an extra
            // initial choice; request code 1 ties the result to the upload handling.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Poster for videos that have not started: a platform drawable.
        return BitmapFactory.decodeResource(getResources(), android.R.drawable.spinner_background);
    }

    @Override
    public void onLongPress() {

        // The handler is created on the first long press and reused afterwards.
        if (uiMessageHandler == null) {
            uiMessageHandler = new UiMessageHandler(this);
        }
        // requestFocusNodeHref fills this message with the href data of the focused node and sends
        // it to uiMessageHandler.
        Message newMessage = uiMessageHandler.obtainMessage();
        if (newMessage != null) {
            newMessage.setTarget(uiMessageHandler);
            webView.requestFocusNodeHref(newMessage);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated fresh on each call, with no parent.
        return LayoutInflater.from(this).inflate(R.layout.video_loading_progress, null);
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        // A second fullscreen request while one is shown is refused at once by telling its
        // callback that the view is hidden.
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
            Log.e("Browser", "WebView is not allowed to keep the screen on");
        }
        // The orientation is saved before setFullscreenLayout forces landscape, so hideCustomView
        // can request it again.
        savedOrientation = getRequestedOrientation();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FrameLayout(this);
        fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        customView = view;
        fullscreenContainer.addView(customView, MATCH_PARAMS);
        // The black container is added to the decor view, covering the whole window including the
        // toolbar.
        decor.addView(fullscreenContainer, MATCH_PARAMS);
        setFullscreenLayout(true);
        browserView.setVisibility(View.GONE);
        // Leave fullscreen when the embedded video finishes
        if (view instanceof FrameLayout) {
            // Only a focused VideoView inside a FrameLayout gets the listeners; other players stay
            // fullscreen until hideCustomView is called.
            View focusedChild = ((FrameLayout) view).getFocusedChild();
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) focusedChild;
                videoView.setOnErrorListener(new MediaEventListener());
                videoView.setOnCompletionListener(new MediaEventListener());
            }
        }
        customViewCallback = callback;
    }

    @Override
    public void hideCustomView() {
        // Returns early unless a custom view, its callback and browserView are all present.
        if (customView == null || customViewCallback == null
                || browserView == null) {
            return;
        }
        Log.d("Browser", "onHideCustomView");
        browserView.setVisibility(View.VISIBLE);
        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
            Log.e("Browser", "WebView is not allowed to keep the screen on");
        }
        setFullscreenLayout(false);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(fullscreenContainer);
        }
        // The callback is told only below KitKat, and any error it throws is ignored.
        if (SDK_VERSION < Build.VERSION_CODES.KITKAT) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable e) {
            }
        }
        fullscreenContainer = null;
        customView = null;
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        // Runs after setFullscreenLayout(false) has requested portrait, so the orientation saved
        // in showCustomView is the one that remains.
        setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onBackPressed() {
        // Page history comes first, with the current page cached in backView before stepping back.
        // Without history, a second press within exitIntervalMs exits: a press at 10000 ms shows
        // the toast, and one at 11200 ms closes the activity; one at 12000 ms shows the toast
        // again and restarts the window instead.
        if (webView.canGoBack()) {
            backView.cachePage();
            browserView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < exitIntervalMs) {
                super.onBackPressed();
            } else {
                AppUtils.showToast(this, R.string.again_exit);
                lastBackPressTime = currentTime;
            }
        }
    }

    @Override
    public void reloadPage() {
        // Posted rather than run directly, so the reload happens on mainHandler after the current
        // callback returns.
        mainHandler.post(new ShowPageRunnable(this));
    }

    @Override
    public void setNavigationBarVisible(boolean visible) {
        mainHandler.post(new AppBarShowRunnable(this, visible));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Window flags are applied again each time focus returns, from the state last stored
            // by applyFullscreen.
            applyFullscreen(isFullscreen, immersiveMode);
        }
    }

    private void applyFullscreen(boolean fullscreen, boolean immersive) {
        // State is stored first so onWindowFocusChanged can re-apply it.
        isFullscreen = fullscreen;
        immersiveMode = immersive;

        Window window = getWindow();
        View decorView = window.getDecorView();
        if (fullscreen) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Immersive flags are added only when both arguments are true; leaving fullscreen
            // resets system UI to visible whatever immersive is.
            if (immersive) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }

    public void setFullscreenLayout(boolean full) {
        // Full means fullscreen plus immersive, landscape and no ad; leaving it forces portrait.
        // With full false, the ad shows if navigationBarShown is true and stays hidden if it is
        // false.
        applyFullscreen(full, full);
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        adLayout.setVisibility(full ? View.GONE : (navigationBarShown ? View.VISIBLE : View.GONE));
    }

    public static void shareText(Activity context, String title, String text) {
        try {
            // Nothing is shared if either string is empty; the text sent is the title, a space,
            // then the text, so "News" and "today" give "News today". Any exception from starting
            // the chooser is swallowed.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
                return;
            }
            Intent textIntent = new Intent();
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            textIntent.putExtra(Intent.EXTRA_TEXT, title + " " + text);
            textIntent.setAction(Intent.ACTION_SEND);
            textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(textIntent, "分享"));
        } catch (Exception e) {
            return;
        }

    }

    Dialog permissionDialog;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees every result; the logic below reacts only to this activity's
        // request code with a non-empty result.
        PermissionHelper.getInstance().onPermissionsResult(permissions);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if the only required permission has been granted
        if (grantResults.length > 0 && PERMISSION_REQUEST_CODE == requestCode) {
            // Only the first result is checked, as the request asks for a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 用户已拒绝该权限
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A denial with no rationale to show opens a dialog whose listener gets this
                // activity; a denial that can still be asked again closes the activity.
                if (!showRationale) {
                    //选择了“不再提醒”才会执行
                    permissionDialog = DialogFactory.showCustomDialog(this, "请打开读写手机权限", "取消", "设置", new DialogOkCancelListener(this));
                    permissionDialog.show();
                } else {
                    //第一次申请过或者拒绝过权限
                    finish();
                }

            } else {
                // Granting performs the home page load that onCreate deferred.
                this.webView.loadUrl(homeUrl);
                loadingDialog.show();
            }
        }
    }

    protected void openAppSettings() {
        // Opens this package's system details page in a new task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    Dialog updateDialog;
    Dialog overdueDialog;

    @Subscribe(event = "checkUpdate")
    private void checkUpdate(Object... args) {
        // Sends the "appoid" manifest value, package name, update type and version code. A 200
        // reply whose "updateinfo" is "Y" in any case and carries a non-empty "updateurl" posts
        // "showUpdate" with the parsed JSON, unless the activity is finishing. Any failure,
        // whether package lookup, network or JSON, is printed and dropped.
        Log.e("checkUpdate", "checkUpdate");
        Map<String, Object> params = new HashMap<>();
        params.put("appoid", AppInfo2.getMetaData(getApplication(), "appoid"));
        String packageName = getPackageName();
        params.put("packagename", packageName);
        params.put("updatetype", 1);
        try {
            params.put("versioncode", getPackageManager().getPackageInfo(packageName, 0).versionCode);
            HttpClient.HttpResponse response = HttpClient.post("https://www.webshell.example/restfulApi/checkAppVersion", params);
            if (response.statusCode == 200) {
                JSONObject object = new JSONObject(response.result);
                if ("Y".equalsIgnoreCase(object.optString("updateinfo"))) {
                    if (!isFinishing() && !TextUtils.isEmpty(object.optString("updateurl"))) {
                        EventBus.getInstance().post("showUpdate", true, object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(event = "showUpdate")
    private void showUpdate(Object... args) {
        Log.e("showUpdate", "showUpdate");
        // Expects the JSON object as the first argument; "updateMsg" is added to the dialog text,
        // and the download listener keeps "updateurl".
        JSONObject jsonObject = (JSONObject) args[0];
        String message = "有新的版本升级" + "\n\n" + jsonObject.optString("updateMsg");
        String url = jsonObject.optString("updateurl");
        updateDialog = DialogFactory.showCustomDialog(this, message, "不升级", "升级", new DownloadClickListener(this, url));
        updateDialog.show();
    }

    @Subscribe(event = "downloadApk")
    private void downloadApk(Object... args) {
        // The first argument must be the APK URL string; the file goes into the Storage download
        // directory.
        String url = (String) args[0];
        DownloadHelper.downloadUpdate(url, Storage.getDownloadDir(this).getAbsolutePath(), this);
    }

    @Subscribe(event = "checkOverdue")
    private void checkOverdue(Object... args) {
        // Only an "isOverTime" value of exactly 1 posts the expiry dialog event; a missing field
        // reads as 0, and errors are printed and dropped.
        Map<String, Object> params = new HashMap<>();
        params.put("appoid", AppInfo2.getMetaData(getApplication(), "appoid"));
        params.put("platfrom", "android");
        try {
            HttpClient.HttpResponse response = HttpClient.get("http://www.webshell.example/restfulApi/appIsOverLate", params);
            if (response.statusCode == 200) {
                JSONObject object = new JSONObject(response.result);
                if (object.optInt("isOverTime", 0) == 1) {
                    EventBus.getInstance().post("showOberdue", Boolean.valueOf(true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(event = "showOberdue")
    private void showOverdue(Object... args) {
        // The dialog gets no cancel label, and its listener receives the activity.
        overdueDialog = DialogFactory.showCustomDialog(this,
                "应用已过试用期,不能使用此应用", null, "确定", new ExitDialogClickListener(this));
        overdueDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view pauses with the activity, then both analytics sessions pause; onResume
        // mirrors this order.
        browserView.pause();
        Analytics.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        browserView.resume();
        Analytics.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching this instance while its views are
        // torn down.
        EventBus.getInstance().unregister(this);
        browserView.destroy();
        Analytics.onActivityDestroy(this);
        super.onDestroy();
    }

    private class MediaEventListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false makes MediaPlayer call onCompletion, so a playback error also leaves
            // fullscreen through hideCustomView.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            hideCustomView();
        }
    }

    public WeChatShareParams buildShareParams(WeChatScene scene) {
        // Shares the current page's title as the title and its URL as the content, with the
        // launcher icon as the image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        WeChatShareParams weChatShareParams = new WeChatShareParams(scene, ShareType.SHARE_WEB_PAGE);
        weChatShareParams.setTitle(webView.getTitle());
        weChatShareParams.setContent(webView.getUrl());
        weChatShareParams.setImage(bitmap);
        return weChatShareParams;
    }

    public void share(@Nullable String appId, @Nullable String appKey, Platform platform, ShareParams shareParams) {
        // The platform's handler gets key, id and activity before setup receives the params.
        ShareHandler shareHandler = ShareFactory.createHandler(platform);
        shareHandler.setAppKey(appKey);
        shareHandler.setAppId(appId);
        shareHandler.setActivity(this);
        shareHandler.setup(shareParams);
    }


    @Override
    public void onCreateWindow(Message resultMsg) {
        // With a null message, no popup is created.
        if (resultMsg != null) {
            // A WebView can't host its own popup: a new one takes it and hands its page to this one.
            WebView popup = new WebView(this);
            // Every URL the popup tries to load is sent to browserView instead, so the popup never
            // shows a page itself.
            popup.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    loadInBrowserView(url);
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
            // Sending the message returns the popup to WebView, which completes the window
            // request.
            resultMsg.sendToTarget();
        }
    }

    @Override
    public void loadUrl(String url) {
        // The last hit-test result picks the action: image and image-link hits open the image
        // dialog, and everything else goes to handleLink. With a null url, the hit result's extra
        // is used instead, and if that is also missing nothing happens.
        WebView.HitTestResult result = null;
        if (webView != null) {
            result = webView.getHitTestResult();
            webView.getUrl();
        }
        if (url != null) {
            if (result != null) {
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showImageDialog(url);
                } else {
                    handleLink(url);
                }
            } else {
                handleLink(url);
            }
        } else {
            if (result != null && result.getExtra() != null) {
                url = result.getExtra();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showImageDialog(url);
                } else {
                    handleLink(url);
                }
            }
        }
    }

    private void showImageDialog(final String url) {
        // One listener, built with the URL, serves both the download and the open button.
        DownloadConfirmListener listener = new DownloadConfirmListener(this, url);
        new AlertDialog.Builder(this)
                .setTitle("提示").setCancelable(true)
                .setMessage(R.string.dialog_image)
                .setPositiveButton(R.string.action_download, listener)
                .setNegativeButton(R.string.action_open, listener)
                .show();
    }

    void loadInBrowserView(String url) {
        // Nothing is loaded if browserView has not been created yet.
        if (browserView != null) {
            browserView.loadUrl(url);
        }
    }

    private void handleLink(String url) {

    }


}
