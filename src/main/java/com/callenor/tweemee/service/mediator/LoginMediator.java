/*
 * Handles login, registration, logout and the checks used while signing up or resetting a
 * password. Each method sends a JSON body or a GET query through NetworkAccess.httpRequest and
 * reads success from the return code that ServiceUtils.getRequestResult leaves on the
 * ServiceResponse. On success, login and registration parse a UserInfo, pass its token and sid to
 * TMServiceMediator.setHttpHeaderToken and store the user in TMUserCenter. Logout blanks the
 * header values and copies the blanked token into the cached user. The check methods return only
 * Boolean true on success, leaving failure details in the response object.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.JsonObject;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

public class LoginMediator {

	/**
	 * 登录
	 * 
	 * @param mobilePhone
	 * @param password
	 * @return 请求回来的是：用户对象
	 */
	public ServiceResponse<UserInfo> postLogin(String mobilePhone,
			String password) {
		ServiceResponse<UserInfo> ssobj = new ServiceResponse<UserInfo>();
		ssobj.setOperatCode(TMRequestDataType.URL_POST_LOGIN_IN);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("mobilePhone", mobilePhone);
		jsonObj.addProperty("password", password);
		String josnParm = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_LOGIN_IN, "POST",
				josnParm);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		// getResponse() is dereferenced right after parsing, so a zero return code is expected to
		// come with a user body.
		if (ssobj.getReturnCode() == 0) {
			JsonHandler.jsonToObject(jsonResult, UserInfo.class, ssobj);
			TMServiceMediator.getInstance().setHttpHeaderToken(
					ssobj.getResponse().token, ssobj.getResponse().sid);
			// The user is stored in TMUserCenter before the device-binding call that follows.
			TMUserCenter.getInstance().setUser(ssobj.getResponse());

			// 绑定设备
			TMServiceMediator.getInstance().bindUserdeviceid();
		}

		return ssobj;
	}

	/**
	 * 注册
	 * 
	 * @param mobilePhone
	 *            手机号码
	 * @param valicode
	 *            验证码
	 * @param password
	 *            密码
	 * @param sex
	 *            性别
	 * @param nickName
	 *            用户名
	 * @param role
	 *            类型
	 * @param icon
	 *            图像
	 * @param zone
	 *            国际区
	 * @return
	 */
	public ServiceResponse<UserInfo> postRegister(
			String mobilePhone, String valicode, String password, String sex,
			String nickName, String role, String icon, String zone) {
		
		ServiceResponse<UserInfo> ssobj = new ServiceResponse<UserInfo>();
		ssobj.setOperatCode(TMRequestDataType.URL_POST_REGISTER);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("mobilePhone", mobilePhone);
		jsonObj.addProperty("valicode", valicode);
		jsonObj.addProperty("password", password);
		jsonObj.addProperty("sex", sex);
		jsonObj.addProperty("nickName", nickName);
		jsonObj.addProperty("role", role);
		jsonObj.addProperty("icon", icon);
		jsonObj.addProperty("zone", zone);
		String josnParm = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_REGISTER, "POST",
				josnParm);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			JsonHandler.jsonToObject(jsonResult, UserInfo.class, ssobj);
			// Token and sid are read from the parsed user and installed as header values before
			// the user is cached, the same order postLogin uses.
			String token = ssobj.getResponse().token;
			String userAccount = ssobj.getResponse().sid;
			TMServiceMediator.getInstance().setHttpHeaderToken(token,
					userAccount);
			TMUserCenter.getInstance().setUser(ssobj.getResponse());

			// 设置首次进入展示欢迎页面
			TMUserCenter.getInstance().setShowWelcomeContent(true);

			// Unlike postLogin, registration also hands the raw response to parserApplayState,
			// after the user and the welcome flag are set.
			TMServiceMediator.getInstance().parserApplayState(netResponse);
		}
		return ssobj;
	}

	public ServiceResponse<UserInfo> postLogout() {
		ServiceResponse<UserInfo> ssobj = new ServiceResponse<UserInfo>();
		ssobj.setOperatCode(TMRequestDataType.URL_POST_LOGIN_OUT);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_LOGIN_OUT, "POST",
				null);
		ServiceUtils.getRequestResult(ssobj, netResponse);

		if (ssobj.getReturnCode() == 0) {
			// Both header values are reset to empty strings.
			TMServiceMediator.getInstance().setHttpHeaderToken("", "");

			// 清除缓存中token内容
			UserInfo userInfo = TMUserCenter.getInstance().getUser();
			// The cached user's token is copied from the shared header that was just reset, so the
			// stored user matches the header; getUser() must not return null here.
			userInfo.token = TMServiceMediator.httpHeader.token;
			TMUserCenter.getInstance().setUser(userInfo);

		}

		return ssobj;
	}

	/**
	 * 验证手机是否被注册
	 * 
	 * @param mobilePhone
	 * @return 验证成功时返回true，否则返回失败ssobj对象（内部携带原因）
	 */
	public ServiceResponse<Boolean> getVeryfyMobile(String mobilePhone) {
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();
		ssobj.setOperatCode(TMRequestDataType.URL_GET_VERYFY_MOBILE);
		// The phone number goes in the query of a GET, for example "?mobilePhone=N", with no JSON
		// body.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_VERYFY_MOBILE + "?mobilePhone="
						+ mobilePhone, "GET", null);

		ServiceUtils.getRequestResult(ssobj, netResponse);

		// A zero code is the only path to true; on any other code the reason stays in ssobj.
		if (ssobj.getReturnCode() == 0) {
			ssobj.setResponse(true);
			ssobj.setReturnCode(0);
		}

		return ssobj;
	}
	
	/**
	 * 验证验证码是否正确
	 * @param zone
	 * @param mobilePhone
	 * @param valicode
	 * @return 验证成功时返回true，否则返回失败ssobj对象（内部携带原因）
	 */
	public ServiceResponse<Boolean> postVeryfyValicode(	String zone, String mobilePhone,
			String valicode) {
		
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();
		ssobj.setOperatCode(TMRequestDataType.URL_POST_VERYFY_VALICODE);
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("mobilePhone", mobilePhone);
		jsonObj.addProperty("valicode", valicode);
		jsonObj.addProperty("zone", zone);
		String josnParm = jsonObj.toString();
		// Zone, phone and code travel together in one JSON body, and the server decides whether
		// they match.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_VERYFY_VALICODE,
				"POST", josnParm);

		ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			ssobj.setResponse(true);
			ssobj.setReturnCode(0);
		}

		return ssobj;
	}
	
	/**
	 * 验证nickname是否被注册
	 * @param nickName
	 * @return 验证成功时返回true，否则返回失败ssobj对象（内部携带原因）
	 */
	@Field_Method_Parameter_Annotation(args = {"nickName"})
	public ServiceResponse<Boolean> getVeryfyNickName( String nickName) {
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();
		ssobj.setOperatCode(TMRequestDataType.URL_GET_VERYFY_NICKNAME);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("nickName", nickName);
		String josnParm = jsonObj.toString();

		// The nickname check is sent as a POST with a body such as {"nickName":"n"}, not as a
		// query.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_VERYFY_NICKNAME,
				"POST", josnParm);
		ServiceUtils.getRequestResult(ssobj, netResponse);

		if (ssobj.getReturnCode() == 0) {
			// Of the check methods, only this one passes the response to parserApplayState.
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			ssobj.setResponse(true);
			ssobj.setReturnCode(0);
		}

		return ssobj;
	}

	/**
	 * 忘记密码提交
	 * 
	 * @param zone
	 * @param mobilePhone
	 * @param password
	 * @param valicode
	 * @return 提交成功时返回true，否则返回失败ssobj对象（内部携带原因）
	 */
	@Field_Method_Parameter_Annotation(args = {"zone","mobilePhone","password","valicode"})
	public ServiceResponse<Boolean> postForgetLastCommit(String zone,
			String mobilePhone, String password, String valicode) {
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();

		ssobj.setOperatCode(TMRequestDataType.URL_POST_FORGET_LAST_COMMIT);
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("zone", zone);
		jsonObj.addProperty("mobilePhone", mobilePhone);
		jsonObj.addProperty("password", password);
		jsonObj.addProperty("valicode", valicode);
		String josnParm = jsonObj.toString();

		// All four values go in one JSON body; on success only Boolean true comes back, with no
		// user parsed and no header values changed.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_FORGET_LAST_COMMIT,
				"POST", josnParm);
		ServiceUtils.getRequestResult(ssobj, netResponse);

		if (ssobj.getReturnCode() == 0) {
			ssobj.setResponse(true);
			ssobj.setReturnCode(0);
		}

		return ssobj;
	}

}
