/*
 * Checks that WheelMain formats the date from its three wheels and that the day follows the month.
 * timepicker() builds a LinearLayout holding WheelViews under the year, month and day ids, which
 * WheelMain finds by id.
 */
package com.callenor.tweemee.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;

import com.callenor.tweemee.R;
import com.callenor.tweemee.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class WheelMainTest {

	/** The three wheels of layout/timepicker. */
	private static LinearLayout timepicker() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout view = new LinearLayout(context);
		for (int id : new int[] { R.id.year, R.id.month, R.id.day }) {
			WheelView wheel = new WheelView(context);
			wheel.setId(id);
			view.addView(wheel);
		}
		return view;
	}

	@Test
	public void timeIsZeroPaddedAndTheDayFollowsTheMonth() {
		WheelMain wheelMain = new WheelMain(timepicker());
		// The month is passed zero-based: 2 becomes "03" in the result.
		wheelMain.initDateTimePicker(2000, 2, 5);
		assertEquals("2000-03-05", wheelMain.getTime());

		LinearLayout view = timepicker();
		wheelMain = new WheelMain(view);
		wheelMain.initDateTimePicker(2001, 0, 31);
		((WheelView) view.findViewById(R.id.month)).setCurrentItem(1);
		assertEquals("2001-02-28", wheelMain.getTime());
	}
}
