/*
 * Lists the voters of a NewPkTask, one row per UserInfo, showing avatar, nickname, order number,
 * vote count and rank. Rows alternate white and light-gray backgrounds by position. The task's
 * state decides the right-side icon, and its victor count and minimum votes decide whether a crown
 * and a TOP prefix appear. Tapping the avatar opens that user's home page through ActivityUtils.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class TopVoterAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<UserInfo> users;
	private NewPkTask newPkTask;
	private int number;
	private int winner = 0;

	public TopVoterAdapter(Activity context,NewPkTask newPkTask,
			List<UserInfo> userInfos) {
		this.mContext = context;
		this.users = userInfos;
		this.mInflater = LayoutInflater.from(mContext);
		this.newPkTask = newPkTask;
	}

	@Override
	public int getCount() {
		int i = 0;
		// Rows are counted only when ViewModelUtiles.isListHasData accepts users; otherwise there
		// are zero rows.
		if (ViewModelUtiles.isListHasData(users)) {
			i = users.size();
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of indexing when the list has no data.
		Object i = null;
		if (ViewModelUtiles.isListHasData(users)) {
			i = users.get(position);
		}
		return i;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate and cache their children in the holder; recycled rows take the holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_top_voter, null);
			holder.item_2 = (TMHeaderView) convertView.findViewById(R.id.item_2);
			holder.iv_item_top_voter_huangguan = (ImageView) convertView.findViewById(R.id.iv_item_top_voter_huangguan);
			holder.tv_item_top_voter_name = (TextView) convertView.findViewById(R.id.tv_item_top_voter_name);
			holder.tv_item_top_voter_rank = (TextView) convertView.findViewById(R.id.tv_item_top_voter_rank);
			holder.tv_item_top_voter_no = (TextView) convertView.findViewById(R.id.tv_item_top_voter_no);
			holder.tv_item_top_voter_tiket = (TextView) convertView.findViewById(R.id.tv_item_top_voter_tiket);
			holder.rl_background_color = (RelativeLayout) convertView.findViewById(R.id.rl_background_color);
			holder.iv_riight = (ImageView) convertView.findViewById(R.id.iv_riight);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfo userInfo = (UserInfo)getItem(position);// 获取用户信息

		// Even positions are white and odd ones are rgb(241, 241, 241), so rows 0 and 2 are white
		// and rows 1 and 3 are gray.
		if (position % 2 == 0) {
			holder.rl_background_color.setBackgroundColor(Color.WHITE);
		}
		else {
			holder.rl_background_color.setBackgroundColor(Color.rgb(241, 241,241));
		}
		// The right icon shows only when the task state equals "3"; state has to be non-null,
		// because equals is called on it.
		if(newPkTask.state.equals("3")){
			holder.iv_riight.setVisibility(View.VISIBLE);
		}else{
			holder.iv_riight.setVisibility(View.INVISIBLE);
		}

		new ImageDisplayHelper().showAvator(holder.item_2, userInfo.icon, userInfo.role, mContext);
		holder.item_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.nextToHomePageActivity(mContext, userInfo.role, userInfo.sid);
			}
		});
		holder.tv_item_top_voter_name.setText(userInfo.nickName);
		holder.tv_item_top_voter_no.setText(ViewModelUtiles.formatNo(userInfo.pkOrderNo));
		holder.tv_item_top_voter_tiket.setText(userInfo.countPkTaskVoteReceived+" 票");

		// 排名超出胜者数量或票数低于最低胜出票数时不显示皇冠，否则显示皇冠和 TOP 排名
		if(position >= Integer.valueOf(newPkTask.countVictors)){
			holder.iv_item_top_voter_huangguan.setVisibility(View.GONE);
			holder.tv_item_top_voter_rank.setText(userInfo.pkTopNo);
		}else{
			if(Integer.valueOf(userInfo.countPkTaskVoteReceived)<Integer.valueOf(newPkTask.victoryLeastVotes)){
				holder.iv_item_top_voter_huangguan.setVisibility(View.GONE);
				holder.tv_item_top_voter_rank.setText(userInfo.pkTopNo);
			}else{
				holder.iv_item_top_voter_huangguan.setVisibility(View.VISIBLE);
				holder.tv_item_top_voter_rank.setText("TOP"+userInfo.pkTopNo);
			}
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	static class ViewHolder {
		TMHeaderView item_2;
		ImageView iv_item_top_voter_huangguan,iv_riight;
		TextView tv_item_top_voter_name,tv_item_top_voter_no,
		tv_item_top_voter_tiket,tv_item_top_voter_rank;
		RelativeLayout rl_background_color;
	}
}
