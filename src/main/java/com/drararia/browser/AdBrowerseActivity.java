/*
 * Makes back navigation walk the web history, hiding the ad layout on each step; with no history
 * left it starts BrowerseActivity and finishes itself.
 */
package com.drararia.browser;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

public class AdBrowerseActivity extends BrowerseActivity {

    @Override
    public void onBackPressed() {
        if (browserView.canGoBack()) {
            adLayout.setVisibility(View.GONE);

            browserView.goBack();
        } else {
            Intent startMain = new Intent(this, BrowerseActivity.class);
            startActivity(startMain);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toolbar home taps reuse the back-press path; other items go to the parent.
        switch (item.getItemId()) {
            case android.R.id.home: {
                // 显式处理返回按钮点事件
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
