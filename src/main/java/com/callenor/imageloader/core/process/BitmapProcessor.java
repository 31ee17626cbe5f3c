/*
 * One-method contract that takes a bitmap and returns a processed bitmap.
 */
package com.callenor.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {

	Bitmap process(Bitmap bmp);

}
