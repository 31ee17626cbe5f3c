/*
 * Drives a user's home page on top of a shared base home page screen with two tabs: a list of
 * content items and a list of users taken from the view model's fans. Tab data is requested
 * through doTask, and refreshData picks up each result by the task's method name and fills the two
 * lists that the adapter shares. Tapping the like button plays a sound and runs one of two
 * animations: a heart flying from the button to the avatar, or a breaking-heart frame animation.
 * It then sends addFollow or unFollow, and the response re-enables the button and shifts the fan
 * count. Opening the tag screen with request code 704 stores the tapped row in hitPosition, so
 * that onActivityResult can write the returned tags back into that row.
 */
package com.callenor.tweemee.controller.home.mee;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.controller.adapter.HomePageListAdapter;
import com.callenor.tweemee.controller.home.BaseHomePageActivity;
import com.callenor.tweemee.controller.squara.HitTagActivity;
import com.callenor.tweemee.controller.viewmodel.HomePageViewModel;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.SoundEffectHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageActivity_Mee extends BaseHomePageActivity {
	
    /**
     * Two phases of the heart flight: set rises from the like button to the apex, and set2 falls
     * from the apex onto the avatar.
     */
    private AnimationSet set,set2;
 
    private ImageView heart;
	public ImageView break_heart;
    //心目前直线坐标
    private float X1, Y1;
    //心最顶尖坐标
    private float X2, Y2;
    //心最低下的坐标
    private float X3, Y3;
    
    /**
     * Combined length in milliseconds of both flight phases, which measureViewWithCoors splits
     * into duration_1 and duration_2.
     */
    private int TOTAL_DURATION = 200;
    private int duration_1, duration_2;

	private HomePageViewModel homePageViewModel;
	private ArrayList<UserInfo> mTweeList;
	private ArrayList<Content> mContentList;
	private SoundEffectHelper soundHelper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The sounds are prepared before super.onCreate, so they are ready before any click
		// handler can reach playSound.
		soundHelper = new SoundEffectHelper();
		soundHelper.prepare(R.raw.unfollow, this);
		soundHelper.prepare(R.raw.follow, this);
		super.onCreate(savedInstanceState);
		// Empties any entries the lists hold once super.onCreate returns; a null check guards the
		// case where the lists have not been created yet.
		if(mTweeList != null && mTweeList.size() != 0 ) {
			mTweeList.clear();
		}
		if(mContentList != null && mContentList.size() != 0) {
			mContentList.clear();
		}
	}
	
	private void initBreakHeart() {
		measureViewWithCoors();
		// Places the broken heart halfway between the like button and the avatar; for example X1 =
		// 100 and X3 = 300 give breakX = 300 + (-200 * 0.5) = 200.
		int breakX = (int) (X3 + (X1-X3) * 0.5);
		int breakY = (int) (Y3 + (Y1-Y3) * 0.5);
		break_heart.setVisibility(View.VISIBLE);
		
	    // The cast requires break_heart to sit inside a RelativeLayout, because its position is
	    // set through the left and top margins.
	    RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) break_heart.getLayoutParams();
	    
	    params.leftMargin = breakX;
	    params.topMargin = breakY;
	    
	    break_heart.setLayoutParams(params);
	}
    //初始化动画
	private void initAnim() {
        
        //设置动画坐标值
		
		measureViewWithCoors();
        heart = (ImageView) findViewById(R.id.heart);
		
		
        //第一段动画
        set = new AnimationSet(false);
        // AnimationSet(false) lets each child keep its own interpolator, so X moves linearly while
        // Y decelerates, which bends the rise into an arc that slows at the apex.
        TranslateAnimation translateAnimationX = new TranslateAnimation(X1, X2,
                0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, Y1,
                Y2);
        translateAnimationY.setInterpolator(new DecelerateInterpolator());
        translateAnimationY.setStartOffset(0);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(duration_1);
        // Fill-after holds the heart at the apex when phase one ends, so it does not jump back
        // before set2 takes over.
        set.setFillAfter(true);
        
        //第二段动画
        set2 = new AnimationSet(false);
        TranslateAnimation translateAnimationX2 = new TranslateAnimation(X2, X3,
                0, 0);
        translateAnimationX2.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY2 = new TranslateAnimation(0, 0, Y2,
                Y3);
        // Y accelerates in the fall, which mirrors the slowing rise of phase one.
        translateAnimationY2.setInterpolator(new AccelerateInterpolator());
        set2.addAnimation(translateAnimationY2);
        set2.addAnimation(translateAnimationX2);
        set2.setDuration(duration_2);
        
        Animation heartFallSet = (Animation) set2 ;
        
        set2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the fall ends, the heart is hidden so it does not stay over the avatar.
				heart.setVisibility(View.GONE);
			}
		});
        
        set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				heart.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the two phases: set2 begins only when set finishes, and the same heart
				// view runs both.
				heart.startAnimation(heartFallSet);
			}
		});
        
	}
	
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// Caches the typed view model, which the tag listener passes on to HitTagActivity; a tag
		// hit before this binding would pass null.
		homePageViewModel = (HomePageViewModel) baseViewModel;
	}
    
    private void measureViewWithCoors() {
    	Rect frame = new Rect();
        // The top of the visible frame serves as the status bar height, because
        // getLocationInWindow counts it and the heart coordinates must not.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        like.measure(0, 0);
        
        int[] location = new int[2];
        like.getLocationInWindow(location); //获取在当前窗口内的绝对坐标，含有statusBarHeight
        int likeX = location[0];
        int likeY = location[1];
        user_icon.getLocationInWindow(location);
        int iconX = location[0];
        int iconY = location[1];
        
        X1 = likeX + 5;
        Y1 = likeY - statusBarHeight;
        X3 = iconX + user_icon.getMeasuredWidth() *0.5f;
        Y3 = iconY - statusBarHeight;
        // The apex sits 85% of the way from the avatar back toward the like button, and Y2 puts it
        // near the top of the window.
        X2 = X3 + (X1-X3)* 0.85f;
        Y2 = 10;
        
        // Since X2 - X1 is always 0.15 * (X3 - X1), phase one takes about 15% of the total before
        // int truncation; for example X1 = 100 and X3 = 300 give X2 = 130, duration_1 = 30 * 200 /
        // 200 = 30 and duration_2 = 170.
        duration_1 = (int) ((X2 - X1) * TOTAL_DURATION / (X3 - X1));
        duration_2 = TOTAL_DURATION - duration_1;
    }
    
    /**
     * Starts at -1, so onActivityResult writes no tags until a row has been tapped.
     */
    private int hitPosition = -1;
    /**
     * Created as a field initializer, so it exists before createListAdapter hands it to the
     * adapter.
     */
    private HitTagListenner hitTagListenner = new HitTagListenner() {
    	@Override
    	public void onHitTag(Content contentInList, int positionInList) {
    		// hitPosition is stored as the list position, and onActivityResult uses
    		// it directly as an index into mContentList after a bounds check.
    		hitPosition = positionInList;
    		HashMap<String, Object> params = new HashMap<>();
    		params.put("contentInlist", contentInList);
    		params.put("homePageViewModel", homePageViewModel);
    		params.put("isFrom", HomePageActivity_Mee.class.getName());
    		// Request code 704 must match the check in onActivityResult, or the returned tags are
    		// ignored.
    		Route.route().nextController(
    				HomePageActivity_Mee.this,
					HitTagActivity.class.getName(), 
					704, 
					params);
    	}
    	
    	@Override
    	public void onHitTagWithTag(Content contentInList, int positionInGrid, int positionInList) {
    		// ContentViewHolder passes one less than the row's list position.
    		hitPosition = positionInList + 1;
    		HashMap<String, Object> params = new HashMap<>();
    		params.put("contentInlist", contentInList);
    		// positionInGrid picks the tapped tag from the content's tags and passes it on as the
    		// "tag" parameter.
    		params.put("tag", contentInList.tags.get(positionInGrid));
    		params.put("homePageViewModel", homePageViewModel);
    		params.put("isFrom", HomePageActivity_Mee.class.getName());
    		Route.route().nextController(
    				HomePageActivity_Mee.this,
					HitTagActivity.class.getName(), 
					704, 
					params);
    	}
    };

	@Override
	public void createHeader() {
		super.createHeader();
		break_heart = (ImageView) findViewById(R.id.break_heart);
	}
	
	@Override
	public void createListAdapter() {
		// The adapter holds these same list objects, and refreshData and clearData change them in
		// place, so replacing either reference would leave the adapter showing stale data.
		mTweeList = new ArrayList<>();
		mContentList = new ArrayList<>();
		mAdapter = new HomePageListAdapter(mContentList, mTweeList, this, this, hitTagListenner);
		mAdapter.setUserName(mUserName);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		((HomePageListAdapter)mAdapter).stopAllVideo();
	}
	
	@Override
	public void selectTab1() {
		super.selectTab1();
		// A tab is fetched only the first time it opens empty; to reload it later, call
		// requestListDate1 directly.
		if(mContentList == null || mContentList.size() == 0) {
			requestListDate1();
		}
	}
	
	@Override
	public void selectTab2() {
		super.selectTab2();
		if(mTweeList == null || mTweeList.size() == 0) {
			requestListDate2();
		}
	}
	
	@Override
	public void requestListDate1() {
		HashMap<String, String> params = new HashMap<String, String>();		
		params.put("sid", mUserSid);
		doTask("getMyContentList", params);
	}

	@Override
	public void requestMoreListDate1() {
		if(mContentList != null && mContentList.size() != 0) {			
			HashMap<String, String> params = new HashMap<String, String>();		
			params.put("sid", mUserSid);
			// Pages by cursor: the last loaded item's sid and createdTimestamp mark where the next
			// page starts. An empty list falls back to a full first load.
			params.put("recoSid", mContentList.get(mContentList.size() - 1).sid);
			params.put("datetime", mContentList.get(mContentList.size() - 1).createdTimestamp);
			doTask("getMoreMyContentList", params);
		} else {
			requestListDate1();
		}
	}
	
	@Override
	public void requestListDate2() {
		HashMap<String, String> params = new HashMap<String, String>();		
		params.put("sid", mUserSid);
		doTask("getMyTweeList", params);
	}

	@Override
	public void requestMoreListDate2() {
		if(mTweeList != null && mTweeList.size() != 0) {
			HashMap<String, String> params = new HashMap<String, String>();		
			params.put("sid", mUserSid);
			// The fans list pages on the last fan's beFollowedTimestamp alone.
			params.put("datetime", mTweeList.get(mTweeList.size() - 1).beFollowedTimestamp);
			doTask("getMoreMyTweeList", params);
		} else {
			requestListDate2();
		}
	}



	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Each branch is chosen by the task method name. A full load clears its list before
		// adding, while a "More" load only appends the view model's latest batch.
		if(token.method.equals("getHomepageInfo")) {
			mUserInfo = ((HomePageViewModel)baseViewModel).homepage;
			mUserName = mUserInfo.nickName;
			mAdapter.setUserName(mUserName);
			refreshView();
		} else if(token.method.equals("getMyContentList")) {
			mContentList.clear();
			mContentList.addAll((ArrayList<Content>)((HomePageViewModel)baseViewModel).contents);
			mAdapter.setHasLoadedTab1(true);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if(token.method.equals("getMoreMyContentList")) {
			mContentList.addAll((ArrayList<Content>)((HomePageViewModel)baseViewModel).contents);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if(token.method.equals("getMyTweeList")) {
			mTweeList.clear();
			mTweeList.addAll((ArrayList<UserInfo>)((HomePageViewModel)baseViewModel).fans);
			mAdapter.setHasLoadedTab2(true);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if(token.method.equals("getMoreMyTweeList")) {
			mTweeList.addAll((ArrayList<UserInfo>)((HomePageViewModel)baseViewModel).fans);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if(token.method.equals("unFollow")) {
			like.setClickable(true);
			like.setSelected(false);
			// totalFans is kept as a decimal string and changed by one, for example "12" becomes
			// "11". Both the header count and the floating tab count are updated so they stay in
			// step.
			mUserInfo.totalFans = (Integer.parseInt(mUserInfo.totalFans) - 1) + "";
			header_tab_2_count.setText(mUserInfo.totalFans);
			float_tab_2_count.setText(mUserInfo.totalFans);
		} else if(token.method.equals("addFollow")) {
			// The button is enabled again only here and in the unFollow branch, once the server
			// has confirmed the change.
			like.setClickable(true);
			like.setSelected(true);
			mUserInfo.totalFans = (Integer.parseInt(mUserInfo.totalFans) + 1) + "";
			header_tab_2_count.setText(mUserInfo.totalFans);
			float_tab_2_count.setText(mUserInfo.totalFans);
		}
	}
	
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		if(token.method.equals("getMoreTagHistoryList")) {
			mListViewWraper.onRefreshComplete();
		} else if(token.method.equals("getMoreMyMeeList")) {
			mListViewWraper.onRefreshComplete();
		}
		// The pull-to-refresh state is ended on every failure, whatever the method.
		mListViewWraper.onRefreshComplete();
	}
	
	@Override
	public void refreshView() {
		super.refreshView();
		// Fills the header from mUserInfo, so it must be called only after getHomepageInfo has set
		// it.
		new ImageDisplayHelper().showWhiteAvator(user_icon, mUserInfo.icon, mUserInfo.role, this);
		user_gender.setImageResource(R.drawable.ic_female);
		header_tab_1_count.setText(mUserInfo.totalContents);
		float_tab_1_count.setText(mUserInfo.totalContents);
		header_tab_2_count.setText(mUserInfo.totalFans);
		float_tab_2_count.setText(mUserInfo.totalFans);
		
		showLikeBtn();
	}

	@Override
	public void onClickUserIcon(String sid, String role) {
		ActivityUtils.nextToHomePageActivity(this, role, sid);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int type = mAdapter.getItemViewType(position);
		switch (type) {
		case 0:
			// ListView positions include the header views, so the header count is subtracted to
			// get the adapter index; for example, with one header, position 3 maps to item 2.
			Content content = (Content) mAdapter.getItem(position - mListView.getHeaderViewsCount());
			int contentPosition = position - mListView.getHeaderViewsCount();
			// A tap on a content row goes down the same path as a tag hit, so hitPosition is set
			// before the tag screen opens.
			hitTagListenner.onHitTag(content, contentPosition);
			break;
			
		case 1:
			UserInfo fans = (UserInfo) mAdapter.getItem(position - mListView.getHeaderViewsCount()); 
			ActivityUtils.nextToHomePageActivity(HomePageActivity_Mee.this,
					fans.role, fans.sid);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_btn_content:
		case R.id.btn_content:
			selectTab1();
			break;

		case R.id.tab_btn_twee:
		case R.id.btn_twee:
			selectTab2();
			break;

		case R.id.like:
			// A selected button means the user is already following. Clickable is turned off to
			// block repeat taps until refreshData answers.
			if(!like.isSelected()) {
				soundHelper.playSound(R.raw.follow, this);
				like.setClickable(false);
				// 画心型路径动画
				initAnim();
				// 开始动画
				startAnim();
			} else {
				soundHelper.playSound(R.raw.unfollow, this);
				like.setClickable(false);
				initBreakHeart();// 心碎开始前的坐标、可见性设置
				startBreakHeartAnim();
			}
			
			// The selected state is read before any response arrives, so an unselected button
			// sends addFollow and a selected one sends unFollow.
			requestLike(!like.isSelected());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 700 from request 704 carries tags; the row's tags are replaced only when the
		// list is non-empty and hitPosition is still in range.
		if(requestCode == 704 && resultCode == 700) {
			ActivityUtils.startTaggingAnim(this, data);
			{				
				ArrayList<Tag> forResult = (ArrayList<Tag>) data.getSerializableExtra("resultList");
				if(forResult != null && forResult.size() != 0 && mContentList != null) {
					if(hitPosition >= 0 && hitPosition < mContentList.size()) {
						
						if(mContentList.get(hitPosition).tags == null) {
							mContentList.get(hitPosition).tags = new ArrayList<>();
						} else {
							mContentList.get(hitPosition).tags.clear();
						}
						mContentList.get(hitPosition).tags.addAll(forResult);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			{
				ArrayList<Tag> localResult = (ArrayList<Tag>) data.getSerializableExtra("localTagList");
				String sid = data.getStringExtra("contentSid");
				int localTag = 0;
				// Sums the counts of the local tags, skipping any that are not numeric; for
				// example "2", "x" and "3" give 5, which is then added to the matching content's
				// totalTags.
				for(int i = 0 ; localResult != null && i < localResult.size() ; i++) {
					try {						
						localTag += Integer.valueOf(localResult.get(i).count);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
				}
				updateAddLocalList(sid, localTag);
			}
		} else if (requestCode == 13023) {
			String sid = data.getStringExtra("contentSid");
			int sumc = data.getIntExtra("sumComment", 0);
			int sumt = data.getIntExtra("sumTag", 0);
			ArrayList<Tag> tags = (ArrayList<Tag>) data.getSerializableExtra("resultList");
			updateLocalList(sid, String.valueOf(sumc), String.valueOf(sumt), tags);
		}
	}

	private void startBreakHeartAnim() {
		// If the view has no drawable, the frame animation resource is loaded first; the cast
		// assumes any drawable already present is an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) break_heart.getDrawable();
		if(animationDrawable == null) {
			break_heart.setImageResource(R.drawable.anim_heart_break);
			animationDrawable = (AnimationDrawable) break_heart.getDrawable();
		}
		if(animationDrawable != null) {
			animationDrawable.start();
		}
		// The no-argument Handler posts to the current thread's looper and hides the broken heart
		// 400 ms after the frames start.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				break_heart.setVisibility(View.GONE);
			}
		}, 400);
	}
    //执行动画
    private void startAnim() {
        // Needs initAnim to have run first, since that builds set and assigns heart; set2 then
        // follows through the listener on set.
        heart.startAnimation(set);
    }
    
    private void requestLike(boolean isLike) {
    	HashMap<String, String> params = new HashMap<String, String>();		
		// mUserSid is sent as the followee, so the follow targets the owner of this page.
		params.put("followeeSid", mUserSid);
		if(isLike) {
			doTask("addFollow", params);
		} else{
			doTask("unFollow", params);
		}
    }

	@Override
	public void clearData() {
		mContentList.clear();
		mTweeList.clear();
	}

	/**
	 * These overrides give the base screen this page's header background, colours and strength
	 * badge resources.
	 */
	@Override
	public int getPager1BackgroudResId() {
		return R.drawable.bg_home_header_mee;
	}

	@Override
	public int getHeaderTextColorResId() {
		return R.color.red_text_color;
	}
	
	@Override
	public int getStrengthValueBgResId() {
		return R.drawable.bg_strength;
	}
	
	@Override
	public int getStrengthTextColorResId() {
		return R.color.red_7;
	}
	
	@Override
	public String getLabel1() {
		return "条内容";
	}

	@Override
	public String getLabel2() {
		return "名推手";
	}
	
	@Override
	public void onLike(Content contentInList) {
	}
	
	/**
	 * Updates every row whose sid matches; tags are replaced only when a non-empty list arrives,
	 * and the adapter is notified even if no row matched.
	 */
	private void updateLocalList(String contentSid, String totalComments, String totalTags, ArrayList<Tag> tags) {
		for(int i = 0 ; i < mContentList.size() ; i++) {
			Content content = mContentList.get(i);
			if(content.sid.equals(contentSid)) {
				content.totalComments = totalComments;
				content.totalTags = totalTags;
				if(tags != null && tags.size() != 0) {
					if(mContentList.get(i).tags == null) {
						mContentList.get(i).tags = new ArrayList<>();
					} else {
						mContentList.get(i).tags.clear();
					}
					mContentList.get(i).tags.addAll(tags);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void updateAddLocalList(String contentSid, int totalTags) {
		for(int i = 0 ; i < mContentList.size() ; i++) {
			Content content = mContentList.get(i);
			if(content.sid.equals(contentSid)) {
				// A blank totalTags is left alone; otherwise the value is parsed and increased,
				// for example "4" plus 5 gives "9".
				if(!TextUtils.isEmpty(content.totalTags)) {					
					int t = Integer.valueOf(content.totalTags);
					content.totalTags = String.valueOf(t+totalTags);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
