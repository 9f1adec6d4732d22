/*
 * Shows one app's detail page and drives its download button from the app's numeric state.
 * onCreate resolves the app id from the intent or saved state, then loadAppInfo either uses the
 * manager's cached AppInfo or requests it. Once loaded, onAppInfoLoaded binds the header,
 * screenshots and, when the app lists recommends, a request for recommended apps. The activity
 * registers itself as a listener on the installed-app manager. Every state change it receives,
 * plus the initial bind of each item, is posted as an MSG_UPDATE_UI message carrying an AppInfo,
 * so the main button and the recommended items are refreshed through one message path.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.push.R;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.view.ScreenShotHorizontalScrollView;
import com.drararia.push.view.ScreenShotsImageView;

import java.util.ArrayList;
import java.util.List;

/** App detail page. */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, com.drararia.push.download.DownloadCallback {
    /**
     * Only this request code is handled in onRequestPermissionsResult; results for other codes are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 7;
    /**
     * Message `what` for state refreshes; the message's obj is always the AppInfo whose state
     * changed.
     */
    static final int MSG_UPDATE_UI = 8;
    private static final int MSG_LOAD_DONE = 9;

    private ScreenShotHorizontalScrollView screenShotScrollView;
    private TextView percentageView;
    private TextView detailsView;
    private LinearLayout progressLayout;
    private TextView stateView;
    private ImageView appIconView;
    private TextView titleView;
    private RatingBar ratingBar;
    private TextView downloadCountView;
    private TextView downView;
    private Button cancelDownButton;
    private TextView barNameView;
    private View appBar;
    private NestedScrollView scrollView;
    private Handler handler;
    AppInfo appInfo;

    private LinearLayout recommendLayout;
    List<RecommendHolder> recommendHolders;

    private ProgressBar progressBar;
    private LinearLayout detailLayout;
    private TextView moreView;
    private Button backButton;
    ImageView backdropView;

    /**
     * Starts empty so onCreate's isEmpty check treats a missing saved value and a fresh start the
     * same way.
     */
    private String appId = "";
    int pushId;

    com.drararia.push.applist.InstalledAppManager appInfoManager;
    private com.drararia.push.download.DownloadManager2 downloadManager;
    /**
     * Set aside while a permission request is pending; onRequestPermissionsResult consumes it and
     * clears it on both grant and denial.
     */
    private AppInfo pendingInfo;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_detail);
        Intent intent = getIntent();

        // The restored values use the same keys that onSaveInstanceState writes, so a recreated
        // activity finds its app even when the relaunching intent lacks the extras.
        if (null != savedInstanceState) {
            appId = savedInstanceState.getString("dataa1");
            pushId = savedInstanceState.getInt("data3", 0);
        }

        setLoadingVisible(true);

        String argAppId = "";
        if (null != intent) {
            argAppId = intent.getStringExtra("dataa1");
            // Whenever an intent is present, its pushId replaces the restored one, since a
            // missing extra yields 0. The appId only replaces the restored one when the extra is
            // non-empty.
            pushId = intent.getIntExtra("data3", 0);
        }

        // Both sources are checked through TextUtils.isEmpty, which also treats a null getString
        // or getStringExtra result as empty.
        if(TextUtils.isEmpty(argAppId) && TextUtils.isEmpty(appId)) {
            showError(R.drawable.empt, "数据异常", false);
            // Returning here skips initViews and leaves handler and appInfoManager unassigned,
            // which is why onDestroy checks the manager for null.
            return;
        }

        if(!TextUtils.isEmpty(argAppId)) {
            appId = argAppId;
        }

        initViews();

        // The handler must exist before loadAppInfo, because a cache hit binds synchronously and
        // bindAppDetail posts to it at once.
        handler = new AppDetailHandler(this);

        appInfoManager = com.drararia.push.applist.InstalledAppManager.getInstance(this);
        downloadManager = com.drararia.push.download.DownloadManager2.getInstance(this);
        // Registration is undone in onDestroy; without that, the manager would keep calling back
        // into a finished activity.
        appInfoManager.addListener(this);

        loadAppInfo();
    }

    @Override protected void onRetry() {
        loadAppInfo();
    }

    /**
     * On a cache hit the page is bound synchronously; on a miss a single-element id array is sent
     * and the result arrives through AppDetailLoadCallback. onRetry reruns the whole lookup.
     */
    private void loadAppInfo() {
        AppInfo info = appInfoManager.getAppById(appId);
        if (info != null) {
            this.appInfo = info;
            onAppInfoLoaded();
        } else {
            appInfoManager.requestAppDetails(new String[] { appId }, new AppDetailLoadCallback(this));
        }
    }

    /**
     * The order matters: appInfo must already be set, the loading state is hidden only after
     * header and screenshots are bound, and recommendations are requested only when recommends is
     * non-null and non-empty.
     */
    final void onAppInfoLoaded() {
        bindAppDetail();
        buildScreenShots();
        setLoadingVisible(false);
        if (null != appInfo.recommends &&
                appInfo.recommends.length > 0) {
            loadRecommendations();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dataa1", appId);
        outState.putInt("data3", pushId);
    }

    private void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        appBar = findViewById(R.id.appbar);

        backButton = (Button) findViewById(R.id.bt_back);
        backButton.setOnClickListener(this);
        barNameView = (TextView) findViewById(R.id.tv_barname);
        barNameView.setVisibility(View.INVISIBLE);

        backdropView = (ImageView) findViewById(R.id.backdrop);
        appIconView = (ImageView) findViewById(R.id.iv_appicon);
        titleView = (TextView) findViewById(R.id.tv_title);
        ratingBar = (RatingBar) findViewById(R.id.rb_xing);
        downloadCountView = (TextView) findViewById(R.id.tv_size_down_count);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        stateView = (TextView) findViewById(R.id.tv_state);
        percentageView = (TextView) findViewById(R.id.tv_percentage);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        downView = (TextView) findViewById(R.id.bt_down);
        cancelDownButton = (Button) findViewById(R.id.drararia_bt_cancel_down);
        downView.setOnClickListener(this);
        cancelDownButton.setOnClickListener(this);

        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(this);
        detailsView = (TextView) findViewById(R.id.details);
        moreView = (TextView) findViewById(R.id.drararia_tv_more);
        screenShotScrollView = (ScreenShotHorizontalScrollView) findViewById(R.id.introduction_screen_shot_horizontalScrollView);

        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
    }

    private void bindAppDetail() {
        barNameView.setText(appInfo.title);
        imageLoader.displayImage(appInfo.appIcon, appIconView, displayOptions);
        imageLoader.displayImage(appInfo.backgroundIcon, backdropView, displayOptions, new DetailImageLoadListener(this));
        titleView.setText(appInfo.title);
        // The cast truncates rather than rounds, so a score of 4.7 sets progress 4.
        ratingBar.setProgress((int) appInfo.score);
        downloadCountView.setText(String.format(getString(R.string.sizeAndDown), Formatter.formatFileSize(this, appInfo.size), appInfo.downloadVl + ""));
        detailsView.setText(appInfo.description);
        // The "more" hint is hidden only for descriptions shorter than 80 characters; the detail
        // toggle in onClick can show it again later.
        if (appInfo.description.length() < 80) {
            moreView.setVisibility(View.GONE);
        }

        // Posting appInfo here sets the initial button and progress state through the same
        // updateStateUI path used for later listener updates.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_UI, appInfo));
    }

    /**
     * Builds a fresh horizontal row of screenshot views and swaps it into the scroll view,
     * replacing any earlier row. When screenshots is null, the scroll view is left untouched.
     */
    private void buildScreenShots() {
        LinearLayout screenShot = new LinearLayout(this);
        screenShot.setOrientation(LinearLayout.HORIZONTAL);

        if(null != appInfo.screenshots) {
            for (int i = 0; i < appInfo.screenshots.size(); i++) {
                ScreenShotsImageView imageView = new ScreenShotsImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources()
                        .getDimension(R.dimen.screen_shot_img_width),
                        (int) getResources()
                                .getDimension(R.dimen.screen_shot_img_height)));
                int paddingLeft = (int) getResources().getDimension(R.dimen.dip7);
                int paddingVertical = (int) getResources().getDimension(R.dimen.dip10);
                // Only the last screenshot gets right padding, and only when there are at least
                // three: with three shots, indices 0 and 1 get left padding only and index 2 gets
                // both sides; with two shots, neither gets right padding.
                if (i == appInfo.screenshots.size() - 1 && appInfo.screenshots.size() >= 3) {
                    imageView.setPadding(paddingLeft, paddingVertical, paddingLeft, paddingVertical);
                } else {
                    imageView.setPadding(paddingLeft, paddingVertical, 0, paddingVertical);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(this);
                // The position tag is read back in onClick to open the fullscreen popup at the
                // tapped screenshot.
                imageView.setTag(i);
                imageLoader.displayImage(appInfo.screenshots.get(i), imageView, displayOptions);
                screenShot.addView(imageView);
            }

            screenShotScrollView.removeAllViews();
            screenShotScrollView.addView(screenShot);
        }
    }

    private void loadRecommendations() {
        appInfoManager.requestAppDetails(appInfo.recommends, new RecommendCallback(this));
    }

    /**
     * Clears both the holder list and the layout first, so repeated calls rebuild the list instead
     * of appending duplicates. An empty or missing recommendList leaves the section empty.
     */
    final void buildRecommendList() {
        if(null == recommendHolders) {
            recommendHolders = new ArrayList<>();
        } else {
            recommendHolders.clear();
        }

        recommendLayout.removeAllViews();

        if(null == appInfo || null == appInfo.recommendList ||appInfo.recommendList.size()<=0) {
            return;
        }

        for(int i = 0; i < appInfo.recommendList.size(); i++) {
            AppInfo info = appInfo.recommendList.get(i);
            View view = View.inflate(this, R.layout.gridview_item, null);
            RecommendHolder holder = new RecommendHolder(view, info);
            // The index i is stored on both the download and icon views, which lets their
            // listeners map a click back to position i in recommendList.
            holder.downView.setTag(i);

            // Each holder starts without a button label; this message fills it in from the item's
            // current state.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_UI, info));

            holder.downView.setOnClickListener(new AppDetailClickListener(this));
            holder.iconView.setTag(i);
            holder.iconView.setOnClickListener(new AppDetailOpenListener(this));
            recommendLayout.addView(view);
            recommendHolders.add(holder);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override public void onClick(View view) {
        if (view instanceof ScreenShotsImageView) {
            int startPosition = (int) view.getTag();
            new com.drararia.push.popup.FullscreenShotsPopup(this, startPosition, appInfo.screenshots).show();
        } else {
            int viewId = view.getId();
            if (viewId == R.id.bt_back) {
                finish();
            } else if (viewId == R.id.bt_down) {
                // States 126, 124 and 128 start a download, 130 opens the installed app by package
                // name, and 127 installs the APK at filePath. Any other state, including 123 while
                // downloading, ignores the tap.
                if (appInfo.state == 126 || appInfo.state == 124 || appInfo.state == 128) {
                    if (startDownload(appInfo)) {
                        showDownloadProgress(true);
                    } else {
                        showDownloadProgress(true);
                        downView.setText(R.string.drararia_down);
                    }
                } else if (appInfo.state == 130) {
                    com.drararia.push.util.AppInstaller.openApp(getApplicationContext(), appInfo.packageName);
                } else if (appInfo.state == 127) {
                    com.drararia.push.util.AppInstaller.installApk(getApplicationContext(), appInfo.filePath);
                }
            } else if (viewId == R.id.drararia_bt_cancel_down) {
                downloadManager.cancelDownload(appInfo);
                // The bar is reset here because later state messages for a cancelled download do
                // not go through case 123, which is the only case that sets progress.
                progressBar.setProgress(0);
                showDownloadProgress(false);
            } else if (viewId == R.id.ll_detail) {
                // tag 1 means collapsed; no tag yet counts as collapsed too
                if (null != detailsView.getTag() && 1 != (int) detailsView.getTag()) {

                    detailsView.setTag(1);
                    detailsView.setMaxLines(4);
                    moreView.setVisibility(View.VISIBLE);

                } else {
                    // A null tag falls through to here, so the first tap expands the text to 50
                    // lines and tags it 0; the next tap collapses it to 4 lines and tags it 1.
                    detailsView.setTag(0);
                    detailsView.setMaxLines(50);
                    moreView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hiding uses INVISIBLE for the progress layout, so it keeps its space, but GONE for the
     * cancel button, so the download button takes that button's place.
     */
    private void showDownloadProgress(boolean isDown) {
        if (isDown) {
            progressLayout.setVisibility(View.VISIBLE);
            cancelDownButton.setVisibility(View.VISIBLE);
            downView.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
            cancelDownButton.setVisibility(View.GONE);
            downView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The change is posted rather than applied to views directly, so every update from the manager
     * goes through the handler's message queue.
     */
    @Override public void onInfoChanged(com.drararia.push.bean.AppInfo info) {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_UI, info));
    }

    /**
     * A single update can refresh both the page's own button, when the ids match, and a
     * recommended item's label, when a holder matches. States without a case leave the UI as it
     * is.
     */
    void updateStateUI(AppInfo newInfo) {
        com.drararia.push.util.Logger.log("updateDtateUI");

        // Updates that arrive before the page's AppInfo is loaded are dropped; the initial bind
        // posts a fresh update afterwards.
        if (null == appInfo) {
            return;
        }

        // Percent of the download done: 5,242,880 of 10,485,760 bytes gives (0.5 × 100) = 50. With
        // size 0, the float division yields NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int progress = (int) (((float) newInfo.downSize / newInfo.size) * 100);
        boolean isSelf = newInfo.appId.equals(appInfo.appId);
        RecommendHolder holder = findRecommendHolder(newInfo.appId);

        switch (newInfo.state) {
            case 123: // downloading
                if (isSelf) {
                    // The visibility check avoids toggling the three views again on every progress
                    // tick.
                    if (progressLayout.getVisibility() != View.VISIBLE) {
                        showDownloadProgress(true);
                    }

                    // Until any bytes arrive, a generic label is shown; after that, the label
                    // shows the sizes, for example "5.00 MB/10.00 MB".
                    if (newInfo.downSize <= 0) {
                        stateView.setText(R.string.drararia_downloading);
                    } else {
                        stateView.setText(Formatter.formatFileSize(this, newInfo.downSize) + "/" + Formatter.formatFileSize(this, newInfo.size));
                    }
                    percentageView.setText(progress + "%");
                    progressBar.setProgress(progress);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_downloading);
                }

                break;
            case 124: // update available
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_update);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_update);
                }
                break;
            case 126:
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_down);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_down);
                }
                break;
            case 127:
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_downfinish);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_downfinish);
                }
                break;
            case 128:
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_down);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_down);
                }
                break;
            case 129:
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_downfinish);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_downfinish);
                }
                break;
            case 130: // installed
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.app_open);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.app_open);
                }
                break;
            case 131:
                if (isSelf) {
                    showDownloadProgress(false);
                    downView.setText(R.string.drararia_downfinish);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_downfinish);
                }
                break;
            // This case shows the progress area with a waiting label but leaves the percentage and
            // bar at their previous values.
            case 133: // waiting to download
                if (isSelf) {
                    showDownloadProgress(true);
                    stateView.setText(R.string.drararia_waitedown);
                }

                if (holder != null) {
                    holder.downView.setText(R.string.drararia_waitedown);
                }
                break;
        }
    }

    /**
     * Hands the app to the download manager and reports true, so onClick takes its first branch.
     */
    boolean startDownload(AppInfo info) {
        downloadManager.startDownload(info);
        return true;
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST_CODE == requestCode) {
            // On a grant, the app set aside in pendingInfo is downloaded; on a denial, only the
            // toast is shown. The pending app is cleared in both cases.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadManager.startDownload(pendingInfo);
                pendingInfo = null;
            } else {
                pendingInfo = null;
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // The null check covers the early return in onCreate, where the manager was never
        // assigned.
        if (null != appInfoManager) {
            appInfoManager.removeListener(this);
        }
    }

    /**
     * Returns the first holder whose app id matches, or null when no list exists yet, the list is
     * empty, or no holder matches.
     */
    private RecommendHolder findRecommendHolder(String appId) {
        if(null == recommendHolders ||recommendHolders.size()<=0) {
            return null;
        }

        for(RecommendHolder holder : recommendHolders) {
            if(appId.equals(holder.appInfo.appId)) {
                return holder;
            }
        }

        return null;
    }

    /** View holder for a recommended app item. */
    class RecommendHolder {
        public AppInfo appInfo;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView downView;

        public RecommendHolder(View view,  AppInfo info) {
            appInfo = info;
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            sizeView = (TextView) view.findViewById(R.id.tv_size);
            downView = (TextView) view.findViewById(R.id.tv_down);

            imageLoader.displayImage(info.appIcon, iconView, displayOptions);
            sizeView.setText(Formatter.formatFileSize(getApplicationContext(), info.size));
            nameView.setText(info.title);
        }
    }
}
