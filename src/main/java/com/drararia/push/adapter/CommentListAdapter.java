/*
 * Lists plain comment strings in a RecyclerView, one text row per string. onCreateViewHolder and
 * onBindViewHolder pass to the typed createItemViewHolder and bindViewHolder. The list is kept by
 * reference, so changes to it show after the adapter is notified.
 */
package com.drararia.push.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.push.R;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {

	List<String> comments;

	/**
	 * This is an inner (non-static) class, so each holder keeps a reference to its adapter.
	 */
	class CommentViewHolder extends RecyclerView.ViewHolder {
		TextView text;

		public CommentViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.tv_comment);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		bindViewHolder((CommentViewHolder) holder, pos);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		return createItemViewHolder(group, viewType);
	}

	public CommentListAdapter(List<String> comments) {
		this.comments = comments;
	}

	public CommentViewHolder createItemViewHolder(ViewGroup group, int viewType) {
		// The row layout must contain a TextView with id tv_comment, or text will be null and
		// binding will fail.
		View view = LayoutInflater.from(group.getContext()).inflate(R.layout.detail_image_item, group, false);
		return new CommentViewHolder(view);
	}

	public void bindViewHolder(final CommentViewHolder viewHolder, int position) {
		viewHolder.text.setText(comments.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows instead of throwing.
		return comments == null ? 0 : comments.size();
	}

}
