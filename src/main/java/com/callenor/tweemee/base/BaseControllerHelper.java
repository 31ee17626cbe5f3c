/*
 * Helper an activity holds to share common chores: the Mee counter hookup, logout, a progress
 * dialog, push setup and deciding whether a request shows progress. checkMeeLogic acts only after
 * setHasMee(true). It registers a local receiver that turns each "mee_counter" broadcast into
 * message 2 on the activity's handler, starts the counter if needed, and requests Mee info as a
 * task. Those steps cast the activity to Controller and its application to TMApplication, so both
 * must hold. unregisterMeeReceiver also checks hasMee, so it matches a registration made through
 * checkMeeLogic.
 */
package com.callenor.tweemee.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.push.TMPushHelper;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.ProgressDialog;

public class BaseControllerHelper {

	private Activity mContext;
	private Handler mHandler;
	/**
	 * Gates checkMeeLogic and unregisterMeeReceiver; false until setHasMee(true).
	 */
	private boolean hasMee = false;
	/**
	 * Created on the first show and reused for every later show and dismiss.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 需要传递两个参数：
	 * @param 1  当前业务处理Activity的对象
	 * @param 2  当前业务处理Activity的Handler
	 * */
	public BaseControllerHelper(Activity context,Handler handler){
		this.mContext = context;
		this.mHandler = handler;
	}

	public boolean isHasMee() {
		return hasMee;
	}

	public void checkMeeLogic(){
		if(hasMee){
			registerMeeReceiver();
			if(!MeeManager.getInstance().isMeeCounterRunning()){
				((TMApplication)mContext.getApplication()).runningMee();
			}
			// Requests fresh info when none has been received yet or meeNumber is -1.
			if(!MeeManager.isGetMeeInformation || MeeManager.meeNumber == -1){
				((Controller) this.mContext).doTask("getMeeInfomation", null);
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			// Only "mee_counter" is relayed, and the message with what=2 carries no extras from
			// the intent.
			if(intent.getAction().equals("mee_counter")){
				Message msg = Message.obtain();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		};
	}; 
	
	/**
	 * Uses LocalBroadcastManager, so it only receives broadcasts sent through it in this process,
	 * such as MeeManager.notifyMeeChange.
	 */
	public void registerMeeReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("mee_counter");
		//注册广播        
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, myIntentFilter);
		 
	}
	
	public void unregisterMeeReceiver(){
		if(hasMee && mBroadcastReceiver != null){
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
		}
	}

	public void setHasMee(boolean b) {
		this.hasMee = b;
	}

	public void logout() {
		// The token "logouting" marks a logout in progress, so repeat calls return at once until
		// the token changes.
		if(!TextUtils.isEmpty(TMServiceMediator.httpHeader.token) && "logouting".equals(TMServiceMediator.httpHeader.token)){
			return;
		}else{
			// Writes the marker to both the HTTP header and the stored user before navigating.
			TMServiceMediator.httpHeader.token = "logouting";
			UserInfo user = TMUserCenter.getInstance().getUser();
			user.token = TMServiceMediator.httpHeader.token;
			TMUserCenter.getInstance().setUser(user);
			Log.e("logout", "1. --- " + TMServiceMediator.httpHeader.token);
			Intent intent = new Intent(mContext,MainActivity.class);
			// CLEAR_TOP with action_type=logout brings MainActivity forward and removes the
			// activities above it in the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("action_type","logout");
			Route.route().nextControllerWithIntent(mContext, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE, intent);
		}
	}

	public void showProgress() {
		startProgressDialog(false);
	}

	/**
	 * Before every show the dialog is set non-cancelable and not dismissable by an outside touch.
	 */
	public void startProgressDialog(boolean hasCancle) {
		if (progressDialog == null) {
			createDialog(hasCancle);
		}
		// A BadTokenException from show, such as when the activity window is gone, is swallowed,
		// so the dialog simply does not appear.
		try{
			progressDialog.setCancelable(false);//不可点击cancle
			progressDialog.setCanceledOnTouchOutside(false); 
			progressDialog.show();
		}catch(WindowManager.BadTokenException e){

		}

	}

	private void createDialog(boolean hasCancle){
		ProgressDialog.Builder customBuilder = new ProgressDialog.Builder(mContext);
		progressDialog = customBuilder.create();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void dismissProgress() {
		if (progressDialog != null){
			// An IllegalArgumentException from dismiss is swallowed, and the dialog object is kept
			// for reuse.
			try{
				progressDialog.dismiss();
			}catch(IllegalArgumentException e){

			}
		}
	}
	
	public void checkClientId(Context context){
		// Push setup runs only when the client id in the HTTP header starts with "client".
		if(TMServiceMediator.httpHeader.clientId.startsWith("client")){
			new TMPushHelper().init(context.getApplicationContext());
		}
	}

	/**
	 * Request names in the list below run without a progress prompt; every other name sends empty
	 * message 3 to the given handler. A null methodName throws a NullPointerException.
	 */
	public void checkShowProgress(String methodName,Handler handler){
		/**如果methodtName为以下任何一种请求，都不显示提示框进度*/
		if(methodName.equals("addFollow") || methodName.equals("unFollow") 
				|| methodName.equals("postInstallInformation") 
				|| methodName.equals("getAdBanner") 
				|| methodName.equals("getUserInfo")
				|| methodName.equals("getVeryfyMobile") 
				|| methodName.equals("getChangeRole")
				|| methodName.equals("postVeryfyValicode") 
				|| methodName.equals("getFollowList")
				|| methodName.equals("getMoreFollowList") 
				|| methodName.equals("getFollowListFromDb")
				|| methodName.equals("getFollowWelcomeList") 
				|| methodName.equals("getRecommendList") 
				|| methodName.equals("getMoreRecommendList") 
				|| methodName.equals("getRecommendListFromDb") 
				|| methodName.equals("getHomepageInfo") 
				|| methodName.equals("getMyContentList") 
				|| methodName.equals("getMoreMyContentList")
				|| methodName.equals("getTweesList")
				|| methodName.equals("getMyTweeList")
				|| methodName.equals("getMoreMyTweeList")
				|| methodName.equals("getMyCommentsFirst")
				|| methodName.equals("getMoreMyComments")
				|| methodName.equals("getTagHistoryList")
				|| methodName.equals("getMoreTagHistoryList")
				|| methodName.equals("getHomepageInfo")
				|| methodName.equals("getMyMeeList")
				|| methodName.equals("getMoreMyMeeList")
				|| methodName.equals("getHotIdols")
				|| methodName.equals("getHotTopic_new")
				|| methodName.equals("getAdBanner")
				|| methodName.equals("callMeWaitting_New")
				|| methodName.equals("callMeWaitting_More")
				|| methodName.equals("callMeRunning_New")
				|| methodName.equals("callMeRunning_More")
				|| methodName.equals("callMeFinished_New")
				|| methodName.equals("callMeFinished_More")
				|| methodName.equals("myFinishedVote_New")
				|| methodName.equals("myFinishedVote_More")
				|| methodName.equals("myRunningVote_New")
				|| methodName.equals("myRunningVote_More")
				|| methodName.equals("postHitTag")
				|| methodName.equals("getTopStrengthIdols")
				|| methodName.equals("getNewIdols")
				|| methodName.equals("getTopFans")){
			return;
		}
		handler.sendEmptyMessage(3);
	}
}
