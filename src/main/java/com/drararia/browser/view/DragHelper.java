/*
 * Follows a touch gesture over a parent ViewGroup to drag one child sideways, then animates the
 * child to a resting place. The parent feeds every touch event to shouldInterceptTouchEvent or
 * processTouchEvent. A press either captures the child under it through tryCaptureView or, at a
 * tracked edge, waits for a clear inward move before asking the callback to start an edge drag. On
 * release the callback may call settleCapturedViewAt, after which the parent's computeScroll must
 * call continueSettling each frame until it returns false; the state goes from idle to dragging to
 * settling and back.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Drags a child of a parent view sideways when a drag starts at a tracked edge, then settles it
 * at a given place with an ease-out animation. The callback decides whether an edge may start a
 * drag, captures the child and hears every state and position change.
 */
public class DragHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    /**
     * Bit flags that can be combined: EDGE_LEFT | EDGE_RIGHT tracks both sides.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    private static final int EDGE_SIZE_DP = 20;
    private static final int SETTLE_MS = 300;

    /**
     * Every method except tryCaptureView has a default; the default horizontal clamp returns 0,
     * which pins the child's left at 0 unless a subclass overrides it.
     */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        /** True keeps the edge from starting a drag. */
        public boolean onEdgeLock(int edgeFlags) {
            return false;
        }

        /**
         * A drag begins only if this calls captureChildView; otherwise the edge gesture ends here.
         */
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final OverScroller scroller;
    /**
     * Posted by continueSettling when callbacks are deferred; every setDragState call first
     * removes a queued copy, so it never runs after a newer state change.
     */
    private final Runnable setIdleRunnable = new DeferredRunner(this);
    private final int edgeSize;
    private final int touchSlop;
    /**
     * The edges allowed to start a drag; 0 by default, so no edge drags happen until
     * setEdgeTrackingEnabled is called.
     */
    private int trackingEdges;
    /**
     * The tracked edges under the press; cleared once an inward move decides the edge drag, so
     * that decision is made at most once per gesture.
     */
    private int edgesTouched;
    private int dragState = STATE_IDLE;
    private int activePointerId = -1;
    private float downX;
    private float downY;
    private float lastX;
    private View capturedView;
    private VelocityTracker velocityTracker;

    private DragHelper(Context context, ViewGroup parent, float sensitivity, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.scroller = new OverScroller(context, new EaseOutQuintInterpolator());
        // 20 dp in pixels, rounded: at density 3.0 that is 60.5, so 60.
        this.edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // A higher sensitivity needs a shorter move: a slop of 24 px at sensitivity 2 becomes 12.
        this.touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() / sensitivity);
    }

    public static DragHelper create(ViewGroup parent, float sensitivity, Callback callback) {
        return new DragHelper(parent.getContext(), parent, sensitivity, callback);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    void setDragState(int state) {
        parent.removeCallbacks(setIdleRunnable);
        // The callback hears only real changes; going idle also drops the captured view.
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    public void captureChildView(View child, int pointerId) {
        capturedView = child;
        activePointerId = pointerId;
        setDragState(STATE_DRAGGING);
    }

    /** True while the gesture belongs to this helper, so the parent takes the touch events. */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Once a move makes the state dragging, the parent takes the rest of the gesture from its
        // children.
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
    }

    private void track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each press starts fresh: the previous gesture's velocity tracker is recycled before
            // a new one is obtained.
            cancelTracking();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event of the gesture, the press and the release included, goes into the tracker
        // for the release velocity.
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = ev.getY();
                activePointerId = ev.getPointerId(0);
                edgesTouched = edgesAt(x) & trackingEdges;
                if (dragState == STATE_SETTLING) {
                    // a touch during settling stops the animation where it is
                    scroller.abortAnimation();
                    setDragState(STATE_IDLE);
                }
                if (edgesTouched != 0) {
                    callback.onEdgeTouched(edgesTouched, activePointerId);
                }
                View child = childUnder((int) x, (int) downY);
                // Checked only when idle; after an interrupted settle the state is idle, so a
                // press can catch the moving child again.
                if (child != null && dragState == STATE_IDLE && callback.tryCaptureView(child, activePointerId)) {
                    captureChildView(child, activePointerId);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == STATE_DRAGGING) {
                    dragTo(x);
                } else if (dragState == STATE_IDLE && edgesTouched != 0) {
                    float dx = x - downX;
                    float dy = ev.getY() - downY;
                    // From the left edge the finger must move right by more than the slop; from
                    // the right edge, left. With a slop of 24, dx 30 and dy 10 start a drag, while
                    // dx 30 and dy 40 do not; a press touching both edges counts as left.
                    boolean inward = (edgesTouched & EDGE_LEFT) != 0 ? dx > touchSlop : -dx > touchSlop;
                    if (inward && Math.abs(dx) > Math.abs(dy)) {
                        int edge = edgesTouched;
                        edgesTouched = 0;
                        if (!callback.onEdgeLock(edge)) {
                            callback.onEdgeDragStarted(edge, activePointerId);
                            // The first step then covers the whole distance since the press, slop
                            // included: a press at 10 with the finger now at 40 moves the child
                            // 30.
                            lastX = downX;
                            if (dragState == STATE_DRAGGING) {
                                dragTo(x);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000);
                    release(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                }
                cancelTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    release(0, 0);
                }
                cancelTracking();
                break;
            default:
                break;
        }
    }

    /** The topmost child under the point, in the parent's coordinates. */
    private View childUnder(int x, int y) {
        // Later children are drawn on top, so the search runs backwards; only the layout bounds
        // count, not visibility or translation.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private int edgesAt(float x) {
        int edges = 0;
        if (x < edgeSize) {
            edges |= EDGE_LEFT;
        }
        // With a width of 1080 and an edge size of 60, an x below 60 is the left edge and an x
        // above 1020 is the right edge.
        if (x > parent.getWidth() - edgeSize) {
            edges |= EDGE_RIGHT;
        }
        return edges;
    }

    private void dragTo(float x) {
        // Truncated to whole pixels while lastX keeps the exact position, so fractions are
        // dropped: a move from 10.0 to 10.7 moves nothing.
        int dx = (int) (x - lastX);
        lastX = x;
        int oldLeft = capturedView.getLeft();
        // The callback's clamp decides the new left; only a real change offsets the child and
        // reports it, always with a vertical change of 0.
        int left = callback.clampViewPositionHorizontal(capturedView, oldLeft + dx, dx);
        if (left != oldLeft) {
            ViewCompat.offsetLeftAndRight(capturedView, left - oldLeft);
            callback.onViewPositionChanged(capturedView, left, capturedView.getTop(), left - oldLeft, 0);
        }
    }

    private void release(float xvel, float yvel) {
        // The callback may settle the child here, which makes the state settling.
        callback.onViewReleased(capturedView, xvel, yvel);
        // the callback did not settle the view: the drag simply ends
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private void cancelTracking() {
        // The drag state and the captured view stay as they are; only the pointer and the tracker
        // are reset.
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts moving the child to the given place; false when it is already there (nothing to
     * animate).
     */
    public boolean settleCapturedViewAt(View child, int finalLeft, int finalTop) {
        capturedView = child;
        // Distances are measured from the child's current place: moving from left 0 to finalLeft
        // 1080 gives dx 1080, animated over 300 ms.
        int dx = finalLeft - child.getLeft();
        int dy = finalTop - child.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        scroller.startScroll(child.getLeft(), child.getTop(), dx, dy, SETTLE_MS);
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * One animation step of settling; true while more steps are due. With deferCallbacks the
     * change back to idle is posted rather than made inside the parent's computeScroll.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState != STATE_SETTLING) {
            return false;
        }
        boolean running = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        // Differences are taken from where the child actually is, so each step also corrects any
        // other move made since the last frame.
        int dx = x - capturedView.getLeft();
        int dy = y - capturedView.getTop();
        if (dx != 0) {
            ViewCompat.offsetLeftAndRight(capturedView, dx);
        }
        if (dy != 0) {
            ViewCompat.offsetTopAndBottom(capturedView, dy);
        }
        if (dx != 0 || dy != 0) {
            callback.onViewPositionChanged(capturedView, x, y, dx, dy);
        }
        // Settling ends as soon as the final place is reached, even before the duration has
        // passed.
        if (running && x == scroller.getFinalX() && y == scroller.getFinalY()) {
            scroller.abortAnimation();
            running = false;
        }
        if (!running) {
            // Deferring keeps the idle callback and the dropping of the captured view out of the
            // parent's drawing pass.
            if (deferCallbacks) {
                parent.post(setIdleRunnable);
            } else {
                setDragState(STATE_IDLE);
            }
        }
        return running;
    }
}
