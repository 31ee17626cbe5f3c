/*
 * Turns a list of challenge tasks into list rows, each showing one of three states picked by the
 * joiner's pkState: open to join with a countdown, conditions and rewards, joined with a countdown
 * to the start and the joiner's order number, or missed. Time left is worked out on each bind from
 * the task's leftTime seconds minus the elapsedRealtime that has passed since its startSystemTime,
 * so a row is only as current as its last bind. Each bind records its countdown TextView and
 * position in a shared map that outside code reads through getMap. Taps on the join button are
 * passed to the OnJoinPkListenner given to the setter. freshView and showRewards rebuild their
 * containers' child rows from scratch on every bind.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.callenor.tweemee.controller.listenner.OnJoinPkListenner;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.MeeTaskPrise;
import com.callenor.tweemee.service.models.Rule;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows are recycled through the ViewHolder tag, so a reused row keeps whatever an earlier bind
 * left in any view that the current branch of getView does not set.
 */
public class JzFragmentAdapter extends BaseAdapter {
	private LayoutInflater myInflate;
	private long timer = 0;
	/**
	 * Keyed by view rather than by position, so rebinding a recycled countdown view overwrites its
	 * entry with the new position, and the map holds at most one entry for each countdown view
	 * ever inflated.
	 */
	private HashMap<View, Integer> map = new HashMap<View, Integer>();
	/**
	 * Held by reference, not copied, so items that getView removes also disappear from the
	 * caller's list.
	 */
	private List<NewPkTask> callMeList;

	/**
	 * Read at bind time, so only rows bound after it is set get a join handler.
	 */
	private OnJoinPkListenner onJoinPkListenner;
	private Context context;

	/**
	 * The inflater is taken once from the given context and reused for every new row.
	 */
	public JzFragmentAdapter(Context context, List<NewPkTask> callMeList) {
		this.context = context;
		this.callMeList = callMeList;
		myInflate = LayoutInflater.from(context);
	}

	// Countdown views mapped to their item positions
	public HashMap<View, Integer> getMap() {
		return map;
	}

	/**
	 * Rows already on screen get the handler only when they are next bound, because getView
	 * attaches it only while this field is non-null.
	 */
	public void setOnJoinPkListenner(OnJoinPkListenner onJoinPkListenner) {
		this.onJoinPkListenner = onJoinPkListenner;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing calls getItem.
		return callMeList == null ? 0 : callMeList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie in the range from zero to getCount() minus one.
		return callMeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the ids of later items shift down by one when getView drops an
		// expired item.
		return position;
	}

	// Items themselves are not selectable
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Items themselves are not clickable
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated with no parent, so root-level layout attributes that need a parent's
		// LayoutParams are not applied.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflate.inflate(R.layout.item_fragment_jz_t, null);

			viewHolder.ll_jz_condition = (LinearLayout) convertView
					.findViewById(R.id.ll_jz_condition);
			viewHolder.ll_jz_miss = (LinearLayout) convertView
					.findViewById(R.id.ll_jz_miss);
			viewHolder.rl_jz_already = (RelativeLayout) convertView
					.findViewById(R.id.rl_jz_already);
			viewHolder.tv_fragment_jz_title = (TextView) convertView
					.findViewById(R.id.tv_fragment_jz_title);
			viewHolder.tv_item_voting_timestamp_d = (TextView) convertView
					.findViewById(R.id.tv_item_voting_timestamp_d);
			viewHolder.tv_item_voting_timestamp_t = (TextView) convertView
					.findViewById(R.id.tv_item_voting_timestamp_t);

			viewHolder.iv_missed = (LinearLayout) convertView
					.findViewById(R.id.iv_missed);
			viewHolder.btn_join = (LinearLayout) convertView
					.findViewById(R.id.btn_join);

			viewHolder.rl_jzing_top_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_jzing_top_bg);

			viewHolder.hiv_header_image = (TMHeaderView) convertView
					.findViewById(R.id.hiv_header_image);
			viewHolder.rl_jz_number_1 = (TextView) convertView
					.findViewById(R.id.rl_jz_number_1);
			viewHolder.rl_jz_number_2 = (TextView) convertView
					.findViewById(R.id.rl_jz_number_2);

			viewHolder.ll_add_condition = (LinearLayout) convertView
					.findViewById(R.id.ll_add_condition);

			viewHolder.ll_add_rewards = (LinearLayout) convertView
					.findViewById(R.id.ll_add_rewards);

			viewHolder.tv_win_condition = (TextView) convertView
					.findViewById(R.id.tv_win_condition);

			// The holder rides on the row, so later binds skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final NewPkTask callMe = (NewPkTask) getItem(position);

		String bgColor;
		// The background must be a GradientDrawable or the cast throws. mutate() gives this row
		// its own drawable state, so setting the colour does not recolour other rows that share
		// the resource.
		GradientDrawable gd = (GradientDrawable) viewHolder.rl_jzing_top_bg
				.getBackground().mutate();
		// A task with no style falls back to a light grey header.
		if (callMe.style != null) {
			bgColor = callMe.style.bgcolor;
			gd.setColor(ViewModelUtiles.formatColor(bgColor));
		} else {
			bgColor = "#dddddd";
			gd.setColor(ViewModelUtiles.formatColor(bgColor));
		}

		// joiner and pkState must be non-null. State "0" means the user has not yet taken up this
		// challenge.
		if (callMe.joiner.pkState.equals("0")) {

			long timeConsuming = 0;
			String leftTime = callMe.leftTime;
			// An empty, missing or unparsable leftTime leaves the duration at zero, so the row
			// counts as missed as soon as any time has passed since startSystemTime.
			if (leftTime != null && !leftTime.equals("")) {
				try {
					timeConsuming = Long.valueOf(leftTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				timeConsuming = 0;
			}

			// Milliseconds still left. For example, leftTime "90" with startSystemTime 30,000 ms
			// ago gives 90,000 − 30,000 = 60,000 ms.
			long s = timeConsuming * 1000
					- (SystemClock.elapsedRealtime() - callMe.startSystemTime);

			// Only a negative value counts as missed, so exactly zero still shows the countdown
			// and join button.
			if (s < 0) {
				viewHolder.ll_jz_condition.setVisibility(View.GONE);
				viewHolder.ll_jz_miss.setVisibility(View.VISIBLE);
				viewHolder.rl_jz_already.setVisibility(View.GONE);
				viewHolder.tv_item_voting_timestamp_d.setText("已错过本次应战机会");
				viewHolder.tv_item_voting_timestamp_t.setVisibility(View.GONE);
				viewHolder.btn_join.setVisibility(View.GONE);
				viewHolder.iv_missed.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_jz_condition.setVisibility(View.VISIBLE);
				viewHolder.ll_jz_miss.setVisibility(View.GONE);
				viewHolder.rl_jz_already.setVisibility(View.GONE);
				viewHolder.tv_item_voting_timestamp_d.setText("接受应战倒计时");
				viewHolder.tv_item_voting_timestamp_t
						.setVisibility(View.VISIBLE);
				// The time is read from the clock again here, so the text can be a few
				// milliseconds lower than s.
				viewHolder.tv_item_voting_timestamp_t.setText(DateTimeUtils
						.getVoteEndTime(timeConsuming * 1000
								- (SystemClock.elapsedRealtime() - callMe.startSystemTime)));

				viewHolder.btn_join.setVisibility(View.VISIBLE);
				viewHolder.iv_missed.setVisibility(View.GONE);

				// 展示应战条件
				freshView(callMe, viewHolder.ll_add_condition);
				// 在蜜决中进入前xx名将获得的奖励
				String tStr;
				// Compared as a string and must be non-null. "1" gives the first-place wording,
				// and any other value, such as "3", gives the wording for the top 3.
				if (!callMe.countVictors.equals("1")) {
					tStr = "成功应战并在蜜决中进入<font color=\"#e8566d\">"
							+ "前"
							+ callMe.countVictors
							+ "名</font>"
							+ "，将获得:";
				} else {
					tStr = "成功应战并在蜜决中成为<font color=\"#e8566d\">"
							+ "第一名"
							+ "</font>"
							+ "，将获得:";
				}
				// fromHtml turns the font tag into a coloured span around the place text.
				viewHolder.tv_win_condition.setText(Html.fromHtml(tStr));

				showRewards(callMe, viewHolder.ll_add_rewards);

			}

		} else if (callMe.joiner.pkState.equals("1")) {
			long timeConsuming = 0;
			String leftTime = callMe.leftTime;
			if (leftTime != null && !leftTime.equals("")) {
				try {
					timeConsuming = Long.valueOf(leftTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				timeConsuming = 0;
			}

			long s = timeConsuming * 1000
					- (SystemClock.elapsedRealtime() - callMe.startSystemTime);

			if (s < 0) {
				// An expired joined task is dropped from the list given to the constructor, the
				// same object the caller holds, once the list has finished this layout (it may not
				// change while the list lays out its rows), and the list is told to lay out again.
				// The row returned below is not rebound for this item until then.
				parent.post(new Runnable() {
					@Override
					public void run() {
						callMeList.remove(callMe);
						notifyDataSetChanged();
					}
				});

			} else {
				// Same remaining-time formula as the open state, shown as the countdown to the
				// start.
				viewHolder.tv_item_voting_timestamp_t.setText(DateTimeUtils
						.getVoteEndTime(timeConsuming * 1000
								- (SystemClock.elapsedRealtime() - callMe.startSystemTime)));

				viewHolder.btn_join.setVisibility(View.GONE);
				viewHolder.iv_missed.setVisibility(View.GONE);

				viewHolder.ll_jz_condition.setVisibility(View.GONE);
				viewHolder.ll_jz_miss.setVisibility(View.GONE);
				viewHolder.rl_jz_already.setVisibility(View.VISIBLE);

				viewHolder.tv_item_voting_timestamp_d.setText("蜜决开始倒计时");
				viewHolder.tv_item_voting_timestamp_t
						.setVisibility(View.VISIBLE);

				// A new helper is made on every bind of a joined row to load the joiner's avatar
				// with its role.
				ImageDisplayHelper helper = new ImageDisplayHelper();
				helper.showAvator(viewHolder.hiv_header_image,
						callMe.joiner.icon, callMe.joiner.role, context);

				// The same formatted order number fills both the sentence and the separate number
				// view.
				viewHolder.rl_jz_number_1.setText("你是本场第"
						+ ViewModelUtiles.formatNo(callMe.joiner.pkOrderNo)
						+ "位应战的选手,");
				viewHolder.rl_jz_number_2.setText(ViewModelUtiles
						.formatNo(callMe.joiner.pkOrderNo));

			}

		} else {
			// Any other state shows the missed layout. Only this branch also stops the missed
			// marker from taking clicks.
			viewHolder.ll_jz_condition.setVisibility(View.GONE);
			viewHolder.ll_jz_miss.setVisibility(View.VISIBLE);
			viewHolder.rl_jz_already.setVisibility(View.GONE);
			viewHolder.tv_item_voting_timestamp_d.setText("已错过本次应战机会");
			viewHolder.tv_item_voting_timestamp_t.setVisibility(View.GONE);
			viewHolder.btn_join.setVisibility(View.GONE);
			viewHolder.iv_missed.setVisibility(View.VISIBLE);
			viewHolder.iv_missed.setClickable(false);
		}

		viewHolder.tv_fragment_jz_title.setText(callMe.name);
		// The handler is replaced on each bind and captures the current item, so a recycled button
		// reports the task now shown.
		if (onJoinPkListenner != null) {
			viewHolder.btn_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onJoinPkListenner.onJoinPK(callMe);
				}
			});
		}

		// Recorded in every branch, including the expired joined one, so the map's value is the
		// position this view was last bound to.
		map.put(viewHolder.tv_item_voting_timestamp_t, position);
		return convertView;
	}

	/**
	 * Builds one horizontal row per rule: an icon, the rule name, and text for its range. Each
	 * LayoutParams object is made once per call and shared by every row, so changing one later
	 * would change them all.
	 */
	private void freshView(NewPkTask newPkTask,
			LinearLayout ll_add_condition) {
		// Old condition rows are cleared on every bind, since the container may come from a
		// recycled row, and new ones are drawn only when there are rules.
		// 先清空
		if (ll_add_condition.getChildCount() > 0) {
			ll_add_condition.removeAllViews();
		}
		if (newPkTask.rule != null && newPkTask.rule.size() > 0) {
			LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpLine.topMargin = ScreenDensityUtils.dip2px(
					this.context, 5);

			// 图片
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					ScreenDensityUtils.dip2px(this.context, 17),
					ScreenDensityUtils.dip2px(this.context, 19));

			LinearLayout.LayoutParams lpTextType = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpTextType.leftMargin = ScreenDensityUtils.dip2px(this.context, 10);

			LinearLayout.LayoutParams lpTextNumber = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpTextNumber.leftMargin = ScreenDensityUtils.dip2px(this.context, 10);


			LinearLayout ll;

			for (int i = 0; i < newPkTask.rule.size(); i++) {

				Rule rule = newPkTask.rule.get(i);

				// rule.type must be non-null. Strength rules and tag rules follow the user's role
				// colour. Area rules and all other types are always grey with fixed icons.
				if (rule.type.equals("strengthValue")) {
					ll = new LinearLayout(this.context);
					ll.setGravity(Gravity.START);
					ll.setLayoutParams(lpLine);

					ImageView iv = new ImageView(this.context);
					iv.setLayoutParams(lpImage);

					TextView tv_type = new TextView(this.context);
					tv_type.setLayoutParams(lpTextType);
					tv_type.setText(rule.name);

					TextView tv_number = new TextView(this.context);
					tv_number.setLayoutParams(lpTextNumber);

					String tNumberType = "";
					// Range text: min "10" and max "10" give "为10"; min "10" and max "20" give
					// "在10 - 20之间"; only min gives "以上"; only max gives "以内"; neither gives an
					// empty string.
					if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && rule.max.equals(rule.min)) {
						tNumberType = "为" + rule.max;
					} else if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && !rule.max.equals(rule.min)) {
						tNumberType = "在" + rule.min + " - " + rule.max + "之间";
					} else if(TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.min + "以上";
					} else if(!TextUtils.isEmpty(rule.max) && TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.max + "以内";
					}

					tv_number.setText(tNumberType);

					// The current role must be non-null. Role "T" gets the blue icon and text, and
					// any other role gets red.
					if (TMUserCenter.getInstance().getCurrentRole()
							.equals("T")) {
						iv.setImageResource(R.drawable.ic_condition_blue_shili);
						tv_type.setTextColor(Color.rgb(111, 187, 232));
						tv_number.setTextColor(Color.rgb(111, 187, 232));
					} else {
						iv.setImageResource(R.drawable.ic_condition_red_shili);
						tv_type.setTextColor(Color.rgb(254, 128, 148));
						tv_number.setTextColor(Color.rgb(254, 128, 148));
					}

					ll.addView(iv);
					ll.addView(tv_type);
					ll.addView(tv_number);
				} else if (rule.type.equals("tag") || rule.type.equals("systag")) {
					ll = new LinearLayout(this.context);
					ll.setGravity(Gravity.START);
					ll.setLayoutParams(lpLine);

					ImageView iv = new ImageView(this.context);
					iv.setLayoutParams(lpImage);

					TextView tv_type = new TextView(this.context);
					tv_type.setLayoutParams(lpTextType);
					tv_type.setText(rule.name);

					TextView tv_number = new TextView(this.context);
					tv_number.setLayoutParams(lpTextNumber);

					String tNumberType = "";
					if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && rule.max.equals(rule.min)) {
						tNumberType = "为" + rule.max;
					} else if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && !rule.max.equals(rule.min)) {
						tNumberType = "在" + rule.min + " - " + rule.max + "之间";
					} else if(TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.min + "以上";
					} else if(!TextUtils.isEmpty(rule.max) && TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.max + "以内";
					}

					tv_number.setText(tNumberType);

					if (TMUserCenter.getInstance().getCurrentRole()
							.equals("T")) {
						iv.setImageResource(R.drawable.ic_pk_blue_tag);
						tv_type.setTextColor(Color.rgb(111, 187, 232));
						tv_number.setTextColor(Color.rgb(111, 187, 232));
					} else {
						iv.setImageResource(R.drawable.ic_pk_red_tag);
						tv_type.setTextColor(Color.rgb(254, 128, 148));
						tv_number.setTextColor(Color.rgb(254, 128, 148));
					}

					ll.addView(iv);
					ll.addView(tv_type);
					ll.addView(tv_number);
				} else if (rule.type.equals("pkArea")) {
					ll = new LinearLayout(this.context);
					ll.setGravity(Gravity.START);
					ll.setLayoutParams(lpLine);

					ImageView iv = new ImageView(this.context);
					iv.setLayoutParams(lpImage);
					iv.setImageResource(R.drawable.ic_condition_red_location);

					TextView tv_type = new TextView(this.context);
					tv_type.setLayoutParams(lpTextType);
					tv_type.setTextColor(Color.rgb(153, 153, 153));
					tv_type.setText(rule.name);

					TextView tv_number = new TextView(this.context);
					tv_number.setLayoutParams(lpTextNumber);
					tv_number.setTextColor(Color.rgb(153, 153, 153));
					String tNumberType = "";
					if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && rule.max.equals(rule.min)) {
						tNumberType = "为" + rule.max;
					} else if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && !rule.max.equals(rule.min)) {
						tNumberType = "在" + rule.min + " - " + rule.max + "之间";
					} else if(TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.min + "以上";
					} else if(!TextUtils.isEmpty(rule.max) && TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.max + "以内";
					}

					tv_number.setText(tNumberType);

					ll.addView(iv);
					ll.addView(tv_type);
					ll.addView(tv_number);
				} else {
					// Any unrecognised rule type still gets a row, with the generic icon.
					ll = new LinearLayout(this.context);
					ll.setGravity(Gravity.START);
					ll.setLayoutParams(lpLine);

					ImageView iv = new ImageView(this.context);
					iv.setLayoutParams(lpImage);
					iv.setImageResource(R.drawable.ic_condition_other);

					TextView tv_type = new TextView(this.context);
					tv_type.setLayoutParams(lpTextType);
					tv_type.setTextColor(Color.rgb(153, 153, 153));
					tv_type.setText(rule.name);

					TextView tv_number = new TextView(this.context);
					tv_number.setLayoutParams(lpTextNumber);
					tv_number.setTextColor(Color.rgb(153, 153, 153));
					String tNumberType = "";
					if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && rule.max.equals(rule.min)) {
						tNumberType = "为" + rule.max;
					} else if(!TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min) && !rule.max.equals(rule.min)) {
						tNumberType = "在" + rule.min + " - " + rule.max + "之间";
					} else if(TextUtils.isEmpty(rule.max) && !TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.min + "以上";
					} else if(!TextUtils.isEmpty(rule.max) && TextUtils.isEmpty(rule.min)) {
						tNumberType = "在" + rule.max + "以内";
					}

					tv_number.setText(tNumberType);

					ll.addView(iv);
					ll.addView(tv_type);
					ll.addView(tv_number);
				}

				// Rows are appended in the list's order, so conditions appear in the order the
				// task gives them.
				ll_add_condition.addView(ll);
			}
		}
	}


	/**
	 * Clears the container, then adds one row per reward in victorMee.stuffs, which must be
	 * non-null. The arrays hold each row's views only while the loop runs.
	 */
	private void showRewards(NewPkTask newPkTask, ViewGroup parent) {
		if (parent.getChildCount() > 0) {
			parent.removeAllViews();
		}
		MeeTaskPrise stuffs = newPkTask.victorMee;

		LinearLayout[] ll = new LinearLayout[stuffs.stuffs.size()];

		ImageView[] iv = new ImageView[stuffs.stuffs.size()];
		TextView[] tn = new TextView[stuffs.stuffs.size()];
		TextView[] tv = new TextView[stuffs.stuffs.size()];

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ScreenDensityUtils.dip2px(this.context, 17),
				ScreenDensityUtils.dip2px(this.context, 19));// iv

		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// tn
		lpName.leftMargin = ScreenDensityUtils.dip2px(this.context, 10);

		LinearLayout.LayoutParams lpValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// tv
		lpValue.leftMargin = ScreenDensityUtils.dip2px(this.context, 10);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);// ll

		lp3.topMargin = ScreenDensityUtils.dip2px(this.context, 5);

		// Every reward gets a row whatever its type. The type decides only the icon.
		for (int i = 0; i < stuffs.stuffs.size(); i++) {
			ll[i] = new LinearLayout(this.context);
			ll[i].setLayoutParams(lp3);

			iv[i] = new ImageView(this.context);

			tn[i] = new TextView(this.context);

			tv[i] = new TextView(this.context);

			tn[i].setLayoutParams(lpName);

			tv[i].setLayoutParams(lpValue);

			// Reward types "gold" and any type not matched below leave the icon view without an
			// image, so the row shows only its name and value.
			if (stuffs.stuffs.get(i).type.equals("mee")) {
				// As with conditions, role "T" picks the blue icon and any other role picks red.
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_mee);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_mee);
				}
			} else if (stuffs.stuffs.get(i).type.equals("gold")) {
				// gold rewards get no icon
			} else if (stuffs.stuffs.get(i).type.equals("diamond")) {
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_diamond);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_diamond);
				}
			} else if (stuffs.stuffs.get(i).type.equals("tag")) {
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_tag);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_tag);
				}
			} else if (stuffs.stuffs.get(i).type.equals("systag")) {
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_tag);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_tag);
				}
			} else if (stuffs.stuffs.get(i).type.equals("real")) {
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_gift);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_gift);
				}
			} else if (stuffs.stuffs.get(i).type.equals("priority")) {
				if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
					iv[i].setImageResource(R.drawable.ic_pk_blue_priority);
				} else {
					iv[i].setImageResource(R.drawable.ic_pk_red_priority);
				}
			}

			tn[i].setText(stuffs.stuffs.get(i).name);
			tn[i].setTextColor(Color.rgb(153, 153, 153));
			// The value is shown with a plus sign, so a value of "50" reads "+50".
			tv[i].setText("+" + stuffs.stuffs.get(i).value);
			tv[i].setTextColor(Color.rgb(153, 153, 153));

			ll[i].addView(iv[i]);
			ll[i].addView(tn[i]);
			ll[i].addView(tv[i]);
			parent.addView(ll[i]);
		}


	}


	/**
	 * Holds the views of one inflated row, found once and kept in the row's tag.
	 */
	static class ViewHolder {
		LinearLayout ll_jz_condition;
		LinearLayout ll_jz_miss;
		RelativeLayout rl_jz_already;

		TextView tv_fragment_jz_title;
		TextView tv_item_voting_timestamp_d;
		TextView tv_item_voting_timestamp_t;

		LinearLayout iv_missed;
		LinearLayout btn_join;

		RelativeLayout rl_jzing_top_bg;

		TMHeaderView hiv_header_image;
		TextView rl_jz_number_1;
		TextView rl_jz_number_2;

		LinearLayout ll_add_condition;
		LinearLayout ll_add_rewards;

		TextView tv_win_condition;
	}

	/**
	 * Callback with one method for joining a task, one for the vote starting, and one that takes
	 * the position of a missed challenge.
	 */
	public interface JzListener {
		void onClickJoinPK(NewPkTask newPkTask);
		void onVoteStart();
		void onMissedPk(int position);
	}
}
