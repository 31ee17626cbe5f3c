package com.callenor.tweemee.controller.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * 玩法说明: shown once on the first running PK card (RollCallFragment).
 */
public class GuideRollCallActivity extends Activity {

	private static final String[] TIPS = { "左右滑动卡片\n查看每一场蜜决", "蜜决进行中时\n点击选手为TA投蜜滴\n得票越多排名越靠前" };
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_guide);
		final TextView guide_text = (TextView) findViewById(R.id.guide_text);
		guide_text.setText(TIPS[0]);
		findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap shows the next tip; a tap on the last one closes the guide.
				index++;
				if (index < TIPS.length) {
					guide_text.setText(TIPS[index]);
				} else {
					finish();
				}
			}
		});
	}

}
