/*
 * Shows the result of one finished PK task: a podium of up to seven victor users, each with
 * avatar, nickname, formatted order number and crown, plus two rows of reward icons built from the
 * task's victorMee and playerMee stuffs. getInstance puts the task both in a field and in the
 * arguments, so onCreate can restore it after the framework rebuilds the fragment. onCreateView
 * asks the host activity to run "pkVictTaskUserList" for the task's sid and then binds the views.
 * The host later calls refreshData, which reads the victor list from
 * MainViewModel.cardPkTaskVictUsers, copies it into idols and draws the podium once, guarded by
 * haveRefresh. Tapping the background opens PKDetailActivity with the same task.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences lint's warning about inflating without a parent, which onCreateView does when it passes
 * null as the root.
 */
@SuppressLint("InflateParams")
public class PkedFBFragment extends TMBaseSlowFragment {
	/**
	 * Host activity, set in onAttach and again in onCreateView. It is the context for avatars,
	 * reward icons and dp conversion, and the source for routing.
	 */
	private BaseFragmentActivity activity;
	private View view;
	/**
	 * Victor users copied from the view model. The list lives on the fragment, not the view, so
	 * initView can redraw it when the view is rebuilt without a new request.
	 */
	private List<UserInfo> idols = new ArrayList<UserInfo>();
	private RelativeLayout rl_fragment_pked_bg;
	private LinearLayout ll_pked_1, ll_pked_2, ll_pked_3, ll_pked_4, ll_pked_5,
			ll_pked_6, ll_pked_7, ll_top, ll_bottom, ll_add_rewards_left,
			ll_add_rewards_right;
	private RelativeLayout rl_toptop, rl_topbottom;
	private ImageView iv_pked_1, iv_pked_2, iv_pked_3, iv_pked_4,
			iv_pked_5, iv_pked_6, iv_pked_7;
	private TextView tv_pked_title, tv_no_1, tv_no_2, tv_no_3, tv_no_4, tv_no_5,
			tv_no_6, tv_no_7;
	private TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4, tv_name_5,
			tv_name_6, tv_name_7;
	
	private ImageView iv_pked_huangguan_1, iv_pked_huangguan_2, iv_pked_huangguan_3,
	iv_pked_huangguan_4, iv_pked_huangguan_5,
	iv_pked_huangguan_6, iv_pked_huangguan_7;
	/**
	 * Its sid, name, vote thresholds and reward lists drive every part of the screen. Most methods
	 * dereference it without a null check, so it must be set before onCreateView runs.
	 */
	private NewPkTask newPkTask;
	/**
	 * Becomes true only after a non-null victor list has been applied. From then on it blocks both
	 * the request in onCreateView and further list updates from refreshData.
	 */
	private boolean haveRefresh;

	public PkedFBFragment() {
		super();

	}

	public PkedFBFragment(NewPkTask newPkTask) {
		super();
		this.newPkTask = newPkTask;
	}

	/**
	 * The task goes to the constructor and also into the arguments under "newPlTask". onCreate
	 * reads it back from the arguments when the field is empty.
	 */
	public static PkedFBFragment getInstance(NewPkTask newPkTask) {
		PkedFBFragment instance = new PkedFBFragment(newPkTask);
		Bundle b = new Bundle();
		b.putSerializable("newPlTask", newPkTask);
		instance.setArguments(b);
		return instance;
	}

	@Override
	protected void onClockTick() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is null when the framework rebuilt the fragment through the no-argument
		// constructor. The arguments then hold the only copy of the task.
		if (newPkTask == null && getArguments() != null) {
			newPkTask = (NewPkTask) getArguments().getSerializable("newPlTask");
		}
		isFragmentRunning = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseFragmentActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Requests the first page of victor users for this PK task.
	 */
	private void requestIdol() {
		// The page is fixed at "1", so every call asks for the same first page.
		// tryRefreshPkTaskUserList later looks up the result under this same sid.
		final HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("sid", newPkTask.sid);
		parame.put("page", "1");
		((BaseFragmentActivity) getActivity()).doTask("pkVictTaskUserList",
				parame);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (BaseFragmentActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_pked_fb, null);
		// The request is sent only until a list has been applied. When the view is rebuilt after
		// that, initView redraws from the retained idols instead.
		if (!haveRefresh) {
			requestIdol();
		}
		// Views must be bound here before refreshIdol or refreshBottom can touch them, and both
		// run from inside initView.
		initView(view);
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		rl_fragment_pked_bg = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_pked_bg);
		// The whole background acts as one button that passes the current task on to the detail
		// screen under the key "newPkTask".
		rl_fragment_pked_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("newPkTask", newPkTask);
				Route.route().nextController(activity,
						PKDetailActivity.class.getName(),
						Route.WITHOUT_RESULTCODE, params);
			}
		});
		iv_pked_1 = (ImageView) view.findViewById(R.id.iv_pked_1);
		iv_pked_2 = (ImageView) view.findViewById(R.id.iv_pked_2);
		iv_pked_3 = (ImageView) view.findViewById(R.id.iv_pked_3);
		iv_pked_4 = (ImageView) view.findViewById(R.id.iv_pked_4);
		iv_pked_5 = (ImageView) view.findViewById(R.id.iv_pked_5);
		iv_pked_6 = (ImageView) view.findViewById(R.id.iv_pked_6);
		iv_pked_7 = (ImageView) view.findViewById(R.id.iv_pked_7);

		ll_pked_1 = (LinearLayout) view.findViewById(R.id.ll_pked_1);
		ll_pked_2 = (LinearLayout) view.findViewById(R.id.ll_pked_2);
		ll_pked_3 = (LinearLayout) view.findViewById(R.id.ll_pked_3);
		ll_pked_4 = (LinearLayout) view.findViewById(R.id.ll_pked_4);
		ll_pked_5 = (LinearLayout) view.findViewById(R.id.ll_pked_5);
		ll_pked_6 = (LinearLayout) view.findViewById(R.id.ll_pked_6);
		ll_pked_7 = (LinearLayout) view.findViewById(R.id.ll_pked_7);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		rl_toptop = (RelativeLayout) view.findViewById(R.id.rl_toptop);
		rl_topbottom = (RelativeLayout) view.findViewById(R.id.rl_topbottom);

		tv_pked_title = (TextView) view.findViewById(R.id.tv_pked_title);
		ll_add_rewards_left = (LinearLayout) view
				.findViewById(R.id.ll_add_rewards_left);
		ll_add_rewards_right = (LinearLayout) view
				.findViewById(R.id.ll_add_rewards_right);

		tv_name_1 = (TextView) view.findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) view.findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) view.findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) view.findViewById(R.id.tv_name_4);
		tv_name_5 = (TextView) view.findViewById(R.id.tv_name_5);
		tv_name_6 = (TextView) view.findViewById(R.id.tv_name_6);
		tv_name_7 = (TextView) view.findViewById(R.id.tv_name_7);

		tv_no_1 = (TextView) view.findViewById(R.id.tv_no_1);
		tv_no_2 = (TextView) view.findViewById(R.id.tv_no_2);
		tv_no_3 = (TextView) view.findViewById(R.id.tv_no_3);
		tv_no_4 = (TextView) view.findViewById(R.id.tv_no_4);
		tv_no_5 = (TextView) view.findViewById(R.id.tv_no_5);
		tv_no_6 = (TextView) view.findViewById(R.id.tv_no_6);
		tv_no_7 = (TextView) view.findViewById(R.id.tv_no_7);
		
		iv_pked_huangguan_1 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_1);
		iv_pked_huangguan_2 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_2);
		iv_pked_huangguan_3 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_3);
		iv_pked_huangguan_4 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_4);
		iv_pked_huangguan_5 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_5);
		iv_pked_huangguan_6 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_6);
		iv_pked_huangguan_7 = (ImageView) view.findViewById(R.id.iv_pked_huangguan_7);

		// On first creation idols is still empty, so drawing the podium waits for the refreshData
		// callback. On re-creation the retained list is drawn at once.
		if (ViewModelUtiles.isListHasData(idols)) {
			refreshIdol();
		}
		// Reward rows depend only on the task, not on the request, so they are drawn straight away
		// on every view creation.
		refreshBottom();

	}

	private void refreshIdol() {
		// A null task name shows as an empty title.
		tv_pked_title.setText(newPkTask.name == null ? "" : newPkTask.name);

		if (ViewModelUtiles.isListHasData(idols)) {
			// Usable width is the screen width minus a 10dp margin on each side. Example:
			// windowWidth 1080 with dip2px(10) = 30 gives width 1020, the value used in the sizes
			// below.
			int width = (TMApplication.windowWidth - ScreenDensityUtils.dip2px(
					activity, 10) * 2);
			for (int i = 0; i < idols.size(); i++) {
				// Index i is the podium slot. Slot 0 is the large first place, slots 1–2 are the
				// middle size and slots 3–6 the small size. Entries past the seventh fall to
				// default and are never shown, and slots with no user keep their inflated state.
				switch (i) {
				case 0:
					// The crown shows only when the user's received votes reach victoryLeastVotes
					// and the slot index is below countVictors. Example: with victoryLeastVotes 10
					// and countVictors 2, slot 0 with 12 votes gets a crown and slot 1 with 9
					// votes does not. Slot 2 with 15 votes also gets none, since 2 is not below 2.
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_1.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_1.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_1.setVisibility(View.GONE);
					}
					// Every avatar keeps a 114:99 height-to-width ratio, because 297 = 3×99 and
					// 396 = 4×99. The product is formed before dividing to keep integer precision.
					// With width 1020, first place is 680 × 783 (232560 / 297).
					iv_pked_1.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 2 / 3, width * 114 * 2 / 297));
					new ImageDisplayHelper().showAvator(iv_pked_1,
							idols.get(0).icon, idols.get(0).role, activity);
					tv_name_1.setText(idols.get(0).nickName);
					// The order number sits on a rounded card background and the slot's header
					// strip turns gray. The middle and small slots below repeat this pattern.
					tv_no_1.setText(ViewModelUtiles
							.formatNo(idols.get(0).pkOrderNo));
					tv_no_1.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_1.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 1:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_2.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_2.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_2.setVisibility(View.GONE);
					}
					// Middle slot size with width 1020: 340 wide and 116280 / 297 = 391 high after
					// truncation.
					iv_pked_2.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 3, width * 114 * 1 / 297));
					new ImageDisplayHelper().showAvator(iv_pked_2,
							idols.get(1).icon, idols.get(1).role, activity);
					tv_name_2.setText(idols.get(1).nickName);
					tv_no_2.setText(ViewModelUtiles
							.formatNo(idols.get(1).pkOrderNo));
					tv_no_2.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_2.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 2:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_3.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_3.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_3.setVisibility(View.GONE);
					}
					iv_pked_3.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 3, width * 114 * 1 / 297));
					new ImageDisplayHelper().showAvator(iv_pked_3,
							idols.get(2).icon, idols.get(2).role, activity);
					tv_name_3.setText(idols.get(2).nickName);
					tv_no_3.setText(ViewModelUtiles
							.formatNo(idols.get(2).pkOrderNo));
					tv_no_3.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_3.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 3:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_4.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_4.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_4.setVisibility(View.GONE);
					}
					// Small slot size with width 1020: 255 wide and 116280 / 396 = 293 high after
					// truncation.
					iv_pked_4.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 4, width * 114 * 1 / 396));
					new ImageDisplayHelper().showAvator(iv_pked_4,
							idols.get(3).icon, idols.get(3).role, activity);
					tv_name_4.setText(idols.get(3).nickName);
					tv_no_4.setText(ViewModelUtiles
							.formatNo(idols.get(3).pkOrderNo));
					tv_no_4.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_4.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 4:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_5.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_5.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_5.setVisibility(View.GONE);
					}
					iv_pked_5.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 4, width * 114 * 1 / 396));
					new ImageDisplayHelper().showAvator(iv_pked_5,
							idols.get(4).icon, idols.get(4).role, activity);
					tv_name_5.setText(idols.get(4).nickName);
					tv_no_5.setText(ViewModelUtiles
							.formatNo(idols.get(4).pkOrderNo));
					tv_no_5.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_5.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 5:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_6.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_6.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_6.setVisibility(View.GONE);
					}
					iv_pked_6.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 4, width * 114 * 1 / 396));
					new ImageDisplayHelper().showAvator(iv_pked_6,
							idols.get(5).icon, idols.get(5).role, activity);
					tv_name_6.setText(idols.get(5).nickName);
					tv_no_6.setText(ViewModelUtiles
							.formatNo(idols.get(5).pkOrderNo));
					tv_no_6.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_6.setBackgroundResource(R.drawable.bg_header_gray);
					break;
				case 6:
					if (Integer.valueOf(idols.get(i).countPkTaskVoteReceived) < Integer
							.valueOf(newPkTask.victoryLeastVotes)) {
						iv_pked_huangguan_7.setVisibility(View.GONE);
					} else {
						if(i<Integer.valueOf(newPkTask.countVictors))
							iv_pked_huangguan_7.setVisibility(View.VISIBLE);
						else
							iv_pked_huangguan_7.setVisibility(View.GONE);
					}
					iv_pked_7.setLayoutParams(new RelativeLayout.LayoutParams(
							width * 1 / 4, width * 114 * 1 / 396));
					new ImageDisplayHelper().showAvator(iv_pked_7,
							idols.get(6).icon, idols.get(6).role, activity);
					tv_name_7.setText(idols.get(6).nickName);
					tv_no_7.setText(ViewModelUtiles
							.formatNo(idols.get(6).pkOrderNo));
					tv_no_7.setBackgroundResource(R.drawable.bg_card_round);
					ll_pked_7.setBackgroundResource(R.drawable.bg_header_gray);
					break;

				default:
					break;
				}
			}
			// The top row spans the full width at first-place height. rl_toptop and rl_topbottom
			// each take one middle-slot size, so with width 1020 their combined 782 sits within
			// the top row's 783.
			ll_top.setLayoutParams(new LinearLayout.LayoutParams(width, width
					* 114 * 2 / 297));
			rl_toptop.setLayoutParams(new LinearLayout.LayoutParams(width * 1
					/ 3, width * 114 * 1 / 297));
			rl_topbottom.setLayoutParams(new LinearLayout.LayoutParams(
					width * 1 / 3, width * 114 * 1 / 297));
			// The bottom row spans the full width at small-slot height.
			ll_bottom.setLayoutParams(new LinearLayout.LayoutParams(width, width
					* 114 * 1 / 396));

			// Name strips are 40dp high and pinned to the bottom of their slot. Their widths of
			// two-thirds, one-third and one-quarter of width match the avatar columns above.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					width * 2 / 3, ScreenDensityUtils.dip2px(activity, 40));
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
					width * 1 / 3, ScreenDensityUtils.dip2px(activity, 40));
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
					width * 1 / 4, ScreenDensityUtils.dip2px(activity, 40));
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// lp3 and lp4 are single objects shared by several strips, so changing one of them
			// later changes every strip that uses it.
			ll_pked_1.setLayoutParams(lp2);
			ll_pked_2.setLayoutParams(lp3);
			ll_pked_3.setLayoutParams(lp3);
			ll_pked_4.setLayoutParams(lp4);
			ll_pked_5.setLayoutParams(lp4);
			ll_pked_6.setLayoutParams(lp4);
			ll_pked_7.setLayoutParams(lp4);
		}

	}

	private void refreshBottom() {
		// The victor row (left, red icons) and the player row (right, blue icons) are built by the
		// same rules. A null mee object or an empty stuffs list leaves that row as it is.
		if (newPkTask.victorMee != null) {
			if (newPkTask.victorMee.stuffs != null
					&& ViewModelUtiles.isListHasData(newPkTask.victorMee.stuffs)) {
				// One flag per reward kind limits each row to a single icon per kind, however many
				// entries of that kind appear or in what order.
				boolean flag_mee = false;
				boolean flag_gold = false;
				boolean flag_diamond = false;
				boolean flag_tag = false;
				boolean flag_real = false;
				boolean flag_priority = false;
				// Icons are added only when the row starts empty; a row that already has children
				// is cleared on this call instead.
				if (ll_add_rewards_left.getChildCount() > 0) {
					ll_add_rewards_left.removeAllViews();
				} else {
					// Indexed by position in stuffs. Slots for gold, unknown or repeated kinds
					// stay null; the array only holds references during the loop.
					ImageView[] image = new ImageView[newPkTask.victorMee.stuffs
							.size()];
					LinearLayout.LayoutParams ll_layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// One params object with an 8dp left margin is shared by every icon in this
					// row, spacing them apart from the left.
					ll_layout.setMargins(ScreenDensityUtils.dip2px(activity, 8),0,0,0);
					for (int i = 0; i < newPkTask.victorMee.stuffs.size(); i++) {
						// Example: types mee, systag, tag, gold, mee give two icons, mee and tag.
						// The later tag is skipped because systag already set flag_tag, gold adds
						// nothing, and the second mee is a repeat. A null type throws
						// NullPointerException at equals.
						if (newPkTask.victorMee.stuffs.get(i).type.equals("mee")
								&& !flag_mee) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_mee);
							flag_mee = true;
							ll_add_rewards_left.addView(image[i]);
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("gold") && !flag_gold) {
							// Gold only sets its flag and never draws an icon, so later gold
							// entries are simply skipped.
							flag_gold = true;
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("diamond") && !flag_diamond) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_diamond);
							flag_diamond = true;
							ll_add_rewards_left.addView(image[i]);
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("tag") && !flag_tag) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_tag);
							flag_tag = true;
							ll_add_rewards_left.addView(image[i]);
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("systag") && !flag_tag) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_tag);
							flag_tag = true;
							ll_add_rewards_left.addView(image[i]);
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("real") && !flag_real) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_gift);
							flag_real = true;
							ll_add_rewards_left.addView(image[i]);
						} else if (newPkTask.victorMee.stuffs.get(i).type
								.equals("priority") && !flag_priority) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_red_priority);
							flag_priority = true;
							ll_add_rewards_left.addView(image[i]);
						}
					}
				}
			}
		}
		// Mirrors the victor row, but uses blue drawables and the right-hand container.
		if (newPkTask.playerMee != null) {
			if (newPkTask.playerMee.stuffs != null
					&& ViewModelUtiles.isListHasData(newPkTask.playerMee.stuffs)) {
				boolean flag_mee = false;
				boolean flag_gold = false;
				boolean flag_diamond = false;
				boolean flag_tag = false;
				boolean flag_real = false;
				boolean flag_priority = false;
				if (ll_add_rewards_right.getChildCount() > 0) {
					ll_add_rewards_right.removeAllViews();
				} else {
					ImageView[] image = new ImageView[newPkTask.playerMee.stuffs
							.size()];
					LinearLayout.LayoutParams ll_layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Here the shared 8dp margin is on the right, spacing icons apart toward that
					// side.
					ll_layout.setMargins(0,0, ScreenDensityUtils.dip2px(activity, 8),0);
					for (int i = 0; i < newPkTask.playerMee.stuffs.size(); i++) {
						if (newPkTask.playerMee.stuffs.get(i).type.equals("mee")
								&& !flag_mee) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_mee);
							flag_mee = true;
							ll_add_rewards_right.addView(image[i]);
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("gold") && !flag_gold) {
							// As in the victor row, gold draws no icon.
							flag_gold = true;
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("diamond") && !flag_diamond) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_diamond);
							flag_diamond = true;
							ll_add_rewards_right.addView(image[i]);
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("tag") && !flag_tag) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_tag);
							flag_tag = true;
							ll_add_rewards_right.addView(image[i]);
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("systag") && !flag_tag) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_tag);
							flag_tag = true;
							ll_add_rewards_right.addView(image[i]);
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("real") && !flag_real) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_gift);
							flag_real = true;
							ll_add_rewards_right.addView(image[i]);
						} else if (newPkTask.playerMee.stuffs.get(i).type
								.equals("priority") && !flag_priority) {
							image[i] = new ImageView(activity);
							image[i].setLayoutParams(ll_layout);
							image[i].setImageResource(R.drawable.ic_pk_blue_priority);
							flag_priority = true;
							ll_add_rewards_right.addView(image[i]);
						}
					}
				}
			}
		}

	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Failures are ignored. idols stays empty and haveRefresh stays false, so the podium is not
	 * drawn and the next onCreateView sends the request again.
	 */
	@Override
	public void requestFailedHandle(final TaskToken token, int errorCode,
			String errorMsg) {
	}

	@Override
	public void refreshData(final TaskToken token) {
		// Called for results of tasks on the host, so only the victor-list method is handled. The
		// getActivity() check skips results that arrive after the fragment has detached.
		if (token.method.equals("pkVictTaskUserList")
				&& getActivity() != null) {
			tryRefreshPkTaskUserList();
		}
	}

	private void tryRefreshPkTaskUserList() {
		if (!haveRefresh) {
			// The host must be MainActivity and its baseViewModel a MainViewModel, or these casts
			// throw ClassCastException.
			final MainViewModel m = (MainViewModel) ((MainActivity) getActivity()).baseViewModel;
			final List<UserInfo> pl = m.cardPkTaskVictUsers.get(newPkTask.sid);
			// When no entry exists yet for this sid, haveRefresh stays false so a later callback
			// can still apply the list.
			if (pl != null) {
				// Clearing first makes the copy a replacement, not an append.
				idols.clear();
				idols.addAll(pl);
				refreshIdol();
				// Set only after drawing; from here on, for this fragment instance, requestIdol is
				// not called and this method does nothing.
				haveRefresh = true;
			}
		}
	}
}
