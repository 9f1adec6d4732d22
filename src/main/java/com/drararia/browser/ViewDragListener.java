/*
 * Lets the user drag the back button around the content area by touch, then snaps it to the right
 * edge on release and saves that position in BrowserSettings. ACTION_DOWN records the layout size,
 * the button geometry and the start point. ACTION_MOVE moves the button through the activity.
 * ACTION_UP snaps the button, and returns true only when the finger has travelled far enough to
 * count as a drag.
 */
package com.drararia.browser;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.drararia.browser.settings.BrowserSettings;

class ViewDragListener implements View.OnTouchListener {
    final BrowerseActivity activity;
    private int topMargin;
    private int bottomMargin;
    private int viewHeight;
    private int viewStartX;
    private int viewStartY;
    int lastRawX;
    int lastRawY;
    int downRawX;
    int downRawY;

    ViewDragListener(BrowerseActivity activity) {
        this.activity = activity;
        // Both margins are read once, at construction. The top margin is also reused below as the
        // gap from the right edge.
        this.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.top_margin);
        this.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.back_bottom_margin);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The content size is refreshed on each press, so snapping uses the layout's
                // current dimensions.
                activity.contentWidth = activity.contentLayout.getWidth();
                activity.contentHeight = activity.contentLayout.getHeight();
                viewHeight = activity.backButton.getHeight();
                viewStartY = (int) activity.backButton.getY();
                viewStartX = (int) activity.backButton.getX();
                downRawX = lastRawX = (int) event.getRawX();
                downRawY = lastRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                // The button's height is subtracted from both raw screen coordinates. For example,
                // raw (500, 800) with a height of 100 moves the button to (400, 700).
                Point dragPosition = new Point(lastRawX - viewHeight, lastRawY - viewHeight);
                activity.moveBackButton(dragPosition);
                Log.i("touch", lastRawX + "     " + lastRawY);
                break;

            case MotionEvent.ACTION_UP:
                Point snapPosition = new Point();
                int atX = (int) activity.backButton.getX();
                int atY = (int) activity.backButton.getY();
                // snap the button to the right edge, kept inside the vertical margins
                if (atY < topMargin) {

                    // x is the same in all three cases. For example, a width of 1080, a height of
                    // 150 and a top margin of 40 give 1080 - 150 - 40 = 890.
                    snapPosition = new Point(activity.contentWidth - viewHeight - topMargin, topMargin);
                } else if (atY > activity.contentHeight - viewHeight - bottomMargin) {
                    snapPosition = new Point(activity.contentWidth - viewHeight - topMargin, activity.contentHeight - viewHeight - bottomMargin);
                } else {

                    snapPosition = new Point(activity.contentWidth - viewHeight - topMargin, atY);
                }

                // The snapped position is applied and persisted only when its y is nonzero.
                if (snapPosition.y != 0) {
                    activity.moveBackButton(snapPosition);
                    BrowserSettings.getInstance().saveButtonPosition(snapPosition);
                }
                // a drag consumes the event so it is not treated as a click
                if (Math.abs(downRawX - lastRawX) > 20 || Math.abs(downRawY - lastRawY) > 20) {
                    return true;
                }
                break;
        }
        return false;
    }
}
