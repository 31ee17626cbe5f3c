package com.callenor.tweemee.controller.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * One-time coach mark of text tips (GuideMijiActivity, GuideRollCallActivity,
 * GuideDetailRollCallActivity): each tap shows the next tip; a tap on the last one closes it.
 */
public abstract class CoachGuideActivity extends Activity {

	private int index;

	protected abstract String[] getTips();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_guide);
		final String[] tips = getTips();
		final TextView guide_text = (TextView) findViewById(R.id.guide_text);
		guide_text.setText(tips[0]);
		findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index++;
				if (index < tips.length) {
					guide_text.setText(tips[index]);
				} else {
					finish();
				}
			}
		});
	}

}
