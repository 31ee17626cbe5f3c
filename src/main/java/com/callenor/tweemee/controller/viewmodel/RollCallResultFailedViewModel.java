/*
 * Stores the results of four server calls for one screen. paddingResult matches each finished task
 * by its method name and casts the response into one of four public fields, which the screen then
 * reads.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.VoteDetail;

import java.util.List;

public class RollCallResultFailedViewModel extends TMBaseViewModel {

	
	public List<PkTaskUser> pkTaskUserList;

	public List<PkTaskUser> pkTaskUserListMore;
	
	public VoteDetail taskDetail;
	
	public VoteDetail taskDetailMore;

	@Override
	public void paddingResult(TaskToken token) {
		super.paddingResult(token);
		// A token whose method matches none of the four names leaves every field unchanged. A null
		// method throws here.
		if (token.method.equals("userRankList_New")) {
			// The cast is unchecked, so a response of the wrong element type only fails later,
			// when an element is read as PkTaskUser.
			this.pkTaskUserList = (List<PkTaskUser>) response.getResponse();
		} else if (token.method.equals("userRankList_More")) {
			this.pkTaskUserListMore = (List<PkTaskUser>) response.getResponse();
		}else if (token.method.equals("myVoteDetail")) {
			this.taskDetail = (VoteDetail) response.getResponse();
		}else if (token.method.equals("myFinishedPkTaskDetail")) {
			this.taskDetailMore = (VoteDetail) response.getResponse();
		}
	}
}
