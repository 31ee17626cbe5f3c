/*
 * Lists topics in a pull-to-refresh list that is filled page by page through ChangeTopicViewModel.
 * Pulling down sends getAllTopic, whose result replaces allTopicList. Pulling up sends
 * getAllTopicMore, keyed on the last item's createdDatetime, and its result is appended.
 * allTopicList is the same list the adapter draws, so each change ends with notifyDataSetChanged.
 * The "isFrom" parameter read in alreadyBindBaseViewModel picks the mode. When opened from
 * SquareFragment, tapping a topic checks the mee balance and opens PublishNewContentActivity, and
 * a publish receiver lives for the activity's lifetime. Otherwise the screen is titled "查看题库" and
 * taps do nothing.
 */
package com.callenor.tweemee.controller.squara;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.TopicAdapter;
import com.callenor.tweemee.controller.publish.PublishNewContentActivity;
import com.callenor.tweemee.controller.viewmodel.ChangeTopicViewModel;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.utils.LogUtil;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeTopicActivity extends TMTurnaroundBaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListViewWraper;
	private ListView mListView;
	private TopicAdapter mAdapter;
	/**
	 * True when the latest page held 20 or more items.
	 */
	private boolean canLoadMoreData = true;
	/**
	 * Shared with mAdapter, which is created in initView with this same list instance.
	 */
	public List<Topic> allTopicList = new ArrayList<Topic>();

	/**
	 * Besides labelling the mode, refreshData compares it with "查看题库" to decide whether to switch
	 * the pull mode.
	 */
	private String title;

	private ChangeTopicViewModel changeTopicViewModel;
	private String isFrom;
	/**
	 * Set by a user pull-down and cleared once the refresh sound has played, so a refresh not
	 * started by a pull plays no sound.
	 */
	private boolean isUserPullDownList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_topic);
		initView();
	}

	private void requestMoreData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Requires a non-empty list. onPullUpToRefresh checks this before calling, and an empty
		// list would otherwise throw IndexOutOfBoundsException.
		param.put("datetime",
				allTopicList.get(allTopicList.size() - 1).createdDatetime);
		param.put("direction", "1");
		doTask("getAllTopicMore", param);
	}

	private void requestNewData() {
		doTask("getAllTopic", null);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		changeTopicViewModel = (ChangeTopicViewModel) this.baseViewModel;
		isFrom = (String) ViewModelUtiles.getObjectFromParams(
				changeTopicViewModel, "isFrom");
		// isFrom may be null when the parameter is absent; the isEmpty check guards the equals
		// call.
		if (!TextUtils.isEmpty(isFrom)
				&& isFrom.equals(SquareFragment.class.getName())) {
			title = "选择考题";
			initTitleBar(R.string.title_change_topic, defaultLeftClickListener,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, R.string.hello, true);
			
			// The mee count is shown on the right of the title bar only once MeeManager has loaded
			// it.
			if(MeeManager.isGetMeeInformation){
				setRightString(""+MeeManager.meeNumber);
			}

			// 注册广播接收者
			initPublishReceiver();

		} else {
			title = "查看题库";
			initTitleBar("查看题库", defaultLeftClickListener,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, R.string.hello, true);
			
			if(MeeManager.isGetMeeInformation){
				setRightString(""+MeeManager.meeNumber);
			}
		}

	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getAllTopic")) {
			allTopicList.clear();
			allTopicList.addAll(changeTopicViewModel.allTopicList);
			// Fewer than 20 items is taken as the last page. For example, 12 results give false
			// and 20 give true.
			if (allTopicList.size() < 20) {
				canLoadMoreData = false;
			} else {
				canLoadMoreData = true;
			}
			// Ends the pull spinner, whether the refresh was started by the user or by code.
			if (mListViewWraper.isRefreshing()) {
				mListViewWraper.onRefreshComplete();
			}
			if (isUserPullDownList) {
				new SoundEffectHelper().playSound(R.raw.pull_down_refresh,
						getApplicationContext());
				isUserPullDownList = false;
			}
			// Only in view mode does the result switch the pull mode; an empty page turns pull-up
			// off.
			if (title.equals("查看题库")) {
				checkHaveMoreContent(changeTopicViewModel.allTopicList);
			}
			mAdapter.notifyDataSetChanged();
		} else if (token.method.equals("getAllTopicMore")) {
			// Appends to the items already loaded instead of replacing them, as the first page
			// does.
			allTopicList.addAll(changeTopicViewModel.allTopicListMore);
			if (changeTopicViewModel.allTopicListMore.size() < 20) {
				canLoadMoreData = false;
			} else {
				canLoadMoreData = true;
			}
			if (mListViewWraper.isRefreshing()) {
				mListViewWraper.onRefreshComplete();
			}

			if (title.equals("查看题库")) {
				checkHaveMoreContent(changeTopicViewModel.allTopicListMore);
			}

			mAdapter.notifyDataSetChanged();
		}

	}

	private void initView() {
		mListViewWraper = (PullToRefreshListView) findViewById(R.id.list_change_topic);
		mListViewWraper.setOnRefreshListener(mOnrefreshListener);
		mListView = mListViewWraper.getRefreshableView();
		mListView.setDivider(null);
		mAdapter = new TopicAdapter(this, allTopicList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps act only in the mode opened from SquareFragment.
		if (SquareFragment.class.getName().equals(isFrom)) {
			// List positions count the list's header rows (none here), as the other lists do.
			Topic mTopic = (Topic) mAdapter.getItem(position - mListView.getHeaderViewsCount());

			try {
				// A non-numeric meeCost is only logged, and the topic opens without a balance
				// check. For example, cost "5" with a balance of 3 shows "蜜滴不足" and stops.
				int meeCount = Integer.parseInt(mTopic.meeCost);
				if (MeeManager.getInstance().meeNumber < meeCount) {
					showLittleRed("蜜滴不足");
					return;
				}
			} catch (NumberFormatException ex) {
				LogUtil.e("ChangeTopicActivity", "", ex.getMessage());
			}

			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("topic", mTopic);
			Route.route()
					.nextController(this,
							PublishNewContentActivity.class.getName(),
							Route.WITHOUT_RESULTCODE, param);
		}
	}

	@Override
	protected void onDestroy() {
		// Same condition as the registration, so the receiver is unregistered only when it was
		// registered.
		if (!TextUtils.isEmpty(isFrom)
				&& isFrom.equals(SquareFragment.class.getName())) {
			unregisterReceiver(mPublishReceiver);
		}
		super.onDestroy();
	}

	PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			isUserPullDownList = true;
			requestNewData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// With no data there is no last datetime to page from, so pull-up reloads the first
			// page.
			if (ViewModelUtiles.isListHasData(allTopicList)) {
				requestMoreData();
			} else {
				requestNewData();
			}
		}
	};

	/**
	 * A non-empty page keeps both pull directions on. An empty one marks the adapter as having no
	 * more content and allows only pull-down.
	 */
	private void checkHaveMoreContent(List newList) {
		if (newList != null && newList.size() > 0) {
			mAdapter.setHaveNoMoreContent(false);
			mListViewWraper.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mAdapter.setHaveNoMoreContent(true);
			mListViewWraper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

}
