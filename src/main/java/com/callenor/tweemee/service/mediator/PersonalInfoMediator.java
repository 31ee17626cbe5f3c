/*
 * Wraps the personal-profile endpoints in synchronous calls that each build a ServiceResponse
 * tagged with a request constant, send the request through NetworkAccess with the same constant as
 * URL, and let ServiceUtils.getRequestResult judge the reply. Only when the return code is 0 does
 * a method go on: most hand the raw reply to the shared TMServiceMediator singleton's
 * parserApplayState, then either parse the body into the typed payload or mark a Boolean payload
 * true. Updates send their arguments as a JSON object body by POST, while reads use GET with no
 * body. getUserInfo and getChangeRole also replace the user held by the TMUserCenter singleton, so
 * later readers of that store see the fetched profile.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.MatchArea;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;

public class PersonalInfoMediator {
	/**
	 * 解析用户申请状态
	 * 
	 * @param netResponse
	 */
	
	private void parserApplayState(NetworkResponse netResponse) {
		// Routes every reply check in this class through the one shared mediator; callers here
		// invoke it only after a 0 return code, never on a failed request.
		TMServiceMediator.getInstance().parserApplayState(netResponse);
	}
	
	/**
	 * 获取用户相关信息
	 */
	
	public ServiceResponse<UserInfo> getUserInfo() {
		ServiceResponse<UserInfo> response = new ServiceResponse<UserInfo>();
		// The same constant is passed as the request URL below, so the response carries the
		// identity of the endpoint it answers.
		response.setOperatCode(TMRequestDataType.URL_GET_USER_INFO);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_USER_INFO, "GET", null);
		// The response object goes in together with the reply; the return code tested next is read
		// from it after this call, and the returned text is the body that gets parsed.
		String responseStr = ServiceUtils
				.getRequestResult(response, netResponse);
		// On any non-zero code parsing is skipped and the stored user is left untouched, so the
		// caller gets back the response with that code and no payload set here.
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, UserInfo.class,
					response);

			UserInfo user = response.getResponse(); 
			// The fetched profile takes the token of the user already held, so replacing the
			// stored user does not lose it; TMUserCenter must already hold a user at this point.
			user.token = TMUserCenter.getInstance().getUser().token;
			TMUserCenter.getInstance().setUser(user);
			// 绑定设备id号和用户id号
			TMServiceMediator.getInstance().bindUserdeviceid();
		}
		return response;
	}
	
	/**
	 * 修改密码
	 * @return
	 */
	public ServiceResponse<Boolean> postChangePassword(String oldPwd,
			String newPwd, String newPwdDouble) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_PASSWORD);

		// Builds a body such as {"oldPwd":"a","newPwd":"b","newPwdDouble":"b"}; no comparison of
		// newPwd with newPwdDouble is made here, both are sent as given.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("oldPwd", oldPwd);
		jsonObj.addProperty("newPwd", newPwd);
		jsonObj.addProperty("newPwdDouble", newPwdDouble);
		
		String requestStr = jsonObj.toString();
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_PASSWORD, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// Success gives a payload of true; on failure no payload is set here, so callers must
			// test the return code rather than the Boolean.
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	/**
	 * 修改昵称
	 * @return
	 */
	public ServiceResponse<Boolean> postChangeUserName(String nickName) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_USER_NAME);

		JsonObject jsonObj = new JsonObject();
		// Body is a single field, e.g. {"nickName":"x"}; success follows the same path as
		// postChangePassword.
		jsonObj.addProperty("nickName", nickName);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_USER_NAME, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	/**
	 * 修改生日
	 * @return
	 */
	public ServiceResponse<Boolean> postChangeBirthday(String birthday) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_BIRTHDAY);
		JsonObject jsonObj = new JsonObject();
		// The birthday string is sent unchanged, with no format check here.
		jsonObj.addProperty("birthday", birthday);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_BIRTHDAY, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	/**
	 * 修改签名
	 * @return
	 */
	public ServiceResponse<Boolean> postChangeSignature(String signature) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_SINATURE);
		JsonObject jsonObj = new JsonObject();
		// Single-field body {"signature": ...}; success handling matches the other update calls.
		jsonObj.addProperty("signature", signature);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_SINATURE, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	
	/**
	 * 使用当前位置
	 * @return
	 */
	public ServiceResponse<Boolean> postChooseArea(String cityCode) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHOOSE_AREA);

		JsonObject jsonObj = new JsonObject();
		// Sends only the city code; success yields true exactly as the other updates do.
		jsonObj.addProperty("cityCode", cityCode);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHOOSE_AREA, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	/**
	 * 更改用户头像
	 * @param icon
	 * @return
	 */
	public ServiceResponse<Boolean> postChangeUserIcon(String icon) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_USER_ICON);
		
		JsonObject jsonObj = new JsonObject();
		// The icon value is sent as a plain string property in the body.
		jsonObj.addProperty("icon", icon);
		String requestStr = jsonObj.toString();
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_USER_ICON, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			System.out.println("hello+service");
			
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	/**
	 * 粉丝PK打开或关闭 true打开  false 关闭
	 * 
	 * @return
	 */
	public ServiceResponse<Boolean> meeCostNotify(String meeCostNotify) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_PK_NOTIFY_ME);
		JsonObject jsonObj = new JsonObject();
		// Sent through addProperty(String, String), so the value is a JSON string: "true" turns
		// the notice on and "false" off, per the method's own comment.
		jsonObj.addProperty("meeCostNotify", meeCostNotify);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_PK_NOTIFY_ME, "POST", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			// Unlike the other calls here this one skips parserApplayState, and the payload is the
			// Boolean parsed from the body rather than a fixed true.
			JsonHandler.jsonToBoolean(responseStr, response);
		}
		return response;
	}
	/**
	 * 获取粉丝开启PK服务地区
	 * @return
	 */
	
	public ServiceResponse<List<MatchArea>> getMatchArea() {
		ServiceResponse<List<MatchArea>> response = new ServiceResponse<List<MatchArea>>();
		response.setOperatCode(TMRequestDataType.URL_GET_MATCH_AREA);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_MATCH_AREA, "GET", null);
		String responseStr = ServiceUtils
				.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// The anonymous TypeToken subclass keeps the List<MatchArea> element type at run time,
			// which erasure would otherwise drop, so the list parser can build MatchArea items.
			Type type = new TypeToken<List<MatchArea>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
			// The welcome flag is raised only after a successful fetch; a failed request leaves it
			// as it was.
			TMUserCenter.getInstance().setShowWelcomeContent(true);
		}
		return response;
	}
	
	/**
	 * 提交粉丝PK地区区域
	 * @return
	 */
	public ServiceResponse<Boolean> postMatchArea(String pkAreaSid, String pkAreaName) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_CHANGE_MATCH_AREA);

		JsonObject jsonObj = new JsonObject();
		// Both the area id and its display name go in one body, e.g.
		// {"pkAreaSid":"1","pkAreaName":"x"}.
		jsonObj.addProperty("pkAreaSid", pkAreaSid);
		jsonObj.addProperty("pkAreaName", pkAreaName);
		
		String requestStr = jsonObj.toString();
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_CHANGE_MATCH_AREA, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	
	
	/**
	 * 提交粉丝申请信息
	 * @return
	 */
	public ServiceResponse<Boolean> postApplyMee(String name,String city,String birthday,String idno,
			String height,String weight,String qq,String profilePicture,
			String fullPicture,String favoritePicture,String descr,String cityCode,String pkAreaSid) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_APPLY_MEE);
		
		JsonObject jsonObj = new JsonObject();
		// Thirteen string properties follow, each keyed by its parameter name, so height and
		// weight are sent as strings too.
		jsonObj.addProperty("name", name);
		jsonObj.addProperty("city", city);
		jsonObj.addProperty("birthday", birthday);
		jsonObj.addProperty("idno", idno);
		jsonObj.addProperty("height", height);
		jsonObj.addProperty("weight", weight);
		jsonObj.addProperty("qq", qq);
		jsonObj.addProperty("profilePicture", profilePicture);
		jsonObj.addProperty("fullPicture", fullPicture);
		jsonObj.addProperty("favoritePicture", favoritePicture);
		jsonObj.addProperty("descr", descr);
		jsonObj.addProperty("cityCode", cityCode);
		jsonObj.addProperty("pkAreaSid", pkAreaSid);
		
		String requestStr = jsonObj.toString();
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_APPLY_MEE, "POST", requestStr);
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}
	
	/**
	 * 请求我的申请状态
	 */
	public ServiceResponse<ApplyMee> getApplyMeeStatus() {
		ServiceResponse<ApplyMee> response = new ServiceResponse<ApplyMee>();
		response.setOperatCode(TMRequestDataType.URL_GET_APPLY_MEE_STATUS);
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_APPLY_MEE_STATUS, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		// Only a 0 code leads to parsing the body into an ApplyMee payload.
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, ApplyMee.class, response);
		}
		return response;		
	}
	/**
	 * 角色转换
	 * @return
	 */
	public ServiceResponse<UserInfo> getChangeRole() {
		ServiceResponse<UserInfo> response = new ServiceResponse<UserInfo>();
		response.setOperatCode(TMRequestDataType.URL_GET_CHANGE_ROLE);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_CHANGE_ROLE, "GET", null);
		String responseStr = ServiceUtils
				.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {

			parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, UserInfo.class,
					response);
			// The parsed user is stored as it arrives, token included, unlike getUserInfo which
			// keeps the old token; the parse must have produced a user here.
			UserInfo userinfo = response.getResponse();

			TMUserCenter.getInstance().setUser(userinfo);

			// Runs after setUser, so the stored user and the header token and sid both come from
			// the same reply.
			TMServiceMediator.getInstance().setHttpHeaderToken(
					userinfo.token, userinfo.sid);
		}
		return response;
	}
	
	
}
