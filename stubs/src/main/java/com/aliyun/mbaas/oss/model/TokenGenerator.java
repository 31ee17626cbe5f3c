package com.aliyun.mbaas.oss.model;

/**
 * Stand-in for the Aliyun OSS SDK's token generator: the app signs each request with it; the
 * SDK calls it once per request, off the UI thread.
 */
public abstract class TokenGenerator {

	public abstract String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
