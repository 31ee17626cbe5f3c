/*
 * Fetches the current user's reward list by GET and submits a reward claim by POST, each through
 * NetworkAccess and ServiceUtils.getRequestResult. Only a 0 return code leads to the reply being
 * passed to the shared TMServiceMediator check and the body being parsed into the typed payload.
 * No state is kept in this class, so the two calls can run in any order.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.GetMyRewards;
import com.callenor.tweemee.service.models.base.Rewards;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;

public class RewardsMediator {
	/**
	 * 解析用户申请状态
	 * 
	 * @param netResponse
	 */
	private void parserApplayState(NetworkResponse netResponse) {
		// Shares the reply check of the central mediator; used only after a successful return
		// code.
		TMServiceMediator.getInstance().parserApplayState(netResponse);
	}
	
	/**
	 * 获取我的奖励
	 * @return
	 */
	public ServiceResponse<List<Rewards>> getMyRewards() {
		ServiceResponse<List<Rewards>> response = new ServiceResponse<List<Rewards>>();
		response.setOperatCode(TMRequestDataType.URL_GET_REWARDS);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_REWARDS, "GET", null);
		String responseStr = ServiceUtils
				.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// Captures List<Rewards> through an anonymous TypeToken so the parser knows the
			// element type despite erasure.
			Type type = new TypeToken<List<Rewards>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}
	
	/**
	 * 申请奖励
	 * @return
	 */
	public ServiceResponse<GetMyRewards> postMyRewards(String sid,String taskCondition) {
		ServiceResponse<GetMyRewards> response = new ServiceResponse<GetMyRewards>();
		response.setOperatCode(TMRequestDataType.URL_POST_REWARDS);
		
		JsonObject jsonObj = new JsonObject();
		// The claim body pairs the reward id with its condition, e.g.
		// {"sid":"5","taskCondition":"c"}.
		jsonObj.addProperty("sid", sid);
		jsonObj.addProperty("taskCondition", taskCondition);
		String requestStr = jsonObj.toString();
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_REWARDS, "POST", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// A successful claim yields a GetMyRewards object parsed from the body rather than a
			// Boolean.
			JsonHandler.jsonToObject(responseStr, GetMyRewards.class, response);
		}
		return response;
	}
}
