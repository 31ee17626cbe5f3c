/*
 * Summarises a finished contest task: its state, the votee, the vote total, a Voter held as
 * bigVoter, the UserMeeTask earned and the final rank.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class FinishedPkTaskDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pkTaskSid;
	public String name;
	public String pkTaskState; // Expired-Invalidate Normal-normal
	public PkTaskUser votee;

	public String countVotes;

	public Voter bigVoter;
	public UserMeeTask userMeeTask;
	public String finalRank;

}
