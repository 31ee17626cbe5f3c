/*
 * Shows a card for one PK task: its title, description, winner count, a countdown, one row per
 * entry rule and icons for the rewards on each side. getInstance, or the system's re-creation,
 * supplies the NewPkTask and a PkCallBackListener. onCreateView binds the views through initView,
 * which fills everything once through freshView and refreshBottom, and then starts a TimerThread.
 * Each onClockTick call works out the remaining milliseconds from the task's leftTime and
 * startSystemTime and passes them to refreshTime. refreshTime redraws the countdown or, once it
 * goes negative, asks the listener for new data a single time.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.Rule;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;

/**
 * Suppresses lint's InflateParams warning, which onCreateView raises by inflating fragment_trailer
 * with a null root.
 */
@SuppressLint("InflateParams")
public class TrailerFragment extends TMBaseSlowFragment {

	/**
	 * tv_day, tv_hour and tv_minute hold the three countdown numbers. tv_day_1, tv_hour_1 and
	 * tv_minute_1 hold their unit labels, which refreshTime switches between day/hour/minute and
	 * hour/minute/second.
	 */
	private TextView tv_trailer_title, tv_trailer_desc, tv_day, tv_hour,
			tv_minute, tv_number_trailer, tv_minute_1, tv_hour_1, tv_day_1;
	// 左边和右边奖励项及竞赛条件
	private LinearLayout ll_add_rewards_left, ll_add_rewards_right,
			ll_add_condition;

	/**
	 * Set in onCreateView from getActivity(). It is the Context for every view built in freshView
	 * and refreshBottom and for dip-to-pixel conversion, so it must be set before initView runs.
	 */
	private BaseFragmentActivity activity;
	private NewPkTask newPkTask;
	private PkCallBackListener listener;
	/**
	 * True once onCreateView has started the TimerThread for the current view; onDestroyView
	 * clears it.
	 */
	private boolean hasThread = false;
	/**
	 * Latches the first negative countdown so requestNewDataListenner fires only once per fragment
	 * instance. Nothing in this class sets it back to false, not even creating a new view.
	 */
	private boolean isNewDataRequested = false;

	/**
	 * Public no-argument constructor that Android uses to re-create the fragment. It leaves
	 * newPkTask and listener null, and onCreateView then fills them from the arguments and the
	 * parent fragment.
	 */
	public TrailerFragment() {
	}

	/**
	 * newPkTask and listener are set through getInstance, which also puts the task into the
	 * arguments. A fragment the system makes again with the public empty constructor takes the
	 * task back from them in onCreateView, and the listener again from RollCallFragment, which
	 * holds the cards; the view code dereferences both.
	 */
	private TrailerFragment(NewPkTask newPkTask, PkCallBackListener listener) {
		this.newPkTask = newPkTask;
		this.listener = listener;
	}

	/**
	 * The fragment keeps the passed task object directly. The Bundle copy, which needs NewPkTask
	 * to be Serializable for putSerializable, is read back only when that field is null after
	 * re-creation. The listener is not stored in the arguments.
	 */
	public static TrailerFragment getInstance(NewPkTask newPkTask,
			PkCallBackListener listener) {
		TrailerFragment tf = new TrailerFragment(newPkTask, listener);
		Bundle bundle = new Bundle();
		bundle.putSerializable("newPkTask", newPkTask);
		tf.setArguments(bundle);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only a re-created instance reaches this branch. Its parent fragment must be a
		// RollCallFragment, or the cast throws ClassCastException.
		if (newPkTask == null && getArguments() != null) {
			newPkTask = (NewPkTask) getArguments().getSerializable("newPkTask");
			listener = ((RollCallFragment) getParentFragment()).listener;
		}
		// isFragmentRunning is base-class state that is set true here and set false again in
		// onDestroyView.
		isFragmentRunning = true;
		activity = (BaseFragmentActivity) getActivity();
		// hasThread is reset just before the check below, so every call to onCreateView starts one
		// TimerThread.
		hasThread = false;
		// With a null root, the layout_* attributes on the layout's root element are not applied.
		View view = inflater.inflate(R.layout.fragment_trailer, null);
		// initView must run before anything else touches the views, since freshView and
		// refreshTime write into the TextViews and LinearLayouts it looks up.
		initView(view);
		if (!hasThread) {
			new TimerThread().start();
			hasThread = true;
		}
		this.lazyLoad();
		return view;
	}

	private void initView(View view) {
		tv_trailer_title = (TextView) view.findViewById(R.id.tv_trailer_title);
		tv_trailer_desc = (TextView) view.findViewById(R.id.tv_trailer_desc);
		tv_number_trailer = (TextView) view
				.findViewById(R.id.tv_number_trailer);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_hour = (TextView) view.findViewById(R.id.tv_hour);
		tv_minute = (TextView) view.findViewById(R.id.tv_minute);
		tv_day_1 = (TextView) view.findViewById(R.id.tv_day_1);
		tv_hour_1 = (TextView) view.findViewById(R.id.tv_hour_1);
		tv_minute_1 = (TextView) view.findViewById(R.id.tv_minute_1);
		ll_add_rewards_left = (LinearLayout) view
				.findViewById(R.id.ll_add_rewards_left);
		ll_add_rewards_right = (LinearLayout) view
				.findViewById(R.id.ll_add_rewards_right);
		ll_add_condition = (LinearLayout) view
				.findViewById(R.id.ll_add_condition);
		freshView();
	}

	/**
	 * leftTime is in milliseconds. A negative value means the countdown has ended; zero or more is
	 * drawn with unit labels chosen by size.
	 */
	private void refreshTime(long leftTime) {
		// Once the countdown passes zero, new data is requested once for this task's sid through
		// the listener instead of drawing the time.
		if (leftTime < 0) {
			if (!isNewDataRequested) {
				isNewDataRequested = true;
				listener.requestNewDataListenner(newPkTask.sid);
			}
		} else {
			// The formatted string must split on ":;" into at least three parts, or the indexing
			// below throws ArrayIndexOutOfBoundsException. The three parts fill tv_day, tv_hour
			// and tv_minute in order.
			String voteEndTime = DateTimeUtils.getVoteEndTimeDepart(leftTime);
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. For example, 90,000,000 ms
			// (25 h) gets 天/时/分 labels, while 3,600,000 ms (1 h) gets 时/分/秒.
			if (leftTime >= 24 * 60 * 60 * 1000) {
				tv_day_1.setText("天");
				tv_hour_1.setText("时");
				tv_minute_1.setText("分");
			} else {
				tv_day_1.setText("时");
				tv_hour_1.setText("分");
				tv_minute_1.setText("秒");
			}
			String[] time = voteEndTime.split(":;");
			tv_day.setText(time[0]);
			tv_hour.setText(time[1]);
			tv_minute.setText(time[2]);
		}
	}

	/**
	 * Fills the fixed parts of the card from newPkTask, rebuilds the condition rows, then calls
	 * refreshBottom. newPkTask and activity must both be non-null.
	 */
	private void freshView() {
		tv_trailer_title.setText(newPkTask.name);
		tv_trailer_desc.setText(newPkTask.descr == null ? "" : newPkTask.descr);
		// For example, a countVictors of 3 gives 前 3 名将胜出.
		tv_number_trailer.setText("前 " + newPkTask.countVictors + " 名将胜出");
		long lTime = 0;
		try {
			// leftTime is in seconds, so "120" becomes 120,000 ms. If parsing throws
			// NumberFormatException, the stack trace is printed and the countdown is drawn from 0.
			lTime = Long.valueOf(newPkTask.leftTime) * 1000;
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// This first draw uses the full leftTime without subtracting the time since
		// startSystemTime. The unit labels keep whatever the layout sets until refreshTime changes
		// them.
		String[] time = DateTimeUtils.getVoteEndTimeDepart(lTime).split(":;");
		tv_day.setText(time[0]);
		tv_hour.setText(time[1]);
		tv_minute.setText(time[2]);
		// 添加竞赛条件
		if (newPkTask.rule != null && newPkTask.rule.size() > 0) {
			// Clearing first keeps a repeated freshView from stacking a second copy of every row.
			if (ll_add_condition.getChildCount() > 0) {
				ll_add_condition.removeAllViews();
			}
			// These LayoutParams objects are built once and shared by every row and child view;
			// none of them is changed inside the loop.
			LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpLine.topMargin = ScreenDensityUtils.dip2px(activity, 5);
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					ScreenDensityUtils.dip2px(activity, 17),
					ScreenDensityUtils.dip2px(activity, 19));
			LinearLayout.LayoutParams lpTextType = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpTextType.leftMargin = ScreenDensityUtils.dip2px(activity, 10);
			LinearLayout.LayoutParams lpTextNumber = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Each rule gives one horizontal row made of an icon, the rule name and a condition
			// text. The four branches differ only in icon and colours.
			for (int i = 0; i < newPkTask.rule.size(); i++) {
				LinearLayout llLine;
				Rule rule = newPkTask.rule.get(i);
				if (rule.type.equals("strengthValue")) {// 战力
					llLine = new LinearLayout(activity);
					llLine.setGravity(Gravity.START);
					llLine.setLayoutParams(lpLine);
					ImageView imageView = new ImageView(activity);
					imageView.setLayoutParams(lpImage);
					TextView textViewType = new TextView(activity);
					textViewType.setLayoutParams(lpTextType);
					textViewType.setText(rule.name);
					TextView textViewNumber = new TextView(activity);
					textViewNumber.setLayoutParams(lpTextNumber);
					String condition = "";
					// The condition text comes from the min and max strings. Both set and equal,
					// e.g. 5 and 5, gives 为5. Both set and different, e.g. 100 and 500, gives 在100
					// - 500之间. Only min gives 在100以上, only max gives 在500以内, and both empty leaves
					// it blank. Equality is compared as strings, so 5 and 5.0 count as different.
					if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& rule.max.equals(rule.min)) {
						condition = "为" + rule.max;
					} else if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& !rule.max.equals(rule.min)) {
						condition = "在" + rule.min + " - " + rule.max + "之间";
					} else if (TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.min + "以上";
					} else if (!TextUtils.isEmpty(rule.max)
							&& TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.max + "以内";
					}
					// Role "T" gets the blue icon and colour rgb(111,187,232); any other role gets
					// the red icon and rgb(254,128,148).
					if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
						imageView
								.setImageResource(R.drawable.ic_condition_blue_shili);
						textViewType.setTextColor(Color.rgb(111, 187, 232));
						textViewNumber.setTextColor(Color.rgb(111, 187, 232));
					} else {
						imageView
								.setImageResource(R.drawable.ic_condition_red_shili);
						textViewType.setTextColor(Color.rgb(254, 128, 148));
						textViewNumber.setTextColor(Color.rgb(254, 128, 148));
					}
					textViewNumber.setText(condition);
					llLine.addView(imageView);
					llLine.addView(textViewType);
					llLine.addView(textViewNumber);
				} else if (rule.type.equals("tag") || rule.type.equals("systag")) {// tag和系统tag
					llLine = new LinearLayout(activity);
					llLine.setGravity(Gravity.START);
					llLine.setLayoutParams(lpLine);
					ImageView imageView = new ImageView(activity);
					imageView.setLayoutParams(lpImage);
					TextView textViewType = new TextView(activity);
					textViewType.setLayoutParams(lpTextType);
					textViewType.setText(rule.name);
					TextView textViewNumber = new TextView(activity);
					textViewNumber.setLayoutParams(lpTextNumber);
					String condition = "";
					if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& rule.max.equals(rule.min)) {
						condition = "为" + rule.max;
					} else if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& !rule.max.equals(rule.min)) {
						condition = "在" + rule.min + " - " + rule.max + "之间";
					} else if (TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.min + "以上";
					} else if (!TextUtils.isEmpty(rule.max)
							&& TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.max + "以内";
					}
					textViewNumber.setText(condition);
					if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
						imageView
								.setImageResource(R.drawable.ic_pk_blue_tag);
						textViewType.setTextColor(Color.rgb(111, 187, 232));
						textViewNumber.setTextColor(Color.rgb(111, 187, 232));
					} else {
						imageView
								.setImageResource(R.drawable.ic_pk_red_tag);
						textViewType.setTextColor(Color.rgb(254, 128, 148));
						textViewNumber.setTextColor(Color.rgb(254, 128, 148));
					}
					llLine.addView(imageView);
					llLine.addView(textViewType);
					llLine.addView(textViewNumber);
				} else if (rule.type.equals("pkArea")) {// 区域
					llLine = new LinearLayout(activity);
					llLine.setGravity(Gravity.START);
					llLine.setLayoutParams(lpLine);
					ImageView imageView = new ImageView(activity);
					imageView.setLayoutParams(lpImage);
					imageView.setImageResource(R.drawable.ic_condition_red_location);
					TextView textViewType = new TextView(activity);
					textViewType.setLayoutParams(lpTextType);
					textViewType.setTextColor(Color.rgb(153, 153, 153));
					textViewType.setText(rule.name);
					TextView textViewNumber = new TextView(activity);
					textViewNumber.setLayoutParams(lpTextNumber);
					textViewNumber.setTextColor(Color.rgb(153, 153, 153));
					String condition = "";
					if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& rule.max.equals(rule.min)) {
						condition = "为" + rule.max;
					} else if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& !rule.max.equals(rule.min)) {
						condition = "在" + rule.min + " - " + rule.max + "之间";
					} else if (TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.min + "以上";
					} else if (!TextUtils.isEmpty(rule.max)
							&& TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.max + "以内";
					}
					textViewNumber.setText(condition);
					llLine.addView(imageView);
					llLine.addView(textViewType);
					llLine.addView(textViewNumber);
				} else {// 其他
					llLine = new LinearLayout(activity);
					llLine.setGravity(Gravity.START);
					llLine.setLayoutParams(lpLine);
					ImageView imageView = new ImageView(activity);
					imageView.setLayoutParams(lpImage);
					imageView.setImageResource(R.drawable.ic_condition_other);
					TextView textViewType = new TextView(activity);
					textViewType.setLayoutParams(lpTextType);
					textViewType.setTextColor(Color.rgb(153, 153, 153));
					textViewType.setText(rule.name);
					TextView textViewNumber = new TextView(activity);
					textViewNumber.setLayoutParams(lpTextNumber);
					textViewNumber.setTextColor(Color.rgb(153, 153, 153));
					String condition = "";
					if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& rule.max.equals(rule.min)) {
						condition = "为" + rule.max;
					} else if (!TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)
							&& !rule.max.equals(rule.min)) {
						condition = "在" + rule.min + " - " + rule.max + "之间";
					} else if (TextUtils.isEmpty(rule.max)
							&& !TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.min + "以上";
					} else if (!TextUtils.isEmpty(rule.max)
							&& TextUtils.isEmpty(rule.min)) {
						condition = "在" + rule.max + "以内";
					}
					textViewNumber.setText(condition);
					llLine.addView(imageView);
					llLine.addView(textViewType);
					llLine.addView(textViewNumber);
				}
				// Rows are appended in the order of newPkTask.rule.
				ll_add_condition.addView(llLine);
			}
		}

		// 底部奖励展示
		this.refreshBottom();
	}

	/**
	 * Shows reward icons per reward type. victorMee goes into ll_add_rewards_left with red icons
	 * and an 8dp left margin. playerMee goes into ll_add_rewards_right with blue icons and an 8dp
	 * right margin.
	 */
	private void refreshBottom() {
		if (newPkTask.victorMee != null
				&& newPkTask.victorMee.stuffs != null
				&& ViewModelUtiles.isListHasData(newPkTask.victorMee.stuffs)) {
			// The per-type flags allow at most one icon per type, so a list of mee, mee, diamond
			// shows two icons. tag and systag share hastag, so whichever of them comes first gives
			// the only tag icon.
			boolean hasmee = false;
			boolean hasgold = false;
			boolean hasdiamond = false;
			boolean hastag = false;
			boolean hasreal = false;
			boolean haspriority = false;
			if (ll_add_rewards_left.getChildCount() > 0) {
				ll_add_rewards_left.removeAllViews();
			} else {
				// The array is indexed by position in stuffs, so slots for skipped entries (gold,
				// repeats and unknown types) stay null. Only the views added to the layout are
				// displayed.
				ImageView[] image = new ImageView[newPkTask.victorMee.stuffs.size()];
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = ScreenDensityUtils.dip2px(activity, 8);
				for (int i = 0; i < newPkTask.victorMee.stuffs.size(); i++) {
					if (newPkTask.victorMee.stuffs.get(i).type.equals("mee")
							&& !hasmee) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_mee);
						hasmee = true;
						ll_add_rewards_left.addView(image[i]);
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("gold") && !hasgold) {// 金币不显示
						hasgold = true;
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("diamond")
							&& !hasdiamond) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_diamond);
						hasdiamond = true;
						ll_add_rewards_left.addView(image[i]);
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("tag")
							&& !hastag) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_tag);
						hastag = true;
						ll_add_rewards_left.addView(image[i]);
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("systag")
							&& !hastag) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_tag);
						hastag = true;
						ll_add_rewards_left.addView(image[i]);
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("real")
							&& !hasreal) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_gift);
						hasreal = true;
						ll_add_rewards_left.addView(image[i]);
					} else if (newPkTask.victorMee.stuffs.get(i).type
							.equals("priority")
							&& !haspriority) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_red_priority);
						haspriority = true;
						ll_add_rewards_left.addView(image[i]);
					}
				}
			}
		}
		// Mirrors the block above for the player side, using blue icons and a right margin.
		if (newPkTask.playerMee != null
				&& newPkTask.playerMee.stuffs != null
				&& ViewModelUtiles.isListHasData(newPkTask.playerMee.stuffs)) {
			boolean hasmee = false;
			boolean hasgold = false;
			boolean hasdiamond = false;
			boolean hastag = false;
			boolean hasreal = false;
			boolean haspriority = false;
			if (ll_add_rewards_right.getChildCount() > 0) {
				ll_add_rewards_right.removeAllViews();
			} else {
				ImageView[] image = new ImageView[newPkTask.playerMee.stuffs
						.size()];
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = ScreenDensityUtils.dip2px(activity, 8);
				for (int i = 0; i < newPkTask.playerMee.stuffs.size(); i++) {
					if (newPkTask.playerMee.stuffs.get(i).type.equals("mee")
							&& !hasmee) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_mee);
						hasmee = true;
						ll_add_rewards_right.addView(image[i]);
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("gold") && !hasgold) {// 金币不显示
						hasgold = true;
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("diamond")
							&& !hasdiamond) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_diamond);
						hasdiamond = true;
						ll_add_rewards_right.addView(image[i]);
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("tag")
							&& !hastag) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_tag);
						hastag = true;
						ll_add_rewards_right.addView(image[i]);
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("systag")
							&& !hastag) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_tag);
						hastag = true;
						ll_add_rewards_right.addView(image[i]);
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("real")
							&& !hasreal) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_gift);
						hasreal = true;
						ll_add_rewards_right.addView(image[i]);
					} else if (newPkTask.playerMee.stuffs.get(i).type
							.equals("priority")
							&& !haspriority) {
						image[i] = new ImageView(activity);
						image[i].setLayoutParams(lp);
						image[i].setImageResource(R.drawable.ic_pk_blue_priority);
						haspriority = true;
						ll_add_rewards_right.addView(image[i]);
					}
				}
			}
		}
	}

	@Override
	public void refreshData(TaskToken token) {

	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * Remaining ms is leftTime in seconds times 1000, minus the ms elapsed on
	 * SystemClock.elapsedRealtime since newPkTask.startSystemTime, so startSystemTime must come
	 * from that same clock. For example, leftTime "120" with 30,000 ms elapsed gives 90,000, shown
	 * with 时/分/秒 labels. Once more than 120,000 ms have passed, the value turns negative and
	 * refreshTime makes its single data request.
	 */
	@Override
	protected void onClockTick() {
		long timeNow = SystemClock.elapsedRealtime();
		long lTime = 0;
		try {
			lTime = Long.valueOf(newPkTask.leftTime) * 1000;
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		long leftTime = lTime - (timeNow - newPkTask.startSystemTime);
		refreshTime(leftTime);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Together with the reset in onCreateView, clearing hasThread here lets the next view
		// start its own TimerThread.
		isFragmentRunning = false;
		hasThread = false;
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {

	}

}
