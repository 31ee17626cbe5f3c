/*
 * Hosts the four ranking tabs: a ViewPager of child fragments from TopFragmentAdapter, a tab strip
 * kept in step by setCurrentPage, a search button and a banner ad. The root view is built once and
 * reused across onCreateView calls until onDestroyView drops it. Task results arrive through
 * refreshData and requestFailedHandle and go to the child fragment whose request method name
 * matches token.method. The host activity's action_type extra can preselect the first or second
 * page on start.
 */
package com.callenor.tweemee.controller.top;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.controller.ADUtils;
import com.callenor.tweemee.controller.discovery.FindPeopleActivity;
import com.callenor.tweemee.controller.top.adapter.TopFragmentAdapter;
import com.callenor.tweemee.utils.LogUtil;
import com.callenor.tweemee.widget.ForbidScrollViewPager;

public class TopFragment extends TMBaseFragment implements View.OnClickListener {
	private TopFragmentAdapter mAdapter;
	private ViewPager mPager;
	private View rootView;
	/**
	 * tab1 to tab4 mirror pager pages 0 to 3 through their selected state.
	 */
	private View tab1,tab2, tab3, tab4;
	private ADUtils mAdUtils;
	
	ForbidScrollViewPager mBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		LogUtil.e("TopFragment","onCreateView --- > ");
		// Builds the view only once and reuses it on later calls. initViews must come before
		// initAd and setTitleView, because it creates mAdapter and finds mBanner.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_top, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rootView.setLayoutParams(params);
			initViews(rootView);
			initAd();
			mAdapter.setTitleView(mBanner);
		}
		
		// A reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Each call to onCreateView resets the pager to the first page.
		setCurrentPage(0);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getActivity().getIntent();
		String type = intent.getStringExtra("action_type");
		if(!TextUtils.isEmpty(type)){
			// The extra is cleared after use so a later onStart doesn't force the page again;
			// other non-empty values are left untouched.
			if("goPk_mee_brank".equals(type)){
				setCurrentPage(0);
				intent.putExtra("action_type", "");
			}else if("goPk_twee_brank".equals(type)){
				setCurrentPage(1);
				intent.putExtra("action_type", "");
			}
		}
	}
	
	private void initViews(View rootView) {
		mAdapter = new TopFragmentAdapter(getChildFragmentManager(), getActivity());
		mPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		mBanner = (ForbidScrollViewPager) rootView.findViewById(R.id.banner);
		mPager.setOffscreenPageLimit(0);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(20);
		// Keeps the tab highlight and the adapter's banner state in step when the user swipes.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					setCurrentPage(arg0);
					mAdapter.setCurrentPage(arg0, mBanner);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		rootView.findViewById(R.id.btn_search).setOnClickListener(this);
		tab1 = rootView.findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = rootView.findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		tab3 = rootView.findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		tab4 = rootView.findViewById(R.id.tab4);
		tab4.setOnClickListener(this);
	}
	
	@Override
	public void refreshData(TaskToken token) {
		// Each method name matches a child's getRequestMethedName; e.g. getNewIdols goes to
		// RookieRankingsFragment, and both hot topic variants go to TopicRankingsFragment. Results
		// for unknown methods, or for a child the adapter doesn't currently hold, are dropped.
		if (token.method.equals("getTopStrengthIdols")) {
			Fragment f = findFragment(StrengthRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.refreshData(token);
			}
		} else if (token.method.equals("getNewIdols")) {
			Fragment f = findFragment(RookieRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.refreshData(token);
			}
		} else if (token.method.equals("getTopFans")) {
			Fragment f = findFragment(FansRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.refreshData(token);
			}
		} else if (token.method.equals("getHotTopic_new") || token.method.equals("getHotTopic_more")) {
			Fragment f = findFragment(TopicRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.refreshData(token);
			}
		}
	}
	
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		// Failures go to each child's requestFailedHandle, routed by the same method names as
		// successes.
		if (token.method.equals("getTopStrengthIdols")) {
			Fragment f = findFragment(StrengthRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.requestFailedHandle(token, errorCode, errorMsg);
			}
		} else if (token.method.equals("getNewIdols")) {
			Fragment f = findFragment(RookieRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.requestFailedHandle(token, errorCode, errorMsg);
			}
		} else if (token.method.equals("getTopFans")) {
			Fragment f = findFragment(FansRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.requestFailedHandle(token, errorCode, errorMsg);
			}
		} else if (token.method.equals("getHotTopic_new") || token.method.equals("getHotTopic_more")) {
			Fragment f = findFragment(TopicRankingsFragment.class);
			if (f != null) {
				IFragment fc = (IFragment)f ;
				fc.requestFailedHandle(token, errorCode, errorMsg);
			}
		}
	}
	
	@Override
	public Fragment findFragment(Class<?> c) {
		// Lookup is delegated to the adapter, which owns the child fragments.
		return mAdapter.getFragment(c);
	}
	
	/**
	 * Starts the getHotTopic_new task on the host activity, which must be a BaseFragmentActivity;
	 * refreshData routes a result tagged with that method to TopicRankingsFragment.
	 */
	public void requestData () {
		((BaseFragmentActivity)getActivity()).doTask("getHotTopic_new", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab1:
				setCurrentPage(0);
				break;
			case R.id.tab2:
				setCurrentPage(1);
				break;
			case R.id.tab3:
				setCurrentPage(2);
				break;
			case R.id.tab4:
				setCurrentPage(3);
				break;
			case R.id.btn_search:
				// Opens FindPeopleActivity with the getHotSearch task and no result code.
				Route.route().nextController(getActivity(), FindPeopleActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getHotSearch", null);
				break ;
		}
	}

	/**
	 * Moves the pager and highlights exactly one tab; an index outside 0 to 3 moves the pager but
	 * leaves the tab states unchanged. The tabs must already exist, so this only works after
	 * initViews.
	 */
	private void setCurrentPage(int index) {
		mPager.setCurrentItem(index);
		switch (index) {
		case 0:
			tab1.setSelected(true);
			tab2.setSelected(false);
			tab3.setSelected(false);
			tab4.setSelected(false);
			break;
		case 1:
			tab1.setSelected(false);
			tab2.setSelected(true);
			tab3.setSelected(false);
			tab4.setSelected(false);
			break;
		case 2:
			tab1.setSelected(false);
			tab2.setSelected(false);
			tab3.setSelected(true);
			tab4.setSelected(false);
			break;
		case 3:
			tab1.setSelected(false);
			tab2.setSelected(false);
			tab3.setSelected(false);
			tab4.setSelected(true);
			break;
		}
	}
	
	private void initAd(){
		if(mAdUtils == null){
			// Created lazily and kept across view recreation; onDestroyView calls destroy on it
			// without nulling it, so the same instance is initialised again.
			mAdUtils = new ADUtils();
		}
		mAdUtils.initAd("AD-101", mBanner, getActivity());
	}

	@Override
	public void onDestroyView() {
		// Releases everything initViews and initAd set up; clearing rootView makes the next
		// onCreateView rebuild the whole view.
		if(rootView != null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
			this.rootView = null;
			mAdapter.destroy();
			mAdapter = null;
			mAdUtils.destroy();
			mPager.removeAllViews();
			mPager = null;
		}
		super.onDestroyView();
	}
	
}
