/*
 * Wraps the server's content, comment, topic and tag endpoints, with each call returning a
 * ServiceResponse. Every request follows the same path: create the response, record an operation
 * code, call NetworkAccess.httpRequest, and let ServiceUtils.getRequestResult set the return code
 * and extract the body. Only on return code 0 is the raw network response passed to
 * TMServiceMediator.parserApplayState and the body parsed into the response. The first-page
 * follow, recommend and latest fetches also replace the matching local table through TMDataAccess,
 * while their paged variants only use the network.
 */
package com.callenor.tweemee.service.mediator;

import android.database.sqlite.SQLiteException;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.ContentCost;
import com.callenor.tweemee.service.models.MeeAndRecently;
import com.callenor.tweemee.service.models.SubmitTag;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;
import com.callenor.tweemee.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentMediator {

	/**
	 * Log tag for every LogUtil.e call in this class.
	 */
	private String TAG = "ContentMediator";

	/**
	 * 获取更多关注列表
	 */
	public ServiceResponse<List<Content>> getMoreFollowList(String sid,
			String datetime) {
		// Paging query built from the sid and datetime of the last loaded item, always with
		// direction=1. For example, sid "a1" and datetime "d" give
		// "?sid=a1&datetime=d&direction=1", appended to the follow list address.
		String url = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		ServiceResponse<List<Content>> result = getFollowListFromNet(url);
		return result;
	}

	/**
	 * 获取关注列表
	 */
	public ServiceResponse<List<Content>> getFollowList() {
		// An empty suffix requests the first page from the bare follow list address.
		ServiceResponse<List<Content>> result = getFollowListFromNet("");
		// Only a successful fetch touches the cache, so a failed request leaves the previously
		// stored follow rows in place.
		if (0 == result.getReturnCode()) {
			List<Content> response = result.getResponse();
			TMDataAccess acc = null;
			try {
				// 插入新数据前先清空关注表里面的数据
				acc = new TMDataAccess(false);
				acc.clearFollow();
				// The insert must follow the clear; swapping them would delete the rows just
				// written.
				acc.insertFollow(response);
			} catch (SQLiteException e) {
				// Database errors are only logged; the network result is still returned to the
				// caller unchanged.
				LogUtil.e(TAG, "", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			} finally {
				// Runs on both success and failure, so the database is closed even when the clear
				// or the insert throws.
				close(acc);
			}
		}
		return result;
	}

	private ServiceResponse<List<Content>> getFollowListFromNet(String url) {

		ServiceResponse<List<Content>> response = new ServiceResponse<List<Content>>();
		response.setOperatCode(TMRequestDataType.URL_FOLLOW_LIST);
		NetworkResponse netResponse = NetworkAccess
				.httpRequest(TMRequestDataType.URL_FOLLOW_LIST + url,
						"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);

		// On a nonzero return code, the response carries only what getRequestResult set and no
		// parsed list.
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);

			// The anonymous TypeToken subclass keeps the generic List<Content> type at runtime, so
			// the JSON array maps to Content elements.
			java.lang.reflect.Type type = new TypeToken<List<Content>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 发布内容
	 */
	public ServiceResponse<ContentCost> postContent(String topicSid,
			String content, String picture, String video, String videoPicture) {
		ServiceResponse<ContentCost> response = new ServiceResponse<ContentCost>();

		response.setOperatCode(TMRequestDataType.URL_CONTENT_DETAIL);
		// The request body is a flat JSON object with the five fields as given. It is posted to
		// the same address that getContentDetail reads with GET.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("topicSid", topicSid);
		jsonObj.addProperty("content", content);
		jsonObj.addProperty("picture", picture);
		jsonObj.addProperty("video", video);
		jsonObj.addProperty("videoPicture", videoPicture);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_CONTENT_DETAIL, "POST",
				requestStr);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			// The reply parses into a ContentCost.
			JsonHandler.jsonToObject(responseStr, ContentCost.class, response);
		}
		return response;

	}

	/**
	 * 获取关注欢迎页列表
	 */
	public ServiceResponse<List<Content>> getFollowWelcomeList() {
		ServiceResponse<List<Content>> response = new ServiceResponse<List<Content>>();
		response.setOperatCode(TMRequestDataType.URL_FOLLOW_WELCOME_LIST);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_FOLLOW_WELCOME_LIST, "GET",
				null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Content>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 提交评论
	 * 
	 * @param contentSid
	 * @param comment
	 * @param commentSid
	 * @return 新评论的标识
	 */
	public ServiceResponse<String> postComment(String contentSid,
			String comment, String commentSid) {
		ServiceResponse<String> response = new ServiceResponse<String>();
		response.setOperatCode(TMRequestDataType.URL_PublishComment);
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("contentSid", contentSid);
		jsonObj.addProperty("comment", comment);
		jsonObj.addProperty("commentSid", commentSid);
		String requestStr = jsonObj.toString();
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_PublishComment, "POST",
				requestStr);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			// 截取响应 JSON 中的 sid 值
			response.setResponse(responseStr.substring(8,
					responseStr.length() - 2));
			response.setReturnCode(0);
		}
		return response;
	}

	/**
	 * Unlike the other helpers, this one takes a complete URL, so both getMoreCommentList
	 * overloads build the address themselves.
	 */
	private ServiceResponse<List<Comment>> getCommentList(String url) {
		ServiceResponse<List<Comment>> response = new ServiceResponse<List<Comment>>();
		response.setOperatCode(TMRequestDataType.URL_CommentList);
		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Comment>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取所有评论列表
	 */
	public ServiceResponse<List<Comment>> getMoreCommentList(String contentSid) {
		// Sends only contentSid, with no paging fields.
		String url = TMRequestDataType.URL_CommentList + "?contentSid="
				+ contentSid;
		return getCommentList(url);
	}

	/**
	 * 获取更多评论列表
	 */
	public ServiceResponse<List<Comment>> getMoreCommentList(
			String contentSid, String commentSid, String datetime,
			String direction) {

		// Here direction comes from the caller rather than being fixed to 1.
		String url = TMRequestDataType.URL_CommentList + "?contentSid="
				+ contentSid + "&commentSid=" + commentSid + "&datetime="
				+ datetime + "&direction=" + direction;
		return getCommentList(url);
	}

	/**
	 * 获取内容详情
	 * 
	 * @return 内容详情
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<Content> getContentDetail(String sid) {
		ServiceResponse<Content> response = new ServiceResponse<Content>();
		response.setOperatCode(TMRequestDataType.URL_CONTENT_DETAIL);
		// sid goes straight into the query, and the reply parses into a single Content.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_CONTENT_DETAIL + "?sid=" + sid,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, Content.class, response);
		}
		return response;
	}

	/**
	 * 获取内容标签历史记录列表
	 * 
	 * @param contentSid
	 *            内容唯一标识
	 * @return 打Tag历史记录列表
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "sid",
			"datetime", "direction" })
	public ServiceResponse<List<TagHistory>> getContentTagHistoryList(
			String contentSid) {
		ServiceResponse<List<TagHistory>> response = new ServiceResponse<List<TagHistory>>();
		response.setOperatCode(TMRequestDataType.URL_GET_CONTENT_TAG_HISTORY_LIST);
		// First page: only contentSid, with no paging fields.
		String url = "?contentSid=" + contentSid;
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_CONTENT_TAG_HISTORY_LIST + url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<TagHistory>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取内容标签历史记录列表
	 * 
	 * @param contentSid
	 *            内容唯一标识
	 * @return 打Tag历史记录列表
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "sid",
			"datetime", "direction" })
	public ServiceResponse<List<TagHistory>> getContentTagHistoryList(
			String contentSid, String sid, String datetime, String direction) {
		ServiceResponse<List<TagHistory>> response = new ServiceResponse<List<TagHistory>>();
		response.setOperatCode(TMRequestDataType.URL_GET_CONTENT_TAG_HISTORY_LIST);
		// Paged request keyed by the last item's sid and datetime.
		String url = "?sid=" + sid + "&datetime=" + datetime
				+ "&direction=1&contentSid=" + contentSid;
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_CONTENT_TAG_HISTORY_LIST + url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<TagHistory>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取所有话题
	 * 
	 * @return 话题列表
	 */
	public ServiceResponse<List<Topic>> getAllTopic() {
		ServiceResponse<List<Topic>> response = new ServiceResponse<List<Topic>>();
		response.setOperatCode(TMRequestDataType.URL_GET_ALL_TOPIC);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_ALL_TOPIC, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Topic>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取更多所有话题
	 * 
	 * @return 话题列表
	 */
	public ServiceResponse<List<Topic>> getAllTopicMore(String datetime,
			String direction) {
		ServiceResponse<List<Topic>> response = new ServiceResponse<List<Topic>>();
		response.setOperatCode(TMRequestDataType.URL_GET_ALL_TOPIC);
		// Both datetime and direction come from the caller, unlike the feed paging calls, which
		// fix direction=1.
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_ALL_TOPIC + "?datetime=" + datetime
						+ "&direction=" + direction, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Topic>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取话题详情头部信息
	 * 
	 * @return 话题详情头部信息模型
	 */
	public ServiceResponse<Topic> getTopicDetailHeader(String topicSid) {
		// Header information comes from the topic contents address and is parsed as a single Topic
		// object rather than a list.
		String url = TMRequestDataType.URL_TOPIC_CONTENTS_LIST + "?topicSid="
				+ topicSid;

		ServiceResponse<Topic> response = new ServiceResponse<Topic>();
		response.setOperatCode(TMRequestDataType.URL_TOPIC_CONTENTS_LIST);
		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, Topic.class, response);
		}
		return response;
	}

	/**
	 * 获取话题详情最新列表
	 * 
	 * @param topicSid
	 *            话题唯一标识
	 * @return 最新内容列表
	 */
	public ServiceResponse<List<Content>> getTopicDetailList_New(String topicSid) {
		// First page of a topic; it shares getTopicContentMore with the paged variant.
		String url_p = "?topicSid=" + topicSid;
		return getTopicContentMore(url_p);
	}

	/**
	 * 获取话题详情更多列表
	 * 
	 * @param topicSid
	 *            话题唯一标识
	 * @param contentSid
	 *            刷新列表中最后一条数据的标识.
	 * @param datetime
	 *            刷新列表最后一条数据的时间.
	 * @return 最新内容列表
	 */
	public ServiceResponse<List<Content>> getTopicDetailList_More(
			String topicSid, String contentSid, String datetime) {
		// The paged query adds the last item's contentSid and datetime, with direction=1.
		String url_p = "?topicSid=" + topicSid + "&contentSid=" + contentSid
				+ "&datetime=" + datetime + "&direction=1";
		return getTopicContentMore(url_p);
	}

	private ServiceResponse<List<Content>> getTopicContentMore(String url_p) {
		// The request goes to URL_GET_TOPIC_CONTENT_LIST_EX, while the operation code recorded is
		// URL_GET_TOPIC_CONTENT_LIST.
		String url = TMRequestDataType.URL_GET_TOPIC_CONTENT_LIST_EX + url_p;
		ServiceResponse<List<Content>> response = new ServiceResponse<List<Content>>();
		response.setOperatCode(TMRequestDataType.URL_GET_TOPIC_CONTENT_LIST);
		NetworkResponse netResponse = NetworkAccess.httpRequest(url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Content>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取推荐页列表
	 * 
	 * @return 推荐页内容列表
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getRecommendList() {
		// First page; on success it replaces the cached recommend rows with the same
		// clear-then-insert steps as getFollowList.
		ServiceResponse<List<Content>> result = getRecommendListFromNet("");

		if (0 == result.getReturnCode()) {
			List<Content> response = result.getResponse();

			TMDataAccess acc = null;
			try {

				acc = new TMDataAccess(false);
				// Clearing before inserting leaves the table holding just this page.
				acc.clearRecommend();
				acc.insertRecommend(response);
			} catch (SQLiteException e) {
				LogUtil.e(TAG, "", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			} finally {
				close(acc);
			}

		}
		return result;
	}

	/**
	 * 获取推荐页更多列表
	 * 
	 * @param sid
	 *            刷新列表中最后一条数据的标识.
	 * @param datetime
	 *            刷新列表最后一条数据的时间.
	 * @return 推荐页内容列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<Content>> getMoreRecommendList(String sid,
			String datetime) {
		// Paged recommend fetch; the result is returned without being written to the local table.
		String url = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		ServiceResponse<List<Content>> result = getRecommendListFromNet(url);

		return result;
	}

	private ServiceResponse<List<Content>> getRecommendListFromNet(String url) {

		ServiceResponse<List<Content>> response = new ServiceResponse<List<Content>>();
		response.setOperatCode(TMRequestDataType.URL_RECOMMEND_LIST);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_RECOMMEND_LIST + url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Content>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取最新页列表
	 * 
	 * @return 最新页内容列表
	 */
	public ServiceResponse<List<Content>> getLatestContentList() {
		// First page of the latest feed; only a successful fetch rewrites the local latest table.
		ServiceResponse<List<Content>> result = getLatestContentListFromNet("");
		if (0 == result.getReturnCode()) {
			List<Content> response = result.getResponse();

			TMDataAccess acc = null;
			try {

				acc = new TMDataAccess(false);
				// Clearing before inserting keeps the latest table equal to the newest first page.
				acc.clearLatest();
				acc.insertLatestContent(response);
			} catch (SQLiteException e) {
				LogUtil.e(TAG, "", e);
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			} finally {
				close(acc);
			}

		}
		return result;

	}

	/**
	 * 获取最新页列表更多列表
	 * 
	 * @return 最新页内容列表
	 */
	public ServiceResponse<List<Content>> getMoreLatestContentList(String sid,
			String datetime) {
		String url = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		// The paged result is returned without being cached.
		ServiceResponse<List<Content>> result = getLatestContentListFromNet(url);
		return result;
	}

	private ServiceResponse<List<Content>> getLatestContentListFromNet(
			String url) {
		ServiceResponse<List<Content>> response = new ServiceResponse<List<Content>>();
		response.setOperatCode(TMRequestDataType.URL_LATEST_CONTENT_LIST);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_LATEST_CONTENT_LIST + url,
				"GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<Content>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 获取所有TAG
	 * 
	 * @return TAG分类列表
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<TagCatalog>> getAllTags() {
		// PushInfoHandler calls this on a background thread, since the request completes before
		// httpRequest returns.
		ServiceResponse<List<TagCatalog>> response = new ServiceResponse<List<TagCatalog>>();
		response.setOperatCode(TMRequestDataType.URL_GET_ALL_TAGS);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_GET_ALL_TAGS, "GET", null);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			java.lang.reflect.Type type = new TypeToken<List<TagCatalog>>() {
			}.getType();
			JsonHandler.jsonToList(responseStr, type, response);
		}
		return response;
	}

	/**
	 * 提交打tag
	 * 
	 * @return 返回Mee和Recently数量
	 */
	@Field_Method_Parameter_Annotation(args = { "tags" })
	public ServiceResponse<MeeAndRecently> postHitTag(ArrayList<SubmitTag> tags) {
		ServiceResponse<MeeAndRecently> response = new ServiceResponse<MeeAndRecently>();
		response.setOperatCode(TMRequestDataType.URL_POST_HIT_TAG);
		// The whole tag list is serialized as the JSON body, and the reply parses into a
		// MeeAndRecently.
		String requestStr = JsonHandler.objectToJson(tags);
		NetworkResponse netResponse = NetworkAccess.httpRequest(
				TMRequestDataType.URL_POST_HIT_TAG, "POST",
				requestStr);
		String responseStr = ServiceUtils.getRequestResult(response,
				netResponse);
		if (0 == response.getReturnCode()) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(responseStr, MeeAndRecently.class, response);
		}
		return response;
	}

	/** Closes the local feed database after a write, whether or not the write went through. */
	private void close(TMDataAccess acc) {
		// acc stays null when the TMDataAccess constructor throws, so the null check skips
		// closing. Any exception from closing is logged and swallowed, so it cannot replace the
		// caller's result.
		if (acc != null) {
			try {
				acc.closeDataBase();
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			}
		}
	}
}
