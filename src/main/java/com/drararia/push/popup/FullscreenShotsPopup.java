/*
 * Full-screen image pager. For each URL, the constructor builds a white, padded ImageView centred
 * in its own page layout and starts an asynchronous load through the shared ImageLoader. It then
 * hands the pages to a ViewPager with a circle indicator, and both start at startPosition. Tapping
 * any image dismisses the popup.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drararia.push.R;
import com.drararia.push.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏展示当前截屏图片
 * 
 */
public class FullscreenShotsPopup extends BasePopup implements View.OnClickListener {
	private LinearLayout pageLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private List<View> pageViews;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private int startPosition = 0;
	private List<String> imageUrls = null;
	private ImagePagerAdapter pagerAdapter = null;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前活动
	 * @param startPosition
	 *            开始position值
	 * @param imageUrls
	 *            图片地址列表
	 */
	public FullscreenShotsPopup(Activity activity, int startPosition, List<String> imageUrls) {
		super(activity);
		this.startPosition = startPosition;
		this.imageUrls = imageUrls;
		// imageUrls must be set before this call, since createView iterates over it; an empty list
		// yields a pager with no pages.
		createView();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View createView() {
		this.setContentLayout(R.layout.fullscreen_shots_layout);
		// The default icon shows while loading, for an empty URI and when a load fails. Images are
		// cached in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		viewPager = (ViewPager) findView(R.id.viewpager);
		pageIndicator = (CirclePageIndicator) findView(R.id.indicator);
		pageViews = new ArrayList<View>();
		imageLoader = ImageLoader.getInstance();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int padding = (int) (activity.getResources().getDimension(R.dimen.dip5));
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setOnClickListener(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each image is 85% of the screen width wide and 5/3 of that tall, with the division
			// truncating first. A 1080-pixel-wide screen gives 918 wide and 918/3*5 = 1530 tall.
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.85f), (int) (width * 0.85f) / 3 * 5));
			imageView.setBackgroundColor(Color.WHITE);
			// IDs start at 1000, so page i gets ID 1000 + i.
			imageView.setId(i + 1000);
			imageView.setPadding(padding, padding, padding, padding);

			// A new wrapper is created for each page; the field keeps only the last one.
			pageLayout = new LinearLayout(activity);
			pageLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			pageLayout.setGravity(Gravity.CENTER);

			imageLoader.displayImage(imageUrls.get(i), imageView, imageOptions);

			pageLayout.addView(imageView);
			pageViews.add(pageLayout);
		}
		pagerAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(startPosition);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(startPosition);
		pageIndicator.setFillColor(Color.parseColor("#ffae00"));
		pageIndicator.setStrokeColor(Color.parseColor("#b6b6b6"));
		pageIndicator.setRadius(activity.getResources().getDimension(R.dimen.dip5));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
		// Moves the indicator below the screen centre by half of a box 65% of the width wide with
		// 5:3 proportions. On a 1080x1920 screen, 702/3*5/2 = 585, so topMargin is 960 + 585 =
		// 1545. The cast requires the indicator's parent in the layout to be a RelativeLayout.
		params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 2
				+ (int) (width * 0.65f) / 3 * 5 / 2;
		pageIndicator.setLayoutParams(params);
		pageIndicator.setOnPageChangeListener(new IndicatorPageChangeListener(this));
		return contentView;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<View> views;

		public ImagePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// All pages are created up front, so destroyItem and instantiateItem only detach and
			// re-attach the same views.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
