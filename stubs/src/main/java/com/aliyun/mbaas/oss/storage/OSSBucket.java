package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

/**
 * Stand-in for the Aliyun OSS SDK's bucket. ACL and host id are kept as the app sets them; the
 * host id is never contacted.
 */
public class OSSBucket {

	private final String bucketName;
	private AccessControlList bucketACL;
	private String bucketHostId;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketACL(AccessControlList acl) {
		bucketACL = acl;
	}

	public void setBucketHostId(String hostId) {
		bucketHostId = hostId;
	}
}
