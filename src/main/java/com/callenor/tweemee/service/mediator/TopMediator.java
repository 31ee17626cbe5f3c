/*
 * Fetches ranking lists for the top-list screens: strong idols, new idols, users with strong fans,
 * and a paged list of hot topics. Each method sends a GET with no body, lets
 * ServiceUtils.getRequestResult judge the reply, and only on a 0 return code passes the reply to
 * the shared TMServiceMediator check before parsing the body into a list. No fields are held, so
 * calls are independent of each other.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;

public class TopMediator {
	/**
	 * 获取强势偶像
	 */
	@Field_Method_Parameter_Annotation(args = {})	
	public ServiceResponse<List<UserInfo>> getTopStrengthIdols() {
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_GET_IDOL_TOP);
		
		// The request constant doubles as the URL, with no query parameters for this list.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_IDOL_TOP, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			// The reply check happens before parsing, and only for a successful request.
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			// The anonymous TypeToken keeps the UserInfo element type, so each list entry is built
			// as UserInfo.
			Type type = new TypeToken<List<UserInfo>>(){}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}
	
	/**
	 * 获取新的偶像
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getNewIdols() {
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_GET_IDOL_NEW);
		
		// Same flow as getTopStrengthIdols, differing only in the endpoint constant.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_IDOL_NEW, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<UserInfo>>(){}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}
	
	/**
	 * 获取拥有强势粉丝的用户信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getTopFans() {
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_GET_FANS_TOP);
		
		// Same flow again, for the users ranked by their fans.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_FANS_TOP, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<UserInfo>>(){}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}
	
	/**
	 * Unlike the three methods above, this one takes a parameter and carries no
	 * Field_Method_Parameter_Annotation.
	 */
	public ServiceResponse<List<Topic>> getHotTopic(String page) {
		ServiceResponse<List<Topic>> response = new ServiceResponse<List<Topic>>();
		response.setOperatCode(TMRequestDataType.URL_GET_HOT_TOPIC);
		
		// The page value is appended as given, with no encoding: a page of "2" requests
		// URL_GET_HOT_TOPIC followed by "?page=2", so the constant must not already hold a query
		// string.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_HOT_TOPIC + 
				"?page=" +
				page, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			// Entries are parsed as Topic; a non-zero code leaves the list unset and returns the
			// response with that code.
			Type type = new TypeToken<List<Topic>>(){}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}
	

}
