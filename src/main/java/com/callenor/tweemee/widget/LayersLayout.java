package com.callenor.tweemee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layer of the screens whose list carries the ad banner in its header; the views stack on
 * top of each other.
 */
public class LayersLayout extends FrameLayout {

	public LayersLayout(Context context) {
		super(context);
	}

	public LayersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
