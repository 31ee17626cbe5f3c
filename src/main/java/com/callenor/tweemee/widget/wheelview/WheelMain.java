/*
 * Drives a year, month and day picker made of three WheelViews found inside the given view.
 * initDateTimePicker must run before getTime: it fills the wheels, selects the starting date and
 * hooks year and month changes to updateDays, which rebuilds the day wheel for the chosen month's
 * length. getTime turns the three wheel positions back into a date string.
 */
package com.callenor.tweemee.widget.wheelview;

import android.view.View;

import com.callenor.tweemee.R;
import com.callenor.tweemee.widget.OnWheelChangedListener;
import com.callenor.tweemee.widget.WheelAdapter;
import com.callenor.tweemee.widget.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date picker over the three wheels year, month and day of the timepicker view. The day wheel
 * follows the length of the chosen month.
 */
public class WheelMain {

	/**
	 * Both ends are inclusive, so the year wheel has 201 entries and index 0 is 1900.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year, wv_month, wv_day;
	/** Screen height in pixels; the wheel text is sized from it when set. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// Wheel positions are offsets from START_YEAR, e.g. 2024 selects index 124.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day wheel gets its adapter here, so this must run before its current item is set.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		if (screenheight > 0) {
			// Integer division runs first, e.g. a height of 1920 gives 19 * 3 = 57.
			int textSize = screenheight / 100 * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		// GregorianCalendar takes a 0-based month, so the month wheel's index is passed as is; a
		// February index in a leap year gives 29.
		int days = new GregorianCalendar(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// Clamps a day past the new month's end, e.g. day 31 (index 30) becomes index 27 when
		// February of a non-leap year has 28 days.
		if (current >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	private static class NumericWheelAdapter implements WheelAdapter {
		private int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.US, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// At least 2, because getItem pads every value to two digits.
			return Math.max(String.valueOf(max).length(), 2);
		}
	}
}
