/*
 * Base activity that builds a shared title bar, shows short tip popups for messages and request
 * failures, and routes request start and finish through a BaseControllerHelper. Lifecycle
 * callbacks share that helper: onResume calls checkMeeLogic, onPause calls unregisterMeeReceiver,
 * doTask checks the client id and may post a progress message, and refreshData and failures
 * dismiss progress. A Handler built on the activity's thread copies MeeManager values into the
 * count text and the popup. A background thread started from the right-side popup posts message 1
 * each second while the popup reports isShow. Subclasses may register three broadcast receivers,
 * each of which finishes the activity on its own action.
 */
package com.callenor.tweemee.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.imageloader.core.ImageLoader;
import com.callenor.tweemee.R;
import com.callenor.tweemee.controller.squara.UMShareUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.widget.MeeDeePopup;
import com.callenor.tweemee.widget.MeeDeePopup.OnAutoRunListener;
import com.callenor.tweemee.widget.TipsPopwindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class TMBaseActivity extends BaseActivity{
	/**关闭界面的广播 */
	public static final String INIENT_FINISH="com.callenor.tweemee.FINISH";
	/**注册finish掉程序 */
	public static final String INIENT_REGISTER="com.callenor.tweemee.REGISTER";
	/**发布内容掉用 */
	public static final String INIENT_PUBLISH_CONTENT="com.callenor.tweemee.PUBLISHCONTENT";
	/**
	 * Assigned in onCreate. Every lifecycle and request method below dereferences it, so calling
	 * them before onCreate throws NullPointerException.
	 */
	private BaseControllerHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the field is already assigned if the superclass calls
		// an overridden method, such as doTask, during creation.
		helper=new BaseControllerHelper(this,handler);
        super.onCreate(savedInstanceState);
	}
	
	private LinearLayout common_title_leftLayout;
	private ImageView common_title_leftImage;
	private TextView common_title_leftText,common_title_titletext;
	private LinearLayout common_title_rightLayout;
	private Button common_title_rightImage;
	private TextView common_title_rightText;
	/**
	 * These views are looked up only in initTitleBar. setRightString and handler messages 1 and 2
	 * use the count text, so initTitleBar must run before them or they throw NullPointerException.
	 */
	private TextView common_title_mee_count_text;
	
	protected void initTitleBar(String title)
	{
		// Left side shows the back arrow with defaultLeftClickListener; there is no right side.
		// Every overload forwards to the private ten-argument version with null left text.
		initTitleBar(title, true, false, defaultLeftClickListener, null, R.drawable.ic_back, -1,null,null,false);
	}
	
	protected void initTitleBar(String title,boolean canBack)
	{
		
		// Passing canBack false makes the left layout INVISIBLE, so it keeps its space but shows
		// nothing.
		initTitleBar(title, canBack, false, defaultLeftClickListener, null, R.drawable.ic_back, -1,null,null,false);
	}
	
	
	protected void initTitleBar(String title,OnClickListener leftButtonClickListener)
	{
		initTitleBar(title, true, false, leftButtonClickListener, null, R.drawable.ic_back, -1,null,null,false);
	}

	protected void initTitleBar(int titleStringId,OnClickListener leftButtonClickListener)
	{
		String title = getResources().getString(titleStringId);
		initTitleBar(title, true, false, leftButtonClickListener, null, R.drawable.ic_back, -1,null,null,false);
	}

	/**
	 * Both ids are resolved with getString, so each must be a valid string resource or
	 * Resources.NotFoundException is thrown. rightImageRes is -1, so the right side always takes
	 * the text branch, and isMee_di chooses between the count text and the plain text.
	 */
	protected void initTitleBar(int titleStringId,OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,int rightText,boolean isMee_di)
	{
		String title = getResources().getString(titleStringId);
		String rightButtonText=getResources().getString(rightText);
		initTitleBar(title, true, true, leftButtonClickListener, rightButtonClickListener,R.drawable.ic_back, -1,null,rightButtonText,isMee_di);
	}
	protected void initTitleBar(String title,OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,int rightText,boolean isMee_di)
	{
		String rightButtonText=getResources().getString(rightText);
		initTitleBar(title, true, true, leftButtonClickListener, rightButtonClickListener,R.drawable.ic_back,-1,null,rightButtonText,isMee_di);
	}
	protected void initTitleBar(int titleStringId,OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,String rightText,boolean isMee_di)
	{
		String title = getResources().getString(titleStringId);
		initTitleBar(title, true, true, leftButtonClickListener, rightButtonClickListener,R.drawable.ic_back, -1,null,rightText,isMee_di);
	}
	/**
	 * When rightImageRes is greater than 0, the right Button shows that background and its text is
	 * null.
	 */
	protected void initTitleBar(String title,OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,int leftImageRes,int rightImageRes)
	{
		initTitleBar(title, true, true, leftButtonClickListener, rightButtonClickListener,leftImageRes, rightImageRes,null,null,false);
	}
	
	protected void initTitleBar(String title,OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,int leftImageRes,int rightImageRes,String rightText)
	{
		initTitleBar(title, true, true, leftButtonClickListener, rightButtonClickListener,leftImageRes, rightImageRes,null,rightText,false);
	}
	private FrameLayout common_activity_title_Right_fraLayout;
	/**
	 * 初始化标题栏
	 * @param title
	 * 标题栏文本
	 * @param hasLeftButton
	 * 左边有无按钮
	 * @param hasRightButton
	 * 右边有无按钮
	 * @param leftButtonClickListener
	 * 左边按钮点击事件
	 * @param rightButtonClickListener
	 * 右边按钮点击事件
	 * @param leftImageRes
	 * 左边按钮图片资源 如不大于0，则显示leftText
	 * @param rightImageRes
	 * 右边按钮图片资源 如不大于0，则显示rightText
	 */
	private void initTitleBar(String title,boolean hasLeftButton,boolean hasRightButton,final OnClickListener leftButtonClickListener,OnClickListener rightButtonClickListener,int leftImageRes,int rightImageRes,String leftText,String rightText,boolean isMee_di)
	{
		// Views are looked up again on each call, so the content view holding these ids must
		// already be set. A missing id gives null, and the later setVisibility throws.
		common_title_leftLayout=(LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		common_title_leftImage=(ImageView) findViewById(R.id.common_activity_title_left_image);
		common_title_leftText=(TextView) findViewById(R.id.common_activity_title_left_tv);
		common_title_titletext=(TextView) findViewById(R.id.common_activity_title_middle_tv);
		common_title_rightLayout=(LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
		common_title_rightImage=(Button) findViewById(R.id.common_activity_title_right_iv);
		common_title_rightText=(TextView) findViewById(R.id.common_activity_title_right_tv);
		common_activity_title_Right_fraLayout=(FrameLayout) findViewById(R.id.common_activity_title_Right_fraLayout);
		common_title_mee_count_text=(TextView) findViewById(R.id.common_title_mee_count_text);
		if(hasLeftButton)
		{
			common_title_leftLayout.setVisibility(View.VISIBLE);
			// When leftImageRes is not above 0, text is shown only for non-null leftText. Every
			// overload passes null, so in that case both views keep their layout visibility.
			if(leftImageRes>0)
			{
				common_title_leftText.setVisibility(View.GONE);
				common_title_leftImage.setVisibility(View.VISIBLE);
				common_title_leftImage.setImageResource(leftImageRes);
			}else
			{
				if(leftText!=null)
				{
					common_title_leftText.setVisibility(View.VISIBLE);
					common_title_leftImage.setVisibility(View.GONE);
					common_title_leftText.setText(leftText);
				}
			}
			// A null listener skips these calls, so any listener set earlier stays attached.
			if(leftButtonClickListener!=null)
			{
				common_title_leftLayout.setOnClickListener(leftButtonClickListener);
				common_title_leftImage.setOnClickListener(leftButtonClickListener);
				common_title_leftText.setOnClickListener(leftButtonClickListener);
			}
		}
		else
		{
			common_title_leftLayout.setVisibility(View.INVISIBLE);
		}
		if(hasRightButton)
		{
			common_title_rightLayout.setVisibility(View.VISIBLE);
			// Example: the int-text overload passes -1 here, so the frame with text is shown and
			// the Button is hidden.
			if(rightImageRes>0)
			{
				common_activity_title_Right_fraLayout.setVisibility(View.GONE);
				common_title_rightImage.setVisibility(View.VISIBLE);
				common_title_rightImage.setBackgroundResource(rightImageRes);
				common_title_rightImage.setText(rightText);
			}else
			{
				common_activity_title_Right_fraLayout.setVisibility(View.VISIBLE);
				common_title_rightImage.setVisibility(View.GONE);
				if(!isMee_di)
				{
					common_title_rightText.setVisibility(View.VISIBLE);
					common_title_mee_count_text.setVisibility(View.GONE);
					common_title_rightText.setText(rightText);
				}else
				{
					// The count text first receives rightText and is then overwritten with
					// MeeManager.meeNumber, so the number is what shows. Its click opens the popup
					// through defaultRightClickListener.
					common_title_rightText.setVisibility(View.GONE);
					common_title_mee_count_text.setVisibility(View.VISIBLE);
					common_title_mee_count_text.setText(rightText);
					common_title_mee_count_text.setOnClickListener(defaultRightClickListener);
					common_title_mee_count_text.setText(MeeManager.meeNumber+"");
					helper.setHasMee(true);
				}
			}
			// The caller's listener is not set on the count text, which keeps
			// defaultRightClickListener.
			if(rightButtonClickListener!=null)
			{
				common_title_rightLayout.setOnClickListener(rightButtonClickListener);
				common_title_rightImage.setOnClickListener(rightButtonClickListener);
				common_title_rightText.setOnClickListener(rightButtonClickListener);
			}
		}else
		{
			common_title_rightLayout.setVisibility(View.INVISIBLE);
		}
		// A null title shows as empty text.
		common_title_titletext.setText(title==null?"":title);
	
	}
	//默认点击事件 返回上一层
	protected OnClickListener defaultLeftClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
				CommonUtil.KeyBoardCancel(TMBaseActivity.this);
				TMBaseActivity.this.onBackPressed();
		}
	};
	
	/**
	 * Passing this instead of null replaces a listener already on the views, because initTitleBar
	 * skips setOnClickListener when it gets null.
	 */
	protected OnClickListener nullActionListener=new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();	
		// Pages are tracked by the runtime subclass's simple name. onPause ends the same name, so
		// each screen is reported separately.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		helper.checkMeeLogic();
	}

	/**
	 * 网络加载失败处理
	 * @param token 
	 * @param errorCode
	 * @param errorMsg
	 */
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,String errorMsg)
	{	
			
			// Progress is dismissed first, so it is closed whichever branch follows.
			helper.dismissProgress();
			// The exact message text triggers logout instead of a popup. Failures of the three
			// listed methods are ignored, and every other failure shows the red popup. errorMsg
			// and token.method must be non-null or equals throws.
			if(errorMsg.equals("您还没有登录"))
			{
				logout();
			}else if(token.method.equals("getUpdateVersion") || token.method.equals("getFollowWelcomeList") || token.method.equals("postInstallInformation"))
		    {
		    	
		    }else
		    {
		    	showLittleRed(errorMsg);
		    }
	};
	
	

	/**弹出错误红色的框*/
	public void showLittleRed(final String msg) {
		showAlertDialog(msg, false);
	}




	/**弹出黑色的框*/
	public void showLittleBlack(final String msg) {
		showAlertDialog(msg, true);
	}

	public TipsPopwindow window;
	/**
	 * Only one tip is kept. A showing window is dismissed, and any exception from that is printed
	 * and swallowed. Then a new popup, as wide as TMApplication.windowWidth and 22dp high, is
	 * anchored to the decor view.
	 */
	private void showAlertDialog(final String msg,boolean isWarn) {
		if(window!=null)
		{
			if(window.isShowing())
			{
				if(window.context!=null)
				{
					try {
						window.dismiss();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		window = new TipsPopwindow(this,TMApplication.windowWidth,ScreenDensityUtils.dip2px(this, 22));
		window.setText(msg);
		// showLittleBlack passes true here and showLittleRed passes false.
		window.setIsSuccess(isWarn);
		window.showPopupWindow(getWindow().getDecorView());
		window.dismiss(window);
	}

	public void logout() {
		helper.logout();
	}
	
	public void setRightString(String str)
	{
		// Needs initTitleBar to have run; otherwise the field is null.
		common_title_mee_count_text.setText(str);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// meeDeePopup is non-null here, because only the thread started from that popup
				// sends message 1.
				meeDeePopup.setTextTime(MeeManager.showTimeStr+"");
				common_title_mee_count_text.setText(""+MeeManager.meeNumber);
				break;
			case 2:
				common_title_mee_count_text.setText(""+MeeManager.meeNumber);
				break;
			// Same value as HANDLER_MESSAGE_SHOW_PROGRESS, matched here by the literal.
			case 3:
				helper.showProgress();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause()
	{
		// The image loader's memory cache is cleared on every pause.
		ImageLoader.getInstance().clearMemoryCache();
		if(window!=null)
		{
			if(window.isShowing())
			{
				try {
					window.dismiss();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Called before super.onPause, mirroring checkMeeLogic in onResume.
		helper.unregisterMeeReceiver();
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	protected OnClickListener defaultRightClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each click makes a new 100dp by 30dp popup and replaces the field. The auto-run
			// callback starts a thread that loops while isShow is true: it posts message 1, then
			// sleeps 1000 ms. An interrupt is printed and the loop goes on.
			meeDeePopup=new MeeDeePopup(TMBaseActivity.this, new OnAutoRunListener() {
				
				@Override
				public void onAutoRun(boolean isShow) {
					// 弹窗显示期间每秒刷新一次倒计时
					thread=new Thread()
					{
						@Override
						public void run() {
							super.run();
							while (meeDeePopup.isShow) {
								try {
									Message msg=Message.obtain();
									msg.what=1;
									handler.sendMessage(msg);
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							}
						};
					};
					// The loop reads the field, not a local, so an older thread checks isShow on
					// the newest popup after another click.
					thread.start();
							
				}
			},ScreenDensityUtils.dip2px(TMBaseActivity.this, 100),ScreenDensityUtils.dip2px(TMBaseActivity.this, 30));
			meeDeePopup.setAnimationStyle(R.style.cricleBottomAnimation);
			meeDeePopup.show(common_title_mee_count_text);
			
			
		}
	};
	
	/**
	 * Null until the count text is first clicked.
	 */
	private MeeDeePopup meeDeePopup;
	private Thread thread;
	
	
	/**显示加载进度的消息*/
	private final int HANDLER_MESSAGE_SHOW_PROGRESS=3;
	
	/**收到广播后关闭当前界面*/
	public BroadcastReceiver mFinishReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked even though the filter in initFinishReceiver admits only this
			// action.
			if(INIENT_FINISH.equals(intent.getAction()))
			{
				finish();
			}
			
		}
	};

	/**注册后关闭当前界面*/
	public BroadcastReceiver mRigsterReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(INIENT_REGISTER.equals(intent.getAction()))
			{
				finish();
			}
			
		}

	};
	/**发布帖子后关闭当前界面*/
	public BroadcastReceiver mPublishReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(INIENT_PUBLISH_CONTENT.equals(intent.getAction()))
			{
				finish();
			}
			
		}

	};
	
	public void initFinishReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(TMBaseActivity.INIENT_FINISH);
		// Subclasses opt in by calling this. Calling it twice registers the same receiver object
		// again.
		registerReceiver(mFinishReceiver, filter);
	}

	
	public void initRegisterReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(TMBaseActivity.INIENT_REGISTER);
		registerReceiver(mRigsterReceiver, filter);
	}
	
	
	public void initPublishReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction(TMBaseActivity.INIENT_PUBLISH_CONTENT);
		registerReceiver(mPublishReceiver, filter);
	}
	
	

	/**业务层调用请求接口*/
	@Override
	public TaskToken doTask(String method, HashMap<String, ?> parameters)
	{
		// Runs before super.doTask, so any progress message is queued before the request starts.
		// The superclass's token is returned unchanged.
		helper.checkClientId(this);
		helper.checkShowProgress(method, handler);
		return super.doTask(method, parameters);
	}

	/**请求返回数据时调用*/
	@Override
	public void refreshData(TaskToken token)
	{
		// Dismissed before super.refreshData, so handlers reached through the superclass run with
		// progress already gone.
		helper.dismissProgress();
		
		super.refreshData(token);
	}
	
	
	/**打开加载动画*/
	@Override
	public void startProgressDialog(boolean cancle)
	{
		// Only the helper shows progress; the superclass method is not called.
		helper.startProgressDialog(cancle);
	}
	
	/**关闭加载动画*/
	@Override
	public void dismissProgress()
	{		
		// Both the superclass's and the helper's progress are dismissed.
		super.dismissProgress();
		helper.dismissProgress();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
         /**处理SSO授权回调*/
		if(UMShareUtils.mController!=null)
		{
			// A null handler means the share controller has no SSO handler for this request code,
			// and nothing more is done.
			UMSsoHandler ssoHandler = UMShareUtils.mController.getConfig().getSsoHandler(requestCode);
	        if(ssoHandler != null){
	        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
		}
    
	}
	
}
