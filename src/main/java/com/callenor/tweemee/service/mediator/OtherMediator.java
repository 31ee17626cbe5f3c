/*
 * Sends user reports and feedback, and fetches app-level data such as ad banners and version info,
 * all in one pattern. Each method creates a ServiceResponse tagged with its endpoint constant and
 * calls NetworkAccess.httpRequest. It then lets ServiceUtils.getRequestResult set the return code
 * and hand back the body, and fills in a result only when that code is 0. Ad data and the
 * install-sent flag are written into the shared TMUserCenter singleton, and the arrival of ads is
 * announced through SCNotificationCenter.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.notificationcenter.SCNotificationCenter;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OtherMediator {

	/**
	 * Hands the raw network response to the TMServiceMediator singleton so the applay-state
	 * handling lives in one place; in this class it runs only after a return code of 0.
	 */
	private void parserApplayState(NetworkResponse netResponse) {
		TMServiceMediator.getInstance().parserApplayState(netResponse);
	}

	/**
	 * 举报任务内容
	 * 
	 * @param contentSid
	 * @param descr
	 * @return
	 */
	public ServiceResponse<Boolean> postContentOffenceReport(String contentSid,
			String descr) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		// The operat code records which endpoint this response belongs to; it is the bare endpoint
		// constant, the same one passed to httpRequest below.
		response.setOperatCode(TMRequestDataType.URL_ContentOffenceReport);

		JsonObject jsonObj = new JsonObject();
		// Gson's addProperty writes a null argument as JSON null instead of dropping the key, so
		// the request body always carries both keys.
		jsonObj.addProperty("contentSid", contentSid);
		jsonObj.addProperty("descr", descr);

		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_ContentOffenceReport,
				"POST", requestStr);

		// The body string returned here is ignored: success is judged from the return code alone,
		// and the Boolean result is set to true by hand.
		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			// On a nonzero code this method sets no response value, so callers must check
			// getReturnCode before reading getResponse.
			response.setReturnCode(0);
		}
		return response;
	}

	/**
	 * 举报评论内容
	 * 
	 * @param commentSid
	 * @param descr
	 * @return
	 */
	public ServiceResponse<Boolean> postCommentOffenceReport(
			String commentSid, String descr, String contentSid) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_CommentOffenceReport);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("commentSid", commentSid);
		jsonObj.addProperty("descr", descr);
		// Unlike the content report, the comment report also sends the sid of the content the
		// comment belongs to.
		jsonObj.addProperty("contentSid", contentSid);

		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_CommentOffenceReport,
				"POST", requestStr);

		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}

	/**
	 * 意见反馈
	 * 
	 * @param descr
	 * @return
	 */
	public ServiceResponse<Boolean> postFeedBack(String descr) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_FEED_BACK);

		JsonObject jsonObj = new JsonObject();
		// Feedback carries only the free text; no user or device id is added to the body.
		jsonObj.addProperty("descr", descr);

		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_FEED_BACK,
				"POST", requestStr);

		ServiceUtils.getRequestResult(response, netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			response.setResponse(true);
			response.setReturnCode(0);
		}
		return response;
	}

	/**
	 * 获取广告信息
	 */
	public ServiceResponse<Map<String, List<Advertise>>> getAdBanner() {
		ServiceResponse<Map<String, List<Advertise>>> response = new ServiceResponse<Map<String, List<Advertise>>>();
		response.setOperatCode(TMRequestDataType.URL_GET_ALL_ADVERTISE);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_ALL_ADVERTISE,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// The anonymous TypeToken subclass keeps the full generic type Map<String,
			// List<Advertise>>, which a plain class literal would lose to erasure.
			Type type = new TypeToken<Map<String, List<Advertise>>>() {
			}.getType();
			JsonHandler.jsonToMap(responseStr, type, response);
			// The map is stored in the user center before the notification is posted, so observers
			// of NOTIFICATION_AD_INSERTED, which receive a null payload, find the new ads already
			// in place.
			TMUserCenter.getInstance().mapAd = response.getResponse();
			SCNotificationCenter.defaultCenter().postNotification(
					"NOTIFICATION_AD_INSERTED", null);
		}

		return response;
	}

	/**
	 * 获取升级版本
	 */
	public ServiceResponse<VersionInfo> getUpdateVersion() {
		ServiceResponse<VersionInfo> response = new ServiceResponse<VersionInfo>();
		response.setOperatCode(TMRequestDataType.URL_VERSION_UPDATE);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_VERSION_UPDATE,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {

			// Version info is parsed straight into VersionInfo; no applay-state handling runs for
			// this request.
			JsonHandler.jsonToObject(responseStr, VersionInfo.class, response);
		}

		return response;
	}

	public ServiceResponse<Boolean> postInstallInformation() {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode(TMRequestDataType.URL_POST_INSTALL_INFORMATION);

		JsonObject jsonObj = new JsonObject();
		// The device id is read from the static shared HTTP header held by TMServiceMediator.
		jsonObj.addProperty("deviceId",
				TMServiceMediator.httpHeader.deviceId);

		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_INSTALL_INFORMATION,
				"POST", requestStr);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			// The sent flag is raised as soon as the code is 0, before the body is parsed into the
			// Boolean result.
			TMUserCenter.getInstance().setSendInformation(true);
			JsonHandler.jsonToBoolean(responseStr, response);
		}
		return response;
	}
}
