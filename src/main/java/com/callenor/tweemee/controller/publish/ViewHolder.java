/*
 * Caches the views of one list row. The holder inflates the row and stores itself in the row's
 * tag; get reuses it from a recycled row and updates its position. Looked-up children are kept by
 * id, and picture loading and click wiring are chained on top of that.
 */
package com.callenor.tweemee.controller.publish;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenor.imageloader.core.ImageLoader;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

/**
 * Holds the views of one grid cell, kept in the cell's tag.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get relies on this tag to find the holder again from a recycled view.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// A recycled convertView must have been made by this class, or the cast fails.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// Each id is searched once per row and then served from the cache. A missing id stores
		// null and is searched again on the next call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/** Shows the local picture or video frame at this path. */
	public ViewHolder setImageByUrl(int viewId, String path, Context context) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId),
				ImageDisplayHelper.contentOptions, false, context);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
