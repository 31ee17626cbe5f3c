/*
 * Contract for showing a bitmap in an image-aware target, told where that bitmap was loaded from.
 */
package com.callenor.imageloader.core.display;

import android.graphics.Bitmap;

import com.callenor.imageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {

	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);

}
