package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.Store.User;

import java.security.SecureRandom;

/**
 * Account area of the stand-in for the app's backend server: SMS codes, mobile check, register,
 * log in/out, forgotten password, device binding.
 */
class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackendServer s) {
		Store st = s.store;
		s.openPost("/stub/sms/send", r -> {
			String phone = r.need("phone", "请输入手机号码");
			String code = String.format("%04d", RANDOM.nextInt(10000));
			st.smsCodes.put(phone, code);
			System.out.println("SMS code for +" + (r.b("zone") == null ? "86" : r.b("zone")) + " " + phone + ": " + code);
			return true;
		});
		s.openGet("/service/user/checkMobilePhoneExist", r -> {
			String phone = r.q("mobilePhone");
			if (phone == null) {
				throw new Fail(400, "请输入手机号码");
			}
			if (st.byPhone(phone) != null) {
				throw new Fail(8, "您的手机已注册过~");
			}
			return true;
		});
		s.openPost("/service/user/checkValicode", r -> {
			checkCode(st, r.b("mobilePhone"), r.b("valicode"));
			return true;
		});
		s.openPost("/service/user/register", r -> {
			String phone = r.need("mobilePhone", "请输入手机号码");
			if (st.byPhone(phone) != null) {
				throw new Fail(8, "您的手机已注册过~");
			}
			String nick = r.need("nickName", "请您输入昵称");
			if (ProfileApi.nickTaken(st, nick, null)) {
				throw new Fail(400, "昵称已存在");
			}
			checkCode(st, phone, r.b("valicode"));
			User u = new User();
			u.role = "T".equals(r.b("role")) ? "T" : "M";
			u.sid = st.id(u.role);
			u.mobilePhone = phone;
			u.password = r.need("password", "请输入密码");
			u.nickName = nick;
			u.sex = r.b("sex");
			u.icon = r.b("icon");
			u.created = u.meeAt = System.currentTimeMillis();
			st.users.put(u.sid, u);
			st.smsCodes.remove(phone);
			r.caller = u;
			return Views.session(st, u, st.login(u));
		});
		s.openPost("/service/user/login", r -> {
			User u = st.byPhone(r.need("mobilePhone", "请输入您的手机号码"));
			if (u == null) {
				throw new Fail(400, "该手机号未注册");
			}
			if (!u.password.equalsIgnoreCase(r.need("password", "请输入您的密码"))) {
				throw new Fail(400, "密码错误");
			}
			r.caller = u;
			return Views.session(st, u, st.login(u));
		});
		s.openPost("/service/user/logOut", r -> {
			if (r.caller != null) {
				st.tokens.values().removeIf(x -> x == r.caller);
			}
			return true;
		});
		s.openPost("/service/user/forgotPassword", r -> {
			String phone = r.need("mobilePhone", "请输入手机号码");
			User u = st.byPhone(phone);
			if (u == null) {
				throw new Fail(400, "该手机号未注册");
			}
			checkCode(st, phone, r.b("valicode"));
			u.password = r.need("password", "请输入新密码");
			st.smsCodes.remove(phone);
			st.tokens.values().removeIf(x -> x == u);
			return true;
		});
		s.get("/service/user/bindUserDeviceToken", r -> {
			User u = r.user();
			u.deviceToken = r.q("deviceToken");
			u.clientId = r.q("getuiClientId");
			u.deviceManufacturer = r.q("deviceManufacturer");
			return true;
		});
	}

	/** Wrong code → 520; no code sent to that phone → 518 with a message. */
	static void checkCode(Store st, String phone, String code) {
		String sent = phone == null ? null : st.smsCodes.get(phone);
		if (sent == null) {
			throw new Fail(518, "请先获取验证码");
		}
		if (!sent.equals(code)) {
			throw new Fail(520, "无效验证码");
		}
	}
}
