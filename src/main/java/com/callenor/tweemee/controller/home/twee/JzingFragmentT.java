/*
 * Shows a pull-to-refresh list of running PK tasks, counts down each task's remaining voting time,
 * and lets the user vote on a task by spending mee. Requests go out through the host activity's
 * doTask under a method name. Results come back in refreshData or requestFailedHandle, which
 * branch on token.method and read the data from the shared MyPkViewModel. callMeList is the list
 * given to the adapter: a full refresh clears and refills it, load-more appends to it, and the
 * clock tick removes expired tasks from it. onAttach must run before the view is built, because
 * the activity and view model it stores are used by every later step.
 */
package com.callenor.tweemee.controller.home.twee;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.JzingFragmentAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.listenner.OnClickUserListenner;
import com.callenor.tweemee.controller.listenner.OnVoteListenner;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.controller.viewmodel.MyPkViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads its first page lazily once both its view exists and it is visible, and opens a task's
 * detail page when a row is tapped.
 */
public class JzingFragmentT extends TMBaseSlowFragment implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private PullToRefreshListView ptrf_fragment_jzing;
	private TMBaseFragmentActivity activity;
	/**
	 * Set to false whenever a page comes back with fewer than 20 tasks; a pull-up then shows a
	 * message instead of asking for more.
	 */
	private boolean hasMoreData = true;
	private JzingFragmentAdapter adapter;
	/**
	 * Each change to this list is followed by adapter.notifyDataSetChanged so the rows match it.
	 */
	private List<NewPkTask> callMeList = new ArrayList<NewPkTask>();
	private CenterCustomDialog dialog;
	/**
	 * Guards against starting a second TimerThread; it is reset in onCreateView and onDestroy, so
	 * each new view can start one timer.
	 */
	private boolean hasThread = false;
	private MyPkViewModel myPkViewModel;
	private LinearLayout ll_null_data;
	/**
	 * Set once the view is inflated; lazyLoad does nothing until it is true.
	 */
	private boolean isPrepared;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TMBaseFragmentActivity whose baseViewModel is a MyPkViewModel,
		// otherwise these casts throw ClassCastException.
		this.activity = (TMBaseFragmentActivity) activity;
		myPkViewModel = (MyPkViewModel) this.activity.baseViewModel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isFragmentRunning = true;
		hasThread = false;
		// Inflating with a null parent means the root's layout params from XML are not applied.
		View rootview = inflater.inflate(R.layout.fragment_jzing_t, null);
		isPrepared = true;
		initView(rootview);
		return rootview;
	}

	/**
	 * Asks for the first page under the method name callMeRunning_New, which refreshData and
	 * requestFailedHandle match on. A progress indicator is shown first.
	 */
	private void requestData() {
		activity.showProgress();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pkTaskSid", "0");
		params.put("datetime", "0");
		params.put("userSid", "0");
		params.put("direction", "0");
		activity.doTask("callMeRunning_New", params);
	}

	private void requestMoreData() {
		// The last loaded task's sid and createdDatetime act as the cursor for the next page; with
		// an empty list there is no cursor, so a full first-page request is made instead.
		if (ViewModelUtiles.isListHasData(callMeList)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sid", callMeList.get(callMeList.size() - 1).sid);
			params.put("datetime", callMeList.get(callMeList.size() - 1).createdDatetime);
			activity.doTask("callMeRunning_More", params);
		} else {
			requestData();
		}

	}

	private void initView(View view) {
		ptrf_fragment_jzing = (PullToRefreshListView) view.findViewById(R.id.ptrf_fragment_jzing);
		ll_null_data = (LinearLayout) view.findViewById(R.id.ll_null_data);
		ptrf_fragment_jzing.setOnRefreshListener(onRefreshListener);

		// Both the empty view and the list stay hidden until the first response decides which one
		// to show.
		ll_null_data.setVisibility(View.GONE);
		ptrf_fragment_jzing.setVisibility(View.GONE);
		mListView = ptrf_fragment_jzing.getRefreshableView();
		// The line divider is removed, and its height is kept as a 10 dp gap between rows,
		// converted to pixels for the screen.
		mListView.setDivider(null);
		mListView.setDividerHeight(ScreenDensityUtils.dip2px(activity, 10));
		adapter = new JzingFragmentAdapter(activity, callMeList);

		adapter.setOnVoteListenner(new OnVoteListenner() {

			@Override
			public void onVote(NewPkTask newPkTask, UserInfo userInfo) {
				showMyDialog(newPkTask, userInfo);

			}
		});

		adapter.setOnClickUserListenner(new OnClickUserListenner() {

			@Override
			public void onClickUserIcon(UserInfo userInfo) {
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				homePageParams.put("sid", userInfo.sid);
				// role "M" opens the Mee home page, any other role the Twee one
				if (userInfo.role.equals("M")) {
					Route.route().nextController(getActivity(), HomePageActivity_Mee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				} else {
					Route.route().nextController(getActivity(), HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				}

			}
		});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * The field initializer runs before onCreateView, so the listener already exists when initView
	 * registers it.
	 */
	public PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			if (hasMoreData) {
				requestMoreData();
			} else {
				// The message and the end of the refresh run 200 ms later on the list view's
				// thread.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.showLittleRed("没有更多数据了");
						if (ptrf_fragment_jzing.isRefreshing()) {
							ptrf_fragment_jzing.onRefreshComplete();
						}
					}
				}, 200);
			}
		}

	};

	/** Appends a page of tasks to callMeList. */
	private void addPage(List<NewPkTask> pkList) {
		// Every task in one page gets the same start stamp from elapsedRealtime, which getShowTime
		// subtracts to count down; a null or empty page adds nothing.
		long start_systemTime = SystemClock.elapsedRealtime();
		if (ViewModelUtiles.isListHasData(pkList)) {
			for (int i = 0; i < pkList.size(); i++) {
				NewPkTask newPkTask = pkList.get(i);
				newPkTask.startSystemTime = start_systemTime;
				callMeList.add(newPkTask);
			}
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		if (token.method.equals("callMeRunning_New")) {
			JZWaiting jzWaiting = myPkViewModel.ingCallMeLists;
			// A short page means no more pages remain. A page of exactly 20 keeps hasMoreData
			// true, so the next pull-up may return an empty page, and that page then sets it to
			// false.
			if (jzWaiting.pkList.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}

			// Clearing first makes a refresh replace the list rather than append to it.
			callMeList.clear();
			addPage(jzWaiting.pkList);
			// An empty first page shows the empty-state view in place of the list.
			if (callMeList.size() < 1) {
				ll_null_data.setVisibility(View.VISIBLE);
				ptrf_fragment_jzing.setVisibility(View.GONE);
			} else {
				ll_null_data.setVisibility(View.GONE);
				ptrf_fragment_jzing.setVisibility(View.VISIBLE);
			}
			// The countdown thread is started only after the first successful load.
			if (!hasThread) {
				new TimerThread().start();
				hasThread = true;
			}
			adapter.notifyDataSetChanged();
			// Ends the pull-down spinner when this load came from a pull gesture.
			if (ptrf_fragment_jzing.isRefreshing()) {
				ptrf_fragment_jzing.onRefreshComplete();
			}
		} else if (token.method.equals("callMeRunning_More")) {
			// Load-more results are read from a separate view-model field and appended, without
			// touching the empty-state view.
			JZWaiting jzWaiting = myPkViewModel.ingCallMeListsMore;
			if (jzWaiting.pkList.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}

			addPage(jzWaiting.pkList);

			adapter.notifyDataSetChanged();
			if (ptrf_fragment_jzing.isRefreshing()) {
				ptrf_fragment_jzing.onRefreshComplete();
			}
		} else if (token.method.equals("vote")) {
			// The vote confirmation sheet is dismissed 2000 ms later by a Handler on the current
			// thread's looper.
			final Dialog showVoted = ActionSheetView.showVoted(getActivity());
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showVoted.dismiss();
				}
			}, 2000);

			// A vote result that carries a Mee replaces the locally stored mee info, which later
			// dialogs use to cap votes.
			VoteResult voteResult = myPkViewModel.voteResult;
			Mee mee = voteResult.mee;
			if (mee != null) {
				// 更新本地艾米
				MeeManager.getInstance().setMeeInfo(mee);
			}
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		// Only a failed first-page load switches to the empty-state view; a failed load-more
		// leaves the list as it is.
		if(token.method.equals("callMeRunning_New")){
			ll_null_data.setVisibility(View.VISIBLE);
			ptrf_fragment_jzing.setVisibility(View.GONE);
		
		}
		// The spinner is stopped on every failure, whichever request failed.
		if (ptrf_fragment_jzing.isRefreshing()) {
			ptrf_fragment_jzing.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing hasThread lets a later onCreateView start a new timer.
		isFragmentRunning = false;
		hasThread = false;
	}

	@Override
	protected void lazyLoad() {
		// Returns without loading until the view exists and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		}
		requestData();
	}

	@Override
	protected void onClockTick() {
		// The adapter's map links each row view to its list position; each tick rewrites that
		// view's text with the time left.
		HashMap<View, Integer> map = adapter.getMap();
		for (Map.Entry<View, Integer> entry : map.entrySet()) {
			System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			View keyView = entry.getKey();
			int valueInt = entry.getValue();
			// A row view left over from a longer list keeps a position past the end; it is skipped.
			if (keyView != null && valueInt < callMeList.size()) {
				// getShowTime removes an expired task from callMeList as it returns "finish".
				String showTime = getShowTime(valueInt);
				if (showTime.equals("finish")) {
					// callBack may be unset, so the finished-vote notice is sent only when there
					// is a listener.
					if(callBack!=null){
						callBack.onCallBackFinishedVote();
					}
					
					adapter.notifyDataSetChanged();
					// Later positions have shifted; they are updated on the next tick after rebinding.
					break;
				} else {
					((TextView) keyView).setText(showTime);
				}

			}
		}
	}

	/**
	 * Returns "0" for an empty list, "finish" once the time is past, otherwise the text for the
	 * remaining time. leftTime is in seconds and elapsed time in milliseconds. For example,
	 * leftTime "90" with 30,000 ms passed leaves 90,000 - 30,000 = 60,000 ms for getVoteEndTime.
	 * Exactly 0 ms left is not yet "finish". A leftTime that is not a number throws
	 * NumberFormatException.
	 */
	private String getShowTime(int position) {
		String leftTime = "0";
		if (ViewModelUtiles.isListHasData(callMeList)) {
			NewPkTask newPkTask = callMeList.get(position);
			long cur_systemTime = SystemClock.elapsedRealtime();
			long pass_systemTime = cur_systemTime - newPkTask.startSystemTime;
			if ((Long.valueOf(newPkTask.leftTime) * 1000 - pass_systemTime) < 0) {
				leftTime = "finish";
				callMeList.remove(position);
			} else {
				leftTime = DateTimeUtils.getVoteEndTime(Long.valueOf(newPkTask.leftTime) * 1000 - pass_systemTime);
			}

		}

		return leftTime;
	}

	private void showMyDialog(final NewPkTask newPkTask, final UserInfo votedUser) {
		// A balance below the cost of a single vote shows a toast and opens no dialog.
		if (MeeManager.meeNumber < Integer.valueOf(newPkTask.meeCost)) {
			ToastUtils.show(getActivity(), "蜜滴数不足了哟");
		} else {
			// This is integer division. For example, 25 mee at a cost of 10 allows at most 2
			// votes. This number caps the plus button and the "all" checkbox. A free vote (cost 0)
			// divides as cost 1, so the mee still caps it.
			final int number = MeeManager.meeNumber / Math.max(1, Integer.valueOf(newPkTask.meeCost));
			// The dialog is kept in a field because every button callback reads and writes its
			// count field.
			dialog = new CenterCustomDialog(getActivity(), new CenterCustomDialog.CenterCustomDialogListener() {

				@Override
				public void onNeutralClick(int func) {

				}

				@Override
				public void onPositiveClick(int func) {

					// Records an analytics event tagged with the current user's role before the
					// vote is sent.
					MobclickAgent.onEvent(getActivity(), "500001", TMUserCenter.getInstance().getUser().role);

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("voteeSid", newPkTask.joiner.sid);
					params.put("pkTaskSid", newPkTask.sid);
					// The count is sent as the text in the count field, which the buttons keep
					// between 1 and number.
					params.put("countVotes", dialog.et_add_total.getText().toString());
					params.put("no", newPkTask.joiner.pkOrderNo);
					activity.doTask("vote", params);

				}

				@Override
				public void onNegativeClick(int func) {

				}

				@Override
				public void onInitDown(int func) {
					// The dialog opens at one vote, so both totals start at the cost of one vote;
					// with a cost of 10 they show 10.
					dialog.ic_add_top_icon.setImageResource(R.drawable.ic_vote_dialog);
					dialog.et_add_total.setText("1");
					dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
					dialog.tv_howmany_mee
							.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(newPkTask.meeCost) + "");
					dialog.tv_show_total
							.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(newPkTask.meeCost) + "");

				}

				@Override
				public void onCancelClick(int func) {

				}
			}, CenterCustomDialog.FUNC_DIALOG_ADD_TIKETS);
			dialog.setAddListener(new CenterCustomDialog.AddTiketListener() {

				@Override
				public void onJianClick() {
					// The minus button stops at 1 and shows a toast instead of going lower.
					if (Integer.valueOf(dialog.et_add_total.getText().toString()) > 1) {
						dialog.et_add_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()) - 1)
								+ "");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
						dialog.tv_show_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
					} else {
						ToastUtils.show(getActivity(), "至少需要投1票哦");
					}

				}

				@Override
				public void onJiaClick() {
					// The plus button stops at number. With number 2, pressing it at 2 only shows
					// the toast with the limit.
					if (Integer.valueOf(dialog.et_add_total.getText().toString()) < number) {
						dialog.et_add_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()) + 1)
								+ "");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
						dialog.tv_show_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
					} else {
						ToastUtils.show(getActivity(), "您现在的蜜滴数至多只能投" + number + "票哦");
					}

				}

				@Override
				public void onCheckChanged(boolean isChecked) {
					// Checking "all" jumps the count to number, and unchecking resets it to 1;
					// both totals are recomputed from the new count.
					if (isChecked) {
						dialog.et_add_total.setText(number + "");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
						dialog.tv_show_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
					} else {
						dialog.et_add_total.setText("1");
						dialog.tv_howmany_tiket.setText(""
								+ Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
						dialog.tv_show_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString())
								* Integer.valueOf(newPkTask.meeCost) + "");
					}

				}
			});
			dialog.showDialog(0, 0);
		}

	}

	/**
	 * A message with what == 1 rebinds every row; this no-arg Handler is bound to the looper of
	 * the thread that creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position includes any header rows, so the header count is subtracted to get
		// the adapter index; a null item opens nothing.
		NewPkTask callMe = (NewPkTask) adapter.getItem(position - mListView.getHeaderViewsCount());
		if (callMe != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sid", callMe.sid);
			Route.route().nextController(activity, PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE,
					params);
		}

	}
}
