/*
 * Ranking tab that loads its list through the getTopStrengthIdols request with role M.
 */
package com.callenor.tweemee.controller.top;

import com.callenor.tweemee.controller.top.base.BaseRankingsFragment;

public class StrengthRankingsFragment extends BaseRankingsFragment {

	
	@Override
	public String getRequestMethedName() {
		return "getTopStrengthIdols" ;
	}

	@Override
	public String getRole() {
		return "M";
	}
}
