/*
 * Wraps a WebView as a nested-scrolling child, so that a scrolling parent can take vertical drag
 * distance before or after the page scrolls. Each touch sequence starts a vertical nested scroll
 * on down. On each move it offers the delta to the parent first, then reports what the page
 * scrolled and what was left over. It stops on up, cancel or a second finger. The running
 * nestedOffsetY shifts later events by how far the parent has moved the view in the window. While
 * the parent takes the drag, the WebView's own gesture is cancelled once, then restarted with a
 * made-up down when the parent stops.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild{
	
	final static public String className = com.drararia.browser.view.NestedScrollWebView.class.getSimpleName();
	private NestedScrollingChildHelper childHelper;
	/**
	 * Y of the previous touch in view coordinates, corrected for how far the parent moved the
	 * view.
	 */
	private int lastY;
	/**
	 * Total window movement reported by the parent during this gesture, set back to zero on each
	 * down.
	 */
	private int nestedOffsetY;
	/**
	 * Index 1 holds the y distance the parent consumed in the last pre-scroll.
	 */
	private final int[] scrollConsumed = new int[2];
	/**
	 * Index 1 holds how far this view moved in the window during the last dispatch.
	 */
	private final int[] scrollOffset = new int[2];
	private float lastX;
	private float downY;
	/**
	 * Set once a cancel has gone to the WebView during a parent scroll, so it is sent only once
	 * until the page takes the drag again.
	 */
	private boolean touchCancelSent;
	private MotionEvent downEvent;

	public NestedScrollWebView(Context context) {
		super(context);
		this.initNestedScroll();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initNestedScroll();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initNestedScroll();
	}
	
	

	private void initNestedScroll() {
		
		// Every constructor calls this, so the helper exists before the first touch, and all
		// nested-scroll overrides below forward to it.
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		boolean handledThisTouchEvent = false;
		// The masked action drops the pointer index, so a second finger arrives as
		// ACTION_POINTER_DOWN.
		int eventAction = MotionEventCompat.getActionMasked(ev);
		// Read before the offset below, so move deltas use the raw position in the view.
		int currentY = (int) ev.getY();
		if (eventAction == MotionEvent.ACTION_DOWN) { nestedOffsetY = 0; }
        // Shifts the event by the window movement gathered so far, so the WebView sees positions
        // as if the view had not moved.
        ev.offsetLocation(0, nestedOffsetY);
		// A copy that move handling may shift further or turn into a down, while ev itself goes to
		// the WebView on down, up and cancel.
		MotionEvent trackedEvent = MotionEvent.obtain(ev);
        switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
                lastY = currentY;
                
                // If no ancestor accepts, the dispatch calls below return false and the page
                // scrolls on its own.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handledThisTouchEvent = super.onTouchEvent(ev);
                touchCancelSent = false;
                lastX = ev.getX();
                downY = ev.getY();
                downEvent = MotionEvent.obtain(ev);
				break;
            case MotionEvent.ACTION_MOVE:
            	// Positive when the finger moves up: lastY 300 and currentY 280 give 20.
            	int deltaY = lastY - currentY;
                // The parent gets the first claim. What it consumes comes off the delta, and any
                // movement of this view shifts the event and the running total.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                	deltaY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                // Measured against the position minus this view's own movement, so the next delta
                // ignores the shift the parent caused.
                lastY = currentY - scrollOffset[1];
                // The page's scroll is clamped at the top only: with scrollY 5 and deltaY -20,
                // newScrollY is 0, dyConsumed is -5 and dyUnconsumed is -15, which is offered to
                // the parent.
                int newScrollY = Math.max(0, (oldY + deltaY));
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                
                // If the parent moves the view after this report, that offset is folded into lastY
                // and into the running total as well.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                	lastY -= scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                
                // Any consumption or movement by the parent in this step means the parent owns the
                // drag.
                if (scrollConsumed[1] != 0 || scrollOffset[1] != 0) {
                	int yDiff = Math.abs(lastY - currentY);
                	// The gap must reach 10 pixels before the cancel is sent, so small jitter does
                	// not end the page's gesture.
                	if (yDiff >= 10 && !touchCancelSent) {
                		// the parent is scrolling: cancel the WebView's own gesture once
                		touchCancelSent = true;
                		// The made-up cancel ends the WebView's current gesture, so it does not
                		// act on a drag that the parent is handling.
                		super.onTouchEvent(MotionEvent.obtain(0,0,MotionEvent.ACTION_CANCEL,0,0,0));
                	}
                } else {
                	if (touchCancelSent) {
                		touchCancelSent = false;
                		// The WebView missed the rest of its gesture while the parent scrolled, so
                		// this move is replayed as a down to start a fresh gesture from the
                		// current point.
                		trackedEvent.setAction(MotionEvent.ACTION_DOWN);
                		super.onTouchEvent(trackedEvent);
                	} else {
                		handledThisTouchEvent = super.onTouchEvent(trackedEvent);
                	}
                	trackedEvent.recycle();
                }
                break;
        	// A second finger ends nested scrolling just as lift and cancel do, so later moves of
        	// a pinch are no longer shared with the parent.
        	case MotionEvent.ACTION_POINTER_DOWN:
        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
        		stopNestedScroll();
        		handledThisTouchEvent = super.onTouchEvent(ev);
	            break;

        }
        
		// False for moves the parent claimed and for the replayed down.
		return handledThisTouchEvent;
		
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}
	
}
