/*
 * Lists the current user's tag history entries, each paired with a flag in listsBoolean, and opens
 * a detail screen when one is tapped. A "getFirstMySelfTagList" result replaces both lists, and
 * "getMySelfTagListMore" appends to them. Both lists are the instances handed to TagMeAdapter in
 * initView, so they are changed in place and the adapter is notified. Tapping a row sets its flag
 * to false and routes to TagMeDetailActivity, and onResume passes the flags to the adapter again.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.TagMeAdapter;
import com.callenor.tweemee.controller.viewmodel.TagMeViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagMeActivity extends TMTurnaroundBaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView activity_tag_me_listview;
	private ListView mListView;
	private TagMeAdapter adapter;
	private TagMeViewModel tagMeViewModel;
	public List<TagHistory> lists = new ArrayList<TagHistory>();
	/**
	 * Runs parallel to lists: flag i belongs to entry i, and every loaded entry starts as true.
	 */
	public List<Boolean> listsBoolean = new ArrayList<Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_me);
		initTitleBar(R.string.title_tag_me, defaultLeftClickListener);
		initView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		tagMeViewModel=(TagMeViewModel) baseViewModel;
	}
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getFirstMySelfTagList")) {
			// A null list from the view model leaves the current rows and flags as they are.
			if (tagMeViewModel.lists != null) {
				lists.clear();
				lists.addAll(tagMeViewModel.lists);
				listsBoolean.clear();
				for (int i = 0; i < lists.size(); i++) {
					listsBoolean.add(true);
					}
				adapter.notifyDataSetChanged();
			}
		}else if (token.method.equals("getMySelfTagListMore")) {
			// Only the paging result ends the pull spinner; the first-page result does not touch
			// it.
			activity_tag_me_listview.onRefreshComplete();
			if (tagMeViewModel.lists != null && tagMeViewModel.lists.size() > 0) {
				lists.addAll(tagMeViewModel.lists);
				for (int i = 0; i < tagMeViewModel.lists.size(); i++) {
					listsBoolean.add(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Runs after every task result, including methods neither branch handles.
		isEmptyView();
	}
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
									String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		// A failure also runs the empty check, so a failed load with nothing shown swaps in the
		// empty layout.
		isEmptyView();
		if (token.method.equals("getMySelfTagListMore")) {
			activity_tag_me_listview.onRefreshComplete();
		}
	}
	private void initView(){
		activity_tag_me_listview = (PullToRefreshListView) findViewById(R.id.activity_tag_me_listview);
		mListView = activity_tag_me_listview.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(ScreenDensityUtils.dip2px(this, 10));
		adapter=new TagMeAdapter(this, lists,listsBoolean);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// ListView positions count header rows, so the header count is subtracted to get the data
		// index; with one header, position 3 is entry 2. Removing and re-adding at the same index
		// replaces that flag with false without shifting the others.
		listsBoolean.remove(arg2-mListView.getHeaderViewsCount());
		listsBoolean.add(arg2-mListView.getHeaderViewsCount(), false);
		TagHistory TagHistory = (TagHistory) adapter.getItem(arg2-mListView.getHeaderViewsCount());
		HashMap<String, Object> paramters=new HashMap<String, Object>();
		paramters.put("idolTagSid", TagHistory.sid);
		paramters.put("tagSid", TagHistory.tag.sid);
		// "number" is passed through unchanged; TagMeDetailActivity casts it to String and parses
		// it as the unread count.
		paramters.put("number", TagHistory.countLastestTagHitted);
		// The whole TagHistory goes along too; the detail screen reads it for its header and its
		// requests.
		paramters.put("TagHistory", TagHistory);
		Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE ,"getFirstMySelfTagListDetailNew",paramters);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing the flags again on resume lets the row tapped before leaving show its false
		// flag.
		adapter.setListBoolean(listsBoolean);
		adapter.notifyDataSetChanged();
	}
	private void isEmptyView(){
		// setContentView replaces the whole list layout, so the list views found in initView leave
		// the screen; the title depends on whether getCurrentRole() equals "M".
		if(lists==null||lists.size()==0){
			setContentView(R.layout.activity_empty);
			if (TMUserCenter.getInstance().getCurrentRole()
					.equals("M")) {
				initTitleBar("标签我的");
			} else {
				initTitleBar("我标签的");
			}
		}
	}
}
