/*
 * Supplies screenshot images for a Gallery, with one fixed-size ImageView per URL loaded through
 * ImageLoader. Placeholder, cache and bitmap settings are built once in the constructor and shared
 * by every image. getView makes a new view each time and records the URL it loaded in currentUrl.
 */
package com.drararia.push.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.push.R;
import com.drararia.push.util.DisplayUtils;

import java.util.List;

/**
 * 详情图片适配器
 */
public class DetailImageAdapter extends BaseAdapter {
	private Context context;
	protected static final String TAG = "DetailImageAdapter";
	
	private DisplayImageOptions displayOptions;
	private List<String> urls;
	/**当前URL**/
	String currentUrl = null;
	public DetailImageAdapter(Context context,Gallery gallery, List<String> urls) {
		this.context = context;
		this.urls = urls;

		// The same default icon is shown while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four.
		displayOptions =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_icon)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return urls != null ? urls.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// The item is the position itself, not the URL.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds and loads a new ImageView.
		ImageView imageView = new ImageView(context);
		// Only the URL of the most recent getView call is kept here, not the one the gallery
		// shows.
		currentUrl = urls.get(position);
		ImageLoader.getInstance().displayImage(currentUrl, imageView, displayOptions);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The 120 × 227 dp size is turned into pixels for the current screen density. The padding
		// below is 5 raw pixels.
		Gallery.LayoutParams params = new Gallery.LayoutParams(DisplayUtils.dip2px(context, 120), DisplayUtils.dip2px(context, 227));
		imageView.setLayoutParams(params);
		imageView.setPadding(0, 5, 0, 5);
		return imageView;
	}

}
