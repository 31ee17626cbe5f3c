package com.callenor.tweemee.controller.guide;

/**
 * 蜜集引导: shown once to a Mee on the square (SquareFragment).
 */
public class GuideMijiActivity extends CoachGuideActivity {

	private static final String[] TIPS = { "这里是蜜集\n看看大家的最新动态", "点击发布按钮\n选择话题发布你的新动态" };

	@Override
	protected String[] getTips() {
		return TIPS;
	}

}
