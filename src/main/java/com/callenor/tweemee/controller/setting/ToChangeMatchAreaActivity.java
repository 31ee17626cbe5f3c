/*
 * Lets the user pick a match area from a list and save it. Once the view model is bound, it starts
 * getMatchArea, and the result is appended to matchAreas, which the adapter displays. Tapping a
 * row remembers that area and sends postMatchArea with its sid and name. When that task completes,
 * the area name is written into the cached UserInfo and the screen closes.
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.ChangeMatchAreaAdapter;
import com.callenor.tweemee.controller.viewmodel.ToChangeMatchAreaViewModel;
import com.callenor.tweemee.service.models.MatchArea;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ToChangeMatchAreaActivity
 * @Description: 修改赛区
 */
public class ToChangeMatchAreaActivity extends BeforLoginActiviy{
	private ListView lv_change_match_area;
	private ToChangeMatchAreaViewModel toChangeMatchAreaViewModel;
	private ChangeMatchAreaAdapter adapter;
	/**
	 * The adapter holds this same list, so appended areas appear after notifyDataSetChanged.
	 */
	public ArrayList<MatchArea> matchAreas = new ArrayList<MatchArea>();
	/**
	 * Set on each tap. refreshData reads its name when postMatchArea completes, so it holds the
	 * most recently tapped area.
	 */
	private MatchArea matchArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_match_area);
		initTitleBar("赛区选择");
		initView();
		// Must run after initView, because it attaches the adapter to the list view found there.
		initDefaultData();
	}
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		toChangeMatchAreaViewModel = (ToChangeMatchAreaViewModel)baseViewModel;
		// Loading starts here rather than in onCreate, because the typed view model is only
		// assigned once binding is done.
		doTask("getMatchArea", null);
	}
	
	private void initView(){
		lv_change_match_area = (ListView) findViewById(R.id.lv_change_match_area);
		lv_change_match_area.setOnItemClickListener(itemClick);
	}
	private void initDefaultData(){
		adapter = new ChangeMatchAreaAdapter(this, matchAreas);
		lv_change_match_area.setAdapter(adapter);
	}
	
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if(token.method.equals("getMatchArea")){
			//获取赛区的具体信息
			matchAreas.addAll(toChangeMatchAreaViewModel.matchAreas);
			adapter.notifyDataSetChanged();
		}else if(token.method.equals("postMatchArea")){
			ToastUtils.show(this, "修改成功");
			UserInfo userInfo = TMUserCenter.getInstance().getUser();
			// Only the name is cached locally. The sid is sent to the server but not stored on
			// UserInfo.
			userInfo.pkAreaName = matchArea.name;
			TMUserCenter.getInstance().setUser(userInfo);
			finish();
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//切换赛区
			matchArea = (MatchArea) adapter.getItem(position);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pkAreaSid", matchArea.sid);
			params.put("pkAreaName", matchArea.name);
			doTask("postMatchArea", params);
			
		}
	};
}
