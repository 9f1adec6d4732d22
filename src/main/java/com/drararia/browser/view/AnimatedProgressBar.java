/*
 * setProgress records the target and starts a ProgressAnimation from the shown value, onDraw fills
 * currentProgress percent of the width in the accent color, and hideIfComplete makes the bar gone
 * once the target is 100 or more.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drararia.browser.utils.ThemeTintUtils;

/**
 * A thin page-load progress bar: each new value animates from the shown one (ProgressAnimation),
 * and the bar hides once the page reaches 100.
 */
public class AnimatedProgressBar extends View {

    private static final long ANIMATION_MS = 200;
    /**
     * Package-visible, so ProgressAnimation, which is handed this view, can read and set them;
     * currentProgress is the value onDraw paints.
     */
    int currentProgress;
    int targetProgress;
    private final Paint paint = new Paint();

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ThemeTintUtils.getAccentColor(context));
    }

    public void setProgress(int progress) {
        // A lower value means a new page started: the bar starts again from empty.
        if (progress < targetProgress) {
            currentProgress = 0;
        }
        targetProgress = progress;
        setVisibility(VISIBLE);
        ProgressAnimation animation = new ProgressAnimation(this, currentProgress, progress - currentProgress, progress);
        animation.setDuration(ANIMATION_MS);
        startAnimation(animation);
    }

    void hideIfComplete() {
        if (targetProgress >= 100) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a width of 1080 at 25 fills 270 pixels.
        canvas.drawRect(0, 0, getWidth() * currentProgress / 100f, getHeight(), paint);
    }
}
