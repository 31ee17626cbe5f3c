package com.dravotix.android.spruce.service;

import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.models.ResponseWraper;

public class ServiceUtils {

	/**
	 * Sets the return code and description of result from the network response and returns the
	 * body. A failure body {"code":"..","defaultMessage":".."} gives the code and message; without
	 * one the network response's code and description are used. Never throws.
	 */
	public static String getRequestResult(ServiceResponse<?> result, NetworkResponse netResponse) {
		if (netResponse == null) {
			netResponse = new NetworkResponse();
		}
		String body = netResponse.getData();
		if (netResponse.getCode() == 0) {
			result.setReturnCode(0);
			result.setReturnDesc(netResponse.getDesc());
			return body;
		}
		int code = netResponse.getCode();
		String desc = netResponse.getDesc();
		ResponseWraper wraper = null;
		try {
			wraper = JsonHandler.jsonToObject(body, ResponseWraper.class);
		} catch (Exception e) {
		}
		if (wraper != null) {
			try {
				code = Integer.parseInt(wraper.code.trim());
			} catch (Exception e) {
			}
			if (wraper.defaultMessage != null) {
				desc = wraper.defaultMessage;
			}
		}
		result.setReturnCode(code == 0 ? netResponse.getCode() : code);
		result.setReturnDesc(desc);
		return body;
	}
}
