/*
 * Uploads a local file to an OSS bucket in the background. Pictures and videos differ only in MIME
 * type and target bucket. Both public methods go through uploaderFile, and the caller's
 * SaveCallback gets the outcome.
 */
package com.callenor.tweemee.utils.oss;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.callenor.tweemee.base.TMApplication;

public class OSSUploader {

	public void uploaderPic(String localFilePath, String osskey, SaveCallback callBack) {
		uploaderFile(localFilePath, osskey, callBack, "image/jpg",TMApplication.imgUploadOSSBucket);
	}
	
	public void uploaderVideo(String localFilePath, String osskey, SaveCallback callBack) {
		uploaderFile(localFilePath, osskey, callBack, "video/mpeg4",TMApplication.videoUploadOSSBucket);
	}
	
	private void uploaderFile(String localFilePath,String osskey, SaveCallback callBack,String mineType,OSSBucket OSSBucket) {
		OSSFile ossFile = new OSSFile(OSSBucket, osskey);
		ossFile.setUploadFilePath(localFilePath, mineType);
		// Turns on MD5 checksum checking for this upload before it starts.
		ossFile.enableUploadCheckMd5sum();
		ossFile.uploadInBackground(callBack); 
	}
	
}
