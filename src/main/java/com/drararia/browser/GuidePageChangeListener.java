/*
 * Watches guide pager selection and, when the selected index equals the activity's pageCount, runs
 * the activity's click handling as if a click had happened.
 */
package com.drararia.browser;

import android.support.v4.view.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == activity.pageCount) {
            // A null view is passed, so the activity's onClick must accept v being null.
            activity.onClick(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    final GuideActivity activity;
}
