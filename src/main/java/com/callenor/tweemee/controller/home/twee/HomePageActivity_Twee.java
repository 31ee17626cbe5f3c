/*
 * Runs a two-tab home page: tab 1 lists tag history records and tab 2 lists followed users, both
 * held in lists that the adapter is given at creation. Selecting a tab fetches its first page only
 * while its list is empty, and paging sends the last item's fields as a cursor. Responses come
 * back through refreshData, matched on the task method name: a first page replaces a list and a
 * further page appends to it. The header shows the loaded user's avatar, gender icon and counts.
 */
package com.callenor.tweemee.controller.home.twee;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.controller.adapter.HomePageListAdapter_Twee;
import com.callenor.tweemee.controller.home.BaseHomePageActivity;
import com.callenor.tweemee.controller.viewmodel.HomePageTweeViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageActivity_Twee extends BaseHomePageActivity {

	private ArrayList<UserInfo> mIdolList; // 我看好的列表
	private ArrayList<TagHistory> mTagList; // 标签

	/**
	 * Empties the lists in place rather than replacing them, so the adapter keeps pointing at the
	 * same instances; the null checks guard against running before the lists exist.
	 */
	@Override
	public void createHeader() {
		super.createHeader();

		if (mTagList != null && mTagList.size() != 0) {
			mTagList.clear();
		}

		if (mIdolList != null && mIdolList.size() != 0) {
			mIdolList.clear();
		}

	}

	@Override
	public void createListAdapter() {
		// These are the only assignments of the two lists; afterwards they are changed only
		// through clear and addAll, which is how the adapter sees new data.
		mTagList = new ArrayList<TagHistory>();
		mIdolList = new ArrayList<UserInfo>();
		mAdapter = new HomePageListAdapter_Twee(mTagList, mIdolList, this, this);
		((HomePageListAdapter_Twee) mAdapter).setUserName(mUserName);
	}

	@Override
	public void selectTab1() {
		super.selectTab1();
		// Fetching only when the list is empty means switching back to an already loaded tab does
		// not reload it.
		if (mTagList == null || mTagList.size() == 0) {
			requestListDate1();
		}
	}

	@Override
	public void selectTab2() {
		super.selectTab2();
		if (mIdolList == null || mIdolList.size() == 0) {
			requestListDate2();
		}
	}

	@Override
	public void requestListDate1() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", mUserSid);
		doTask("getTagHistoryList", params);
	}

	@Override
	public void requestMoreListDate1() {
		// The cursor is the last loaded item, so with 20 tags the sid and createdTimestamp of
		// index 19 are sent; an empty list falls back to a first-page request.
		if (mTagList != null && mTagList.size() != 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", mUserSid);
			params.put("recoSid", mTagList.get(mTagList.size() - 1).sid);
			params.put("datetime",
					mTagList.get(mTagList.size() - 1).createdTimestamp);
			doTask("getMoreTagHistoryList", params);
		} else {
			requestListDate1();
		}
	}

	@Override
	public void requestListDate2() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", mUserSid);
		doTask("getMyMeeList", params);
	}

	@Override
	public void requestMoreListDate2() {
		// The cursor here is only the last user's followTimestamp, with no item sid.
		if (mIdolList != null && mIdolList.size() != 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", mUserSid);
			params.put("datetime",
					mIdolList.get(mIdolList.size() - 1).followTimestamp);
			doTask("getMoreMyMeeList", params);
		} else {
			requestListDate2();
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);

		// The branches match the method names passed to doTask in the request methods above.
		if (token.method.equals("getHomepageInfo")) {
			mUserInfo = ((HomePageTweeViewModel) baseViewModel).homepage;
			refreshView();
		} else if (token.method.equals("getTagHistoryList")) {
			// Clearing before adding makes a first-page reload replace the list instead of
			// duplicating rows.
			mTagList.clear();
			mTagList.addAll(((HomePageTweeViewModel) baseViewModel).tagHistory);
			mAdapter.setHasLoadedTab1(true);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if (token.method.equals("getMoreTagHistoryList")) {
			// Appended without clearing, so the new page follows the rows already shown.
			mTagList.addAll(((HomePageTweeViewModel) baseViewModel).tagHistory);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if (token.method.equals("getMyMeeList")) {
			mAdapter.setHasLoadedTab2(true);
			mIdolList.clear();
			mIdolList.addAll(((HomePageTweeViewModel) baseViewModel).idols);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		} else if (token.method.equals("getMoreMyMeeList")) {
			mIdolList.addAll(((HomePageTweeViewModel) baseViewModel).idols);
			mAdapter.notifyDataSetChanged();
			mListViewWraper.onRefreshComplete();
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		if (token.method.equals("getMoreTagHistoryList")) {
			mListViewWraper.onRefreshComplete();
		} else if (token.method.equals("getMoreMyMeeList")) {
			mListViewWraper.onRefreshComplete();
		}
		// Runs for every failure, so a failed further-page request ends the refresh indicator
		// twice.
		mListViewWraper.onRefreshComplete();
	}

	@Override
	public void refreshView() {
		super.refreshView();
		new ImageDisplayHelper().showWhiteAvator(user_icon, mUserInfo.icon,
				mUserInfo.role, HomePageActivity_Twee.this);

		// Any value other than "F", including null or empty, shows the male icon.
		if (!TextUtils.isEmpty(mUserInfo.sex) && mUserInfo.sex.equals("F")) {
			user_gender.setImageResource(R.drawable.ic_female);
		} else {
			user_gender.setImageResource(R.drawable.ic_male);
		}

		// Null counts show as empty text; the header tabs and the floating tabs get the same
		// values.
		header_tab_1_count
				.setText(mUserInfo.totalTags == null ? "" : mUserInfo.totalTags);
		header_tab_2_count
				.setText(mUserInfo.totalIdols == null ? ""
						: mUserInfo.totalIdols);

		float_tab_1_count
				.setText(mUserInfo.totalTags == null ? "" : mUserInfo.totalTags);
		float_tab_2_count
				.setText(mUserInfo.totalIdols == null ? "" : mUserInfo.totalIdols);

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
		default:
			break;
		}
	}

	@Override
	public void clearData() {
		mTagList.clear();
		mIdolList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows map to -1 and match no case; otherwise the position is shifted past the
		// headers, so with one header, position 3 is adapter item 2.
		switch (position < mListView.getHeaderViewsCount() ? -1 : mAdapter.getItemViewType(position - mListView.getHeaderViewsCount())) {
		case 1:
			// Only view type 1 opens a page, and the cast relies on those items being UserInfo.
			UserInfo fans = (UserInfo) mAdapter
					.getItem(position - mListView.getHeaderViewsCount());
			ActivityUtils.nextToHomePageActivity(this, fans.role, fans.sid);
			break;
		}

	}

	@Override
	public void onLike(Content contentInList) {

	}

	@Override
	public int getPager1BackgroudResId() {
		return R.drawable.bg_home_header_twee;
	}

	@Override
	public int getStrengthValueBgResId() {
		return R.drawable.bg_strength_twee;
	}

	@Override
	public int getStrengthTextColorResId() {
		return R.color.blue_2;
	}

	@Override
	public int getHeaderTextColorResId() {
		return R.color.blue_text_color;
	}

	@Override
	public String getLabel1() {
		return "个标签";
	}

	@Override
	public String getLabel2() {
		return "个看好";
	}

	/**
	 * Opens the home page of the user whose sid and role are passed in.
	 */
	@Override
	public void onClickUserIcon(String sid, String role) {
		ActivityUtils.nextToHomePageActivity(HomePageActivity_Twee.this, role,
				sid);
	}
}
