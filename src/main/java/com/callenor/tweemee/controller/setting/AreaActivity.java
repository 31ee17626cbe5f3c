/*
 * Lets the user pick a city from the list or take the located city offered on top. Once the view
 * model is bound, it reads the caller marker and starts the list task and, if a city name is
 * known, the lookup task. Each result branch in refreshData handles its own task, so the two may
 * return in any order. chooseCity either returns the city at once or posts it. Only a successful
 * post writes the city into the stored user and closes the screen.
 */
package com.callenor.tweemee.controller.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.home.twee.TransferMeeFirstActivity;
import com.callenor.tweemee.controller.viewmodel.AreaViewModel;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: AreaActivity
 * @Description: 选择城市. Opened from TransferMeeFirstActivity (isFrom) it only hands the picked City
 * back under "peccancyCity"; otherwise the city is posted and stored on the user.
 */
public class AreaActivity extends TMTurnaroundBaseActivity {

	private ListView lv_area;
	private TextView tv_location_city;
	private AreaViewModel areaViewModel;
	private List<City> citys = new ArrayList<City>();
	private CityAdapter adapter;
	/**
	 * Null until the lookup task returns a city; it is then offered through tv_location_city.
	 */
	private City locationCity;
	/**
	 * Set before the post, so the success branch writes the city that was sent.
	 */
	private City chooseCity;
	/**
	 * The caller's class name from the view model params, compared in chooseCity.
	 */
	private String isFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		initTitleBar("选择城市");
		tv_location_city = (TextView) findViewById(R.id.tv_location_city);
		tv_location_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// chooseCity ignores null, so a click before the lookup returns does nothing.
				chooseCity(locationCity);
			}
		});
		lv_area = (ListView) findViewById(R.id.lv_area);
		adapter = new CityAdapter();
		lv_area.setAdapter(adapter);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(citys.get(position));
			}
		});
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		areaViewModel = (AreaViewModel) baseViewModel;
		// The params are read here rather than in onCreate because the view model is only bound
		// now.
		isFrom = (String) ViewModelUtiles.getObjectFromParams(areaViewModel, "isFrom");
		doTask("getCitys", null);
		// The located city (filled by the location callback) is offered on top when the local list knows it.
		String cityName = TMUserCenter.getInstance().cityName;
		if (!TextUtils.isEmpty(cityName)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// the location names "深圳市", the local list "深圳"
			params.put("cityName", cityName.endsWith("市") ? cityName.substring(0, cityName.length() - 1) : cityName);
			doTask("getCityByCityName", params);
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getCitys")) {
			citys.clear();
			// A null list leaves the screen empty.
			if (areaViewModel.lists != null) {
				citys.addAll(areaViewModel.lists);
			}
			adapter.notifyDataSetChanged();
		} else if (token.method.equals("getCityByCityName")) {
			locationCity = areaViewModel.city;
			// With no match the located-city row keeps its layout visibility.
			if (locationCity != null) {
				tv_location_city.setText("当前定位城市：" + locationCity.name);
				tv_location_city.setVisibility(View.VISIBLE);
			}
		} else if (token.method.equals("postChooseArea")) {
			// On failure nothing changes and the screen stays open.
			if (areaViewModel.isSuccess) {
				ToastUtils.show(this, "修改成功");
				UserInfo userInfo = TMUserCenter.getInstance().getUser();
				userInfo.city = chooseCity.name;
				userInfo.cityCode = chooseCity.cityID;
				// The user object is written back so the stored copy gets the new city and code.
				TMUserCenter.getInstance().setUser(userInfo);
				finish();
			}
		}
	}

	private void chooseCity(City city) {
		if (city == null) {
			return;
		}
		chooseCity = city;
		// The caller only wants the city, so nothing is posted and the stored user is not touched.
		if (TransferMeeFirstActivity.class.getName().equals(isFrom)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// City goes through the bundle as a Serializable, so the caller must read it the same
			// way.
			bundle.putSerializable("peccancyCity", city);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("cityCode", city.cityID);
			doTask("postChooseArea", params);
		}
	}

	/** Rows of item_for_change_zone: the city name and its initial. */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and their text views are looked up again on each call.
				convertView = LayoutInflater.from(AreaActivity.this).inflate(R.layout.item_for_change_zone, parent, false);
			}
			City city = citys.get(position);
			((TextView) convertView.findViewById(R.id.tv_item_change_zone_name)).setText(city.name);
			((TextView) convertView.findViewById(R.id.tv_item_change_zone_code)).setText(city.initial);
			return convertView;
		}
	}
}
