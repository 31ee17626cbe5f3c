/*
 * Holds one vote record in public fields. Counts, ranks and states are all Strings, so any numeric
 * use needs parsing, and the three nested objects are held by reference.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class VoteDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sid;
    public String pkTaskSid;
    public String name;
    public String finalRank;
    public String pkTaskState;
    public String userIcon;
    public String userRole;
    public String userSid;
    public String userNickName;
    public String countVotes;
    public PkTaskUser votee;
    public Voter bigVoter; // 大V
    public UserMeeTask userMeeTask;

    @Override
    public String toString() {
        // Nested votee, bigVoter and userMeeTask are printed through their own toString, and unset
        // fields appear as the text null.
        return "VoteDetail [sid=" + sid + ", pkTaskSid=" + pkTaskSid + ", name=" + name + ", finalRank=" + finalRank + ", pkTaskState=" + pkTaskState + ", userIcon=" + userIcon + ", userRole=" + userRole + ", userSid=" + userSid + ", userNickName=" + userNickName + ", countVotes=" + countVotes + ", votee=" + votee + ", bigVoter=" + bigVoter + ", userMeeTask=" + userMeeTask + "]";
    }
}
