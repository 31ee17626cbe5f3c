package com.callenor.imageloader.core;

import android.content.Context;

import com.callenor.imageloader.core.assist.QueueProcessingType;
import com.callenor.imageloader.core.download.OSSImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Universal Image Loader's configuration; build() always sets OSSImageDownloader, which reads
 * "oss://" uris.
 */
public final class ImageLoaderConfiguration {

	/**
	 * Package-private so ImageLoader.init can pass it to the library.
	 */
	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {
		private final Context context;
		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			// The application context is kept for the downloader; the library builder below gets
			// the context as passed.
			this.context = context.getApplicationContext();
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder diskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			builder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public Builder diskCacheSize(int maxCacheSize) {
			builder.diskCacheSize(maxCacheSize);
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			// Maps the app enum to the library enum by constant name; a name with no library
			// counterpart would make valueOf throw IllegalArgumentException.
			builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(tasksProcessingType.name()));
			return this;
		}

		public Builder writeDebugLogs() {
			builder.writeDebugLogs();
			return this;
		}

		public ImageLoaderConfiguration build() {
			// The downloader is set at build time, after every other setting.
			return new ImageLoaderConfiguration(builder.imageDownloader(new OSSImageDownloader(context)).build());
		}
	}
}
