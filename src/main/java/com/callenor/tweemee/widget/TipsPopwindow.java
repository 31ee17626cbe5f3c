/*
 * Shows a banner popup with one text line at the top of an activity, just under the visible area's
 * top edge. Callers set the text and colours, then call a show method. That method dismisses the
 * popup instead if it is already showing or the window is inactive. dismiss(window) and
 * dismissImmediately close a popup after 3 seconds unless the activity is finishing.
 */
package com.callenor.tweemee.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.utils.ScreenDensityUtils;

public class TipsPopwindow extends PopupWindow {

	private View conentView;
	public Activity context;

	public TextView tv_head_view;

	/**
	 * The popup is not focusable, so key input stays with the activity, but it still takes
	 * touches.
	 */
	public TipsPopwindow(final Activity context, int weith, int height) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		conentView = inflater.inflate(R.layout.alert_head_tips_view, null);

		tv_head_view = (TextView) conentView.findViewById(R.id.tv_head_view);

		this.setContentView(conentView);
		this.setWidth(weith);
		this.setHeight(height);
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.update();

		this.setAnimationStyle(R.style.AnimHeadTips);

	}

	public void showPopupWindow(View parent) {
		Rect frame = new Rect();
		// frame.top is the top of the visible display area, so the banner sits below the status
		// bar.
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		try {
			// Each call toggles the banner: it shows it if hidden and the window is active, and
			// otherwise dismisses it. Exceptions from showing are logged and swallowed.
			if (!this.isShowing() && context.getWindow().isActive()) {
				this.showAtLocation(parent, Gravity.TOP, 0, frame.top);
			} else {
				this.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPopupWindow(View parent, int top) {
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		try {
			if (!this.isShowing() && context.getWindow().isActive()) {
				// top is in dp and is converted to pixels, then added below the visible frame top.
				this.showAtLocation(parent, Gravity.TOP, 0, frame.top + ScreenDensityUtils.dip2px(context, top));
			} else {
				this.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPopupWindowFrag(View parent) {
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// This matches showPopupWindow(parent, 45), except that exceptions are not caught.
		if (!this.isShowing() && context.getWindow().isActive()) {
			this.showAtLocation(parent, Gravity.TOP, 0, frame.top + ScreenDensityUtils.dip2px(context, 45));
		} else {
			this.dismiss();
		}

	}

	public void setText(String str) {
		tv_head_view.setText(str);
	}

	public void setTextColor(int color) {
		tv_head_view.setTextColor(color);
	}

	public void setBackColor(int color) {
		tv_head_view.setBackgroundColor(color);
	}

	/**
	 * A true argument gives a blue_1 background, and false gives red_1.
	 */
	public void setIsSuccess(boolean isSuccess) {
		if (isSuccess) {
			tv_head_view.setBackgroundColor(context.getResources()
					.getColor(R.color.blue_1));
		} else {
			tv_head_view.setBackgroundColor(context.getResources().getColor(
					R.color.red_1));
		}
	}
	
	public void dismiss(final TipsPopwindow window){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		Handler handler = new Handler();  
		//延时3秒
		handler.postDelayed(new Runnable(){  
			@Override  
			public void run() { 
				if(!context.isFinishing()){
					try {
						window.dismiss(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}  
      
        }, 3000);
	}
	
	/**
	 * 延时3秒关闭，不捕获异常
	 * @param window
	 */
	public void dismissImmediately(final TipsPopwindow window){
		Handler handler = new Handler();  
	    handler.postDelayed(new Runnable(){  
	        @Override  
	        public void run() { 
	        	if(!context.isFinishing()){
	        		// Unlike dismiss(window), an exception here is not caught and reaches the
	        		// looper of the posting thread.
	        		window.dismiss(); 
	        	}
	        	
	        } 
	    }, 3000);  
	}

}
