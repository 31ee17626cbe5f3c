package com.callenor.tweemee.controller.squara;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

/** Steps the square and content job tests share. */
abstract class SquareJobs extends JobTest {

	/** Logs the seed user in, opens the square tab (蜜集) and returns the feed it shows first (看好). */
	protected ListView square(String sid) {
		Activity main = logIn(sid);
		click(main.findViewById(R.id.tab2));
		return feed(main, null);
	}

	/**
	 * Waits until the square shows a feed whose first card is that content (for null: a loaded feed,
	 * maybe empty), then until its answers are handled; returns the feed's list. The tab's list comes
	 * a frame after the tap.
	 */
	protected ListView feed(Activity main, String first) {
		waitFor(() -> {
			ListView list = main.findViewById(R.id.list_squre) == null ? null : list(main, R.id.list_squre);
			Object item = list == null || list.getCount() < list.getHeaderViewsCount() + 2 ? null
					: list.getItemAtPosition(list.getHeaderViewsCount() + 1);
			return first == null ? list != null && list.getCount() >= list.getHeaderViewsCount() + 2 // cards or "no more"
					: item instanceof Content && first.equals(((Content) item).sid);
		});
		settle();
		return list(main, R.id.list_squre);
	}

	/** The list inside a pull-to-refresh wrapper. */
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The n-th row of a feed after its header rows (0 is the ad banner, 1 the first card), scrolled into view. */
	protected View card(ListView feed, int n) {
		return row(feed, feed.getHeaderViewsCount() + n);
	}

	/** Scrolls the row at that position (header rows counted) into view and returns it. */
	protected View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list of a pull-to-refresh wrapper to its end and pulls it up (load more). */
	protected void pullUp(Activity a, int id) {
		PullToRefreshListView wrapper = (PullToRefreshListView) a.findViewById(id);
		ListView list = wrapper.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		idle();
		drag(wrapper, wrapper.getHeight() * 0.8f, wrapper.getHeight() * 0.1f);
		settle();
	}

	/** The view of a row of the list as its adapter draws it (shown or not). */
	protected static View drawn(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
