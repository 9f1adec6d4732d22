/*
 * Implements ViewPager.OnPageChangeListener with all three callbacks left empty, so page scrolls
 * and selections reach it and change nothing. It keeps the FullscreenShotsPopup passed to its
 * constructor.
 */
package com.drararia.push.popup;

import android.support.v4.view.ViewPager;

/**
 * Page changes of the fullscreen screenshot pager, passed on by its indicator.
 */
class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
	final FullscreenShotsPopup popup;

	IndicatorPageChangeListener(FullscreenShotsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
