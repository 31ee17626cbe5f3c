/*
 * Gates both touch paths on mCanScroll: when it is false neither ViewPager handler runs and both
 * return false, so drags fall through to child and parent views.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (a banner with one ad); setCurrentItem still works.
 */
public class ForbidScrollViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public ForbidScrollViewPager(Context context) {
		super(context);
	}

	public ForbidScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect from the next touch event.
	 */
	public void setScanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}
}
