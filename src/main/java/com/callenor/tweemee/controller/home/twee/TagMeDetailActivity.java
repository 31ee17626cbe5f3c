/*
 * Shows one tag entry's header (name, hit count, description, icon) above a paged pull-to-refresh
 * list of its content items. The TagHistory and an unread count arrive in the view model's
 * parameters, read in alreadyBindBaseViewModel, which loads the first page unless a "nothing"
 * parameter is present. Pull-down reloads from the start and clears the unread count; pull-up asks
 * for the next page using the last loaded item as a cursor. Both replies land in refreshData,
 * which updates idolTagContents, the list the adapter holds, then sets whether pull-up stays
 * available.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.TagMeDetailAdapter;
import com.callenor.tweemee.controller.viewmodel.TagMeDetailViewModel;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagMeDetailActivity extends TMTurnaroundBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private PullToRefreshListView mListViewWraper;
	private TagMeDetailAdapter adapter;
	private TagMeDetailViewModel tagMeDetailViewModel;
	private ImageView btn_back, heard_tag_icon;
	private TextView heard_tag_name, heard_tag_count, tag_me_detail_tag_desc;
	private TagHistory tagDetail;
	public List<MySelfTagDetailItem> idolTagContents = new ArrayList<MySelfTagDetailItem>();
	/**
	 * Unread count handed to the adapter: parsed from "number" when the screen binds, reset to 0
	 * on pull-down.
	 */
	private int newTagCount;
	/**
	 * When the "nothing" parameter is present, no request is made and pulling is turned off.
	 */
	public String nothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_me_detail);
		initView();
	}

	/**
	 * The first-page request carries only the two tag sids and no cursor.
	 */
	private void requestTagContent() {
		HashMap<String, Object> paramters = new HashMap<String, Object>();
		paramters.put("idolTagSid", tagDetail.sid);
		paramters.put("tagSid", tagDetail.tag.sid);
		doTask("getFirstMySelfTagListDetailNew", paramters);
	}

	private void requestMoreTagContent() {
		HashMap<String, Object> paramters = new HashMap<String, Object>();
		paramters.put("idolTagSid", tagDetail.sid);
		paramters.put("tagSid", tagDetail.tag.sid);
		// The cursor is the last loaded item's sid and createdTimestamp, sent with direction "1";
		// with 20 items loaded, the 20th item's values are sent.
		paramters.put("sid", idolTagContents == null ? ""
				: idolTagContents.get(idolTagContents.size() - 1).sid);
		paramters.put(
				"datetime",
				idolTagContents == null ? "" : idolTagContents
						.get(idolTagContents.size() - 1).createdTimestamp);
		paramters.put("direction", "1");
		doTask("getFirstMySelfTagListDetailMore", paramters);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// alreadyBindBaseViewModel uses adapter and mListViewWraper, which initView creates in
		// onCreate.
		tagMeDetailViewModel = (TagMeDetailViewModel) baseViewModel;
		// Without a TagHistory parameter nothing is requested and the header stays unset.
		if (tagMeDetailViewModel.parameters != null
				&& tagMeDetailViewModel.parameters.get("TagHistory") != null) {
			tagDetail = (TagHistory) tagMeDetailViewModel.parameters
					.get("TagHistory");
			String count = (String) tagMeDetailViewModel.parameters
					.get("number");
			// An empty or non-numeric "number" skips the unread count and the first request, but
			// refreshView still draws the header; "3" gives newTagCount 3.
			if (!TextUtils.isEmpty(count)) {
				try {
					newTagCount = Integer.parseInt(count);
					adapter.setNoReadCount(newTagCount);
					nothing = (String) tagMeDetailViewModel.parameters
							.get("nothing");
					if (nothing == null) {
						requestTagContent();
					} else {
						// DISABLED turns off both pull directions, so the list can be neither
						// refreshed nor paged.
						mListViewWraper.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			refreshView();
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// A paging reply appends, a first-page reply clears first and so replaces everything; both
		// end the spinner and recheck whether pull-up is allowed.
		if (token.method.equals("getFirstMySelfTagListDetailMore")) {
			idolTagContents.addAll(tagMeDetailViewModel.mySelfTagDetail);
			mListViewWraper.onRefreshComplete();
			adapter.notifyDataSetChanged();
			checkListViewCanPullUp();
		} else if (token.method.equals("getFirstMySelfTagListDetailNew")) {
			idolTagContents.clear();
			idolTagContents.addAll(tagMeDetailViewModel.mySelfTagDetail);
			mListViewWraper.onRefreshComplete();
			adapter.notifyDataSetChanged();
			checkListViewCanPullUp();
		}

	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		if (token.method.equals("getFirstMySelfTagListDetailMore")
				|| token.method.equals("getFirstMySelfTagListDetailNew")) {
			// A failure only stops the spinner; items already loaded stay.
			mListViewWraper.onRefreshComplete();
		}
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.iv_tag_me_back);
		btn_back.setOnClickListener(defaultLeftClickListener);
		heard_tag_icon = (ImageView) findViewById(R.id.iv_big_tag);
		mListViewWraper = (PullToRefreshListView) findViewById(R.id.activity_tag_me_detail_listview);
		mListViewWraper.setOnRefreshListener(mOnrefreshListener);
		mListView = mListViewWraper.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(ScreenDensityUtils.dip2px(this, 12));
		adapter = new TagMeDetailAdapter(this, idolTagContents);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		heard_tag_name = (TextView) findViewById(R.id.tag_me_detail_tag_name);
		heard_tag_count = (TextView) findViewById(R.id.tag_me_detail_tag_count);
		tag_me_detail_tag_desc = (TextView) findViewById(R.id.tag_me_detail_tag_desc);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The unread count is cleared before the reload so the adapter stops marking rows as
			// unread.
			newTagCount = 0;
			adapter.setNoReadCount(newTagCount);
			requestTagContent();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			requestMoreTagContent();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private void refreshView() {
		// Hit count and description fall back to an empty string when null, and the description is
		// rendered as HTML.
		heard_tag_name.setText(tagDetail.tag.name);
		heard_tag_count
				.setText(tagDetail.countTagHitted == null ? ""
						: tagDetail.countTagHitted);
		tag_me_detail_tag_desc.setText(Html
				.fromHtml(tagDetail.tag.descr == null ? ""
						: tagDetail.tag.descr));
		new ImageDisplayHelper();
		ImageDisplayHelper.showImage(heard_tag_icon,
				OssNameUtils.bigTag(tagDetail.tag.icon),this);
	}

	// Pull-up loading stays enabled only while the last page was full
	private void checkListViewCanPullUp() {
		// The threshold is 20 items in the latest reply: 20 gives BOTH, 7 gives PULL_FROM_START;
		// the mode is changed only when it differs from the current one.
		if (tagMeDetailViewModel.mySelfTagDetail.size() < 20) {
			if (mListViewWraper.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
				mListViewWraper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if (mListViewWraper.getMode() != PullToRefreshBase.Mode.BOTH) {
				mListViewWraper.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}
}
