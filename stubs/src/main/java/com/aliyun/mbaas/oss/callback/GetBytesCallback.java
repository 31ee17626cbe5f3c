package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/** Stand-in for the Aliyun OSS SDK's download callback (called on the main thread). */
public interface GetBytesCallback {

	void onSuccess(String objectKey, byte[] data);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
