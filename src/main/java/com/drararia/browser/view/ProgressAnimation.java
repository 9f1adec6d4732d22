package com.drararia.browser.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that moves a progress bar's current value from fromValue toward fromValue plus delta,
 * redrawing it on each frame. When the animation ends while the target is 100 or more, it asks the
 * bar to hide.
 */
class ProgressAnimation extends Animation {
	
	final AnimatedProgressBar progressBar;
	final int fromValue;
	final int delta;
	final int toValue;

	ProgressAnimation (AnimatedProgressBar progressBar, int fromValue, int delta, int toValue) {
		super();
		this.progressBar = progressBar;
		this.fromValue = fromValue;
		this.delta = delta;
		this.toValue = toValue;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Starting from 20 with a delta of 60, time 0.5 gives 50.
		int next = this.fromValue + (int) (this.delta * interpolatedTime);
		// Frames past toValue are skipped, so the bar never shows more than toValue.
		if (next <= this.toValue) {
			progressBar.currentProgress = next;
			progressBar.invalidate();
		}
		// Interpolated time may not land exactly on 1, so any frame within 0.0005 of the end
		// counts as the last.
		if (1.0f - interpolatedTime < 0.0005 && progressBar.targetProgress >= 100) {
			progressBar.hideIfComplete();
		}
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
}
