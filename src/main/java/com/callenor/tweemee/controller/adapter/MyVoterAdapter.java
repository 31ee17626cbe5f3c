/*
 * Renders a ranked list of voters for the base adapter: getObjectList supplies the user list, and
 * getOwnView fills each recycled row with avatar, nickname, rank and vote count. Row backgrounds
 * mark the signed-in user and otherwise alternate.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseAdapter;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class MyVoterAdapter extends TMBaseAdapter {

	private List<UserInfo> users;
	private Context context;
	private LayoutInflater inflater;

	public MyVoterAdapter(Context context, List<UserInfo> users) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected List getObjectList() {
		return users;
	}

	@Override
	protected View getOwnView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated; a recycled row returns its ViewHolder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_top_voter_detail, null);
			viewHolder.item_2 = (TMHeaderView) convertView
					.findViewById(R.id.item_2);
			viewHolder.tv_item_top_voter_name = (TextView) convertView
					.findViewById(R.id.tv_item_top_voter_name);
			viewHolder.tv_item_top_voter_tiket = (TextView) convertView
					.findViewById(R.id.tv_item_top_voter_tiket);
			viewHolder.tv_item_top_voter_rank = (TextView) convertView
					.findViewById(R.id.tv_item_top_voter_rank);
			viewHolder.rl_background_color = (RelativeLayout) convertView
					.findViewById(R.id.rl_background_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = (UserInfo) getItem(position);
		// The signed-in user's row, matched by sid, gets a pink tint ahead of the alternating
		// white and grey. Each listed user needs a non-null sid for this equals call.
		if(userInfo.sid.equals(TMUserCenter.getInstance().getUser().sid)){
			viewHolder.rl_background_color.setBackgroundColor(Color.rgb(253, 238, 240));
		}else if(position%2==0){
			// Even positions are white and odd positions light grey, so adjacent rows stay
			// distinguishable.
			viewHolder.rl_background_color.setBackgroundColor(Color.WHITE);
		}else{
			viewHolder.rl_background_color.setBackgroundColor(Color.rgb(241, 241,
					241));
		}
		new ImageDisplayHelper().showAvator(viewHolder.item_2, userInfo.icon,
				userInfo.role, context);

		viewHolder.tv_item_top_voter_name.setText(userInfo.nickName);
		// Rank is one-based: position 0 passes "1" through ViewModelUtiles.formatNoWithout.
		viewHolder.tv_item_top_voter_rank.setText(ViewModelUtiles
				.formatNoWithout("" + (position + 1)));
		viewHolder.tv_item_top_voter_tiket.setText(userInfo.countPkTaskVotes
				+ " 票");
		return convertView;
	}

	static class ViewHolder {
		TMHeaderView item_2;
		TextView tv_item_top_voter_name;
		TextView tv_item_top_voter_rank;
		TextView tv_item_top_voter_tiket;
	    RelativeLayout rl_background_color;
	}

}
