package com.callenor.imageloader.core.download;

import android.content.Context;

import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader's downloader that also reads "oss://key" through the OSSBucket given as
 * the options' extraForDownloader, and refuses network uris when the extra is NetworkDenied
 * (UIL reports that as FailType.NETWORK_DENIED).
 */
public class OSSImageDownloader extends BaseImageDownloader {

	public static final String SCHEME_OSS = "oss://";

	public OSSImageDownloader(Context context) {
		super(context);
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		if (extra instanceof NetworkDenied) {
			Scheme scheme = Scheme.ofUri(imageUri);
			if (imageUri.startsWith(SCHEME_OSS) || scheme == Scheme.HTTP || scheme == Scheme.HTTPS) {
				throw new IllegalStateException("Network download denied (Wi-Fi only): " + imageUri);
			}
			extra = ((NetworkDenied) extra).extra;
		}
		return super.getStream(imageUri, extra);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		if (!imageUri.startsWith(SCHEME_OSS)) {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
		if (!(extra instanceof OSSBucket)) {
			throw new IOException("No OSSBucket in the display options for " + imageUri);
		}
		try {
			return new ByteArrayInputStream(new OSSData((OSSBucket) extra, imageUri.substring(SCHEME_OSS.length())).get());
		} catch (OSSException e) {
			throw new IOException(e);
		}
	}

	/** The downloader extra of a Wi-Fi-only call made off Wi-Fi. */
	public static final class NetworkDenied {
		final Object extra;

		public NetworkDenied(Object extra) {
			this.extra = extra;
		}
	}
}
