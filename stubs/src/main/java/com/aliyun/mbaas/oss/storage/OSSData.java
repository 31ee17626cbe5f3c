package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.GetBytesCallback;
import com.aliyun.mbaas.oss.model.OSSException;

/** Stand-in for the Aliyun OSS SDK's object read: GETs the bytes from the backend stand-in's object store. */
public class OSSData extends OSSObject {

	public OSSData(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	/** Blocks; call it off the UI thread. */
	public byte[] get() throws OSSException {
		return request("GET", null, "", false, null);
	}

	/** Reads on a background thread; the callback is called on the main thread. */
	public void getInBackground(final GetBytesCallback callback) {
		new Thread("OSSData get " + objectKey) {
			@Override
			public void run() {
				try {
					byte[] data = request("GET", null, "", false,
							(current, total) -> post(() -> callback.onProgress(objectKey, current, total)));
					post(() -> callback.onSuccess(objectKey, data));
				} catch (OSSException e) {
					post(() -> callback.onFailure(objectKey, e));
				}
			}
		}.start();
	}
}
