/*
 * Shows one PK task: a header with the task description, reward rows and either a grid of
 * recommended contestants or the current votee's standing, above a pull-to-refresh list of all
 * contestants. Task results arrive in refreshData, keyed by method name. A getPkTaskDetail result
 * fills the header and then asks for the first page of users, and each pull-up appends another
 * page. Votes can start from the grid, from list rows or from the vote-more button. Each path
 * checks the mee balance against the task's meeCost before sending a "vote" task, whose result
 * replaces the shown votee and updates the shared balance in MeeManager.
 */
package com.callenor.tweemee.controller.pk;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.guide.GuideDetailRollCallActivity;
import com.callenor.tweemee.controller.adapter.AllCardRefreshAdapter;
import com.callenor.tweemee.controller.adapter.CardAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.viewmodel.DetailRollCallViewModel;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.MeeTaskPrise;
import com.callenor.tweemee.service.models.PkTaskDetail;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailRollCallActivity extends TMTurnaroundBaseActivity implements View.OnClickListener {
	/**
	 * Cast from the bound base view model in alreadyBindBaseViewModel; refreshData copies every
	 * task result out of its fields.
	 */
	private DetailRollCallViewModel detailRollCallViewModel;
	/**
	 * Set only from a getPkTaskDetail result; requestData, the vote listeners and showMyDialog
	 * read its sid and meeCost, and a vote result overwrites its votee.
	 */
	public PkTaskDetail pkTaskDetail;
	public VoteResult voteResult;	
	public Mee mee;
	private RelativeLayout rl_detailroll_layer;
	private View headerView;
	private Button btn_vote_more;
	/**
	 * Backing list of the full-list adapter; it is only cleared and refilled or appended to, never
	 * reassigned, so the object handed over in initView stays the one that changes.
	 */
	public List<PkTaskUser> pkTaskUsers = new ArrayList<PkTaskUser>();
	
	private LinearLayout ll_pk;
	
	private LinearLayout ll_pk_result;
	private TMHeaderView hiv_header_image_refresh;
	private TextView tv_header_number_refresh;
	private TextView tv_header_name_refresh;
	private TextView tv_card_header_refresh_lose;
	private TextView tv_card_header_refresh_lead;
	private TextView tv_card_header_refresh_isvictory;
	private TextView tv_pk_description;
    private PullToRefreshListView mPull_refresh_list;
	private AllCardRefreshAdapter allCardReFreshAdapter;
	private ListView mListView;
	private CardAdapter adapter;
	private RelativeLayout rl_controll_rewards;
	private LinearLayout ll_voter_rewards;
	private LinearLayout ll_vict_rewards;
	private TextView tv_vict_rewards_marks;
	private TextView tv_voter_rewards_marks;
	private LinearLayout ll_is_show;

	/**
	 * Whether list rows show vote buttons; setData decides it from the task's shape, each
	 * user-list load reapplies it to the adapter, and the first vote result turns it off.
	 */
	private boolean isShowButton=false;
	/**
	 * Recommended contestants for the header grid, handed to CardAdapter and changed in the same
	 * clear-and-refill way as pkTaskUsers.
	 */
	public List<PkTaskUser> listsOfPk = new ArrayList<PkTaskUser>();
	private CenterCustomDialog dialog;
	/**
	 * Held in a field so the dialog's own listener callbacks can reach its views and dismiss it.
	 */
	private CenterCustomDialog firstVoteDialog;
	/**
	 * True until the first vote result arrives; only that first result hides the list's vote
	 * buttons.
	 */
	private boolean isFirstVote = true;
	public Resources resources;
	public String titleName;

	/**
	 * Bases added to a row index so each generated reward view gets its own id, voter rows using
	 * the first three and victor rows the last three; for example, the third voter item's name
	 * view gets 5000 + 2 = 5002.
	 */
	private final int  VoteImageViewId = 6000;
	private final int  VoteTextViewNameId=5000;
	private final int  VoteTextViewnumberId = 4000;
	private final int  VictImageViewId =3000;
	private final int  VictTextViewNameId =2000;
	private final int  VictTextViewnumberId =1000;
	private GridView gv_detail_roll_call;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_detail_roll_call);
        // Views are found and the header built before the title bar is set; the title stays empty
        // until alreadyBindBaseViewModel or the task detail supplies a name.
        initView();
		
		initTitleBar("", defaultLeftClickListener, nullActionListener,
				R.string.hello, true);
		// Cached for the white text colour of the victor reward rows that refreshRewards builds
		// later.
		resources = getResources();
	}

	private void initView() {
		// 点击最上面的遮罩层后将其隐藏
		rl_detailroll_layer = (RelativeLayout) findViewById(R.id.rl_detailroll_layer);
		rl_detailroll_layer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_detailroll_layer.setVisibility(View.GONE);
				// Returning true consumes the touch, so the tap that hides the overlay does not
				// also reach the views beneath it.
				return true;
			}
		});
		
		// The header has to exist before the list is wired, because initView attaches headerView
		// to the list at its end.
		createHeader();
		mPull_refresh_list=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPull_refresh_list.setOnRefreshListener(mOnRefreshListener);
		mListView = mPull_refresh_list.getRefreshableView();
		// Vote and icon taps on list rows go to mAllCardVoteListener; buttons start on until the
		// first user-list result applies isShowButton.
		allCardReFreshAdapter = new AllCardRefreshAdapter(DetailRollCallActivity.this,(List) pkTaskUsers,mAllCardVoteListener);
		allCardReFreshAdapter.setWithButton(true);
		mListView.setDivider(null);
		mListView.setAdapter(allCardReFreshAdapter);
		// Adds the header built by createHeader above the data rows of the list.
		mListView.addHeaderView(headerView);
	}

	/**
	 * Wires the votee block that both votee layouts fill; tapping its avatar opens the votee's
	 * home page.
	 */
	private void initHasChooseView(View view){
		hiv_header_image_refresh = (TMHeaderView) view.findViewById(R.id.hiv_header_image_refresh);
		hiv_header_image_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				// pkTaskDetail is read at tap time, so the link follows a votee that a later vote
				// result has replaced.
				homePageParams.put("sid", pkTaskDetail.votee.voteeSid);
				// A sid starting with "M" opens the Mee home page with getHomepageInfo, and any
				// other sid opens the Twee home page with getTweeHomepageInfo; for example, "M12"
				// goes to the Mee page.
				if (pkTaskDetail.votee.voteeSid.startsWith("M")){
					Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Mee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				}else{
					Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getTweeHomepageInfo", homePageParams);
				}
			}
		});
		tv_header_number_refresh=(TextView) view.findViewById(R.id.tv_header_number_refresh);
		tv_header_name_refresh=(TextView) view.findViewById(R.id.tv_header_name_refresh);
		tv_card_header_refresh_lose=(TextView) view.findViewById(R.id.tv_card_header_refresh_lose);
		tv_card_header_refresh_lead=(TextView) view.findViewById(R.id.tv_card_header_refresh_lead);
		tv_card_header_refresh_isvictory=(TextView) view.findViewById(R.id.tv_card_header_refresh_isvictory);
	}
	
	/**
	 * Inflates the list header and looks up every view the refresh methods later change.
	 */
	private void createHeader() {
		headerView = LayoutInflater.from(DetailRollCallActivity.this).inflate(R.layout.item_card_header_refresh, null);
		gv_detail_roll_call = (GridView) headerView.findViewById(R.id.gv_detail_roll_call);
		ll_pk = (LinearLayout) headerView.findViewById(R.id.ll_pk);
		rl_controll_rewards = (RelativeLayout) headerView.findViewById(R.id.rl_controll_rewards);
		ll_voter_rewards = (LinearLayout) headerView.findViewById(R.id.ll_voter_rewards);
		ll_vict_rewards = (LinearLayout) headerView.findViewById(R.id.ll_vict_rewards);
		tv_vict_rewards_marks = (TextView) headerView.findViewById(R.id.tv_vict_rewards_marks);
		tv_voter_rewards_marks = (TextView) headerView.findViewById(R.id.tv_voter_rewards_marks);
		ll_pk_result = (LinearLayout) headerView.findViewById(R.id.ll_pk_result);
		ll_is_show = (LinearLayout) headerView.findViewById(R.id.ll_is_show);
		// Both the recommend block and the result block start invisible, so neither shows before
		// task data arrives.
		ll_pk.setVisibility(View.INVISIBLE);
		ll_pk_result.setVisibility(View.INVISIBLE);
		initHasChooseView(headerView);
		tv_pk_description = (TextView) headerView.findViewById(R.id.tv_pk_description);
		btn_vote_more = (Button) headerView.findViewById(R.id.btn_vote_more);
		btn_vote_more.setOnClickListener(this);
		
		adapter = new CardAdapter(DetailRollCallActivity.this,listsOfPk, true,
				cardDetailListener);
		// listsOfPk is still empty here; refreshShowRecommend sets the real column count once
		// contestants are known.
		gv_detail_roll_call.setNumColumns(listsOfPk.size());
		gv_detail_roll_call.setAdapter(adapter);
	}


	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		detailRollCallViewModel = (DetailRollCallViewModel) baseViewModel;
		// The optional titleName parameter gives an early title; a getPkTaskDetail result later
		// replaces it with the task name.
		titleName = (String) ViewModelUtiles.getObjectFromParams(detailRollCallViewModel, "titleName");
		if (!TextUtils.isEmpty(titleName)) {
			initTitleBar(titleName, defaultLeftClickListener, nullActionListener,
					R.string.hello, true);
		}

		// Shows the mee balance in the title bar only once MeeManager has loaded it.
		if (MeeManager.isGetMeeInformation) {
			setRightString(MeeManager.meeNumber + "");
		}
	}

	
	/**
	 * Requests the first page; lastNo "0" starts from the beginning, and nothing is sent while
	 * pkTaskDetail is null.
	 */
	private void requestData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (null != pkTaskDetail) {
			params.put("userPkTaskSid", pkTaskDetail.sid);
			params.put("lastNo", "0");
			doTask("pkTaskDetailUserList_New", params);
		}
	}
	
	private void requestMoreData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (null != pkTaskDetail) {
			params.put("userPkTaskSid", pkTaskDetail.sid);
			// Paging continues after the last loaded row's no, or from "0" when the list is empty;
			// for example, if the last row's no is 20, the next page is requested with lastNo 20.
			params.put("lastNo",pkTaskUsers.size()<1?"0":pkTaskUsers.get(pkTaskUsers.size()-1).no);
			doTask("pkTaskDetailUserList_More", params);
		}
	}
	
	/**
	 * Dispatches each finished task by its method name; a method not listed here is handled only
	 * by the base class.
	 */
	@Override
	public void refreshData(TaskToken taskToken) {
		super.refreshData(taskToken);
		if (taskToken.method.equals("getPkTaskDetail")){
			pkTaskDetail=detailRollCallViewModel.pkTaskDetail;
			// A null detail closes the screen, since every later step here reads it.
			if (null != pkTaskDetail) {
				initTitleBar(pkTaskDetail.name, defaultLeftClickListener, nullActionListener,
						R.string.hello, true);
				// 初始化引导界面效果
				if(!TMUserCenter.getInstance().havaShowDetailRollGuide()){
					// The guide is started at most once per user center, because the flag is set
					// right after it starts.
					startActivity(new Intent(this, GuideDetailRollCallActivity.class));
					TMUserCenter.getInstance().setHaveShowDetailRollGuide(true);
				}
				// setData draws the header and sets isShowButton before requestData runs, so the
				// first user page is shown with the right button state.
				setData(pkTaskDetail);
				requestData();
			}else{
				finish();
			}
		}else if (taskToken.method.equals("pkTaskDetailUserList_New")){
			// A new first page replaces the list contents, while a "More" result further down
			// appends and keeps the earlier rows.
			pkTaskUsers.clear();
			pkTaskUsers.addAll(detailRollCallViewModel.pkTaskUsers);
	        allCardReFreshAdapter.setWithButton(isShowButton);
			allCardReFreshAdapter.notifyDataSetChanged();
			// The pull indicator is ended only when a pull started this load, so the initial
			// request from getPkTaskDetail leaves it alone.
			if (mPull_refresh_list.isRefreshing()){
				mPull_refresh_list.onRefreshComplete();
			}
		}else if (taskToken.method.equals("pkTaskDetailUserList_More")){
			pkTaskUsers.addAll(detailRollCallViewModel.pkTaskUsersMore);
	        allCardReFreshAdapter.setWithButton(isShowButton);
			allCardReFreshAdapter.notifyDataSetChanged();
			if (mPull_refresh_list.isRefreshing()){
				mPull_refresh_list.onRefreshComplete();
			}
		}else

		if (taskToken.method.equals("getMeeInfomation")) {
			mee = detailRollCallViewModel.mee;
			if (null != mee) {
				// setMeeInfo reports whether it accepted the returned info; only then does the
				// multi-vote dialog open, otherwise a log line and a toast are shown.
				if (MeeManager.getInstance().setMeeInfo(mee)) {
					showMyDialog();
				} else {
					Log.e("houwei", "\u4f20\u5165\u7684\u53c2\u6570\u4e0d\u5bf9");
					ToastUtils.show(DetailRollCallActivity.this, "\u597d\u50cf\u51fa\u4e86\u70b9\u4ec0\u4e48\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
				}
			}
		} else if (taskToken.method.equals("vote")) {
			voteResult = detailRollCallViewModel.voteResult;
			// Only the first vote result on this screen hides the list's vote buttons, because
			// isFirstVote is cleared at the end of this branch.
			if (isFirstVote) {
				isShowButton = false;
				allCardReFreshAdapter.setWithButton(isShowButton);
				allCardReFreshAdapter.notifyDataSetChanged();
			}
			// The result's votee replaces the task's votee, and the header switches to the
			// not-myself layout with the new standing, which also shows the vote-more button.
			pkTaskDetail.votee = voteResult.votee;
			refreshVoteeNotMyself(pkTaskDetail);
			mee = voteResult.mee;
			// The shared balance is updated only when the result carries mee info.
			if (mee != null) {
				MeeManager.getInstance().setMeeInfo(mee);
			}
			ToastUtils.show(DetailRollCallActivity.this, "\u6295\u7968\u6210\u529f");
			isFirstVote = false;
		}

	}
	
	@Override
	public void requestFailedHandle(TaskToken taskToken, int errCode, String errorTip) {
		super.requestFailedHandle(taskToken, errCode, errorTip);

		// Stops the pull indicator on any failure, so a failed page load does not leave the list
		// spinning.
		if(mPull_refresh_list.isRefreshing()){
			mPull_refresh_list.onRefreshComplete();
		}
	}
	
	/**
	 * Only pull-up does work, appending the next page through requestMoreData.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestMoreData();
		}
	};
	
	/**
	 * Handles taps in the recommended grid; onVote casts one vote for the tapped contestant, using
	 * its userSid and no.
	 */
	private CardAdapter.CardDetailListener cardDetailListener=new CardAdapter.CardDetailListener(){
		public void onVote(final PkTaskUser pkTaskUsers) {
			// The balance must cover at least one vote; for example, a balance of 8 against a cost
			// of 10 only shows a toast.
			if (MeeManager.meeNumber < Integer.valueOf(pkTaskDetail.meeCost)) {
				ToastUtils.show(DetailRollCallActivity.this, "\u871c\u6ef4\u6570\u4e0d\u8db3\u4e86\u54df");
			} else {
				// While the warn flag is on, a confirmation dialog shows the cost first; otherwise
				// the vote is sent at once with the same parameters.
				if (TMUserCenter.getInstance().isWarn()) {
					firstVoteDialog = new CenterCustomDialog(DetailRollCallActivity.this, new CenterCustomDialog.CenterCustomDialogListener() {
						@Override
						public void onPositiveClick(int func) {
							// Reports an analytics event tagged with the user's role before the
							// vote is sent.
							MobclickAgent.onEvent(DetailRollCallActivity.this, "500001", TMUserCenter.getInstance().getUser().role);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("voteeSid", pkTaskUsers.userSid);
							params.put("pkTaskSid", pkTaskDetail.sid);
							// Single votes always send a count of "1", whatever the cost.
							params.put("countVotes", "1");
							params.put("no", pkTaskUsers.no);
							doTask("vote", params);
						}

						@Override
						public void onNeutralClick(int func) {
						}

						@Override
						public void onNegativeClick(int func) {
						}

						@Override
						public void onInitDown(int func) {
							firstVoteDialog.setIvTipsTypeBg(R.drawable.ic_vote_dialog);
							// The cost is shown as "X " followed by the number, for example "X 10"
							// for a meeCost of 10.
							int totle = Integer.valueOf(Integer.valueOf(ViewModelUtiles.isEmpityString(
									pkTaskDetail.meeCost, "0")));
							firstVoteDialog.iv_tips_mee_number.setText("X " + totle);
							firstVoteDialog.iv_tips_mee_name.setText("\u6295 1 \u7968\u8981\u6d88\u8017" + totle + "\u6ef4\u871c\u54e6\uff0c\u786e\u5b9a\u5417\uff1f");
							// The don't-ask-again box starts unchecked each time; checking it
							// clears the warn flag, so later single votes from the grid or the
							// list skip this dialog.
							firstVoteDialog.cb_no_more.setChecked(false);

							firstVoteDialog.cb_no_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									TMUserCenter.getInstance().setWarn(!isChecked);
								}
							});
						}

						@Override
						public void onCancelClick(int func) {
							firstVoteDialog.dismiss();
						}
					}, CenterCustomDialog.FUNC_DIALOG_TIPS);
					firstVoteDialog.showDialog(0, 0);
				} else {
					MobclickAgent.onEvent(DetailRollCallActivity.this, "500001", TMUserCenter.getInstance().getUser().role);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("voteeSid", pkTaskUsers.userSid);
					params.put("pkTaskSid", pkTaskDetail.sid);
					params.put("countVotes", "1");
					params.put("no", pkTaskUsers.no);
					doTask("vote", params);
				}
			}
		}
		

		// Same home page routing as the header avatar, keyed on the contestant's userSid.
		public void onClickUserIcon(PkTaskUser pkTaskUsers) {
			HashMap<String, String> homePageParams = new HashMap<String, String>();
			homePageParams.put("sid", pkTaskUsers.userSid);
			if (pkTaskUsers.userSid.startsWith("M")){
				Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Mee.class.getName(),
					Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
			}else{
				Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Twee.class.getName(),
					Route.WITHOUT_RESULTCODE, "getTweeHomepageInfo", homePageParams);
			}
		}
	};
	
	/**
	 * Same single-vote flow as cardDetailListener, for rows of the full list; rows are UserInfo,
	 * so the votee id comes from sid and the order number from pkOrderNo.
	 */
	private AllCardRefreshAdapter.AllCardVoteListener mAllCardVoteListener=new AllCardRefreshAdapter.AllCardVoteListener(){

		public void onAllCardClick(final UserInfo pkTaskUsers) {
			if (MeeManager.meeNumber < Integer.valueOf(pkTaskDetail.meeCost)) {
				ToastUtils.show(DetailRollCallActivity.this, "\u871c\u6ef4\u6570\u4e0d\u8db3\u4e86\u54df");
			} else {
				if (TMUserCenter.getInstance().isWarn()) {
					firstVoteDialog = new CenterCustomDialog(DetailRollCallActivity.this, new CenterCustomDialog.CenterCustomDialogListener() {
						@Override
						public void onPositiveClick(int func) {
							MobclickAgent.onEvent(DetailRollCallActivity.this, "500001", TMUserCenter.getInstance().getUser().role);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("voteeSid", pkTaskUsers.sid);
							params.put("pkTaskSid", pkTaskDetail.sid);
							params.put("countVotes", "1");
							params.put("no", pkTaskUsers.pkOrderNo);
							doTask("vote", params);
						}

						@Override
						public void onNeutralClick(int func) {
						}

						@Override
						public void onNegativeClick(int func) {
						}

						@Override
						public void onInitDown(int func) {
							firstVoteDialog.setIvTipsTypeBg(R.drawable.ic_vote_dialog);
							int totle = Integer.valueOf(Integer.valueOf(ViewModelUtiles.isEmpityString(
									pkTaskDetail.meeCost, "0")));
							firstVoteDialog.iv_tips_mee_number.setText("X " + totle);
							firstVoteDialog.iv_tips_mee_name.setText("\u6295 1 \u7968\u8981\u6d88\u8017" + totle + "\u6ef4\u871c\u54e6\uff0c\u786e\u5b9a\u5417\uff1f");
							firstVoteDialog.cb_no_more.setChecked(false);

							firstVoteDialog.cb_no_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									TMUserCenter.getInstance().setWarn(!isChecked);
								}
							});
						}

						@Override
						public void onCancelClick(int func) {
							firstVoteDialog.dismiss();
						}
					}, CenterCustomDialog.FUNC_DIALOG_TIPS);
					firstVoteDialog.showDialog(0, 0);
				} else {
					MobclickAgent.onEvent(DetailRollCallActivity.this, "500001", TMUserCenter.getInstance().getUser().role);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("voteeSid", pkTaskUsers.sid);
					params.put("pkTaskSid", pkTaskDetail.sid);
					params.put("countVotes", "1");
					params.put("no", pkTaskUsers.pkOrderNo);
					doTask("vote", params);
				}
			}
		}

		public void onClickUserIcon(UserInfo pkTaskUsers) {
			HashMap<String, String> homePageParams = new HashMap<String, String>();
			homePageParams.put("sid", pkTaskUsers.sid);
			if (pkTaskUsers.sid.startsWith("M")){
				Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Mee.class.getName(),
					Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
			}else{
				Route.route().nextController(DetailRollCallActivity.this, HomePageActivity_Twee.class.getName(),
					Route.WITHOUT_RESULTCODE, "getTweeHomepageInfo", homePageParams);
			}
		}
	};


	@Override
	public void onClick(View v) {
		// Vote-more first fetches fresh mee info; the multi-vote dialog opens only from that
		// task's result in refreshData.
		switch (v.getId()) {
		case R.id.btn_vote_more:
			doTask("getMeeInfomation", null);
			break;
		}
	}
	

	/**
	 * Header layout when the logged-in user is the votee; it shows their own standing and hides
	 * the vote-more button.
	 */
	private void refreshVoteeIsMyself(PkTaskDetail pkTaskDetail) {
		ll_pk_result.setVisibility(View.VISIBLE);
		ll_pk.setVisibility(View.GONE);
		btn_vote_more.setVisibility(View.GONE);
		ImageDisplayHelper helper = new ImageDisplayHelper();
		helper.showAvator(hiv_header_image_refresh, pkTaskDetail.votee.voteeIcon, pkTaskDetail.votee.voteeRole, this);
		tv_header_number_refresh.setText(ViewModelUtiles.formatNo(pkTaskDetail.votee.no));
		tv_header_name_refresh.setText(pkTaskDetail.votee.voteeNickName);
		// A null gap shows as " 0", and a value gets a leading space and a vote suffix, so 12
		// becomes " 12 " followed by that suffix.
		tv_card_header_refresh_lose.setText(
				pkTaskDetail.votee.nextVotes == null ? " 0" : " " + pkTaskDetail.votee.nextVotes + " \u7968");
		// An isVictory of "1" labels and shows frontVotes; any other value, null included, shows
		// disVictory under a different label.
		if ("1".equals(pkTaskDetail.votee.isVictory)){
			tv_card_header_refresh_isvictory.setText("\u8ddd\u79bb\u524d\u4e00\u540d\u8fd8\u5dee");
		    tv_card_header_refresh_lead.setText(
					pkTaskDetail.votee.frontVotes == null ? " 0" : " " + pkTaskDetail.votee.frontVotes + " \u7968");
		}else{
			tv_card_header_refresh_isvictory.setText("\u8ddd\u79bb\u5165\u56f4\u8fd8\u5dee");
		    tv_card_header_refresh_lead.setText(
					pkTaskDetail.votee.disVictory == null ? " 0" : " " + pkTaskDetail.votee.disVictory + " \u7968");
		}
	}

	/**
	 * Header layout for a votee who is someone else, also used after every vote result; unlike the
	 * self layout it keeps vote-more visible and writes values without the leading space.
	 */
	private void refreshVoteeNotMyself(PkTaskDetail pkTaskDetail) {
		ll_pk_result.setVisibility(View.VISIBLE);
		ll_pk.setVisibility(View.GONE);
		btn_vote_more.setVisibility(View.VISIBLE);
		ImageDisplayHelper helper = new ImageDisplayHelper();
		helper.showAvator(hiv_header_image_refresh, pkTaskDetail.votee.voteeIcon, pkTaskDetail.votee.voteeRole, this);
		tv_header_number_refresh.setText(ViewModelUtiles.formatNo(pkTaskDetail.votee.no));
		tv_header_name_refresh.setText(pkTaskDetail.votee.voteeNickName);
		tv_card_header_refresh_lose.setText(
				pkTaskDetail.votee.nextVotes == null ? "0" : pkTaskDetail.votee.nextVotes + " \u7968");
		// frontVotes is written first and then overwritten with disVictory in the non-victory
		// branch, so that branch never shows frontVotes as its lead.
		tv_card_header_refresh_lead.setText(
				pkTaskDetail.votee.frontVotes == null ? "0" : pkTaskDetail.votee.frontVotes + " \u7968");
		if ("1".equals(pkTaskDetail.votee.isVictory)){
			// 第一名或与前一名相差0票时不显示差距
			if (pkTaskDetail.votee.rank.equals("1")||pkTaskDetail.votee.frontVotes == null||pkTaskDetail.votee.frontVotes.equals("0")){
				// Only the inner else makes ll_is_show visible again, so the non-victory branch
				// leaves it as it was.
				ll_is_show.setVisibility(View.GONE);
			}else{
				ll_is_show.setVisibility(View.VISIBLE);
				tv_card_header_refresh_isvictory.setText("\u8ddd\u79bb\u524d\u4e00\u540d\u8fd8\u5dee");
			}
		}else{
			tv_card_header_refresh_isvictory.setText("\u8ddd\u79bb\u5165\u56f4\u8fd8\u5dee");
			tv_card_header_refresh_lead.setText(
					pkTaskDetail.votee.disVictory == null ? "0" : pkTaskDetail.votee.disVictory + " \u7968");
		}
	}

	/**
	 * Multi-vote dialog for the current votee; it opens only when the task detail is loaded and
	 * the balance covers at least one vote.
	 */
	private void showMyDialog() {
		if (null != pkTaskDetail) {
			if (MeeManager.meeNumber < Integer.valueOf(pkTaskDetail.meeCost)) {
				ToastUtils.show(DetailRollCallActivity.this, "\u871c\u6ef4\u6570\u4e0d\u8db3\u4e86\u54df");
			} else {
				// Integer division gives the most votes the current mee balance pays for, e.g. 25
				// mee at a cost of 10 gives 2; the plus button and the check box both cap the
				// count at this value. A free vote (cost 0) divides as cost 1, so the mee still caps it.
				final int number = MeeManager.meeNumber / Math.max(1, Integer.valueOf(pkTaskDetail.meeCost));
				dialog = new CenterCustomDialog(DetailRollCallActivity.this,
						new CenterCustomDialog.CenterCustomDialogListener() {
							@Override
							public void onPositiveClick(int func) {
								MobclickAgent.onEvent(DetailRollCallActivity.this, "500001", TMUserCenter.getInstance().getUser().role);
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("voteeSid", pkTaskDetail.votee.voteeSid);
								params.put("pkTaskSid", pkTaskDetail.sid);
								// The count is read from the dialog's text field when confirm is
								// pressed, so the value the buttons last left there is what gets
								// sent.
								params.put("countVotes", dialog.et_add_total.getText().toString());
								params.put("no", pkTaskDetail.votee.no);
								doTask("vote", params);
							}

							@Override
							public void onNeutralClick(int func) {
							}

							@Override
							public void onNegativeClick(int func) {
							}

							@Override
							public void onInitDown(int func) {
								dialog.ic_add_top_icon.setImageResource(R.drawable.ic_vote_dialog);
								// Starts at one vote; the ticket label shows the count and both
								// mee labels show count times meeCost, so 3 votes at a cost of 10
								// show 30.
								dialog.et_add_total.setText("1");
								dialog.tv_howmany_tiket.setText(""
										+ Integer.valueOf(dialog.et_add_total.getText().toString()));
								dialog.tv_howmany_mee.setText(""
										+ Integer.valueOf(dialog.et_add_total.getText().toString())
										* Integer.valueOf(pkTaskDetail.meeCost));
								dialog.tv_show_total.setText(""
										+ Integer.valueOf(dialog.et_add_total.getText().toString())
										* Integer.valueOf(pkTaskDetail.meeCost));
							}

							@Override
							public void onCancelClick(int func) {
								
							}

						}, CenterCustomDialog.FUNC_DIALOG_ADD_TIKETS);
				dialog.setAddListener(new CenterCustomDialog.AddTiketListener() {
					@Override
					public void onJianClick() {
						// Minus stops at 1 and shows a toast instead of going lower.
						if (Integer.valueOf(dialog.et_add_total.getText().toString()) > 1) {
							dialog.et_add_total.setText(""
									+ (Integer.valueOf(dialog.et_add_total.getText().toString()) - 1));
							dialog.tv_howmany_tiket.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString()));
							dialog.tv_howmany_mee.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
							dialog.tv_show_total.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
						} else {
							ToastUtils.show(DetailRollCallActivity.this, "\u81f3\u5c11\u9700\u8981\u62951\u7968\u54e6");
						}
					}

					@Override
					public void onJiaClick() {
						// Plus stops at number, the most votes the balance covers; with number 2
						// the count goes 1, then 2, and after that each press only shows a toast.
						if (Integer.valueOf(dialog.et_add_total.getText().toString()) < number) {
							dialog.et_add_total.setText(""
									+ (Integer.valueOf(dialog.et_add_total.getText().toString()) + 1));
							dialog.tv_howmany_tiket.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString()));
							dialog.tv_howmany_mee.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
							dialog.tv_show_total.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
						} else {
							ToastUtils.show(DetailRollCallActivity.this, "\u60a8\u73b0\u5728\u7684\u871c\u6ef4\u6570\u81f3\u591a\u53ea\u80fd\u6295" + number + "\u7968\u54e6");
						}
					}

					@Override
					public void onCheckChanged(boolean isChecked) {
						// Checking jumps the count to number, and unchecking resets it to 1; both
						// refresh the labels the same way the buttons do.
						if (isChecked) {
							dialog.et_add_total.setText("" + number);
							dialog.tv_howmany_tiket.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString()));
							dialog.tv_howmany_mee.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
							dialog.tv_show_total.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
						} else {
							dialog.et_add_total.setText("1");
							dialog.tv_howmany_tiket.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString()));
							dialog.tv_howmany_mee.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
							dialog.tv_show_total.setText(""
									+ Integer.valueOf(dialog.et_add_total.getText().toString())
									* Integer.valueOf(pkTaskDetail.meeCost));
						}
					}
				});
				dialog.showDialog(0, 0);
			}
		}
	}

	/**
	 * Hides both header blocks when the task has neither recommended users nor a votee.
	 */
	private void refreshShowNothing(PkTaskDetail pkTaskDetail) {
		ll_pk_result.setVisibility(View.GONE);
		ll_pk.setVisibility(View.GONE);
	}

	/**
	 * Shows the recommended grid with one column per contestant; counts 1 to 4 each get a fixed
	 * grid width, and any other count keeps the grid's current layout params.
	 */
	private void refreshShowRecommend(PkTaskDetail pkTaskDetail) {
		ll_pk.setVisibility(View.VISIBLE);
		ll_pk_result.setVisibility(View.GONE);
		
		listsOfPk.clear();
		listsOfPk.addAll(pkTaskDetail.pkUsers);
		gv_detail_roll_call.setNumColumns(listsOfPk.size());
		adapter.setWithButton(true);
		adapter.notifyDataSetChanged();
		switch (listsOfPk.size()) {
		case 1:
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			// Widths are given in dp and converted to pixels for this screen's density.
			lp1.width = ScreenDensityUtils.dip2px(this, 78);
			gv_detail_roll_call.setLayoutParams(lp1);
			break;
		case 2:
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			lp2.width = ScreenDensityUtils.dip2px(this, 176);
			gv_detail_roll_call.setLayoutParams(lp2);
			break;
		case 3:
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			lp3.width = ScreenDensityUtils.dip2px(this, 274);
			gv_detail_roll_call.setLayoutParams(lp3);
			break;
		case 4:
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			lp4.width = ScreenDensityUtils.dip2px(this, 342);
			gv_detail_roll_call.setLayoutParams(lp4);
			break;	
		}
	}
	
	/**
	 * Builds one horizontal row per reward item, first for voters and then for the victor, and
	 * adds each row to its block in the header.
	 */
	private void refreshRewards(PkTaskDetail pkTaskDetails) {
		if (null != pkTaskDetails) {
			rl_controll_rewards.setVisibility(View.VISIBLE);
			MeeTaskPrise victorMeeTask = pkTaskDetails.victorMeeTask;
			MeeTaskPrise voterMeeTask = pkTaskDetails.voterMeeTask;
			// lp1 to lp4 are shared by every row: lp2 puts 8 dp before the name, lp3 puts 5 dp
			// before the value, and lp4 puts 5 dp on each side of the row.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			lp2.leftMargin=ScreenDensityUtils.dip2px(this, 8);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
			lp3.leftMargin=ScreenDensityUtils.dip2px(this, 5);
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//Layout Params的宽高设置为wrap_content
	        lp4.leftMargin=ScreenDensityUtils.dip2px(this, 5);
	        lp4.rightMargin=ScreenDensityUtils.dip2px(this, 5);
			ImageView[] voteImageView;
			TextView[] voteTextViewName;
			TextView[] voteTextViewnumber;
			LinearLayout[] voteLinearLayout;
			
			voteImageView = new ImageView[voterMeeTask.stuffs.size()];
			voteTextViewName = new TextView[voterMeeTask.stuffs.size()];
			voteTextViewnumber = new TextView[voterMeeTask.stuffs.size()];
			voteLinearLayout = new LinearLayout[voterMeeTask.stuffs.size()];
			for (int i=0;i<voterMeeTask.stuffs.size();i++){
				Stuffs stuffs =voterMeeTask.stuffs.get(i);
				voteImageView[i] = new ImageView(this);
				voteImageView[i].setId(i+VoteImageViewId);
				voteImageView[i].setLayoutParams(lp1);
				voteImageView[i].setImageResource(ViewModelUtiles.getDrawableOnGift(stuffs.type, false));
				voteTextViewName[i] = new TextView(this);
				voteTextViewName[i].setId(i+VoteTextViewNameId);
				voteTextViewName[i].setLayoutParams(lp2);
				voteTextViewName[i].setText(stuffs.name);
				voteTextViewName[i].setSingleLine(true);
				voteTextViewnumber[i] = new TextView(this);
				voteTextViewnumber[i].setId(i+VoteTextViewnumberId);
				voteTextViewnumber[i].setLayoutParams(lp3);
				voteTextViewnumber[i].setText(" +"+stuffs.value);
				// Names of seven or more characters drop both texts from size 14 to 10; for
				// example, a 9-character name is drawn at 10.
				if(stuffs.name.length()>=7){
					voteTextViewName[i].setTextSize(10);
					voteTextViewnumber[i].setTextSize(10);
				}else{
					voteTextViewName[i].setTextSize(14);
					voteTextViewnumber[i].setTextSize(14);
				}
				voteLinearLayout[i] = new LinearLayout(this);
				voteLinearLayout[i].setLayoutParams(lp4);
				voteLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
				voteLinearLayout[i].setGravity(Gravity.CENTER_VERTICAL);
				voteLinearLayout[i].addView(voteImageView[i]);
				voteLinearLayout[i].addView(voteTextViewName[i]);
				voteLinearLayout[i].addView(voteTextViewnumber[i]);
				
				ll_voter_rewards.addView(voteLinearLayout[i]);
			}
			ImageView[] victImageView;
			TextView[] victTextViewName;
			TextView[] victTextViewnumber;
			LinearLayout[] victLinearLayout;
			victImageView = new ImageView[victorMeeTask.stuffs.size()];
			victTextViewName = new TextView[victorMeeTask.stuffs.size()];
			victTextViewnumber = new TextView[victorMeeTask.stuffs.size()];
			victLinearLayout = new LinearLayout[victorMeeTask.stuffs.size()];
			for (int i=0;i<victorMeeTask.stuffs.size();i++){
				Stuffs stuffs =victorMeeTask.stuffs.get(i);
				victImageView[i] = new ImageView(this);
				victImageView[i].setId(i+VictImageViewId);
				victImageView[i].setLayoutParams(lp1);
				// Victor rows ask for the true variant of the gift drawable and draw both texts in
				// white, unlike voter rows.
				victImageView[i].setImageResource(ViewModelUtiles.getDrawableOnGift(stuffs.type, true));
				victTextViewName[i] = new TextView(this);
				victTextViewName[i].setId(i+VictTextViewNameId);
				victTextViewName[i].setLayoutParams(lp2);
				victTextViewName[i].setText(stuffs.name);
				victTextViewName[i].setSingleLine(true);
				victTextViewName[i].setTextColor(resources.getColor(R.color.white));
				victTextViewnumber[i] = new TextView(this);
				victTextViewnumber[i].setId(i+VictTextViewnumberId);
				victTextViewnumber[i].setLayoutParams(lp3);
				victTextViewnumber[i].setText(" +"+stuffs.value);
				victTextViewnumber[i].setTextColor(resources.getColor(R.color.white));
				if(stuffs.name.length()>=7){
					victTextViewName[i].setTextSize(10);
					victTextViewnumber[i].setTextSize(10);
				}else{
					victTextViewName[i].setTextSize(14);
					victTextViewnumber[i].setTextSize(14);
				}
				victLinearLayout[i] = new LinearLayout(this);
				victLinearLayout[i].setLayoutParams(lp4);
				victLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
				victLinearLayout[i].setGravity(Gravity.CENTER_VERTICAL);
				victLinearLayout[i].addView(victImageView[i]);
				victLinearLayout[i].addView(victTextViewName[i]);
				victLinearLayout[i].addView(victTextViewnumber[i]);
				
				ll_vict_rewards.addView(victLinearLayout[i]);
			}
			// Each side's descr fills its own marks label once its rows are built.
			tv_vict_rewards_marks.setText(victorMeeTask.descr);
			tv_voter_rewards_marks.setText(voterMeeTask.descr);
		} else {
			rl_controll_rewards.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws the header from a task detail and picks its mode: recommended contestants win over a
	 * votee, and with neither the header is left empty.
	 */
	private void setData(PkTaskDetail pkTaskDetails) {
		// 描述
		if (TextUtils.isEmpty(pkTaskDetails.descr)) {
			// An empty or null description hides its label.
			tv_pk_description.setVisibility(View.GONE);
		} else {
			tv_pk_description.setVisibility(View.VISIBLE);
			tv_pk_description.setText(pkTaskDetails.descr);
		}
		// 设置奖励
		refreshRewards(pkTaskDetails);

		// isShowButton is true in the recommend and empty modes and false when a votee exists; the
		// list adapter picks it up on the next user-list load.
		if (null != pkTaskDetails.pkUsers && pkTaskDetails.pkUsers.size() != 0) {
			isShowButton = true;
			refreshShowRecommend(pkTaskDetails);
		} else if (null != pkTaskDetails.votee) {
			isShowButton = false;
			// Compares the logged-in user's sid with the votee's sid to choose between the two
			// votee layouts.
			if (TMUserCenter.getInstance().getUser().sid.equals(pkTaskDetails.votee.voteeSid)) {
				// 显示自己被投票的界面
				refreshVoteeIsMyself(pkTaskDetails);
			} else {
				// 显示别人被投票的界面
				refreshVoteeNotMyself(pkTaskDetails);
			}
		} else {
			isShowButton = true;
			// 什么都不显示的情况
			refreshShowNothing(pkTaskDetails);
		}
	}


}
