package com.callenor.tweemee.widget.pullandloadrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
		listExtras(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listExtras(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	/**
	 * As the pull-to-refresh library gives its list: the id android.R.id.list and a header row for
	 * its loading view (empty here), so callers count a data row from position 1 (ChangeTopicActivity,
	 * MyTweeActivity) or after getHeaderViewsCount().
	 */
	private void listExtras(Context context) {
		getRefreshableView().setId(android.R.id.list);
		getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
	}
}
