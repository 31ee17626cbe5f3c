package backendstub;

import backendstub.Store.Content;
import backendstub.Store.Hit;
import backendstub.Store.Tag;
import backendstub.Store.Topic;
import backendstub.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * JSON shapes of the stand-in for the app's backend server that several areas share (UserInfo,
 * Content, Tag, Topic, Mee), with the field names of the app's models. Numbers go out as strings.
 */
class Views {

	/** An object of key/value pairs; null values are left out, numbers become strings. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			put(m, (String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static void put(Map<String, Object> m, String k, Object v) {
		if (v instanceof Number) {
			v = v.toString();
		}
		if (v != null) {
			m.put(k, v);
		}
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static Map<String, Object> brief(User u) {
		return o("sid", u.sid, "nickName", u.nickName, "icon", u.icon, "role", u.role);
	}

	/** A user as others see it; isFollow is relative to the caller. */
	static Map<String, Object> user(Store s, User u, User caller) {
		Map<String, Object> m = brief(u);
		put(m, "sex", u.sex);
		put(m, "signature", u.signature);
		put(m, "birthday", u.birthday);
		put(m, "city", u.city);
		put(m, "cityCode", u.cityCode);
		put(m, "pkAreaSid", u.pkAreaSid);
		put(m, "pkAreaName", u.pkAreaName);
		put(m, "strengthValue", s.strength(u));
		put(m, "isFollow", flag(s.follows(caller, u)));
		put(m, "totalContents", s.totalContents(u));
		put(m, "totalFans", s.followersOf(u).size());
		put(m, "totalIdols", s.followeesOf(u).size());
		put(m, "totalTags", s.totalTags(u));
		return m;
	}

	/** The caller's own record, with the private fields and its counters. */
	static Map<String, Object> self(Store s, User u) {
		Map<String, Object> m = user(s, u, u);
		put(m, "mobilePhone", u.mobilePhone);
		put(m, "name", u.name);
		put(m, "idno", u.idno);
		put(m, "height", u.height);
		put(m, "weight", u.weight);
		put(m, "qq", u.qq);
		put(m, "applyState", u.applyState);
		put(m, "meeCostNotify", u.meeCostNotify);
		put(m, "meeLeft", s.mee(u));
		put(m, "countCommentsNotRead", u.countCommentsNotRead);
		put(m, "countAwardNotRead", RewardsApi.claimable(s, u));
		put(m, "countPkResultNotRead", PkApi.unclaimedWins(s, u));
		put(m, "forbidden", "0");
		return m;
	}

	/** The caller's record with a token, as login, register and changeRole return it. */
	static Map<String, Object> session(Store s, User u, String token) {
		Map<String, Object> m = self(s, u);
		m.put("token", token);
		return m;
	}

	static Map<String, Object> mee(Store s, User u) {
		return o("meeLeft", s.mee(u), "nextMeeGrowSeconds", s.nextMeeGrowSeconds(u), "meeMax", u.meeMax, "speed", u.speed);
	}

	static Map<String, Object> tag(Tag t) {
		return o("sid", t.sid, "name", t.name, "icon", t.icon, "meeCost", t.meeCost, "descr", t.descr);
	}

	static List<Map<String, Object>> catalogs(Store s, Topic t) {
		return s.catalogs.stream().filter(c -> t.tagCatalogs.contains(c.sid))
				.map(c -> o("sid", c.sid, "name", c.name)).collect(Collectors.toList());
	}

	static Map<String, Object> topic(Store s, Topic t) {
		long total = s.contents.values().stream().filter(c -> c.topic.equals(t.sid)).count();
		return o("sid", t.sid, "name", t.name, "descr", t.descr, "icon", t.icon, "meeCost", t.meeCost,
				"totalContent", total, "hotted", t.hotted, "recommended", t.recommended,
				"fitToAllCatalogs", t.fitToAllCatalogs, "canPublish", t.canPublish, "createdDatetime", t.created,
				"tagCatalogs", catalogs(s, t));
	}

	/** The tags on a content: one entry per tag with its summed count, most hit first. */
	static List<Map<String, Object>> contentTags(Store s, Content c) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		s.hits.stream().filter(h -> h.content.equals(c.sid)).sorted(Comparator.comparingLong((Hit h) -> h.created).reversed())
				.forEach(h -> counts.merge(h.tag, h.count, Integer::sum));
		List<Map<String, Object>> out = new ArrayList<>();
		counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
			Map<String, Object> m = tag(s.tags.get(e.getKey()));
			put(m, "count", e.getValue());
			put(m, "contentSid", c.sid);
			out.add(m);
		});
		return out;
	}

	static Map<String, Object> content(Store s, Content c, User caller) {
		User idol = s.users.get(c.idol);
		Map<String, Object> idolView = brief(idol);
		put(idolView, "isFollow", flag(s.follows(caller, idol)));
		Topic t = s.topics.get(c.topic);
		String text = c.content == null ? "" : c.content;
		return o("sid", c.sid, "content", c.content, "contentBrief", text.length() > 30 ? text.substring(0, 30) : text,
				"picture", c.picture, "video", c.video, "videoPicture", c.videoPicture,
				"createdTimestamp", c.created, "recommended", c.recommended, "readOnly", c.readOnly,
				"recommendedTimestamp", c.recommendedAt == 0 ? null : c.recommendedAt,
				"totalTags", s.hits.stream().filter(h -> h.content.equals(c.sid)).mapToInt(h -> h.count).sum(),
				"totalComments", s.comments.values().stream().filter(x -> x.content.equals(c.sid)).count(),
				"idol", idolView,
				"topic", o("sid", t.sid, "name", t.name, "tagCatalogs", catalogs(s, t)),
				"tags", contentTags(s, c));
	}

	/** A content in short, as comment, tag and detail rows carry it. */
	static Map<String, Object> contentBrief(Content c) {
		String text = c.content == null ? "" : c.content;
		return o("sid", c.sid, "content", c.content, "contentBrief", text.length() > 30 ? text.substring(0, 30) : text,
				"picture", c.picture, "videoPicture", c.videoPicture);
	}

	static Map<String, Object> comment(Store s, Store.Comment c) {
		Store.Comment last = c.lastComment == null ? null : s.comments.get(c.lastComment);
		Content content = s.contents.get(c.content);
		return o("sid", c.sid, "comment", c.comment, "createdTimestamp", c.created,
				"commenter", brief(s.users.get(c.commenter)), "commentee", brief(s.users.get(c.commentee)),
				"lastComment", last == null ? null : o("sid", last.sid, "comment", last.comment),
				"content", content == null ? null : contentBrief(content));
	}

	static List<Map<String, Object>> contents(Store s, List<Content> list, User caller) {
		return list.stream().map(c -> content(s, c, caller)).collect(Collectors.toList());
	}

	static List<Map<String, Object>> users(Store s, List<User> list, User caller) {
		return list.stream().map(u -> user(s, u, caller)).collect(Collectors.toList());
	}
}
