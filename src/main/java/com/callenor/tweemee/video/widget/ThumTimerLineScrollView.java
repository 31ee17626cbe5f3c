/*
 * A horizontal scroll view that passes each new horizontal scroll position to a single registered
 * listener, then runs the framework's own scroll-change handling.
 */
package com.callenor.tweemee.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ThumTimerLineScrollView extends HorizontalScrollView {

	public interface ThumTimerScrollListener{
		public void onScrollChanged(int scrollX);
	}

	private ThumTimerScrollListener listener;
	public ThumTimerLineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollChangedListener(ThumTimerScrollListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// A listener must be set before the first scroll, because the call is made without a null
		// check.
		listener.onScrollChanged(l);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
