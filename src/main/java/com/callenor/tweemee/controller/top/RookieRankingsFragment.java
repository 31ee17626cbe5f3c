/*
 * Ranking tab that loads getNewIdols with role M; it is the only one of these three tabs that
 * turns on the show-more button.
 */
package com.callenor.tweemee.controller.top;

import com.callenor.tweemee.controller.top.base.BaseRankingsFragment;

public class RookieRankingsFragment extends BaseRankingsFragment {

	@Override
	public boolean getShowMoreButton() {
		return true ;
	}
	
	@Override
	public String getRequestMethedName() {
		return "getNewIdols";
	}

	@Override
	public String getRole() {
		return "M";
	}
	
}
