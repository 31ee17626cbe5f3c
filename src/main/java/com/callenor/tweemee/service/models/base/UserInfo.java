/*
 * Holds a user's profile, notification counters, follower data and PK data in public String
 * fields. Two nested UserInfo lists make the type refer to itself. Only applyState and
 * strengthValue start at "0"; every other field starts null. toString includes all fields, nested
 * lists among them, through each element's own toString.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid, nickName, name, icon, sex, idno;
    public String role, signature, birthday, mobilePhone, forbidden, city;
    /**
     * applyState is the only field on this line with an initial value, "0".
     */
    public String token, qq, wifiDownloadNotify, meeCostNotify, applyState = "0";
    public String strengthValue = "0";// 人气值
    public String countCommentsNotRead; // 未读评论数量
    public String meeLeft, countMainPageHitted; // 用户剩余几 用户主页会推送的内容数量
    public String cityCode;
    public String countPkTaskVoteReceived;
    public String pkOrderNo;
    public String pkTopNo;
    /**
     * Each element is another UserInfo that may carry its own lists, so printing a user also
     * prints every nested level.
     */
    public List<UserInfo> pkMaxVoted3User; // 被投票数最多的3个人
    public String pkState;
    public String countAwardNotRead;
    public String countTagsNotRead;
    /**
     * Declared as ArrayList while pkMaxVoted3User is a List, so only an ArrayList can be assigned
     * here.
     */
    public ArrayList<UserInfo> latest3Followers;
    public String countPkResultNotRead;
    public String totalTags, totalIdols, followTimestamp, totalContents, totalFans, isFollow;
    // PK
    public String pkAreaSid, pkAreaName;
    public String beFollowedTimestamp;
    public String height, weight;
    public String countPkTaskVotes;

    @Override
    public String toString() {
        // Concatenates every field, token and mobilePhone among them, so those values appear
        // wherever the output is logged.
        return "UserInfo [sid=" + sid + ", nickName=" + nickName + ", name=" + name + ", icon=" + icon + ", sex=" + sex + ", idno=" + idno + ", role=" + role + ", signature=" + signature + ", birthday=" + birthday + ", mobilePhone=" + mobilePhone + ", forbidden=" + forbidden + ", city=" + city + ", token=" + token + ", qq=" + qq + ", wifiDownloadNotify=" + wifiDownloadNotify + ", meeCostNotify=" + meeCostNotify + ", applyState=" + applyState + ", strengthValue=" + strengthValue + ", countCommentsNotRead=" + countCommentsNotRead + ", meeLeft=" + meeLeft + ", countMainPageHitted=" + countMainPageHitted + ", cityCode=" + cityCode + ", countPkTaskVoteReceived=" + countPkTaskVoteReceived + ", pkOrderNo=" + pkOrderNo + ", pkTopNo=" + pkTopNo + ", pkMaxVoted3User=" + pkMaxVoted3User + ", pkState=" + pkState + ", countAwardNotRead=" + countAwardNotRead + ", countTagsNotRead=" + countTagsNotRead + ", latest3Followers=" + latest3Followers + ", countPkResultNotRead=" + countPkResultNotRead
                + ", totalTags=" + totalTags + ", totalIdols=" + totalIdols + ", followTimestamp=" + followTimestamp + ", totalContents=" + totalContents + ", totalFans=" + totalFans + ", isFollow=" + isFollow + ", pkAreaSid=" + pkAreaSid + ", pkAreaName=" + pkAreaName + ", beFollowedTimestamp=" + beFollowedTimestamp + ", height=" + height + ", weight=" + weight + ", countPkTaskVotes=" + countPkTaskVotes + "]";
    }

}
