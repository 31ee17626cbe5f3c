/*
 * A horizontal scroll view that watches its own touches and tells a listener which way the user
 * swiped. The x position at finger down is stored and compared with the x at finger up. The result
 * is delivered through a posted runnable: a leftward swipe calls onSelectVideo, and any other
 * movement, including none, calls onSelectPic.
 */
package com.callenor.tweemee.video.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TabScrollView extends HorizontalScrollView implements View.OnTouchListener{
	
	private float mPosX;
	private float mCurrentPosX;
	
	private OnScrollStateListener stateListener;
	
	public void setOnScrollStateListener(OnScrollStateListener stateListener){
		this.stateListener = stateListener;
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}
	
	public interface OnScrollStateListener{
		public void onSelectVideo();
		public void onSelectPic();
	}
	
	/**
	 * Returns the view's current horizontal scroll offset, whatever the position is.
	 */
	public int getMaxScrollX(){
		return computeHorizontalScrollOffset();
	}

	// 抬起时根据滑动方向通知选择视频或图片
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up are handled; move events leave both stored positions untouched.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mPosX = event.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			mCurrentPosX = event.getX();
			// The check runs later on this thread's looper, after dispatch of the event has
			// finished. Example: down at x=300 and up at x=120 gives 120-300=-180, which is below
			// 0, so onSelectVideo is called.
			new Handler().post(new Runnable() {
				public void run() {
					if (mCurrentPosX - mPosX < 0) {
						if(stateListener!=null){
							stateListener.onSelectVideo();
						}
					} else {
						if(stateListener!=null){
							stateListener.onSelectPic();
						}
					}
				}
			});
			break;
		}
		}
		// Returning false lets HorizontalScrollView still handle every event, so scrolling keeps
		// working alongside the swipe detection.
		return false;
	}
}
