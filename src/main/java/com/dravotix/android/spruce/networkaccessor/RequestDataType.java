/*
 * Holds HTTP method names, service operation names and full endpoint URLs, plus an optional
 * request type. Each URL joins NetworkAccess.venusUrl, "/services/", a service name and an
 * operation name. For example, LOGIN ends in "/services/RigidaUserService20/doLogin".
 */
package com.dravotix.android.spruce.networkaccessor;

public class RequestDataType {

	//http method types
	public static final String REQUEST_GET = "GET";
	public static final String REQUEST_POST = "POST";
	public static final String REQUEST_PUT = "PUT";
	public static final String REQUEST_DELETE = "DELETE";
	
	/**
	 * This stays null when the no-argument constructor is used. There is no setter, so the value
	 * is fixed after construction.
	 */
	String mRequestType = null;
	
	//=======http class==========
	public static final String OPENAPI_LOGIN = "doLogin";
	public static final String OPENAPI_REGISTER = "doRegister";
	public static final String OPENAPI_RESETPSWD = "resetPwd";
	public static final String OPENAPI_CHANGEPSWD = "updateUserPwd";
	public static final String OPENAPI_GETSMSCODE = "getSmsCode";
	public static final String OPENAPI_LOGOUT = "doLogOut";
	public static final String OPENAPI_REGDIVICE = "init";
	public static final String OPENAPI_UNREGDIVICE = "remove";
	
	//=======request url===========
	public static final String LOGIN = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_LOGIN;
	
	/**
	 * These URLs are computed once, so they keep the venusUrl value they were built with.
	 */
	public static final String REGISTER = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_REGISTER;
	
	public static final String RESETPSWD = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_RESETPSWD;
	
	public static final String CHANGEPSWD = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_CHANGEPSWD;
	
	public static final String GETSMSCODE = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_GETSMSCODE;
	
	public static final String LOGOUT = NetworkAccess.venusUrl + "/services/" + "RigidaUserService20" +
			"/" + OPENAPI_LOGOUT;
	
	/**
	 * The device operations init and remove go to RigidaDeviceService20 rather than the user
	 * service.
	 */
	public static final String REGDEVICE = NetworkAccess.venusUrl + "/services/" + "RigidaDeviceService20" +
			"/" + OPENAPI_REGDIVICE;
	
	public static final String UNREGDEVICE = NetworkAccess.venusUrl + "/services/" + "RigidaDeviceService20" +
			"/" + OPENAPI_UNREGDIVICE;
	
	
	public RequestDataType() {
		
	}
	
	public RequestDataType(String request_type) {
		mRequestType = request_type;
	}
	
	/**
	 * Returns the value given to the one-argument constructor, or null.
	 */
	public String getRequestType() {
		return mRequestType;
	}
}
