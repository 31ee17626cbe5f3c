/*
 * Fragment listing up to four past PK tasks, with a button that opens the full history. setHistory
 * copies the whole task history into historyAll and the first four entries into history, and the
 * adapter shows the latter. The constructor path fills both lists at once; the empty-constructor
 * path fills them in onCreate from the "historyPkTask" argument. A tap on a row opens
 * PKDetailActivity with that task. The button opens PkHistoryActivity with every entry, but only
 * when there is at least one.
 */
package com.callenor.tweemee.controller.pk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.adapter.HistoryFragmentAdapter;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.HistoryPkTask;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史PK任务
 */
public class HistoryFragment extends TMBaseSlowFragment implements View.OnClickListener{
	
	//listview显示数据
	private List<NewPkTask> history = new ArrayList<>();
	/**
	 * Every history entry, passed on unchanged to the "see more" page.
	 */
	private List<NewPkTask> historyAll = new ArrayList<>();
	private ListView lv_history_fragment;
	
	private HistoryFragmentAdapter adapter;
	//查看更多
	private Button btn_bottom_queryall;

	private BaseFragmentActivity activity;
	
	/**
	 * Non-null once the lists have been filled; onCreate uses this to avoid filling them a second
	 * time.
	 */
	private HistoryPkTask historyPkTask;
	
	
	public HistoryFragment() {
	
	}
	
	/**
	 * historyPkTask must not be null because its history field is read directly. This
	 * constructor fills the two lists; the empty one leaves them to be filled from the arguments in onCreate.
	 */
	public HistoryFragment(HistoryPkTask historyPkTask){
		setHistory(historyPkTask);
	}

	/** Keeps the task and fills the two lists from its history. */
	private void setHistory(HistoryPkTask historyPkTask){
		
		this.historyPkTask = historyPkTask;
		
		// When isListHasData reports no data, both lists stay empty. For example, with 7 entries
		// historyAll gets 7 and history gets indexes 0 to 3; with 3 entries both get all 3.
		if (ViewModelUtiles.isListHasData(historyPkTask.history)) {
			
			// setHistory only appends, so calling it twice would double the entries; the guard in
			// onCreate prevents that.
			historyAll.addAll(historyPkTask.history);
			//最多显示四条，显示更多将跳转更多界面
			if (historyPkTask.history.size()>4) {
				
				for (int i = 0; i < 4; i++) {
					
					history.add(historyPkTask.history.get(i));
					
				}

			} else {
				history.addAll(historyPkTask.history);
				
			}
		}
		
	}
	
	public static HistoryFragment getInstance(HistoryPkTask historyPkTask){
		
		// The constructor fills the lists right away, so onCreate later finds historyPkTask set
		// and skips the argument copy.
		HistoryFragment historyFragment = new HistoryFragment(historyPkTask);
		Bundle bundle = new Bundle();
		// Stored in the arguments so that onCreate can fill the lists again when the system
		// recreates the fragment with the empty constructor.
		bundle.putSerializable("historyPkTask", historyPkTask);
		historyFragment.setArguments(bundle);
		return historyFragment;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFragmentRunning = true;
		HistoryPkTask task = getArguments() == null ? null : (HistoryPkTask) getArguments().getSerializable("historyPkTask");
		// Fills from the arguments only when nothing was set through the constructor, i.e. when
		// the system made the fragment with the empty constructor.
		if (historyPkTask == null && task != null) {
			setHistory(task);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseFragmentActivity) activity;
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		activity = (BaseFragmentActivity) getActivity();
		
		View view = inflater.inflate(R.layout.fragment_history, null);
		initView(view);
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		
		lv_history_fragment = (ListView) view.findViewById(R.id.lv_history_fragment);
		// Null divider with zero height, so no separator lines are drawn between rows.
		lv_history_fragment.setDivider(null);
		lv_history_fragment.setDividerHeight(0);
		//设置adapter
		adapter = new HistoryFragmentAdapter(activity, history);
		lv_history_fragment.setAdapter(adapter);
		
		lv_history_fragment.setOnItemClickListener(listenner);
		
		btn_bottom_queryall = (Button) view.findViewById(R.id.btn_bottom_queryall);
		btn_bottom_queryall.setOnClickListener(this);
		
	}
	
	AdapterView.OnItemClickListener listenner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position indexes the capped list shown by the adapter; the task is passed whole
			// to the detail screen.
			NewPkTask newPkTask = (NewPkTask) adapter.getItem(position);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("newPkTask", newPkTask);
			Route.route().nextController(activity, PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE,params);
		}
	};
	
	
	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	public void refreshData(TaskToken token) {
		
	}
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,	String errorMsg) {
		
	}
	
	@Override
	protected void onClockTick() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_bottom_queryall:
			
			// With an empty history the button does nothing.
			if (ViewModelUtiles.isListHasData(historyAll)) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				//把所有历史数据传递给查看更多页面
				params.put("history", historyAll);
				//跳转查看更多页面
				Route.route().nextController(activity, PkHistoryActivity.class.getName(), Route.WITHOUT_RESULTCODE,params);
				
			}
			break;
		default:
			break;
		}
		
	}

}
