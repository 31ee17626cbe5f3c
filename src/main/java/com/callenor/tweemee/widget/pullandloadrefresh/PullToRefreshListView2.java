/*
 * Gives PullToRefreshBase a PinnedSectionListView as its inner view, built by
 * createRefreshableView from the layout attributes.
 */
package com.callenor.tweemee.widget.pullandloadrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.callenor.tweemee.widget.PinnedSectionListView;

/**
 * Pull-to-refresh around a PinnedSectionListView, for lists with a sticky tab row.
 */
public class PullToRefreshListView2 extends PullToRefreshBase<PinnedSectionListView> {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	/**
	 * Both constructors only forward to the base class, so the pinned list keeps its own id.
	 */
	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}
}
