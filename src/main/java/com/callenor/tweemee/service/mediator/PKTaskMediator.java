/*
 * Wraps the server calls for PK tasks: the task detail, trailer and history lists, vote details,
 * participant and ranking lists, the caller's waiting, running and finished PKs, and accepting a
 * task. Every method builds a GET URL from an endpoint constant plus query text and tags a
 * ServiceResponse with that constant. It then lets ServiceUtils.getRequestResult set the return
 * code and return the body, and parses the body with JsonHandler only when the code is 0. Results
 * come back as NewPkTask, JZWaiting, or lists of NewPkTask or UserInfo. Only getPkTaskDetail,
 * getTrailerList, getPkTaskHistoryList and callMeWaitting pass the response on to the shared
 * applay-state handling in TMServiceMediator.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;

public class PKTaskMediator {

	/**
	 * Same delegation as in OtherMediator: applay-state handling is kept in the TMServiceMediator
	 * singleton.
	 */
	private void parserApplayState(NetworkResponse netResponse) {
		TMServiceMediator.getInstance().parserApplayState(netResponse);
	}

	/**
	 * 1.获取PK任务详情
	 */
	public ServiceResponse<NewPkTask> getPkTaskDetail(String sid) {
		ServiceResponse<NewPkTask> response = new ServiceResponse<NewPkTask>();
		response.setOperatCode(TMRequestDataType.URL_GET_PK_TASK_DETAIL);
		// The sid is appended as given; for sid "12" the request goes to URL_GET_PK_TASK_DETAIL +
		// "?sid=12".
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_PK_TASK_DETAIL + "?sid=" + sid,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);

		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// jsonToObject stores the parsed NewPkTask in the same response object, so nothing
			// else needs to be set here.
			JsonHandler.jsonToObject(responseStr, NewPkTask.class, response);
		}
		return response;
	}

	/**
	 * 获取预告列表
	 */
	public ServiceResponse<List<NewPkTask>> getTrailerList() {
		ServiceResponse<List<NewPkTask>> response = new ServiceResponse<List<NewPkTask>>();
		response.setOperatCode(TMRequestDataType.URL_GET_PK_TRAILER_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_PK_TRAILER_LIST,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			// The TypeToken captures List<NewPkTask> as a full generic type, so the list elements
			// are parsed as NewPkTask.
			Type type = new TypeToken<List<NewPkTask>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}

		return response;
	}

	/**
	 * 获取历史列表
	 */
	public ServiceResponse<List<NewPkTask>> getPkTaskHistoryList(String url) {
		ServiceResponse<List<NewPkTask>> response = new ServiceResponse<List<NewPkTask>>();
		response.setOperatCode(TMRequestDataType.URL_GET_PK_TASK_HISTORY_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_PK_TASK_HISTORY_LIST + url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			parserApplayState(netResponse);
			Type type = new TypeToken<List<NewPkTask>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 5.选择应战人，查看投票人明细
	 */
	public ServiceResponse<List<UserInfo>> selectVoteDetail(String sid,
			String voteeSid, String page) {
		// For sid "5", voteeSid "8" and page "2" this builds URL_PK_SELECT_VOTE_DETAIL_LIST +
		// "?sid=5&voteeSid=8&page=2"; the operat code set below uses the bare constant without the
		// query.
		String url = TMRequestDataType.URL_PK_SELECT_VOTE_DETAIL_LIST
				+ "?sid=" + sid + "&voteeSid=" + voteeSid + "&page=" + page;
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_PK_SELECT_VOTE_DETAIL_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 2.PK任务参与人列表
	 */
	public ServiceResponse<List<UserInfo>> pkTaskUserList(String sid) {
		// Only the task sid is sent; unlike the ranking lists below, this list takes no page
		// parameter.
		String url = TMRequestDataType.URL_PK_TAKE_USER_LIST + "?sid=" + sid;
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_PK_TAKE_USER_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 3.PK结束后胜利者详细信息
	 */
	public ServiceResponse<List<UserInfo>> pkVictTaskUserList(String sid,
			String page) {
		// The page is a string inserted verbatim; for sid "3" and page "1" the query is
		// "?sid=3&page=1".
		String url = TMRequestDataType.URL_PK_TAKE_TOP_LIST + "?sid=" + sid
				+ "&page=" + page;
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_PK_TAKE_TOP_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * PK临时排行列表
	 */
	public ServiceResponse<List<UserInfo>> pkTempTaskUserList(String sid,
			String page) {
		// Same query shape as pkVictTaskUserList, but sent to URL_PK_TEMP_TOP_LIST.
		String url = TMRequestDataType.URL_PK_TEMP_TOP_LIST + "?sid=" + sid
				+ "&page=" + page;
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_PK_TEMP_TOP_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 7.参与者查看所有同组参与者
	 */
	public ServiceResponse<List<UserInfo>> pkTaskAllUser(String sid, String page) {
		// Paged by the page string like the ranking lists, and the body is parsed as a plain
		// UserInfo list.
		String url = TMRequestDataType.URL_GET_PK_TASK_ALL_USER + "?sid="
				+ sid + "&page=" + page;
		ServiceResponse<List<UserInfo>> response = new ServiceResponse<List<UserInfo>>();
		response.setOperatCode(TMRequestDataType.URL_GET_PK_TASK_ALL_USER);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 6.PK未结束之前所有参与者信息以及PK结束最终胜利者信息
	 */
	public ServiceResponse<NewPkTask> pkTaskFinalRank(String sid, String page) {

		// Although the call is paged, the body is parsed as a single NewPkTask rather than a list.
		String url = TMRequestDataType.URL_GET_PK_TASK_FINAL_RANK + "?sid="
				+ sid + "&page=" + page;
		ServiceResponse<NewPkTask> response = new ServiceResponse<NewPkTask>();
		response.setOperatCode(TMRequestDataType.URL_GET_PK_TASK_FINAL_RANK);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, NewPkTask.class, response);
		}
		return response;
	}

	/**
	 * 4.PK任务参与人执行信息
	 */
	public ServiceResponse<NewPkTask> pkTaskVoteInformation(String sid) {
		String url = TMRequestDataType.URL_PK_TAKE_VOTE_INFO + "?sid=" + sid;
		ServiceResponse<NewPkTask> response = new ServiceResponse<NewPkTask>();
		response.setOperatCode(TMRequestDataType.URL_PK_TAKE_VOTE_INFO);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			// Parsed as a single NewPkTask; no applay-state handling runs here.
			JsonHandler.jsonToObject(responseStr, NewPkTask.class, response);
		}
		return response;
	}

	/**
	 * 1.悬赏等待开始
	 */
	public ServiceResponse<JZWaiting> callMeWaitting(String url1) {
		// url1 is appended right after the endpoint constant, so it must hold the whole query
		// suffix; the three callMe methods share this shape and the JZWaiting result type.
		String url = TMRequestDataType.URL_PK_CALL_ME_WAITTING + url1;
		ServiceResponse<JZWaiting> response = new ServiceResponse<JZWaiting>();
		response.setOperatCode(TMRequestDataType.URL_PK_CALL_ME_WAITTING);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			// Of the three callMe methods, only this one passes the response on to the
			// applay-state handling.
			parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, JZWaiting.class, response);
		}
		return response;
	}

	/**
	 * 接受PK任务
	 */
	public ServiceResponse<NewPkTask> accept(String pkTaskSid) {
		ServiceResponse<NewPkTask> response = new ServiceResponse<NewPkTask>();
		response.setOperatCode(TMRequestDataType.URL_PK_ACCEPT);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_PK_ACCEPT + "?pkTaskSid=" + pkTaskSid,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, NewPkTask.class, response);
		}
		return response;
	}

	/**
	 * 2.进行中的PK
	 */
	public ServiceResponse<JZWaiting> callMeRunning(String url1) {
		String url = TMRequestDataType.URL_PK_CALL_ME_RUNNING + url1;
		ServiceResponse<JZWaiting> response = new ServiceResponse<JZWaiting>();
		response.setOperatCode(TMRequestDataType.URL_PK_CALL_ME_RUNNING);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, JZWaiting.class, response);
		}
		return response;
	}

	/**
	 * 3.已完成PK
	 */
	public ServiceResponse<JZWaiting> callMeFinished(String url1) {
		String url = TMRequestDataType.URL_PK_CALL_ME_FINISHED + url1;
		ServiceResponse<JZWaiting> response = new ServiceResponse<JZWaiting>();
		response.setOperatCode(TMRequestDataType.URL_PK_CALL_ME_FINISHED);

		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			// Parsed into the same JZWaiting type as the waiting and running lists.
			JsonHandler.jsonToObject(responseStr, JZWaiting.class, response);
		}
		return response;
	}

	/**
	 * 获取个人任务详情
	 */
	public ServiceResponse<NewPkTask> myFinishedPkTaskDetail(
			String userPkTaskSid, String userSid) {
		ServiceResponse<NewPkTask> response = new ServiceResponse<NewPkTask>();
		response.setOperatCode(TMRequestDataType.URL_PK_FINISHED_TASK_DETAIL);

		// The userPkTaskSid argument is sent under the key pkTaskSid, next to userSid; for "4" and
		// "9" the query is "?pkTaskSid=4&userSid=9".
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_PK_FINISHED_TASK_DETAIL
						+ "?pkTaskSid=" + userPkTaskSid + "&userSid=" + userSid,
				"GET", null);

		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, NewPkTask.class, response);
		}

		return response;
	}

}
