/*
 * Wraps the home, follow, comment, tag and content endpoints as calls that each return a
 * ServiceResponse. Every public method builds a URL or JSON body and calls
 * NetworkAccess.httpRequest. ServiceUtils.getRequestResult then sets the return code on the
 * response object and returns the body text. Only when that code is 0 does the method pass the raw
 * network response to TMServiceMediator.parserApplayState and then parse the body into the typed
 * payload, or set Boolean true for follow changes. Paged lists come in pairs: a first-page method
 * and a "more" method that adds sid, datetime and direction to the query, and both feed one
 * private fetcher per endpoint. The class keeps no state of its own; only getMeeInfomation pushes
 * its parsed Mee into MeeManager.
 */
package com.callenor.tweemee.service.mediator;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.CommentsCommWraper;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.TagWall;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Has no fields; every method creates its own ServiceResponse, so separate calls never share a
 * result object.
 */
public class HomeMediator {

	
	public HomeMediator() {

	}
	
	/**获取Mee的信息
	 * @return
	 */
	public ServiceResponse<Mee> getMeeInfomation(){
		ServiceResponse<Mee> ssobj = new ServiceResponse<Mee>();
		// The operation code is set before the request, so the returned object names its endpoint
		// even when the request fails.
		ssobj.setOperatCode(TMRequestDataType.URL_GET_MEE);
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_MEE, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		// Only a zero return code counts as success; on any other code the body is not parsed here
		// and ssobj goes back carrying whatever getRequestResult recorded.
		if (ssobj.getReturnCode() == 0) {
			// Application state in the raw response goes to the shared TMServiceMediator before
			// the payload is parsed, the same order used in every success branch of this class.
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(jsonResult, Mee.class, ssobj);
			Mee mee = ssobj.getResponse();
			// If parsing leaves no Mee, MeeManager is not touched.
			if(mee!=null){
				// setMeeInfo assigns the fields in order, so if a later one fails the earlier
				// ones are already updated. isGetMeeInformation becomes true only when all four
				// parse, and the counter then counts down from the new values.
				MeeManager.getInstance().setMeeInfo(mee);
			}
		}

		return ssobj;
	}

	/*
	 * 关注粉丝按钮
	 */
	public ServiceResponse<Boolean> addFollow(String followeeSid){
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();
		ssobj.setOperatCode(TMRequestDataType.URL_USER_FOLLOW);

		// The followee sid travels in a JSON body such as {"followeeSid":"a1"} rather than in the
		// query string.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("followeeSid", followeeSid);
		String josnParm = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_USER_FOLLOW, "POST", josnParm);
		ServiceUtils.getRequestResult(ssobj, netResponse);

		// No body is parsed; success is reported only as Boolean true, so callers tell success
		// from failure by the return code, since this method sets no payload on failure.
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			ssobj.setReturnCode(0);
			ssobj.setResponse(true);
		}
		return ssobj;
	}
	/*
	 * 取消关注
	 */
	public ServiceResponse<Boolean> unFollow(String followeeSid){
		ServiceResponse<Boolean> ssobj = new ServiceResponse<Boolean>();
		ssobj.setOperatCode(TMRequestDataType.URL_UN_FOLLOW);

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("followeeSid", followeeSid);
		String josnParm = jsonObj.toString();

		// Identical to addFollow apart from the endpoint constant, so a change to the body format
		// applies to both.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_UN_FOLLOW, "POST", josnParm);
		ServiceUtils.getRequestResult(ssobj, netResponse);

		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			ssobj.setReturnCode(0);
			ssobj.setResponse(true);
		}
		return ssobj;
	}
	/**
	 * 获取最近评论
	 * @return
	 */
	public ServiceResponse<CommentsCommWraper> getMyCommentsFirst() {
		// The first page requests the comment endpoint with no query parameters at all.
		return getMyComments("");
	}
	
	/**
	 * 获取更多评论
	 * @param sid
	 * @param datetime
	 * @return
	 */
	public ServiceResponse<CommentsCommWraper> getMoreMyComments(String sid,String datetime){
		// For example, sid "c9" and datetime "T" give "?sid=c9&datetime=T&direction=1"; the
		// direction value is fixed at 1 for every later page.
		String extStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=" + 1;
		return getMyComments(extStr);
	}
	
	/**
	 * Shared fetcher for both comment calls: the query suffix is appended to the base URL, while
	 * the operation code stays the bare endpoint, so first and later pages report the same code.
	 */
	private ServiceResponse<CommentsCommWraper> getMyComments(String extStr){
		
		ServiceResponse<CommentsCommWraper> ssobj = new ServiceResponse<CommentsCommWraper>();
		ssobj.setOperatCode(TMRequestDataType.URL_COMMENTEE);
		NetworkResponse netResponse =NetworkAccess.httpRequest(TMRequestDataType.URL_COMMENTEE + extStr, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if(ssobj.getReturnCode()==0){
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(jsonResult, CommentsCommWraper.class, ssobj);
		}

		return ssobj;
		
	}
	
	/**获取个人主页信息
	 * @param sid
	 * @return
	 */
	public ServiceResponse<UserInfo> getHomepageInfo(String sid){
		//?sid={sid}
		
		String extStr = "?sid=" + sid;
		ServiceResponse<UserInfo> ssobj = new ServiceResponse<UserInfo>();
		ssobj.setOperatCode(TMRequestDataType.URL_GET_HOMEPAGE);
		// The profile fetched is the one named by sid, appended as "?sid=..."; on success the body
		// parses as a single UserInfo.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_HOMEPAGE + extStr, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if(ssobj.getReturnCode() == 0){
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(jsonResult, UserInfo.class, ssobj);
		}
		
		return ssobj;
	}
	
	
	/**
	 * 我的主页标签
	 * @param sid 粉丝ID
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid" })
	public ServiceResponse<List<TagHistory>> getTagHistoryList(String sid) {
		// Unlike the content list, the first tag page sends only the sid, with no direction.
		String paramStr =  "?sid=" + sid;
		return getTagHistoryListFromNet(paramStr);
	}
	
	/**我的主页标签的更多标签列表
	 * @param sid 粉丝ID
	 * @param recoSid 推荐者ID
	 * @param datetime 刷新的时间
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid","recoSid","datetime" })
	public ServiceResponse<List<TagHistory>> getMoreTagHistoryList( String sid, String recoSid, String datetime) {
		// For example, sid "u7", recoSid "r2" and datetime "T" give
		// "?sid=u7&recoSid=r2&datetime=T&direction=1".
		String paramStr =  "?sid=" + sid + "&recoSid=" + recoSid + "&datetime=" + datetime + "&direction=" + 1;
		return getTagHistoryListFromNet(paramStr);
	}
	
	/**
	 * Shared fetcher for both tag-history calls; the operation code is the bare endpoint whatever
	 * query was appended.
	 */
	private ServiceResponse<List<TagHistory>> getTagHistoryListFromNet(String urlParam){
		
		ServiceResponse<List<TagHistory>> ssobj = new ServiceResponse<List<TagHistory>>();
		ssobj.setOperatCode(TMRequestDataType.URL_GET_TAG_HISTORY);
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_TAG_HISTORY + urlParam, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			// The anonymous TypeToken subclass keeps the List<TagHistory> element type at runtime,
			// which the list parser needs because generics are erased.
			Type type = new TypeToken<List<TagHistory>>(){}.getType();
			JsonHandler.jsonToList(jsonResult, type, ssobj);
		} 

		return ssobj;
	}
	
	/**追踪我的人
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = { })
	public ServiceResponse<List<UserInfo>> getTweesList( ) {
		// The sid comes from the logged-in user in TMUserCenter, and getUser() is dereferenced
		// directly, so a user must be stored before this is called.
		String extStr = "?sid=" + TMUserCenter.getInstance().getUser().sid ;
		return getTweesListFromNet(extStr);
	}
	
	/**追踪我的更多人
	 * @param sid 粉丝ID
	 * @param datetime 刷新的时间
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid","datetime"})
	public ServiceResponse<List<UserInfo>> getMoreTweesList(String sid , String datetime) {
		// As on the first page, the sid in the query is the current user's; only datetime and the
		// fixed direction=1 are added.
		String extStr = "?sid=" + TMUserCenter.getInstance().getUser().sid + "&datetime=" + datetime + "&direction=" + 1;
		return getTweesListFromNet(extStr);
	}
	
	/**
	 * Shared fetcher for both follower-list calls, reporting URL_FANS_LIST as the operation code
	 * for every page.
	 */
	private ServiceResponse<List<UserInfo>> getTweesListFromNet(String urlExtStr){
		ServiceResponse<List<UserInfo>> ssobj = new ServiceResponse<List<UserInfo>>();
		ssobj.setOperatCode(TMRequestDataType.URL_FANS_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_FANS_LIST + urlExtStr, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() ==0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<UserInfo>>(){}.getType();
			JsonHandler.jsonToList(jsonResult, type, ssobj);
		} 

		return ssobj;
	}
	
	/**
	 * 获取个人首页数据
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<UserInfo> getMyHomeInfo() {

		ServiceResponse<UserInfo> ssobj = new ServiceResponse<UserInfo>();
		ssobj.setOperatCode(TMRequestDataType.URL_HOME_INFO);

		// No query string is sent; on success the body parses as one UserInfo.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_HOME_INFO, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(jsonResult, UserInfo.class, ssobj);
		}

		return ssobj;
	}
	
	
	/**
	 * 我的主页内容
	 * @param sid 追踪人sid
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid" })
	public ServiceResponse<List<Content>> getMyContentList(String sid) {
		// Unlike the tag and comment first pages, the first content page already sends
		// direction=1; for example, sid "u7" gives "?sid=u7&direction=1".
		String paramStr = "?sid=" + sid + "&direction=" + 1;
		return getMyContentListFromNet(paramStr);
	}
	
	/**我的主页加载更多内容
	 * @param sid 粉丝ID
	 * @param recoSid 推荐者ID
	 * @param datetime 刷新的时间
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid","recoSid","datetime" })
	public ServiceResponse<List<Content>> getMoreMyContentList( String sid, String recoSid, String datetime) {
		// Same query shape as getMoreTagHistoryList, but sent to the homepage-content endpoint.
		String paramStr =  "?sid=" + sid + "&recoSid=" + recoSid + "&datetime=" + datetime + "&direction=" + 1;
		return getMyContentListFromNet(paramStr);
	}
	
	
	
	/**
	 * Shared fetcher for both content calls; the element type is captured with a TypeToken so the
	 * list parses as Content objects.
	 */
	private ServiceResponse<List<Content>> getMyContentListFromNet(String urlParam){
		
		ServiceResponse<List<Content>> ssobj = new ServiceResponse<List<Content>>();
		ssobj.setOperatCode(TMRequestDataType.URL_GET_HOMEPAGE_CONTENT);
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_HOMEPAGE_CONTENT + urlParam, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<Content>>(){}.getType();
			JsonHandler.jsonToList(jsonResult, type, ssobj);
		}
		
		return ssobj;
	}
	
	/**个人所有tag
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = { })
	public ServiceResponse<List<TagHistory>> getFirstMySelfTagList( ) {
		// The first page is the bare tag-list URL with no query.
		String httpUrl = TMRequestDataType.URL_MYSELF_TAG_LIST ;
		
		return getMySelfTagList(httpUrl);
	}

	/**加载更多内容
	 * @param sid 粉丝ID
	 * @param datetime 刷新的时间
	 * @param direction
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = {"sid","datetime","direction" })
	public ServiceResponse<List<TagHistory>> getMySelfTagListMore(String sid, String datetime ,String direction) {
		// Here direction comes from the caller instead of being fixed at 1; for example, sid "u7",
		// datetime "T" and direction "0" end in "?sid=u7&datetime=T&direction=0".
		String httpUrl = TMRequestDataType.URL_MYSELF_TAG_LIST + "?sid=" + sid + "&datetime=" + datetime + "&direction=" + direction;

		return getMySelfTagList(httpUrl);
	}

	/**
	 * Takes the full URL rather than a suffix, but still sets the bare URL_MYSELF_TAG_LIST as the
	 * operation code, so first and later pages share one code.
	 */
	private ServiceResponse<List<TagHistory>> getMySelfTagList(String httpUrl){
		ServiceResponse<List<TagHistory>> ssobj = new ServiceResponse<List<TagHistory>>();
		ssobj.setOperatCode(TMRequestDataType.URL_MYSELF_TAG_LIST);

		NetworkResponse netResponse = NetworkAccess.httpRequest(httpUrl, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<TagHistory>>(){}.getType();
			JsonHandler.jsonToList(jsonResult, type, ssobj);
		} 

		return ssobj;
	}
	
	/**个人单个tag新标签
	 * @param idolTagSid
	 * @param tagSid
	 * @return
	 */
	public ServiceResponse<List<MySelfTagDetailItem>> getFirstMySelfTagListDetailNew(String idolTagSid, String tagSid) {
		// The first detail page sends only the two tag ids, for example
		// "?idolTagSid=i1&tagSid=t1".
		String httpUrl = TMRequestDataType.URL_MYSELF_TAG_LIST_DETAIL_IDOLTAGCONTENTS + "?idolTagSid=" + idolTagSid + "&tagSid=" + tagSid;
		return getMySelfTagListDetail(httpUrl);
	}
	/**个人单个tag旧标签
	 * @param idolTagSid
	 * @param tagSid
	 * @param sid
	 * @param datetime
	 * @param direction
	 * @return
	 */
	public ServiceResponse<List<MySelfTagDetailItem>> getFirstMySelfTagListDetailMore( String idolTagSid
			, String tagSid, String sid, String datetime, String direction) {
		// Later detail pages add sid, datetime and a caller-given direction after the two tag ids,
		// in that order.
		String httpUrl = TMRequestDataType.URL_MYSELF_TAG_LIST_DETAIL_IDOLTAGCONTENTS + "?idolTagSid=" + idolTagSid
				+ "&tagSid=" + tagSid + "&sid=" + sid + "&datetime=" + datetime + "&direction=" + direction;
		return getMySelfTagListDetail(httpUrl);
	}
	/**
	 * Like getMySelfTagList, it takes a complete URL and reports the bare detail endpoint as its
	 * operation code.
	 */
	private ServiceResponse<List<MySelfTagDetailItem>> getMySelfTagListDetail(String httpUrl){
		ServiceResponse<List<MySelfTagDetailItem>> ssobj = new ServiceResponse<List<MySelfTagDetailItem>>();
		ssobj.setOperatCode(TMRequestDataType.URL_MYSELF_TAG_LIST_DETAIL_IDOLTAGCONTENTS);
		
		NetworkResponse netResponse = NetworkAccess.httpRequest(httpUrl, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() == 0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			Type type = new TypeToken<List<MySelfTagDetailItem>>(){}.getType();
			JsonHandler.jsonToList(jsonResult, type, ssobj);
		} 

		return ssobj;
	}
	
	
	/**
	 * 获取myself标签墙
	 */
	public ServiceResponse<TagWall> getTagsWall( String sid , String role){
		ServiceResponse<TagWall> ssobj = new ServiceResponse<TagWall>();
		ssobj.setOperatCode(TMRequestDataType.URL_TAGS_WALL);

		// sid and role both go into the query, for example "?sid=u7&role=R"; on success the body
		// parses as one TagWall.
		NetworkResponse netResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_TAGS_WALL + "?sid=" + sid + "&role=" + role, "GET", null);
		String jsonResult = ServiceUtils.getRequestResult(ssobj, netResponse);
		if (ssobj.getReturnCode() ==0) {
			TMServiceMediator.getInstance().parserApplayState(netResponse);
			JsonHandler.jsonToObject(jsonResult, TagWall.class, ssobj);
		}
		return ssobj;	
	}
}
