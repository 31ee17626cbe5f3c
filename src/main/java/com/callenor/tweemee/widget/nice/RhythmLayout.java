package com.callenor.tweemee.widget.nice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of small card tiles under the PK pager. The tile of the shown card rises, the
 * others sink, and the strip scrolls to keep it in the middle; a tap reports the tile's index.
 */
public class RhythmLayout extends HorizontalScrollView {

	private LinearLayout mLinearLayout;
	private float mItemWidth;
	private int mLowered;
	private int mScrollStartDelayTime;
	private IRhythmItemListener mListener;

	public RhythmLayout(Context context) {
		this(context, null);
	}

	public RhythmLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Seven tiles across the screen; the width is known before the strip is laid out.
		mItemWidth = getResources().getDisplayMetrics().widthPixels / 7f;
		mLowered = (int) (10 * getResources().getDisplayMetrics().density);
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mLinearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setHorizontalScrollBarEnabled(false);
	}

	public void setAdapter(RhythmAdapter adapter) {
		mLinearLayout.removeAllViews();
		int margin = (int) (mItemWidth * 0.08f);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			View item = adapter.getView(i, null, mLinearLayout);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) mItemWidth - 2 * margin, (int) mItemWidth - 2 * margin);
			lp.setMargins(margin, margin, margin, 0);
			item.setTranslationY(mLowered);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelected(index);
					}
				}
			});
			mLinearLayout.addView(item, lp);
		}
	}

	public void setRhythmListener(IRhythmItemListener listener) {
		mListener = listener;
	}

	public void setScrollRhythmStartDelayTime(int delay) {
		mScrollStartDelayTime = delay;
	}

	public float getRhythmItemWidth() {
		return mItemWidth;
	}

	public void showRhythmAtPosition(final int position) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
					mLinearLayout.getChildAt(i).animate().translationY(i == position ? 0 : mLowered).setDuration(200);
				}
				smoothScrollTo((int) (position * mItemWidth - (getWidth() - mItemWidth) / 2), 0);
			}
		}, mScrollStartDelayTime);
	}
}
