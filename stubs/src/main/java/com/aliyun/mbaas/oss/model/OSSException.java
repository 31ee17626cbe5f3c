package com.aliyun.mbaas.oss.model;

/** Stand-in for the Aliyun OSS SDK's failure; like the SDK's, it is not an IOException. */
public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
