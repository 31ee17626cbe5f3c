package com.callenor.tweemee.controller.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * 玩法说明: shown once on the first running PK detail (PKDetailActivity, DetailRollCallActivity).
 */
public class GuideDetailRollCallActivity extends Activity {

	private static final String[] TIPS = { "这里是本场蜜决的全部选手", "点击选手下方的投票按钮\n用蜜滴为TA投票" };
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
