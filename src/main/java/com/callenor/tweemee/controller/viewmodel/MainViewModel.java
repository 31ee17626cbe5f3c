/*
 * Collects every result the main page shows. paddingResult first runs the base handling, then
 * tests the finished task's method name against a fixed chain of names and casts the payload into
 * one public field. Most feeds keep a single field per list, so first pages, database loads and
 * more-pages overwrite each other. PK user lists work differently: they are stored per sid in
 * maps, and sets record which sids have had a result.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.Card;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页
 *
 */
public class MainViewModel extends TMBaseViewModel {

    /**
     * Filled by getRecommendList, getRecommendListFromDb and getMoreRecommendList alike; the
     * latest result wins.
     */
    public List<Content> recommendContentList;
    public List<Content> latestContentList;
    public List<Content> followContentList;

    public List<UserInfo> strengthTopIdolList;
    public List<UserInfo> newTopIdolList;
    public List<UserInfo> fansList;


    public List<Content> welcomeContentList;
    public UserInfo homeInfo;

    public ArrayList<Topic> topicList;//关键字话题列表

    public List<Topic> hotTopicList;//热门话题
    public List<Topic> hotTopicListMore;//更多热门话题

    /**
     * Unboxed from the addFollow payload; a null payload throws NullPointerException on unboxing.
     */
    public boolean addFollowResult;

    public ApplyMee applyMee;
    public boolean isSuccess;//举报上传成功标识

    public List<UserInfo> hotIdolList;//热门偶像

    public List<UserInfo> topStrengthIdolList;//实力偶像

    // 新游戏-------------------------------------------------------------------------------------------------------
    public Map<String, List<Advertise>> map = new HashMap<String, List<Advertise>>();//分別放在这个集合里面

    /**
     * Created empty here and never reassigned by paddingResult, so it is not null by default.
     */
    public List<Card> mCardList = new ArrayList<Card>();
    public NewPkTask newPkTask;


    public List<NewPkTask> listPkTask;
    public List<NewPkTask> historyPkTask;
    /**
     * Maps a sid taken from the request parameters to the users returned for it; a second result
     * for the same sid replaces the earlier list.
     */
    public Map<String, List<UserInfo>> cardPkTaskUsers = new HashMap<String, List<UserInfo>>();
    /**
     * Records each sid whose pkTaskUserList result has arrived; being a set, it stores a repeated
     * sid once, so results for sid a twice leave one entry.
     */
    public Set<String> newResultPkTaskUserListSid = new HashSet<String>();// 查询了列表的

    /**
     * Same scheme as cardPkTaskUsers, filled by pkVictTaskUserList.
     */
    public Map<String, List<UserInfo>> cardPkTaskVictUsers = new HashMap<String, List<UserInfo>>();// 胜利者列表
    public Set<String> newResultPkTaskUserVictListSid = new HashSet<String>();// 查询了列表的
    public int position;


    @Override
    public void paddingResult(TaskToken taskToken) {
        // The base handling runs before any branch reads the inherited response.
        super.paddingResult(taskToken);
        // The chain is else-if, so at most one branch runs per task; names not listed fall through
        // without changing any field.
        if (taskToken.method.equals("getRecommendList")
                || taskToken.method.equals("getRecommendListFromDb")) {

            recommendContentList = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("getMoreRecommendList")) {
            recommendContentList = (List<Content>) response.getResponse();

        } else if (taskToken.method.equals("getLatestContentList") || taskToken.method.equals("getLatestContentListFromDb")) {
            latestContentList = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("getMoreLatestContentList")) {
            latestContentList = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("addFollow")) {
            addFollowResult = (boolean) response.getResponse();
        } else if (taskToken.method.equals("getFollowList") || taskToken.method.equals("getFollowListFromDb")) {
            followContentList = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("getMoreFollowList")) {
            followContentList = (List<Content>) response.getResponse();

        } else if (taskToken.method.equals("getMyHomeInfo")) {
            // Both getMyHomeInfo and getMyHomeInfo_twee write homeInfo, so whichever finishes last
            // decides its value.
            homeInfo = (UserInfo) response.getResponse();
        } else if (taskToken.method.equals("getMyHomeInfo_twee")) {
            homeInfo = (UserInfo) response.getResponse();
        } else if (taskToken.method.equals("getHotIdols")) {
            hotIdolList = (List<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("getHotTopic_new") || taskToken.method.equals("getHotTopic_more")) {
            // The new and more variants share hotTopicList, while getAllTopicMore keeps its own
            // field.
            hotTopicList = (List<Topic>) response.getResponse();
        } else if (taskToken.method.equals("getAllTopicMore")) {
            hotTopicListMore = (List<Topic>) response.getResponse();
        } else if (taskToken.method.equals("getApplyMeeStatus")) {
            applyMee = (ApplyMee) response.getResponse();
        } else if (taskToken.method.equals("postContentOffenceReport")) {
            isSuccess = (boolean) response.getResponse();
        }

        //==============新游戏==================================================================================================================================================================================================
        else if (taskToken.method.equals("getNewPkTaskList")) {

            listPkTask = (List<NewPkTask>) response.getResponse();
        } else if (taskToken.method.equals("pkTaskUserList")) {

            // The sid comes from the parameters the response carries, not from the payload; a
            // missing sid gives null, which HashMap and HashSet both accept as a key.
            String sid = (String) response.getParameters().get("sid");
            cardPkTaskUsers.put(sid, (List<UserInfo>) response.getResponse());
            // The put happens before the add, so when a sid is in the set its list has already
            // been stored.
            newResultPkTaskUserListSid.add(sid);

        } else if (taskToken.method.equals("pkVictTaskUserList")) {

            String sid = (String) response.getParameters().get("sid");
            cardPkTaskVictUsers.put(sid, (List<UserInfo>) response.getResponse());
            newResultPkTaskUserVictListSid.add(sid);

        } else if (taskToken.method.equals("getFollowWelcomeList")) {
            welcomeContentList = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("getTopStrengthIdols")) {
            strengthTopIdolList = (List<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("getNewIdols")) {
            newTopIdolList = (List<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("getTopFans")) {
            fansList = (List<UserInfo>) response.getResponse();

        } else if (taskToken.method.equals("getPkTaskHistoryListNew")) {
            // Only the New page of PK history is handled here; getPkTaskHistoryListMore is not
            // matched by this chain.
            historyPkTask = (List<NewPkTask>) response.getResponse();
        } else if (taskToken.method.equals("pkTaskVoteInformation")) {
            newPkTask = (NewPkTask) response.getResponse();
        }


    }

}
