/*
 * Carries one service call's outcome: an operation code, a return code, a description, a typed
 * payload and the parameters the call used. A new instance starts at return code -1 with no
 * description or payload, so it counts as a failure until something sets 0.
 */
package com.dravotix.android.spruce.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务层返回结果. returnCode 0 is success; any other code is a failure described by returnDesc.
 */
public class ServiceResponse<T> {
	/**
	 * downloadAPK stores the url here; ViewModelManager copies it into TaskToken.requestUrl.
	 */
	private String operatCode;
	private int returnCode = -1;
	private String returnDesc;
	private T response;
	private HashMap<String, ?> parameters;

	public String getOperatCode() {
		return operatCode;
	}

	public void setOperatCode(String operatCode) {
		this.operatCode = operatCode;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	/** the parameters the task was run with */
	public Map<String, ?> getParameters() {
		return parameters;
	}

	public void setParameters(HashMap<String, ?> parameters) {
		this.parameters = parameters;
	}
}
