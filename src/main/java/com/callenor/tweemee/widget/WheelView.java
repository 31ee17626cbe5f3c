/*
 * Keeps the selected index in currentItem and the wheel's pixel shift from it in scrollingOffset.
 * Drags reach doScroll as deltas from the GestureDetector. Flings and the settling motion run on
 * the Scroller, and scrollRunnable turns its positions into the same deltas each frame. doScroll
 * trades every whole row of offset for a new currentItem through setCurrentItem, which tells the
 * listeners, and justify settles what is left once motion stops.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items from a WheelAdapter; the middle row is the current item. It is
 * dragged or flung and then settles on the nearest item; a cyclic wheel wraps around.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;
	private String label;
	private int textSize;
	private int itemHeight;
	private int scrollingOffset;
	private int lastScrollY;
	private boolean justifying;
	private Paint itemPaint, linePaint;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		setTextSize((int) (18 * getResources().getDisplayMetrics().scaledDensity));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling or settling, so the finger takes over.
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// The bounds are wide open; the ends of a non-cyclic wheel are limited in doScroll
				// instead.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				removeCallbacks(scrollRunnable);
				postOnAnimation(scrollRunnable);
				return true;
			}
		});
	}

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The Scroller starts at 0 each time, so the change since the last frame is the step.
			// A downward fling runs the scroller to negative Y, giving positive deltas that move
			// the rows down.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!justifying) {
				justify();
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the selection into the new adapter's range; an empty adapter leaves it at 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** Text size in pixels; the row height follows it. */
	public void setTextSize(int px) {
		textSize = px;
		itemHeight = px * 2;
		itemPaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range on a cyclic wheel: index -1 with 10 items gives ((-1 % 10) + 10) %
			// 10 = 9.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates a copy, so a listener may add listeners during the callback.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private String itemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		// Example with itemHeight 72: offset 150 gives count 2, so the item two rows earlier
		// becomes current and 150 - 144 = 6 px remain. On a non-cyclic wheel at item 1, pos -1 is
		// cut to 0 with count 1, leaving 78 px.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int items = adapter.getItemsCount();
		if (isCyclic) {
			pos = ((pos % items) + items) % items;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= items) {
			count = currentItem - items + 1;
			pos = items - 1;
		}
		// Saved before setCurrentItem, since a listener there may reset scrollingOffset through
		// setAdapter.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
		// A wheel that hit its end may not be dragged further than its own height.
		int max = Math.max(getHeight(), itemHeight);
		if (Math.abs(scrollingOffset) > max) {
			scrollingOffset = scrollingOffset > 0 ? max : -max;
		}
		invalidate();
	}

	/** Settles on the nearest item: back to the middle, or on to the neighbour past half a row. */
	private void justify() {
		int offset = scrollingOffset;
		int items = adapter == null ? 0 : adapter.getItemsCount();
		// Example with itemHeight 72 and offset 40: the offset is past half a row, so the target
		// becomes 40 - 72 = -32. The settle scroll then adds 32, giving 72, which doScroll turns
		// into the previous item with offset 0. At the first item of a non-cyclic wheel it goes
		// back to 0 instead.
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < items - 1)) {
			offset += itemHeight;
		}
		if (offset != 0) {
			lastScrollY = 0;
			justifying = true;
			scroller.startScroll(0, 0, 0, offset, 300);
			removeCallbacks(scrollRunnable);
			postOnAnimation(scrollRunnable);
		} else {
			justifying = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// On lift with no fling running, the wheel settles now; a fling settles when its runnable
		// sees the Scroller finish.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 1);
		// Room for getMaximumLength digit widths, the label and one text size of spare.
		int width = (int) (itemPaint.measureText("0") * maxLength + (label == null ? 0 : itemPaint.measureText(label)) + textSize);
		width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f - (label == null ? 0 : itemPaint.measureText(label) / 2f);
		// Half of ascent plus descent; subtracting it centres the text vertically on y.
		float baseline = (itemPaint.descent() + itemPaint.ascent()) / 2f;
		// One extra row on each side, so rows sliding in at the edges are drawn: 5 visible rows
		// give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			int y = centerY + i * itemHeight + scrollingOffset;
			// The middle row is shown as current only while it is less than half a row from the
			// centre.
			boolean current = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2;
			itemPaint.setColor(current ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			itemPaint.setFakeBoldText(current);
			canvas.drawText(text, centerX, y - baseline, itemPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (label != null) {
			itemPaint.setColor(Color.parseColor("#333333"));
			itemPaint.setFakeBoldText(true);
			// The label sits just right of the current item's text, a quarter text size away.
			float x = centerX + itemPaint.measureText(itemText(currentItem) == null ? "" : itemText(currentItem)) / 2f
					+ itemPaint.measureText(label) / 2f + textSize / 4f;
			canvas.drawText(label, x, centerY - baseline, itemPaint);
		}
	}
}
