package com.aliyun.mbaas.oss.model;

/** Stand-in for the Aliyun OSS SDK's bucket ACL. */
public enum AccessControlList {
	PRIVATE
}
