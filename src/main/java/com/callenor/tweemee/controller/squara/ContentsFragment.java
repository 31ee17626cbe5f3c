/*
 * Base fragment for content feeds: it sets up the pull-to-refresh list, an ad pager inside the
 * adapter, tag-hit navigation, and the merging of results back into the list. Subclasses supply
 * requestData, requestMoreData, getAdCode and showLikeButton. The root view is kept across
 * onCreateView calls, so the list and its data survive view re-creation. The ad is rebuilt
 * whenever NOTIFICATION_AD_INSERTED is posted. Hitting a tag records hitPosition and opens
 * HitTagActivity with a request code chosen by subclass. onActivityResult then writes the returned
 * tags or totals back into mContentList, either by position or by content sid.
 */
package com.callenor.tweemee.controller.squara;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.spruce.notificationcenter.NotificationListener;
import com.dravotix.android.spruce.notificationcenter.SCNotificationCenter;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.controller.ADUtils;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.adapter.ContentListAdapter;
import com.callenor.tweemee.controller.adapter.ContentViewHolder;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.ForbidScrollViewPager;
import com.callenor.tweemee.widget.LayersLayout;
import com.callenor.tweemee.widget.TitlePopup;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ContentsFragment extends TMBaseFragment implements
		AdapterView.OnItemClickListener, ContentViewHolder.OnContentItemListener {

	/**
	 * Built once and reused by later onCreateView calls.
	 */
	View rootView;
	ContentListAdapter mAdapter;
	PullToRefreshListView mListViewWraper;
	ListView mListView;
	/**
	 * Created in initView and handed to the adapter, so edits to it need notifyDataSetChanged to
	 * show.
	 */
	ArrayList<Content> mContentList;

	protected boolean isUserPullDownList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first call inflates and loads data. Later calls reuse the view and reload only when
		// the list is still empty.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_square_follow, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rootView.setLayoutParams(params);
			initView(rootView);
			requestData();
		} else {
			if (mContentList == null || mContentList.size() == 0) {
				requestData();
			}
		}
		// A View can have only one parent, so it is detached from its old container before being
		// returned for re-adding.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 请求失败时结束刷新状态
	 */
	void onListViewRefreshFaild() {
		// Ends the refresh spinner after a failed request.
		mListViewWraper.onRefreshComplete();
	}

	void initView(View rootView) {
		mListViewWraper = (PullToRefreshListView) rootView
				.findViewById(R.id.list_squre);
		mListViewWraper.setOnRefreshListener(mOnrefreshListener);
		mListView = mListViewWraper.getRefreshableView();
		mListView.setDivider(null);

		mContentList = new ArrayList<Content>();
		// adLayout must exist before the adapter is built, and viewpager must be found before
		// initAd uses it.
		adLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.test_list_item, null);
		layersLayout = (LayersLayout) rootView
				.findViewById(R.id.layerslayout);
		viewpager = (ForbidScrollViewPager)adLayout.findViewById(R.id.imageview);

		// The observer added here is removed in onDestroy.
		SCNotificationCenter.defaultCenter().addObserver(refreshAdListener,
                "NOTIFICATION_AD_INSERTED", null);

		initAd();
		mAdapter = new ContentListAdapter(mContentList, getActivity(),adLayout,this,hitTagListenner);
		mAdapter.showLikeButton(showLikeButton());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// During a fling or a touch scroll, image loading pauses and all videos stop.
				// Loading resumes when the list goes idle.
				case SCROLL_STATE_FLING:
				case SCROLL_STATE_TOUCH_SCROLL:
					ImageDisplayHelper.pause();

					mAdapter.stopAllVideo();
					break;
				case SCROLL_STATE_IDLE:
					ImageDisplayHelper.resume();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, with one header view, list position 3 gives adapter index 2.
		int real_position = position - mListView.getHeaderViewsCount(); // 减去头布局的个数

		// Only rows of view type 1 react. The content index passed on is one less than the adapter
		// index, so adapter row 2 reports content 1.
		int type = mAdapter.getItemViewType(real_position);
		switch (type) {
		case 1:
			int contentPosition = real_position - 1;
			hitTagListenner.onHitTag((Content)mAdapter.getItem(real_position),contentPosition);
			break;
		default:
			break;

		}
	}

	/**
	 * A non-empty page keeps both pull directions on. An empty one marks the adapter as having no
	 * more content and allows only pull-down.
	 */
	void checkHaveMoreContent(List newList) {
		if (newList != null && newList.size() > 0) {
			mAdapter.setHaveNoMoreContent(false);
			mListViewWraper.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mAdapter.setHaveNoMoreContent(true);
			mListViewWraper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	abstract void requestData();

	abstract void requestMoreData();

	@Override
	public void onPause() {
		super.onPause();
		// Videos are stopped whenever the fragment leaves the foreground.
		mAdapter.stopAllVideo();
	}

	@Override
	public void onDestroy() {
		// The ad observer and ADUtils are released before the base class tears down.
		SCNotificationCenter.defaultCenter().removeObserver(refreshAdListener);
		if (mAdUtils != null) {
			mAdUtils.destroy();
		}

		super.onDestroy();
        
	}

	@Override
	public void onClickUserIcon(String sid, String role) {
		ActivityUtils.nextToHomePageActivity(getActivity(), role, sid);
	}

	@Override
	public void onLike(Content contentInList) {
	}

	/**
	 * Created lazily in initAd and reused on every later re-initialisation.
	 */
	private ADUtils mAdUtils;
	View adLayout;
	LayersLayout layersLayout;
	CenterCustomDialog dialog;
	ActionSheetView actionSheetView;

	TitlePopup titlePopup;
    ForbidScrollViewPager viewpager;
	
	private void initAd() {

		// Reused so that repeated ad notifications do not create new instances.
		if(mAdUtils == null ){
			mAdUtils = new ADUtils();
		}
		// Each subclass supplies its own ad code, so every feed loads its own ad into the shared
		// pager.
		String adCode = getAdCode();
		mAdUtils.initAd(adCode, viewpager,getActivity());
	}

	abstract String getAdCode();

	abstract boolean showLikeButton();
	
	Handler handlerAd = new Handler(Looper.getMainLooper());

	PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Protected, so subclasses can read it when their data arrives.
			isUserPullDownList = true;
			requestData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestMoreData();
		}
	};
	
	private NotificationListener refreshAdListener = new NotificationListener() {

        @Override
        public void onNotificationReceived(SCNotificationCenter.DravotixNotification ntc) {
        	
        	// Rebuilds the ad into the same viewpager with the current ad code.
        	initAd();
        }
    };
    /**
     * Position in mContentList of the last tag hit; -1 means none. onActivityResult range-checks
     * it before use.
     */
    int hitPosition = -1;
	private HitTagListenner hitTagListenner = new HitTagListenner() {

		@Override
		public void onHitTag(Content contentInList, int positionInList) {
		    hitPosition = positionInList;

			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("contentInlist", contentInList);
			// Assumes the host activity is MainActivity; any other host throws ClassCastException.
			param.put("mainViewModel", ((MainActivity) getActivity()).mainViewModel);
			
			// The request code comes from the exact runtime class: 701 for FollowFragment, 702 for
			// RecommendFragment and 706 for NewContentFragment. Any other subclass starts nothing.
			if (ContentsFragment.this.getClass().getName()
					.equals(FollowFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						701, param);
			} else if (ContentsFragment.this.getClass().getName()
					.equals(RecommendFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						702, param);
			} else if (ContentsFragment.this.getClass().getName()
					.equals(NewContentFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						706, param);
			}
		}

		@Override
		public void onHitTagWithTag(Content contentInList, int positionInGrid,
				int positionInList) {
		    hitPosition = positionInList;
            
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("contentInlist", contentInList);
			// positionInGrid indexes the content's tags list and must lie within it.
			param.put("tag", contentInList.tags.get(positionInGrid));
			param.put("mainViewModel", ((MainActivity) getActivity()).mainViewModel);

			
			if (ContentsFragment.this.getClass().getName()
					.equals(FollowFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						701, param);
			} else if (ContentsFragment.this.getClass().getName()
					.equals(RecommendFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						702, param);
			} else if (ContentsFragment.this.getClass().getName()
					.equals(NewContentFragment.class.getName())) {
				Route.route().nextController(getActivity(),
						HitTagActivity.class.getName(),
						706, param);
			}
		}
	};

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 13023 carries a content sid, comment and tag counts (default 0) and a
        // replacement tag list, and applies them by sid.
        if(requestCode == 13023){
        	String contentId = data.getStringExtra("contentSid");
    		int sumComment = data.getIntExtra("sumComment",0);
    		int sumTag = data.getIntExtra("sumTag",0);
    		ArrayList<Tag> resultList = (ArrayList<Tag>)data.getSerializableExtra("resultList");
    		updateLocalList(contentId,String.valueOf(sumComment),String.valueOf(sumTag), resultList);
        }else if((requestCode == 701
				|| requestCode == 702
				|| requestCode == 706)
				&& resultCode == 700) {
		    
			ArrayList<Tag> forResult = (ArrayList<Tag>) data.getSerializableExtra("resultList");
			// Tags are replaced only for a non-empty result and a valid hitPosition. An empty
			// result leaves the content's tags as they were.
			if(forResult != null && forResult.size() != 0 && mContentList != null
					&& hitPosition >= 0 && hitPosition < mContentList.size()){
				if (mContentList.get(hitPosition).tags == null) {
					mContentList.get(hitPosition).tags = new ArrayList<Tag>();
				} else {
					mContentList.get(hitPosition).tags.clear();
				}
				mContentList.get(hitPosition).tags.addAll(forResult);
				mAdapter.notifyDataSetChanged();
			}
			
			ArrayList<Tag> localResult = (ArrayList<Tag>)data.getSerializableExtra("localTagList");
			String contentId = data.getStringExtra("contentSid");
			int localTag = 0;
			// Sums the count fields of localTagList, skipping any value that is not a number. For
			// example, counts "2", "x" and "3" give 5.
			for(int i = 0 ; localResult != null && i < localResult.size();i++){
				try{
					localTag+=Integer.valueOf(localResult.get(i).count);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
			updateAddLocalList(contentId,localTag);
		}
    }
	
	/**
	 * Updates every entry whose sid matches. The totals are always overwritten, but the tags are
	 * replaced only when a non-empty list is given.
	 */
	private void updateLocalList(String contentSid,String totalComments, String totalTags,ArrayList<Tag> tags){
		for(int i = 0 ; i < mContentList.size(); i++){
			Content content = mContentList.get(i);
			if(content.sid.equals(contentSid)){
				content.totalComments = totalComments;
				content.totalTags = totalTags;
				
				if(tags != null && tags.size() != 0){
					
					if(mContentList.get(i).tags == null){
						mContentList.get(i).tags = new ArrayList<Tag>();
					}else{
						mContentList.get(i).tags.clear();
					}
					mContentList.get(i).tags.addAll(tags);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void updateAddLocalList(String contentSid, int totalTags){
		for(int i = 0 ; i < mContentList.size(); i++){
			Content content = mContentList.get(i);
			if(content.sid.equals(contentSid)){
				// An empty totalTags is left as it is. Otherwise, for example, "4" plus 5 becomes
				// "9".
				if(!TextUtils.isEmpty(content.totalTags)){
					int t = Integer.valueOf(content.totalTags);
					content.totalTags = String.valueOf(t+totalTags);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
