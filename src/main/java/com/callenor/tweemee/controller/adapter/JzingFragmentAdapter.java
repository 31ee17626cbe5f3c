/*
 * Turns a list of contests still in progress (NewPkTask) into list rows. Holders are cached in row
 * tags. On each bind, getView recolors the header and works out the remaining voting time from
 * leftTime and the realtime elapsed since startSystemTime. It then shows either the counted panel
 * or the waiting panel, depending on whether currentTimestamp is set, and attaches the vote and
 * avatar clicks. getView also records in map which position each countdown TextView is currently
 * showing. getMap exposes that map so outside code can find the row behind a countdown view.
 * notifyDataSetChanged(long) triggers a rebind, which recomputes every visible countdown.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.listenner.OnClickUserListenner;
import com.callenor.tweemee.controller.listenner.OnVoteListenner;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.HashMap;
import java.util.List;

/**
 * 竞争中listview控制
 */
public class JzingFragmentAdapter extends BaseAdapter {

	public interface JzingListener {
		public void onVoteFinished();
	}

	/**
	 * Returns the live map rather than a copy. Keys are the countdown TextViews and values are the
	 * positions they were last bound to. Recycled rows reuse their view, so the map holds one
	 * entry per inflated row, overwritten on each rebind.
	 */
	public HashMap<View, Integer> getMap() {
		return map;
	}

	/**
	 * Caches the child views of both panels in a row, the counted one and the waiting one,
	 * together with the vote button.
	 */
	public class ViewJZHolder {
		public RelativeLayout rl_jzing_top_bg;
		public TextView tv_item_voting_title;
		public TextView tv_item_voting_timestamp_t;

		// 竞争中
		public TextView tv_jzing_name;
		public TextView tv_jzing_no;
		public TextView tv_jzing_time;
		public TMHeaderView hiv_jzing_image;
		public TextView tv_jzing_rank;
		public TextView tv_jzing_totle;
		
		public TextView tv_next_time;
		public TextView tv_next_text;
		

		public LinearLayout ll_fragment_jzing_already;
		public LinearLayout ll_fragment_jzing_unready;
		public TextView tv_un_no;
		public TextView tv_un_name;
		public TextView tv_un_time;

		public LinearLayout btn_vote_more;
	}
	private List<NewPkTask> callMeList;
	private Context context;
	// 倒计时视图到其所在位置的映射
	private HashMap<View, Integer> map = new HashMap<View, Integer>();

	private LayoutInflater myInflate;
	private OnVoteListenner voteListener;

	public JzingFragmentAdapter(Context context,
			List<NewPkTask> callMeList) {
		this.context = context;
		this.callMeList = callMeList;
		myInflate = LayoutInflater.from(context);
	}

	private OnClickUserListenner clickUserListenner;

	public void setOnVoteListenner(OnVoteListenner onvoteActionListenner) {
		this.voteListener = onvoteActionListenner;
	}

	public void setOnClickUserListenner(
			OnClickUserListenner onvoteActionListenner) {
		this.clickUserListenner = onvoteActionListenner;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, while getItem expects a non-null list and a valid index.
		return callMeList == null ? 0 : callMeList.size();
	}

	@Override
	public Object getItem(int position) {
		return callMeList.get(position);
	}

	@Override
	public long getItemId(final int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewJZHolder viewHolder = null;
		if (convertView == null) {

			convertView = myInflate.inflate(
					R.layout.item_fragment_jzing_t, null);
			viewHolder = new ViewJZHolder();

			viewHolder.tv_item_voting_title = (TextView) convertView
					.findViewById(R.id.tv_item_voting_title);
			viewHolder.tv_item_voting_timestamp_t = (TextView) convertView
					.findViewById(R.id.tv_item_voting_timestamp_t);

			viewHolder.tv_jzing_name = (TextView) convertView
					.findViewById(R.id.tv_jzing_name);
			viewHolder.tv_jzing_no = (TextView) convertView
					.findViewById(R.id.tv_jzing_no);
			viewHolder.rl_jzing_top_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_jzing_top_bg);
			viewHolder.tv_jzing_time = (TextView) convertView
					.findViewById(R.id.tv_jzing_time);
			viewHolder.hiv_jzing_image = (TMHeaderView) convertView
					.findViewById(R.id.hiv_jzing_image);
			viewHolder.ll_fragment_jzing_already = (LinearLayout) convertView
					.findViewById(R.id.ll_fragment_jzing_already);
			viewHolder.ll_fragment_jzing_unready = (LinearLayout) convertView
					.findViewById(R.id.ll_fragment_jzing_unready);

			viewHolder.tv_un_no = (TextView) convertView.findViewById(R.id.tv_un_no);
			viewHolder.tv_un_name = (TextView) convertView.findViewById(R.id.tv_un_name);
			viewHolder.tv_un_time = (TextView) convertView
					.findViewById(R.id.tv_un_time);

			viewHolder.btn_vote_more = (LinearLayout) convertView
					.findViewById(R.id.btn_vote_more);
			viewHolder.tv_jzing_rank = (TextView) convertView
					.findViewById(R.id.tv_jzing_rank);
			viewHolder.tv_jzing_totle = (TextView) convertView
					.findViewById(R.id.tv_jzing_totle);
 
			viewHolder.tv_next_time = (TextView) convertView.findViewById(R.id.tv_next_time);
			viewHolder.tv_next_text= (TextView) convertView.findViewById(R.id.tv_next_text);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewJZHolder) convertView.getTag();
		}

		final NewPkTask callMe = (NewPkTask) getItem(position);
		// mutate() gives this row's background its own state, so recoloring it does not change
		// rows that share the same drawable resource. Entries without a style fall back to a light
		// grey.
		GradientDrawable gd = (GradientDrawable) viewHolder.rl_jzing_top_bg
				.getBackground().mutate();
		if (callMe.style != null) {
			gd.setColor(ViewModelUtiles.formatColor(callMe.style.bgcolor));
		} else {
			gd.setColor(ViewModelUtiles.formatColor("#dddddd"));
		}

		viewHolder.tv_item_voting_title.setText(callMe.name);

		// The vote button passes both the task and its joiner. It is attached only when a vote
		// listener is set.
		if (voteListener != null) {
			viewHolder.btn_vote_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					voteListener.onVote(callMe, callMe.joiner);
				}
			});
		}

		// Hides the vote button on the logged-in user's own entry, by comparing sids.
		if (callMe.joiner.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			viewHolder.btn_vote_more.setVisibility(View.GONE);
		} else {
			viewHolder.btn_vote_more.setVisibility(View.VISIBLE);
		}

		String voteEndTimeStr = callMe.leftTime;
		long voteEndTimeMs = 0;
		// A null or empty leftTime leaves the remaining time at 0. A non-numeric leftTime prints
		// the stack trace and also stays at 0.
		if (voteEndTimeStr != null && !voteEndTimeStr.equals("")) {
			try {
				voteEndTimeMs = Long.valueOf(voteEndTimeStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// The remaining time is leftTime in seconds, minus the time elapsed since startSystemTime.
		// startSystemTime has to come from elapsedRealtime too. For example, leftTime "120" and
		// 30000 ms elapsed give 120000 − 30000 = 90000 ms.
		long currTime = SystemClock.elapsedRealtime();
		long passTime = currTime - callMe.startSystemTime;
		long timeRest = voteEndTimeMs * 1000 - passTime;

		String votingEndTimestamp = DateTimeUtils.getVoteEndTime(timeRest);
		viewHolder.tv_item_voting_timestamp_t.setText(votingEndTimestamp);

		// 头像
		ImageDisplayHelper displayHelper = new ImageDisplayHelper();
		displayHelper.showAvator(viewHolder.hiv_jzing_image,
				callMe.joiner.icon, callMe.joiner.role, context);

		if (clickUserListenner != null) {
			viewHolder.hiv_jzing_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickUserListenner.onClickUserIcon(callMe.joiner);
				}
			});
		}

		// With no currentTimestamp, the waiting panel is shown. If nextTimestamp is also empty, it
		// shows the open time from specifiedOpenDatetime; otherwise it shows the next counting
		// time. Both values go through Long.valueOf, so they have to be numeric strings.
		if(TextUtils.isEmpty(callMe.currentTimestamp)){
			viewHolder.ll_fragment_jzing_already.setVisibility(View.GONE);
			viewHolder.ll_fragment_jzing_unready.setVisibility(View.VISIBLE);

			viewHolder.tv_un_name.setText(callMe.joiner.nickName);
			viewHolder.tv_un_no.setText(ViewModelUtiles.formatNo(callMe.joiner.pkOrderNo));

			
			if (TextUtils.isEmpty(callMe.nextTimestamp)) {
				viewHolder.tv_next_time.setText("发榜时间");
				viewHolder.tv_next_text.setText("等待发榜");
				viewHolder.tv_un_time.setText(DateTimeUtils
						.getWholeTime(Long.valueOf(callMe.specifiedOpenDatetime)));
			} else {
				viewHolder.tv_next_time.setText("下次唱票");
				viewHolder.tv_next_text.setText("等待唱票");
				viewHolder.tv_un_time.setText(DateTimeUtils
						.getWholeTime(Long.valueOf(callMe.nextTimestamp)));
			}
			
		}else{
			viewHolder.ll_fragment_jzing_already.setVisibility(View.VISIBLE);
			viewHolder.ll_fragment_jzing_unready.setVisibility(View.GONE);

			viewHolder.tv_jzing_name.setText(callMe.joiner.nickName);
			viewHolder.tv_jzing_no.setText(ViewModelUtiles.formatNo(callMe.joiner.pkOrderNo));
			viewHolder.tv_jzing_time.setText(DateTimeUtils
					.getWholeTime(Long.valueOf(callMe.currentTimestamp)));
			// Both counts are strings parsed as integers. A joiner at or above victoryLeastVotes
			// gets the TOP format, and a joiner below it gets a plain ordinal rank. For example,
			// 50 received against 40 needed with pkTopNo 2 shows "TOP2".
			if (Integer.valueOf(callMe.joiner.countPkTaskVoteReceived) >= Integer
					.valueOf(callMe.victoryLeastVotes)) {
				viewHolder.tv_jzing_rank.setText("TOP" + callMe.joiner.pkTopNo);
			} else {
				viewHolder.tv_jzing_rank.setText("第" + callMe.joiner.pkTopNo
						+ "名");
			}
			viewHolder.tv_jzing_totle.setText(callMe.joiner.countPkTaskVoteReceived
					+ " 票");
		}
		
		// Recorded after binding, so the entry for this countdown view always matches the position
		// it shows right now.
		map.put(viewHolder.tv_item_voting_timestamp_t, position);

		return convertView;
	}

	/**
	 * Only calls the base refresh. The list then rebinds its visible rows, and getView recomputes
	 * each countdown from elapsedRealtime.
	 */
	public void notifyDataSetChanged(long passTime) {

		super.notifyDataSetChanged();

	}

}
