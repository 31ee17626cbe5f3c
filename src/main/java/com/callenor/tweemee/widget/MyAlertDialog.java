/*
 * Builds a Dialog around an inflated layout. builder() must run before any setter, show or
 * dismiss, because it fills every view field and the dialog they use; each setter returns this for
 * chaining.
 */
package com.callenor.tweemee.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * Dialog with a title, a custom view and two buttons. The negative button always closes it; the
 * positive one leaves closing to its listener, so the caller can keep it open on bad input.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout fl_view;
	private Button btn_neg, btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_alert_title);
		fl_view = (FrameLayout) view.findViewById(R.id.fl_alert_view);
		btn_neg = (Button) view.findViewById(R.id.btn_alert_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_alert_pos);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A transparent window background, so only the inflated layout's own look shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 85 percent of the screen width, e.g. 1080px gives 918px; the height follows the content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// A view can have only one parent, so it is detached first, and removeAllViews keeps a
		// single custom view in the frame.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		fl_view.removeAllViews();
		fl_view.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so its work happens while the dialog is still
				// open.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setVisibility(View.VISIBLE);
		// Set as is, with no dismiss, so a null listener leaves the button doing nothing.
		btn_pos.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
