/*
 * A popup with two image buttons, placed to the left of an anchor view. show() reads the anchor's
 * screen position and sizes the popup, measuring the content when needed. A tap on either button
 * closes the popup and reports position 0 for praise or 1 for comment to the registered listener.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.callenor.tweemee.R;

public class TitlePopup extends PopupWindow {

	/** TAG */
	private static final String TAG = TitlePopup.class.getSimpleName();
	/** 上下文 */
	private Context mContext;

	/** 列表弹窗的间隔 */
	protected final int LIST_PADDING = 10;

	/** 实例化一个矩形 */
	private Rect mRect = new Rect();

	/** 坐标的位置（x、y） */
	private final int[] mLocation = new int[2];

	private boolean mIsDirty;
	private ImageView priase, comment;

	/** 设置监听 */
	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * 构造器
	 * */
	public TitlePopup(Context context) {

		// WRAP_CONTENT is negative, so popups built this way are measured on every show().
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	}

	public TitlePopup(Context context, int width, int height) {

		// 设置上下文
		mContext = context;

		// 设置可以获得焦点
		setFocusable(true);
		// 设置弹窗内可点击
		setTouchable(true);
		// 设置弹窗之外可点击
		setOutsideTouchable(true);

		// 设置弹窗的宽度和高度
		setWidth(width);
		setHeight(height);

		// The empty background drawable gives the popup a non-null background, which older
		// platform versions need to dismiss it on outside touches.
		setBackgroundDrawable(new BitmapDrawable());

		// 设置弹窗的布局界面
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup, null);

		setContentView(view);
		priase = (ImageView) view.findViewById(R.id.popu_praise);
		comment = (ImageView) view.findViewById(R.id.popu_comment);
		// Both buttons share one listener, which maps their view ids to positions.
		priase.setOnClickListener(onclick);
		comment.setOnClickListener(onclick);
	}

	/**
	 * 显示弹窗列表界面
	 * */
	public void show(View c) {

		// These are screen coordinates. With NO_GRAVITY, showAtLocation uses the offsets as
		// absolute positions.
		c.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + c.getWidth(),
				mLocation[1] + c.getHeight());

		// Puts the popup left of c with a LIST_PADDING gap, centred vertically on c, using the
		// width and height from the constructor, or the measured content size when those are
		// layout constants. Example: c at (500, 800), height 40, popup 200×60
		// gives x = 500-200-10 = 290, y = 800-(60-40)/2 = 790.
		int popupWidth = getWidth();
		int popupHeight = getHeight();
		if (popupWidth < 0 || popupHeight < 0) {
			// UNSPECIFIED lets the content report its natural size, with no limit from a parent.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			getContentView().measure(spec, spec);
			if (popupWidth < 0) {
				popupWidth = getContentView().getMeasuredWidth();
			}
			if (popupHeight < 0) {
				popupHeight = getContentView().getMeasuredHeight();
			}
		}
		showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - popupWidth
				- LIST_PADDING, mLocation[1]
				- (popupHeight - c.getHeight()) / 2);

	}

	/**
	 * 设置mItemOnClickListener
	 * */
	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {

		// 设置接口
		mItemOnClickListener = onItemOnClickListener;

	}

	/**
	 * 监听popupwindow子项接口
	 * */
	public interface OnItemOnClickListener {
		public void onItemClick(int position);
	}
	/**
	 * The popup is dismissed before dispatch. setItemOnClickListener must be called before any
	 * tap, because the listener is called without a null check.
	 */
	View.OnClickListener onclick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			switch (v.getId()) {
			case R.id.popu_praise:
				mItemOnClickListener.onItemClick(0);
				break;
			case R.id.popu_comment:
				mItemOnClickListener.onItemClick(1);
				break;
			}
		}
	};

}
