/*
 * Holds the server addresses the app's network layer calls, each a public static final String made
 * by joining TMConfigCenter.baseUrl with a fixed service path. The class has no methods and no
 * state beyond these strings, so callers read the constants directly. Each join is done once, when
 * the value is fixed, so a later change to baseUrl does not update any address here. Several
 * constants hold exactly the same address, so code that picks its behaviour from the URL string
 * alone cannot tell those constants apart.
 */
package com.callenor.tweemee.service.networkaccess;

import com.dravotix.android.spruce.networkaccessor.RequestDataType;
import com.callenor.tweemee.base.TMConfigCenter;

/**
 * Static members declared in RequestDataType can also be reached through this class name, next to
 * the addresses below.
 */
public class TMRequestDataType extends RequestDataType {

    /**
     * 发现页面相关的网络连接
     */
    public static final String URL_GET_HOT_IDOLS            = TMConfigCenter.baseUrl + "/service/user/idol/hotIdols";

    /**
     * Ends in a slash, so appending a segment such as "7" gives baseUrl +
     * "/service/content/tag/7"; URL_POST_HIT_TAG is the same path without the slash, and string
     * comparison treats the two as different.
     */
    public static final String URL_GET_ALL_TAGS             = TMConfigCenter.baseUrl + "/service/content/tag/";

    /**
     * Ends in "recommended", while URL_GET_RECOMMEND_TOPIC_LIST ends in "recommend", so these are
     * two separate addresses even though they look alike.
     */
    public static final String URL_GET_HOT_TOPIC            = TMConfigCenter.baseUrl + "/service/content/topic/recommended";

    public static final String URL_GET_ALL_ADVERTISE        = TMConfigCenter.baseUrl + "/service/op/adPosition";

    public static final String URL_GET_MATCH_AREA           = TMConfigCenter.baseUrl + "/service/misc/getAllPkArea"; // 获取所有PK大区

    public static final String URL_GET_ALL_TOPIC            = TMConfigCenter.baseUrl + "/service/content/topic/all";     // 获取所有hashtags(话题)


    public static final String URL_GET_HOT_SEARCH           = TMConfigCenter.baseUrl + "/service/user/idol/hotSearch";


    public static final String URL_POST_RESULT_SEARCH       = TMConfigCenter.baseUrl + "/service/user/idol/find";



    /**
     * 首页的网络连接
     */
    public static final String URL_FOLLOW_LIST              = TMConfigCenter.baseUrl + "/service/content/follow";

    /**
     * The trailing slash lets a following segment be appended directly without adding a separator.
     */
    public static final String URL_RECOMMEND_LIST           = TMConfigCenter.baseUrl + "/service/content/recommend/";

    public static final String URL_LATEST_CONTENT_LIST      = TMConfigCenter.baseUrl + "/service/content/latest";


    /**
     * 内容、评论及关注相关的网络接口
     */
    public static final String URL_ContentOffenceReport     = TMConfigCenter.baseUrl + "/service/misc/content_offence_report"; // 举报

    public static final String URL_CommentOffenceReport     = TMConfigCenter.baseUrl + "/service/misc/comment_offence_report"; // 举报评论

    /**
     * Same value as URL_CommentList on the next constant, so comparing the string will not show
     * which of the two a request was built from.
     */
    public static final String URL_PublishComment           = TMConfigCenter.baseUrl + "/service/content/comment"; // 发布评论

    public static final String URL_CommentList              = TMConfigCenter.baseUrl + "/service/content/comment"; // 获取评论列表

    /**
     * Ends in a slash, so appending a post id completes the path: id 42 gives baseUrl +
     * "/service/content/42". Every other /service/content address here begins with this string, so
     * a startsWith check against it matches all of them.
     */
    public static final String URL_CONTENT_DETAIL           = TMConfigCenter.baseUrl + "/service/content/"; // 获取指定Post详细数据。

    public static final String URL_USER_FOLLOW              = TMConfigCenter.baseUrl + "/service/user/follow"; // 关注指定偶像

    public static final String URL_UN_FOLLOW                = TMConfigCenter.baseUrl + "/service/user/unfollow"; // 取消关注

    public static final String URL_COMMENTEE                = TMConfigCenter.baseUrl + "/service/user/commentee"; // 评论对象

    /**
     * 用户首页的网络地址
     */
    public static final String URL_HOME_INFO                = TMConfigCenter.baseUrl + "/service/user/home";

    public static final String URL_MYSELF_TAG_LIST          = TMConfigCenter.baseUrl + "/service/user/tag/myself"; // 获取我的tag列表

    public static final String URL_MYSELF_TAG_LIST_DETAIL   = TMConfigCenter.baseUrl + "/service/user/tag/detail"; // 获取我的tag详情

    /**
     * Adds one segment to the URL_MYSELF_TAG_LIST_DETAIL path, so a startsWith check against that
     * constant also matches this one.
     */
    public static final String URL_MYSELF_TAG_LIST_DETAIL_IDOLTAGCONTENTS = TMConfigCenter.baseUrl + "/service/user/tag/detail/idolTagContents"; // 获取指定tag所有用户content

    /**
     * Same value as URL_GET_MY_IDOL.
     */
    public static final String URL_FANS_LIST                = TMConfigCenter.baseUrl + "/service/user/fans";

    /**
     * "/service/user/mee" is distinct from URL_GET_REWARDS ("/service/mee") and URL_PK_TAKE_AWARD
     * ("/service/pk/mee").
     */
    public static final String URL_GET_MEE                  = TMConfigCenter.baseUrl + "/service/user/mee";

    public static final String URL_GET_HOMEPAGE             = TMConfigCenter.baseUrl + "/service/user/homepage";

    public static final String URL_GET_HOMEPAGE_CONTENT     = TMConfigCenter.baseUrl + "/service/user/homepage/content";

    /**
     * Seven constants hold this same userInfo address: this one, the five profile-change ones
     * (user name, match area, birthday, signature, choose area) and URL_PK_NOTIFY_ME.
     */
    public static final String URL_GET_USER_INFO            = TMConfigCenter.baseUrl + "/service/user/userInfo"; // 获取指定用戶信息



    /**
     * PK模块的一些网络请求
     */
    public static final String URL_GET_PKTASK_LIST          = TMConfigCenter.baseUrl + "/service/pk/pktasklist";

    /**
     * The task-list constant declared just above uses "pktasklist", while URL_GET_PK_TASK_LIST
     * uses "pkTaskList". Java compares strings case-sensitively, so these are distinct values.
     */
    public static final String URL_GET_PK_TRAILER_LIST      = TMConfigCenter.baseUrl + "/service/pk/pktaskposter";

    public static final String URL_GET_PK_TASK_HISTORY_LIST = TMConfigCenter.baseUrl + "/service/pk/historylist";

    public static final String URL_GET_PK_TASK_ALL_USER     = TMConfigCenter.baseUrl + "/service/pk/joiners";

    public static final String URL_GET_PK_TASK_FINAL_RANK   = TMConfigCenter.baseUrl + "/service/pk/toplist";

    /**
     * Same value as URL_PK_TAKE_USER_LIST.
     */
    public static final String URL_GET_PKING_IDOL           = TMConfigCenter.baseUrl + "/service/pk/pktaskusers";

    /**
     * 和奖励，登陆，非登陆等业务相关的网络请求
     */
    public static final String URL_POST_LOGIN_OUT           = TMConfigCenter.baseUrl + "/service/user/logOut"; //登出服务器

    /**
     * Same value as URL_POST_REWARDS on the next constant.
     */
    public static final String URL_GET_REWARDS              = TMConfigCenter.baseUrl + "/service/mee";

    public static final String URL_POST_REWARDS             = TMConfigCenter.baseUrl + "/service/mee";

    public static final String URL_GET_TAG_HISTORY          = TMConfigCenter.baseUrl + "/service/user/homepage/tager";

    public static final String URL_GET_MY_IDOL              = TMConfigCenter.baseUrl + "/service/user/fans";

    public static final String URL_POST_CHANGE_PASSWORD     = TMConfigCenter.baseUrl + "/service/user/password";

    public static final String URL_POST_FEED_BACK           = TMConfigCenter.baseUrl + "/service/misc/feedback";

    /**
     * Shares the userInfo address listed with URL_GET_USER_INFO.
     */
    public static final String URL_POST_CHANGE_USER_NAME    = TMConfigCenter.baseUrl + "/service/user/userInfo";

    public static final String URL_POST_CHANGE_MATCH_AREA   = TMConfigCenter.baseUrl + "/service/user/userInfo";

    public static final String URL_POST_CHANGE_BIRTHDAY     = TMConfigCenter.baseUrl + "/service/user/userInfo";

    /**
     * The icon change has its own "userIcon" path, unlike the other profile changes nearby, which
     * all use userInfo.
     */
    public static final String URL_POST_CHANGE_USER_ICON    = TMConfigCenter.baseUrl + "/service/user/userIcon";

    public static final String URL_POST_CHANGE_SINATURE     = TMConfigCenter.baseUrl + "/service/user/userInfo";

    public static final String URL_POST_CHOOSE_AREA         = TMConfigCenter.baseUrl + "/service/user/userInfo";

    public static final String URL_POST_REGISTER            = TMConfigCenter.baseUrl + "/service/user/register";

    /**
     * Same value as URL_GET_APPLY_MEE_STATUS.
     */
    public static final String URL_POST_APPLY_MEE           = TMConfigCenter.baseUrl + "/service/user/apply";

    public static final String URL_GET_CHANGE_ROLE          = TMConfigCenter.baseUrl + "/service/user/changeRole";

    public static final String URL_GET_APPLY_MEE_STATUS     = TMConfigCenter.baseUrl + "/service/user/apply";

    public static final String URL_POST_LOGIN_IN            = TMConfigCenter.baseUrl + "/service/user/login";

    public static final String URL_GET_VERYFY_MOBILE        = TMConfigCenter.baseUrl + "/service/user/checkMobilePhoneExist";

    public static final String URL_GET_VERYFY_NICKNAME      = TMConfigCenter.baseUrl + "/service/user/checkNickNameExist";

    public static final String URL_POST_VERYFY_VALICODE     = TMConfigCenter.baseUrl + "/service/user/checkValicode";

    public static final String URL_POST_FORGET_LAST_COMMIT  = TMConfigCenter.baseUrl + "/service/user/forgotPassword";


    public static final String URL_GET_RECOMMEND_TOPIC_LIST = TMConfigCenter.baseUrl + "/service/content/topic/recommend";

    public static final String URL_GET_CONTENT_TAG_HISTORY_LIST = TMConfigCenter.baseUrl + "/service/content/taglog"; // 获取Hit历史记录

    /**
     * No trailing slash, unlike URL_GET_ALL_TAGS, so a segment appended here would join the last
     * path word without a separator.
     */
    public static final String URL_POST_HIT_TAG = TMConfigCenter.baseUrl + "/service/content/tag"; // Hit(打Tag)接口

    public static final String URL_GET_PK_TASK_DETAIL = TMConfigCenter.baseUrl + "/service/pk/pktaskdetail"; // PK任务详情

    /**
     * 网络地址：获取PK任务列表
     */
    public static final String URL_GET_PK_TASK_LIST = TMConfigCenter.baseUrl + "/service/pk/pkTaskList";


    public static final String URL_GET_TOPIC_CONTENT_LIST = TMConfigCenter.baseUrl + "/service/content/topic/more";

    /**
     * Ends in a slash, so appending a topic segment "5" gives baseUrl +
     * "/service/content/topic/5". It is also a prefix of every other /service/content/topic
     * address here.
     */
    public static final String URL_TOPIC_CONTENTS_LIST = TMConfigCenter.baseUrl + "/service/content/topic/"; //获取某个Topic关联的Post列表。


    /**
     * Adds "/ex" to the URL_GET_TOPIC_CONTENT_LIST path, so a startsWith check against that
     * constant matches both.
     */
    public static final String URL_GET_TOPIC_CONTENT_LIST_EX = TMConfigCenter.baseUrl + "/service/content/topic/more/ex";


    /**
     * 挑战我的接口
     */
    public static final String URL_PK_CALL_ME_WAITTING = TMConfigCenter.baseUrl + "/service/pk/inviting"; // 等待被挑战

    /**
     * The challenge-me group sorts challenges by state into three addresses: inviting (waiting),
     * running and finished.
     */
    public static final String URL_PK_CALL_ME_RUNNING = TMConfigCenter.baseUrl + "/service/pk/running"; // 挑战我进行中

    public static final String URL_PK_CALL_ME_FINISHED = TMConfigCenter.baseUrl + "/service/pk/finished"; // 被挑战结束

    public static final String URL_PK_ACCEPT = TMConfigCenter.baseUrl + "/service/pk/accept"; // 接受别人的邀战

    public static final String URL_PK_RUFUSE = TMConfigCenter.baseUrl + "/service/pk/refuse"; // 拒绝别人的邀战

    public static final String URL_PK_FINISHED_TASK_DETAIL = TMConfigCenter.baseUrl + "/service/pk/result"; // 获取已经被结束挑战的挑战详情

    /**
     * Same value as URL_PK_TAKE_TOP_LIST.
     */
    public static final String URL_PK_USER_RANK_LIST = TMConfigCenter.baseUrl + "/service/pk/finaltoplist"; // 获取最终排行榜

    /**
     * Same value as URL_PK_SELECT_VOTE_DETAIL_LIST.
     */
    public static final String URL_PK_VOTE_ME = TMConfigCenter.baseUrl + "/service/pk/voters"; // 获取挑战中投票的用户

    public static final String URL_PK_MY_RUNNING_VOTE = TMConfigCenter.baseUrl + "/service/pk/myRunningVote"; // 我挑战别人的投票列表

    public static final String URL_PK_MY_FINISHED_VOTE = TMConfigCenter.baseUrl + "/service/pk/myFinishedVote"; // 我结束挑战的统计列表

    public static final String URL_PK_MY_VOTE_DETAIL = TMConfigCenter.baseUrl + "/service/pk/myVoteDetail"; // 查看我挑战别人的投票详细内容

    /**
     * Ends in "/pk/mee", a separate address from URL_GET_REWARDS and URL_GET_MEE.
     */
    public static final String URL_PK_TAKE_AWARD = TMConfigCenter.baseUrl + "/service/pk/mee"; // pk领取奖励

    public static final String URL_PK_TAKE_USER_LIST = TMConfigCenter.baseUrl + "/service/pk/pktaskusers"; // pk需要投票的列表

    public static final String URL_PK_SELECT_VOTE_DETAIL_LIST = TMConfigCenter.baseUrl + "/service/pk/voters"; // pk投票详细的的列表

    public static final String URL_PK_TAKE_TOP_LIST = TMConfigCenter.baseUrl + "/service/pk/finaltoplist"; // pk最终排行榜

    /**
     * "temptoplist" differs from the "finaltoplist" addresses above, so the temporary and final
     * rankings come from different paths.
     */
    public static final String URL_PK_TEMP_TOP_LIST = TMConfigCenter.baseUrl + "/service/pk/temptoplist"; // pk临时排行榜

    public static final String URL_PK_TAKE_VOTE_INFO = TMConfigCenter.baseUrl + "/service/pk/votinginfo"; // 投票阶段的投票信息

    public static final String URL_PK_TASK_DETAIL_USER_LIST = TMConfigCenter.baseUrl + "/service/pk/pkTaskDetailUserList";

    public static final String URL_PK_TASK_VOTE = TMConfigCenter.baseUrl + "/service/pk/vote";

    public static final String URL_PK_TASK_FIND = TMConfigCenter.baseUrl + "/service/pk/find";

    public static final String URL_PK_TASK_SHARE = TMConfigCenter.baseUrl + "/service/pk/share";

    /**
     * Points at the shared userInfo address, not at a /service/pk path like the constants around
     * it.
     */
    public static final String URL_PK_NOTIFY_ME = TMConfigCenter.baseUrl + "/service/user/userInfo";

    /**
     * This address and the next one both sit under "/service/misc/appVersionController"; only the
     * last segment differs.
     */
    public static final String URL_VERSION_UPDATE = TMConfigCenter.baseUrl + "/service/misc/appVersionController/latestAppVersion";

    public static final String URL_POST_INSTALL_INFORMATION = TMConfigCenter.baseUrl + "/service/misc/appVersionController/install";

    public static final String URL_SIGNATURE_OSS            = TMConfigCenter.baseUrl + "/service/oss/signature"; // 向OSS请求Post图片时验签

    public static final String URL_TAGS_WALL                = TMConfigCenter.baseUrl + "/service/user/tag/hexagram"; // 获取六芒星墙

    /**
     * Sits under /service/user, so it shares that prefix with the login, register and profile
     * addresses.
     */
    public static final String URL_BIND_USER_DEVIE_TOKEN    = TMConfigCenter.baseUrl + "/service/user/bindUserDeviceToken"; // 绑定设备的Token

    public static final String URL_FOLLOW_WELCOME_LIST      = TMConfigCenter.baseUrl + "/service/content/welcome"; // 获取欢迎列表

    public static final String URL_GET_IDOL_TOP             = TMConfigCenter.baseUrl + "/service/user/idol/getIdolTop"; // 获取Mee active  Top榜

    public static final String URL_GET_FANS_TOP             = TMConfigCenter.baseUrl + "/service/user/idol/getFanTop"; // 获取Fan  active Top榜

    /**
     * Shares the "/service/user/idol" prefix with the hot-idol, hot-search, find and top-list
     * addresses, so a startsWith check on that prefix matches all of them.
     */
    public static final String URL_GET_IDOL_NEW             = TMConfigCenter.baseUrl + "/service/user/idol/getIdolNew"; // 获取最新的偶像
}
