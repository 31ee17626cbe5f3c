/*
 * Carries a vote total kept as a String and the list of VoterDetail entries behind it, both set
 * directly through public fields.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <b>类描述：</b>被投票信息model<br/>
 */
public class VoteMe implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countVotes;
    public ArrayList<VoterDetail> voterList;
    
	@Override
	public String toString() {
		return "VoteMe [countVotes=" + countVotes + ", voterList=" + voterList
				+ "]";
	}


}
