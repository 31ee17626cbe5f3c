/*
 * Shows finished PK tasks as rows for the base adapter. Each row holds the victor's avatar and
 * name, the winning vote count, the task name and its end time. getObjectList returns the list
 * held here, which setData can replace. getOwnView fills recycled rows through a ViewHolder and
 * tints even rows pink and odd rows white.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseAdapter;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class PkHistoryAdapter extends TMBaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<NewPkTask> history;

	public PkHistoryAdapter(Context contect, List<NewPkTask> history) {
		this.context = contect;
		this.history = history;
		inflater = LayoutInflater.from(contect);
	}

	@Override
	protected List getObjectList() {
		return history;
	}

	/**
	 * Only swaps the list reference; nothing here refreshes the view, so the caller has to notify
	 * the adapter afterwards.
	 */
	public void setData(List<NewPkTask> history) {
		this.history = history;
	}

	@Override
	protected View getOwnView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and looked up; a recycled row returns its ViewHolder from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_pk_history, null);
			viewHolder.ll_history_fragment_controll_bgc = (LinearLayout) convertView
					.findViewById(R.id.ll_history_fragment_controll_bgc);
			viewHolder.tmheader_item_history = (TMHeaderView) convertView
					.findViewById(R.id.tmheader_item_history);
			viewHolder.name_item_history = (TextView) convertView
					.findViewById(R.id.name_item_history);
			viewHolder.count_vote_item_history = (TextView) convertView
					.findViewById(R.id.count_vote_item_history);
			viewHolder.pktask_title_history_fragment = (TextView) convertView
					.findViewById(R.id.pktask_title_history_fragment);
			viewHolder.time_history_fragment = (TextView) convertView
					.findViewById(R.id.time_history_fragment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position % 2 == 0) {
			viewHolder.ll_history_fragment_controll_bgc.setBackgroundColor(Color
					.rgb(255, 221, 223));
		} else {
			viewHolder.ll_history_fragment_controll_bgc
					.setBackgroundColor(Color.WHITE);
		}
		NewPkTask pkTask = (NewPkTask) getItem(position);
		// pkTask.victor is used without a check, so every task passed in needs a victor.
		new ImageDisplayHelper().showAvator(
				viewHolder.tmheader_item_history, pkTask.victor.icon,
				pkTask.victor.role, context);
		// Null fields get fallbacks: the name "doubiqi", a vote count of 0, and an empty title or
		// time.
		viewHolder.name_item_history
				.setText(pkTask.victor.nickName == null ? "doubiqi"
						: pkTask.victor.nickName);
		viewHolder.count_vote_item_history.setText("在这场蜜决中,以"
				+ (pkTask.victor.countPkTaskVoteReceived == null ? 0 + ""
						: pkTask.victor.countPkTaskVoteReceived) + "票获得胜利");
		viewHolder.pktask_title_history_fragment
				.setText(pkTask.name == null ? "" : pkTask.name);
		// endDatetime must hold a whole number as a string, because it is parsed with Long.valueOf
		// before formatting; a non-numeric value throws.
		viewHolder.time_history_fragment
				.setText(pkTask.endDatetime == null ? "" : DateTimeUtils
						.getWholeTimeNYRSF(Long.valueOf(pkTask.endDatetime)));
		return convertView;
	}

	static class ViewHolder {
		public LinearLayout ll_history_fragment_controll_bgc;
		public TMHeaderView tmheader_item_history;
		public TextView name_item_history;
		public TextView count_vote_item_history;
		public TextView pktask_title_history_fragment;
		public TextView time_history_fragment;

	}

}
