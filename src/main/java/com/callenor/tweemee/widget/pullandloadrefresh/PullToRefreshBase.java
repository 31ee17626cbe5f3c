/*
 * Stacks a header, the wrapped view and a footer, with negative padding hiding the two labels, and
 * reveals them by scrolling this layout: a negative scrollY shows the header, a positive one the
 * footer. onInterceptTouchEvent takes gestures from the child once checkStartDrag sees a pull
 * towards an allowed end the view has reached. onTouchEvent then follows the finger through
 * pullEvent. startRefresh holds the label in view and calls the listener, mRefreshing blocks new
 * pulls, and onRefreshComplete animates back to 0.
 */
package com.callenor.tweemee.widget.pullandloadrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view with a hidden header and footer. Dragging down while the view shows its
 * first row, or up while it shows its last row, pulls the header or footer in; releasing past its
 * height keeps it shown and calls onPullDownToRefresh or onPullUpToRefresh until the caller calls
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/**
		 * DISABLED and MANUAL_REFRESH_ONLY both stop pulls by touch; allowStart and allowEnd say
		 * which ends the other modes open.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean allowStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A pull moves the header by half the finger's way. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private TextView mHeader, mFooter;
	/** BOTH by default: the layouts set no mode and most screens page on pull-up. */
	private Mode mMode = Mode.BOTH;
	/** PULL_FROM_START or PULL_FROM_END while a pull or a refresh is under way. */
	private Mode mPullMode;
	private boolean mRefreshing, mBeingDragged;
	private float mInitialY, mLastY, mLastX;
	private int mTouchSlop, mLoadingSize;
	private OnRefreshListener2<T> mListener;
	private ValueAnimator mAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = (int) (50 * getResources().getDisplayMetrics().density);
		// Runs inside this constructor, so a subclass's own field initializers have not run yet
		// when it is called.
		mRefreshableView = createRefreshableView(context, attrs);
		// The view got the XML attributes (dividers, columns...), but not the wrapper's id or
		// visibility.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mHeader = newLoadingView(context);
		mFooter = newLoadingView(context);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		// The negative padding makes the height shared out by weight the view's height plus two
		// label heights. Less the header and footer, that leaves the wrapper exactly the visible
		// area.
		super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		// Header and footer sit just outside the visible area until pulled in.
		setPadding(0, -mLoadingSize, 0, -mLoadingSize);
		resetLabels();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView newLoadingView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#999999"));
		tv.setTextSize(14);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			resetLabels();
			smoothScrollTo(0);
		}
	}

	private void resetLabels() {
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
	}

	private boolean isReadyForPullStart() {
		// A view that is not a list is ready only when it is not scrolled.
		if (!(mRefreshableView instanceof AbsListView)) {
			return mRefreshableView.getScrollY() == 0;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		// An empty or not yet laid out list counts as being at its top, and below also at its
		// bottom, so either pull can start.
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		if (!(mRefreshableView instanceof AbsListView)) {
			// Views other than lists never allow a pull from the end.
			return false;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		int last = list.getChildCount() - 1;
		// The last visible child must hold the adapter's last position, and its bottom must lie
		// inside the bottom padding.
		return list.getFirstVisiblePosition() + last >= list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** Starts a pull when the finger has moved far enough vertically towards an open end. */
	private boolean checkStartDrag(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
			return false;
		}
		float dy = event.getY() - mLastY, dx = event.getX() - mLastX;
		// The move must pass the touch slop and be more vertical than horizontal, so sideways
		// swipes stay with the child.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mMode.allowStart() && isReadyForPullStart()) {
				mPullMode = Mode.PULL_FROM_START;
			} else if (dy < 0 && mMode.allowEnd() && isReadyForPullEnd()) {
				mPullMode = Mode.PULL_FROM_END;
			} else {
				return false;
			}
			// The start point moves to where the slop was crossed, so the pull begins at 0 rather
			// than jumping by the slop.
			mInitialY = mLastY = event.getY();
			mBeingDragged = true;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mLastX = event.getX();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		// Returning true takes the gesture from the child, and later events come to onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mLastX = event.getX();
			// Claims the gesture when no child took the down event, so the move events still
			// arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && !checkStartDrag(event)) {
				return true;
			}
			if (mBeingDragged) {
				mLastY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// Only a release at least one label height out refreshes; ACTION_CANCEL always
				// springs back.
				if (Math.abs(getScrollY()) >= mLoadingSize && event.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					smoothScrollTo(0);
				}
			}
			return true;
		}
		return false;
	}

	private void pullEvent() {
		int value;
		if (mPullMode == Mode.PULL_FROM_START) {
			// Example: a finger 120 px below the start gives min(-120, 0) / 2 = -60, and with a 50
			// px label height, 60 >= 50 switches to the release text. The min keeps a header pull
			// from crossing to the footer side when the finger goes back up.
			value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
			mHeader.setText(-value >= mLoadingSize ? "松开刷新" : "下拉刷新");
		} else {
			value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
			mFooter.setText(value >= mLoadingSize ? "松开加载更多" : "上拉加载更多");
		}
		// Stops a running return animation so it does not fight the finger.
		cancelAnimation();
		scrollTo(0, value);
	}

	private void startRefresh() {
		mRefreshing = true;
		if (mPullMode == Mode.PULL_FROM_START) {
			mHeader.setText("正在刷新...");
			// Settles at exactly one label height, so the label stays shown during the refresh.
			smoothScrollTo(-mLoadingSize);
		} else {
			mFooter.setText("正在加载...");
			smoothScrollTo(mLoadingSize);
		}
		// The listener is called after the animation starts; if it calls onRefreshComplete at
		// once, that cancels the animation and returns to 0.
		if (mListener != null) {
			if (mPullMode == Mode.PULL_FROM_START) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void smoothScrollTo(int y) {
		cancelAnimation();
		// Starts from the current scroll, so a cancelled half-finished animation continues
		// smoothly from where it stopped.
		mAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}
}
