/*
 * Walks registration, dialling-code choice, the agreement and the forgotten-password flow through
 * the UI against the JobTest server. SMS codes are read back with server.smsCode, and afterwards
 * the tests inspect users, tokens and stored pictures. Each register test starts with
 * toRegisterThird, which goes from a cold launch past the phone and code steps, so the tests
 * differ only from the password screen on. Refusals are checked through tip() text and through the
 * same activity staying current. returningUser and launch always put the app on LoginActivity,
 * where register and forgot-password start.
 */
package com.callenor.tweemee.controller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.OssStore;
import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.splash.TestBeginActivity;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.widget.ActionSheetView;
import com.dravotix.android.spruce.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J5 register, J6 dialling code, J7 agreement, J8 forgotten password; the unreached screens TestBegin and RegisterFifth open. */
@RunWith(TMTestRunner.class)
public class AccountJobsTest extends JobTest {

	@Test
	public void j5RegisterWithAvatar() throws Exception {
		String phone = "13700000005";
		RegisterThirdActivity third = toRegisterThird(phone);
		type(third.findViewById(R.id.cet_register_first), "secret5");
		type(third.findViewById(R.id.cet_register_repeat), "secret5");
		click(third.findViewById(R.id.btn_next));
		RegisterFourthActivity fourth = waitFor(RegisterFourthActivity.class);
		type(fourth.findViewById(R.id.cet_register_nick_name), "小新");
		// Choosing this option is what makes the stored sex F, checked below.
		click(fourth.findViewById(R.id.ll_to_choose_girl));

		click(fourth.findViewById(R.id.iv_register_photo));
		// The first avatar comes from the camera. The gallery pick that follows replaces it, and
		// the stored icon must be that second upload.
		cameraPhoto();
		// then the user picks another one from the gallery
		click(fourth.findViewById(R.id.iv_register_photo));
		click(ActionSheetView.negative); // 从相册中选取
		assertEquals(Intent.ACTION_PICK, lastOutside().getAction());
		// The intent must be ACTION_PICK, and it is answered with a generated picture in a temp
		// file. crop() then completes the crop step the app starts next.
		answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(File.createTempFile("gallery", ".jpg")))));
		crop();

		click(fourth.findViewById(R.id.btn_register_4_commit));
		MainActivity main = waitFor(MainActivity.class);
		settle();
		assertTrue(texts(main.getWindow().getDecorView()).startsWith("小新|"));
		// Every activity except main must be destroyed, which shows the register broadcast closed
		// login and every register step.
		for (Activity a : topActivities) { // the REGISTER broadcast closed login and the register screens
			assertTrue(a + " left open", a == main || a.isDestroyed());
		}
		Store.User u = byPhone(phone);
		assertEquals(TMUserCenter.getInstance().getUser().sid, u.sid);
		// The token the app keeps must map to the very same server user object.
		assertSame(u, server.store().tokens.get(TMUserCenter.getInstance().getUser().token));
		// One joined string checks role, sex, nick and the stored MD5 of the password together.
		// The server keeps the hashed password the app sent.
		assertEquals("M|F|小新|" + CommonUtil.MD5Encrypt("secret5"), u.role + "|" + u.sex + "|" + u.nickName + "|" + u.password);
		assertTrue(u.icon, u.icon.startsWith("Picture/Avatar/"));
		List<String> stored = new ArrayList<String>(server.oss().objects.keySet());
		// This assumes oss().objects keeps insertion order, so the last key is the most recent
		// upload.
		assertEquals("tweemee-img/" + u.icon, stored.get(stored.size() - 1)); // the second upload
		OssStore.Obj avatar = server.oss().get("tweemee-img", u.icon);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(avatar.bytes));
		// The stored avatar is 300 px wide, whatever size the picked picture had.
		assertEquals(300, back.getWidth());
	}

	@Test
	public void j5PasswordsThatDifferBySpacesAreRefused() {
		RegisterThirdActivity third = toRegisterThird("13700000008");
		type(third.findViewById(R.id.cet_register_first), "secret8");
		// The trailing space must make the two passwords differ, so no trimming may happen before
		// they are compared.
		type(third.findViewById(R.id.cet_register_repeat), "secret8 ");
		click(third.findViewById(R.id.btn_next));
		assertEquals("两次输入密码不一致", tip());
		assertSame(third, current());
	}

	@Test
	public void j5RegisteredPhoneAndWrongCodeAreRefused() {
		returningUser();
		launch();
		click(waitFor(LoginActivity.class).findViewById(R.id.tv_login_register));
		RegisterFirstActivity first = waitFor(RegisterFirstActivity.class);
		type(first.findViewById(R.id.cet_get_code), user("T1001").mobilePhone);
		click(first.findViewById(R.id.btn_next));
		// The phone check is answered by the server asynchronously, so the test waits for any tip
		// before reading it.
		waitFor(() -> tip() != null); // the server's answer shows the red tip
		settle();
		assertEquals("您的手机已注册过~", tip());
		assertSame(first, current());
		type(first.findViewById(R.id.cet_get_code), "13700000006");
		click(first.findViewById(R.id.btn_next));
		RegisterSecondActivity second = waitFor(RegisterSecondActivity.class);
		waitFor(() -> server.smsCode("13700000006") != null);
		// The typed code always differs from the one sent: 1111 if the server sent 0000, otherwise
		// 0000.
		type(second.findViewById(R.id.cet_register_second), server.smsCode("13700000006").equals("0000") ? "1111" : "0000");
		click(second.findViewById(R.id.btn_next));
		settle();
		assertEquals("无效验证码", tip());
		assertSame(second, current());
	}

	@Test
	public void j6DiallingCodeForRegisterAndForgottenPassword() {
		returningUser();
		launch();
		LoginActivity login = waitFor(LoginActivity.class);
		click(login.findViewById(R.id.tv_login_register));
		RegisterFirstActivity first = waitFor(RegisterFirstActivity.class);
		// The default zone is mainland +86.
		assertEquals("中国大陆 +86", text(first, R.id.tv_to_choose_zone));
		click(first.findViewById(R.id.ll_to_choose_zone));
		pickZone("香港");
		assertSame(first, current());
		assertEquals("香港 +852", text(first, R.id.tv_to_choose_zone));
		type(first.findViewById(R.id.cet_get_code), "91234567"); // no mainland number rule for +852
		click(first.findViewById(R.id.btn_next));
		// The SMS request for the +852 number reaching the server shows the number was accepted.
		waitFor(() -> server.smsCode("91234567") != null);

		// Two backs return from the second register step to LoginActivity.
		back();
		back();
		click(waitFor(LoginActivity.class).findViewById(R.id.tv_login_forget));
		ForgetPasswordOneActivity forget = waitFor(ForgetPasswordOneActivity.class);
		click(forget.findViewById(R.id.ll_to_choose_zone));
		pickZone("台湾");
		assertEquals("台湾 +886", text(forget, R.id.tv_to_choose_zone));
	}

	/** Taps the row of that area on ToChangeZoneActivity, whose rows are the local DB's zones. */
	private void pickZone(String name) {
		// The list is filled from the local DB after the screen opens. settle and the child-count
		// check make sure rows exist before scanning adapter items by City name.
		ToChangeZoneActivity zones = waitFor(ToChangeZoneActivity.class);
		settle();
		ListView list = (ListView) zones.findViewById(R.id.lv_change_zone);
		assertTrue(list.getChildCount() > 5); // rows shown
		int row = 0;
		while (!name.equals(((City) list.getAdapter().getItem(row)).name)) {
			row++;
		}
		clickItem(list, row);
	}

	@Test
	public void j7AgreementOpensAndNextNeedsTheTick() {
		RegisterThirdActivity third = toRegisterThird("13700000007");
		type(third.findViewById(R.id.cet_register_first), "secret7");
		type(third.findViewById(R.id.cet_register_repeat), "secret7");
		click(third.findViewById(R.id.tv_show_policy));
		PolicyActivity policy = waitFor(PolicyActivity.class);
		assertTrue(text(policy, R.id.tv_policy).startsWith("推蜜用户协议"));
		back();
		assertSame(third, current());
		View next = third.findViewById(R.id.btn_next);
		// One tap unticks the agreement and disables next. The second tap ticks it again, so the
		// next click must proceed.
		click(third.findViewById(R.id.cb_agreement));
		assertFalse(next.isEnabled());
		click(third.findViewById(R.id.cb_agreement));
		click(next);
		waitFor(RegisterFourthActivity.class);
	}

	@Test
	public void j8ForgottenPasswordIsReplaced() {
		// The phone is read before returningUser, which the test then uses to set up the login
		// screen.
		String phone = user("T1001").mobilePhone;
		returningUser();
		launch();
		LoginActivity login = waitFor(LoginActivity.class);
		click(login.findViewById(R.id.tv_login_forget));
		ForgetPasswordOneActivity one = waitFor(ForgetPasswordOneActivity.class);
		type(one.findViewById(R.id.cet_forget_phone), phone);
		click(one.findViewById(R.id.btn_next));
		ForgetPasswordTwoActivity two = waitFor(ForgetPasswordTwoActivity.class);
		waitFor(() -> server.smsCode(phone) != null);
		// The code typed is the one the server sent for this phone.
		type(two.findViewById(R.id.cet_forgrt_veryfy_code), server.smsCode(phone));
		click(two.findViewById(R.id.btn_next));
		ForgetPasswordThreeActivity three = waitFor(ForgetPasswordThreeActivity.class);
		type(three.findViewById(R.id.cet_forget_first), "newpass1");
		type(three.findViewById(R.id.cet_forget_repeat), "newpass2");
		click(three.findViewById(R.id.btn_submit));
		assertEquals("两次输入的密码不一致", tip());
		type(three.findViewById(R.id.cet_forget_repeat), "newpass1");
		click(three.findViewById(R.id.btn_submit));
		settle();
		assertEquals("密码修改成功", tip());
		// The server now holds the MD5 of the new password, so the old PASSWORD must fail below.
		assertEquals(CommonUtil.MD5Encrypt("newpass1"), user("T1001").password);
		// After success the flow returns to the same LoginActivity instance.
		waitFor(() -> current() == login);

		submitLogin(login, phone, PASSWORD);
		settle();
		assertEquals("密码错误", tip());
		submitLogin(login, phone, "newpass1");
		waitFor(MainActivity.class);
		assertEquals("T1001", TMUserCenter.getInstance().getUser().sid);
	}

	@Test
	public void unreachedScreensOpen() {
		// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because no activity
		// is there to start it.
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), TestBeginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(waitFor(TestBeginActivity.class).findViewById(R.id.start).isShown());
		// RegisterFifthActivity is started on top of whatever activity is current.
		current().startActivity(new Intent(current(), RegisterFifthActivity.class));
		RegisterFifthActivity fifth = waitFor(RegisterFifthActivity.class);
		assertEquals("请选择角色", text(fifth, R.id.common_activity_title_middle_tv));
		assertTrue(fifth.findViewById(R.id.btn_submit).isShown());
	}

	/** From the app's start: login → register, a new phone typed, the SMS code typed as it came. */
	private RegisterThirdActivity toRegisterThird(String phone) {
		returningUser();
		launch();
		click(waitFor(LoginActivity.class).findViewById(R.id.tv_login_register));
		RegisterFirstActivity first = waitFor(RegisterFirstActivity.class);
		type(first.findViewById(R.id.cet_get_code), phone);
		click(first.findViewById(R.id.btn_next));
		RegisterSecondActivity second = waitFor(RegisterSecondActivity.class);
		// The code is sent asynchronously, so the test waits until the server has stored one for
		// this phone before typing it.
		waitFor(() -> server.smsCode(phone) != null);
		type(second.findViewById(R.id.cet_register_second), server.smsCode(phone));
		click(second.findViewById(R.id.btn_next));
		return waitFor(RegisterThirdActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	private Store.User byPhone(String phone) {
		// Returns the first stored user with that mobilePhone, or null when none has it.
		return server.store().users.values().stream().filter(x -> phone.equals(x.mobilePhone)).findFirst().orElse(null);
	}
}
