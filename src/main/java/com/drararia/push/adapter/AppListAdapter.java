/*
 * Shows a list of apps in a RecyclerView, one inflated row per AppInfo, with an icon, a title, a
 * size and download-count line, a summary and a state-driven action button. Binding puts the row
 * position in the tag of the row and of its button. The two click listeners read that tag and look
 * the app up in the same shared appList. updateState can be called again on a bound holder to
 * refresh only the state part.
 */
package com.drararia.push.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.push.R;
import com.drararia.push.bean.AppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

	/**
	 * The same list object is read by both click listeners. Positions in view tags index into it,
	 * so it must not be reordered without rebinding.
	 */
	List<AppInfo> appList;
	DisplayImageOptions imageOptions;
	Context context;

	/**
	 * Each row shows either the summary block or the progress block, never both.
	 * setProgressVisible switches between them.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		public MyViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			summaryLayout = (LinearLayout) itemView.findViewById(R.id.ll_summary);
			sizeAndDownCount = (TextView) itemView.findViewById(R.id.tv_size_down_count);
			summary = (TextView) itemView.findViewById(R.id.tv_summary);
			progressLayout = (LinearLayout) itemView.findViewById(R.id.ll_progress);
			stateText = (TextView) itemView.findViewById(R.id.tv_state);
			percentageText = (TextView) itemView.findViewById(R.id.tv_percentage);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
			downButton = (TextView) itemView.findViewById(R.id.tv_down);
		}

		TextView title;
		ImageView icon;
		LinearLayout summaryLayout;
		TextView sizeAndDownCount;
		TextView summary;
		LinearLayout progressLayout;
		TextView stateText;
		TextView percentageText;
		ProgressBar progressBar;
		TextView downButton;

		public void setProgressVisible(boolean visible) {
			if (visible) {
				progressLayout.setVisibility(View.VISIBLE);
				summaryLayout.setVisibility(View.GONE);
			} else {
				progressLayout.setVisibility(View.GONE);
				summaryLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	public AppListAdapter(List<AppInfo> appList, Context context, DisplayImageOptions imageOptions) {
		this.appList = appList;
		this.imageOptions = imageOptions;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, but bindViewHolder is only reached for positions below this
		// count.
		return appList == null ? 0 : appList.size();
	}

	/**
	 * Fills one row from appList at the given position and wires its clicks, then applies the
	 * state-specific views.
	 */
	public void bindViewHolder(final MyViewHolder viewHolder, int position) {
		// New listener objects are made on every bind. They hold only the adapter, so they work
		// for any position the tag carries.
		AppActionClickListener listener = new AppActionClickListener(this);
		// The tag must be refreshed on every bind, because recycled views would otherwise report
		// an old position.
		viewHolder.downButton.setTag(position);
		viewHolder.downButton.setOnClickListener(listener);
		viewHolder.itemView.setTag(position);
		viewHolder.itemView.setOnClickListener(new AppItemClickListener(this));
		AppInfo info = appList.get(position);
		viewHolder.title.setText(appList.get(position).title);
		ImageLoader.getInstance().displayImage(info.appIcon, viewHolder.icon, imageOptions);
		// The download count is turned into a String, so the format resource is filled with two
		// strings.
		viewHolder.sizeAndDownCount.setText(String.format(context.getString(R.string.sizeAndDown),
				Formatter.formatFileSize(context, info.size), info.downloadVl + ""));
		viewHolder.summary.setText(info.description);
		updateState(info, viewHolder);
	}

	/**
	 * Rows whose state has no case keep whatever views they showed before. A recycled holder can
	 * carry over the previous app's look.
	 */
	public void updateState(AppInfo info, MyViewHolder holder) {
		int state = info.state;
		switch (state) {
		case 126: // 未下载
			holder.setProgressVisible(false);
			holder.downButton.setText(R.string.drararia_down);
			break;
		case 124: // 可更新
			holder.setProgressVisible(false);
			holder.downButton.setText(R.string.drararia_update);
			break;
		case 123: // 下载中
			// The layout is only switched when it is not already visible, so repeated progress
			// updates skip the toggle.
			if (holder.progressLayout.getVisibility() != View.VISIBLE) {
				holder.setProgressVisible(true);
			}
			holder.downButton.setText(R.string.down_cancel);
			// Float division avoids integer truncation. For example, 512 of 2048 bytes gives 0.25
			// × 100 = 25, shown as "25%" and set as the bar's progress.
			int percentage = (int) ((((float) (info.downSize)) / info.size) * 100);
			holder.stateText.setText(Formatter.formatFileSize(context, info.downSize) + "/"
					+ Formatter.formatFileSize(context, info.size));
			holder.percentageText.setText(percentage + "%");
			holder.progressBar.setProgress(percentage);
			break;
		case 127: // 下载完成
			holder.setProgressVisible(false);
			holder.downButton.setText(R.string.drararia_downfinish);
			break;
		case 130: // 已安装
			holder.setProgressVisible(false);
			holder.downButton.setText(R.string.app_open);
			break;
		case 128: // 可重新下载
			holder.setProgressVisible(false);
			holder.downButton.setText(R.string.drararia_down);
			break;
		case 133: // 等待下载
			// The button text is not changed here, so it keeps the label from the holder's
			// previous state.
			holder.setProgressVisible(true);
			holder.stateText.setText(R.string.drararia_waitedown);
			break;
		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		return createItemViewHolder(group, viewType);
	}

	/**
	 * The row is inflated with attachToRoot false, because RecyclerView adds the view to the
	 * parent itself.
	 */
	public MyViewHolder createItemViewHolder(ViewGroup group, int viewType) {
		View view = LayoutInflater.from(group.getContext()).inflate(R.layout.app_list_item, group, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		bindViewHolder((MyViewHolder) holder, pos);
	}

}
