/*
 * Reports the progress of a load as current out of total.
 */
package com.callenor.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
