/*
 * Shows an animated splash screen and, 500 ms later, decides where the user goes next. On the
 * first open of a version it goes to GuideActivity. If a stored token exists it sends a
 * getUserInfo request and waits for the result before going on. Otherwise it opens LoginActivity.
 * Requests go out through doTask, and their outcomes come back through refreshData or
 * requestFailedHandle, matched by the TaskToken method name. The opening-ad request is fired in
 * the same delayed step, just before routing.
 */
package com.callenor.tweemee.controller.splash;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.push.TMPushHelper;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开机页面
 *
 */
public class SplashActivity extends BeforLoginActiviy {

    private ImageView      iv_splash_center;

    /**
     * Kept so that onDestroy can stop the frame animation started in doAnimation.
     */
    private AnimationDrawable animationDrawable;

    public List<TagCatalog> tagTypeList = new ArrayList<TagCatalog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        new TMPushHelper().init(getApplicationContext());

        setContentView(R.layout.activity_splash);

        // initView must run first, because doAnimation dereferences iv_splash_center.
        initView();
        doAnimation();
        Log.LOG = true;
        MobclickAgent.updateOnlineConfig(this);
        // The Handler is created on the UI thread in onCreate, so the routing step runs on the
        // main thread at least 500 ms after start, while the animation plays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	getAdvertiseBanner();
                // Short-circuit: if the guide is shown, this line does not call autoLogin again,
                // since showGuildActivity already calls it. If autoLogin returns true, routing
                // waits for the getUserInfo result. Only when both return false does the login
                // screen open here.
                if (showGuildActivity() || autoLogin())
                    return;
                nextTologin();
            }
        }, 500);
    }

    private void initView() {
        iv_splash_center = (ImageView) findViewById(R.id.iv_splash_center);
    }

    private void doAnimation() {
        iv_splash_center.setImageResource(R.drawable.splash_animation_list);
        // The cast relies on the resource inflating to an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_splash_center.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
    }
    
    /**
     *  开屏广告
     */
    private void getAdvertiseBanner(){
    	HashMap<String,Object> param = new HashMap<String,Object>();
    	// The activity itself is passed to the task as its "context" parameter.
    	param.put("context", this);
    	doTask("getAdBanner", param);
    }

    @Override
    public void requestFailedHandle(TaskToken token, int statusCode,
            String reason) {
        super.requestFailedHandle(token, statusCode, reason);
        // Only a failed getUserInfo falls back to login; other failed tasks, such as getAdBanner,
        // are handled by the base class alone.
        if (token.method.equals("getUserInfo")) {
            nextTologin();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // The animation is stopped only while it is still running, and the reference is then
        // dropped.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        super.onDestroy();
    }

    /**
     * 判断登录的条件
     *
     * @return false：未登录，true：已发起自动登录请求
     */
    private boolean autoLogin() {
        // The base header is set first, so the token written below is added on top of it.
        TMServiceMediator.getInstance().setHttpHeader(
                SplashActivity.this.getApplicationContext());
        // 看看本地是否有user对象，没有的话就不发送自动登录请求
        if (TMUserCenter.getInstance().getUser() != null) {
            // Copies the stored user's token and sid into the HTTP header. With no stored user,
            // the header keeps whatever setHttpHeader put there.
            String token = TMUserCenter.getInstance().getUser() == null ? ""
                    : TMUserCenter.getInstance().getUser().token;
            String sid = TMUserCenter.getInstance().getUser() == null ? ""
                    : TMUserCenter.getInstance().getUser().sid;
            TMServiceMediator.getInstance().setHttpHeaderToken(token, sid);
            // 从本地读取内容到http头,进行自动登录
        }
        // An empty token or the placeholder "login user token" counts as logged out, so no request
        // is sent.
        if (TextUtils.isEmpty(TMServiceMediator.getInstance().httpHeader.token)
                || TMServiceMediator.getInstance().httpHeader.token
                        .equals("login user token")) {// 没登录
            return false;
        }

        // The answer arrives later in refreshData on success or in requestFailedHandle on failure.
        doTask("getUserInfo", null);

        return true;
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        if (token.method.equals("getUserInfo")) {
            // Even after a successful auto-login, a first open in this version goes to the guide
            // instead of the main screen.
            if (TMUserCenter.getInstance().getIsFirstOpenInVersion()) {
                Route.route().nextController(this,
                        GuideActivity.class.getName(),
                        Route.WITHOUT_RESULTCODE);
            } else {
                Route.route().nextController(this,
                        MainActivity.class.getName(),
                        Route.WITHOUT_RESULTCODE,"getMeeInfomation", null);
            }

            // finish removes the splash from the back stack, so pressing back does not return to
            // it.
            finish();
        }
    }

    public void nextTologin() {
        Route.route().nextController(this, LoginActivity.class.getName(),
                Route.WITHOUT_RESULTCODE);
        finish();
    }

    /**
     * On a first open, this opens the guide and still calls autoLogin so that a stored token is
     * sent. It returns true so that the delayed step does not route a second time.
     */
    private boolean showGuildActivity() {
        boolean isShow = false;
        if (TMUserCenter.getInstance().getIsFirstOpenInVersion()) {
            Route.route().nextController(this,
                    GuideActivity.class.getName(),
                    Route.WITHOUT_RESULTCODE);
            isShow = true;
            autoLogin();
            finish();
        }
        return isShow;
    }

}
