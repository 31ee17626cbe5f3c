package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;

/**
 * Stand-in for the Aliyun OSS Android SDK (mbaas) client globals. The host id is kept but never
 * contacted: objects live in the backend stand-in at ENVConfig "ossEndpoint".
 */
public class OSSClient {

	private static volatile TokenGenerator tokenGenerator;
	private static volatile String hostId;
	private static volatile AccessControlList acl;
	private static volatile Context context;

	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	public static void setGlobalDefaultHostId(String globalHostId) {
		hostId = globalHostId;
	}

	public static void setGlobalDefaultACL(AccessControlList globalAcl) {
		acl = globalAcl;
	}

	public static void setApplicationContext(Context applicationContext) {
		context = applicationContext;
	}
}
