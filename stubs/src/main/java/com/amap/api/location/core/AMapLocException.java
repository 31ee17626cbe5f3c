package com.amap.api.location.core;

/** Stand-in for AMap location's error: code 0 = a location was found. */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
