/*
 * Handles toolbar menu taps for BrowerseActivity, using the activity's webView title and URL for
 * sharing and its browserView for reload and cache clearing. The appId given at construction gates
 * the two SharePlatform shares: when it is null or empty a long toast is shown instead.
 */
package com.drararia.browser;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.drararia.browser.utils.SharePlatform;
import com.drararia.browser.utils.ShareUtil;

/**
 * 菜单点击监听内部类
 */
class BrowserMenuListener implements Toolbar.OnMenuItemClickListener {

    final BrowerseActivity activity;
    final String appId;

    BrowserMenuListener(BrowerseActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_share:
                if (TextUtils.isEmpty(appId)) {
                    Toast.makeText(activity, "appID不能为空", Toast.LENGTH_LONG).show();
                } else {
                    ShareUtil.share(activity, SharePlatform.WEIXIN, activity.webView.getTitle(), "", activity.webView.getUrl(), "");
                }
                break;
            case R.id.menu_sharefrinds:
                if (TextUtils.isEmpty(appId)) {
                    Toast.makeText(activity, "appID不能为空", Toast.LENGTH_LONG).show();
                } else {
                    ShareUtil.share(activity, SharePlatform.WEIXIN_FRIENDS, activity.webView.getTitle(), "", activity.webView.getUrl(), "");
                }
                break;
            // The generic share goes through BrowerseActivity.shareText and needs no appId.
            case R.id.share:
                BrowerseActivity.shareText(activity, activity.webView.getTitle(), activity.webView.getUrl());
                break;

            case R.id.menu_reflash:
                activity.browserView.reloadPage();
                break;
            case R.id.clean_webview:
                activity.browserView.clearCache();
                break;
            case R.id.menu_exit:
                activity.finish();
                break;
        }
        // Every item, including unmatched ones, reports false, so this listener never marks the
        // click as handled.
        return false;
    }
}
