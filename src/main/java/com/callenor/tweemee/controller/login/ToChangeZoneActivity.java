/*
 * Shows a list of City entries and returns the one the user taps to the screen that opened it. The
 * list starts empty and is bound to the adapter in onCreate. When the view model binds, the
 * "getCodeCitys" task starts, and refreshData appends the view model's cities to the same list
 * before notifying the adapter. A tap sets RESULT_OK with the City under "backCity" and closes the
 * screen.
 */
package com.callenor.tweemee.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.adapter.ChangeZoneAdapter;
import com.callenor.tweemee.controller.viewmodel.ToChangeZoneViewModel;
import com.callenor.tweemee.service.models.City;

import java.util.ArrayList;

/**
 * 切换地区页面
 */
public class ToChangeZoneActivity extends BeforLoginActiviy{
	
	//切换地区列表数据
	public ArrayList<City> citys = new ArrayList<City>();
	//切换地区列表
	private ListView lv_change_zone;
	
	//地区列表adapter
	private ChangeZoneAdapter adapter;
	//切换地区的viewModel
	private ToChangeZoneViewModel toChangeZoneViewModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_zone);
		initTitleBar("地区选择");
		initView();
		initDefaultData();
	}
	
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		toChangeZoneViewModel = (ToChangeZoneViewModel) baseViewModel;
		// Starts the city lookup with no parameters; the result comes back through refreshData
		// under the same method name.
		doTask("getCodeCitys", null);
	}
	private void initView() {
		
		lv_change_zone = (ListView) findViewById(R.id.lv_change_zone);
		lv_change_zone.setOnItemClickListener(itemClick);
	}

	private void initDefaultData() {
		
		// The adapter holds this same citys list, so later appends show up after
		// notifyDataSetChanged without a new adapter.
		adapter = new ChangeZoneAdapter(this, citys);
		lv_change_zone.setAdapter(adapter);
	}
	
	/**
	 * 列表点击事件，点击后将选中的地区，返回上个界面
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent backResult = new Intent();
			Bundle bundle = new Bundle();
			// The caller reads the chosen city back through the "backCity" key.
			bundle.putSerializable("backCity", (City) adapter.getItem(position));
			backResult.putExtras(bundle);
			setResult(Activity.RESULT_OK, backResult);
			finish();
		}
	};
	
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getCodeCitys")) {
			// Appends to the list the adapter already holds; nothing here clears it first.
			citys.addAll(toChangeZoneViewModel.citys);
			adapter.notifyDataSetChanged();
		}
	}
	
}
