/*
 * Serves as the single service entry point for the app's screens. Each public method returns a
 * ServiceResponse in one of three ways: by handing off to one of eight helper mediators held in
 * static fields, by making an HTTP request itself, or by reading the local database through
 * TMDataAccess. The network methods share one sequence: set the operation code, build a query
 * string or JSON body, call NetworkAccess.httpRequest, let ServiceUtils.getRequestResult record
 * the outcome and return the body, then parse with JsonHandler only when the return code is 0.
 * getInstance must run first, because it creates both the singleton and the helpers.
 * setHttpHeader, setHttpHeaderToken and setClientId fill the inherited httpHeader, which
 * bindUserdeviceid later reads. Several list calls also pass the response to parserApplayState,
 * which copies an apply-state header into TMUserCenter.
 */
package com.callenor.tweemee.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.dravotix.android.spruce.util.DeviceUtil;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMConfigCenter;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.callenor.tweemee.service.mediator.ContentMediator;
import com.callenor.tweemee.service.mediator.HomeMediator;
import com.callenor.tweemee.service.mediator.LoginMediator;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.mediator.OtherMediator;
import com.callenor.tweemee.service.mediator.PKTaskMediator;
import com.callenor.tweemee.service.mediator.PersonalInfoMediator;
import com.callenor.tweemee.service.mediator.RewardsMediator;
import com.callenor.tweemee.service.mediator.TopMediator;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.Card;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.service.models.CommentsCommWraper;
import com.callenor.tweemee.service.models.ContentCost;
import com.callenor.tweemee.service.models.GetMyRewards;
import com.callenor.tweemee.service.models.GetPkRewards;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.service.models.MatchArea;
import com.callenor.tweemee.service.models.MeeAndRecently;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;
import com.callenor.tweemee.service.models.PkTask;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.SignatureOss;
import com.callenor.tweemee.service.models.SubmitTag;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.TagWall;
import com.callenor.tweemee.service.models.VTWaiting;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.service.models.VoteMeDetail;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Rewards;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.networkaccess.TMRequestDataType;
import com.callenor.tweemee.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务层入口类
 */
public class TMServiceMediator extends ServiceMediator {

	/**
	 * Each SERVICE_ value is the exact name of a method declared in this class, so the string
	 * identifies that service method by name. The constant names do not always mirror the values;
	 * for example SERVICE_POST_VERYFY_NICKNAME holds "getVeryfyNickName", and that method is what
	 * the string refers to.
	 */
	public static final String SERVICE_GET_USER_INFO = "getUserInfo";
	public static final String SERVICE_GET_VERYFY_MOBILE = "getVeryfyMobile";
	public static final String SERVICE_POST_VERYFY_NICKNAME = "getVeryfyNickName";
	public static final String SERVICE_POST_REGISTER = "postRegister";
	public static final String SERVICE_POST_LOGIN_IN = "postLogin";
	
	/**
	 * Names getTagsWall, which hands off to homeMediator with a sid and a role.
	 */
	public static final String SERVICE_TAGSWALL = "getTagsWall";

	public static final String SERVICE_POST_LOGIN_OUT = "postLogout";

	public static final String SERVICE_POST_APPLY_MEE = "postApplyMee";

	public static final String SERVICE_POST_CHOOSE_AREA = "postChooseArea";
	public static final String SERVICE_POST_MATCH_AREA = "postMatchArea";

	public static final String SERVICE_POST_VERYFY_VALICODE = "postVeryfyValicode";
	/**
	 * Names postForgetLastCommit, which resets a password through the login helper using zone,
	 * phone, new password and verification code.
	 */
	public static final String SERVICE_POST_FORGET_LAST_COMMIT = "postForgetLastCommit";

	public static final String SERVICE_POST_CHANGE_USER_ICON = "postChangeUserIcon";
	public static final String SERVICE_POST_CHANGE_SIGNATURE = "postChangeSignature";
	public static final String SERVICE_POST_CHANGE_BIRTHDAY = "postChangeBirthday";
	public static final String SERVICE_POST_CHANGE_USERNAME = "postChangeUserName";

	public static final String SERVICE_GET_CITYS = "getCitys";
	public static final String SERVICE_GET_OTHER_CODE_CITYS = "getCodeCitys";
	/**
	 * Names getMatchArea. It is a network call through personalInfoMediator, unlike getCitys and
	 * getCodeCitys, which read the local database.
	 */
	public static final String SERVICE_GET_MATCH_AREA = "getMatchArea";

	public static final String SERVICE_GET_CHANGE_ROLE = "getChangeRole";
	public static final String SERVICE_GET_CITY_BY_CITY_NAME = "getCityByCityName";

	public static final String SERVICE_GET_MY_HOME = "getMyHomeInfo";
	/**
	 * Names getMyHomeInfo_twee, which calls the same homeMediator.getMyHomeInfo as getMyHomeInfo.
	 */
	public static final String SERVICE_GET_MY_HOME_TWEE = "getMyHomeInfo_twee";

	public static final String SERVICE_GET_MY_MEE_LIST = "getMyMeeList";
	public static final String SERVICE_GET_MY_MEE_LIST_MORE = "getMoreMyMeeList";

	public static final String SERVICE_GET_MY_TWEE_LIST = "getMyTweeList";
	public static final String SERVICE_GET_MY_TWEE_LIST_MORE = "getMoreMyTweeList";

	public static final String SERVICE_GET_HOMEPAGE_INFO = "getHomepageInfo";
	/**
	 * Holds the same string as SERVICE_GET_HOMEPAGE_INFO, so both constants refer to the single
	 * getHomepageInfo method.
	 */
	public static final String SERVICE_GET_HOMEPAGE_INFO_TWEE = "getHomepageInfo";

	public static final String SERVICE_GET_TOPIC_DETAIL_HEADER = "getTopicDetailHeader";
	public static final String SERVICE_GET_TOPIC_DETAIL_LIST_NEW = "getTopicDetailList_New";
	public static final String SERVICE_GET_TOPIC_DETAIL_LIST_MORE = "getTopicDetailList_More";

	public static final String SERVICE_GET_MY_REWARDS = "getMyRewards";
	public static final String SERVICE_POST_MY_REWARDS = "postMyRewards";

	public static final String SERVICE_POST_COMMENT_OFFENCE_REPORT = "postCommentOffenceReport";
	public static final String SERVICE_POST_CONTENT_OFFENCE_REPORT = "postContentOffenceReport";

	public static final String SERVICE_GET_APPLY_MEE_STATUS = "getApplyMeeStatus";

	public static final String SERVICE_ADD_FOLLOW = "addFollow";
	public static final String SERVICE_UN_FOLLOW = "unFollow";

	public static final String SERVICE_POST_INSTALL_INFORMATION = "postInstallInformation";

	public static final String SERVICE_GET_MEE_INFORMATION = "getMeeInfomation";

	public static final String SERVICE_GET_FIRST_MYSELF_TAG_LIST = "getFirstMySelfTagList";

	public static final String SERVICE_GET_MYSELF_TAG_LIST_MORE = "getMySelfTagListMore";

	public static final String SERVICE_GET_TAG_DETAIL_NEW = "getFirstMySelfTagListDetailNew";
	public static final String SERVICE_GET_TAG_DETAIL_MORE = "getFirstMySelfTagListDetailMore";

	public static final String SERVICE_POST_COMMENT = "postComment";

	public static final String SERVICE_GET_COMMENT_LIST = "getCommentList";

	public static final String SERVICE_GET_CONTENT_DETAIL = "getContentDetail";

	public static final String SERVICE_GET_TAG_HISTORY_LIST_MORE = "getMoreTagHistoryList";

	/**
	 * Names getMyCommentsFirst, the first load; SERVICE_GET_MY_COMMEMTS_MORE names the paged
	 * getMoreMyComments.
	 */
	public static final String SERVICE_GET_MY_COMMEMTS = "getMyCommentsFirst";
	public static final String SERVICE_GET_MY_COMMEMTS_MORE = "getMoreMyComments";

	public static final String SERVICE_GET_CONTENT_TAG_HISTORY_LIST_FIRST = "getContentTagHistoryListFirst";
	public static final String SERVICE_GET_CONTENT_TAG_HISTORY_LIST = "getContentTagHistoryList";
	public static final String SERVICE_GET_COMMENT_LIST_MORE = "getMoreCommentList";

	public static final String SERVICE_POST_CHANGE_PASSWORD = "postChangePassword";
	public static final String SERVICE_POST_FEED_BACK = "postFeedBack";
	public static final String SERVICE_POST_CONTENT = "postContent";
	public static final String SERVICE_POST_HIT_TAG = "postHitTag";
	public static final String SERVICE_GET_TAG_HISTORY_LIST = "getTagHistoryList";
	public static final String SERVICE_GET_MY_CONTENT_LIST_MORE = "getMoreMyContentList";
	public static final String SERVICE_GET_MY_CONTENT_LIST = "getMyContentList";
	public static final String SERVICE_GET_HOT_TOPIC = "getHotTopic_new";
	public static final String SERVICE_GET_HOT_TOPIC_MORE = "getHotTopic_more";
	public static final String SERVICE_GET_TWEES_LIST = "getTweesList";
	public static final String SERVICE_GET_TWEES_LIST_MORE = "getMoreTweesList";
	public static final String SERVICE_GET_TOP_FANS = "getTopFans";
	public static final String SERVICE_GET_TOP_STRENGTH_IDOLS = "getTopStrengthIdols";
	public static final String SERVICE_GET_NEW_IDOLS = "getNewIdols";
	public static final String SERVICE_GET_HOT_IDOLS = "getHotIdols";
	public static final String SERVICE_GET_HOT_SEARCH = "getHotSearch";
	public static final String SERVICE_GET_RESULT_SEARCH = "getResultSearch";
	/**
	 * Names one of the methods that read from the local database; each such method sets return
	 * code 0 itself instead of taking it from a network response.
	 */
	public static final String SERVICE_GET_LATEST_CONTENT_LIST_DB = "getLatestContentListFromDb";
	public static final String SERVICE_GET_FOLLOW_LIST_DB = "getFollowListFromDb";
	public static final String SERVICE_GET_FOLLOW_WELCOME_LIST = "getFollowWelcomeList";
	public static final String SERVICE_GET_LATEST_CONTENT_LIST = "getLatestContentList";
	public static final String SERVICE_GET_LATEST_CONTENT_LIST_MORE = "getMoreLatestContentList";
	public static final String SERVICE_GET_FOLLOW_LIST = "getFollowList";
	public static final String SERVICE_GET_FOLLOW_LIST_MORE = "getMoreFollowList";
	public static final String SERVICE_GET_BANNER_AD = "getAdBanner";

	public static final String SERVICE_GET_ALL_TAGS = "getAllTags";
	public static final String SERVICE_GET_ALL_TOPIC = "getAllTopic";
	public static final String SERVICE_GET_ALL_TOPIC_MORE = "getAllTopicMore";
	/**
	 * Login, registration and verification helper. The field has the same simple name as its type,
	 * and in Java a variable obscures a type of the same name. Expressions such as
	 * LoginMediator.postLogin below therefore call this static field's instance, so they rely on
	 * getInstance having set it.
	 */
	private static LoginMediator LoginMediator;

	/**
	 * Singleton instance. The private constructor leaves getInstance as the only place that
	 * creates it.
	 */
	private static TMServiceMediator mediator;

	public static final String SERVICE_GET_UPDATE_VERSION = "getUpdateVersion";// 获取版本

	/**
	 * Helper mediators shared by every instance access. getInstance creates each one when its
	 * field is null. The delegating methods below dereference them without null checks, which is
	 * safe to rely on only because callers obtain this object through getInstance.
	 */
	private static ContentMediator contentMediator;
	private static PersonalInfoMediator personalInfoMediator;
	private static OtherMediator otherMediator;
	private static RewardsMediator rewardsMediator;
	private static HomeMediator homeMediator;
	private static TopMediator topMediator;

	/**
	 * Helper for the PK task calls; several PK methods below hand their whole query string to it
	 * unchanged.
	 */
	private static PKTaskMediator pkTaskMediator;

	/**
	 * Names getNewPkTaskList, a GET without parameters that also refreshes the apply state through
	 * parserApplayState.
	 */
	public static final String SERVICE_GET_NEW_PK_TASK_LIST = "getNewPkTaskList";// 新的pk列表目录
	public static final String SERVICE_GET_PK_HISTORY_LIST_NEW = "getPkTaskHistoryListNew";
	public static final String SERVICE_GET_PK_HISTORY_LIST_MORE = "getPkTaskHistoryListMore";

	/**
	 * Names myFinishedPkTaskDetail, which takes a PK task sid and a user sid.
	 */
	public static final String SERVICE_PK_MY_FINISHED_PK_TASK_DETAIL = "myFinishedPkTaskDetail";
		 
	public static final String SERVICE_GET_PK_TASK_LIST = "getPkTaskList";
	public static final String SERVICE_GET_PK_TASK_DETAIL = "getPkTaskDetail";
	
	/**
	 * Names find, the PK user search. It is the only method here that URL-encodes its argument
	 * before adding it to the query.
	 */
	public static final String SERVICE_PK_FIND = "find";//pk找人
	public static final String SERVICE_PK_VOTE = "vote";// pk投票
	public static final String SERVICE_PK_SHARE = "share";// pk分享
	public static final String SERVICE_PK_TAKE_AWARD = "takeAward";// pk领奖
	public static final String SERVICE_PK_VOTE_MEE = "voteMeHistory";// pk自己被投票记录
	public static final String SERVICE_PK_VOTE_MEE_MORE = "voteMeHistoryMore";// pk被投票翻页

	public static final String SERVICE_PK_VOTE_MEE_ING = "voteMeIng";// pk自己被投票概况
	 
	/**
	 * The _New and _More pair names the first-page and page-by-page variants of userRankList; _New
	 * fixes page=1.
	 */
	public static final String SERVICE_PK_USER_RANK_LIST_NEW = "userRankList_New";
	public static final String SERVICE_PK_USER_RANK_LIST_MORE = "userRankList_More";

	public static final String SERVICE_SELECT_VOTER_DETAIL = "selectVoteDetail";
	public static final String SERVICE_PK_REFUSE = "refuse";
	public static final String SERVICE_PK_ACCEPT = "accept";
	public static final String SERVICE_PK_MY_RUNNING_VOTE_NEW = "myRunningVote_New";
	public static final String SERVICE_PK_MY_RUNNING_VOTE_MORE = "myRunningVote_More";

	public static final String SERVICE_PK_MY_FINISHED_VOTE_NEW = "myFinishedVote_New";
	public static final String SERVICE_PK_MY_FINISHED_VOTE_MORE = "myFinishedVote_More";

	/**
	 * The callMeWaitting pair differs from the running and finished pairs: it pages by page and
	 * datetime rather than by task and user sids.
	 */
	public static final String SERVICE_PK_CALL_ME_WAITTING_NEW = "callMeWaitting_New";
	public static final String SERVICE_PK_CALL_ME_WAITTING_MORE = "callMeWaitting_More";

	public static final String SERVICE_PK_CALL_ME_RUNNING_NEW = "callMeRunning_New";
	public static final String SERVICE_PK_CALL_ME_RUNNING_MORE = "callMeRunning_More";

	public static final String SERVICE_PK_CALL_ME_FINISHED_NEW = "callMeFinished_New";
	public static final String SERVICE_PK_CALL_ME_FINISHED_MORE = "callMeFinished_More";

	public static final String SERVICE_PK_VICT_TASK_USER_LIST = "pkVictTaskUserList";// pk 比赛结束用户
	public static final String SERVICE_PK_TEMP_TASK_USER_LIST = "pkTempTaskUserList";// pk 比赛未结束用户
	public static final String SERVICE_PK_TASK_USER_LIST = "pkTaskUserList";// pk 比赛列表
	/**
	 * Names pkTaskDetailUserList_New; the matching _More constant names the variant that sends
	 * direction=1 instead of 0.
	 */
	public static final String SERVICE_PK_TASK_DETAIL_USER_LISTE_NEW = "pkTaskDetailUserList_New";// pk 比赛微榜
	public static final String SERVICE_PK_TASK_DETAIL_USER_LIST_MORE = "pkTaskDetailUserList_More";// pk 比赛微榜 翻页
	public static final String SERVICE_PK_TASK_ALL_USER = "pkTaskAllUser";// pk 比赛全部用户排行榜单
	public static final String SERVICE_PK_TASK_FINAL_RANK = "pkTaskFinalRank";// pk 比赛结果
	public static final String SERVICE_PK_TASK_VOTE_INFORMATION = "pkTaskVoteInformation";// pk 用户投票信息
	public static final String SERVICE_MEE_NOTIFY = "meeCostNotify";
	/**
	 * Names signatureOSS, which on success also sets the send-information flag in TMUserCenter.
	 */
	public static final String SERVICE_SIGNATURE_OSS = "signatureOSS";
	public static final String SERVICE_GET_TRAILER_LIST = "getTrailerList";
	public static final String SERVICE_GET_RECOMMEND_LIST_DB="getRecommendListFromDb";
	public static final String SERVICE_GET_RECOMMEND_LIST="getRecommendList";
	
	public static final String SERVICE_GET_RECOMMEND_LIST_MORE="getMoreRecommendList";

	/**
	 * The annotation's args list the method's parameter names in declaration order, as on the
	 * other annotated methods.
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "role" })
	public ServiceResponse<TagWall> getTagsWall(String sid, String role) {
		// Hands off to homeMediator; both sid and role pass through unchanged.
		return homeMediator.getTagsWall(sid, role);
	}

	/**
	 * 获取OSS签名，成功后标记已发送信息
	 */
	public ServiceResponse<SignatureOss> signatureOSS(String data) {
		// The operation code is set before the request, so the response carries it even if the
		// request fails.
		ServiceResponse<SignatureOss> result = new ServiceResponse<SignatureOss>();
		result.setOperatCode(TMRequestDataType.URL_SIGNATURE_OSS);
		StringBuilder sb = new StringBuilder();
		sb.append(TMRequestDataType.URL_SIGNATURE_OSS);
		// The data argument is appended to the query as given; this method applies no encoding to
		// it.
		sb.append("?data=");
		sb.append(data);

		NetworkResponse netResponse = NetworkAccess.httpRequest(sb.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, netResponse);
		// Only a zero return code sets the send-information flag in TMUserCenter. The flag is set
		// before the body is parsed into SignatureOss, so it stays set even if the parse gives no
		// object.
		if (result.getReturnCode() == 0) {
			TMUserCenter.getInstance().setSendInformation(true);
			JsonHandler.jsonToObject(jResponseString, SignatureOss.class, result);
		}
		return result;
	}

	/**
	 * 上传设备信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<Boolean> postInstallInformation() {
		// Hands off to otherMediator with no arguments. Any device details are gathered there, not
		// here.
		return otherMediator.postInstallInformation();
	}

	/**
	 * 获取版本信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<VersionInfo> getUpdateVersion() {
		// Returns the VersionInfo built by otherMediator; this class adds no check of its own.
		return otherMediator.getUpdateVersion();
	}

	/**
	 * Unlike the other methods, the single annotation entry is the SERVICE_MEE_NOTIFY string
	 * rather than the parameter name setSid.
	 */
	@Field_Method_Parameter_Annotation(args = { SERVICE_MEE_NOTIFY })
	public ServiceResponse<Boolean> meeCostNotify(String setSid) {

		// Passes the sid straight to personalInfoMediator, which builds and sends the request.
		return personalInfoMediator.meeCostNotify(setSid);
	}

	/**
	 * PK分享
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<Boolean> share(String sid) {
		// The result type is Boolean. jsonToBoolean converts the body only after a zero return
		// code; otherwise the response stays unset and only the code tells the outcome.
		ServiceResponse<Boolean> result = new ServiceResponse<Boolean>();
		result.setOperatCode(TMRequestDataType.URL_PK_TASK_SHARE);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_TASK_SHARE);
		postURL.append("?sid=");
		postURL.append(sid);
		// POST with the sid in the query string and a null body; the server gets no JSON payload.
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "POST", null);
		String responsePkTask = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			JsonHandler.jsonToBoolean(responsePkTask, result);
		}
		return result;
	}

	/**
	 * PK 找人
	 */
	@Field_Method_Parameter_Annotation(args = { "name" })
	public ServiceResponse<List<PkTask>> find(String name) {
		ServiceResponse<List<PkTask>> result = new ServiceResponse<List<PkTask>>();
		result.setOperatCode(TMRequestDataType.URL_PK_TASK_FIND);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_TAKE_USER_LIST);
		postURL.append("?name=");
		// Uri.encode escapes the name, so characters such as spaces, & or = stay inside the name
		// value. For example "a b&c" becomes "a%20b%26c" rather than starting a new query
		// parameter.
		postURL.append(Uri.encode(name));
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "POST", null);
		String responsePkTask = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			// The anonymous TypeToken subclass keeps the generic List<PkTask> type at runtime,
			// which jsonToList needs in order to build PkTask elements rather than untyped maps.
			Type type = new TypeToken<List<PkTask>>() {
			}.getType();
			JsonHandler.jsonToList(responsePkTask, type, result);
		}
		return result;
	}

	/**
	 * PK投票
	 */
	@Field_Method_Parameter_Annotation(args = { "voteeSid", "pkTaskSid", "countVotes", "no" })
	public ServiceResponse<VoteResult> vote(String voteeSid, String pkTaskSid, String countVotes, String no) {
		ServiceResponse<VoteResult> result = new ServiceResponse<VoteResult>();
		result.setOperatCode(TMRequestDataType.URL_PK_TASK_VOTE);
		// All four arguments go in a JSON body as string properties, in insertion order. For
		// example voteeSid "u1", pkTaskSid "p9", countVotes "3" and no "2" give
		// {"voteeSid":"u1","pkTaskSid":"p9","countVotes":"3","no":"2"}.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("voteeSid", voteeSid);
		jsonObject.addProperty("pkTaskSid", pkTaskSid);
		jsonObject.addProperty("countVotes", countVotes);
		jsonObject.addProperty("no", no);
		String bodyStr = jsonObject.toString();
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_PK_TASK_VOTE, "POST", bodyStr);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			int meeNumber = MeeManager.meeNumber;
			// On success the body is parsed into a VoteResult; nothing else in this object is
			// updated here.
			JsonHandler.jsonToObject(jResponseString, VoteResult.class, result);
		}
		return result;
	}

	/**
	 * Paging variant: passes direction "1" to the shared builder, with lastNo as the position to
	 * continue from.
	 */
	@Field_Method_Parameter_Annotation(args = { "userPkTaskSid", "lastNo" })
	public ServiceResponse<List<PkTaskUser>> pkTaskDetailUserList_More(String userPkTaskSid, String lastNo) {
		// For example userPkTaskSid "7" and lastNo "40" request
		// ?userPkTaskSid=7&lastNo=40&direction=1.
		return pkTaskDetailUserList(userPkTaskSid, lastNo, "1");
	}

	/**
	 * Refresh variant: same request as the _More variant but with direction "0".
	 */
	@Field_Method_Parameter_Annotation(args = { "userPkTaskSid", "lastNo" })
	public ServiceResponse<List<PkTaskUser>> pkTaskDetailUserList_New(String userPkTaskSid, String lastNo) {
		return pkTaskDetailUserList(userPkTaskSid, lastNo, "0");
	}

	/**
	 * PK 比赛微榜
	 */
	private ServiceResponse<List<PkTaskUser>> pkTaskDetailUserList(String userPkTaskSid, String lastNo,
			String direction) {
		// Shared GET builder for both direction variants. The three values are appended unencoded
		// in a fixed order, and a zero return code leads to parsing into a list of PkTaskUser.
		ServiceResponse<List<PkTaskUser>> result = new ServiceResponse<List<PkTaskUser>>();
		result.setOperatCode(TMRequestDataType.URL_PK_TASK_DETAIL_USER_LIST);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_TASK_DETAIL_USER_LIST);
		postURL.append("?userPkTaskSid=");
		postURL.append(userPkTaskSid);
		postURL.append("&lastNo=");
		postURL.append(lastNo);
		postURL.append("&direction=");
		postURL.append(direction);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			Type type = new TypeToken<List<PkTaskUser>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}
		return result;
	}

	/**
	 * 查看投票详情
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "voteeSid", "page" })
	public ServiceResponse<List<UserInfo>> selectVoteDetail(String sid, String voteeSid, String page) {
		// Hands off to pkTaskMediator. The sid, voteeSid and page arrive there unchanged, so the
		// page numbering is decided on that side.
		return pkTaskMediator.selectVoteDetail(sid, voteeSid, page);
	}

	/**
	 * PK比赛用户列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<List<UserInfo>> pkTaskUserList(String sid) {
		// Returns the user list for one PK task sid, with no paging argument; building and parsing
		// happen in pkTaskMediator.
		return pkTaskMediator.pkTaskUserList(sid);

	}

	/**
	 * PK结束用户
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "page" })
	public ServiceResponse<List<UserInfo>> pkVictTaskUserList(String sid, String page) {

		// Paged by the page string; the request and the UserInfo parsing happen in pkTaskMediator.
		return pkTaskMediator.pkVictTaskUserList(sid, page);

	}

	/**
	 * PK未结束的用户
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "page" })
	public ServiceResponse<List<UserInfo>> pkTempTaskUserList(String sid, String page) {

		// Same call shape as pkVictTaskUserList: a task sid and a page, both handed through
		// unchanged.
		return pkTaskMediator.pkTempTaskUserList(sid, page);

	}

	/**
	 * PK比赛全部用户排行榜单
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "page" })
	public ServiceResponse<List<UserInfo>> pkTaskAllUser(String sid, String page) {
		// Returns the full user ranking for the task, one page at a time, as built by
		// pkTaskMediator.
		return pkTaskMediator.pkTaskAllUser(sid, page);

	}

	/**
	 * 获取微天梯最终排名
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "page" })
	public ServiceResponse<NewPkTask> pkTaskFinalRank(String sid, String page) {
		// The result is a single NewPkTask rather than a list; the page argument is passed through
		// to the helper as is.
		return pkTaskMediator.pkTaskFinalRank(sid, page);
	}

	/**
	 * 用户在该比赛的投票信息
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<NewPkTask> pkTaskVoteInformation(String sid) {
		// Takes only the task sid and returns a NewPkTask built by pkTaskMediator.
		return pkTaskMediator.pkTaskVoteInformation(sid);
	}

	/**
	 * 领奖
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<GetPkRewards> takeAward(String sid) {
		// The sid goes in a JSON body, {"sid": sid}, not in the query string; a zero return code
		// leads to parsing into GetPkRewards.
		ServiceResponse<GetPkRewards> result = new ServiceResponse<GetPkRewards>();
		result.setOperatCode(TMRequestDataType.URL_PK_TAKE_AWARD);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sid", sid);
		String bodyStr = jsonObject.toString();
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_PK_TAKE_AWARD, "POST", bodyStr);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			JsonHandler.jsonToObject(jResponseString, GetPkRewards.class, result);
		}
		return result;
	}

	/**
	 * 获取我已完成的比赛的投票列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<VTWaiting> myFinishedVote_More(String sid, String datetime) {
		// Builds the paging query itself. For example sid "s1" and datetime "d1" give
		// ?sid=s1&datetime=d1&direction=1.
		String paramStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		return myFinishedVote(paramStr);
	}

	/**
	 * 获取我已完成的比赛的投票列表(最新)，不带参数
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<VTWaiting> myFinishedVote_New(String sid, String datetime) {
		// Passes an empty query, so the request goes to the bare endpoint and the sid and datetime
		// arguments do not reach the server.
		String paramStr = "";
		return myFinishedVote(paramStr);
	}

	/**
	 * 获取我已完成的比赛的投票列表
	 */
	private ServiceResponse<VTWaiting> myFinishedVote(String params) {

		// Appends params verbatim after the endpoint, so params must be empty or start with "?";
		// both public variants keep to that rule.
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_MY_FINISHED_VOTE);
		postURL.append(params);
		ServiceResponse<VTWaiting> result = new ServiceResponse<VTWaiting>();
		result.setOperatCode(TMRequestDataType.URL_PK_MY_FINISHED_VOTE);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			// A zero return code leads to parsing the body as one VTWaiting object, not as a list.
			JsonHandler.jsonToObject(jResponseString, VTWaiting.class, result);
		}
		return result;
	}

	/**
	 * 获取我正在比赛的投票列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<VTWaiting> myRunningVote_More(String sid, String datetime) {
		// Paging query in the same shape as myFinishedVote_More, with direction=1, sent to the
		// running-vote endpoint.
		String paramStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		return myRunningVote(paramStr);
	}

	/**
	 * 获取我正在比赛的投票列表(最新)，不带参数
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<VTWaiting> myRunningVote_New(String sid, String datetime) {
		// The query assembled here is replaced with an empty string on the next statement, so the
		// request goes out with no parameters.
		String paramStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=0";

		paramStr = "";
		return myRunningVote(paramStr);
	}

	/**
	 * 获取我正在比赛的投票列表
	 */
	private ServiceResponse<VTWaiting> myRunningVote(String params) {

		// Same flow as myFinishedVote, but with the running-vote endpoint and operation code.
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_MY_RUNNING_VOTE);
		postURL.append(params);

		ServiceResponse<VTWaiting> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_PK_MY_RUNNING_VOTE);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			Type type = new TypeToken<VTWaiting>() {
			}.getType();
			// Parsing uses VTWaiting.class directly; the TypeToken built just above is not passed
			// to jsonToObject.
			JsonHandler.jsonToObject(jResponseString, VTWaiting.class, result);
		}
		return result;
	}

	/**
	 * 获取我被比赛的投票概况
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<VoteMeDetail> voteMeIng(String sid) {

		// GET with only the sid; the reply is parsed as one VoteMeDetail summary object.
		ServiceResponse<VoteMeDetail> result = new ServiceResponse<VoteMeDetail>();
		result.setOperatCode(TMRequestDataType.URL_PK_VOTE_ME);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_VOTE_ME);
		postURL.append("?sid=");
		postURL.append(sid);

		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			JsonHandler.jsonToObject(jResponseString, VoteMeDetail.class, result);
		}
		return result;
	}

	/**
	 * 获取我被比赛的投票列表(第一页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "voteeSid" })
	public ServiceResponse<List<UserInfo>> voteMeHistory(String sid, String voteeSid) {
		// First page: calls voteMeHistoryMore with page "1" and the same sid and voteeSid.
		return voteMeHistoryMore(sid, voteeSid, "1");
	}

	/**
	 * 获取我被比赛的投票列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "voteeSid", "page" })
	public ServiceResponse<List<UserInfo>> voteMeHistoryMore(String sid, String voteeSid, String page) {

		// Uses the same URL_PK_VOTE_ME endpoint as voteMeIng, but adds voteeSid and page to the
		// query and parses the reply as a list of UserInfo. For example sid "s", voteeSid "v",
		// page "2" give ?sid=s&voteeSid=v&page=2.
		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_PK_VOTE_ME);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_VOTE_ME);
		postURL.append("?sid=");
		postURL.append(sid);
		postURL.append("&voteeSid=");
		postURL.append(voteeSid);
		postURL.append("&page=");
		postURL.append(page);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);

		}
		return result;
	}

	/**
	 * 用户排行榜列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "page" })
	public ServiceResponse<List<UserInfo>> userRankList_More(String sid, String page) {
		// Passes the caller's page through; for example page "3" gives ?sid=<sid>&page=3.
		String paramStr = "?sid=" + sid + "&page=" + page;
		return userRankList(paramStr);
	}

	/**
	 * 用户排行榜列表(第一页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<List<UserInfo>> userRankList_New(String sid) {
		// First page: fixes page=1 in the query instead of taking a page argument.
		String paramStr = "?sid=" + sid + "&page=1";
		return userRankList(paramStr);
	}

	/**
	 * 用户排行榜列表
	 */
	private ServiceResponse<List<UserInfo>> userRankList(String params) {
		// Appends the prepared query directly to the endpoint, so it relies on the query starting
		// with "?" as both callers build it.
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_USER_RANK_LIST);
		postURL.append(params);

		ServiceResponse<List<UserInfo>> result = new ServiceResponse<List<UserInfo>>();
		result.setOperatCode(TMRequestDataType.URL_PK_USER_RANK_LIST);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}

		return result;

	}

	/**
	 * 获取已完成的比赛详情
	 * 
	 * @param pkTaskSid
	 * @param userSid
	 * @return
	 */
	@Field_Method_Parameter_Annotation(args = { "pkTaskSid", "userSid" })
	public ServiceResponse<NewPkTask> myFinishedPkTaskDetail(String pkTaskSid, String userSid) {
		return pkTaskMediator.myFinishedPkTaskDetail(pkTaskSid, userSid);
	}

	/**
	 * 拒绝比赛接口
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<Boolean> refuse(String sid) {
		// POST with the sid in the query and no body; a zero return code leads to converting the
		// body into the Boolean response.
		ServiceResponse<Boolean> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_PK_RUFUSE);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_PK_RUFUSE);
		postURL.append("?sid=");
		postURL.append(sid);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "POST", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			JsonHandler.jsonToBoolean(jResponseString, result);
		}
		return result;

	}

	/**
	 * 接受比赛接口
	 */
	@Field_Method_Parameter_Annotation(args = { "pkTaskSid" })
	public ServiceResponse<NewPkTask> accept(String pkTaskSid) {
		// Accepting returns a NewPkTask from pkTaskMediator, while refuse returns only a Boolean
		// built here.
		return pkTaskMediator.accept(pkTaskSid);
	}

	/**
	 * 获取已完成的比赛列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "pkTaskSid", "direction", "datetime", "userSid" })
	public ServiceResponse<JZWaiting> callMeFinished_More(String pkTaskSid, String direction, String datetime, String userSid) {
		// The direction argument is not read; the query always carries direction=1. For example
		// pkTaskSid "p", userSid "u", datetime "t" give
		// ?pkTaskSid=p&userSid=u&datetime=t&direction=1.
		String paramStr = "?pkTaskSid=" + pkTaskSid + "&userSid=" + userSid + "&datetime=" + datetime + "&direction=1";
		return callMeFinished(paramStr);
	}

	@Field_Method_Parameter_Annotation(args = { "pkTaskSid", "direction", "datetime", "userSid" })
	public ServiceResponse<JZWaiting> callMeFinished_New(String pkTaskSid, String direction, String datetime, String userSid) {
		// Same query as callMeFinished_More except direction=0; the direction parameter is again
		// ignored.
		String paramStr = "?pkTaskSid=" + pkTaskSid + "&userSid=" + userSid + "&datetime=" + datetime + "&direction=0";

		return callMeFinished(paramStr);
	}

	/**
	 * 获取已完成的比赛列表
	 */
	private ServiceResponse<JZWaiting> callMeFinished(String paramStr) {
		// Hands the prepared query string unchanged to pkTaskMediator, which adds it to its own
		// endpoint.
		return pkTaskMediator.callMeFinished(paramStr);
	}

	/**
	 * 获取进行中的比赛列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "pkTaskSid", "direction", "datetime", "userSid" })
	public ServiceResponse<JZWaiting> callMeRunning_More(String pkTaskSid, String direction, String datetime, String userSid) {
		// Paging query for running tasks, built in the same order and with direction fixed at 1 as
		// for finished ones.
		String paramStr = "?pkTaskSid=" + pkTaskSid + "&userSid=" + userSid + "&datetime=" + datetime + "&direction=1";
		return callMeRunning(paramStr);
	}

	@Field_Method_Parameter_Annotation(args = { "pkTaskSid", "direction", "datetime", "userSid" })
	public ServiceResponse<JZWaiting> callMeRunning_New(String pkTaskSid, String direction, String datetime, String userSid) {
		// direction=0 variant for running tasks; the direction argument itself is ignored.
		String paramStr = "?pkTaskSid=" + pkTaskSid + "&userSid=" + userSid + "&datetime=" + datetime + "&direction=0";
		return callMeRunning(paramStr);
	}

	/**
	 * 获取进行中的比赛列表
	 */
	private ServiceResponse<JZWaiting> callMeRunning(String paramStr) {
		// Hands off to pkTaskMediator with the query string unchanged.
		return pkTaskMediator.callMeRunning(paramStr);
	}

	/**
	 * 获取未完成的邀请列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "page", "datetime" })
	public ServiceResponse<JZWaiting> callMeWaitting_More(String page, String datetime) {
		// Paged by page and datetime plus direction=1; no task or user sid is sent for
		// invitations.
		String paramStr = "?page=" + page + "&datetime=" + datetime + "&direction=1";
		return callMeWaitting(paramStr);
	}

	@Field_Method_Parameter_Annotation(args = { "datetime", "page" })
	public ServiceResponse<JZWaiting> callMeWaitting_New(String datetime, String page) {
		// The first-load query puts datetime before page and has no direction parameter at all,
		// unlike the _More variant.
		String paramStr = "?datetime=" + datetime + "&page=" + page;
		return callMeWaitting(paramStr);
	}

	/**
	 * 获取未完成的邀请列表
	 */
	private ServiceResponse<JZWaiting> callMeWaitting(String paramStr) {

		// The query reaches pkTaskMediator exactly as the two public variants built it.
		return pkTaskMediator.callMeWaitting(paramStr);

	}

	/**
	 * Private, so code outside this class can obtain the instance only through getInstance.
	 */
	private TMServiceMediator() {
	}

	/**
	 * The second null check inside the synchronized block stops two threads that both passed the
	 * first check from each creating a singleton. The helper mediators after it are created
	 * outside the lock, each only when its field is still null, so once this method returns all
	 * eight helper fields are set.
	 */
	public static TMServiceMediator getInstance() {
		if (mediator == null) {
			synchronized (TMServiceMediator.class) {
				if (mediator == null) {
					mediator = new TMServiceMediator();
				}
			}
		}
		if (LoginMediator == null) {
			LoginMediator = new LoginMediator();
		}
		if (contentMediator == null) {
			contentMediator = new ContentMediator();
		}
		if (personalInfoMediator == null) {
			personalInfoMediator = new PersonalInfoMediator();
		}
		if (otherMediator == null) {
			otherMediator = new OtherMediator();
		}

		if (rewardsMediator == null) {
			rewardsMediator = new RewardsMediator();
		}
		if (homeMediator == null) {
			homeMediator = new HomeMediator();
		}
		if (topMediator == null) {
			topMediator = new TopMediator();
		}
		if (pkTaskMediator == null) {
			pkTaskMediator = new PKTaskMediator();
		}
		return mediator;
	}

	/**
	 * 设置httpheader基础内容
	 * 
	 * @param context
	 */
	public void setHttpHeader(Context context) {
		// Fills the device and app fields of the inherited httpHeader from DeviceUtil,
		// TMConfigCenter and fixed strings. The token, account and client id are left alone;
		// setHttpHeaderToken and setClientId set those.
		this.httpHeader.appCode = "TweeMee";
		this.httpHeader.deviceId = DeviceUtil.getDeviceId(context);
		this.httpHeader.userAgent = DeviceUtil.getDeviceVersion();
		this.httpHeader.sourceCode = TMConfigCenter.APP_STORE_RES;
		this.httpHeader.plateformType = "android";
		this.httpHeader.deviceManufacturer = DeviceUtil.getDeviceManufacturer();
		this.httpHeader.versionName = DeviceUtil.getAppVersionName(context);
		this.httpHeader.versionCode = DeviceUtil.getAppVersionCode(context);

	}

	/**
	 * 根据登录信息更新httpheader
	 * 
	 * @param token
	 * @param userAccount
	 */
	public void setHttpHeaderToken(String token, String userAccount) {
		// Overwrites only these two header fields; the device fields set by setHttpHeader stay as
		// they are.
		this.httpHeader.token = token;
		this.httpHeader.userAccount = userAccount;
	}

	public void setClientId(String clientId) {
		// Stores the client id that bindUserdeviceid later sends as getuiClientId; until this is
		// called, that field holds whatever the header started with.
		this.httpHeader.clientId = clientId;
	}

	/**
	 * 获取关注列表(本地)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getFollowListFromDb() {

		// Reads the follow list from the local database and closes the connection before
		// returning. The return code is set to 0 without a check, so whatever getFollowList
		// returns is passed on as a success.
		ServiceResponse<List<Content>> result = new ServiceResponse<>();
		TMDataAccess acc = new TMDataAccess(true);
		List<Content> response = acc.getFollowList();
		acc.closeDataBase();
		result.setResponse(response);
		result.setReturnCode(0);
		return result;

	}

	/**
	 * 为你推荐(本地)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getRecommendListFromDb() {
		// Same local-read pattern as getFollowListFromDb, but for the recommend list; no network
		// request is made.
		ServiceResponse<List<Content>> result = new ServiceResponse<>();
		TMDataAccess acc = new TMDataAccess(true);
		List<Content> response = acc.getRecommendList();
		acc.closeDataBase();
		result.setResponse(response);
		result.setReturnCode(0);
		return result;

	}

	/**
	 * 获取热门用户
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getHotIdols() {
		// GET without parameters. On a zero return code parserApplayState runs first; its return
		// value is ignored, but it may update TMUserCenter.applyStatus, before the body is parsed
		// as a UserInfo list.
		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_GET_HOT_IDOLS);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_HOT_IDOLS, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}

		return result;

	}

	/**
	 * 获取所有标签
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<TagCatalog>> getAllTags() {
		// Returns the tag catalog list built by contentMediator; this class adds no caching.
		return contentMediator.getAllTags();
	}

	/**
	 * 热门话题 分页数据
	 */
	@Field_Method_Parameter_Annotation(args = { "page" })
	public ServiceResponse<List<Topic>> getHotTopic_more(String page) {
		// Paged variant; passes the caller's page string through.
		return topMediator.getHotTopic(page);
	}

	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Topic>> getHotTopic_new() {
		// First page: always asks topMediator for page "1".
		return topMediator.getHotTopic("1");
	}

	/**
	 * 获取匹配区域
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<MatchArea>> getMatchArea() {
		return personalInfoMediator.getMatchArea();
	}

	/**
	 * 获取广告banner
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<Map<String, List<Advertise>>> getAdBanner() {
		// The result maps a string key to a list of Advertise, exactly as otherMediator builds it.
		return otherMediator.getAdBanner();
	}

	/**
	 * 所有话题列表
	 */
	public ServiceResponse<List<Topic>> getAllTopic() {

		// Has no annotation, unlike most public methods here, and takes no arguments.
		return contentMediator.getAllTopic();
	}

	/**
	 * 所有话题列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "datetime", "direction" })
	public ServiceResponse<List<Topic>> getAllTopicMore(String datetime, String direction) {
		// Pages by datetime and an explicit direction, both passed through as given.
		return contentMediator.getAllTopicMore(datetime, direction);
	}

	/**
	 * 获取热门搜索
	 */
	public ServiceResponse<List<UserInfo>> getHotSearch() {
		// Same GET-then-parse flow as getHotIdols, including the parserApplayState call, but
		// against the hot-search endpoint.
		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_GET_HOT_SEARCH);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_HOT_SEARCH, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}
		return result;
	}

	/**
	 * 按昵称搜索用户
	 */
	@Field_Method_Parameter_Annotation(args = { "nickName" })
	public ServiceResponse<List<UserInfo>> getResultSearch(String nickName) {

		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_POST_RESULT_SEARCH);

		// Sends the nickname as a JSON body property rather than in the query string, so it needs
		// no URL encoding.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("nickName", nickName);
		String bodyStr = jsonObject.toString();
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_POST_RESULT_SEARCH, "POST", bodyStr);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}
		return result;
	}

	/**
	 * 关注列表(在线访问)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getFollowList() {
		// Online counterpart of getFollowListFromDb; the request is built and parsed in
		// contentMediator.
		return contentMediator.getFollowList();
	}

	/**
	 * 欢迎页-关注列表
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getFollowWelcomeList() {
		return contentMediator.getFollowWelcomeList();
	}

	/**
	 * 下拉获取关注列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<Content>> getMoreFollowList(String sid, String datetime) {
		// Continues the follow list from the given sid and datetime, as contentMediator interprets
		// them.
		return contentMediator.getMoreFollowList(sid, datetime);

	}

	/**
	 * 获取最新动态(本地)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getLatestContentListFromDb() {
		ServiceResponse<List<Content>> result = new ServiceResponse<>();
		// An SQLiteException is logged and not rethrown. The response then stays unset while the
		// return code is still set to 0 below.
		try {
			TMDataAccess acc = new TMDataAccess(true);
			List<Content> response = acc.getLatestContentList();
			acc.closeDataBase();
			result.setResponse(response);

		} catch (SQLiteException e) {
			LogUtil.e("TMServiceMediator", "", e);
		}

		result.setReturnCode(0);
		return result;

	}

	/**
	 * 为你推荐(在线访问)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getRecommendList() {
		return contentMediator.getRecommendList();
	}

	/**
	 * 下拉获取为你推荐列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<Content>> getMoreRecommendList(String sid, String datetime) {
		// Pages the recommend list from sid and datetime, the same pattern as getMoreFollowList.
		return contentMediator.getMoreRecommendList(sid, datetime);
	}

	/**
	 * 获取最新动态(本地)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getlatesListFromDb() {
		// Repeats getLatestContentListFromDb step for step, including the caught SQLiteException.
		// No SERVICE_ constant holds this method's name.
		ServiceResponse<List<Content>> result = new ServiceResponse<>();
		try {
			TMDataAccess acc = new TMDataAccess(true);
			List<Content> response = acc.getLatestContentList();
			acc.closeDataBase();
			result.setResponse(response);

		} catch (SQLiteException e) {
			LogUtil.e("TMServiceMediator", "", e);
		}

		result.setReturnCode(0);
		return result;

	}

	/**
	 * 获取最新动态(在线访问)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Content>> getLatestContentList() {
		return contentMediator.getLatestContentList();
	}

	/**
	 * 下拉获取最新动态
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<Content>> getMoreLatestContentList(String sid, String datetime) {
		// Pages the latest-content list by sid and datetime through contentMediator.
		return contentMediator.getMoreLatestContentList(sid, datetime);
	}

	/**
	 * 话题详情标题
	 */
	@Field_Method_Parameter_Annotation(args = { "topicSid" })
	public ServiceResponse<Topic> getTopicDetailHeader(String topicSid) {
		return contentMediator.getTopicDetailHeader(topicSid);
	}

	/**
	 * 添加一个关注
	 */
	@Field_Method_Parameter_Annotation(args = { "followeeSid" })
	public ServiceResponse<Boolean> addFollow(String followeeSid) {
		// Follow and unfollow both take the followee sid and return only a Boolean from
		// homeMediator.
		return homeMediator.addFollow(followeeSid);
	}

	/**
	 * 删除一个关注
	 */
	@Field_Method_Parameter_Annotation(args = { "followeeSid" })
	public ServiceResponse<Boolean> unFollow(String followeeSid) {
		return homeMediator.unFollow(followeeSid);
	}

	/**
	 * 举报内容
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "descr" })
	public ServiceResponse<Boolean> postContentOffenceReport(String contentSid, String descr) {
		return otherMediator.postContentOffenceReport(contentSid, descr);
	}

	/**
	 * 举报评论
	 */
	@Field_Method_Parameter_Annotation(args = { "commentSid", "descr",
			"contentSid" })
	public ServiceResponse<Boolean> postCommentOffenceReport(String commentSid,
			String descr, String contentSid) {
		// Reports a comment; contentSid is passed along with the comment sid and the description.
		return otherMediator.postCommentOffenceReport(commentSid, descr,
				contentSid);
	}

	/**
	 * 添加评论
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "comment",
			"commentSid" })
	public ServiceResponse<String> postComment(String contentSid,
			String comment, String commentSid) {
		// Returns a String response; a non-null commentSid is handed to contentMediator together
		// with the content sid.
		return contentMediator.postComment(contentSid, comment, commentSid);
	}

	/**
	 * 用户发布内容
	 */
	@Field_Method_Parameter_Annotation(args = { "topicSid", "content",
			"picture", "video", "videoPicture" })
	public ServiceResponse<ContentCost> postContent(String topicSid,
			String content, String picture, String video, String videoPicture) {
		// All five content fields pass through unchanged. Which ones may be null or empty is
		// decided in contentMediator.
		return contentMediator.postContent(topicSid, content, picture, video,
				videoPicture);
	}

	/**
	 * 提交选中的标签
	 */
	@Field_Method_Parameter_Annotation(args = { "tags" })
	public ServiceResponse<MeeAndRecently> postHitTag(
			ArrayList<SubmitTag> tags) {
		// Takes the concrete ArrayList type; the whole tag list goes to contentMediator in one
		// call.
		return contentMediator.postHitTag(tags);
	}

	/**
	 * 登录
	 */
	@Field_Method_Parameter_Annotation(args = { "mobilePhone", "password" })
	public ServiceResponse<UserInfo> postLogin(String mobilePhone,
			String password) {
		// Resolves through the static LoginMediator field, which shares its name with the class.
		return LoginMediator.postLogin(mobilePhone, password);
	}

	/**
	 * 获取PK列表
	 */
	public ServiceResponse<List<NewPkTask>> getNewPkTaskList() {
		// GET without parameters, followed by parserApplayState and then parsing as a NewPkTask
		// list on a zero return code.
		ServiceResponse<List<NewPkTask>> result = new ServiceResponse<List<NewPkTask>>();
		result.setOperatCode(TMRequestDataType.URL_GET_PKTASK_LIST);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_PKTASK_LIST, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<NewPkTask>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}

		return result;

	}

	/**
	 * PK历史列表(最新)，不带参数
	 */
	public ServiceResponse<List<NewPkTask>> getPkTaskHistoryListNew() {
		// Empty query, so the first load reaches the history endpoint without sid, datetime or
		// direction.
		String paramStr = "";
		return getPkTaskHistoryList(paramStr);

	}

	/**
	 * PK历史列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<NewPkTask>> getPkTaskHistoryListMore(String sid, String datetime) {
		// Paging query with direction=1. For example sid "h1" and datetime "t1" give
		// ?sid=h1&datetime=t1&direction=1.
		String paramStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";
		return getPkTaskHistoryList(paramStr);

	}

	/**
	 * Public, so callers can pass any prepared query. It must be empty or start with "?" because
	 * the helper adds it straight after the endpoint.
	 */
	public ServiceResponse<List<NewPkTask>> getPkTaskHistoryList(String paramStr) {
		return pkTaskMediator.getPkTaskHistoryList(paramStr);
	}

	/**
	 * Takes no arguments; the trailer list comes straight from pkTaskMediator.
	 */
	public ServiceResponse<List<NewPkTask>> getTrailerList() {
		return pkTaskMediator.getTrailerList();
	}

	/**
	 * 绑定用户和设备id
	 */
	public ServiceResponse<Boolean> bindUserdeviceid() {
		// Reads four fields from httpHeader, so setHttpHeader and setClientId should run first.
		// StringBuilder.append writes a null String as the text "null", so an unset field would be
		// sent literally as "null".
		ServiceResponse<Boolean> result = new ServiceResponse<Boolean>();
		result.setOperatCode(TMRequestDataType.URL_BIND_USER_DEVIE_TOKEN);
		StringBuilder postURL = new StringBuilder();
		postURL.append(TMRequestDataType.URL_BIND_USER_DEVIE_TOKEN);
		postURL.append("?deviceToken=");
		postURL.append(this.httpHeader.deviceId);
		postURL.append("&plateformType=");
		postURL.append(this.httpHeader.plateformType);
		postURL.append("&getuiClientId=");
		postURL.append(this.httpHeader.clientId);
		postURL.append("&deviceManufacturer=");
		postURL.append(this.httpHeader.deviceManufacturer);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(postURL.toString(), "GET", null);
		// Only the outcome is recorded; the body is never parsed, so the Boolean response stays
		// unset and only the return code reports success.
		ServiceUtils.getRequestResult(result, jHttpResponse);

		return result;
	}

	/**
	 * 退出账号
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<UserInfo> postLogout() {
		// Logout goes through the login helper and returns a UserInfo rather than a Boolean.
		return LoginMediator.postLogout();
	}

	/**
	 * 获取评论列表
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid" })
	public ServiceResponse<List<Comment>> getCommentList(String contentSid) {
		// Uses contentMediator's one-argument getMoreCommentList overload with only the content
		// sid.
		return contentMediator.getMoreCommentList(contentSid);
	}

	/**
	 * 获取更多评论
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "commentSid",
			"datetime", "direction" })
	public ServiceResponse<List<Comment>> getMoreCommentList(
			String contentSid, String commentSid, String datetime,
			String direction) {
		// The four-argument overload passes commentSid, datetime and direction through for paging.
		return contentMediator.getMoreCommentList(contentSid, commentSid,
				datetime, direction);
	}

	/**
	 * 我的Tag标签
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<TagHistory>> getFirstMySelfTagList() {
		// First load of the user's own tag history; no paging argument is sent.
		return homeMediator.getFirstMySelfTagList();
	}

	/**
	 * 我的标签历史记录(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime", "direction"
		 })
	public ServiceResponse<List<TagHistory>> getMySelfTagListMore(String sid,
			String datetime, String direction) {
		// Pages with sid, datetime and an explicit direction, all passed through unchanged.
		return homeMediator.getMySelfTagListMore(sid, datetime, direction);
	}

	/**
	 * 获取标签详情
	 */
	@Field_Method_Parameter_Annotation(args = { "idolTagSid", "tagSid"
	 })
	public ServiceResponse<List<MySelfTagDetailItem>> getFirstMySelfTagListDetailNew(
			String idolTagSid, String tagSid) {
		// First load of one tag's details, identified by both idolTagSid and tagSid.
		return homeMediator.getFirstMySelfTagListDetailNew(idolTagSid, tagSid);
	}

	/**
	 * 刷新标签详情
	 */
	@Field_Method_Parameter_Annotation(args = { "idolTagSid", "tagSid", "sid",
			"datetime", "direction" })
	public ServiceResponse<List<MySelfTagDetailItem>> getFirstMySelfTagListDetailMore(
			String idolTagSid, String tagSid, String sid, String datetime,
			String direction) {

		// Adds sid, datetime and direction to the two tag identifiers for paging.
		return homeMediator.getFirstMySelfTagListDetailMore(idolTagSid,
				tagSid, sid, datetime, direction);
	}

	/**
	 * 获取Content详情
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<Content> getContentDetail(String sid) {
		// Returns a single Content for the sid, as built by contentMediator.
		return contentMediator.getContentDetail(sid);
	}

	/**
	 * 获取申请Mee状态
	 */
	public ServiceResponse<ApplyMee> getApplyMeeStatus() {
		// Has no annotation; the status comes from personalInfoMediator as an ApplyMee object.
		return personalInfoMediator.getApplyMeeStatus();
	}

	/**
	 * 测试请求
	 */
	public ServiceResponse<String> getTest() {
		// Issues a fixed GET and keeps only the outcome recorded by getRequestResult; the body is
		// not stored in the response.
		ServiceResponse<String> jServiceResponse = new ServiceResponse<String>();
		jServiceResponse.setOperatCode("http://m.weather.com.cn/data/101230101.html");
		NetworkResponse jNetworkResponse = NetworkAccess.httpRequest("http://m.weather.com.cn/data/101230101.html", "GET", null);
		ServiceUtils.getRequestResult(jServiceResponse, jNetworkResponse);
		return jServiceResponse;

	}

	/**
	 * 查看我的评论列表
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<CommentsCommWraper> getMyCommentsFirst() {
		// Returns a CommentsCommWraper instead of a plain list; the wrapper is built in
		// homeMediator.
		return homeMediator.getMyCommentsFirst();
	}

	/**
	 * 查看我的评论列表(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<CommentsCommWraper> getMoreMyComments(String sid,
			String datetime) {
		// Pages the user's comments by sid and datetime.
		return homeMediator.getMoreMyComments(sid, datetime);
	}

	/**
	 * 获取内容的标签历史
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid" })
	public ServiceResponse<List<TagHistory>> getContentTagHistoryListFirst(
			String contentSid) {
		// Uses contentMediator's one-argument overload of getContentTagHistoryList for the first
		// load.
		return contentMediator.getContentTagHistoryList(contentSid);
	}

	/**
	 * 获取内容的标签历史(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "contentSid", "sid",
			"datetime", "direction" })
	public ServiceResponse<List<TagHistory>> getContentTagHistoryList(
			String contentSid, String sid, String datetime, String direction) {
		// The four-argument overload adds sid, datetime and direction for paging.
		return contentMediator.getContentTagHistoryList(contentSid, sid,
				datetime, direction);
	}

	/**
	 * 获取Mee资讯信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<Mee> getMeeInfomation() {
		return homeMediator.getMeeInfomation();
	}

	/**
	 * 获取我的个人信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<UserInfo> getMyHomeInfo() {
		return homeMediator.getMyHomeInfo();
	}
	
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<UserInfo> getMyHomeInfo_twee() {
		// Calls the same homeMediator.getMyHomeInfo as getMyHomeInfo, so both methods return the
		// same response.
		return homeMediator.getMyHomeInfo();
	}
	
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getTweesList() {
		return homeMediator.getTweesList();
	}

	@Field_Method_Parameter_Annotation(args = {"sid","datetime"})
	public ServiceResponse<List<UserInfo>> getMoreTweesList(String sid,String datetime) {
		// Pages the list by sid and datetime; getTweesList above takes no arguments.
		return homeMediator.getMoreTweesList(sid, datetime);
	}

	/**
	 * 我的奖励
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Rewards>> getMyRewards() {
		return rewardsMediator.getMyRewards();
	}

	/**
	 * 提交奖励任务
	 */
	@Field_Method_Parameter_Annotation(args = { "sid", "taskCondition" })
	public ServiceResponse<GetMyRewards> postMyRewards(String sid,
			String taskCondition) {
		// Submits one reward task by sid together with its taskCondition string, as
		// rewardsMediator sends it.
		return rewardsMediator.postMyRewards(sid, taskCondition);
	}

	/**
	 * 获取用户主页信息
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<UserInfo> getHomepageInfo(String sid) {
		// Takes the sid of the user whose page is shown; getMyHomeInfo takes no sid.
		return homeMediator.getHomepageInfo(sid);
	}

	/**
	 * 获取用户个人信息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<UserInfo> getUserInfo() {
		return personalInfoMediator.getUserInfo();
	}

	/**
	 * 获取用户发布的内容
	 */
	@Field_Method_Parameter_Annotation(args = {"sid"})
	public ServiceResponse<List<Content>> getMyContentList(String sid) {
		// First load of content posted by the user with this sid.
		return homeMediator.getMyContentList(sid);
	}

	@Field_Method_Parameter_Annotation(args = { "sid", "recoSid", "datetime" })
	public ServiceResponse<List<Content>> getMoreMyContentList(String sid,
			String recoSid, String datetime) {
		// Adds recoSid and datetime to page through that user's content.
		return homeMediator.getMoreMyContentList(sid, recoSid, datetime);
	}

	/**
	 * 我的Mee列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<List<UserInfo>> getMyMeeList(String sid) {
		// First load sends only the sid, for example ?sid=m1, with no datetime or direction.
		return getMyMeeListFromNet("?sid=" + sid);
	}

	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<UserInfo>> getMoreMyMeeList(String sid,
			String datetime) {
		// Paging query with direction=1; for example sid "m1" and datetime "t" give
		// ?sid=m1&datetime=t&direction=1.
		String paramStr = "?sid=" + sid + "&datetime=" + datetime + "&direction=1";

		return getMyMeeListFromNet(paramStr);
	}

	/**
	 * Joins the endpoint and the prepared query with plain string concatenation. On a zero return
	 * code it runs parserApplayState and then parses a UserInfo list.
	 */
	private ServiceResponse<List<UserInfo>> getMyMeeListFromNet(String paramStr) {
		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_GET_MY_IDOL);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_MY_IDOL + paramStr, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}
		return result;
	}

	/**
	 * 获取标签历史记录
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<List<TagHistory>> getTagHistoryList(String sid) {
		// First load of the tag history for one sid.
		return homeMediator.getTagHistoryList(sid);
	}

	@Field_Method_Parameter_Annotation(args = { "sid", "recoSid", "datetime" })
	public ServiceResponse<List<TagHistory>> getMoreTagHistoryList(String sid,
			String recoSid, String datetime) {
		// Pages with recoSid and datetime, the same argument shape as getMoreMyContentList.
		return homeMediator.getMoreTagHistoryList(sid, recoSid, datetime);
	}

	/**
	 * 我关注的Twee列表
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<List<UserInfo>> getMyTweeList(String sid) {
		// First load sends only the sid in the query.
		return getMyTweeListFromNet("?sid=" + sid);
	}

	@Field_Method_Parameter_Annotation(args = { "sid", "datetime" })
	public ServiceResponse<List<UserInfo>> getMoreMyTweeList(String sid,
			String datetime) {
		// Paging query in the same sid, datetime, direction=1 shape as getMoreMyMeeList.
		String paramStr = "?sid=" + sid+"&datetime=" + datetime+"&direction=1";

		return getMyTweeListFromNet(paramStr);
	}

	/**
	 * GET, then parserApplayState and UserInfo list parsing on a zero return code, with the query
	 * added straight after the endpoint.
	 */
	private ServiceResponse<List<UserInfo>> getMyTweeListFromNet(String paramStr) {
		ServiceResponse<List<UserInfo>> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_GET_MY_IDOL);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_MY_IDOL + paramStr, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}
		return result;

	}

	/**
	 * 修改密码
	 */
	@Field_Method_Parameter_Annotation(args = { "oldPwd", "newPwd",
			"newPwdDouble" })
	public ServiceResponse<Boolean> postChangePassword(String oldPwd,
			String newPwd, String newPwdDouble) {
		// Passes both new-password entries to personalInfoMediator; this method does not compare
		// them itself.
		return personalInfoMediator.postChangePassword(oldPwd, newPwd,
				newPwdDouble);
	}

	/**
	 * 用户反馈
	 */
	@Field_Method_Parameter_Annotation(args = { "descr" })
	public ServiceResponse<Boolean> postFeedBack(String descr) {
		// Sends only the description text, through otherMediator.
		return otherMediator.postFeedBack(descr);
	}

	/**
	 * 设置用户名
	 */
	@Field_Method_Parameter_Annotation(args = { "nickName" })
	public ServiceResponse<Boolean> postChangeUserName(String nickName) {
		return personalInfoMediator.postChangeUserName(nickName);
	}

	/**
	 * 修改匹配区
	 */
	@Field_Method_Parameter_Annotation(args = { "pkAreaSid", "pkAreaName" })
	public ServiceResponse<Boolean> postMatchArea(String pkAreaSid,
			String pkAreaName) {
		// Sends both the area sid and its display name.
		return personalInfoMediator.postMatchArea(pkAreaSid, pkAreaName);
	}

	/**
	 * 修改生日
	 */
	@Field_Method_Parameter_Annotation(args = { "birthday" })
	public ServiceResponse<Boolean> postChangeBirthday(String birthday) {
		return personalInfoMediator.postChangeBirthday(birthday);
	}

	/**
	 * 修改头像
	 */
	@Field_Method_Parameter_Annotation(args = { "icon" })
	public ServiceResponse<Boolean> postChangeUserIcon(String icon) {
		return personalInfoMediator.postChangeUserIcon(icon);
	}

	/**
	 * 修改签名
	 */
	@Field_Method_Parameter_Annotation(args = { "signature" })
	public ServiceResponse<Boolean> postChangeSignature(String signature) {
		// The reply body is not read. On a zero return code the response is set to true after
		// parserApplayState, and the setReturnCode(0) call leaves the code at the value it already
		// has.
		ServiceResponse<Boolean> result = new ServiceResponse<>();
		result.setOperatCode(TMRequestDataType.URL_POST_CHANGE_SINATURE);

		JsonObject jsonObject = new JsonObject();
		// The signature goes in a JSON body, so characters that are special in a URL need no
		// escaping.
		jsonObject.addProperty("signature", signature);
		String bodyStr = jsonObject.toString();
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_POST_CHANGE_SINATURE, "POST", bodyStr);
		ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			result.setResponse(true);
			result.setReturnCode(0);
		}
		return result;
	}

	/**
	 * 绑定用户城市
	 */
	@Field_Method_Parameter_Annotation(args = { "cityCode" })
	public ServiceResponse<Boolean> postChooseArea(String cityCode) {
		// Binds the city by code only; the city name is not sent.
		return personalInfoMediator.postChooseArea(cityCode);
	}
	
	/**
	 * 注册
	 */
	@Field_Method_Parameter_Annotation(args = { "mobilePhone", "valicode",
			"password", "sex", "nickName", "role", "icon", "zone" })
	public ServiceResponse<UserInfo> postRegister(String mobilePhone,
			String valicode, String password, String sex, String nickName,
			String role, String icon, String zone) {
		// All eight registration fields go to the login helper unchanged.
		return LoginMediator.postRegister(mobilePhone, valicode, password, sex,
				nickName, role, icon, zone);
	}

	/**
	 * 申请Mee
	 */
	@Field_Method_Parameter_Annotation(args = { "name", "city", "birthday",
			"idno", "height", "weight", "qq", "profilePicture",
			"fullPicture", "favoritePicture", "descr", "cityCode",
			"pkAreaSid"})
	public ServiceResponse<Boolean> postApplyMee(String name, String city,
			String birthday, String idno, String height, String weight,
			String qq, String profilePicture, String fullPicture,
			String favoritePicture, String descr, String cityCode, String pkAreaSid) {

		// All thirteen application fields are passed in the same order to personalInfoMediator.
		return personalInfoMediator.postApplyMee(name, city, birthday, idno,
				height, weight, qq, profilePicture, fullPicture,
				favoritePicture, descr, cityCode, pkAreaSid);
	}

	/**
	 * 验证手机号码
	 */
	@Field_Method_Parameter_Annotation(args = { "mobilePhone" })
	public ServiceResponse<Boolean> getVeryfyMobile(String mobilePhone) {
		// Checks the phone number alone; no zone is sent, unlike postVeryfyValicode.
		return LoginMediator.getVeryfyMobile(mobilePhone);
	}

	/**
	 * 转换角色
	 */
	@Field_Method_Parameter_Annotation(args = {  })
	public ServiceResponse<UserInfo> getChangeRole() {
		// No arguments; the updated UserInfo comes back from personalInfoMediator.
		return personalInfoMediator.getChangeRole();
	}

	/**
	 * 昵称是否可用
	 */
	@Field_Method_Parameter_Annotation(args = { "nickName" })
	public ServiceResponse<Boolean> getVeryfyNickName(String nickName) {
		return LoginMediator.getVeryfyNickName(nickName);
	}

	/**
	 * 验证码是否正确
	 */
	@Field_Method_Parameter_Annotation(args = { "zone", "mobilePhone",
			"valicode" })
	public ServiceResponse<Boolean> postVeryfyValicode(String zone,
			String mobilePhone, String valicode) {
		// Sends zone, phone and verification code together; the check itself happens on the login
		// helper's side.
		return LoginMediator.postVeryfyValicode(zone, mobilePhone, valicode);
	}

	/**
	 * 忘记密码
	 */
	@Field_Method_Parameter_Annotation(args = { "zone", "mobilePhone",
			"password", "valicode" })
	public ServiceResponse<Boolean> postForgetLastCommit(String zone,
			String mobilePhone, String password, String valicode) {
		return LoginMediator.postForgetLastCommit(zone, mobilePhone, password,
				valicode);
	}

	/**
	 * 获取所有城市(本地)
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<City>> getCitys() {
		// Local-only read: opens the database, fetches all cities, closes it and reports code 0
		// whatever getCitys returned.
		ServiceResponse<List<City>> result = new ServiceResponse<List<City>>();
		TMDataAccess tmDataAccess = new TMDataAccess(true);
		List<City> citys = tmDataAccess.getCitys();
		tmDataAccess.closeDataBase();
		result.setResponse(citys);
		result.setReturnCode(0);
		return result;
	}

	/**
	 * 从本地库获取带编码的城市
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<City>> getCodeCitys() {
		// Same local pattern as getCitys, but through getCitysCode.
		ServiceResponse<List<City>> result = new ServiceResponse<List<City>>();
		TMDataAccess tmDataAccess = new TMDataAccess(true);
		List<City> citys = tmDataAccess.getCitysCode();
		tmDataAccess.closeDataBase();
		result.setResponse(citys);
		result.setReturnCode(0);
		return result;
	}

	/**
	 * 根据城市名从本地库获取城市
	 */
	@Field_Method_Parameter_Annotation(args = { "cityName" })
	public ServiceResponse<City> getCityByCityName(String cityName) {
		// Looks up one city by name in the local database. A name with no match returns whatever
		// getCity yields for it, still with code 0.
		ServiceResponse<City> result = new ServiceResponse<>();
		TMDataAccess tmDataAccess = new TMDataAccess(true);
		City city = tmDataAccess.getCity(cityName);
		tmDataAccess.closeDataBase();
		result.setResponse(city);
		result.setReturnCode(0);
		return result;
	}

	/**
	 * 获取话题详情动态消息
	 */
	@Field_Method_Parameter_Annotation(args = { "topicSid" })
	public ServiceResponse<List<Content>> getTopicDetailList_New(
			String topicSid) {

		// First load of a topic's content list, by topic sid only.
		return contentMediator.getTopicDetailList_New(topicSid);
	}

	/**
	 * 话题详情动态消息(翻页)
	 */
	@Field_Method_Parameter_Annotation(args = { "topicSid", "contentSid",
			"datetime" })
	public ServiceResponse<List<Content>> getTopicDetailList_More(
			String topicSid, String contentSid, String datetime) {
		// Pages by the last content sid and datetime within the topic.
		return contentMediator.getTopicDetailList_More(topicSid, contentSid,
				datetime);
	}

	/**
	 * 解析服务器返回头中的申请状态，当前角色为T时保存到用户中心，否则返回"5"
	 * 
	 * @param jHttpResponse
	 */
	public String parserApplayState(NetworkResponse jHttpResponse) {

		// "0" is the default used when the role is "T" but no usable header value exists.
		String applayState = "0";
		// The null check comes before equals so that a user with no current role is not
		// dereferenced; that case falls to the else branch.
		if (TMUserCenter.getInstance().getCurrentRole() != null
				&& TMUserCenter.getInstance().getCurrentRole().equals("T")) {
			Map<String, List<String>> headers = jHttpResponse.getHeaders();
			// Only the first value of X-sccapplystate is used. For example role "T" with header
			// values ["2","3"] stores and returns "2"; with no such header, "0" is stored and
			// returned.
			if (headers != null && headers.containsKey("X-sccapplystate")) {
				List<String> applayvalue = headers.get("X-sccapplystate");
				if (applayvalue != null && applayvalue.size() > 0) {
					applayState = applayvalue.get(0);
				}
			}

			// The stored status is overwritten on each call with role "T", even with the default
			// "0" when the header is absent.
			TMUserCenter.getInstance().applyStatus = applayState;
		} else {
			// Any other role, or none, returns "5" and leaves TMUserCenter.applyStatus unchanged.
			applayState = "5";
		}

		return applayState;
	}

	/**
	 * 获取pk动态消息
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<Card>> getPkTaskList() {
		// Parses the reply as a list of Card, not PkTask, after parserApplayState has run on a
		// zero return code.
		ServiceResponse<List<Card>> result = new ServiceResponse<List<Card>>();
		result.setOperatCode(TMRequestDataType.URL_GET_PK_TASK_LIST);
		NetworkResponse jHttpResponse = NetworkAccess.httpRequest(TMRequestDataType.URL_GET_PK_TASK_LIST, "GET", null);
		String jResponseString = ServiceUtils.getRequestResult(result, jHttpResponse);
		if (result.getReturnCode() == 0) {
			parserApplayState(jHttpResponse);
			Type type = new TypeToken<List<Card>>() {
			}.getType();
			JsonHandler.jsonToList(jResponseString, type, result);
		}

		return result;

	}

	/**
	 * 获取pk详情页
	 */
	@Field_Method_Parameter_Annotation(args = { "sid" })
	public ServiceResponse<NewPkTask> getPkTaskDetail(String sid) {
		// The single-task detail comes from pkTaskMediator as a NewPkTask.
		return pkTaskMediator.getPkTaskDetail(sid);
	}

	/**
	 * 获取实力排名
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getTopStrengthIdols() {
		// Ranking lists from topMediator take no arguments, so each call returns the list as the
		// helper requests it.
		return topMediator.getTopStrengthIdols();
	}

	/**
	 * 获取新秀
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getNewIdols() {
		// Same argument-free call shape as getTopStrengthIdols.
		return topMediator.getNewIdols();
	}

	/**
	 * 获取粉丝排行
	 */
	@Field_Method_Parameter_Annotation(args = {})
	public ServiceResponse<List<UserInfo>> getTopFans() {
		// Returns the fan ranking from topMediator, again with no paging argument.
		return topMediator.getTopFans();
	}
}
