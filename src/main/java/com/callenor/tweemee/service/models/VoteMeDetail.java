/*
 * Holds the same vote count string and voter list as VoteMe, but has no toString override.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteMeDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countVotes;

    public ArrayList<VoterDetail> voterList;
}
