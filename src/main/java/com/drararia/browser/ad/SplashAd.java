/*
 * Shows a splash ad that fetches its ad data once it is attached, then reports the outcome to a
 * SplashAdListener. On attach the view registers on the EventBus and posts getAdImage, which runs
 * loadAdInfo on the bus's background executor. A non-empty image address posts showAd to the bus
 * Handler, where displayAd starts the image load and SplashImageListener reveals the result. A
 * timeout task fires onTimeout after four seconds unless skip or clickAd cancels it first.
 * Detaching cancels the timeout and unregisters the view.
 */
package com.drararia.browser.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drararia.analytics.http.HttpClient;
import com.drararia.browser.R;
import com.drararia.browser.event.EventBus;
import com.drararia.browser.event.Subscribe;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌闪屏广告位
 */

/**
 * 使用方法：
 * 调用 setAdListenner 监听回调
 */


public class SplashAd extends ViewGroup implements View.OnClickListener, AdMarker {

    public SplashAd(Context context) {
        this(context, null);
    }

    public SplashAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    ImageView imageView;
    SplashAdListener listener;

    /**
     * This runs on the bus executor because getAdImage is posted non-sticky, which keeps the
     * blocking request off the Handler's thread. Only a 200 status replaces adInfo; any other
     * status keeps the previous value. A body that is not valid JSON leaves a fresh AdInfo with
     * empty fields. Missing keys become empty strings through optString.
     */
    @Subscribe(event = "getAdImage")
    private void loadAdInfo(Object... args) {
        final HttpClient.HttpResponse httpResponse = HttpClient.request("http://ad-server.example:8089/sdk/adRestfulApi/newWebAd", Collections.EMPTY_MAP);
        if (httpResponse.statusCode == 200) {
            adInfo = new AdInfo();
            try {
                Log.e("responseObj.result", httpResponse.result);
                JSONObject resultJo = new JSONObject(httpResponse.result);
                adInfo.imageUrl = resultJo.optString("imageUrl");
                adInfo.webUrl = resultJo.optString("webUrl");
                // showAd is posted only when there is an image to load, and as sticky, so
                // displayAd runs through the bus Handler rather than the executor.
                if (!TextUtils.isEmpty(adInfo.imageUrl)) {
                    EventBus.getInstance().post("showAd", true, adInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the shared adInfo field set by loadAdInfo instead of its args. Images are cached in
     * memory and on disk, left unscaled and decoded as RGB_565 at two bytes per pixel. The bitmap
     * goes to SplashImageListener, not straight into imageView.
     */
    @Subscribe(event = "showAd")
    private void displayAd(Object... args) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().loadImage(adInfo.imageUrl, options, new SplashImageListener(this));
    }

    /**
     * Only one listener is kept, so a later call replaces it, and null silences all three
     * callbacks.
     */
    public void setAdListenner(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the splash layout into this group, so the jump button and the background image
     * become children, and both route their clicks to onClick.
     */
    private void initView(Context context) {
        inflate(context, R.layout.ad_splash, this);
        findViewById(R.id.bt_ad_jump).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.fl_ad_splash_bg);
        imageView.setOnClickListener(this);
        // 超过指定时间就掉用回调
        handler = new Handler();
        timeoutTask = new SplashTimeoutTask(this);
    }

    /**
     * Children are measured with this view's own specs before the group measures itself, so
     * onLayout can use their measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Handler handler;
    Runnable timeoutTask;
    AdInfo adInfo;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration must come before the post, since post reaches only subscribers already in
        // the bus map.
        EventBus.getInstance().register(this);
        EventBus.getInstance().post("getAdImage", false);
        // The four-second timeout starts at attach, whether or not the request or the image load
        // has finished.
        handler.postDelayed(timeoutTask, 4000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending timeout and drops the subscription, so no timeout or event reaches a
        // view that has been removed.
        handler.removeCallbacks(timeoutTask);
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the top-left corner at its measured size, so children overlap
        // with later ones on top, and the given bounds are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_ad_splash_bg:
                clickAd();
                break;
            case R.id.bt_ad_jump:
                skip();
                break;
        }
    }

    /**
     * The timeout is cancelled before hiding and notifying, so onTimeout cannot follow onSkip;
     * adInfo is null if no 200 response has arrived yet.
     */
    public void skip() {
        handler.removeCallbacks(timeoutTask);
        this.setVisibility(View.GONE);

        if (listener != null) {
            listener.onSkip(adInfo);
        }
    }

    /**
     * Unlike skip, this leaves the view visible and only cancels the timeout before handing adInfo
     * to the listener.
     */
    public void clickAd() {
        handler.removeCallbacks(timeoutTask);
        if (listener != null) {
            listener.onClick(adInfo);
        }
    }
}
