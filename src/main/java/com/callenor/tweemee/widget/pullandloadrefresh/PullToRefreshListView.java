/*
 * Wraps a ListView in PullToRefreshBase's pull-to-refresh behaviour; createRefreshableView builds
 * the inner list from the given attributes.
 */
package com.callenor.tweemee.widget.pullandloadrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor renames the inner list; a view made with just a Context keeps the
	 * ListView's default id.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// As the pull-to-refresh library names its list: ContentDetailActivity's item clicks check it.
		getRefreshableView().setId(android.R.id.list);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}
}
