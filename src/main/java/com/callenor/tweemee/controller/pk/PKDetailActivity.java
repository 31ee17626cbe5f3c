/*
 * Shows the detail screen of one PK task: a list header with title, description, two reward panels
 * and a middle panel chosen by voting stage, above a paged list of participants or voters. Every
 * request goes out through doTask with a method name, and refreshData dispatches on that name. It
 * copies results from PKDetailViewmodel into newPkTask, derives a stage code "1" to "8" in the
 * static state field, and calls setMiddleData to swap the middle panel. The stage code also
 * decides which list the pull-up gesture pages through; hasMoreData and three page counters serve
 * those lists. Every vote first fetches fresh mee information, then opens either a one-vote
 * confirmation or a multi-vote dialog, and the vote result feeds back into the same stage logic.
 */
package com.callenor.tweemee.controller.pk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.LogUtil;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.AllCardRefreshAdapter;
import com.callenor.tweemee.controller.adapter.AllCardRefreshAdapter.AllCardVoteListener;
import com.callenor.tweemee.controller.adapter.TopVoterAdapter;
import com.callenor.tweemee.controller.guide.GuideDetailRollCallActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.squara.UMShareUtils;
import com.callenor.tweemee.controller.viewmodel.PKDetailViewmodel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.MeeTaskPrise;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.ActionSheetView.OnShareClickLisenner;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.CenterCustomDialog.AddTiketListener;
import com.callenor.tweemee.widget.CenterCustomDialog.CenterCustomDialogListener;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PKDetailActivity extends TMTurnaroundBaseActivity {
	/**
	 * Static, so the value outlives one activity instance; onCreate resets it to false. It records
	 * which reward panel the swap animation last brought forward, and it picks the animation
	 * targets on each tap.
	 */
	public static boolean isRedFront = false;
	private LayoutInflater myInflate;
	private RelativeLayout rl_rewards;
	private LinearLayout ll_mee;
	private LinearLayout ll_twee;

	private LinearLayout ll_mee_rewards;
	private LinearLayout ll_twee_rewards;

	private TextView tv_top_mee_number;
	/** 还没开始投票时显示 */
	private LinearLayout ll_first_no;
	/** 投票没有CP时显示 */
	private LinearLayout ll_voted_nocp;
	private RelativeLayout rl_first_no_follow;
	private LinearLayout ll_first_line;
	private LinearLayout ll_my_follow;
	private RelativeLayout rl_middle_right_cp;
	private TextView tv_voted_top_no_un, tv_voted_totle_un;
	private LinearLayout ll_yes, ll_no;
	private ImageView iv_middle_voted;
	private ImageView iv_middle_ing_voted;
	private LinearLayout ll_maodoumeiyou;
	private TextView tv_middle_voted_no, tv_middle_voted_name;
	private RelativeLayout rl_middle_right;
	private TextView voting_no, voting_name;
	private TextView tv_header_twee;
	/** 投票中 */
	private TextView tv_cp_currenttime;
	/** 投票中 TOP x 或者是 第X名 */
	private TextView tv_top_range;
	private TextView tv_ing_voted_totle;
	/** 投票中 我的主场 和 就是要ta胜出 */
	private TextView tv_my_home_vting;
	private TextView tv_pk_title;
	private TextView tv_pk_desc;
	private ImageView iv_share;

	private LinearLayout ll_voted_over, ll_voted_ing, ll_voted_over_top;
	private ImageView iv_voteed_img;
	private TextView tv_voted_top_no, tv_voted_totle;
	private TextView tv_voteed_no, tv_voteed_name;
	private LinearLayout ll_cped_me_vote;
	private TextView tv_my_home_nocp;
	private TextView tv_cp_or_jb;
	private TextView tv_next_cp_time;
	private TextView tv_next_cp;
	private TextView tv_wait;
	private TextView tv_my_home;

	private ListView mListView;
	private PullToRefreshListView pull_refresh_list;
	private AllCardRefreshAdapter allCardReFreshAdapter;
	private TopVoterAdapter topVoterAdapter;
	private PKDetailViewmodel pkDetailViewmodel;
	private NewPkTask newPkTask;
	private View headerView;
	/**
	 * Next page to request for the allUser list. requestAllData sets it to 1, and every
	 * pkTaskAllUser response increments it, whether or not the page was full.
	 */
	private int pageAllNumber;
	/**
	 * Next page of the final ranking. requestFinalData resets it to 1, and it only advances when a
	 * response brings 20 or more entries.
	 */
	private int pageFinalNumber;
	/**
	 * Next page of the pkTempTaskUserList list. requestCpData resets it to 1, and every response
	 * of that method increments it.
	 */
	private int pageCpNumber;
	/**
	 * Backing list of topVoterAdapter in stages 7 and 8. It is cleared when page 1 arrives and
	 * appended to for later pages.
	 */
	private List<UserInfo> topList = new ArrayList<UserInfo>();
	/**
	 * Backing list of allCardReFreshAdapter, which is the list shown in stages 1 to 4.
	 */
	public List<UserInfo> allUser = new ArrayList<UserInfo>();
	/**
	 * Backing list for topVoterAdapter in stages 5 and 6. The same adapter field also serves the
	 * final ranking, so whichever flow built it last owns it.
	 */
	public List<UserInfo> tempList = new ArrayList<UserInfo>();

	/**
	 * Stage code set only in refreshData. It drives setMiddleData, the texts picked in setState3
	 * and setState4, the dialog chosen after mee info arrives, and the pull-up branch. It is
	 * static and starts as null, so a vote-information, final-rank or vote response must have set
	 * it before any of those readers run.
	 */
	private static String state;
	private String sid;
	private static boolean hasButton=true;//是否显示全团或者投票按钮
	/**
	 * Shared by all three paged lists. Each reset request sets it to true, and each page response
	 * sets it false when that page held fewer than 20 entries.
	 */
	private boolean hasMoreData = true;// 是否有更多数据
	private CenterCustomDialog dialog;
	private CenterCustomDialog firstVoteDialog;
	// umeng分享
	private UMShareUtils umShareUtils;
	public Dialog showSheetShare;
	/**
	 * Static. Every vote entry point sets it before requesting getMeeInfomation, and refreshData
	 * passes it on to showFirstDialog or showMyDialog when that response arrives.
	 */
	private static UserInfo votedUser;// 当前选中的用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_detail);
		// initView must run first, because it inflates the header and looks up every view field
		// that the data callbacks later write to.
		initView();
		// Static fields keep their values from an earlier instance, so the animation flag and the
		// button flag are reset here for each new screen.
		isRedFront = false;
		myInflate = LayoutInflater.from(this);
		hasButton=true;
		initTitleBar("蜜决详情", defaultLeftClickListener, nullActionListener, R.string.hello, true);
		umShareUtils = new UMShareUtils(this);
		umShareUtils.initShare();

	}

	/**
	 * Reads the task passed in the route params. Without one, it fetches the task by sid, sending
	 * an empty string when no sid was given, and setDefaultData runs once getPkTaskDetail returns.
	 * With a task already present, the header is filled at once.
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		pkDetailViewmodel = (PKDetailViewmodel) this.baseViewModel;
		newPkTask = (NewPkTask) ViewModelUtiles.getObjectFromParams(pkDetailViewmodel, "newPkTask");
		sid = (String) ViewModelUtiles.getObjectFromParams(pkDetailViewmodel, "sid");
		if (newPkTask == null) {
			if (TextUtils.isEmpty(sid)) {
				sid = "";
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sid", sid);
			doTask("getPkTaskDetail", params);
		} else {
			setDefaultData(newPkTask);
		}
		// The title bar shows the mee count only when MeeManager reports it has already loaded it.
		if (MeeManager.isGetMeeInformation) {
			setRightString(MeeManager.meeNumber + "");
		}
		
	}

	/**
	 * Runs for each finished task and branches on token.method. Each branch reads its result from
	 * pkDetailViewmodel, so the matching field there must be filled by the time this runs.
	 */
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getPkTaskDetail")) {
			newPkTask = pkDetailViewmodel.newPkTask;
			if (newPkTask != null) {
				setDefaultData(newPkTask);
			} else {
				// Without a task nothing can be shown, so a toast is raised and the screen closes.
				ToastUtils.show(this, "come");
				this.finish();
				

			}
		} else if (token.method.equals("pkTaskVoteInformation")) {
			// Only the voting fields are copied into the existing newPkTask, so header data from
			// the detail call stays. With a vote recorded, the stage follows the two timestamps:
			// neither set gives 3, only next gives 4, only current gives 5, and both give 6. With
			// no vote recorded, the stage is 2 when favorlist has entries and 1 otherwise. Both of
			// these stages start the allUser list from page 1.
			NewPkTask newPkTask2 = pkDetailViewmodel.newPkTaskVoteInfo;
			newPkTask.beVoted = newPkTask2.beVoted;
			newPkTask.favorlist = newPkTask2.favorlist;
			newPkTask.currentTimestamp = newPkTask2.currentTimestamp;
			newPkTask.nextTimestamp = newPkTask2.nextTimestamp;
			newPkTask.specifiedOpenDatetime = newPkTask2.specifiedOpenDatetime;
			if (newPkTask.beVoted != null) {
				if (TextUtils.isEmpty(newPkTask.currentTimestamp)) {
					if (TextUtils.isEmpty(newPkTask.nextTimestamp)) {
						state = "3";
					} else {
						state = "4";
					}
				} else {
					if (TextUtils.isEmpty(newPkTask.nextTimestamp)) {
						state = "5";
					} else {
						state = "6";
					}
				}
			} else {
				if (ViewModelUtiles.isListHasData(newPkTask.favorlist)) {
					state = "2";
					requestAllData();
				} else {
					state = "1";
					requestAllData();
				}
			}
			setMiddleData(newPkTask);
		} else if (token.method.equals("pkTaskFinalRank")) {
			// Final-ranking response. Stage 7 means the user has a vote recorded and 8 means none.
			// Page 1 replaces topList and installs a fresh adapter plus the item-click listener.
			// Later pages append, and they only build an adapter if none exists.
			NewPkTask newPkTask2 = pkDetailViewmodel.newPkTasFinalDate;
			newPkTask.beVoted = newPkTask2.beVoted;
			if (newPkTask.beVoted != null) {
				state = "7";
			} else {
				state = "8";
			}
			setMiddleData(newPkTask);
			if (pageFinalNumber == 1) {
				topList.clear();
				topList.addAll(newPkTask2.toplist);
				topVoterAdapter = new TopVoterAdapter(this, newPkTask, topList);
				mListView.setAdapter(topVoterAdapter);
				mListView.setOnItemClickListener(toDetailListener);
			} else {
				topList.addAll(newPkTask2.toplist);
				if (topVoterAdapter == null) {
					topVoterAdapter = new TopVoterAdapter(this, newPkTask, topList);
					mListView.setAdapter(topVoterAdapter);
					mListView.setOnItemClickListener(toDetailListener);
				}
			}
			topVoterAdapter.notifyDataSetChanged();
			// A page with fewer than 20 entries ends paging. For example, 20 entries move
			// pageFinalNumber from 1 to 2 and keep hasMoreData true, while 13 entries leave the
			// counter alone and set it false.
			if (newPkTask2.toplist.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
				pageFinalNumber++;
			}
			// The spinner is stopped only when a pull-up gesture started this load.
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}

		} else if (token.method.equals("pkTaskAllUser")) {
			// Page 1 rebuilds the adapter and passes it hasButton. setState4 sets hasButton false
			// before it requests this list.
			if (pageAllNumber == 1) {
				allUser.clear();
				allUser.addAll(pkDetailViewmodel.allUser);
				allCardReFreshAdapter = new AllCardRefreshAdapter(this, allUser, allCardVoteListener);
				allCardReFreshAdapter.setWithButton(hasButton);
				mListView.setAdapter(allCardReFreshAdapter);
			} else {
				allUser.addAll(pkDetailViewmodel.allUser);
				if (allCardReFreshAdapter == null) {
					allCardReFreshAdapter = new AllCardRefreshAdapter(this, allUser, allCardVoteListener);
					mListView.setAdapter(allCardReFreshAdapter);
				}
			}
			if (pkDetailViewmodel.allUser.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			// Unlike the final ranking, this counter advances after every response, so a short
			// last page still moves it forward. hasMoreData then blocks the next request.
			pageAllNumber++;
			allCardReFreshAdapter.notifyDataSetChanged();
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}
		} else if (token.method.equals("pkTempTaskUserList")) {
			// Same page handling as the allUser branch, but for the pkTempTaskUserList results
			// shown through topVoterAdapter, without an item-click listener.
			if (pageCpNumber == 1) {
				tempList.clear();
				tempList.addAll(pkDetailViewmodel.tempList);
				topVoterAdapter = new TopVoterAdapter(this, newPkTask, tempList);
				mListView.setAdapter(topVoterAdapter);
			} else {
				tempList.addAll(pkDetailViewmodel.tempList);
				if (topVoterAdapter == null) {
					topVoterAdapter = new TopVoterAdapter(this, newPkTask, tempList);
					mListView.setAdapter(topVoterAdapter);
				}
			}
			if (pkDetailViewmodel.tempList.size() < 20) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
			pageCpNumber++;
			topVoterAdapter.notifyDataSetChanged();
			if (pull_refresh_list.isRefreshing()) {
				pull_refresh_list.onRefreshComplete();
			}

		} else if (token.method.equals("getMeeInfomation")) {
			// Fresh mee info is fetched before any vote dialog, so the balance check uses current
			// numbers. If mee is null, or setMeeInfo returns false, no dialog opens. Stages 1 and
			// 2, where no vote is recorded, get the one-vote confirmation; any other stage gets
			// the multi-vote dialog.
			Mee mee = pkDetailViewmodel.mee;
			if (mee != null) {
				if (MeeManager.getInstance().setMeeInfo(mee)) {
					if (state.equals("2") || state.equals("1")) {
						showFirstDialog(votedUser);
					} else {
						showMyDialog(votedUser);
					}
					
				} else {
					Log.e("jdoe", "传入的参数不对");
					ToastUtils.show(PKDetailActivity.this, "好像出了点什么问题，请稍后在试");
				}
			}
		} else if (token.method.equals("vote")) {
			// A sheet is shown and closed by a Handler after 2000 ms. Meanwhile the stage is
			// recomputed at once from the returned vote info with the same timestamp rule, and
			// because beVoted is not consulted here, only stages 3 to 6 can result.
			final Dialog showVoted = ActionSheetView.showVoted(this);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showVoted.dismiss();
					
				}
			}, 2000);
			VoteResult voteResult = pkDetailViewmodel.voteResult;
			newPkTask.beVoted = voteResult.voteInfo.beVoted;
			newPkTask.currentTimestamp = voteResult.voteInfo.currentTimestamp;
			newPkTask.nextTimestamp = voteResult.voteInfo.nextTimestamp;
			newPkTask.specifiedOpenDatetime = voteResult.voteInfo.specifiedOpenDatetime;
			if (TextUtils.isEmpty(newPkTask.currentTimestamp)) {
				if (TextUtils.isEmpty(newPkTask.nextTimestamp)) {
					state = "3";
				} else {
					state = "4";
				}
			} else {
				if (TextUtils.isEmpty(newPkTask.nextTimestamp)) {
					state = "5";
				} else {
					state = "6";
				}
			}
			setMiddleData(newPkTask);
			// When the result carries mee data, it is handed to MeeManager.setMeeInfo.
			Mee mee = voteResult.mee;
			if (mee != null) {
				MeeManager.getInstance().setMeeInfo(mee);
			}

		}
	}

	/**
	 * Fills the header parts that do not depend on the stage, then starts the stage request. Task
	 * state "1" loads vote information, "3" loads the final ranking, and any other state closes
	 * the screen. A reward panel is rebuilt only when the matching prize has a non-empty stuffs
	 * list.
	 */
	private void setDefaultData(NewPkTask newPkTask) {
		final String pkState = newPkTask.state;
		tv_pk_title.setText(newPkTask.name);
		if (TextUtils.isEmpty(newPkTask.descr)) {
			tv_pk_desc.setVisibility(View.GONE);
		} else {
			tv_pk_desc.setVisibility(View.VISIBLE);
			// The description is treated as HTML markup and rendered through Html.fromHtml.
			tv_pk_desc.setText(Html.fromHtml(newPkTask.descr));
		}

		if (newPkTask.playerMee != null) {
			tv_header_twee.setText(newPkTask.playerMee.descr);
		}
		if (newPkTask.victorMee != null) {
			tv_top_mee_number.setText(newPkTask.victorMee.descr);
		}
		if (newPkTask.victorMee != null && newPkTask.victorMee.stuffs != null
				&& ViewModelUtiles.isListHasData(newPkTask.victorMee.stuffs)) {
			showRewards(ll_mee_rewards, newPkTask.victorMee);
		}
		if (newPkTask.playerMee != null && newPkTask.playerMee.stuffs != null
				&& ViewModelUtiles.isListHasData(newPkTask.playerMee.stuffs)) {
			showRewards(ll_twee_rewards, newPkTask.playerMee);
		}
		if (pkState.equals("1")) {
			requestVoteInfomation();
		} else if (pkState.equals("3")) {
			requestFinalData();
		} else  {
			PKDetailActivity.this.finish();
		}
		/*
		 * 第一次进入页面时显示引导页
		 */
		if (newPkTask.state.equals("1")&&!TMUserCenter.getInstance().havaShowDetailRollGuide()) {
			// The guide screen opens at most once per user: only for state "1" tasks, and the
			// TMUserCenter flag is set right after launching it.
			startActivity(new Intent(PKDetailActivity.this,
					GuideDetailRollCallActivity.class));
			TMUserCenter.getInstance().setHaveShowDetailRollGuide(true);
		}
	}

	/**
	 * Maps the stage code to a panel. Stages 7 and 8 share ll_voted_over, with the top block shown
	 * only for 7. Stages 1 and 2 share ll_first_no, with the favorites row shown only for 2.
	 * Stages 3 and 4 use ll_voted_nocp, and 5 and 6 use ll_voted_ing. Any other code leaves the
	 * panels as they are.
	 */
	private void setMiddleData(NewPkTask newPkTask) {
		if (state.equals("7")) {
			controlCenter(ll_voted_over, newPkTask, true);
		} else if (state.equals("8")) {
			controlCenter(ll_voted_over, newPkTask, false);
		} else if (state.equals("1")) {
			controlCenter(ll_first_no, newPkTask, false);
		} else if (state.equals("2")) {
			controlCenter(ll_first_no, newPkTask, true);
		} else if (state.equals("4")) {
			controlCenter(ll_voted_nocp, newPkTask, true);
		} else if (state.equals("3")) {
			controlCenter(ll_voted_nocp, newPkTask, true);
		} else if (state.equals("6")) {
			controlCenter(ll_voted_ing, newPkTask, true);
		} else if (state.equals("5")) {
			controlCenter(ll_voted_ing, newPkTask, true);
		}
	}

	/**
	 * Switches on the id of the given panel, hides the other panels, shows the chosen one and
	 * fills it. isPeople only picks a variant for ll_voted_over and ll_first_no. ll_maodoumeiyou
	 * is hidden in every branch and shown in none.
	 */
	private void controlCenter(LinearLayout viewGroup, final NewPkTask newPkTask, boolean isPeople) {
		switch (viewGroup.getId()) {
		case R.id.ll_voted_over:
			ll_voted_ing.setVisibility(View.GONE);
			ll_maodoumeiyou.setVisibility(View.GONE);
			ll_voted_nocp.setVisibility(View.GONE);
			ll_first_no.setVisibility(View.GONE);
			ll_voted_over.setVisibility(View.VISIBLE);
			if (isPeople) {
				ll_voted_over_top.setVisibility(View.VISIBLE);
				setState7(newPkTask);
			} else {
				ll_voted_over_top.setVisibility(View.GONE);
				setState8(newPkTask);
			}
			break;
		case R.id.ll_first_no:
			ll_voted_ing.setVisibility(View.GONE);
			ll_maodoumeiyou.setVisibility(View.GONE);
			ll_voted_nocp.setVisibility(View.GONE);
			ll_voted_over.setVisibility(View.GONE);
			ll_first_no.setVisibility(View.VISIBLE);
			if (isPeople) {
				ll_first_line.setVisibility(View.VISIBLE);
				rl_first_no_follow.setVisibility(View.VISIBLE);
				setState5(newPkTask);
			} else {
				ll_first_line.setVisibility(View.GONE);
				rl_first_no_follow.setVisibility(View.GONE);
				setState6(newPkTask);
			}

			break;
		case R.id.ll_voted_nocp:
			ll_voted_ing.setVisibility(View.GONE);
			ll_maodoumeiyou.setVisibility(View.GONE);
			ll_voted_over.setVisibility(View.GONE);
			ll_first_no.setVisibility(View.GONE);
			ll_voted_nocp.setVisibility(View.VISIBLE);
			setState4(newPkTask);
			break;
		case R.id.ll_voted_ing:
			ll_maodoumeiyou.setVisibility(View.GONE);
			ll_voted_over.setVisibility(View.GONE);
			ll_first_no.setVisibility(View.GONE);
			ll_voted_nocp.setVisibility(View.GONE);
			ll_voted_ing.setVisibility(View.VISIBLE);
			setState3(newPkTask);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills ll_voted_ing for the player the user voted for. It needs beVoted set and
	 * currentTimestamp parsable as a long. Stage 6 also needs nextTimestamp and stage 5 needs
	 * specifiedOpenDatetime, because Long.valueOf throws on text that is not a number.
	 */
	private void setState3(final NewPkTask newPkTask) {
		if (newPkTask.beVoted.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			tv_my_home_vting.setText("我的主场");
		} else {
			tv_my_home_vting.setText("就是要Ta胜出");
		}
		tv_cp_currenttime.setText(DateTimeUtils.getNextCp(Long.valueOf(newPkTask.currentTimestamp)));
		// The place shows as a plain rank unless the vote count reaches victoryLeastVotes, and
		// then as TOP N. For example, rank 3 with 12 votes and a minimum of 10 gives "TOP 3",
		// while 8 votes gives the plain form. The empty checks come first, so the integer parse is
		// skipped when either value is missing.
		if (TextUtils.isEmpty(newPkTask.beVoted.countPkTaskVoteReceived)
				|| TextUtils.isEmpty(newPkTask.beVoted.pkTopNo)
				|| Integer.valueOf(newPkTask.beVoted.countPkTaskVoteReceived).intValue() < Integer.valueOf(
						newPkTask.victoryLeastVotes).intValue()) {
			tv_top_range.setText("第" + newPkTask.beVoted.pkTopNo + "名");
		} else {
			tv_top_range.setText("TOP " + newPkTask.beVoted.pkTopNo);
		}
		// An empty count is written back onto the task as "0", so later reads of this object see 0
		// as well.
		if (TextUtils.isEmpty(newPkTask.beVoted.countPkTaskVoteReceived)) {
			newPkTask.beVoted.countPkTaskVoteReceived = "0";
		}
		tv_ing_voted_totle.setText(newPkTask.beVoted.countPkTaskVoteReceived + " 票");
		if (state.equals("6")) {
			tv_next_cp_time.setText("下次唱票: " + DateTimeUtils.getNextCp(Long.valueOf(newPkTask.nextTimestamp)));
		} else {
			tv_next_cp_time.setText("发榜时间: " + DateTimeUtils.getNextCp(Long.valueOf(newPkTask.specifiedOpenDatetime)));
		}
		// The area whose tap starts another vote for this player is hidden when that player is the
		// current user.
		if (newPkTask.beVoted.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			rl_middle_right_cp.setVisibility(View.GONE);
		} else {
			rl_middle_right_cp.setVisibility(View.VISIBLE);
		}
		// 投票中 头像
		new ImageDisplayHelper().showAvator(iv_middle_ing_voted, newPkTask.beVoted.icon, newPkTask.beVoted.role,
				PKDetailActivity.this);
		iv_middle_ing_voted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.nextToHomePageActivity(PKDetailActivity.this, newPkTask.beVoted.role,
						newPkTask.beVoted.sid);

			}
		});
		voting_no.setText(ViewModelUtiles.formatNo(newPkTask.beVoted.pkOrderNo));
		voting_name.setText(newPkTask.beVoted.nickName);
		// The pkTempTaskUserList list is requested only while no topVoterAdapter exists. Otherwise
		// the current adapter is just redrawn.
		if (topVoterAdapter == null) {
			requestCpData();
		} else {
			topVoterAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Fills ll_voted_nocp. Stage 4 shows nextTimestamp and stage 3 shows specifiedOpenDatetime,
	 * and whichever is used must parse as a long.
	 */
	private void setState4(final NewPkTask newPkTask) {
		if (newPkTask.beVoted.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			tv_my_home_nocp.setText("我的主场");
		} else {
			tv_my_home_nocp.setText("就是要Ta胜出");
		}
		if (state.equals("4")) {
			tv_cp_or_jb.setText("下次唱票");
			tv_next_cp.setText(DateTimeUtils.getNextCp(Long.valueOf(newPkTask.nextTimestamp)));
			tv_wait.setText("等待唱票");
		} else {
			tv_cp_or_jb.setText("发榜时间");
			tv_next_cp.setText(DateTimeUtils.getNextCp(Long.valueOf(newPkTask.specifiedOpenDatetime)));
			tv_wait.setText("等待发榜");
		}

		if (newPkTask.beVoted.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			rl_middle_right.setVisibility(View.GONE);
		} else {
			rl_middle_right.setVisibility(View.VISIBLE);
		}
		// 投票没有CP 头像
		new ImageDisplayHelper().showAvator(iv_middle_voted, newPkTask.beVoted.icon, newPkTask.beVoted.role,
				PKDetailActivity.this);
		iv_middle_voted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.nextToHomePageActivity(PKDetailActivity.this, newPkTask.beVoted.role,
						newPkTask.beVoted.sid);

			}
		});
		tv_middle_voted_no.setText(ViewModelUtiles.formatNo(newPkTask.beVoted.pkOrderNo));
		tv_middle_voted_name.setText(newPkTask.beVoted.nickName);
		// hasButton drops from true to false here once per screen, since onCreate resets it. Then
		// the allUser list is either requested fresh, which passes the new flag to the adapter, or
		// the existing adapter gets the flag and is redrawn. Later calls skip this block.
		if(hasButton){
			hasButton=false;
			if (allCardReFreshAdapter == null) {
				requestAllData();
			} else {
				allCardReFreshAdapter.setWithButton(hasButton);
				allCardReFreshAdapter.notifyDataSetChanged();
			}	
		}
		

	}

	/**
	 * Builds up to three tiles from favorlist in ll_my_follow. Each tile is an avatar with a
	 * number and name strip over it and a vote button below. Old tiles are removed first, so
	 * repeated calls do not stack. A tile is a third of the window wide and width*114/297 tall; at
	 * 1080 px that gives 360 by 414 px.
	 */
	private void setState5(final NewPkTask newPkTask) {
		int idolWidthTotal = TMApplication.windowWidth;
		if (ll_my_follow.getChildCount() > 0) {
			ll_my_follow.removeAllViews();
		}
		int count;

		if (newPkTask.favorlist.size() > 3) {
			count = 3;
		} else {
			count = newPkTask.favorlist.size();
		}
		LinearLayout.LayoutParams lp;
		RelativeLayout.LayoutParams rlpimage;
		RelativeLayout.LayoutParams rlpback;
		LinearLayout.LayoutParams lpT;
		LinearLayout.LayoutParams lpbtn;
		ImageView[] image = new ImageView[count];
		RelativeLayout[] rela = new RelativeLayout[count];
		LinearLayout[] line = new LinearLayout[count];
		LinearLayout[] lineT = new LinearLayout[count];
		TextView[] noT = new TextView[count];
		TextView[] nameT = new TextView[count];
		Button[] btn = new Button[count];
		for (int i = 0; i < count; i++) {
			lp = new LinearLayout.LayoutParams(idolWidthTotal / 3, idolWidthTotal * 114 / 297);
			// Only the gaps between tiles get a 1 dp right margin; the last tile has none.
			if (i < count - 1) {
				lp.rightMargin = ScreenDensityUtils.dip2px(this, 1);
			} else {
				lp.rightMargin = 0;
			}
			rela[i] = new RelativeLayout(this);
			rela[i].setLayoutParams(lp);

			// 增加一个上下的LL
			lineT[i] = new LinearLayout(this);
			lineT[i].setOrientation(LinearLayout.VERTICAL);
			lineT[i].setGravity(Gravity.CENTER_HORIZONTAL);
			rlpimage = new RelativeLayout.LayoutParams(idolWidthTotal / 3, idolWidthTotal * 114 / 297);
			image[i] = new ImageView(this);
			image[i].setLayoutParams(rlpimage);
			image[i].setScaleType(ScaleType.CENTER_CROP);
			new ImageDisplayHelper().showAvator(image[i], newPkTask.favorlist.get(i).icon, newPkTask.favorlist.get(i).role,
					this);
			final UserInfo user = newPkTask.favorlist.get(i);
			image[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> homePageParams = new HashMap<String, String>();
					homePageParams.put("sid", user.sid);
					if (user.role.equals("M")) {
						Route.route().nextController(PKDetailActivity.this, HomePageActivity_Mee.class.getName(),
								Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
					} else {
						Route.route().nextController(PKDetailActivity.this, HomePageActivity_Twee.class.getName(),
								Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
					}

				}
			});
			rlpback = new RelativeLayout.LayoutParams(idolWidthTotal / 3, ScreenDensityUtils.dip2px(this, 40));
			rlpback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line[i] = new LinearLayout(this);
			line[i].setOrientation(LinearLayout.VERTICAL);
			line[i].setGravity(Gravity.CENTER_VERTICAL);
			line[i].setLayoutParams(rlpback);
			line[i].setBackgroundResource(R.drawable.bg_header_gray);
			lpT = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpT.leftMargin = ScreenDensityUtils.dip2px(this, 5);
			noT[i] = new TextView(this);
			noT[i].setBackgroundResource(R.drawable.bg_card_round);
			noT[i].setLayoutParams(lpT);
			noT[i].setTextColor(Color.WHITE);
			noT[i].setTextSize(12f);
			// Order numbers are zero-padded to three digits. "7" becomes "007号", "42" becomes
			// "042号", a three-character value is kept as it is, and null or any other length gives
			// an empty label.
			String number = "";
			if (newPkTask.favorlist.get(i).pkOrderNo != null) {
				switch (newPkTask.favorlist.get(i).pkOrderNo.length()) {
				case 1:
					number = "00" + newPkTask.favorlist.get(i).pkOrderNo + "号";
					break;
				case 2:
					number = "0" + newPkTask.favorlist.get(i).pkOrderNo + "号";
					break;
				case 3:
					number = newPkTask.favorlist.get(i).pkOrderNo + "号";
					break;
				}
			}
			noT[i].setText(number);
			nameT[i] = new TextView(this);
			nameT[i].setLayoutParams(lpT);
			nameT[i].setTextColor(Color.WHITE);
			nameT[i].setTextSize(12f);
			nameT[i].setText(newPkTask.favorlist.get(i).nickName == null ? "" : newPkTask.favorlist.get(i).nickName);

			lpbtn = new LinearLayout.LayoutParams(ScreenDensityUtils.dip2px(this, 47),
					ScreenDensityUtils.dip2px(this, 22));
			lpbtn.topMargin = ScreenDensityUtils.dip2px(this, 10);
			btn[i] = new Button(this);
			btn[i].setLayoutParams(lpbtn);
			btn[i].setBackgroundResource(R.drawable.bg_btn_vote);
			btn[i].setText("投票");
			btn[i].setTextColor(Color.WHITE);
			btn[i].setTextSize(11f);
			// The button stores this tile's user as the target and fetches fresh mee info. The
			// dialog then opens from refreshData when that response returns.
			btn[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					votedUser = user;
					doTask("getMeeInfomation", null);

				}
			});
			line[i].addView(noT[i]);
			line[i].addView(nameT[i]);
			rela[i].addView(image[i]);
			rela[i].addView(line[i]);

			// The image and the bottom strip overlap inside the RelativeLayout, and the vertical
			// LinearLayout places the button under that block.
			lineT[i].addView(rela[i]);
			lineT[i].addView(btn[i]);

			ll_my_follow.addView(lineT[i]);
		}

	}

	private void setState6(final NewPkTask newPkTask) {
		LogUtil.d("pkdetail", "这个方法什么都没有");
	}

	/**
	 * Fills ll_voted_over for the voted player. The ll_no layout appears when pkTopNo is greater
	 * than countVictors, for example place 6 with 5 winners; otherwise ll_yes appears. Both values
	 * must parse as integers.
	 */
	private void setState7(final NewPkTask newPkTask) {
		if (newPkTask.beVoted.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
			tv_my_home.setText("我的主场");
		} else {
			tv_my_home.setText("就是要Ta胜出");
		}
		tv_voteed_no.setText(ViewModelUtiles.formatNo(newPkTask.beVoted.pkOrderNo));
		new ImageDisplayHelper().showAvator(iv_voteed_img, newPkTask.beVoted.icon, newPkTask.beVoted.role,
				PKDetailActivity.this);
		tv_voteed_name.setText(newPkTask.beVoted.nickName);
		if (Integer.valueOf(newPkTask.countVictors).intValue() < Integer.valueOf(newPkTask.beVoted.pkTopNo).intValue()) {
			ll_no.setVisibility(View.VISIBLE);
			ll_yes.setVisibility(View.GONE);
			tv_voted_top_no_un.setText(newPkTask.beVoted.pkTopNo);
			tv_voted_totle_un.setText(newPkTask.beVoted.countPkTaskVoteReceived + " 票");
		} else {
			ll_no.setVisibility(View.GONE);
			ll_yes.setVisibility(View.VISIBLE);
			tv_voted_top_no.setText(newPkTask.beVoted.pkTopNo);
			tv_voted_totle.setText(newPkTask.beVoted.countPkTaskVoteReceived + " 票");
		}

		// The row is cleared first. Then one 28 dp avatar is added per pkMaxVoted3User entry, and
		// the row is hidden when that list has no data.
		if (ll_cped_me_vote.getChildCount() > 0) {
			ll_cped_me_vote.removeAllViews();
		}
		if (ViewModelUtiles.isListHasData(newPkTask.beVoted.pkMaxVoted3User)) {
			List<UserInfo> pkMaxVoted3User = newPkTask.beVoted.pkMaxVoted3User;
			ll_cped_me_vote.setVisibility(View.VISIBLE);
			TMHeaderView[] tmheader = new TMHeaderView[pkMaxVoted3User.size()];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenDensityUtils.dip2px(this, 28),
					ScreenDensityUtils.dip2px(this, 28));
			lp.rightMargin = ScreenDensityUtils.dip2px(this, 3);
			for (int i = 0; i < pkMaxVoted3User.size(); i++) {
				tmheader[i] = new TMHeaderView(this);
				tmheader[i].setLayoutParams(lp);
				new ImageDisplayHelper().showAvator(tmheader[i], pkMaxVoted3User.get(i).icon, pkMaxVoted3User.get(i).role,
						PKDetailActivity.this);

				ll_cped_me_vote.addView(tmheader[i]);
			}

		} else {
			ll_cped_me_vote.setVisibility(View.GONE);
		}

	}

	private void setState8(NewPkTask newPkTask) {
		LogUtil.d("pkdetail", "这个方法什么都没有");

	}

	/**
	 * Starts the allUser list from page 1. requestAllMoreData sends the current counter without
	 * resetting it. Both read newPkTask.sid, so a task must be loaded.
	 */
	private void requestAllData() {
		pageAllNumber = 1;
		hasMoreData = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageAllNumber + "");
		doTask("pkTaskAllUser", params);
	}

	private void requestAllMoreData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageAllNumber + "");
		doTask("pkTaskAllUser", params);
	}

	/**
	 * Asks for the voting fields. Its response decides a stage from 1 to 6 in refreshData.
	 */
	private void requestVoteInfomation() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		doTask("pkTaskVoteInformation", params);
	}

	/**
	 * Same pattern for the final ranking. This variant restarts at page 1, while
	 * requestMoreFinalData sends whatever pageFinalNumber the last response left.
	 */
	private void requestFinalData() {
		pageFinalNumber = 1;
		hasMoreData = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageFinalNumber + "");
		doTask("pkTaskFinalRank", params);

	}

	private void requestMoreFinalData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageFinalNumber + "");
		doTask("pkTaskFinalRank", params);
	}

	/**
	 * Same pattern for the pkTempTaskUserList list, restarting at page 1. requestMoreCpData
	 * continues from pageCpNumber.
	 */
	private void requestCpData() {
		pageCpNumber = 1;
		hasMoreData = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageCpNumber + "");
		doTask("pkTempTaskUserList", params);

	}

	private void requestMoreCpData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", newPkTask.sid);
		params.put("page", pageCpNumber + "");
		doTask("pkTempTaskUserList", params);
	}

	private void initView() {
		createHeader();
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// OnRefreshListener2 keeps pull-down and pull-up separate, and only pull-up does any work
		// here.
		pull_refresh_list.setOnRefreshListener(onRefreshListener);
		mListView = pull_refresh_list.getRefreshableView();
		mListView.setDivider(null);
		// The header is added as a non-selectable list item, so adapter indexes sit behind list
		// positions by the header count.
		mListView.addHeaderView(headerView, null, false);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list is dragged or flung and resumes once
				// scrolling stops.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageDisplayHelper.resume();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case OnScrollListener.SCROLL_STATE_FLING:
					ImageDisplayHelper.pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Inflates header_pk_detail, binds every header view field and wires the click handlers. The
	 * handlers read newPkTask only when clicked, so they depend on a task having loaded by then.
	 */
	private void createHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.header_pk_detail, null);
		tv_pk_title = (TextView) headerView.findViewById(R.id.tv_pk_title);
		ll_mee = (LinearLayout) headerView.findViewById(R.id.ll_mee);
		ll_twee = (LinearLayout) headerView.findViewById(R.id.ll_twee);
		rl_rewards = (RelativeLayout) headerView.findViewById(R.id.rl_rewards);
		ll_mee_rewards = (LinearLayout) headerView.findViewById(R.id.ll_mee_rewards);
		ll_twee_rewards = (LinearLayout) headerView.findViewById(R.id.ll_twee_rewards);
		tv_top_mee_number = (TextView) headerView.findViewById(R.id.tv_top_mee_number);

		ll_first_no = (LinearLayout) headerView.findViewById(R.id.ll_first_no);
		ll_voted_nocp = (LinearLayout) headerView.findViewById(R.id.ll_voted_nocp);
		ll_my_follow = (LinearLayout) headerView.findViewById(R.id.ll_my_follow);// 第一次
		iv_middle_voted = (ImageView) headerView.findViewById(R.id.iv_middle_voted);
		ll_maodoumeiyou = (LinearLayout) headerView.findViewById(R.id.ll_maodoumeiyou);
		tv_middle_voted_no = (TextView) headerView.findViewById(R.id.tv_middle_voted_no);
		tv_middle_voted_name = (TextView) headerView.findViewById(R.id.tv_middle_voted_name);
		rl_middle_right = (RelativeLayout) headerView.findViewById(R.id.rl_middle_right);
		tv_next_cp_time = (TextView) headerView.findViewById(R.id.tv_next_cp_time);
		rl_middle_right_cp = (RelativeLayout) headerView.findViewById(R.id.rl_middle_right_cp);
		tv_voted_top_no_un = (TextView) headerView.findViewById(R.id.tv_voted_top_no_un);
		tv_voted_totle_un = (TextView) headerView.findViewById(R.id.tv_voted_totle_un);
		ll_yes = (LinearLayout) headerView.findViewById(R.id.ll_yes);
		ll_no = (LinearLayout) headerView.findViewById(R.id.ll_no);
		// Both of these areas target the player already voted for, and they go through the same
		// getMeeInfomation round trip as the tile buttons.
		rl_middle_right_cp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				votedUser = newPkTask.beVoted;
				doTask("getMeeInfomation", null);

			}
		});
		iv_middle_ing_voted = (ImageView) headerView.findViewById(R.id.iv_middle_ing_voted);
		voting_no = (TextView) headerView.findViewById(R.id.voting_no);
		voting_name = (TextView) headerView.findViewById(R.id.voting_name);
		tv_header_twee = (TextView) headerView.findViewById(R.id.tv_header_twee);
		tv_cp_currenttime = (TextView) headerView.findViewById(R.id.tv_cp_currenttime);
		ll_first_line = (LinearLayout) headerView.findViewById(R.id.ll_first_line);
		rl_first_no_follow = (RelativeLayout) headerView.findViewById(R.id.rl_first_no_follow);
		ll_voted_over_top = (LinearLayout) headerView.findViewById(R.id.ll_voted_over_top);
		tv_header_twee = (TextView) headerView.findViewById(R.id.tv_header_twee);
		tv_pk_desc = (TextView) headerView.findViewById(R.id.tv_pk_desc);
		iv_voteed_img = (ImageView) headerView.findViewById(R.id.iv_voteed_img);
		// Opens the voted player's home page. Role "M" routes to HomePageActivity_Mee and any
		// other role to HomePageActivity_Twee.
		iv_voteed_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				homePageParams.put("sid", newPkTask.beVoted.sid);
				if (newPkTask.beVoted.role.equals("M")) {
					Route.route().nextController(PKDetailActivity.this, HomePageActivity_Mee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				} else {
					Route.route().nextController(PKDetailActivity.this, HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				}

			}
		});
		ll_cped_me_vote = (LinearLayout) headerView.findViewById(R.id.ll_cped_me_vote);
		tv_voted_totle = (TextView) headerView.findViewById(R.id.tv_voted_totle);
		tv_voted_top_no = (TextView) headerView.findViewById(R.id.tv_voted_top_no);
		tv_voteed_no = (TextView) headerView.findViewById(R.id.tv_voteed_no);
		tv_voteed_name = (TextView) headerView.findViewById(R.id.tv_voteed_name);
		ll_voted_over = (LinearLayout) headerView.findViewById(R.id.ll_voted_over);
		ll_voted_ing = (LinearLayout) headerView.findViewById(R.id.ll_voted_ing);
		tv_my_home_nocp = (TextView) headerView.findViewById(R.id.tv_my_home_nocp);
		tv_my_home_vting = (TextView) headerView.findViewById(R.id.tv_my_home_vting);
		tv_next_cp = (TextView) headerView.findViewById(R.id.tv_next_cp);
		tv_cp_or_jb = (TextView) headerView.findViewById(R.id.tv_cp_or_jb);
		tv_top_range = (TextView) headerView.findViewById(R.id.tv_top_range);
		tv_ing_voted_totle = (TextView) headerView.findViewById(R.id.tv_ing_voted_totle);
		rl_middle_right = (RelativeLayout) headerView.findViewById(R.id.rl_middle_right);
		tv_my_home = (TextView) headerView.findViewById(R.id.tv_my_home);
		tv_wait = (TextView) headerView.findViewById(R.id.tv_wait);
		rl_middle_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				votedUser = newPkTask.beVoted;
				doTask("getMeeInfomation", null);

			}
		});
		// 分享
		iv_share = (ImageView) headerView.findViewById(R.id.iv_share);
		// Each share choice rebuilds the platform map, looks the platform up by its display key,
		// prepares content from newPkTask and closes the sheet. Two choices call directShare. The
		// third installs a SinaSsoHandler and calls postShare. mShareListener receives the result
		// in every case.
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSheetShare = ActionSheetView.showSheetShare(PKDetailActivity.this, new OnShareClickLisenner() {

					@Override
					public void clickWXShare() {
						umShareUtils.initPlatformMap();
						SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("微信");
						umShareUtils.initWXSharePk(newPkTask);
						UMShareUtils.mController.directShare(PKDetailActivity.this, platform, mShareListener);

						showSheetShare.dismiss();

					}

					@Override
					public void clickWBShare() {
						umShareUtils.initPlatformMap();
						UMShareUtils.mController.getConfig().setSsoHandler(new SinaSsoHandler());
						SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("新浪微博");
						umShareUtils.initWBSharePk(newPkTask);
						UMShareUtils.mController.postShare(PKDetailActivity.this, platform, mShareListener);

						showSheetShare.dismiss();

					}

					@Override
					public void clickPYQShare() {
						umShareUtils.initPlatformMap();
						SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("朋友圈");
						umShareUtils.initPYQSharePk(newPkTask);
						UMShareUtils.mController.directShare(PKDetailActivity.this, platform, mShareListener);
						showSheetShare.dismiss();

					}
				});

			}
		});
		// Tapping either reward panel runs the swap animation.
		ll_mee.setOnClickListener(animation);
		ll_twee.setOnClickListener(animation);
	}

	/**
	 * 上拉加载更多
	 */
	private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		// Pull-down does nothing; only loading more is supported.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		// Picks the list to page from the stage. Stages 7 and 8 page the final ranking, 1 to 4
		// page allUser, and 5 and 6 page pkTempTaskUserList. When hasMoreData is false, a notice
		// shows and the spinner stops after a 200 ms delay.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			if (state.equals("7") || state.equals("8")) {
				if (hasMoreData) {
					requestMoreFinalData();
				} else {
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							PKDetailActivity.this.showLittleRed("没有更多数据了");
							if (pull_refresh_list.isRefreshing()) {
								pull_refresh_list.onRefreshComplete();
							}
						}
					}, 200);
				}
			} else if (state.equals("1") || state.equals("2") || state.equals("3") || state.equals("4")) {
				if (hasMoreData) {
					requestAllMoreData();
				} else {
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							PKDetailActivity.this.showLittleRed("没有更多数据了");
							if (pull_refresh_list.isRefreshing()) {
								pull_refresh_list.onRefreshComplete();
							}
						}
					}, 200);
				}
			} else if (state.equals("5") || state.equals("6")) {

				if (hasMoreData) {
					requestMoreCpData();
				} else {
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							PKDetailActivity.this.showLittleRed("没有更多数据了");
							if (pull_refresh_list.isRefreshing()) {
								pull_refresh_list.onRefreshComplete();
							}
						}
					}, 200);
				}
			}

		}
	};
	// 选中跳转投票详情
	private OnItemClickListener toDetailListener = new OnItemClickListener() {
		// Only the final-ranking flow installs this listener. It turns a list position into an
		// adapter index by subtracting the header count, so position 1 with one header is item 0.
		// It then opens that voter's detail at page 1.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sid", newPkTask.sid);
			params.put("voteeSid", ((UserInfo) topVoterAdapter.getItem(position - mListView.getHeaderViewsCount())).sid);
			params.put("page", "1");
			params.put("userInfo", ((UserInfo) topVoterAdapter.getItem(position - mListView.getHeaderViewsCount())));
			Route.route().nextController(PKDetailActivity.this, MyVoterActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "selectVoteDetail", params);
		}
	};

	/** 第一次投票 */
	private void showFirstDialog(final UserInfo userInfo) {
		// Casts a single vote for userInfo. The mee balance must cover meeCost, which must parse
		// as an integer; otherwise only a toast appears. With warnings on, a confirmation dialog
		// shows the cost first. With them off, the same event and vote request go out at once.
		if (MeeManager.meeNumber < Integer.valueOf(newPkTask.meeCost).intValue()) {
			ToastUtils.show(PKDetailActivity.this, "蜜滴数不足了哟");
		} else {
			if (TMUserCenter.getInstance().isWarn()) {
				firstVoteDialog = new CenterCustomDialog(this,new CenterCustomDialogListener() {

					@Override
					public void onPositiveClick(int func) {
						// The analytics event carries the current user's role and is sent before
						// the vote request.
						MobclickAgent.onEvent(PKDetailActivity.this, "500001",TMUserCenter.getInstance().getUser().role);  
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("voteeSid", userInfo.sid);
						params.put("pkTaskSid", newPkTask.sid);
						params.put("countVotes", 1 + "");
						params.put("no", userInfo.pkOrderNo);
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
						int totle = Integer.valueOf(Integer.valueOf(ViewModelUtiles.isEmpityString(newPkTask.meeCost, "0")));
						firstVoteDialog.iv_tips_mee_number.setText(" " + totle);// 蜜滴的数字
						firstVoteDialog.iv_tips_mee_name.setText("投 1 票要消耗" + totle + "滴蜜哦，确定吗？");
						firstVoteDialog.cb_no_more.setChecked(false);
						firstVoteDialog.cb_no_more.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// A checked box means no further reminder, so the stored warn flag
								// is the inverse of the box.
								TMUserCenter.getInstance().setWarn(!isChecked);//是否再提醒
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
				// 不再提醒时直接投票
				MobclickAgent.onEvent(this, "500001",TMUserCenter.getInstance().getUser().role);  
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("voteeSid", userInfo.sid);
				params.put("pkTaskSid", newPkTask.sid);
				params.put("countVotes", 1 + "");
				params.put("no", userInfo.pkOrderNo);
				doTask("vote", params);
			
			}

		}
	}

	/** 投票弹框 */
	private void showMyDialog(final UserInfo votedUser) {
		// Multi-vote dialog. Whatever user is passed in, the vote always goes to
		// newPkTask.beVoted. Every count change rewrites the field and recomputes the ticket total
		// and the mee total as count times meeCost; for example, 3 votes at cost 10 show 30.
		if (MeeManager.meeNumber < Integer.valueOf(newPkTask.meeCost).intValue()) {
			ToastUtils.show(PKDetailActivity.this, "蜜滴数不足了哟");
		} else {
			// Affordable votes by integer division: 25 mee at cost 10 gives 2. The check above
			// keeps this at least 1 at a cost of 1 or more; a free vote (cost 0) divides as cost 1,
			// so the mee still caps it.
			final int number = MeeManager.meeNumber / Math.max(1, Integer.valueOf(newPkTask.meeCost).intValue());
			dialog = new CenterCustomDialog(PKDetailActivity.this, new CenterCustomDialogListener() {

				@Override
				public void onPositiveClick(int func) { // 投票
					MobclickAgent.onEvent(PKDetailActivity.this, "500001",TMUserCenter.getInstance().getUser().role);  
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("voteeSid", newPkTask.beVoted.sid);
					params.put("pkTaskSid", newPkTask.sid);
					// The field's text is sent as the vote count, so the server receives the count
					// the dialog shows.
					params.put("countVotes", dialog.et_add_total.getText().toString());
					params.put("no", newPkTask.beVoted.pkOrderNo);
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
					// On init the count starts at 1, and both totals show a single meeCost.
					dialog.et_add_total.setText(1 + "");
					dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
					dialog.tv_howmany_mee.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
							.valueOf(newPkTask.meeCost).intValue())
							+ "");
					dialog.tv_show_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
							.valueOf(newPkTask.meeCost).intValue())
							+ "");
				}

				@Override
				public void onCancelClick(int func) {

				}
			}, CenterCustomDialog.FUNC_DIALOG_ADD_TIKETS);
			dialog.setAddListener(new AddTiketListener() {

				@Override
				public void onJianClick() {
					// Minus stops at 1 and shows a toast instead of going lower.
					if (Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() > 1) {

						dialog.et_add_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() - 1 + "");
						dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
						dialog.tv_show_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
					} else {
						ToastUtils.show(PKDetailActivity.this, "至少需要投1票哦");
					}
				}

				@Override
				public void onJiaClick() {
					// Plus stops at number. For example, with 47 mee at cost 10 the count cannot
					// pass 4.
					if (Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() < number) {
						dialog.et_add_total.setText(Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() + 1 + "");
						dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
						dialog.tv_show_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
					} else {
						ToastUtils.show(PKDetailActivity.this, "您现在的蜜滴数至多只能投" + number + "票哦");
					}
				}

				@Override
				public void onCheckChanged(boolean click) {

					// Checking the box jumps straight to the affordable maximum, and unchecking it
					// returns the count to 1.
					if (click) {
						dialog.et_add_total.setText(number + "");
						dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
						dialog.tv_show_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
					} else {
						dialog.et_add_total.setText(1 + "");
						dialog.tv_howmany_tiket.setText("" + Integer.valueOf(dialog.et_add_total.getText().toString()));
						dialog.tv_howmany_mee.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
						dialog.tv_show_total.setText((Integer.valueOf(dialog.et_add_total.getText().toString()).intValue() * Integer
								.valueOf(newPkTask.meeCost).intValue())
								+ "");
					}

				}
			});
			dialog.showDialog(0, 0);
		}
	}

	/**
	 * Maps a reward type and side to a drawable. Gold and diamond share the diamond icon, and tag
	 * and systag share the tag icon. color true picks the red set and false the blue set, and an
	 * unmatched type returns 0.
	 */
	private int getResImage(String type, boolean color) {
		int resImage = 0;
		if (type.equals("mee")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_mee;
			} else {
				resImage = R.drawable.ic_pk_blue_mee;
			}
		} else if (type.equals("gold")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_diamond;
			} else {
				resImage = R.drawable.ic_pk_blue_diamond;
			}
		} else if (type.equals("diamond")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_diamond;
			} else {
				resImage = R.drawable.ic_pk_blue_diamond;
			}
		} else if (type.equals("tag")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_tag;
			} else {
				resImage = R.drawable.ic_pk_blue_tag;
			}
		} else if (type.equals("systag")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_tag;
			} else {
				resImage = R.drawable.ic_pk_blue_tag;
			}
		} else if (type.equals("real")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_gift;
			} else {
				resImage = R.drawable.ic_pk_blue_gift;
			}
		} else if (type.equals("priority")) {
			if (color) {
				resImage = R.drawable.ic_pk_red_priority;
			} else {
				resImage = R.drawable.ic_pk_blue_priority;
			}
		}
		return resImage;

	}

	/**
	 * Rebuilds one reward column with one inflated row per stuff: icon, name and "+ value", each
	 * left blank when null. A prize equal to newPkTask.playerMee gets the blue icons and any other
	 * prize the red ones, so the newPkTask field must already hold the task.
	 */
	private void showRewards(ViewGroup view, MeeTaskPrise prise) {
		if (view.getChildCount() > 0) {
			view.removeAllViews();
		}
		boolean isRed = true;
		if (prise.equals(newPkTask.playerMee)) {
			isRed = false;
		}
		for (int i = 0; i < prise.stuffs.size(); i++) {
			Stuffs stuff = prise.stuffs.get(i);
			View stuffview = myInflate.inflate(R.layout.item_result_stuff, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = ScreenDensityUtils.dip2px(this, 5);
			stuffview.setLayoutParams(lp);
			ImageView icon = (ImageView) stuffview.findViewById(R.id.stuff_icon);
			TextView name = (TextView) stuffview.findViewById(R.id.stuff_name);
			TextView count = (TextView) stuffview.findViewById(R.id.stuff_count);
			icon.setImageResource(getResImage(prise.stuffs.get(i).type, isRed));
			name.setText(stuff.name == null ? "" : stuff.name);
			count.setText(stuff.value == null ? "" : "+ " + stuff.value);
			view.addView(stuffview);
		}
	}

	/**
	 * Swaps which reward panel is in front. Phase one moves ll_mee 20 dp right and 15 dp down and
	 * ll_twee the same distances left and up, fading both to half. Phase two fades them back and
	 * moves them to 0 when isRedFront was true at the tap, or on to 40 and 30 dp when it was
	 * false. Each single-value ofFloat starts from the view's current value, and each phase lasts
	 * 200 ms.
	 */
	private View.OnClickListener animation = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ObjectAnimator animX;
			final ObjectAnimator animA;
			final ObjectAnimator animY;
			final ObjectAnimator animX1;
			final ObjectAnimator animA1;
			final ObjectAnimator animY1;

			final ObjectAnimator tanimX;
			final ObjectAnimator tanimA;
			final ObjectAnimator tanimY;
			final ObjectAnimator tanimX1;
			final ObjectAnimator tanimA1;
			final ObjectAnimator tanimY1;
			long runTime = 200;
			if (isRedFront) {
				animX = ObjectAnimator.ofFloat(ll_mee, "translationX", ScreenDensityUtils.dip2px(PKDetailActivity.this, 20))
						.setDuration(runTime);
				animA = ObjectAnimator.ofFloat(ll_mee, "alpha", 1.0f, 0.5f).setDuration(runTime);
				animY = ObjectAnimator.ofFloat(ll_mee, "translationY", ScreenDensityUtils.dip2px(PKDetailActivity.this, 15))
						.setDuration(runTime);
				animX1 = ObjectAnimator.ofFloat(ll_mee, "translationX", ScreenDensityUtils.dip2px(PKDetailActivity.this, 0))
						.setDuration(runTime);
				animA1 = ObjectAnimator.ofFloat(ll_mee, "alpha", 0.5f, 1.0f).setDuration(runTime);
				animY1 = ObjectAnimator.ofFloat(ll_mee, "translationY", ScreenDensityUtils.dip2px(PKDetailActivity.this, 0))
						.setDuration(runTime);
				tanimX = ObjectAnimator.ofFloat(ll_twee, "translationX", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 20))
						.setDuration(runTime);
				tanimA = ObjectAnimator.ofFloat(ll_twee, "alpha", 1f, 0.5f).setDuration(runTime);
				tanimY = ObjectAnimator.ofFloat(ll_twee, "translationY", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 15))
						.setDuration(runTime);

				tanimX1 = ObjectAnimator.ofFloat(ll_twee, "translationX", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 0))
						.setDuration(runTime);
				tanimA1 = ObjectAnimator.ofFloat(ll_twee, "alpha", .5f, 1f).setDuration(runTime);
				tanimY1 = ObjectAnimator.ofFloat(ll_twee, "translationY", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 0))
						.setDuration(runTime);
			} else {
				animX = ObjectAnimator.ofFloat(ll_mee, "translationX", ScreenDensityUtils.dip2px(PKDetailActivity.this, 20))
						.setDuration(runTime);
				animA = ObjectAnimator.ofFloat(ll_mee, "alpha", 1.0f, 0.5f).setDuration(runTime);
				animY = ObjectAnimator.ofFloat(ll_mee, "translationY", ScreenDensityUtils.dip2px(PKDetailActivity.this, 15))
						.setDuration(runTime);
				animX1 = ObjectAnimator.ofFloat(ll_mee, "translationX", ScreenDensityUtils.dip2px(PKDetailActivity.this, 40))
						.setDuration(runTime);
				animA1 = ObjectAnimator.ofFloat(ll_mee, "alpha", 0.5f, 1.0f).setDuration(runTime);
				animY1 = ObjectAnimator.ofFloat(ll_mee, "translationY", ScreenDensityUtils.dip2px(PKDetailActivity.this, 30))
						.setDuration(runTime);
				tanimX = ObjectAnimator.ofFloat(ll_twee, "translationX", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 20))
						.setDuration(runTime);
				tanimA = ObjectAnimator.ofFloat(ll_twee, "alpha", 1f, 0.5f).setDuration(runTime);
				tanimY = ObjectAnimator.ofFloat(ll_twee, "translationY", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 15))
						.setDuration(runTime);

				tanimX1 = ObjectAnimator.ofFloat(ll_twee, "translationX", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 40))
						.setDuration(runTime);
				tanimA1 = ObjectAnimator.ofFloat(ll_twee, "alpha", .5f, 1f).setDuration(runTime);
				tanimY1 = ObjectAnimator.ofFloat(ll_twee, "translationY", -ScreenDensityUtils.dip2px(PKDetailActivity.this, 30))
						.setDuration(runTime);
			}
			// Both panels ignore clicks while moving, and clicks return when phase two ends. When
			// phase one ends, the panels are re-added to rl_rewards in the other order, which
			// decides which one is drawn on top, and isRedFront flips.
			animX.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					ll_mee.setClickable(false);
					ll_twee.setClickable(false);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					rl_rewards.removeAllViews();
					if (isRedFront) {
						rl_rewards.addView(ll_mee, 0);
						rl_rewards.addView(ll_twee, 1);
					} else {
						rl_rewards.addView(ll_twee, 0);
						rl_rewards.addView(ll_mee, 1);
					}
					isRedFront = !isRedFront ? true : false;
				}
			});
			animX1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ll_mee.setClickable(true);
					ll_twee.setClickable(true);
				}
			});
			// Each play() group runs its six animators together, and after() starts the second
			// group when animX ends.
			AnimatorSet bouncer = new AnimatorSet();
			bouncer.play(animX).with(animY).with(animA).with(tanimX).with(tanimY).with(tanimA);
			bouncer.play(animX1).with(animY1).with(animA1).with(tanimX1).with(tanimY1).with(tanimA1);
			bouncer.play(animX1).after(animX);
			bouncer.start();
		}
	};

	/**
	 * For every result code it closes the share sheet if it is still showing. Code 200 also shows
	 * a success toast, -102 shows a failure toast, and other codes close it without a message.
	 */
	SnsPostListener mShareListener = new SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			if (stCode == 200) {
				if ((null != showSheetShare) && (showSheetShare.isShowing())) {
					showSheetShare.dismiss();
				}
				Toast.makeText(PKDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else if (stCode == -102) {
				if ((null != showSheetShare) && (showSheetShare.isShowing())) {
					showSheetShare.dismiss();
				}
				Toast.makeText(PKDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			} else {
				if ((null != showSheetShare) && (showSheetShare.isShowing())) {
					showSheetShare.dismiss();
				}
			}
		}
	};

	/**
	 * Card callbacks from AllCardRefreshAdapter. A vote tap stores the target and fetches mee info
	 * before the dialog. An avatar tap opens HomePageActivity_Mee for role "M" and
	 * HomePageActivity_Twee for any other role.
	 */
	private AllCardVoteListener allCardVoteListener = new AllCardVoteListener() {

		@Override
		public void onAllCardClick(UserInfo userInfo) {
				votedUser = userInfo;// 赋值当前选中用户
				doTask("getMeeInfomation", null);
		}

		@Override
		public void onClickUserIcon(UserInfo userInfo) {
			HashMap<String, String> homePageParams = new HashMap<String, String>();
			homePageParams.put("sid", userInfo.sid);
			if (userInfo.role.equals("M")) {
				Route.route().nextController(PKDetailActivity.this, HomePageActivity_Mee.class.getName(),
						Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
			} else {
				Route.route().nextController(PKDetailActivity.this, HomePageActivity_Twee.class.getName(),
						Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
			}

		}
	};

}
