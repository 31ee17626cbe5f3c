/*
 * Holds one set of Universal Image Loader display options and hands out either those options or a
 * copy for calls that may not use the network. The Builder forwards each setting to the library's
 * own builder, and build() wraps the result. ImageLoader then calls get() with its Wi-Fi check.
 * The copy swaps the downloader extra for an OSSImageDownloader.NetworkDenied that holds the
 * original extra, so the downloader can refuse network uris and still read the bucket for other
 * uris.
 */
package com.callenor.imageloader.core;

import com.callenor.imageloader.core.download.OSSImageDownloader;

/**
 * Universal Image Loader's display options, plus a copy that lets OSSImageDownloader refuse
 * network fetches (the Wi-Fi-only flag).
 */
public final class DisplayImageOptions {

	/**
	 * Options exactly as built; returned unchanged whenever the network is allowed.
	 */
	private final com.nostra13.universalimageloader.core.DisplayImageOptions options;
	/**
	 * Built on the first denied call and reused by every later denied call.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions offlineOptions;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * Returns the options to pass to the library: the plain options when networkDenied is false,
	 * or else the lazily built offline copy.
	 */
	com.nostra13.universalimageloader.core.DisplayImageOptions get(boolean networkDenied) {
		if (!networkDenied) {
			return options;
		}
		if (offlineOptions == null) {
			// The copy keeps every other setting and nests the original extra in NetworkDenied, so
			// OSSImageDownloader can unwrap it (for example an OSSBucket) when the uri is not a
			// network one.
			offlineOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cloneFrom(options)
					.extraForDownloader(new OSSImageDownloader.NetworkDenied(options.getExtraForDownloader())).build();
		}
		return offlineOptions;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder showImageOnLoading(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			builder.cacheOnDisk(cacheOnDisk);
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			builder.considerExifParams(considerExifParams);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			builder.resetViewBeforeLoading(resetViewBeforeLoading);
			return this;
		}

		/**
		 * For "oss://" uris this is the OSSBucket the picture is read from.
		 */
		public Builder extraForDownloader(Object extra) {
			builder.extraForDownloader(extra);
			return this;
		}

		public DisplayImageOptions build() {
			// The library options are built once here; the offline copy is later cloned from them.
			return new DisplayImageOptions(builder.build());
		}
	}
}
