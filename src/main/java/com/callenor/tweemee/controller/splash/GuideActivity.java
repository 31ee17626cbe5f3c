/*
 * Runs the first-run guide: a ViewPager of five images, five dots marking the current page, and an
 * enter button shown only on the last page. InitViewPager builds one GuideFragment per drawable
 * through MyPagerAdapter, and MyOnPageChangeListener passes each selected index to controlDot,
 * which recolours the dots and shows or hides the button. Tapping the button clears the first-open
 * flag, opens the main or login screen depending on the stored user and token, and finishes this
 * activity. readBitMap is the low-memory decoder GuideFragment also uses.
 */
package com.callenor.tweemee.controller.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends TMBaseFragmentActivity implements
		View.OnClickListener {

	private ImageView dot_transfer_one;
	private ImageView dot_transfer_two;
	private ImageView dot_transfer_three;

	private ImageView dot_transfer_5;
	private ImageView dot_transfer_6;

	private ViewPager viewpager_apply_transfer;
	private int currIndex = 0;
	/**
	 * Drawable ids in page order; its size is the page count and each index matches one dot in
	 * controlDot.
	 */
	private List<Integer> listViews;
	private Button btn_guide;
	/**
	 * Previous page, read by controlDot to fade the button out only when leaving the last page.
	 */
	private int lastIndex = -1;

	/**
	 * Filled by MyPagerAdapter's constructor, one fragment per listViews entry, in the same order.
	 */
	private List<TMBaseFragment> mFragments = new ArrayList<TMBaseFragment>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RGBA_8888 with dithering reduces colour banding in the full-screen images.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.activity_guide);

		btn_guide = (Button) findViewById(R.id.btn_guide);
		btn_guide.setOnClickListener(this);
		initView();

	}

	private void initView() {
		dot_transfer_one = (ImageView) findViewById(R.id.dot_transfer_one);
		dot_transfer_two = (ImageView) findViewById(R.id.dot_transfer_two);
		dot_transfer_three = (ImageView) findViewById(R.id.dot_transfer_three);
		dot_transfer_5 = (ImageView) findViewById(R.id.dot_transfer_5);
		dot_transfer_6 = (ImageView) findViewById(R.id.dot_transfer_6);

		btn_guide = (Button) findViewById(R.id.btn_guide);
		btn_guide.setOnClickListener(this);
		InitViewPager();
	}

	private void InitViewPager() {
		viewpager_apply_transfer = (ViewPager) findViewById(R.id.viewpager_apply_transfer);

		listViews = new ArrayList<Integer>();

		listViews.add(R.drawable.guide_01_off);
		listViews.add(R.drawable.guide_02);
		listViews.add(R.drawable.guide_03);
		listViews.add(R.drawable.guide_05);
		listViews.add(R.drawable.guide_06);

		viewpager_apply_transfer.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager(), listViews));
		viewpager_apply_transfer.setCurrentItem(0);
		// The page listener is attached only afterwards, so page 0's dot state is set here
		// directly.
		controlDot(0);
		viewpager_apply_transfer
				.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, so a 1080x1920 image takes about 4 MB rather
	 * than 8 MB; the purgeable flags let older Android versions reclaim pixel memory. Returns null
	 * if the resource cannot be decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even if decoding throws; a close failure is ignored.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Page i gets the white dot and every other dot pink, e.g. i = 2 whitens only
	 * dot_transfer_three; indices outside 0..4 change nothing.
	 */
	private void controlDot(int i) {
		switch (i) {
		case 0:
			dot_transfer_one.setImageResource(R.drawable.shape_dot_white_transfer);
			dot_transfer_two.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_three.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_5.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_6.setImageResource(R.drawable.shape_dot_pink_transfer);

			btn_guide.setVisibility(View.GONE);
			btn_guide.setEnabled(false);
			lastIndex = 0;
			break;
		case 1:
			dot_transfer_one.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_two.setImageResource(R.drawable.shape_dot_white_transfer);
			dot_transfer_three.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_5.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_6.setImageResource(R.drawable.shape_dot_pink_transfer);

			btn_guide.setVisibility(View.GONE);
			btn_guide.setEnabled(false);
			lastIndex = 1;
			break;
		case 2:
			dot_transfer_one.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_two.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_three.setImageResource(R.drawable.shape_dot_white_transfer);
			dot_transfer_5.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_6.setImageResource(R.drawable.shape_dot_pink_transfer);

			btn_guide.setVisibility(View.GONE);
			btn_guide.setEnabled(false);
			lastIndex = 2;
			break;
		case 3:
			dot_transfer_one.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_two.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_three.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_5.setImageResource(R.drawable.shape_dot_white_transfer);
			dot_transfer_6.setImageResource(R.drawable.shape_dot_pink_transfer);
			// Fades the button out over 100 ms only when coming back from the last page, where it
			// was visible.
			if (lastIndex == 4) {
				AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
				aa1.setDuration(100);
				aa1.setFillAfter(true);
				btn_guide.startAnimation(aa1);
			}
			btn_guide.setVisibility(View.GONE);
			btn_guide.setEnabled(false);
			lastIndex = 3;
			break;
		case 4:
			dot_transfer_three.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_two.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_one.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_5.setImageResource(R.drawable.shape_dot_pink_transfer);
			dot_transfer_6.setImageResource(R.drawable.shape_dot_white_transfer);
			btn_guide.setVisibility(View.VISIBLE);
			btn_guide.setEnabled(true);
			// Fades the button in over 500 ms; fillAfter keeps the final alpha after the animation
			// ends.
			AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(500);
			aa.setFillAfter(true);
			btn_guide.startAnimation(aa);
			lastIndex = 4;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Cleared on any click, before the clicked view is checked.
		TMUserCenter.getInstance().setIsFirstOpenInVersion(false);

		if (v.getId() == R.id.btn_guide) {
			if (TMUserCenter.getInstance().getUser() != null) {
				String token = TMUserCenter.getInstance().getUser() == null ? ""
						: TMUserCenter.getInstance().getUser().token;
				String userAccount = TMUserCenter.getInstance().getUser() == null ? ""
						: TMUserCenter.getInstance().getUser().sid;

				// Copies the stored token and sid into the shared HTTP header, which the check
				// below reads back.
				TMServiceMediator.getInstance().setHttpHeaderToken(token,
						userAccount);
				// An empty token or the literal "login user token" leads to LoginActivity; any
				// other token opens MainActivity with the "getMeeInfomation" argument.
				if (!TextUtils
						.isEmpty(TMServiceMediator.getInstance().httpHeader.token)
						&& !TMServiceMediator.getInstance().httpHeader.token
								.equals("login user token")) {

					Route.route()
							.nextController(
									this,
									com.callenor.tweemee.controller.MainActivity.class
											.getName(),
									Route.WITHOUT_RESULTCODE,
									"getMeeInfomation",
									null);
				} else {
					Route.route()
							.nextController(
									this,
									com.callenor.tweemee.controller.login.LoginActivity.class
											.getName(), Route.WITHOUT_RESULTCODE);
				}

			} else {
				Route.route()
						.nextController(
								this,
								com.callenor.tweemee.controller.login.LoginActivity.class
										.getName(), Route.WITHOUT_RESULTCODE);
			}
		}
		// Runs for every click, so the guide leaves the back stack whichever screen opened.
		finish();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			currIndex = index;
			// controlDot reads lastIndex before overwriting it with this index, which is how it
			// detects a swipe back from the last page.
			controlDot(currIndex);
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		@Override
		public Fragment getItem(int arg0) {

			return mFragments.get(arg0);
		}

		public MyPagerAdapter(FragmentManager fm, List<Integer> listViews) {
			super(fm);
			// Fragments are made once here, so getItem returns the same instance for a position
			// each time.
			for (Integer i : listViews) {
				mFragments.add(new GuideFragment(i));
			}

		}

		@Override
		public int getCount() {
			// listViews has one entry per fragment added above, so positions line up with
			// mFragments.
			return listViews.size();
		}
	}
}
