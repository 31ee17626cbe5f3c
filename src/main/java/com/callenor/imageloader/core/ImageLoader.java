/*
 * Singleton facade over Universal Image Loader that turns the app's options and listeners into the
 * library's before each call. init() has to run before displayImage or loadImage; calling it again
 * destroys and re-initialises the library loader with the new configuration. Each display or load
 * call first works out whether the network is denied (Wi-Fi only requested but Wi-Fi not
 * connected). It then asks DisplayImageOptions for the matching variant, so an offline call can
 * still be served from memory or disk, or else shows the fail image. Listeners are wrapped one to
 * one, and null stays null.
 */
package com.callenor.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.imageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * The app's loader: hands every call on to Universal Image Loader and adds the Wi-Fi-only flag
 * (no network fetch off Wi-Fi: memory/disk cache only, else the fail image) and getDiskFile.
 */
public class ImageLoader {

	/**
	 * Volatile so the double-checked getInstance sees a fully constructed instance.
	 */
	private static volatile ImageLoader instance;

	/**
	 * The library's own singleton; every call on this class ends up here.
	 */
	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		// Double-checked locking: the lock is taken only while no instance exists yet.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/** A later init replaces the earlier configuration (UIL itself would ignore it). */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		// Destroying first lets the new configuration take effect instead of being ignored.
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(configuration.configuration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean onlyWifi, Context context) {
		displayImage(uri, imageView, options, null, null, onlyWifi, context);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, boolean onlyWifi, Context context) {
		displayImage(uri, imageView, options, listener, null, onlyWifi, context);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener, boolean onlyWifi, Context context) {
		// options must not be null, since its get() is called to pick the online or offline
		// variant.
		loader.displayImage(uri, imageView, options.get(isNetworkDenied(onlyWifi, context)), wrap(listener), wrap(progressListener));
	}

	public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, boolean onlyWifi, Context context) {
		// No progress listener can be given here, so the library gets null for it.
		loader.loadImage(uri, targetImageSize, options.get(isNetworkDenied(onlyWifi, context)), wrap(listener), null);
	}

	/**
	 * Absolute path of the disk-cached file of uri, or "" when it is not cached.
	 */
	public String getDiskFile(String uri) {
		// Before init there is no disk cache to ask, so the result is "".
		File file = loader.isInited() ? loader.getDiskCache().get(uri) : null;
		// A cache entry whose file has since been deleted also gives "".
		return file != null && file.exists() ? file.getAbsolutePath() : "";
	}

	public void pause() {
		loader.pause();
	}

	public void resume() {
		loader.resume();
	}

	public void clearMemoryCache() {
		loader.clearMemoryCache();
	}

	private static boolean isNetworkDenied(boolean onlyWifi, Context context) {
		// Without the Wi-Fi-only flag the network is always allowed, and context is not touched.
		if (!onlyWifi) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Denied when there is no active network, when it is not connected, or when it is not
		// Wi-Fi; for example, connected mobile data gives true.
		return info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener l) {
		// A null listener stays null, so the library is given no listener.
		if (l == null) {
			return null;
		}
		return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				l.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				l.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				l.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				l.onLoadingCancelled(imageUri, view);
			}
		};
	}

	private static com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener wrap(final ImageLoadingProgressListener l) {
		// Same null rule as the loading-listener wrapper.
		if (l == null) {
			return null;
		}
		return new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				l.onProgressUpdate(imageUri, view, current, total);
			}
		};
	}
}
