package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.Store.Report;
import backendstub.Store.User;

import com.google.gson.JsonObject;

import java.util.Comparator;

/**
 * Misc area of the stand-in for the app's backend server: OSS signing, ads, PK areas, app version,
 * install information, offence reports and feedback.
 */
class MiscApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.openGet("/service/oss/signature", r -> {
			String data = r.query.get("data");
			if (data == null || data.isEmpty()) {
				throw new Fail(400, "签名数据为空");
			}
			return Views.o("signature", OssStore.sign(data), "data", data);
		});
		s.openGet("/service/op/adPosition", r -> st.ads);
		s.get("/service/misc/getAllPkArea", r -> st.pkAreas);
		s.openGet("/service/misc/appVersionController/latestAppVersion", r -> st.versions.stream()
				.filter(v -> "android".equals(v.get("plateformType").getAsString()))
				.max(Comparator.comparingInt((JsonObject v) -> Store.parseInt(v.get("versionCode").getAsString(), 0)))
				.orElseThrow(() -> new Fail(404, "没有版本信息")));
		s.openPost("/service/misc/appVersionController/install", r -> {
			st.installs.add(r.need("deviceId", "缺少设备号"));
			return true;
		});
		s.post("/service/misc/content_offence_report", r -> {
			User u = r.user();
			st.content(r.b("contentSid"));
			return report(st, "content", u, r.b("contentSid"), null, r.b("descr"));
		});
		s.post("/service/misc/comment_offence_report", r -> {
			User u = r.user();
			String commentSid = r.b("commentSid");
			if (commentSid == null || !st.comments.containsKey(commentSid)) {
				throw new Fail(404, "此评论不存在");
			}
			return report(st, "comment", u, st.comments.get(commentSid).content, commentSid, r.b("descr"));
		});
		s.post("/service/misc/feedback", r -> report(st, "feedback", r.user(), null, null, r.need("descr", "请输入反馈内容")));
	}

	private static boolean report(Store st, String kind, User u, String contentSid, String commentSid, String descr) {
		Report rp = new Report();
		rp.kind = kind;
		rp.user = u.sid;
		rp.contentSid = contentSid;
		rp.commentSid = commentSid;
		rp.descr = descr;
		rp.at = System.currentTimeMillis();
		st.reports.add(rp);
		return true;
	}
}
