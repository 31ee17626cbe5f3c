/*
 * Contract for a file store of images keyed by image URI: get looks up a file, two save overloads
 * write a stream or a bitmap, and remove and clear delete entries.
 */
package com.callenor.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

	File getDirectory();

	File get(String imageUri);

	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	boolean remove(String imageUri);

	void close();

	void clear();
}
