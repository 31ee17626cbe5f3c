package com.callenor.imageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {

	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width and height) of the
	 * image will be equal to or less than the corresponding dimension of the view (minus padding).<br />
	 * The image is stretched as necessary. The stretching is only applied for the dimension which is greater.
	 */
	FIT_INSIDE,

	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width and height) of the
	 * image will be equal to or larger than the corresponding dimension of the view (minus padding).
	 */
	CROP;

	/** Defines scale type for incoming {@link ImageView image view} according to its {@link ImageView.ScaleType scale type} */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// FIT_* and CENTER_INSIDE keep the whole image inside the view; every other type, such as
		// CENTER, CENTER_CROP or MATRIX, falls to CROP.
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		default:
			return CROP;
		}
	}
}
