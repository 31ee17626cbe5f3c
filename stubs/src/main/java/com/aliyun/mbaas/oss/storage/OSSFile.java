package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the Aliyun OSS SDK's file upload: PUTs the file to the backend stand-in's object store. */
public class OSSFile extends OSSObject {

	private String uploadFilePath;
	private String contentType = "";
	private boolean checkMd5;

	public OSSFile(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	public void setUploadFilePath(String filePath, String contentType) {
		this.uploadFilePath = filePath;
		this.contentType = contentType == null ? "" : contentType;
	}

	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	/** Uploads on a background thread; the callback is called on the main thread. */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread("OSSFile upload " + objectKey) {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					try (InputStream in = new FileInputStream(String.valueOf(uploadFilePath))) {
						copy(in, data, -1, null);
					} catch (IOException e) {
						throw new OSSException("cannot read " + uploadFilePath, e);
					}
					request("PUT", data.toByteArray(), contentType, checkMd5,
							(current, total) -> post(() -> callback.onProgress(objectKey, current, total)));
					post(() -> callback.onSuccess(objectKey));
				} catch (OSSException e) {
					post(() -> callback.onFailure(objectKey, e));
				}
			}
		}.start();
	}
}
