/*
 * Feeds a PinnedSectionListView with the result of a roll call: row 0 is a header built from the
 * NewPkTask (avatars, collect button and reward list), row 1 is a tab bar, and each later row
 * shows one votee from the list given to the constructor. getItemViewType splits positions by
 * index, getView dispatches on that type, and each row builder reuses a tagged view holder where
 * it can. The task and the reward-collected flag are shared state read by the header and the rank
 * rows. Callers replace them through setTaskDetail or the notifyDataSetChanged overloads, and only
 * the overloads trigger a redraw.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.PinnedSectionListView;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点名会结果页面的adapter
 */
public class RollCallResultAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	/**
	 * Current task, which may be null; then the header binds nothing beyond clearing its reward
	 * list, and rank rows never show a crown.
	 */
	private NewPkTask task;
	/**
	 * Kept by reference, so getCount and getItem follow later changes to this list once the
	 * adapter is notified.
	 */
	private List<UserInfo> votees;
	private LayoutInflater myInflate;
	// 是否已经领取奖励。true is 已领取，false is 未领取
	private boolean isGetRewards = false;
	private Resources resources;
	private RollCallResultListener listener;

	public static final int ITEM_TYPE_BG = 0;
	public static final int ITEM_TYPE_TAB = 1;
	public static final int ITEM_TYPE_CONTENT_R = 3;

	/**
	 * Callbacks for the header row; onClickCollect is fired by the collect button.
	 */
	public interface RollCallResultListener {
		public void onClickCollect(NewPkTask task);

		public void onClickUserIcon(UserInfo user);
	}

	/**
	 * Caches the inflater and resources once; listener must be set before a header with a task is
	 * tapped, because the click handler calls it directly.
	 */
	public RollCallResultAdapter(Context context, NewPkTask task, List<UserInfo> votees,
			RollCallResultListener listener) {
		this.context = context;
		this.task = task;
		this.votees = votees;
		myInflate = LayoutInflater.from(context);
		resources = context.getResources();
		this.listener = listener;
	}

	public void setIsGetRewards(boolean isget) {
		this.isGetRewards = isget;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows 0 and 1 are the header and tab, so only votee rows from position 2 on respond to
		// clicks; areAllItemsEnabled returning false makes ListView ask this per row.
		return position >= 2;
	}

	@Override
	public int getCount() {
		// For example, 5 votees gives 7 rows, with or without a joiner.
		int count = votees.size();
		// 背景和tab两行始终计入
		count += 2;
		return count;
	}

	@Override
	public UserInfo getItem(int position) {
		// Subtracts the two fixed rows to get the votee index, e.g. position 2 is votees.get(0);
		// header and tab rows have no item and return null.
		if (getItemViewType(position) == ITEM_TYPE_CONTENT_R) {
			return votees.get(position - 2);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each builder only ever receives a recycled view of its own type, because ListView
		// recycles views by getItemViewType.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case ITEM_TYPE_BG:
			convertView = getTaskDetailView(convertView);
			break;
		case ITEM_TYPE_TAB:
			convertView = getTabItem(position, convertView);
			break;
		case ITEM_TYPE_CONTENT_R:
			convertView = getContentItemR(position, convertView);
			break;
		}
		return convertView;
	}

	// 参赛者信息
	private View getTaskDetailView(View convertView) {

		// The holder caches the header's child views on the first inflate, so a recycled header
		// skips findViewById.
		TaskViewHolder holder = null;
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = myInflate.inflate(R.layout.item_result_bg, null);

			holder.voteeIcon = (TMHeaderView) convertView.findViewById(R.id.votee_icon);
			holder.crown = (ImageView) convertView.findViewById(R.id.crown);
			holder.voteeName = (TextView) convertView.findViewById(R.id.votee_name);
			holder.voterIcon = (TMHeaderView) convertView.findViewById(R.id.voter_icon);
			holder.ll_result_container = (LinearLayout) convertView.findViewById(R.id.ll_result_container);
			holder.btn_collect = (Button) convertView.findViewById(R.id.btn_collect);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}

		// The reward list is rebuilt on each bind, so reward rows left in a recycled header must
		// be cleared first.
		holder.ll_result_container.removeAllViews();
		if (task != null) {
			// The handler reads the task field at click time, so a task swapped in later through
			// notifyDataSetChanged is the one passed to the listener.
			holder.btn_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClickCollect(task);
				}
			});

			if (task.joiner != null) {
				new ImageDisplayHelper().showAvator(holder.voteeIcon, task.joiner.icon, task.joiner.role,
						context);
				holder.voteeName.setText(task.joiner.nickName == null ? "" : task.joiner.nickName);
			}
			if (task.player != null) {
				new ImageDisplayHelper().showAvator(holder.voterIcon, task.player.icon, task.player.role,
						context);
			}

			// pkState "5" uses the failed background and hides the crown, name and collect button;
			// any other state, including null, uses the normal style and shows them again for
			// recycled headers.
			if (task.joiner != null)
			{
				// 未参赛者样式
				if (task.joiner.pkState != null && task.joiner.pkState.equals("5")) {
					convertView.setBackgroundResource(R.drawable.bg_result_failed);
					holder.crown.setVisibility(View.GONE);
					holder.btn_collect.setVisibility(View.GONE);
					holder.voteeName.setVisibility(View.GONE);
				} else {

					convertView.setBackgroundResource(R.drawable.bg_result);
					holder.crown.setVisibility(View.VISIBLE);
					holder.voteeName.setVisibility(View.VISIBLE);
					holder.voteeName.setText(task.joiner.nickName == null ? "" : task.joiner.nickName);
					holder.btn_collect.setVisibility(View.VISIBLE);

					// The button is disabled with the collected label when the joiner's pkState is
					// "4" or when the reward flag was set through setIsGetRewards or
					// notifyDataSetChanged(boolean, task); otherwise it is enabled.
					if ((task.joiner.pkState != null && task.joiner.pkState.equals("4")) || isGetRewards) {
						holder.btn_collect.setEnabled(false);
						holder.btn_collect.setText("已领取");
					} else {
						holder.btn_collect.setEnabled(true);
						holder.btn_collect.setText("领取奖励");
					}

					// If the joiner is the signed-in user, the header lists victorMee rewards with
					// red icons; otherwise it lists playerMee rewards with blue icons, the colour
					// coming from the fixed isRed value in each branch.
					if (task.joiner.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
						if (task.victorMee != null && ViewModelUtiles.isListHasData(task.victorMee.stuffs)) {
							ArrayList<Stuffs> stuffs = task.victorMee.stuffs;
							holder.ll_result_container.removeAllViews();
							View stuffview;
							if (stuffs != null && stuffs.size() != 0) {
								// One item_result_stuff row is inflated per reward; gold and any
								// type not matched below keep the layout's own icon. A value of
								// "20" is shown as "+ 20", a null value as an empty string.
								for (int i = 0; i < stuffs.size(); i++) {
									Stuffs stuff = stuffs.get(i);
									stuffview = myInflate.inflate(R.layout.item_result_stuff, null);
									ImageView icon = (ImageView) stuffview.findViewById(R.id.stuff_icon);
									TextView name = (TextView) stuffview.findViewById(R.id.stuff_name);
									TextView count = (TextView) stuffview.findViewById(R.id.stuff_count);
									boolean isRed = true;
									if (stuff.type.equals("mee")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_mee);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_mee);
										}
									} else if (stuff.type.equals("gold")) {
										// 金币不设置图标
									} else if (stuff.type.equals("diamond")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_diamond);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_diamond);
										}
									} else if (stuff.type.equals("tag")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_tag);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_tag);
										}
									} else if (stuff.type.equals("systag")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_tag);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_tag);
										}
									} else if (stuff.type.equals("real")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_gift);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_gift);
										}
									} else if (stuff.type.equals("priority")) {
										if (isRed) {
											icon.setImageResource(R.drawable.ic_pk_red_priority);
										} else {
											icon.setImageResource(R.drawable.ic_pk_blue_priority);
										}
									}
									name.setText(stuff.name == null ? "" : stuff.name);
									count.setText(stuff.value == null ? "" : "+ " + stuff.value);
									holder.ll_result_container.addView(stuffview);
								}
							}
						}
					} else if (task.playerMee != null) {
						// Same row building as the branch above, but over playerMee and always
						// with the blue icons.
						ArrayList<Stuffs> stuffs = task.playerMee.stuffs;
						holder.ll_result_container.removeAllViews();
						View stuffview;
						if (stuffs != null && stuffs.size() != 0) {
							for (int i = 0; i < stuffs.size(); i++) {
								Stuffs stuff = stuffs.get(i);
								stuffview = myInflate.inflate(R.layout.item_result_stuff, null);
								ImageView icon = (ImageView) stuffview.findViewById(R.id.stuff_icon);
								TextView name = (TextView) stuffview.findViewById(R.id.stuff_name);
								TextView count = (TextView) stuffview.findViewById(R.id.stuff_count);
								boolean isRed = false;
								if (stuff.type.equals("mee")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_mee);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_mee);
									}
								} else if (stuff.type.equals("gold")) {
									// 金币不设置图标
								} else if (stuff.type.equals("diamond")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_diamond);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_diamond);
									}
								} else if (stuff.type.equals("tag")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_tag);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_tag);
									}
								} else if (stuff.type.equals("systag")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_tag);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_tag);
									}
								} else if (stuff.type.equals("real")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_gift);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_gift);
									}
								} else if (stuff.type.equals("priority")) {
									if (isRed) {
										icon.setImageResource(R.drawable.ic_pk_red_priority);
									} else {
										icon.setImageResource(R.drawable.ic_pk_blue_priority);
									}
								}
								name.setText(stuff.name == null ? "" : stuff.name);
								count.setText(stuff.value == null ? "" : "+ " + stuff.value);
								holder.ll_result_container.addView(stuffview);
							}
						}
					}
				}
			}
		}
		return convertView;
	}

	private View getTabItem(int position, View convertView) {
		// Inflates a new tab row on every call instead of reusing convertView; the tab binds no
		// data.
		View view = myInflate.inflate(R.layout.item_result_tab, null);
		return view;
	}

	// 参赛者排行
	private View getContentItemR(int position, View convertView) {
		// Uses the same holder pattern as the header; convertView here is always a votee row,
		// since types are recycled separately.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflate.inflate(R.layout.item_pk_rank_player, null);

			holder.item_2 = (TMHeaderView) convertView.findViewById(R.id.item_2);
			holder.iv_item_top_voter_huangguan = (ImageView) convertView.findViewById(R.id.iv_item_top_voter_huangguan);
			holder.tv_item_top_voter_name = (TextView) convertView.findViewById(R.id.tv_item_top_voter_name);
			holder.tv_item_top_voter_rank = (TextView) convertView.findViewById(R.id.tv_item_top_voter_rank);
			holder.tv_item_top_voter_no = (TextView) convertView.findViewById(R.id.tv_item_top_voter_no);
			holder.tv_item_top_voter_tiket = (TextView) convertView.findViewById(R.id.tv_item_top_voter_tiket);
			holder.rl_background_color = (RelativeLayout) convertView.findViewById(R.id.rl_background_color);
			holder.iv_riight = (ImageView) convertView.findViewById(R.id.iv_riight);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo item = getItem(position);
		// 自己和参赛者高亮，其余行交替底色
		if (task != null && task.joiner != null) {
			// Parity is taken from the list position, not the votee index, so the first votee at
			// position 2 is white and the second light gray. The pink test for the signed-in user
			// or the joiner runs first, so a highlighted row ignores parity.
			if (position % 2 == 0) {
				if (item.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
					holder.rl_background_color.setBackgroundColor(Color.rgb(253, 238, 240));
				} else if (item.sid.equals(task.joiner.sid)) {
					holder.rl_background_color.setBackgroundColor(Color.rgb(253, 238, 240));
				} else {
					holder.rl_background_color.setBackgroundColor(Color.rgb(255, 255, 255));
				}
			} else {
				if (item.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
					holder.rl_background_color.setBackgroundColor(Color.rgb(253, 238, 240));
				} else if (item.sid.equals(task.joiner.sid)) {
					holder.rl_background_color.setBackgroundColor(Color.rgb(253, 238, 240));
				} else {
					holder.rl_background_color.setBackgroundColor(Color.rgb(241, 241, 241));
				}
			}
		} else {
			// Without a joiner no row is highlighted; rows only alternate.
			if (position % 2 == 0) {
				holder.rl_background_color.setBackgroundColor(Color.rgb(255, 255, 255));
			} else {
				holder.rl_background_color.setBackgroundColor(Color.rgb(241, 241, 241));
			}
		}
		holder.iv_riight.setVisibility(View.VISIBLE);
		new ImageDisplayHelper().showAvator(holder.item_2, item.icon, item.role, context);

		holder.tv_item_top_voter_name.setText(item.nickName);

		// 编号
		holder.tv_item_top_voter_no.setText(ViewModelUtiles.formatNo(item.pkOrderNo));
		// 票数
		holder.tv_item_top_voter_tiket.setText(item.countPkTaskVoteReceived + " 票");

		// 排名
		if (position - 2 >= Integer.valueOf(task == null || TextUtils.isEmpty(task.countVictors) ? "0" : task.countVictors)) {
			holder.iv_item_top_voter_huangguan.setVisibility(View.GONE);
			holder.tv_item_top_voter_rank.setText(item.pkTopNo);
		} else if (Integer.valueOf(item.countPkTaskVoteReceived) < Integer.valueOf(TextUtils
				.isEmpty(task.victoryLeastVotes) ? "0" : task.victoryLeastVotes)) {
			holder.iv_item_top_voter_huangguan.setVisibility(View.GONE);
			holder.tv_item_top_voter_rank.setText(item.pkTopNo);
		} else {
			holder.iv_item_top_voter_huangguan.setVisibility(View.VISIBLE);
			holder.tv_item_top_voter_rank.setText("TOP" + item.pkTopNo);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Types are 0, 1 and 3, and ListView needs every type below this count, so 4 is the
		// smallest count that fits ITEM_TYPE_CONTENT_R.
		return 4;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No row pins, so the tab scrolls away with the list.
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 are the fixed rows and every later position is a votee row, which
		// matches the offset of 2 in getCount and getItem.
		int type = ITEM_TYPE_CONTENT_R;
		if (position == 0) {
			type = ITEM_TYPE_BG;
		} else if (position == 1) {
			type = ITEM_TYPE_TAB;
		}

		return type;
	}

	/**
	 * Replaces the task without notifying, so the list shows it only after the next
	 * notifyDataSetChanged.
	 */
	public void setTaskDetail(NewPkTask task) {
		this.task = task;

	}

	/**
	 * Swaps the task and redraws; the reward flag keeps its current value.
	 */
	public void notifyDataSetChanged(NewPkTask task) {
		this.task = task;
		super.notifyDataSetChanged();
	}

	/**
	 * Sets both the reward flag and the task before a single redraw, so the header reads them
	 * together.
	 */
	public void notifyDataSetChanged(boolean isget, NewPkTask task) {
		this.isGetRewards = isget;
		this.task = task;
		super.notifyDataSetChanged();
	}

	/**
	 * Child views of a votee row, stored as that row's tag.
	 */
	static class ViewHolder {
		TMHeaderView item_2;
		ImageView iv_item_top_voter_huangguan;
		TextView tv_item_top_voter_no;
		TextView tv_item_top_voter_name;
		TextView tv_item_top_voter_rank;
		TextView tv_item_top_voter_tiket;
		ImageView iv_riight;
		RelativeLayout rl_background_color;
	}

	/**
	 * Child views of the header row, stored as that row's tag.
	 */
	static class TaskViewHolder {
		TMHeaderView voterIcon;
		ImageView mee4_icon;
		ImageView mee3_icon;
		ImageView mee2_icon;
		ImageView mee1_icon;
		ImageView crown;
		TMHeaderView voteeIcon;
		TextView voteeName;
		TextView mee4_name;
		TextView mee3_name;
		TextView mee2_name;
		TextView mee1_name;
		LinearLayout ll_result_container;
		public Button btn_collect;
	}
}
