/*
 * Shows one votee's header (avatar, number, name, rank, vote total and a row of top voters'
 * avatars) above a pull-to-refresh list of the users who voted, loaded page by page.
 * alreadyBindBaseViewModel reads userInfo, sid and voteeSid from the view model's params and fills
 * the header. Each pull-up sends "selectVoteDetail" with the current page, and refreshData appends
 * the view model's users, advances page and decides hasMoreData. Tapping a row or the header
 * avatar opens a home page screen chosen by the user's role. setTopData writes into views that
 * createHeader looked up, so initView has to run before it.
 */
package com.callenor.tweemee.controller.pk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.MyVoterAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.viewmodel.MyVoterViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyVoterActivity extends TMTurnaroundBaseActivity {

	/**
	 * Inner ListView of pull_refresh_list; the header added in initView sits ahead of the data
	 * rows, so adapter positions are offset by the header count.
	 */
	private ListView mListView;
	private View headerView;
	private PullToRefreshListView pull_refresh_list;
	private MyVoterAdapter myVoterAdapter;
	private List<UserInfo> users = new ArrayList<UserInfo>();
	/**
	 * Each instance keeps its own counter. onCreate resets it to 1, so each new screen
	 * starts from the first page.
	 */
	private int page;
	private MyVoterViewModel myVoterViewModel;
	private UserInfo userInfo;//被投票人的userinfo
	private String sid;
	private String voteeSid;
	/**
	 * Stays true until a response brings fewer than 20 users; onPullUpToRefresh checks it before
	 * sending another request.
	 */
	private boolean hasMoreData = true;
	
	private ImageView iv_voteed_img;
	private TextView tv_voteed_no;
	private TextView tv_voteed_name;
	private TextView tv_voted_top_no;
	private TextView tv_voted_totle;
	/**
	 * Container for the top voters' avatars, emptied and refilled on every setTopData call.
	 */
	private LinearLayout ll_cped_me_vote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoter);
		page = 1;
		
		initView();
		initTitleBar("他们投过票");
	}
	
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// baseViewModel must be a MyVoterViewModel here, or the cast throws.
		myVoterViewModel = (MyVoterViewModel) baseViewModel;
		userInfo = (UserInfo) ViewModelUtiles.getObjectFromParams(myVoterViewModel, "userInfo");
		sid = (String) ViewModelUtiles.getObjectFromParams(myVoterViewModel, "sid");
		voteeSid = (String) ViewModelUtiles.getObjectFromParams(myVoterViewModel, "voteeSid");
		// The header click handler and setTopData both dereference userInfo, so the screen closes
		// when the params carry none.
		if (userInfo != null) {
			setTopData(userInfo);
		} else {
			finish();
		}
	}

	private void initView() {
		createHeader();
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pull_refresh_list.setOnRefreshListener(onRefreshListener);
		mListView = pull_refresh_list.getRefreshableView();
		mListView.setDivider(null);
		// The header is added as not selectable, so tapping it does not reach the item click
		// listener; only the avatar's own listener reacts.
		mListView.addHeaderView(headerView, null, false);
		// Image loading is paused while the list is dragged or flung and resumed once scrolling
		// stops.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageDisplayHelper.resume();
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageDisplayHelper.pause();
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageDisplayHelper.pause();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The adapter shares the users list, so refreshData changes that list in place and then
		// notifies the adapter.
		myVoterAdapter = new MyVoterAdapter(this, users);
		mListView.setAdapter(myVoterAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				// The header count is subtracted to get the data index; with one header, tapped
				// position 1 maps to users index 0.
				UserInfo userInfo = (UserInfo) myVoterAdapter.getItem(position
						- mListView.getHeaderViewsCount());
				homePageParams.put("sid", userInfo.sid);
				// Role "M" opens the Mee home page; any other role opens the Twee home page. Both
				// get the tapped user's sid as "sid".
				if (userInfo.role.equals("M")) {

					Route.route().nextController(MyVoterActivity.this,
							HomePageActivity_Mee.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getHomepageInfo", homePageParams);
				} else {

					Route.route().nextController(MyVoterActivity.this,
							HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getHomepageInfo", homePageParams);
				}
			}
		});
	}

	// create headerview
	private void createHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(
				this.getLayoutRes(R.layout.header_my_voter_detail), null);
		iv_voteed_img = (ImageView) headerView.findViewById(R.id.iv_voteed_img);
		tv_voteed_no = (TextView) headerView.findViewById(R.id.tv_voteed_no);
		tv_voteed_name = (TextView) headerView.findViewById(R.id.tv_voteed_name);
		tv_voted_top_no = (TextView) headerView.findViewById(R.id.tv_voted_top_no);
		tv_voted_totle = (TextView) headerView.findViewById(R.id.tv_voted_totle);
		ll_cped_me_vote = (LinearLayout) headerView.findViewById(R.id.ll_cped_me_vote);
		
		// Opens the votee's own home page, using the userInfo field set in
		// alreadyBindBaseViewModel, with the same role rule as a row tap.
		iv_voteed_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				homePageParams.put("sid", userInfo.sid);
				if (userInfo.role.equals("M")) {

					Route.route().nextController(MyVoterActivity.this,
							HomePageActivity_Mee.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getHomepageInfo", homePageParams);
				} else {

					Route.route().nextController(MyVoterActivity.this,
							HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getHomepageInfo", homePageParams);
				}
			}
		});
	}
	
	/**
	 * Returns the id unchanged.
	 */
	private int getLayoutRes(int layoutResId) {
		return layoutResId;
	}
	
	private void setTopData(UserInfo userInfo) {
		tv_voteed_no.setText(ViewModelUtiles.formatNo(userInfo.pkOrderNo));
		new ImageDisplayHelper().showAvator(iv_voteed_img, userInfo.icon,
				userInfo.role, this);
		tv_voteed_name.setText(userInfo.nickName);
		tv_voted_top_no.setText(userInfo.pkTopNo);
		tv_voted_totle.setText(userInfo.countPkTaskVoteReceived + " 票");
		
		// Clearing first keeps repeated calls from stacking a second set of avatars.
		if (ll_cped_me_vote.getChildCount() > 0) {
			ll_cped_me_vote.removeAllViews();
		}
		if (ViewModelUtiles.isListHasData(userInfo.pkMaxVoted3User)) {
			final List<UserInfo> pkMaxVoted3User = userInfo.pkMaxVoted3User;
			ll_cped_me_vote.setVisibility(View.VISIBLE);
			// One TMHeaderView per top voter. All of them share one LayoutParams: 28dp square with
			// a 3dp right margin.
			TMHeaderView[] tmheader = new TMHeaderView[pkMaxVoted3User.size()];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ScreenDensityUtils.dip2px(this, 28),
					ScreenDensityUtils.dip2px(this, 28));
			lp.rightMargin = ScreenDensityUtils.dip2px(this, 3);

			for (int i = 0; i < pkMaxVoted3User.size(); i++) {
				tmheader[i] = new TMHeaderView(this);
				tmheader[i].setLayoutParams(lp);
				new ImageDisplayHelper().showAvator(tmheader[i],pkMaxVoted3User.get(i).icon, pkMaxVoted3User.get(i).role, this);
				ll_cped_me_vote.addView(tmheader[i]);
			}
		} else {
			ll_cped_me_vote.setVisibility(View.GONE);
		}
	}


	/**
	 * Pull-down does nothing. Pull-up either requests the next page or reports that there is no
	 * more data.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (hasMoreData) {
				requestMoreData();
			} else {
				// After 200 ms it shows the notice and ends the refresh indicator, so the list
				// does not stay in its refreshing state with no request under way.
				refreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showLittleRed("没有更多数据了");
						if (pull_refresh_list.isRefreshing()) {
							pull_refresh_list.onRefreshComplete();
						}
					}
				}, 200);
			}
		}
	};
	
	/**
	 * 请求更多数据
	 */
	private void requestMoreData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", sid);
		params.put("voteeSid", voteeSid);
		// page is sent as a string, for example "2".
		params.put("page", "" + page);
		doTask("selectVoteDetail", params);
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Responses to other task methods are left to the base class.
		if (token.method.equals("selectVoteDetail")) {//他们投过票列表
			List<UserInfo> us = myVoterViewModel.users;
			// The first page replaces whatever the list holds; later pages are appended.
			if (page == 1) {
				users.clear();
			}
			users.addAll(us);
			// A full page of 20 keeps paging on; for example, 7 users ends it until a later
			// response is full again.
			if (us.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			myVoterAdapter.notifyDataSetChanged();
			// page advances after every response, so after page 1 returns the next pull-up asks
			// for page 2.
			page++;
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}
		}
	}
}
