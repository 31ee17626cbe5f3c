/*
 * Shows a history of finished PK tasks, with each row displaying the winner's avatar and name,
 * their vote count, the task name and the end time. Rows alternate between a pink and a white
 * background, and a top image is chosen by position. A ViewHolder kept in the view tag lets
 * recycled rows skip the view lookups. The list can be swapped with setData, and a null list is
 * treated as empty.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class HistoryFragmentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NewPkTask> history;

	public HistoryFragmentAdapter(Context contect, List<NewPkTask> history) {
		this.context = contect;
		this.history = history;
		inflater = LayoutInflater.from(contect);
	}

	/**
	 * Only replaces the reference; notifyDataSetChanged still has to be called for the list to
	 * redraw.
	 */
	public void setData(List<NewPkTask> history) {
		this.history = history;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return history == null ? 0 : history.size();
	}

	@Override
	public Object getItem(int position) {
		return history == null ? null : history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_fragment, null);
			viewHolder.ll_history_fragment_controll_bgc = (LinearLayout) convertView.findViewById(R.id.ll_history_fragment_controll_bgc);
			viewHolder.tmheader_item_history = (TMHeaderView) convertView.findViewById(R.id.tmheader_item_history);
			viewHolder.name_item_history = (TextView) convertView.findViewById(R.id.name_item_history);
			viewHolder.count_vote_item_history = (TextView) convertView.findViewById(R.id.count_vote_item_history);
			viewHolder.pktask_title_history_fragment = (TextView) convertView.findViewById(R.id.pktask_title_history_fragment);
			viewHolder.time_history_fragment = (TextView) convertView.findViewById(R.id.time_history_fragment);
			viewHolder.iv_history_fragment_top = (ImageView) convertView.findViewById(R.id.iv_history_fragment_top);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Top image by position: 0 gets no_top, odd positions get white_top and even positions
		// above 0 get red_top, so row 1 is white_top and row 2 is red_top.
		if (position == 0) {
			viewHolder.iv_history_fragment_top.setImageResource(R.drawable.no_top);
		} else if (position % 2 == 1) {
			viewHolder.iv_history_fragment_top.setImageResource(R.drawable.white_top);
		} else {
			viewHolder.iv_history_fragment_top.setImageResource(R.drawable.red_top);
		}
		
		// Even rows are pink and odd rows are white, so row 2 pairs a pink background with red_top
		// and row 3 pairs white with white_top.
		if (position % 2 == 0) {
			viewHolder.ll_history_fragment_controll_bgc.setBackgroundColor(Color.rgb(255, 221, 223));
		} else {
			viewHolder.ll_history_fragment_controll_bgc.setBackgroundColor(Color.WHITE);
		}

		// Cannot be null here, because getView is only called for positions below getCount.
		NewPkTask newPkTask = (NewPkTask) getItem(position);

		ImageDisplayHelper displayHelper = new ImageDisplayHelper();
		displayHelper.showAvator(viewHolder.tmheader_item_history, newPkTask.victor.icon, newPkTask.victor.role, context);
		
		// Null text fields fall back to a fixed name, "0" votes or an empty string, so setText
		// never receives null.
		viewHolder.name_item_history.setText(newPkTask.victor.nickName == null ? "doubiqi" : newPkTask.victor.nickName);
		viewHolder.count_vote_item_history.setText("在这场蜜决中,以" + (newPkTask.victor.countPkTaskVoteReceived == null ? "0" : newPkTask.victor.countPkTaskVoteReceived) + "票获得胜利");
		viewHolder.pktask_title_history_fragment.setText(newPkTask.name == null ? "" : newPkTask.name);
		// endDatetime must hold a decimal number; Long.valueOf throws NumberFormatException on
		// anything else.
		viewHolder.time_history_fragment.setText(newPkTask.endDatetime == null ? "" : DateTimeUtils.getWholeTimeNYRSF(Long.valueOf(newPkTask.endDatetime)));

		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows avoid findViewById.
	 */
	static class ViewHolder {
		public LinearLayout ll_history_fragment_controll_bgc;
		public TMHeaderView tmheader_item_history;
		public TextView name_item_history;
		public TextView count_vote_item_history;
		public TextView pktask_title_history_fragment;
		public TextView time_history_fragment;
		public ImageView iv_history_fragment_top;
	}
}
