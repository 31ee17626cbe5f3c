/*
 * Ranking tab that loads its list through the getTopFans request with role T.
 */
package com.callenor.tweemee.controller.top;

import com.callenor.tweemee.controller.top.base.BaseRankingsFragment;

public class FansRankingsFragment extends BaseRankingsFragment {

	
	@Override
	public String getRequestMethedName() {
		return "getTopFans" ;
	}

	@Override
	public String getRole() {
		return "T";
	}
}
