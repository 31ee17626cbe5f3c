/*
 * Contract that turns decoding details into a Bitmap and may fail with an IOException.
 */
package com.callenor.imageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

public interface ImageDecoder {

	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;

}
