/*
 * Lays out a list of users as rows of up to four cards, each row holding a grid fed by its own
 * InnerAdapter. The outer adapter slices the shared list by row position. The inner adapter binds
 * an avatar, formatted order number, nickname and optional vote button for each user. Avatar and
 * vote clicks are forwarded to the AllCardVoteListener with the user behind the card.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.NoScrollGridView;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;
import java.util.List;

public class AllCardRefreshAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfo> listsOfPk;
	private LayoutInflater mInflater;
	private AllCardVoteListener listener;
	/**
	 * Read each time a card is bound, so a change made through setWithButton shows only after the
	 * list is redrawn.
	 */
	private boolean withButoon = true;

	public interface AllCardVoteListener {
		void onAllCardClick(UserInfo user);

		void onClickUserIcon(UserInfo user);
	}

	public AllCardRefreshAdapter(Context context, List<UserInfo> listsOfPk, AllCardVoteListener listener) {
		this.context = context;
		this.listsOfPk = listsOfPk;
		this.mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public void setWithButton(boolean withButoon) {
		this.withButoon = withButoon;
	}

	@Override
	public int getCount() {
		// Rows of four, rounded up: 9 users give (9-1)/4+1 = 3 rows and 4 users give 1 row. An
		// empty non-null list gives (-1)/4+1 = 1 row, because integer division truncates toward
		// zero, and that row's grid has no cards.
		return listsOfPk == null ? 0 : (listsOfPk.size() == 1 ? 1
				: (listsOfPk.size() - 1) / 4 + 1);
	}

	@Override
	public Object getItem(int i) {
		// Rows are not backed by single objects, so a constant is returned.
		return 1;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {// 缓存的view为空
			convertView = mInflater.inflate(
					R.layout.list_item_all_pk, null);
			viewHolder = new ViewHolder();
			viewHolder.gv_detail_roll_call_all = (NoScrollGridView) convertView
					.findViewById(R.id.gv_detail_roll_call_all);
			convertView.setTag(viewHolder);
		} else {
			// 直接获取ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Collects the existing users at indexes 4*position to 4*position+3; with 9 users, row 2
		// gets only index 8.
		List<UserInfo> users = new ArrayList<UserInfo>();
		users.clear();
		if (position * 4 + 0 < listsOfPk.size()) {
			users.add(listsOfPk.get(position * 4 + 0));
		}
		if (position * 4 + 1 < listsOfPk.size()) {
			users.add(listsOfPk.get(position * 4 + 1));
		}
		if (position * 4 + 2 < listsOfPk.size()) {
			users.add(listsOfPk.get(position * 4 + 2));
		}
		if (position * 4 + 3 < listsOfPk.size()) {
			users.add(listsOfPk.get(position * 4 + 3));
		}
		// A new inner adapter is set on every bind, so a recycled row always shows its current
		// slice.
		InnerAdapter innerAdapter = new InnerAdapter(context, users);
		viewHolder.gv_detail_roll_call_all.setAdapter(innerAdapter);
		return convertView;
	}

	static class ViewHolder {
		public NoScrollGridView gv_detail_roll_call_all;
	}

	/** gridView的item适配 */

	public class InnerAdapter extends BaseAdapter {

		private Context context;
		private List<UserInfo> users;

		public InnerAdapter(Context context, List<UserInfo> users) {
			this.context = context;
			this.users = users;
		}


		@Override
		public int getCount() {
			return users == null ? 0 : users.size();
		}


		@Override
		public boolean areAllItemsEnabled() {
			// Every cell is disabled, so the grid does not react to item clicks; interaction comes
			// only from the avatar and vote button listeners.
			return false;
		}

		@Override
		public boolean isEnabled(final int i) {
			return false;
		}

		@Override
		public Object getItem(final int i) {
			return users.get(i);
		}

		@Override
		public long getItemId(final int i) {
			return i;
		}

		@Override
		public View getView(final int i, View convertview, ViewGroup viewgroup) {
			// Inflates a fresh view for every cell instead of reusing convertview.
			View view = LayoutInflater.from(context).inflate(R.layout.refresh_item_fragment_card, null);
			TMHeaderView hiv_all_user_image = (TMHeaderView) view.findViewById(R.id.hiv_all_user_image);
			TextView tv_item_all_number = (TextView) view.findViewById(R.id.tv_item_all_number);
			TextView tv_item_all_name = (TextView) view.findViewById(R.id.tv_item_all_name);
			LinearLayout btn_vote = (LinearLayout) view.findViewById(R.id.btn_vote);
			ImageDisplayHelper img = new ImageDisplayHelper();
			img.showAvator(hiv_all_user_image, users.get(i).icon, users.get(i).role, context);
			tv_item_all_number.setText(ViewModelUtiles.formatNo(users.get(i).pkOrderNo));
			tv_item_all_name.setText(users.get(i).nickName);

			hiv_all_user_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onClickUserIcon(users.get(i));
				}
			});

			if (withButoon) {
				btn_vote.setVisibility(View.VISIBLE);
				btn_vote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onAllCardClick(users.get(i));
					}
				});
			} else {
				btn_vote.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
