/*
 * Wraps a GridView in the pull-to-refresh behaviour of PullToRefreshBase; createRefreshableView
 * supplies that inner grid, built from the same layout attributes as this view.
 */
package com.callenor.tweemee.widget.pullandloadrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
