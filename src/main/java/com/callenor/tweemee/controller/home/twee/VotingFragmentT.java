/*
 * Shows the user's running votes in a pull-to-refresh list and lets them spend mee on extra votes
 * for a row. Every request goes through the host activity's doTask under a method name. Replies
 * come back to refreshData or requestFailedHandle, which branch on that name and read results from
 * the activity's MyVoteViewModel. Paging uses the last loaded row as a cursor, and a page of fewer
 * than 20 rows ends paging. A vote remembers its row in votenPkTask, so the "vote" reply updates
 * that row in place. The first full load starts TimerThread once, and clock ticks redraw the list.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.VotingFragmentAdapter;
import com.callenor.tweemee.controller.pk.DetailRollCallActivity;
import com.callenor.tweemee.controller.viewmodel.MyVoteViewModel;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.PkTask;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.VTWaiting;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 正在进行的
 * 
 */
public class VotingFragmentT extends TMBaseSlowFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Empty-state layout, shown instead of the list when the first page is empty or fails to load.
	 */
	private LinearLayout ll_null_data;
	/**
	 * The vote-count dialog that is currently open; its listeners read and write et_add_total on
	 * it, and each call to showMyDialog replaces it.
	 */
	private CenterCustomDialog dialog;
	/**
	 * Balance returned by the last vote reply; it is pushed into MeeManager only when it is
	 * present.
	 */
	private Mee mee;
	/** 是否还有更多？ */
	private boolean hasMoreData = true;
	/**
	 * Host activity, cast once; it sends every request, and its replies arrive in refreshData or
	 * requestFailedHandle.
	 */
	private TMBaseFragmentActivity activity;
	/**
	 * Latest vote reply, taken from the view model when the "vote" task returns.
	 */
	public VoteResult voteResult;
	private VotingFragmentAdapter adapter;
	/** 列表控件 */
	private PullToRefreshListView pltr_my_voting;
	/** 正在进行的 记录列表 */
	private List<PkTask> pkTaskList = new ArrayList<PkTask>();
	/**
	 * Inner ListView of the pull-to-refresh widget; its header count is needed to map a click
	 * position to an adapter item.
	 */
	private ListView mListView;
	/**
	 * 判断线程是否启动
	 */
	private boolean hasThread = false;
	/**
	 * Row whose vote is in flight. It is set just before the "vote" request so that the reply can
	 * update the same PkTask object held in pkTaskList.
	 */
	private PkTask votenPkTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cast first, because initView and requestData both use activity.
		activity = (TMBaseFragmentActivity) getActivity();
		View rootview = inflater.inflate(R.layout.fragment_voting_t, null);
		initView(rootview);
		// 获取服务端的数据
		requestData();
		isFragmentRunning = true;
		return rootview;
	}

	/**
	 * 加载最新的数据
	 */
	private void requestData() {
		// A sid and datetime of "0" ask for the first page; the reply, under "myRunningVote_New",
		// replaces the whole list.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", "0");
		params.put("datetime", "0");
		activity.doTask("myRunningVote_New", params);
	}

	/**
	 * 加载更多的数据
	 */
	private void requestMoreData() {
		// The last loaded row's sid and createdTimestamp serve as the cursor, and the reply is
		// appended. An empty list has no cursor, so a fresh first page is loaded instead.
		if (ViewModelUtiles.isListHasData(pkTaskList)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sid", pkTaskList.get(pkTaskList.size() - 1).sid);
			params.put("datetime",
					pkTaskList.get(pkTaskList.size() - 1).createdTimestamp);
			activity.doTask("myRunningVote_More", params);
		} else {
			requestData();
		}
	}

	private void initView(View view) {
		pltr_my_voting = (PullToRefreshListView) view
				.findViewById(R.id.pltr_my_voting);
		pltr_my_voting.setOnRefreshListener(onRefreshListener);
		ll_null_data = (LinearLayout) view.findViewById(R.id.ll_null_data);
		// Both views stay hidden until the first reply decides which one to show.
		ll_null_data.setVisibility(View.GONE);
		pltr_my_voting.setVisibility(View.GONE);

		mListView = pltr_my_voting.getRefreshableView();
		mListView.setDivider(null);
		// With no drawable divider, the height alone leaves a blank 10dp gap between rows.
		mListView.setDividerHeight(ScreenDensityUtils.dip2px(getActivity(), 10.0F));
		// A row's vote button calls back with that row's PkTask, which opens the vote dialog.
		adapter = new VotingFragmentAdapter(getActivity(), pkTaskList,
				new VotingFragmentAdapter.ClickVoteListener() {
					@Override
					public void onClickVote(PkTask pkTask) {
						showMyDialog(pkTask);
					}
				});
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void refreshData(TaskToken token) {
		// Each method name reads a different field of the view model.
		if (token.method.equals("myRunningVote_New")) {
			MyVoteViewModel viewModel = (MyVoteViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
			VTWaiting vtWaiting = viewModel.ingPkTaskList;
			// Fewer than 20 rows means this is the last page. Exactly 20 leaves paging on, even if
			// the next page then comes back empty.
			if (vtWaiting.pkList.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			// Cleared before refilling, so a pull-down replaces the rows instead of duplicating
			// them.
			pkTaskList.clear();
			// 设置开始计时的时间
			long startSystemTime = SystemClock.elapsedRealtime();
			// Every row of this page gets the same startSystemTime. elapsedRealtime counts from
			// boot, so changing the wall clock does not shift it.
			if (ViewModelUtiles.isListHasData(vtWaiting.pkList)) {
				for (int i = 0; i < vtWaiting.pkList.size(); i++) {
					PkTask ptk = vtWaiting.pkList.get(i);
					ptk.startSystemTime = startSystemTime;
					pkTaskList.add(ptk);
				}
			}
			adapter.notifyDataSetChanged();
			if (pkTaskList.size() < 1) {
				ll_null_data.setVisibility(View.VISIBLE);
				pltr_my_voting.setVisibility(View.GONE);
			} else {
				ll_null_data.setVisibility(View.GONE);
				pltr_my_voting.setVisibility(View.VISIBLE);
			}
			// 判断线程是否开启
			if (!hasThread) {
				new TimerThread().start();
				hasThread = true;
			}
			// Ends the pull spinner when this load came from a pull gesture.
			if (pltr_my_voting.isRefreshing()) {
				pltr_my_voting.onRefreshComplete();
			}
		} else if (token.method.equals("myRunningVote_More")) {
			MyVoteViewModel viewModel = (MyVoteViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
			VTWaiting vtWaiting = viewModel.ingPkTaskListMore;
			if (vtWaiting.pkList.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			// Appended without clearing, so the new last row becomes the cursor for the next
			// load-more.
			pkTaskList.addAll(vtWaiting.pkList);// 追加到记录的列表中
			adapter.notifyDataSetChanged();
			if (pltr_my_voting.isRefreshing()) {
				pltr_my_voting.onRefreshComplete();
			}
		} else if (token.method.equals("vote")) {
			MyVoteViewModel viewModel = (MyVoteViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
			voteResult = viewModel.voteResult;
			PkTaskUser votee = voteResult.votee;

			// The votee's fields are copied into the remembered row object, so that row redraws
			// with the new counts and rank without reloading the list.
			votenPkTask.countVotes = votee.countVotes;
			votenPkTask.rank = votee.rank;
			votenPkTask.disVictory = votee.disVictory;
			votenPkTask.frontVotes = votee.frontVotes;
			votenPkTask.nextVotes = votee.nextVotes;
			votenPkTask.voteeSid = votee.voteeSid;
			votenPkTask.voteeRole = votee.voteeRole;
			votenPkTask.voteeIcon = votee.voteeIcon;
			votenPkTask.voteeNickName = votee.voteeNickName;
			votenPkTask.isVictory = votee.isVictory;
			votenPkTask.no = votee.no;
			adapter.notifyDataSetChanged();

			mee = voteResult.mee;
			if (mee != null) {
				MeeManager.getInstance().setMeeInfo(mee);
			}
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		// Only a failed first page switches to the empty state; a failed load-more keeps the rows
		// already shown.
		if (token.method.equals("myRunningVote_New")) {
			ll_null_data.setVisibility(View.VISIBLE);
			pltr_my_voting.setVisibility(View.GONE);
		}
		// A failure during a pull plays a sound and stops the spinner; other failures do neither.
		if (pltr_my_voting.isRefreshing()) {
			SoundEffectHelper sound = new SoundEffectHelper();
			sound.playSound(R.raw.pull_down_refresh,
					VotingFragmentT.this.getActivity());
			pltr_my_voting.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新/上拉加载更多的监听事件
	 */
	public PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// 下拉刷新，不管有没有列表都进行刷新
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// hasMoreData comes from the size of the last page received.
			if (hasMoreData) {
				// 如果还有更多的数据
				requestMoreData();
			} else {
				// With no more pages, no request is sent; after 200 ms a toast is shown and the
				// pull spinner is closed.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 没有更多的数据了
						activity.showLittleRed("没有更多数据了");
						if (pltr_my_voting.isRefreshing()) {
							pltr_my_voting.onRefreshComplete();
						}
					}
				}, 200L);
			}
		}
	};

	@Override
	protected void lazyLoad() {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 1 redraws the list; other codes are ignored.
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 点击每条记录的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header views, so they are subtracted. For example, with one header,
		// position 1 maps to item 0.
		PkTask item = (PkTask) adapter.getItem(position
				- mListView.getHeaderViewsCount());

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The detail screen gets the task's pkTaskSid and name and loads it with
		// "getPkTaskDetail".
		params.put("sid", item.pkTaskSid);
		params.put("titleName", item.name);
		// 进行详情页的跳转
		Route.route().nextController(activity,
				DetailRollCallActivity.class.getName(),
				Route.WITHOUT_RESULTCODE, "getPkTaskDetail", params);
	}

	@Override
	protected void onClockTick() {
		// Each clock tick redraws every visible row.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentRunning = false;
		// Reset so that a later load can start a new TimerThread.
		hasThread = false;
	}

	/**
	 * Blocks the vote when the balance is below one vote's cost. Otherwise it opens a dialog whose
	 * count stays between 1 and the number of votes the balance can pay for.
	 */
	private void showMyDialog(final PkTask pkTask) {
		// An empty meeCost counts as 1; any other non-numeric string makes Integer.valueOf throw.
		if (MeeManager.meeNumber < Integer.valueOf(ViewModelUtiles
				.isEmpityString(pkTask.meeCost, "1"))) {
			// The balance cannot pay for even one vote, so no dialog is opened.
			ToastUtils.show(getActivity(), "蜜滴数不足了哟");
		} else {
			// This is the most votes the balance can pay for, using integer division. For example,
			// 25 mee at cost "3" gives 8. A free vote (cost "0") divides as cost 1.
			final int number = MeeManager.meeNumber
					/ Math.max(1, Integer
							.valueOf(Integer.valueOf(ViewModelUtiles
									.isEmpityString(pkTask.meeCost, "1"))));
			// The dialog opens in add-tickets mode. Its positive button sends the vote; the
			// neutral, negative and cancel buttons do nothing here.
			dialog = new CenterCustomDialog(activity,
					new CenterCustomDialog.CenterCustomDialogListener() {

						@Override
						public void onPositiveClick(int func) {
							// An analytics event tagged with the user's role is logged before the
							// request is sent.
							MobclickAgent.onEvent(getActivity(), "500001",
									TMUserCenter.getInstance().getUser().role);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("voteeSid", pkTask.voteeSid);
							params.put("pkTaskSid", pkTask.pkTaskSid);
							// The vote count is sent as the text in et_add_total.
							params.put("countVotes",
									dialog.et_add_total.getText().toString());
							params.put("no", pkTask.no);
							// Must be set before doTask, because the "vote" branch of refreshData
							// writes its results into this object.
							votenPkTask = pkTask;
							activity.doTask("vote", params);
						}

						@Override
						public void onNeutralClick(int func) {
						}

						@Override
						public void onNegativeClick(int func) {
						}

						@Override
						public void onInitDown(int func) {
							// Initial state: count 1, ticket label 1, and both mee labels show 1 ×
							// meeCost. For example, a cost of "3" shows 3.
							dialog.ic_add_top_icon
									.setImageResource(R.drawable.ic_vote_dialog);
							dialog.et_add_total.setText("1");
							dialog.tv_howmany_tiket.setText(""
									+ Integer.valueOf(dialog.et_add_total
											.getText().toString()));

							dialog.tv_howmany_mee.setText(""
									+ Integer.valueOf(dialog.et_add_total
											.getText().toString())
									* Integer.valueOf(pkTask.meeCost));
							dialog.tv_show_total.setText(""
									+ Integer.valueOf(dialog.et_add_total
											.getText().toString())
									* Integer.valueOf(pkTask.meeCost));
						}

						@Override
						public void onCancelClick(int func) {
						}
					}, CenterCustomDialog.FUNC_DIALOG_ADD_TIKETS);
			// Minus, plus and the checkbox change only the count; each change then rewrites the
			// ticket label and both mee labels from the new count.
			dialog.setAddListener(new CenterCustomDialog.AddTiketListener() {
				@Override
				public void onJianClick() {
					// Lowers the count only while it is above 1; at 1 a toast explains that at
					// least one vote is required.
					if (Integer.valueOf(dialog.et_add_total.getText()
							.toString()) > 1) {
						dialog.et_add_total.setText(""
								+ (Integer.valueOf(dialog.et_add_total
										.getText().toString()) - 1));
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString()));

						dialog.tv_howmany_mee.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
						dialog.tv_show_total.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
					} else {
						ToastUtils.show(activity, "至少需要投1票哦");
					}
				}

				@Override
				public void onJiaClick() {
					// Raises the count only while it is below number. For example, 25 mee at cost
					// 3 gives number 8, so pressing plus at 8 shows the limit toast.
					if (Integer.valueOf(dialog.et_add_total.getText()
							.toString()) < number) {
						dialog.et_add_total.setText(""
								+ (Integer.valueOf(dialog.et_add_total
										.getText().toString()) + 1));
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString()));

						dialog.tv_howmany_mee.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
						dialog.tv_show_total.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
					} else {
						ToastUtils.show(activity, "您现在的蜜滴数至多只能投" + number
								+ "票哦");
					}
				}

				@Override
				public void onCheckChanged(boolean isChecked) {
					// Checking jumps the count straight to the maximum, number; unchecking resets
					// it to 1.
					if (isChecked) {
						dialog.et_add_total.setText(number + "");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString()));

						dialog.tv_howmany_mee.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
						dialog.tv_show_total.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
					} else {
						dialog.et_add_total.setText("1");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString()));

						dialog.tv_howmany_mee.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));
						dialog.tv_show_total.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText()
										.toString())
								* Integer.valueOf(pkTask.meeCost));

					}
				}
			});
			// Shown only after both listeners are attached, so the first taps already reach them.
			dialog.showDialog(0, 0);
		}
	}
}
