package com.callenor.tweemee.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round avatar: the picture is cut to a circle inside a ring whose colour follows the role set
 * with setFrame ("M" mee, "T" twee, "H" white for the own home-page header).
 */
public class TMHeaderView extends FrameLayout {

	private ImageView mImageView;
	private Paint mFramePaint;
	private String mRole;
	/** A bitmap handed in through setImageBitmap; only this one is recycled by recycleBitmap. */
	private Bitmap mOwnBitmap;

	public TMHeaderView(Context context) {
		this(context, null);
	}

	public TMHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Path clip = new Path();
		mImageView = new ImageView(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				clip.reset();
				clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
				int save = canvas.save();
				canvas.clipPath(clip);
				super.onDraw(canvas);
				canvas.restoreToCount(save);
			}
		};
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFramePaint.setStyle(Paint.Style.STROKE);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setFrame(String role) {
		mRole = role;
		float density = getResources().getDisplayMetrics().density;
		int ring = role == null ? 0 : (int) (2 * density);
		if ("M".equals(role)) {
			mFramePaint.setColor(Color.parseColor("#E8456B"));
		} else if ("T".equals(role)) {
			mFramePaint.setColor(Color.parseColor("#4FB0E8"));
		} else if ("H".equals(role)) {
			mFramePaint.setColor(Color.WHITE);
		} else {
			ring = 0;
		}
		mFramePaint.setStrokeWidth(ring);
		setPadding(ring, ring, ring, ring);
		invalidate();
	}

	public void setImageResource(int resId) {
		mOwnBitmap = null;
		mImageView.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mOwnBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
	}

	/**
	 * Lets go of the shown picture. A bitmap the loader shares through its memory cache is only
	 * dropped; one handed in with setImageBitmap is also recycled.
	 */
	public void recycleBitmap() {
		Drawable drawable = mImageView.getDrawable();
		mImageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == mOwnBitmap
				&& mOwnBitmap != null && !mOwnBitmap.isRecycled()) {
			mOwnBitmap.recycle();
		}
		mOwnBitmap = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRole != null && mFramePaint.getStrokeWidth() > 0) {
			float half = mFramePaint.getStrokeWidth() / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, mFramePaint);
		}
	}
}
