/*
 * Base screen for the push activities. onCreate sets the base_main frame and finds its loading,
 * error, content and progress areas, and subclasses then put their own layout into the content
 * area with setContentLayout. showError replaces the error area's content with an icon, a text and
 * an optional retry button, and a retry tap calls onRetry, which subclasses override to reload.
 * The class also prepares a shared ImageLoader with display options. It returns assetManager and
 * resources in place of the defaults when they are set.
 */
package com.drararia.push.activity;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.analytics.Analytics;
import com.drararia.push.R;

public class BaseActivity extends FragmentActivity {

    /**
     * Keys used both in launching intents and in saved state. AppListActivity reads ids under
     * KEY_APP_ARRAY and pushId under KEY_PUSH_ID.
     */
    public static final String KEY_APP_ARRAY = "dataa1";
    public static final String KEY_APP_IDS = "data2";
    public static final String KEY_PUSH_ID = "data3";


    /**
     * Holds the last view built by showError, which builds a new one on every call.
     */
    protected View errorView = null;
    protected RelativeLayout loadingView = null; // 加载动画
    protected RelativeLayout progressView = null; // 进度动画
    protected RelativeLayout errorLayout = null;
    protected RelativeLayout contentLayout = null;

    /**
     * Needs onCreate to have run, since loadingView is null until then.
     */
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
    protected void setProgressVisible(boolean visible){
        if(visible){
            progressView.setVisibility(View.VISIBLE);
        }else{
            progressView.setVisibility(View.GONE);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below and before a subclass adds its content.
        setContentView(R.layout.base_main);
        loadingView = (RelativeLayout) findViewById(R.id.baseLoadingView);
        errorLayout = (RelativeLayout) findViewById(R.id.baseErrorView);
        contentLayout = (RelativeLayout) findViewById(R.id.baseCenterView);
        progressView = (RelativeLayout) findViewById(R.id.baseProgress);
        // The image options are ready for any subclass once super.onCreate returns.
        initImageLoader();
    }

    protected void showNetworkError() {
        // Network errors are shown with retry enabled.
        showError(R.drawable.net_error, "网络不给力，请稍后刷新", true);
    }

    protected void setContentLayout(int resource) {
        // The layout is inflated without a parent and fills the content area through the
        // MATCH_PARENT params set in addCenterView.
        addCenterView(View.inflate(this, resource, null));

    }

    protected void addCenterView(View view) {
        addCenterView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void addCenterView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    protected void showError(int iconResource, String text, boolean clickable) {
        // Clearing first keeps a single error view in the area. showError does not hide the
        // content or loading views.
        errorLayout.removeAllViews();
        errorView = createErrorView(iconResource, text, clickable);
        errorLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorLayout.addView(errorView, params);
    }

    protected View createErrorView(int iconRes, String text, boolean clickable) {
        View view = View.inflate(this, R.layout.show_error, null);
        ImageView errorIcon = (ImageView) view.findViewById(R.id.show_error_img);
        TextView errorText = (TextView) view.findViewById(R.id.show_error_text);
        Button errorRetry = (Button) view.findViewById(R.id.show_error_retry);
        RelativeLayout retryLayout = (RelativeLayout) view.findViewById(R.id.retry_layout);
        // The listener is attached even when clickable is false; taps then reach
        // RetryClickListener, which skips the retry.
        retryLayout.setOnClickListener(new RetryClickListener(this, clickable));
        // Without retry only the button is hidden; the icon and text still show.
        if (!clickable) {
            errorRetry.setVisibility(View.GONE);
        }

        errorIcon.setBackgroundResource(iconRes);
        errorText.setText(text);
        return view;
    }

    /**
     * Does nothing by default. Subclasses that show retryable errors override it to reload.
     */
    protected void onRetry() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analytics.onActivityDestroy(this);
    }


    //----------------------------------------------------------------------------------
    //图片加载库
    //imageloader
    public ImageLoader imageLoader;

    public DisplayImageOptions displayOptions;


    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Images show default_icon while loading, for an empty uri and on failure. They are cached
        // in memory and on disk, left unscaled and turned by EXIF data, decoded as RGB_565 (2
        // bytes per pixel), and drawn with corners rounded by 5 pixels.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(5))
                .build();
    }







    //------------------------------resources--------------------------------

    protected AssetManager assetManager;
    protected Resources resources;
    private Resources.Theme theme;

    @Override
    public AssetManager getAssets() {
        // While assetManager is null the framework's assets are returned. Once it is set it is
        // returned instead, and each call writes an error-level log line.
        if (assetManager == null) {
            return super.getAssets();
        }
        Log.e("getAssets", "getAssets");
        return assetManager;
    }

    @Override
    public Resources getResources() {
        // Follows the same rule as getAssets: resources replace the framework's resources once
        // set.
        if (resources == null) {
            return super.getResources();
        }
        Log.e("getResources", "getResources");
        return resources;
    }
}
