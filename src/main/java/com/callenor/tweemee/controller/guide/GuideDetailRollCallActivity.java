package com.callenor.tweemee.controller.guide;

/**
 * 玩法说明: shown once on the first running PK detail (PKDetailActivity, DetailRollCallActivity).
 */
public class GuideDetailRollCallActivity extends CoachGuideActivity {

	private static final String[] TIPS = { "这里是本场蜜决的全部选手", "点击选手下方的投票按钮\n用蜜滴为TA投票" };

	@Override
	protected String[] getTips() {
		return TIPS;
	}

}
