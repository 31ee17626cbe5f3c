/*
 * Builds a test screen with ten avatar header views and a start button that opens SplashActivity.
 * Each avatar first shows a bundled default drawable and is then passed to ImageDisplayHelper with
 * a path under "Avatar/". onCreate must call setContentView before the findViewById lookups,
 * because both the button and the root layout come from R.layout.test.
 */
package com.callenor.tweemee.controller.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callenor.tweemee.R;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

public class TestBeginActivity extends Activity implements View.OnClickListener{

	private TMHeaderView icon;
	private Button start;
	/**
	 * Holds ten file names, one per avatar built in onCreate. The loop reads indexes 0 to 9, so an
	 * array shorter than ten throws ArrayIndexOutOfBoundsException.
	 */
	private String[] pics = {"002c1880a91693ae4e489dfd9cb33b7a.jpg",
			"03b4d110e32b736fd717b817df423181.jpg",
			"043481e9b3b7a027251b0944314fd38a.jpg",
			"06dd7e02fb87afbe0fef1ebcc147c0a0.jpg",
			"07a09a8257a2e0a49abdcdd9f47097c1.jpg",
			"0874981a848256f9e608a4c7ebf84d01.jpg",
			"09704331dfd8b47e0555657a42302069.jpg",
			"099678c31f7e6ecbccf2bd4c5e6bda75.jpg",
			"09d580d75b221de4a72b9b86e0c8a45d.jpg",
			"0aba2a2f417a3118a20bce126f8e3949.jpg"
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(this);
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        Runtime.getRuntime().freeMemory();
        
        for (int i = 0; i < 10; i++) {
            TMHeaderView iv = new TMHeaderView(this);
            // Sets the default drawable first, so the view has an image before showAvator is asked
            // for the file at "Avatar/" plus the name.
            iv.setImageResource(R.drawable.default_avator_mee);
            // The width and height passed to addView are raw pixel sizes, not dp.
            rootview.addView(iv,200,200);
            new ImageDisplayHelper().showAvator(iv, "Avatar/" + pics[i], "M", this);
		}
        
        Runtime.getRuntime().freeMemory();
	}

	@Override
	public void onClick(View v) {
		// Every click starts a new SplashActivity. This activity is not finished, so pressing back
		// returns here.
		startActivity(new Intent(TestBeginActivity.this, SplashActivity.class));
	}
}
