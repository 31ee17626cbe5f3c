/*
 * Turns a list of finished contest entries (NewPkTask) into list rows. Each row shows the title,
 * date, avatar, number, nickname, vote total and rank of one entry. getView inflates a row only
 * when no recycled row is offered, and stores its view lookups in a ViewHolder kept as the row's
 * tag. joiner.pkState decides which badges and which button are shown, and isEnabled uses the same
 * field to decide which rows the list treats as selectable. Click handlers are attached only for
 * listeners that are already set when a row is bound, so the setters should be called before the
 * list is filled.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.listenner.OnClickUserListenner;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.Calendar;
import java.util.List;

public class JzResultFragmentAdapter extends BaseAdapter {

	/**
	 * Caches each row's child views so a recycled row skips findViewById. bg_state keeps the
	 * layout's own background so that every bind can start again from that background.
	 */
	static class ViewHolder {
		TextView tv_item_voting_title;
		TextView tv_jzing_fabang_date;

		TMHeaderView hiv_jz_result_image;
		TextView tv_jz_result_no;
		TextView tv_jz_result_name;
		LinearLayout iv_jz_result_lose;

		TextView tv_show_result;
		RelativeLayout rl_jzing_top_bg;
		TextView tv_jz_result_totle_tiket;
		LinearLayout iv_jz_result_victory;
		ImageView iv_controll_to_show;
		TextView tv_jz_result_switch;
		TextView tv_final_rank;
		ImageView iv_guangmang;
		LinearLayout btn_vote;
		/**
		 * Captured once, when the row is inflated and before any recoloring, so it always holds
		 * the layout color and never an entry's bgcolor.
		 */
		Drawable.ConstantState bg_state;
	}
	private List<NewPkTask> callMeList;
	private Context context;
	private LayoutInflater myInflate;

	private JzResultListener listener;

	public void setJzResultListener(JzResultListener listener) {
		this.listener = listener;
	}

	public interface JzResultListener {

		public void onClickShowResult(NewPkTask callMe);
	}

	public JzResultFragmentAdapter(Context context,
			List<NewPkTask> callMeList) {
		this.context = context;
		this.callMeList = callMeList;
		myInflate = LayoutInflater.from(context);
	}

	private OnClickUserListenner clickUserListenner;

	public void setOnClickUserListenner(
			OnClickUserListenner onvoteActionListenner) {
		this.clickUserListenner = onvoteActionListenner;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem, however, reads the list directly and expects a
		// valid position.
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
	public boolean areAllItemsEnabled() {
		// Returns false because selectability differs per row, which makes the list ask isEnabled
		// for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows in states "7", "6" and "1" are not selectable as list items, and every other state
		// is. For example, "4" gives true and "6" gives false. The btn_vote click handler set in
		// getView works apart from this.
		return !((NewPkTask) getItem(position)).joiner.pkState
				.equals("7")
				&& !((NewPkTask) getItem(position)).joiner.pkState
						.equals("6")
				&& !((NewPkTask) getItem(position)).joiner.pkState
						.equals("1");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = myInflate.inflate(
					R.layout.item_fragment_jz_result_t, null);
			viewHolder = new ViewHolder();
			viewHolder.btn_vote = (LinearLayout) convertView
					.findViewById(R.id.btn_vote);
			viewHolder.tv_item_voting_title = (TextView) convertView
					.findViewById(R.id.tv_item_voting_title);
			viewHolder.tv_jzing_fabang_date = (TextView) convertView
					.findViewById(R.id.tv_jzing_fabang_date);
			viewHolder.hiv_jz_result_image = (TMHeaderView) convertView
					.findViewById(R.id.hiv_jz_result_image);

			viewHolder.tv_jz_result_no = (TextView) convertView
					.findViewById(R.id.tv_jz_result_no);
			viewHolder.tv_jz_result_name = (TextView) convertView
					.findViewById(R.id.tv_jz_result_name);
			viewHolder.iv_jz_result_lose = (LinearLayout) convertView
					.findViewById(R.id.iv_jz_result_lose);

			viewHolder.tv_show_result = (TextView) convertView
					.findViewById(R.id.tv_show_result);
			viewHolder.rl_jzing_top_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_jzing_top_bg);
			viewHolder.bg_state = viewHolder.rl_jzing_top_bg.getBackground()
					.getConstantState();
			viewHolder.tv_jz_result_totle_tiket = (TextView) convertView
					.findViewById(R.id.tv_jz_result_totle_tiket);
			viewHolder.iv_jz_result_victory = (LinearLayout) convertView
					.findViewById(R.id.iv_jz_result_victory);

			viewHolder.iv_controll_to_show = (ImageView) convertView
					.findViewById(R.id.iv_controll_to_show);
			viewHolder.tv_jz_result_switch = (TextView) convertView
					.findViewById(R.id.tv_jz_result_switch);
			viewHolder.tv_final_rank = (TextView) convertView
					.findViewById(R.id.tv_final_rank);

			viewHolder.iv_guangmang = (ImageView) convertView
					.findViewById(R.id.iv_guangmang);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			final NewPkTask callMe = (NewPkTask) getItem(position);

			// The row background must be a GradientDrawable, or this cast throws. If bgcolor is
			// empty the color is not set, so the drawable keeps the color from the layout.
			GradientDrawable gd = (GradientDrawable) viewHolder.bg_state
					.newDrawable().mutate();
			// A fresh mutated copy is installed on every bind. This means a bgcolor applied for an
			// earlier entry in a recycled row does not carry over to the next one.
			viewHolder.rl_jzing_top_bg.setBackgroundDrawable(gd);

			if (callMe.style != null && !TextUtils.isEmpty(callMe.style.bgcolor)) {
				gd.setColor(ViewModelUtiles.formatColor(callMe.style.bgcolor));
			}

			// Chooses the row state from pkState. "7" and "6" show an enabled result button. "4"
			// and "3" show the victory badge and glow. "5" shows the lose badge. "1" and "0" show
			// the button disabled with a different label. Any other value hides all of these. Each
			// branch sets all five toggled views, so a recycled row never keeps the previous
			// entry's badges.
			if (callMe.joiner.pkState.equals("7")
					|| callMe.joiner.pkState.equals("6")) {
				viewHolder.tv_show_result.setText("揭晓战果");

				viewHolder.btn_vote.setVisibility(View.VISIBLE);
				viewHolder.iv_controll_to_show.setVisibility(View.GONE);
				viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
				viewHolder.iv_guangmang.setVisibility(View.GONE);
				viewHolder.iv_jz_result_lose.setVisibility(View.GONE);
				viewHolder.btn_vote.setEnabled(true);

			}

			else if (callMe.joiner.pkState.equals("4")
					|| callMe.joiner.pkState.equals("3")) {
				viewHolder.tv_show_result.setText("揭晓战果");
				viewHolder.iv_controll_to_show.setVisibility(View.VISIBLE);
				viewHolder.btn_vote.setVisibility(View.GONE);
				viewHolder.iv_jz_result_victory.setVisibility(View.VISIBLE);
				viewHolder.iv_guangmang.setVisibility(View.VISIBLE);
				viewHolder.iv_jz_result_lose.setVisibility(View.GONE);
				viewHolder.btn_vote.setEnabled(false);
			}

			else if (callMe.joiner.pkState.equals("5")) {
				// 失败
				viewHolder.tv_show_result.setText("揭晓战果");

				viewHolder.iv_guangmang.setVisibility(View.GONE);
				viewHolder.iv_controll_to_show.setVisibility(View.GONE);
				viewHolder.btn_vote.setVisibility(View.GONE);
				viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
				viewHolder.iv_jz_result_lose.setVisibility(View.VISIBLE);
				viewHolder.btn_vote.setEnabled(false);
			}

			else if (callMe.joiner.pkState.equals("1")
					|| callMe.joiner.pkState.equals("0")) {
				viewHolder.tv_show_result.setText("唱票中");

				viewHolder.btn_vote.setVisibility(View.VISIBLE);
				viewHolder.iv_controll_to_show.setVisibility(View.GONE);
				viewHolder.iv_jz_result_lose.setVisibility(View.GONE);
				viewHolder.iv_guangmang.setVisibility(View.GONE);
				viewHolder.btn_vote.setEnabled(false);
				viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
			}

			else {
				viewHolder.tv_show_result.setText("揭晓战果");

				viewHolder.btn_vote.setVisibility(View.GONE);
				viewHolder.iv_guangmang.setVisibility(View.GONE);
				viewHolder.iv_controll_to_show.setVisibility(View.GONE);
				viewHolder.iv_jz_result_lose.setVisibility(View.GONE);
				viewHolder.btn_vote.setEnabled(false);
				viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
			}

			viewHolder.tv_item_voting_title.setText(callMe.name);

			// 主题日期
			String startDate = callMe.specifiedOpenDatetime == null ? ""
					+ Calendar.getInstance().getTimeInMillis()
					: callMe.specifiedOpenDatetime;

			// A null specifiedOpenDatetime falls back to the current time in milliseconds, so the
			// date shows now. A non-null value has to be a numeric millisecond string, because
			// Long.valueOf throws NumberFormatException otherwise.
			viewHolder.tv_jzing_fabang_date.setText(DateTimeUtils
					.getFabangDate(Long.valueOf(startDate)));

			// 头像
			ImageDisplayHelper displayHelper = new ImageDisplayHelper();
			// A new helper is created for every bind, and it loads the joiner's icon according to
			// their role.
			displayHelper.showAvator(viewHolder.hiv_jz_result_image,
					callMe.joiner.icon, callMe.joiner.role, context);

			// The avatar click reports this row's joiner. It is attached only when a user listener
			// is set.
			if (clickUserListenner != null) {
				viewHolder.hiv_jz_result_image
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								clickUserListenner.onClickUserIcon(callMe.joiner);
							}
						});
			}

			viewHolder.tv_jz_result_no.setText(ViewModelUtiles
					.formatNo(callMe.joiner.pkOrderNo));
			viewHolder.tv_jz_result_name.setText(callMe.joiner.nickName);

			// Chooses the label by comparing the logged-in user's sid with the joiner's sid. One
			// text is for another viewer who voted for this joiner, and the other is for the
			// joiner viewing their own total received.
			if (!TMUserCenter.getInstance().getUser().sid.equals(callMe.joiner.sid)) {
				viewHolder.tv_jz_result_switch.setText("在这一场蜜决中，我一共为TA投了");
			} else {
				viewHolder.tv_jz_result_switch.setText("在这一场蜜决中，我累积收到");
			}

			// Pads the count with spaces around it. For example, countPkTaskVotes 12 gives " 12
			// 票".
			viewHolder.tv_jz_result_totle_tiket.setText(" "
					+ callMe.joiner.countPkTaskVotes + " 票");
			// For example, pkTopNo 3 is shown as "TOP 3".
			viewHolder.tv_final_rank.setText("TOP " + callMe.joiner.pkTopNo);

			// The result button hands this row's task to the listener. The final local callMe
			// gives each row's handler its own entry.
			if (listener != null)
				viewHolder.btn_vote.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					listener.onClickShowResult(callMe);

					}
				});

		return convertView;
	}

}
