/*
 * Shows the roll-call screen as a ViewPager of cards: the ads first, then the PK tasks, then one
 * card holding the task history. A RhythmLayout indicator follows the selected page, and the main
 * view's background color changes with each card. Ads come from the TMUserCenter cache or from a
 * "getAdBanner" request. The two task lists come from the activity's tasks, whose results arrive
 * through refreshData. The pages are built only after both task lists have arrived, which the two
 * static flags track, and onDestroyView resets those flags.
 */
package com.callenor.tweemee.controller.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.guide.GuideRollCallActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.HistoryPkTask;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.nice.AnimatorUtils;
import com.callenor.tweemee.widget.nice.CardPagerAdapter;
import com.callenor.tweemee.widget.nice.RhythmAdapter;
import com.callenor.tweemee.widget.nice.RhythmLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RollCallFragment extends TMBaseFragment {
	

	private View rootView;
	
	private CardPagerAdapter mPagerAdapter;
	
	private RhythmLayout mRhythmLayout;
	private RhythmAdapter mRhythmAdapter;
	
	
	/**
	 * The three source lists are cleared and refilled from the view model or the ad cache.
	 * contentList is rebuilt from them on each layout in a fixed order: ads, then PK tasks, then
	 * at most one HistoryPkTask.
	 */
	private List<NewPkTask> listPkTask = new ArrayList<NewPkTask>();
	private List<NewPkTask> historyList = new ArrayList<NewPkTask>();
	private List<Advertise> adList = new ArrayList<Advertise>();
	
	private List<Object> contentList = new ArrayList<Object>();
	

	/**
	 * "NO" means no card needs to be reselected. Because the field is static, a sid stored here
	 * applies to every instance and persists until another request replaces it.
	 */
	private static String sidForPosition= "NO";
	
	/**
	 * CardPagerAdapter receives this listener. When a card asks for new data, its sid is stored so
	 * that the next layout reopens that card, and both task lists are requested again.
	 */
	PkCallBackListener listener = new PkCallBackListener() {
		@Override
		public void requestNewDataListenner(String sid) {
			sidForPosition = sid;
			
			requestData();
		}
	};
	private ViewPager mViewPager;
	
	
	/**
	 * Holds the color currently applied to mMainView, which is the start color for the next
	 * page-change animation.
	 */
	private int mPreColor;
	private LinearLayout ll_null_data;
	private RelativeLayout rl_has_data;
	
	private View mMainView;
	/**
	 * Both flags are static and are cleared only in onDestroyView. Once both have been set, every
	 * later task or ad result rebuilds the pages straight away.
	 */
	private  static boolean isGetPkList = false;
	private  static boolean isGetHistoryr = false;
	
	
	/**
	 * Rebuilds the pages from the current lists. If all three lists are empty, it shows the
	 * empty-state layout and leaves the previous adapters in place.
	 */
	private void toLayoutWindow(){
		
		
		contentList.clear();
		if(!(ViewModelUtiles.isListHasData(listPkTask) || ViewModelUtiles.isListHasData(adList) || ViewModelUtiles.isListHasData(historyList))){
			rl_has_data.setVisibility(View.GONE);
			ll_null_data.setVisibility(View.VISIBLE);
		}else{
			rl_has_data.setVisibility(View.VISIBLE);
			ll_null_data.setVisibility(View.GONE);
			
			contentList.addAll(adList);	

			contentList.addAll(listPkTask);
			
			if(ViewModelUtiles.isListHasData(historyList)){
				// Each rebuild gives the history card a randomly chosen one of these three colors.
				final String [] colorAll = {"#c8ecf8","#ffdde1","#fffaea"}; 
				HistoryPkTask historyPkTask = new HistoryPkTask();
				historyPkTask.history = historyList;
				historyPkTask.styleBgColor = colorAll[(new Random()).nextInt(colorAll.length)];
				contentList.add(historyPkTask);
			}
			
			
			
			
			// A new pager adapter and a new indicator adapter are created on every rebuild, so
			// both always match contentList.
			mPagerAdapter = new CardPagerAdapter(getChildFragmentManager(), contentList, listener);
			
			mViewPager.setAdapter(mPagerAdapter);
			mRhythmAdapter = new RhythmAdapter(getActivity(), contentList);
			mRhythmLayout.setAdapter(mRhythmAdapter);
			
			
			
			mViewPager.setOnPageChangeListener(onPageChangeListener);

			mRhythmLayout.setScrollRhythmStartDelayTime(0);
			
			if(!ViewModelUtiles.isListHasData(contentList)) return;
			
			
			// Finds the first PK task whose sid equals the stored sid. For example, with 2 ads and
			// tasks with sids a and b, sid "b" gives position 3. If no task matches, position
			// stays 0.
			int position = 0;
			if(!sidForPosition.equals("NO")){
				boolean isFound = false;
				int i = 0;
				while(! isFound && i<contentList.size()) {
					if(contentList.get(i) instanceof NewPkTask){
						NewPkTask nn = (NewPkTask)contentList.get(i);
						if(nn.sid.equals(sidForPosition)){
							position = i;
							
							isFound = true;
						}
					}
					i++;
				}
			}else {
				position = 0;
			}
			 
			
			
			
			
			
			// Moves the indicator and the pager to the same position so that they agree.
			mRhythmLayout.showRhythmAtPosition(position);
			mViewPager.setCurrentItem(position);
			
			
			
			// Sets the starting background color. If a task's bgcolor cannot be parsed, 0xdddddd
			// is used instead.
			if(contentList.get(position) instanceof NewPkTask ){
				try {
					mPreColor = ViewModelUtiles.formatColor(((NewPkTask)contentList.get(position)).style.bgcolor);
				} catch (Exception e) {
					mPreColor = 0xdddddd;
					e.printStackTrace();
				}
			}else if(contentList.get(0) instanceof Advertise){
				mPreColor = ViewModelUtiles.formatColor(((Advertise)contentList.get(position)).styleBgColor);
			}else if(contentList.get(0) instanceof HistoryPkTask){
				mPreColor = ViewModelUtiles.formatColor(((HistoryPkTask)contentList.get(position)).styleBgColor);
			}
			
			mMainView.setBackgroundColor(mPreColor);
		}
		
	}
	
	
	/**
	 * On each page change, the background is animated from the previous color to the new card's
	 * color, and the indicator follows the selected page.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			int currColor = 0;
			Object object = contentList.get(position);
			if(object instanceof NewPkTask) {
				//没有显示过玩法说明则显示
				if(((NewPkTask) object).state.equals("1") && !TMUserCenter.getInstance().havaShowRollCallGuide()) {
					getActivity().startActivity(new Intent(getActivity(), GuideRollCallActivity.class));
					TMUserCenter.getInstance().setHaveShowRollCallGuide(true);
				}
				try {
					currColor = ViewModelUtiles.formatColor(((NewPkTask)contentList.get(position)).style.bgcolor);
				} catch (Exception e) {
					currColor = 0xdddddd;
					e.printStackTrace();
				}
			}else if(object instanceof Advertise){
				currColor = ViewModelUtiles.formatColor(((Advertise)contentList.get(position)).styleBgColor);
			}else if(object instanceof HistoryPkTask){
				currColor = ViewModelUtiles.formatColor(((HistoryPkTask)contentList.get(position)).styleBgColor);
			}

			// The animation lasts 400 ms. mPreColor is then updated so the next animation starts
			// from this color.
			AnimatorUtils.showBackgroundColorAnimation(mMainView, mPreColor , currColor , 400);
			mPreColor = currColor;
			mRhythmLayout.showRhythmAtPosition(position);
			
			// Looks up the same color again and applies it to mMainView directly.
			if(object instanceof NewPkTask ){
				try {
					currColor = ViewModelUtiles.formatColor(((NewPkTask)contentList.get(position)).style.bgcolor);
				} catch (Exception e) {
					currColor = 0xdddddd;
					e.printStackTrace();
				}
				mMainView.setBackgroundColor(currColor);
			}else if(object instanceof Advertise){
				mMainView.setBackgroundColor(ViewModelUtiles.formatColor(((Advertise)contentList.get(position)).styleBgColor));
			}else if(object instanceof HistoryPkTask){
				mMainView.setBackgroundColor(ViewModelUtiles.formatColor(((HistoryPkTask)contentList.get(position)).styleBgColor));
			}
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initView runs only once until onDestroyView
		// clears rootView.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_main_call, null);
			initView(rootView);
		}
		
		
		// Uses cached ads stored under the banner code when there are any, and otherwise requests
		// them. The task lists are requested on every call regardless of the ad path.
		if(!TMUserCenter.getInstance().mapAd.isEmpty()){
			List<Advertise> list = new ArrayList<Advertise>(); 
			
			list = TMUserCenter.getInstance().mapAd.get(getAdBannerCode());
			if(ViewModelUtiles.isListHasData(list)){
				initAd(list);
				if(isGetPkList && isGetHistoryr){
					toLayoutWindow();
				}
				
			}else {
				requestAd();
			}
			
			
		}else {
			requestAd();
		}


		
		
		requestData();
		
		
		return rootView;
	}

	/**
	 * Refills adList from the given ads and gives each ad a random background color, which is
	 * written onto the Advertise objects passed in.
	 */
	private void initAd(List<Advertise> list) {
		
		final String [] colorAll = {"#c8ecf8","#ffdde1","#fffaea"}; 
		
		adList.clear();
		for(int i=0; i<list.size(); i++){
			Advertise advertise = list.get(i);
			advertise.styleBgColor = colorAll[(new Random()).nextInt(colorAll.length)];
			
			// role "M" skips ads that open with action "7"
			if(TMUserCenter.getInstance().getCurrentRole().equals("M")){
				if(!advertise.openWith.action.equals("7")){
					adList.add(advertise);
				}
			}else{
				adList.add(advertise);
			}
	    }
		
	}
	
	private void initView(View view) {
		mMainView = view.findViewById(R.id.main_view);
		ll_null_data = (LinearLayout)view.findViewById(R.id.ll_null_data);
		rl_has_data = (RelativeLayout)view.findViewById(R.id.rl_has_data);
		mRhythmLayout = (RhythmLayout) view.findViewById(R.id.box_rhythm);
		// The indicator height is one item width plus 10dp converted to pixels. For example, with
		// a width of 60 and a density of 2, the height is 60 + 20 = 80 px.
		int rhythmItemHeight = (int) mRhythmLayout.getRhythmItemWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mRhythmLayout.getLayoutParams().height = rhythmItemHeight;
		mViewPager = (ViewPager)view.findViewById(R.id.pager);
	}
	
	
	/**
	 * Starts both task-list requests. Their results come back through refreshData under the same
	 * method names.
	 */
	private void requestData() {
		((BaseFragmentActivity)getActivity()).doTask("getNewPkTaskList" , null);
		((BaseFragmentActivity)getActivity()).doTask("getPkTaskHistoryListNew", null);
	}
	
	
	@Override
	public void refreshData(TaskToken token) {
		if(token.method.equals("getNewPkTaskList")){
			
			 // One elapsedRealtime reading is stamped on every task in this batch as its
			 // startSystemTime.
			 long currSystemTime = SystemClock.elapsedRealtime();
			
			MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;

			
			listPkTask.clear();
			
			
			
			
			if(ViewModelUtiles.isListHasData(viewModel.listPkTask)){
				for (int i = 0; i < viewModel.listPkTask.size(); i++) {
					NewPkTask n = viewModel.listPkTask.get(i);
					
					n.startSystemTime = currSystemTime;
					listPkTask.add(n);
				}
			}else {
				listPkTask.addAll(viewModel.listPkTask);
			}
			
			
			// The layout waits for the history result as well, unless that result has already
			// arrived.
			isGetPkList = true;
			if(isGetPkList && isGetHistoryr){
				toLayoutWindow();
			}
			
		}else if(token.method.equals("getPkTaskHistoryListNew")){
			
			MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;
			
			historyList.clear();
			historyList.addAll(viewModel.historyPkTask);
			isGetHistoryr = true;
			if(isGetPkList && isGetHistoryr){
				toLayoutWindow();
			}
			
			
			
				
		}else if(token.method.equals("getAdBanner")){
			// Reads the ad cache under the banner code. If it is empty, the ads and the layout
			// stay unchanged.
			List<Advertise> list = TMUserCenter.getInstance().mapAd.get(getAdBannerCode());
			if(ViewModelUtiles.isListHasData(list)){
				initAd(list);
				if(isGetPkList && isGetHistoryr){
					toLayoutWindow();
				}
			}
		}else if(token.method.equals("pkTaskUserList")){
			MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;
			// Holds the lock on the set of sids that have new user-list results. Each sid is
			// forwarded to the adapter, and the set is then cleared so each result is delivered
			// once.
			synchronized (viewModel.newResultPkTaskUserListSid) {
				Iterator<String> iter = viewModel.newResultPkTaskUserListSid.iterator();
				while(iter.hasNext()){
					String sid = iter.next();
					mPagerAdapter.refreshData(sid, token);
				}
				viewModel.newResultPkTaskUserListSid.clear();
			}
		}else if(token.method.equals("pkVictTaskUserList")){
			// Does the same as the branch above, using the victory user-list sids.
			MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;
			synchronized (viewModel.newResultPkTaskUserVictListSid) {
				Iterator<String> iter = viewModel.newResultPkTaskUserVictListSid.iterator();
				while(iter.hasNext()){
					String sid = iter.next();
					mPagerAdapter.refreshData(sid, token);
				}
				viewModel.newResultPkTaskUserVictListSid.clear();
			}
		}
		
		
	}
	
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
	}
	
	
	
	private void requestAd(){
		
		((BaseFragmentActivity)getActivity()).doTask("getAdBanner", null);
		
	}
	
	/**
	 * This key is used to look up cached ads in TMUserCenter.mapAd.
	 */
	private String getAdBannerCode(){
		return "AD-001";
	}

	@Override
	public void onDestroyView() {
		// Clearing the flags means the next view waits for both lists again. The root view is
		// detached and dropped so that a fresh view is inflated next time.
		isGetHistoryr = false;
		isGetPkList = false;
		if(rootView != null){
			((ViewGroup)rootView.getParent()).removeView(rootView);
			rootView =null;
		}
		
		super.onDestroyView();
	}
}
