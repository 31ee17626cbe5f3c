/*
 * Runs view-model tasks through TaskHost and checks the task name it returns and the state the
 * task leaves. One test looks up a city by name. The other registers against a started backend
 * server and then logs in twice. As the asserts show, run returns the task's name on success and
 * "<name> failed: <message>" on failure. setUp calls AppEnv.init() before each test.
 */
package com.callenor.tweemee.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backendstub.BackendServer;
import com.callenor.tweemee.AppEnv;
import com.callenor.tweemee.TaskHost;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.AreaViewModel;
import com.callenor.tweemee.controller.viewmodel.LoginViewModel;
import com.callenor.tweemee.controller.viewmodel.RegisterFourthViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * App view models' tasks reach TMServiceMediator's method of that name with params bound by its
 * annotation. Skipped while TMServiceMediator is still excluded from the build.
 */
@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class ServiceTaskTest {

	@Before
	public void setUp() {
		
		AppEnv.init();
	}

	@Test
	public void cityLookupRunsOnTheMediator() {
		TaskHost host = TaskHost.open(AreaViewModel.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityName", "深圳");
		assertEquals("getCityByCityName", host.run("getCityByCityName", params));
		// The lookup for 深圳 leaves city code 440300 in the view model.
		assertEquals("440300", ((AreaViewModel) host.baseViewModel).city.cityID);
	}

	@Test
	public void registerThenLogIn() {
		BackendServer server = BackendServer.start();
		// The server is reset so this test starts from its initial state.
		server.reset();
		String phone = "13700000001";
		// An SMS code is requested first, so that smsCode(phone) has a code for the registration.
		NetworkAccess.httpRequest(server.baseUrl() + "/stub/sms/send", "POST", "{\"zone\":\"86\",\"phone\":\"" + phone + "\"}");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobilePhone", phone);
		params.put("valicode", server.smsCode(phone));
		// The password is sent as its MD5 hash. The login below hashes it the same way, so the two
		// hashes must match.
		params.put("password", CommonUtil.MD5Encrypt("secret1"));
		params.put("sex", "F");
		params.put("nickName", "新来的");
		params.put("role", "M");
		params.put("zone", "86");
		TaskHost register = TaskHost.open(RegisterFourthViewModel.class);
		assertEquals("postRegister", register.run("postRegister", params));
		String sid = ((RegisterFourthViewModel) register.baseViewModel).userInfo.sid;

		TaskHost login = TaskHost.open(LoginViewModel.class);
		// The same params map is reused, and only the password changes between the two logins.
		params.put("password", CommonUtil.MD5Encrypt("wrong1"));
		assertEquals("postLogin failed: 密码错误", login.run("postLogin", params));
		params.put("password", CommonUtil.MD5Encrypt("secret1"));
		assertEquals("postLogin", login.run("postLogin", params));
		UserInfo user = TMUserCenter.getInstance().getUser();
		assertEquals(sid, user.sid);
		// After login, the mediator's shared header carries the token and the user's sid for later
		// requests.
		assertEquals(user.token, ServiceMediator.httpHeader.token);
		assertEquals(sid, ServiceMediator.httpHeader.userAccount);
		// On the server, the new token maps back to the registered phone.
		assertEquals(phone, server.store().tokens.get(user.token).mobilePhone);
	}
}
