/*
 * Runs the login screen: as the user types a phone number, a cached avatar and nickname for that
 * number are looked up and shown. Pressing login checks the input and submits a "postLogin" task
 * with the phone and an MD5 hash of the password. When that task reports back through refreshData,
 * the user's icon, role and nickname are cached under the phone, and the screen routes to
 * MainActivity and closes. A global layout listener scrolls the form to the bottom whenever the
 * root view is more than 100 px taller than the content layout.
 */
package com.callenor.tweemee.controller.login;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.viewmodel.LoginViewModel;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginActivity extends BeforLoginActiviy implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private View view;// 视图
	private UserInfo userInfo;// 用户信息
	private ClearEditText login_account, login_password;// 电话号码, 密码
	private ScrollView sc_login;
	private Button btn_login;// 登录按钮
	private TextView hiv_login_nickname, tv_welcome_back;// 推蜜, 欢迎回来!
	private TextView tv_login_register, tv_login_forget;// 注册, 忘记密码
	private TMHeaderView hiv_login_image;// 头像
	private LoginViewModel loginViewModel;// 登录模型
	private LinearLayout contentLayout;// 内容布局
	private MediaPlayer mp;// 音频播放器
	private int counter = 0;

	/**
	 * Only afterTextChanged reacts to edits; the other two callbacks are empty.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters triggers the cache lookup; shorter or longer text falls to the
			// else branch.
			if (login_account.getText().toString().length() == 11) {
				String imageName = TMUserCenter.getInstance().getUserImageByPhone(login_account.getText().toString());
				// The cached value has the form icon@role@nickName, as written in refreshData, so
				// "a.png@2@Bob" gives the avatar arguments "a.png" and "2" and the nickname "Bob";
				// a value with no "@" shows nothing.
				String[] arr = imageName.split("@");
				if (arr.length > 1) {
					ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
					imageDisplayHelper.showAvator(hiv_login_image, arr[0], arr[1], LoginActivity.this);
				}
				if (arr.length > 2 && arr[2] != null) {
					hiv_login_nickname.setText(arr[2]);
					tv_welcome_back.setVisibility(View.VISIBLE);
					tv_welcome_back.setText("欢迎回来!");
				}
			} else {
				// Every length other than 11 puts back the default title and hides the greeting;
				// only text longer than 11 also replaces the avatar.
				hiv_login_nickname.setText("推蜜");
				tv_welcome_back.setVisibility(View.GONE);
				if (login_account.getText().toString().length() > 11) {
					ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
					imageDisplayHelper.showAvator(hiv_login_image, "kkkk", "", LoginActivity.this);
				}
			}
		}
	};

	// 主线程
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initRegisterReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// refreshData reads userInfo from loginViewModel, so this cast must have run before a
		// login result arrives.
		loginViewModel = (LoginViewModel) baseViewModel;
	}

	/**
	 * 提交设备信息
	 */
	private void sendDevieInformation() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		doTask("postInstallInformation", params);
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("postLogin")) {
			// Device information is posted only while the user center reports it has not been sent
			// yet.
			if (!TMUserCenter.getInstance().isSendInformation()) {
				sendDevieInformation();
			}

			HashMap<String, Object> paramsAd = new HashMap<String, Object>();
			paramsAd.put("context", this);
			doTask("getAdBanner", paramsAd);

			userInfo = loginViewModel.userInfo;
			// The key is the server's phone number and the value is icon, role and nickname joined
			// by "@", which is exactly the format the text watcher splits.
			TMUserCenter.getInstance().setUserImageByPhone(
					userInfo.icon + "@" + userInfo.role + "@" + userInfo.nickName, userInfo.mobilePhone);
			if (userInfo != null) {
				Route.route().nextController(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE,
						"getMeeInfomation", null);
			}
			// This runs after any "postLogin" result, so the login screen closes even when no
			// route is taken.
			finish();
		}
	}

	private void initView() {
		view = findViewById(R.id.view_position_for_popwindow);
		contentLayout = (LinearLayout) findViewById(R.id.t);
		// This layout listener is what drives onGlobalLayout and the automatic scroll.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		sc_login = (ScrollView) findViewById(R.id.sc_login);
		login_account = (ClearEditText) findViewById(R.id.login_account);
		login_account.addTextChangedListener(watcher);
		login_password = (ClearEditText) findViewById(R.id.login_password);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_register.setOnClickListener(this);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(this);

		tv_welcome_back = (TextView) findViewById(R.id.tv_welcome_back);
		hiv_login_nickname = (TextView) findViewById(R.id.hiv_login_nickname);
		hiv_login_image = (TMHeaderView) findViewById(R.id.hiv_login_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (TMUserCenter.getInstance().getUser() != null) {
			hiv_login_nickname.setText(TMUserCenter.getInstance().getUser().nickName);
			tv_welcome_back.setVisibility(View.VISIBLE);
			tv_welcome_back.setText("欢迎回来!");
			// Setting the phone text fires the text watcher, which may then replace the avatar and
			// nickname set here with the cached ones.
			login_account.setText(TMUserCenter.getInstance().getUser().mobilePhone);
			ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
			imageDisplayHelper.showAvator(hiv_login_image, TMUserCenter.getInstance().getUser().icon,
					TMUserCenter.getInstance().getUser().role, this);
		} else {
			hiv_login_nickname.setText("推蜜");
			tv_welcome_back.setVisibility(View.GONE);
			hiv_login_image.setImageResource(R.drawable.default_user_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The checks run in order: phone not blank, phone digits only, then password not
			// blank; the first failure shows a message and stops. Length is not checked here.
			if (TextUtils.isEmpty(login_account.getText().toString().trim())) {
				showLittleRed("请输入您的手机号码");
				return;
			}
			boolean isNum = login_account.getText().toString().trim().matches("[0-9]+");
			if (!isNum) {
				showLittleRed("请输入正确的手机号码");
				return;
			}

			if (TextUtils.isEmpty(login_password.getText().toString().trim())) {
				showLittleRed("请输入您的密码");
				return;
			}

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobilePhone", login_account.getText().toString().trim());
			// Only the MD5 hash of the trimmed password is sent, never the plain text.
			params.put("password", CommonUtil.MD5Encrypt(login_password.getText().toString().trim()));
			doTask("postLogin", params);
			break;
		case R.id.tv_login_forget:
			Route.route().nextController(this, ForgetPasswordOneActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		case R.id.tv_login_register:
			MobclickAgent.onEvent(this, "200001");
			Route.route().nextController(this, RegisterFirstActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with initRegisterReceiver in onCreate; removing either side breaks the other.
		unregisterReceiver(mRigsterReceiver);
		if (mp != null) {
			// The player is released only when it is not playing; if it is still playing, the
			// reference stays as it is.
			if (!mp.isPlaying()) {
				mp.release();
				mp = null;
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// Example: with a root height of 1920 and a content height of 1200, the difference is 720,
		// which is over 100, so the form scrolls.
		if (contentLayout.getRootView().getHeight() - contentLayout.getHeight() > 100) {
			scrollToBottom();
		}
	}

	/**
	 * 滚动到输入框区域
	 */
	protected void scrollToBottom() {
		// The 100 ms delay lets the layout finish measuring before the offset is read.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sc_login != null && contentLayout != null) {
					// The offset is the part of the content that does not fit the scroll view.
					// Content of 1200 in an 800 view scrolls to 400, and a negative result is
					// clamped to 0.
					int off = contentLayout.getMeasuredHeight() - sc_login.getHeight();
					if (off < 0) {
						off = 0;
					}
					sc_login.scrollTo(0, off);
				}
			}
		}, 100);
	} 
	@Override
	public void finish() {
		// If the request header token holds the marker "logouting", it is cleared both in the
		// header and on the stored user before the activity closes.
		if(!TextUtils.isEmpty(TMServiceMediator.httpHeader.token)  && "logouting".equals(TMServiceMediator.httpHeader.token)){
			TMServiceMediator.httpHeader.token = "";
			UserInfo user = TMUserCenter.getInstance().getUser();
			user.token = TMServiceMediator.httpHeader.token;
			TMUserCenter.getInstance().setUser(user);
		}
		super.finish();
	}
}
