/*
 * Checks phone-and-password login. One test registers a user and logs it out through the app's
 * service layer, then logs in through the UI and checks that TMUserCenter, the server's token map
 * and the shared HTTP header all hold the same session. The other test submits an empty password
 * and expects a tip, with no token issued.
 */
package com.callenor.tweemee.controller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.smssdk.SMSSDK;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J4 log in with phone and password. */
@RunWith(TMTestRunner.class)
public class LoginJobTest extends JobTest {

	@Test
	public void registeredUserLogsInAndMainOpens() {
		// registered and logged out through the app's own calls (as RegisterFourthActivity and UserDataActivity make them)
		String phone = "13700000007";
		// The null third argument registers no callback, so the test waits for the code to appear
		// on the server.
		SMSSDK.getVerificationCode("86", phone, null);
		waitFor(() -> server.smsCode(phone) != null);
		UserInfo registered = TMServiceMediator.getInstance().postRegister(phone, server.smsCode(phone),
				CommonUtil.MD5Encrypt("secret7"), "F", "新蜜丸", "M", null, "86").getResponse();
		// A return code of 0 means the logout succeeded, so the UI login below starts without a
		// session.
		assertEquals(0, TMServiceMediator.getInstance().postLogout().getReturnCode());

		MainActivity main = logIn(phone, "secret7");
		assertTrue(texts(main.getWindow().getDecorView()).startsWith("新蜜丸|"));
		UserInfo user = TMUserCenter.getInstance().getUser();
		assertEquals(registered.sid, user.sid);
		assertSame(server.store().users.get(registered.sid), server.store().tokens.get(user.token));
		// Later requests carry this header token, so it must match the one issued at login.
		assertEquals(user.token, ServiceMediator.httpHeader.token);
	}

	@Test
	public void emptyPasswordIsAskedFor() {
		returningUser();
		launch();
		LoginActivity login = waitFor(LoginActivity.class);
		submitLogin(login, "13800000001", "");
		settle();
		assertEquals("请输入您的密码", tip());
		assertSame(login, current());
		// An empty token map shows the empty password stopped the login before any session was
		// created.
		assertTrue(server.store().tokens.isEmpty());
	}
}
