package com.callenor.tweemee.controller.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenor.tweemee.R;

/**
 * 蜜集引导: shown once to a Mee on the square (SquareFragment).
 */
public class GuideMijiActivity extends Activity {

	private static final String[] TIPS = { "这里是蜜集\n看看大家的最新动态", "点击发布按钮\n选择话题发布你的新动态" };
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
