package com.callenor.tweemee.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * Small bubble under the mee counter telling the time until the next mee grows. The caller
 * refreshes the text once a second for as long as isShow is true.
 */
public class MeeDeePopup extends PopupWindow {

	public interface OnAutoRunListener {
		void onAutoRun(boolean isShow);
	}

	/** Read by the caller's ticking thread. */
	public volatile boolean isShow;
	private OnAutoRunListener mListener;
	private TextView mTimeText;

	public MeeDeePopup(Context context, OnAutoRunListener listener, int width, int height) {
		super(context);
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_mee_dee, null);
		mTimeText = (TextView) view.findViewById(R.id.tv_mee_dee_time);
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				isShow = false;
			}
		});
	}

	public void show(View anchor) {
		showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
		isShow = true;
		if (mListener != null) {
			mListener.onAutoRun(true);
		}
	}

	public void setTextTime(String text) {
		mTimeText.setText(text);
	}
}
