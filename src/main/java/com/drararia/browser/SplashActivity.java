/*
 * Runs the launch screen. On create it shows the cached start image, starts analytics and posts a
 * request for remote settings, then either sends first launches and version changes to
 * GuideActivity or shows the splash. The splash either waits splashTime seconds with the start
 * image, or runs a one-second countdown through SplashCountdownHandler, with an ad image when ads
 * are enabled, the display count allows it and the network is up. SharedPrefsHelper holds the
 * shared state: saveDefaultSettings and applyDynamicInfo write the keys that showSplash reads.
 */
package com.drararia.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drararia.analytics.Analytics;
import com.drararia.analytics.util.AppInfo2;
import com.drararia.browser.app.BrowserApp;
import com.drararia.browser.utils.SharedPrefsHelper;
import com.drararia.push.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends AppCompatActivity {
    ImageView adImage,startPageImage;
    LinearLayout skipLayout;

    TextView countdownText;
    /**
     * Set at construction, before onCreate, which works because it comes from BrowserApp rather
     * than from this activity.
     */
    Context context=BrowserApp.getAppContext();
    /**
     * Gates rescheduling of the countdown tick; showSplash sets it true in both countdown
     * branches.
     */
    boolean adVisible=true;
    /**
     * True only in the ad branch; ticks then update the skip label, and otherwise they hide the
     * countdown text.
     */
    boolean countdownVisible=false;
    /**
     * Set by the ad click so the last countdown tick does not also open the browser over the ad
     * page.
     */
    boolean adClicked=false;
    private final String dynamicInfoUrl = "https://www.dynamicconfig.example/restfulApi/getDynamicInfo";
    /**
     * Tracks foreground state together with jumpReady; onResume sets both true and onPause sets
     * both false.
     */
    public boolean resumed;
    public Handler countdownHandler;
    public boolean jumpReady;
    /**
     * Seconds left in the countdown; showSplash overwrites it from AdDisplayTime, and each tick
     * decrements it before testing for zero.
     */
    int remainingSeconds=1;
    /**
     * Static, so the ad image URL from the latest parsed response outlives this activity;
     * applyDynamicInfo sets it before it reads the remaining fields.
     */
    private static String adImageUrl = "";

    public SplashActivity() {
        super();
        resumed = false;
        countdownHandler = new SplashCountdownHandler(this);
        jumpReady = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adImage= (ImageView) findViewById(R.id.imageView);
        startPageImage= (ImageView) findViewById(R.id.startPageImageView);
        skipLayout= (LinearLayout) findViewById(R.id.layout_skip);
        countdownText= (TextView)findViewById(R.id.tv_second);
        // Caches the start image in memory and on disk and decodes it as RGB_565, two bytes per
        // pixel with no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The URL comes from settings stored on an earlier run, because this run's settings
        // request is sent only further down.
        ImageLoader.getInstance().displayImage(SharedPrefsHelper.getStringMapped(context,"startPageImageURL",""),startPageImage,options);
        Analytics.init(SplashActivity.this);
        String storedVersion = SharedPrefsHelper.getStringMapped(context, "version", "");
        boolean show = SharedPrefsHelper.getBooleanMapped(context, "show", false);
        String version = "";
        // If the package lookup fails, version stays empty, and only a missing show flag can then
        // trigger the reset below.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sent before the first-launch branch, so the request also goes out when this activity
        // hands over to GuideActivity; its response is handled asynchronously and serves later
        // reads.
        fetchDynamicInfo();
        // First launch or a new app version: reset the stored settings to defaults
        if (!show || (!version.equals("") && !version.equals(storedVersion))) {
            // Example: show true, stored version 1.0 and installed 1.1 reset here; installed 1.0
            // again skips to showSplash.
            saveDefaultSettings();
            // Zeroing displaytimes lets the ad show again, up to AdDisplayCount times, under the
            // check in showSplash.
            SharedPrefsHelper.setIntMapped(context, "displaytimes", 0);
            // Storing show and the current version is what keeps later launches of this version
            // out of this branch.
            SharedPrefsHelper.setBooleanMapped(context, "show", true);
            SharedPrefsHelper.setStringMapped(context, "version", version);
            // first launch or new version: the guide pages, which then open the browser
            startActivity(new Intent(this, GuideActivity.class));
            // Finishing keeps the splash off the back stack, and the return skips showSplash, so
            // nothing is scheduled for a finished activity.
            finish();
            return;

        }
        showSplash();
    }
    /**
     * Picks one of three paths from stored settings: an ad with a visible countdown, the start
     * image with a hidden countdown, or the start image with a plain timeout.
     */
    private void showSplash() {
        if (SharedPrefsHelper.getBooleanMapped(context,"AdEnable",false))
        {
            // Example: AdDisplayCount 5 allows the ad while displaytimes is 0 to 4; at 5, or with
            // no network, the else branch shows the start image.
            if(SharedPrefsHelper.getIntMapped(context,  "displaytimes", 0) <= SharedPrefsHelper.getIntMapped(context, "AdDisplayCount", 5) - 1 && NetworkUtils.isNetworkAvailable(context)) {
                startPageImage.setVisibility(View.INVISIBLE);
                countdownVisible=true;
                // The label starts at the full AdDisplayTime, because the first tick only comes
                // after one second.
                countdownText.setText("跳过(" + SharedPrefsHelper.getIntMapped(context, "AdDisplayTime", 1) + "S)");
                remainingSeconds=SharedPrefsHelper.getIntMapped(context, "AdDisplayTime", 1);
                adImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(SharedPrefsHelper.getStringMapped(context, "AdImageURL", "")).listener(new ImageLoadListener(this)).into(adImage);
                adVisible=true;
                remainingSeconds = SharedPrefsHelper.getIntMapped(context, "AdDisplayTime", 1);
                // Message what -1 is the code that timeCountOnClick removes. Example:
                // AdDisplayTime 3 shows the labels 2S and 1S, then opens the browser on the third
                // tick, about three seconds in.
                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(-1), 1000);

            }
            else {
                // With countdownVisible false, ticks hide the text but still count down
                // AdDisplayTime and open the browser at zero.
                remainingSeconds=SharedPrefsHelper.getIntMapped(context, "AdDisplayTime", 1);
                adImage.setVisibility(View.GONE);
                skipLayout.setVisibility(View.GONE);
                startPageImage.setVisibility(View.VISIBLE);
                adVisible=true;
                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(-1), 1000);
            }

        }
        else {
            startPageImage.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            // Converts seconds to milliseconds as a long, so 2 becomes 2000; the 1 is the default
            // passed for a missing key.
            long sleepTime = SharedPrefsHelper.getIntMapped(context, "splashTime", 1) * 1000L;
            // The delay is measured on a new Handler created on the main thread during onCreate;
            // this path schedules no countdown messages.
            new Handler().postDelayed(new SplashTimeoutRunnable(this), sleepTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so a later jumpToMainIfReady call only re-arms the flag instead
        // of navigating.
        jumpReady = false;
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so the next jumpToMainIfReady call opens the browser at once.
        jumpReady = true;
        resumed = true;
    }
    /**
     * Writes the keys that showSplash reads and that applyDynamicInfo overwrites. AdEnable false
     * means later launches use the plain timeout until a response enables ads, and updataVersion
     * -1 lets the first response with any other publishTime apply in full.
     */
    private void saveDefaultSettings() {
        SharedPrefsHelper.setBooleanMapped(context, "showNavicationBar", false);
        SharedPrefsHelper.setBooleanMapped(context, "showProgressBar", false);
        SharedPrefsHelper.setIntMapped(context, "loadProgressStyle", 1);
        SharedPrefsHelper.setBooleanMapped(context, "locationEnable ", false);
        SharedPrefsHelper.setBooleanMapped(context, "cleanCacheEnable ", false);
        SharedPrefsHelper.setIntMapped(context, "splashTime", 2);
        SharedPrefsHelper.setBooleanMapped(context, "refresh", true);
        SharedPrefsHelper.setBooleanMapped(context, "AdEnable", false);
        SharedPrefsHelper.setIntMapped(context, "AdDisplayTime", 3);
        SharedPrefsHelper.setStringMapped(context,"AdImageURL","");
        SharedPrefsHelper.setIntMapped(context, "AdDisplayCount", 5);
        SharedPrefsHelper.setStringMapped(context,"AdURL","");
        // hostUrl starts from the AppInfo2.getMetaData value under the same key, so it has a value
        // before any response arrives.
        SharedPrefsHelper.setStringMapped(context, "hostUrl", AppInfo2.getMetaData(getApplication(), "hostUrl"));
        SharedPrefsHelper.setStringMapped(context, "startPageImageURL","");
        SharedPrefsHelper.setIntMapped(context, "updataVersion", -1);
        SharedPrefsHelper.setBooleanMapped(context, "wxSharedEnable", true);
        SharedPrefsHelper.setBooleanMapped(context, "wxLoginEnable", true);
        SharedPrefsHelper.setStringMapped(context, "wxAppID", "");
        SharedPrefsHelper.setStringMapped(context, "wxAppSecret", "");
    }

    /**
     * Posts appoid and platform as body parameters through xUtils; DynamicInfoCallback hands a
     * non-empty body to applyDynamicInfo.
     */
    private void fetchDynamicInfo() {
        RequestParams requestParams = new RequestParams(dynamicInfoUrl);
        requestParams.addBodyParameter("appoid", AppInfo2.getMetaData(getApplication(), "appoid"));
        requestParams.addBodyParameter("platform", "android");
        x.http().post(requestParams, new DynamicInfoCallback(this));
    }

    /**
     * Every field is parsed before any write, so a missing or mistyped key throws JSONException
     * and stores nothing, except adImageUrl when the failure comes after it.
     */
    final void applyDynamicInfo(String result) {

        try {
            JSONObject object = new JSONObject(result);
            boolean showNavicationBar = object.getBoolean("showNavicationBar");
            boolean showProgressBar = object.getBoolean("showProgressBar");
            int loadProgressStyle = object.getInt("loadProgressStyle");
            boolean locationEnable = object.getBoolean("locationEnable");
            boolean cleanCacheEnable = object.getBoolean("cleanCacheEnable");
            int splashTime = object.getInt("splashTime");
            boolean refresh = object.getBoolean("refresh");
            boolean normalAd = object.getBoolean("normalAd");
            adImageUrl = object.getString("adImageURL");
            int adDisplayCount = object.getInt("adDisplayCount");
            String adURL = object.getString("adURL");
            String hostUrl = object.getString("hostUrl");
            String startPageImageURL = object.getString("welcomImage");
            int publishTime = object.getInt("publishTime");
            boolean wxSharedEnable = object.getBoolean("wxSharedEnable");
            boolean wxLoginEnable = object.getBoolean("wxLoginEnable");
            String wxAppID = object.getString("appID");
            String wxAppSecret = object.getString("appSecret");

            // A new ad image restarts the display counter
            if (SharedPrefsHelper.getBooleanMapped(context, "AdEnable", false) && !SharedPrefsHelper.getStringMapped(context, "AdImageURL", "").equals(adImageUrl)) {
                // Runs before the block below stores the new AdImageURL, so the comparison is made
                // against the previous URL and the previously stored AdEnable.
                SharedPrefsHelper.setIntMapped(context, "displaytimes", 0);
            }

            // publishTime acts as a settings version: keys are rewritten only when it differs from
            // the stored updataVersion, and storing it below skips a repeated response. Example:
            // stored 7 with response 7 skips, response 8 writes every key.
            if (SharedPrefsHelper.getIntMapped(context, "updataVersion", -1) != publishTime) {
                SharedPrefsHelper.setBooleanMapped(context, "showNavicationBar", showNavicationBar);
                SharedPrefsHelper.setBooleanMapped(context, "showProgressBar", showProgressBar);
                SharedPrefsHelper.setIntMapped(context, "loadProgressStyle", loadProgressStyle);
                SharedPrefsHelper.setBooleanMapped(context, "locationEnable ", locationEnable);
                SharedPrefsHelper.setBooleanMapped(context, "cleanCacheEnable ", cleanCacheEnable);
                SharedPrefsHelper.setIntMapped(context, "splashTime", splashTime);
                SharedPrefsHelper.setBooleanMapped(context, "refresh", refresh);
                SharedPrefsHelper.setBooleanMapped(context, "AdEnable", normalAd);
                SharedPrefsHelper.setIntMapped(context, "AdDisplayTime", splashTime);

                SharedPrefsHelper.setStringMapped(context, "AdImageURL", adImageUrl);

                SharedPrefsHelper.setIntMapped(context, "AdDisplayCount", adDisplayCount);

                SharedPrefsHelper.setStringMapped(context, "AdURL", adURL);

                SharedPrefsHelper.setStringMapped(context, "hostUrl", hostUrl);
                SharedPrefsHelper.setStringMapped(context, "startPageImageURL", startPageImageURL);

                SharedPrefsHelper.setIntMapped(context, "updataVersion", publishTime);
                SharedPrefsHelper.setBooleanMapped(context, "wxSharedEnable", wxSharedEnable);
                SharedPrefsHelper.setBooleanMapped(context, "wxLoginEnable", wxLoginEnable);
                SharedPrefsHelper.setStringMapped(context, "wxAppID", wxAppID);
                SharedPrefsHelper.setStringMapped(context, "wxAppSecret", wxAppSecret);

            }

        } catch (JSONException e) {
            // A parse failure is only printed, and stored settings are left as they were.
            e.printStackTrace();
        }
    }
    // Opens the browser only while the activity is in the foreground; otherwise marks it ready for the next call
    public void jumpToMainIfReady() {
        // When paused, a call only sets jumpReady, so the next call opens the browser whether or
        // not onResume ran in between.
        if (jumpReady) {
            startActivity(new Intent(SplashActivity.this, BrowerseActivity.class));
            finish();
        }
        else {
            jumpReady = true;
        }
    }
    /**
     * Opens the ad page, then sets adClicked and clears adVisible, so a queued tick neither opens
     * the browser nor schedules another.
     */
    public void iv_adOnClick(View view){
        openAdBrowser(SharedPrefsHelper.getStringMapped(context,"AdURL",""));
        adClicked=true;
        adVisible=false;
    }
    public void timeCountOnClick(View view){
        // The queued tick is removed before navigating, so the countdown cannot open the browser a
        // second time.
        countdownHandler.removeMessages(-1);
        openMainActivity();
        adVisible=false;
    }
    /**
     * Passes the URL under BrowerseActivity.EXTRA_AD_URL and finishes the splash, so back does not
     * return here.
     */
    public void openAdBrowser(String url) {
        Intent intent = new Intent(SplashActivity.this, AdBrowerseActivity.class);
        intent.putExtra(BrowerseActivity.EXTRA_AD_URL, url);
        startActivity(intent);
        finish();
    }
    public void openMainActivity(){
        startActivity(new Intent(SplashActivity.this, BrowerseActivity.class));
        finish();
    }
}
