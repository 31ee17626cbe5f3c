package com.callenor.tweemee.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.mee.MyPkActivity;
import com.callenor.tweemee.controller.splash.SplashActivity;

/**
 * Opened from a push notification with the push type as "action_type"; routes to the screen of
 * that type and closes. PK invitations and my PK results open MyPkActivity over MainActivity;
 * vote pushes open the PK tab ("goPk"); anything else opens MainActivity. Without a signed-in
 * user the app starts from SplashActivity.
 */
public class PushHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("action_type");
		if (TMUserCenter.getInstance().getUser() == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			return;
		}
		// A running MainActivity (singleTask) comes back on top and reads action_type in onNewIntent.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (PushInfoHandler.PUSH_TYPE_PK_VOTER_WIN.equals(type)
				|| PushInfoHandler.PUSH_TYPE_PK_VOTER_LOSE.equals(type)
				|| PushInfoHandler.PUSH_TYPE_BIGIN_VOTE_TWEE.equals(type)
				|| PushInfoHandler.PUSH_TYPE_BIGIN_VOTE_MEE.equals(type)) {
			intent.putExtra("action_type", "goPk");
		}
		Route.route().nextControllerWithIntent(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE, intent);
		if (PushInfoHandler.PUSH_TYPE_PK_INVITATION.equals(type)
				|| PushInfoHandler.PUSH_TYPE_PK_WIN.equals(type)
				|| PushInfoHandler.PUSH_TYPE_PK_LOSE.equals(type)) {
			Route.route().nextController(this, MyPkActivity.class.getName(), Route.WITHOUT_RESULTCODE);
		}
		finish();
	}
}
