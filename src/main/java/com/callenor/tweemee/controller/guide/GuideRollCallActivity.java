package com.callenor.tweemee.controller.guide;

/**
 * 玩法说明: shown once on the first running PK card (RollCallFragment).
 */
public class GuideRollCallActivity extends CoachGuideActivity {

	private static final String[] TIPS = { "左右滑动卡片\n查看每一场蜜决", "蜜决进行中时\n点击选手为TA投蜜滴\n得票越多排名越靠前" };

	@Override
	protected String[] getTips() {
		return TIPS;
	}

}
