/*
 * Shows a three-image guide on a full-screen view. Each tap moves the background to the next
 * image, and the third tap closes the screen. A counter kept for the activity's life picks the
 * step.
 */
package com.callenor.tweemee.controller.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.callenor.tweemee.R;

import java.util.concurrent.atomic.AtomicInteger;

public class GuideTweeHomeActivity extends Activity {

	private View mRootview;
	AtomicInteger clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clickCount = new AtomicInteger(0);
		setContentView(R.layout.activity_tweehome_guide);
		
		mRootview = findViewById(R.id.rootview);
		mRootview.setBackgroundResource(R.drawable.guide_twee_1);
		mRootview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(clickCount.getAndIncrement()){
					case 0:
						v.setBackgroundResource(R.drawable.guide_twee_2);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.guide_twee_3);
						break;
					case 2:
						finish();
						return;
				}
				// Taps are blocked for 100 ms after each swap so a quick double tap can't skip an
				// image. The finishing tap returns before this point.
				v.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRootview.setClickable(true);
					}
				}, 100);
			}
		});
	}

}
