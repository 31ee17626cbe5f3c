/*
 * Hosts the main screen: four bottom tabs swap one fragment at a time into a shared container, and
 * the activity receives every background task result for them. refreshData and requestFailedHandle
 * look at each TaskToken's method name. They either forward the token to whichever fragment of the
 * matching class is attached, or handle it here: the version dialog, the tag list, Mee counters,
 * and navigation after apply-status or PK vote lookups. onCreate builds the tabs, starts the
 * version request and picks the first tab from the launching intent. Binding the view model caches
 * it and requests the tag list. onNewIntent handles logout, role change and tab jumps. Two back
 * presses within three seconds close the activity.
 */
package com.callenor.tweemee.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseFragmentActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.home.mee.HomeFragment;
import com.callenor.tweemee.controller.home.twee.HomeFragment_Twee;
import com.callenor.tweemee.controller.home.twee.IntroduceBecomeMeeActivity;
import com.callenor.tweemee.controller.home.twee.TransferResultActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.controller.pk.RollCallFragment;
import com.callenor.tweemee.controller.setting.versionupgrade.VersionUpgradeHelper;
import com.callenor.tweemee.controller.splash.SplashActivity;
import com.callenor.tweemee.controller.squara.SquareFragment;
import com.callenor.tweemee.controller.top.FansRankingsFragment;
import com.callenor.tweemee.controller.top.RookieRankingsFragment;
import com.callenor.tweemee.controller.top.StrengthRankingsFragment;
import com.callenor.tweemee.controller.top.TopFragment;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.TypePageInfo;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.utils.TagUtile;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.VersionUpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends TMTurnaroundBaseFragmentActivity {

    /**
     * Refilled in place by the getAllTags result, so other code holding this list reference sees
     * the new tags.
     */
    public List<TagCatalog> tagTypeList = new ArrayList<>();
    public ArrayList<TypePageInfo> typeTagName = new ArrayList<>();
	/**
	 * Set in alreadyBindBaseViewModel; the getMeeInfomation, getAllTags and getUpdateVersion
	 * branches of refreshData read their results from it.
	 */
	public MainViewModel mainViewModel;

	/*底部 Tab 选项  */
	private View[] btn_tab = new View[4];//底部的四个按钮

	/*首页 四个fragment  */
	private RollCallFragment rollCallFragment; //点名页
	private SquareFragment squareFragment;//蜜集页
	private TopFragment topFragment;//Top榜
	private HomeFragment homeFragment;//蜜丸首页
    private HomeFragment_Twee homeFragment_twee;//蜜蜂首页
    private CenterCustomDialog dialog;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starts at 0, so the
	 * first press always shows the hint.
	 */
	private long firstTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initView must run before initSelectTab, because selectTab updates the selected state of
		// every btn_tab entry.
		initView();
        TMUserCenter.getInstance();
        boolean firstTurnaround = TMUserCenter.getInstance().isFirstTurnaround();
        // Clears the first-turnaround flag the first time this screen is reached, so later checks
        // of the flag see false.
        if(firstTurnaround){
            TMUserCenter.getInstance().setIsFirstTurnaround(false);
        }
        requestVersion();
        initSelectTab();
	}

	/**
	 * Chooses the starting tab from the launching intent: action_type "goPk" opens the roll-call
	 * tab 0; anything else, including no extra, opens the home tab 3.
	 */
	public void initSelectTab(){
		Intent intent = getIntent();
		String type = intent.getStringExtra("action_type");
		if(!TextUtils.isEmpty(type) && "goPk".equals(type)){
			selectTab(0);
		}else{
			selectTab(3);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Routes on the action_type of an intent delivered to the already running activity.
		String type = intent.getStringExtra("action_type");
		if(!TextUtils.isEmpty(type)){
            if("logout".equals(type)){//logout
                Log.e("logout", type+" 2. --- ");
            	// Logout and role change return before setIntent, so getIntent keeps returning the
            	// previous intent in those cases.
            	logout();
            	return;
            }else if("change_role".equals(type)){
            	// A role change restarts from the splash screen and closes this one, so the home
            	// tab is rebuilt for the new role.
            	startActivity(new Intent(this,SplashActivity.class));
            	finish();
            	return;
            }else if("goPk".equals(type)){
				selectTab(0);
			}else if("goPk_mee_brank".equals(type)){
				// Both ranking action types land on the same Top tab 2.
				selectTab(2);
			}else if("goPk_twee_brank".equals(type)){
				selectTab(2);
			}
		}
		// Stored so later getIntent calls see the newest action_type; unknown or missing types
		// reach here without changing the tab.
		setIntent(intent);
	}

    /**
     * 当前版本的信息
     */
    private void requestVersion() {
        // The result comes back through refreshData (or requestFailedHandle) under the same method
        // name "getUpdateVersion".
        doTask("getUpdateVersion", null);
    }
	@Override
	public void refreshData(TaskToken token)
	{
		// The base class handles the token first; the branches below only add per-method routing.
		super.refreshData(token);
		// Most branches forward the token to the attached fragment of the class that shows that
		// data. findFragment returns null when that tab is not the current one, and the result is
		// then dropped.
		if(token.method.equals("getRecommendList") || token.method.equals("getRecommendListFromDb")){
			Fragment fragment = findFragment(SquareFragment.class);
			if (fragment != null) {
                IFragment ifragment = (IFragment)fragment;
                ifragment.refreshData(token);
            }
		}else if(token.method.equals("getMoreRecommendList")) {//加载更多推荐
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
                }
		}else if(token.method.equals("getLatestContentList") || token.method.equals("getLatestContentListFromDb")){
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
                }
		}else if(token.method.equals("getMoreLatestContentList")) {
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
                }
		}else if(token.method.equals("addFollow")) {//加关注
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
                }
		}else if(token.method.equals("getFollowList") || token.method.equals("getFollowListFromDb")){//获取关注列表
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
				}
		}else if(token.method.equals("getMoreFollowList")) {
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
				}
		}else if(token.method.equals("getMyHomeInfo")) {//蜜丸我的首页
				Fragment fragment = findFragment(HomeFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.refreshData(token);
				}
		}else if(token.method.equals("getMyHomeInfo_twee")) {//蜜蜂我的首页
			Fragment fragment = findFragment(HomeFragment_Twee.class);
			if (fragment != null) {
				IFragment ifragment = (IFragment) fragment;
				ifragment.refreshData(token);
			}
		}else if(token.method.equals("getApplyMeeStatus")){
            if (token.method.equals("getApplyMeeStatus")) {
            // Reads the apply record from the view model and keeps it in the applyMee field.
            MainViewModel mainViewModel = (MainViewModel) this.baseViewModel;
            applyMee = mainViewModel.applyMee;
            HashMap<String, Object> parameters = new HashMap<>();
            // Navigation happens only when an apply record came back; the target depends on
            // TMUserCenter.applyStatus.
            if (applyMee != null) {
                parameters.put("applyMee", applyMee);
                if (TMUserCenter.getInstance().applyStatus.equals("0")){
                    // Status "0" opens the introduction screen without parameters.
                    Route.route().nextController(this, IntroduceBecomeMeeActivity.class.getName(), Route.WITHOUT_RESULTCODE);
                } else if (TMUserCenter.getInstance().applyStatus.equals("4")) {
                    // Statuses "1" to "4" each open the transfer result screen with the apply
                    // record and the status string; any other status opens nothing.
                    parameters.put("status", TMUserCenter.getInstance().applyStatus);
                    Route.route().nextController(this, TransferResultActivity.class.getName(), Route.WITHOUT_RESULTCODE, parameters);
                } else if (TMUserCenter.getInstance().applyStatus.equals("1")) {
                    parameters.put("status", TMUserCenter.getInstance().applyStatus);
                    Route.route().nextController(this, TransferResultActivity.class.getName(), Route.WITHOUT_RESULTCODE, parameters);
                }else if(TMUserCenter.getInstance().applyStatus.equals("2")){
                    parameters.put("status", TMUserCenter.getInstance().applyStatus);
                    Route.route().nextController(this, TransferResultActivity.class.getName(), Route.WITHOUT_RESULTCODE, parameters);
                }else if(TMUserCenter.getInstance().applyStatus.equals("3")){
                    parameters.put("status", TMUserCenter.getInstance().applyStatus);
                    Route.route().nextController(this, TransferResultActivity.class.getName(), Route.WITHOUT_RESULTCODE, parameters);
                }
            }
            }
		}else if(token.method.equals("getAdBanner")){
				Fragment fragment = findFragment(RollCallFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getNewPkTaskList")){
			List<NewPkTask> listPkTask = ((MainViewModel)this.baseViewModel).listPkTask;
				Fragment fragment = findFragment(RollCallFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("pkTaskUserList")){//PK详情列表
				Fragment fragment = findFragment(RollCallFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("pkVictTaskUserList")){
				Fragment fragment = findFragment(RollCallFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getPkTaskHistoryListNew")){
				Fragment fragment = findFragment(RollCallFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getMeeInfomation")){
			// Uses the mainViewModel field set in alreadyBindBaseViewModel.
			mee = mainViewModel.mee;
			if (mee!=null) {
				try {
					// Values parse in order. If one fails, earlier fields keep their new values
					// and the later ones and the flag stay unchanged. For example, meeLeft "5" and
					// nextMeeGrowSeconds "abc" set meeNumber to 5 and stop there.
					MeeManager.meeNumber = Integer.valueOf(mee.meeLeft);
					MeeManager.remainMiles = Integer.valueOf(mee.nextMeeGrowSeconds);
					MeeManager.meeUpLine = Integer.valueOf(mee.meeMax);
					MeeManager.meeIncreaseTime = Integer.valueOf(mee.speed);
					// Marks the counters as loaded from the server; the failure path sets this
					// false after writing zeros.
					MeeManager.isGetMeeInformation = true;
				} catch (java.lang.NumberFormatException e) {
					Log.e("tmdebug", "传入的参数不对");
				}
			}
		}else if(token.method.equals("getHotTopic_new") || token.method.equals("getHotTopic_more")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("postContentOffenceReport")){
			ToastUtils.show(MainActivity.this,"您的举报我们已受理，谢谢您的支持");
		}else if(token.method.equals("getAllTags")){
			// clear then addAll replaces the contents without swapping the list object.
			tagTypeList.clear();
			tagTypeList.addAll(mainViewModel.tags);
			// The refreshed list is passed to TagUtile.changeTagForHitTag after loading.
			TagUtile.changeTagForHitTag(tagTypeList);
		}else if(token.method.equals("getUpdateVersion")){//请求版本信息
			VersionInfo version = mainViewModel.version;
			// A new dialog is shown only when the helper reports a newer version than the
			// installed one.
			if(new VersionUpgradeHelper().hasNewVersion(version,getApplicationContext())){
				dialog = new VersionUpgradeHelper().getUpgradeDialog(this,version, new VersionUpdateDialog.OnDialogDismissListener() {
					@Override
					public void onDissmiss() {
						// Dismissing the upgrade dialog closes this activity.
						MainActivity.this.finish();
					}
				});
				dialog.showDialog(0,0);
				// Neither back nor an outside touch can cancel the dialog, so it only closes
				// through its own dismiss path.
				dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
			}
		}else if(token.method.equals("getApplyMeeStatus")){
			super.onStart();
		}else if(token.method.equals("getTopStrengthIdols")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getNewIdols")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getTopFans")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("getFollowWelcomeList")){
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.refreshData(token);
				}
		}else if(token.method.equals("pkTaskVoteInformation")){
			// Refreshes the cached view model reference before reading the vote result from it.
			mainViewModel = (MainViewModel)baseViewModel;
			NewPkTask newPkTask1 = mainViewModel.newPkTask;
			HashMap<String, Object> parameters = new HashMap<>();
			// The task the caller placed in the view model parameters under "newPkTask"; the fresh
			// vote fields below are copied onto it.
			NewPkTask newPkTask = (NewPkTask) mainViewModel.parameters.get("newPkTask");
			newPkTask.beVoted = newPkTask1.beVoted;
			newPkTask.favorlist = newPkTask1.favorlist;
			newPkTask.currentTimestamp = newPkTask1.currentTimestamp;
			newPkTask.nextTimestamp = newPkTask1.nextTimestamp;
			newPkTask.specifiedOpenDatetime = newPkTask1.specifiedOpenDatetime;
			parameters.put("newPkTask", newPkTask);
			System.out.println(newPkTask.toString() + "tmdebug===>");
			// With no vote data or an empty current timestamp, the detail screen opens with just
			// the task.
			if(newPkTask.beVoted == null){
				Route.route().nextController(this, PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE,parameters);
			}else if(TextUtils.isEmpty(newPkTask.currentTimestamp)){
				Route.route().nextController(this, PKDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE,parameters);
			}else{
				parameters.put("newPkTask", newPkTask);
				// Otherwise the detail screen also gets the task sid and page "1", along with the
				// method name pkTempTaskUserList.
				parameters.put("sid",newPkTask.sid);
				parameters.put("page", "1");
				Route.route().nextController(this, PKDetailActivity.class.getName(),Route.WITHOUT_RESULTCODE,"pkTempTaskUserList", parameters);
			}
		}

	}



	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// Cached here so refreshData can read view model results without casting each time.
		mainViewModel = (MainViewModel) this.baseViewModel;
		// Tags are requested once the view model has been bound.
		doTask("getAllTags",null);
	}

	private void initView() {
		btn_tab[0] = findViewById(R.id.tab1);
		btn_tab[1] = findViewById(R.id.tab2);
		btn_tab[2] = findViewById(R.id.tab3);
		btn_tab[3] = findViewById(R.id.tab4);
		// Each button selects the tab with its own index.
		btn_tab[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		btn_tab[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		btn_tab[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});
		btn_tab[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(3);
			}
		});
	}

	/**
	 * Returns the first fragment in the activity's fragment manager that is an instance of c, or
	 * null. A null entry in the list never matches, because isInstance(null) is false.
	 */
	private Fragment findFragment(Class<?> c) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (c.isInstance(fragment)) {
                return fragment;
            }
        }
		return null;
	}

	// 统一的请求失败处理
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode ,String errorMsg)
	{
		// Failures are routed the same way as refreshData, by method name, to the attached
		// fragment of the matching class.
		super.requestFailedHandle(token, errorCode, errorMsg);
		if(token.method.equals("getRecommendList") || token.method.equals("getRecommendListFromDb")){
			Fragment fragment = findFragment(SquareFragment.class);
			if (fragment != null) {
                IFragment ifragment = (IFragment)fragment;
                ifragment.requestFailedHandle(token,errorCode,errorMsg);
            }
		}else if(token.method.equals("getMoreRecommendList")) {
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("addFollow")) {//添加关注
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getFollowList") || token.method.equals("getFollowListFromDb")) {//获取关注列表
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getMoreFollowList")) {//获取关注列表
				Fragment fragment = findFragment(SquareFragment.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getMyHomeInfo_twee")) {//蜜蜂个人首页
				Fragment fragment = findFragment(HomeFragment_Twee.class);
				if (fragment != null) {
                    IFragment ifragment = (IFragment)fragment;
                    ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getMeeInfomation")){
			// On failure the Mee counters are reset from a zero-filled Mee, so MeeManager holds 0
			// for all four values.
			mee = new Mee();
			mee.meeLeft = "0";
			mee.meeMax = "0";
			mee.nextMeeGrowSeconds = "0";
			mee.speed = "0";
			if (mee!=null) {
				try {
					MeeManager.meeNumber = Integer.valueOf(mee.meeLeft);
					MeeManager.remainMiles = Integer.valueOf(mee.nextMeeGrowSeconds);
					MeeManager.meeUpLine = Integer.valueOf(mee.meeMax);
					MeeManager.meeIncreaseTime = Integer.valueOf(mee.speed);
					// Records that the counters did not come from the server.
					MeeManager.isGetMeeInformation = false;
				} catch (java.lang.NumberFormatException e) {
					Log.e("tmdebug", "传入的参数不对");
				}
			}
		}else if(token.method.equals("getHotTopic_new") || token.method.equals("getHotTopic_more")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getTopStrengthIdols")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getNewIdols")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}else if(token.method.equals("getTopFans")){
				Fragment fragment = findFragment(TopFragment.class);
				if (fragment != null) {
					IFragment ifragment = (IFragment)fragment;
					ifragment.requestFailedHandle(token,errorCode,errorMsg);
				}
		}

	}
	/*用于子Fragment里嵌套Fragment的回调  */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while the square tab's fragment is attached; otherwise they
		// are dropped.
		Fragment fragment = findFragment(SquareFragment.class);
		if (fragment != null) {
			// Request codes 701, 702 and 706 forward only with result code 700, after starting the
			// tagging animation with the returned data.
			if (requestCode == 701 && resultCode == 700) {
				ActivityUtils.startTaggingAnim(this, data);
                IFragment ifragment = (IFragment)fragment;
                ifragment.onActivityResult(requestCode, resultCode, data);
            }else if(requestCode == 702 && resultCode == 700 ){
                ActivityUtils.startTaggingAnim(this, data);
                IFragment ifragment = (IFragment)fragment;
                ifragment.onActivityResult(requestCode, resultCode, data);
            }else if( requestCode == 706 && resultCode == 700 ){
                ActivityUtils.startTaggingAnim(this, data);
                IFragment ifragment = (IFragment)fragment;
                ifragment.onActivityResult(requestCode, resultCode, data);
            }else if(requestCode == 13023){
                IFragment ifragment = (IFragment)fragment;
                ifragment.onActivityResult(requestCode, resultCode, data);
            }
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 @Override
	public void logout() {
		 Log.e("logout", " 5. --- ");
	        // Opens the login screen and closes this one.
	        Route.route().nextController(this, LoginActivity.class.getName() , Route.WITHOUT_RESULTCODE);
	        finish();
	 }
	 
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			// Only the back key is intercepted here; other keys go straight to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				long secondTime = System.currentTimeMillis();
				// A press more than 3000 ms after the previous hinted press shows the hint again.
				// For example, presses at t and t+4000 both show it, while presses at t and t+1500
				// close the activity.
				if (secondTime - firstTime > 3000)
				{// 如果两次按键时间间隔大于3秒，则不退出
					showLittleRed("再按一次退出程序...");
					firstTime = secondTime;// 更新firstTime
					// Consumes the event so the base class does not act on this first press.
					return true;
				}
				// 两次按键小于3秒时，退出应用
				finish();
			}
			// After finish on a second quick press, the event still passes to the base class.
			return super.onKeyUp(keyCode, event);
		}

	/**
	 * replace removes whatever fragment is in the container, so only the chosen tab's fragment is
	 * attached. This is why findFragment finds only the current tab.
	 */
	private void selectTab(int tab) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (tab) {
		case 0: // 点名
			if (rollCallFragment == null) {
				rollCallFragment = new RollCallFragment();
			}

			transaction.replace(R.id.fragment_content, rollCallFragment, "蜜决");
			break;
		case 1:// 蜜集
			if (squareFragment == null) {
				squareFragment = new SquareFragment();
			}
			transaction.replace(R.id.fragment_content, squareFragment, "蜜集");
			break;
		case 2: // Top榜
			if (topFragment == null) {
				topFragment = new TopFragment();
			}
			transaction.replace(R.id.fragment_content, topFragment, "Top蜜");
			break;
		case 3:
			// The home tab depends on the current role: "M" shows HomeFragment and "T" shows
			// HomeFragment_Twee. Any other role adds nothing, though the transaction still commits
			// and tab 3 is highlighted.
			if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				transaction.replace(R.id.fragment_content, homeFragment, "推蜜营地");
			}
			else if (TMUserCenter.getInstance().getCurrentRole().equals("T"))
			{
				if (homeFragment_twee == null) {
					homeFragment_twee = new HomeFragment_Twee();
				}
				transaction.replace(R.id.fragment_content, homeFragment_twee, "推蜜营地");
			}
			break;
		}
		transaction.commit();
		// Exactly the chosen button is marked selected and the other three are cleared.
		for (int i = 0; i < btn_tab.length; i++) {
			if (i == tab) {
				btn_tab[i].setSelected(true);
			} else {
				btn_tab[i].setSelected(false);
			}
		}
	}

    /**
     * Filled by the getApplyMeeStatus result in refreshData.
     */
    private ApplyMee applyMee;
	private Mee mee;
}
