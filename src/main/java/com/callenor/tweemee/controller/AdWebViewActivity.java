/*
 * Web page activity for an advertisement: the title and url come from the view model's parameters
 * once it is bound. Links with the "tweemee" scheme are taken over by the app and start tasks.
 * refreshData turns the results of those tasks into navigation: a user's home page, or the
 * become-Mee introduction or its status page. Other links load inside the same WebView, and Back
 * walks its history before leaving the activity.
 */
package com.callenor.tweemee.controller;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.home.twee.IntroduceBecomeMeeActivity;
import com.callenor.tweemee.controller.home.twee.TransferResultActivity;
import com.callenor.tweemee.controller.viewmodel.AdWebViewModel;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.HashMap;

/**
 * 广告页: shows the ad's "url" under its "title". In-page links "tweemee://homepage?sid=…" open that
 * user's home page, "tweemee://applymee" starts the become-Mee flow; other links load in place.
 */
public class AdWebViewActivity extends TMTurnaroundBaseActivity {

	private WebView web_view;
	private AdWebViewModel adWebViewModel;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_web_view);
		// Empty title until alreadyBindBaseViewModel supplies the real one.
		initTitleBar("");
		web_view = (WebView) findViewById(R.id.web_view);
		// JavaScript is on so the ad pages can run their scripts.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (!"tweemee".equals(uri.getScheme())) {
					// Returning false lets the WebView load every non-app link in place.
					return false;
				}
				if ("homepage".equals(uri.getHost())) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The sid may be null when the link has no sid parameter; it is passed on as
					// it is.
					params.put("sid", uri.getQueryParameter("sid"));
					doTask("getHomepageInfo", params);
				} else if ("applymee".equals(uri.getHost())) {
					doTask("getApplyMeeStatus", null);
				}
				// App links with any other host are consumed and nothing happens.
				return true;
			}
		});
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// The parameters are only available once the view model is bound, which is why the title
		// and url are read here.
		adWebViewModel = (AdWebViewModel) baseViewModel;
		String title = (String) ViewModelUtiles.getObjectFromParams(adWebViewModel, "title");
		String url = (String) ViewModelUtiles.getObjectFromParams(adWebViewModel, "url");
		initTitleBar(title);
		// Without a url the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			web_view.loadUrl(url);
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getHomepageInfo")) {
			UserInfo userInfo = adWebViewModel.userInfo;
			// Navigates only when the task actually filled in the user.
			if (userInfo != null) {
				ActivityUtils.nextToHomePageActivity(this, userInfo.role, userInfo.sid);
			}
		} else if (token.method.equals("getApplyMeeStatus")) {
			// Same routing as MainActivity: "0" introduces the application, "1".."4" show its state.
			ApplyMee applyMee = adWebViewModel.applyMee;
			// The status is read from the user center, not from the task result; the result only
			// has to be present.
			String status = TMUserCenter.getInstance().applyStatus;
			if (applyMee != null && status != null) {
				if (status.equals("0")) {
					// Statuses other than "0" through "4" lead nowhere.
					Route.route().nextController(this, IntroduceBecomeMeeActivity.class.getName(), Route.WITHOUT_RESULTCODE);
				} else if (status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4")) {
					HashMap<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("applyMee", applyMee);
					parameters.put("status", status);
					Route.route().nextController(this, TransferResultActivity.class.getName(), Route.WITHOUT_RESULTCODE, parameters);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first moves through the page history; only at its start does it leave the activity.
		if (web_view.canGoBack()) {
			web_view.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		web_view.destroy();
		super.onDestroy();
	}
}
