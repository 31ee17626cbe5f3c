/*
 * Contract for a key-to-bitmap store with put, get, remove, key listing and clearing.
 */
package com.callenor.imageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {

	boolean put(String key, Bitmap value);

	Bitmap get(String key);

	Bitmap remove(String key);

	Collection<String> keys();

	void clear();
}
