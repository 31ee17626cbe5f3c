/*
 * Draws a floating copy of the section row that the list has scrolled past over the top of the
 * list. After the rows draw, dispatchDraw calls updatePinned. It walks back from the first visible
 * position to the nearest pinned row, then builds and measures a fresh view for that row. The view
 * is cached by position until the section changes or the adapter's data changes, when the observer
 * drops it.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows of a pinned view type stay at the top while the rows after them scroll
 * under it; the next pinned row pushes it up.
 */
public class PinnedSectionListView extends ListView {

	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	private int mPinnedPosition = -1;
	private int mPinnedOffset;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinnedPosition = -1;
			mPinnedView = null;
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(mObserver);
		}
		// Clears the cached copy so a row view from the old adapter is never drawn over the new
		// one.
		mObserver.onChanged();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	/** Picks the pinned row at or above the first visible one, unless that row is fully shown. */
	private void updatePinned() {
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			mPinnedView = null;
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			mPinnedView = null;
			return;
		}
		if (mPinnedView == null || section != mPinnedPosition) {
			// A null convertView makes the adapter build a new view, so the copy is never one of
			// the list's own children.
			View view = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Laid out at 0,0; dispatchDraw places it by translating the canvas to the padding
			// corner plus mPinnedOffset.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			mPinnedView = view;
			mPinnedPosition = section;
		}
		// The next pinned row on screen pushes the pinned copy up.
		mPinnedOffset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// Example: a copy 40 px tall and the next pinned row 25 px below the padding give
				// an offset of 25 - 40 = -15, so the copy's bottom meets that row.
				if (top < mPinnedView.getHeight()) {
					mPinnedOffset = top - mPinnedView.getHeight();
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the copy lands on top of them.
		super.dispatchDraw(canvas);
		updatePinned();
		if (mPinnedView != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
