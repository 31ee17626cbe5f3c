/*
 * Checks three pull-to-refresh widgets with the same synthetic drags in one loop. Each widget in
 * turn is placed in a plain activity and given 60 rows and a listener that counts start and end
 * refreshes. The test then checks pull-down at the top, pull-up in the middle, pull-up at the end,
 * and the end again after the mode allows only the start.
 */
package com.callenor.tweemee.widget.pullandloadrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	/**
	 * Counters of the listener's pull-down and pull-up calls, reset for each widget.
	 */
	private int down, up;

	private static void drag(View v, float fromY, float toY) {
		// A press, ten moves 10 ms apart in equal steps (40 px each for 50 to 450), then a release
		// at 120 ms, all at x = 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		// Advances the main looper 500 ms so that posted callbacks and header or footer animations
		// finish before the counts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void pullDownRefreshesAndPullUpAtTheEndLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			rows.add("row " + i);
		}
		PullToRefreshBase[] widgets = { new PullToRefreshListView(activity), new PullToRefreshListView2(activity),
				new PullToRefreshGridView(activity) };
		for (PullToRefreshBase ptr : widgets) {
			down = up = 0;
			activity.setContentView(ptr);
			AbsListView list = (AbsListView) ptr.getRefreshableView();
			if (list instanceof GridView) {
				((GridView) list).setNumColumns(3);
			}
			list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
			ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					down++;
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					up++;
				}
			});
			shadowOf(Looper.getMainLooper()).idle();

			drag(ptr, 50, 450);
			assertEquals(1, down);
			assertTrue(ptr.isRefreshing());
			ptr.onRefreshComplete();
			assertFalse(ptr.isRefreshing());

			// Pulling up in the middle of the list only scrolls it.
			drag(ptr, 450, 50);
			assertEquals(0, up);

			// Jumping to the last row puts the list at its end; idle() lets layout catch up before
			// the drag.
			list.setSelection(rows.size() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			drag(ptr, 450, 50);
			assertEquals(1, up);
			ptr.onRefreshComplete();

			// When paging has ended the caller leaves only pull-down.
			ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			drag(ptr, 450, 50);
			assertEquals(1, up);
			assertEquals(1, down);
		}
	}
}
