package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.Store.Application;
import backendstub.Store.Area;
import backendstub.Store.Step;
import backendstub.Store.User;

/**
 * Profile area of the stand-in for the app's backend server: the caller's record and its partial
 * updates, avatar, password, the application to become a Mee and the role change.
 */
class ProfileApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/user/userInfo", r -> Views.self(st, r.user()));
		s.post("/service/user/userInfo", r -> {
			User u = r.user();
			String nick = r.b("nickName");
			if (nick != null) {
				if (nickTaken(st, nick, u)) {
					throw new Fail(400, "昵称已存在");
				}
				u.nickName = nick;
			}
			if (r.has("signature")) {
				u.signature = r.b("signature");
			}
			if (r.b("birthday") != null) {
				u.birthday = r.b("birthday");
			}
			if (r.b("cityCode") != null) {
				Store.City c = st.cities.get(r.b("cityCode"));
				if (c == null) {
					throw new Fail(400, "没有这个城市");
				}
				u.cityCode = c.cityID;
				u.city = c.name;
			}
			if (r.b("pkAreaSid") != null) {
				Area a = area(st, r.b("pkAreaSid"));
				u.pkAreaSid = a.sid;
				u.pkAreaName = a.name;
			}
			if (r.b("meeCostNotify") != null) {
				u.meeCostNotify = r.b("meeCostNotify");
			}
			return true;
		});
		s.post("/service/user/userIcon", r -> {
			r.user().icon = r.need("icon", "请选择头像");
			return true;
		});
		s.post("/service/user/password", r -> {
			User u = r.user();
			if (!u.password.equalsIgnoreCase(r.need("oldPwd", "请输入原密码"))) {
				throw new Fail(400, "原密码错误");
			}
			String pwd = r.need("newPwd", "请输入新密码");
			if (!pwd.equals(r.b("newPwdDouble"))) {
				throw new Fail(400, "两次输入的密码不一致");
			}
			u.password = pwd;
			return true;
		});
		s.post("/service/user/apply", r -> apply(st, r));
		// without an application, userVO carries the user's own city and match area
		s.get("/service/user/apply", r -> {
			User u = r.user();
			Application a = u.apply == null ? new Application() : u.apply;
			String areaSid = u.apply == null ? u.pkAreaSid : a.pkAreaSid;
			Area area = st.pkAreas.stream().filter(x -> x.sid.equals(areaSid)).findFirst().orElse(null);
			return Views.o("sid", u.sid,
					"userVO", Views.o("name", a.name, "city", u.apply == null ? u.city : a.city, "birthday", a.birthday,
							"idno", a.idno, "height", a.height, "weight", a.weight, "qq", a.qq, "pkAreaSid", areaSid,
							"pkAreaName", area == null ? null : area.name, "cityCode", u.apply == null ? u.cityCode : a.cityCode),
					"profilePicture", a.profilePicture, "fullPicture", a.fullPicture, "favoritePicture", a.favoritePicture,
					"descr", a.descr, "steps", a.steps);
		});
		s.get("/service/user/changeRole", r -> {
			User u = r.user();
			if (!"T".equals(u.role) || !"3".equals(u.applyState)) {
				throw new Fail(400, "您的申请尚未通过审核");
			}
			st.rename(u, st.id("M"));
			u.role = "M";
			return Views.session(st, u, st.login(u));
		});
	}

	private static boolean apply(Store st, Req r) {
		User u = r.user();
		if (!"T".equals(u.role)) {
			throw new Fail(400, "您已经是Mee了");
		}
		if ("1".equals(u.applyState) || "2".equals(u.applyState) || "3".equals(u.applyState)) {
			throw new Fail(400, "您的申请正在处理中");
		}
		Application a = new Application();
		a.name = r.need("name", "请输入您的真实姓名");
		a.profilePicture = r.need("profilePicture", "请上传您的素颜照");
		a.city = r.b("city");
		a.birthday = r.b("birthday");
		a.idno = r.b("idno");
		a.height = r.b("height");
		a.weight = r.b("weight");
		a.qq = r.b("qq");
		a.fullPicture = r.b("fullPicture");
		a.favoritePicture = r.b("favoritePicture");
		a.descr = r.b("descr");
		a.cityCode = r.b("cityCode");
		a.pkAreaSid = area(st, r.need("pkAreaSid", "请选择赛区")).sid;
		for (int i = 1; i <= 5; i++) {
			Step step = new Step();
			step.id = String.valueOf(i);
			step.status = "1";
			step.descr = "";
			a.steps.add(step);
		}
		u.apply = a;
		u.applyState = "1";
		return true;
	}

	static Area area(Store st, String sid) {
		return st.pkAreas.stream().filter(a -> a.sid.equals(sid)).findFirst()
				.orElseThrow(() -> new Fail(400, "请选择赛区"));
	}

	static boolean nickTaken(Store st, String nick, User self) {
		return st.users.values().stream().anyMatch(x -> x != self && nick.equals(x.nickName));
	}
}
