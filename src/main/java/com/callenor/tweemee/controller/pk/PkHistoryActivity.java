/*
 * Lists past PK tasks in a pull-to-refresh list and opens PKDetailActivity for a tapped task. The
 * first entries come from the view model's "history" param. Pull-down sends
 * "getPkTaskHistoryListNew", which replaces the list. Pull-up sends "getPkTaskHistoryListMore",
 * keyed on the last entry's specifiedOpenDatetime and sid, and the results are appended. After
 * either response, hasMoreData stays true only if 20 or more tasks came back.
 */
package com.callenor.tweemee.controller.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.PkHistoryAdapter;
import com.callenor.tweemee.controller.viewmodel.PkHistoryViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 往期蜜决列表
 * 
 */

public class PkHistoryActivity extends TMTurnaroundBaseActivity {

	private ListView mListView;
	private PkHistoryAdapter adapter;

	private PullToRefreshListView pull_refresh_list;
	private PkHistoryViewModel pkHistoryViewModel;
	private boolean hasMoreData = true;
	/**
	 * The list the adapter shows; every response changes it in place.
	 */
	private List<NewPkTask> history = new ArrayList<NewPkTask>();
	/**
	 * Replaced by the view model's historyListNew on each "new" response and kept only as the last
	 * batch received.
	 */
	private List<NewPkTask> historyNew = new ArrayList<NewPkTask>();
	private List<NewPkTask> historyMore = new ArrayList<NewPkTask>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_history);
		
		initView();
		initTitleBar("往期蜜决");
	}
	 
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		pkHistoryViewModel = (PkHistoryViewModel) baseViewModel;
		// The "history" param must be a List of NewPkTask, or reading entries from it fails later.
		List<NewPkTask> getHistory = (List<NewPkTask>) ViewModelUtiles.getObjectFromParams(pkHistoryViewModel, "history");
		if (ViewModelUtiles.isListHasData(getHistory)) {
			history.addAll(getHistory);
			// Needs initView to have created the adapter.
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pull_refresh_list.setOnRefreshListener(onRefreshListener);
		mListView = pull_refresh_list.getRefreshableView();
		// The adapter shares history, so refreshData only has to notify it.
		adapter = new PkHistoryAdapter(this, history);
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			requestNewData();
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (hasMoreData) {
				requestMoreData();
			} else {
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

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The header count is subtracted so that list positions map to indexes in history.
			NewPkTask newPkTask = (NewPkTask) adapter.getItem(position - mListView.getHeaderViewsCount());
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("newPkTask", newPkTask);
			
			Route.route().nextController(PkHistoryActivity.this, PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
		}
	};
	
	/**
	 * 获取最新数据
	 */
	private void requestNewData() {
		// The "new" request carries no params.
		doTask("getPkTaskHistoryListNew", null);
	}
	
	/**
	 * 请求更多数据
	 */
	private void requestMoreData() {
		// 列表为空时没有可作为起点的记录，改为拉取最新数据
		if (history.isEmpty()) {
			requestNewData();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The last shown entry's open time and sid are sent as the point to continue from, so the
		// request only works once history has entries.
		params.put("datetime", history.get(history.size() - 1).specifiedOpenDatetime);
		params.put("sid", history.get(history.size() - 1).sid);
		doTask("getPkTaskHistoryListMore", params);
	}
		
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getPkTaskHistoryListNew")) {
			historyNew = pkHistoryViewModel.historyListNew;
			// Clearing before adding makes a pull-down replace the list rather than grow it.
			history.clear();
			history.addAll(historyNew);
			// Example: 20 tasks keep pull-up paging; 12 tasks make the next pull-up show the
			// no-more-data notice.
			if (historyNew.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
			adapter.notifyDataSetChanged();
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}
		} else if (token.method.equals("getPkTaskHistoryListMore")) {
			historyMore = pkHistoryViewModel.historyListMore;
			// Appended as received; entries already in history are not checked for.
			history.addAll(historyMore);
			if (historyMore.size() >= 20) {
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}
			adapter.notifyDataSetChanged();
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

}
