/*
 * Builds an auto-advancing ad carousel in a ViewPager from the ad lists held in TMUserCenter's
 * mapAd under an ad code, and routes ad taps to matching screens. initAd filters and inflates one
 * view per ad, installs the adapter and page listener, and starts the timer. doTimerTask arms a
 * one-shot 3-second Timer whose task posts to handler, which moves the pager one page forward;
 * each page selection rearms the timer, so the chain keeps going. currentItem, viewList and the
 * timer fields are shared between these paths, and destroy ends the chain.
 */
package com.callenor.tweemee.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.MyViewPagerAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.controller.squara.ContentDetailActivity;
import com.callenor.tweemee.controller.squara.FollowFragment;
import com.callenor.tweemee.controller.squara.TopicActivity;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ForbidScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ADUtils {

	public static final String PK_AD_CODE = "AD-001";//pk广告位
	public static final String FIND_AD_CODE = "AD-101";//发现频道广告位
	public static final String SQUARE_FOLLOW_AD_CODE = "AD-301";//广场关注广告
	public static final String SQUARE_RECOMMEND_AD_CODE = "AD-302";//广场编辑推荐
	public static final String SQUARE_NEWEST_AD_CODE = "AD-303";//广场最新广告
	
	
	private int currentItem=0;
	private Timer mTimer;
	private TimerTask mTimerTask;
	ForbidScrollViewPager viewpager;
	/**
	 * Hides the pager when mapAd is empty, holds no list for adCode, or no ads survive filtering.
	 */
	public void initAd(final String adCode, ForbidScrollViewPager viewpager, 
			final Activity context){
		this.viewpager = viewpager;
		ArrayList<Advertise> adList = new ArrayList<Advertise>();
		if(!TMUserCenter.getInstance().mapAd.isEmpty()){
			if(TMUserCenter.getInstance().mapAd.get(adCode)!=null){
				List<Advertise> list = new ArrayList<Advertise>();
				for (int i = 0; i < TMUserCenter.getInstance().mapAd.get(adCode).size(); i++) {
					Advertise advertise = TMUserCenter.getInstance().mapAd.get(adCode).get(i);
					// For role "M", ads whose action is "7" are dropped; other roles keep every
					// ad.
					if(TMUserCenter.getInstance().getCurrentRole().equals("M")){
						if(!advertise.openWith.action.equals("7")){
							list.add(advertise);
						}
					}else{
						list.add(advertise);
					}
				}

				int size = list.size();
				// Exactly two ads are doubled: ads A,B become A,B,A,B, size becomes 4, and four
				// views are inflated.
				if (size == 2){
					size = 4;
					list.addAll(list);
				}
				View[] viewMe = new View[size];
				ImageView[] imageView = new ImageView[size];
				// viewList is a field reused across calls, so it is cleared before it is refilled.
				viewList.clear();
				for (int i = 0; i < size; i++) {
					viewMe[i] = LayoutInflater.from(context).inflate(R.layout.viewpager_ad, null);
					imageView[i] = (ImageView) viewMe[i].findViewById(R.id.iv);

					ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
					imageDisplayHelper.showImage(imageView[i], list.get(i).picture, context);

					viewList.add(viewMe[i]);
				}				
				adList.clear();
				adList.addAll(list);
				// Checked after doubling, so this is reached only for a single ad.
				if (list.size() == 1){
					viewpager.setScanScroll(false);
				}

				viewpager.setAdapter(new MyViewPagerAdapter(context, viewList, adList, 
						new MyViewPagerAdapter.ViewPagerListener() {

					@Override
					public void onClick(final Advertise advertise, int realPosition) {
						//友盟广告统计
						MobclickAgent.onEvent(context, "400001", realPosition+"");
						// action is parsed as an integer; values with no case here do nothing
						// apart from the analytics event.
						switch (Integer.valueOf(advertise.openWith.action)) {
						case 2://个人主页
							HashMap<String, String> homePageParams = new HashMap<String, String>();
							homePageParams.put("sid", advertise.args);
							// An args value starting with "M" opens the Mee home page; any other
							// opens the Twee home page.
							if(advertise.args.startsWith("M")){
								Route.route().nextController(context, HomePageActivity_Mee.class.getName(), Route.WITHOUT_RESULTCODE,"getHomepageInfo", homePageParams);
							}else{
								Route.route().nextController(context, HomePageActivity_Twee.class.getName(), Route.WITHOUT_RESULTCODE,"getHomepageInfo", homePageParams);
							}
							break;

						case 3://投票
							HashMap<String, Object> paramsPk = new HashMap<String, Object>();
							paramsPk.put("sid", advertise.args);
							Route.route().nextController(context,
									PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, paramsPk);

							break;

						case 4://话题
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("topicSid", advertise.args);
							Route.route().nextController(context,
									TopicActivity.class.getName(), Route.WITHOUT_RESULTCODE,"getTopicDetailHeader", params);

							break;

						case 5:
							//跳转至内容详情并进入评论区
							HashMap<String, Object> paramsCon = new HashMap<String, Object>();
							// "PL" asks the detail screen to open at the comment area, as the
							// comment above says.
							paramsCon.put("clickWhichButton", "PL");
							paramsCon.put("isFrom", FollowFragment.class.getName());
							paramsCon.put("sid", advertise.args);
							Route.route().nextController(context,
									ContentDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE,"getContentDetail", paramsCon);


							break;

						case 6://广告页
							HashMap<String, Object> paramsWeb = new HashMap<String, Object>();
							paramsWeb.put("title", advertise.title);
							paramsWeb.put("url", advertise.args);
							Route.route().nextController(context,
									AdWebViewActivity.class.getName(), Route.WITHOUT_RESULTCODE, paramsWeb);


							break;
						case 7:
							// Only role "T" runs the task, and context must then be a
							// BaseFragmentActivity for the cast to work.
							if(TMUserCenter.getInstance().getCurrentRole().equals("T")){	
								((BaseFragmentActivity)context).doTask("getApplyMeeStatus", null);
							}
							break;
						default:
							break;
						}
					}
				}));

				if(viewList.size()<1){
					viewpager.setVisibility(View.GONE);
					return;
				}
				viewpager.setVisibility(View.VISIBLE);
				viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
				viewpager.setCurrentItem(0);
				// Auto-advance starts only with two or more pages.
				if(viewList.size()>1){
					doTimerTask();
				}
				return;


			}
		}
		
		viewpager.setVisibility(View.GONE);

	}

	ArrayList<View> viewList = new ArrayList<View>();


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Rearms the timer once the pager comes to rest after a scroll.
			if(ViewPager.SCROLL_STATE_DRAGGING!=arg0 && ViewPager.SCROLL_STATE_IDLE==arg0){
				doTimerTask();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual and automatic page changes, so the next tick
			// moves on from the page actually shown.
			currentItem = position;
			doTimerTask();
			if(position>viewList.size()){
				int temp = position%viewList.size();
			}
		}


	}





	/**
	 * Cancels any earlier timer and task first, so only one countdown is ever pending. The task
	 * fires once after 3000 ms, and the chain continues only because the page change it causes
	 * calls this method again.
	 */
	private void doTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so it only posts an empty message and
				// leaves the pager change to the handler.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		mTimer.schedule(mTimerTask, 3000);
	}

	/**
	 * 执行轮播
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (viewList == null) {
				return;
			}
			viewpager.setCurrentItem(currentItem + 1);
		};
	};


	/** Stops the carousel when the host's view goes. */
	public void destroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * True only when mapAd holds a non-empty list for adCode. It does not apply initAd's role
	 * filter, so it can return true when initAd would still hide the pager.
	 */
	public boolean isHaveAd(String adCode){
		if(!TMUserCenter.getInstance().mapAd.isEmpty()){
			if(TMUserCenter.getInstance().mapAd.get(adCode)!=null){
				if(TMUserCenter.getInstance().mapAd.get(adCode).size()>0){
					return true;
				}
			}
		}
		return false;
	}

}
