/*
 * One voter entry: identity fields, vote counters, strength value and creation timestamp, every
 * one of them stored as a String.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * <b>类描述：</b>投票者model<br/>
 */
public class VoterDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String voterSid;
    public String voterNickName;
    public String voterRole;
    public String voterIcon;
    public String countVoted;
    public String times;
    public String strengthValue;
    public String createdTimestamp;

    @Override
    public String toString() {
        // Lists all eight fields in declaration order and prints null for any unset one.
        return "VoterDetail [voterSid=" + voterSid + ", voterNickName=" + voterNickName + ", voterRole=" + voterRole + ", voterIcon=" + voterIcon + ", countVoted=" + countVoted + ", times=" + times + ", strengthValue=" + strengthValue + ", createdTimestamp=" + createdTimestamp + "]";
    }
}
