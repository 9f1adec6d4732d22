/*
 * Lays out a back-page image, the page content and a forward-page image side by side, and lets an
 * edge swipe drag the content sideways to reveal a snapshot of the neighboring history page. Two
 * DragHelpers, one per edge, share the touch stream through their own BackDragCallback. Starting a
 * drag snapshots the current page into a URL-keyed LRU map and shows the neighbor's snapshot.
 * Releasing past half the width navigates the WebView and slides the content off, and going idle
 * re-lays every child in place.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drararia.browser.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackView extends ViewGroup {
	private static final String TAG="BackView";
	/**
	 * Cap on cached snapshots; at RGB_565 (2 bytes per pixel) a 1080x1920 page is about 4 MB, so
	 * eight come to roughly 33 MB.
	 */
	private static final int MAX_THUMBNAILS = 8;
	private WebView webView;
	private View contentView;
	private ImageView backImage;
	private ImageView forwardImage;

	private DragHelper backDragHelper,forwardDragHelper;
	private int viewWidth;
	private HashMap<String,Bitmap> pageThumbnails;
	
	public BackView(Context context) {
		this(context,null,0);
	}
	public BackView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public BackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		BackDragCallback backDragCallback,forwardDragCallback;
		backDragCallback=new BackDragCallback(1);
		forwardDragCallback=new BackDragCallback(2);
		backDragHelper=DragHelper.create(this, 1.0f,backDragCallback);
		backDragHelper.setEdgeTrackingEnabled(DragHelper.EDGE_LEFT);	//左边缘
		forwardDragHelper=DragHelper.create(this, 1.0f,forwardDragCallback);
		forwardDragHelper.setEdgeTrackingEnabled(DragHelper.EDGE_RIGHT);	//右边缘
		// Each callback needs its own helper set before any drag, since onEdgeDragStarted and
		// onViewReleased call through it.
		forwardDragCallback.setDragHelper(forwardDragHelper);
		backDragCallback.setDragHelper(backDragHelper);
		
		// Only the pages next to the current one are previewed: the least recently used
		// thumbnails past MAX_THUMBNAILS are dropped.
		pageThumbnails=new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > MAX_THUMBNAILS;
			}
		};
	}
	
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
	{  
	    // Children are measured with this view's own specs, so each gets the full size before
	    // onLayout places them.
	    measureChildren(widthMeasureSpec, heightMeasureSpec);  
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	}  
	
	@Override  
	protected void onFinishInflate()   
	{
	    super.onFinishInflate();
	    // Child order is fixed: 0 is the back image, 1 the content holding the WebView, 2 the
	    // forward image; onLayout relies on the same order.
	    backImage = (ImageView) getChildAt(0);
	    webView = (WebView) this.findViewById(R.id.webview);
	    contentView = getChildAt(1);
	    forwardImage = (ImageView) getChildAt(2);   
	    webView.setOnTouchListener(new BackViewTouchListener(this));
	} 
	
	public void cachePage(){
		// The whole BackView is drawn into a bitmap sized to the WebView and stored under the
		// current URL, replacing any earlier snapshot for it.
		Bitmap bitmap=Bitmap.createBitmap(webView.getWidth(),webView.getHeight(),Bitmap.Config.RGB_565);
		draw(new Canvas(bitmap));
		destroyDrawingCache();
		pageThumbnails.put(webView.getUrl(),bitmap);
	}
	 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {  
			  
	    // Children sit at (i-1)*width: for width 1080 the back image spans -1080..0, the content
	    // 0..1080 and the forward image 1080..2160.
	    viewWidth = r - l;  
	    int childCount = getChildCount();   //只有三个Child，backImage、contentview、forwardimage
	    for (int i =0; i < childCount; i++)   
	    {  
	        View child = getChildAt(i);  
	        child.layout((i-1)*viewWidth, 0, (i-1)*viewWidth + viewWidth, b-t);    //后退图（左边）,content（中间）,前进图（右边） 
	    }  
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The forward helper is asked first; when it intercepts, the back helper does not see that
		// event here.
		return forwardDragHelper.shouldInterceptTouchEvent(ev) || backDragHelper.shouldInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both helpers get every event so either edge can start a drag.
		backDragHelper.processTouchEvent(event);
		forwardDragHelper.processTouchEvent(event);
		return true;	//事件由本View消费
	}
	
	@Override
	 public void computeScroll() {  
		// While the back helper is settling, the forward one is not advanced in that frame;
		// redraws are posted until neither is settling.
		if (backDragHelper.continueSettling(true) || forwardDragHelper.continueSettling(true)){   
		   ViewCompat.postInvalidateOnAnimation(this);
		}    
    }
	
	class BackDragCallback extends DragHelper.Callback {
		int direction=0;	//1-left,2-right 
		private DragHelper dragHelper;
		
		public BackDragCallback(int direction) {
			this.direction=direction;
		}
		
		public void setDragHelper(DragHelper dragHelper){
			this.dragHelper=dragHelper;
		}

	    @Override
	    public boolean tryCaptureView(View child, int pointerId){
	        return false;					//内部child锁住，由边缘拖动抓取，参照onEdgeDragStarted，captureChildView
	    }
	    
	    @Override
	    public int clampViewPositionHorizontal(View child, int left, int dx) {
	        return left;
	    }

	    @Override
	    public void onViewDragStateChanged(int state){
	        super.onViewDragStateChanged(state);
	        Log.e(TAG,"onViewDragStateChanged"+state);
	        if(state==DragHelper.STATE_IDLE){
	        	BackView.this.requestLayout(); 	//重新布局，使各child回到原位
	        }else if(state==DragHelper.STATE_DRAGGING){
	        	// The current page is snapshotted first so that a later swipe to it from a
	        	// neighbor page has a preview.
	        	cachePage();
	        	updatePreviewImage();
	        }
	    }
	    
	    private void updatePreviewImage(){
	    	// The neighbor is the entry one before (back) or after (forward) the current index; a
	    	// URL with no snapshot gives null and clears the image, and a failed lookup is caught
	    	// and logged, leaving the image as it was.
	    	WebBackForwardList hist=webView.copyBackForwardList();
		    int index=hist.getCurrentIndex();
		    try{
		      if (direction == 1) {
		    	index--;  
		        String url=hist.getItemAtIndex(index).getUrl();
	            backImage.setImageBitmap(pageThumbnails.get(url));
		      } else if (direction == 2) {
		    	index++;  
		        String url=hist.getItemAtIndex(index).getUrl();
		        forwardImage.setImageBitmap(pageThumbnails.get(url));
		      }
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
	    }
	    
	    @Override
	    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy){
	        super.onViewPositionChanged(changedView, left, top, dx, dy);
	        // Both preview images move by the same dx as the content so they stay flush against
	        // its edges.
	        ViewCompat.offsetLeftAndRight(backImage, dx);
	        ViewCompat.offsetLeftAndRight(forwardImage,dx);
	    }

	    @Override
	    public void onViewReleased(View releasedChild, float xvel, float yvel){
	        super.onViewReleased(releasedChild, xvel, yvel);
	        
	        int finalLeft = 0;  
	        int contentLeft=contentView.getLeft();
	        
	        if(direction==1){
	        	// Back commits when the left edge is at or past half the width: with width 1080,
	        	// releasing at 540 goes back, at 539 it springs back.
	        	if(viewWidth/2<=contentLeft){
		            finalLeft = viewWidth;
			    }  
			    if (finalLeft != 0) {
			         webView.goBack();  
			    }
	        }else if(direction==2){
	        	// Forward commits only past strictly half the width to the left, e.g. left -541
	        	// for width 1080.
	        	if (viewWidth/2<Math.abs(contentLeft)) {  
			        finalLeft = -viewWidth;
			    } 
			    if (finalLeft != 0) {   
			        webView.goForward();  
			    }
	        }
	        
	         if(dragHelper.settleCapturedViewAt(contentView, finalLeft, contentView.getTop())){ 
	        	 ViewCompat.postInvalidateOnAnimation(BackView.this); //调用了此后，会调用computeScroll方法，从而完成滚动效果
	        	 BackView.this.invalidate();  
	         }  
	    }

	    @Override
	    public boolean onEdgeLock(int edgeFlags){
	    	// Returns true when there is no page in this callback's direction to reveal.
	    	if(direction==1){
	    		return !webView.canGoBack();
	    	}else if(direction==2){
	    		return !webView.canGoForward();
	    	}else{
	    		return false;
	    	}
	    	
	    }

	    @Override
	    public void onEdgeDragStarted(int edgeFlags, int pointerId){
	    	super.onEdgeDragStarted(edgeFlags, pointerId);
	    	Log.e(TAG,"onEdgeDragStarted");
	    	// Edge drags are how the content gets captured, since tryCaptureView refuses every
	    	// direct touch.
	    	dragHelper.captureChildView(contentView, pointerId);
	    }
	    @Override
	    public void onEdgeTouched(int edgeFlags, int pointerId){
	        super.onEdgeTouched(edgeFlags, pointerId);
	        Log.e(TAG,"onEdgeTouched");
	    }
	    
	}
}
