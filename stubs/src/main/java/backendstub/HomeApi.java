package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.Store.Comment;
import backendstub.Store.Follow;
import backendstub.Store.Hit;
import backendstub.Store.Tag;
import backendstub.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Home area of the stand-in for the app's backend server: mee, the caller's home, home pages,
 * follow/unfollow, fans and idols, a user's contents and tags, comments addressed to the caller,
 * the caller's tags per tag and the tag wall ("hexagram").
 */
class HomeApi {

	/** Hits of the last day count as "latest". */
	private static final long LATEST = 24 * 3600 * 1000L;

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/user/mee", r -> Views.mee(st, r.user()));
		s.get("/service/user/home", r -> Views.self(st, r.user()));
		s.get("/service/user/homepage", r -> Views.user(st, subject(st, r), r.user()));
		s.post("/service/user/follow", r -> {
			User me = r.user();
			User idol = st.user(r.b("followeeSid"));
			if (idol == me) {
				throw new Fail(400, "不能看好自己");
			}
			if (!st.follows(me, idol)) {
				Follow f = new Follow();
				f.follower = me.sid;
				f.followee = idol.sid;
				f.at = System.currentTimeMillis();
				st.follows.add(f);
			}
			return true;
		});
		s.post("/service/user/unfollow", r -> {
			User me = r.user();
			String sid = r.b("followeeSid");
			st.follows.removeIf(f -> f.follower.equals(me.sid) && f.followee.equals(sid));
			return true;
		});
		// followers of a Mee, idols followed by a Twee
		s.get("/service/user/fans", r -> {
			User me = r.user();
			User who = subject(st, r);
			boolean mee = "M".equals(who.role);
			List<Follow> edges = mee ? st.followersOf(who) : st.followeesOf(who);
			return Store.page(edges, f -> f.at, f -> null, null, r.q("datetime")).stream().map(f -> {
				Map<String, Object> m = Views.user(st, st.users.get(mee ? f.follower : f.followee), me);
				Views.put(m, "followTimestamp", f.at);
				Views.put(m, "beFollowedTimestamp", f.at);
				return m;
			}).collect(Collectors.toList());
		});
		s.get("/service/user/homepage/content", r -> {
			User me = r.user();
			User who = subject(st, r);
			List<Store.Content> list = st.contents.values().stream().filter(c -> c.idol.equals(who.sid)).collect(Collectors.toList());
			return Views.contents(st, Store.page(list, c -> c.created, c -> c.sid, r.q("recoSid"), r.q("datetime")), me);
		});
		// tags the Twee sid gave
		s.get("/service/user/homepage/tager", r -> {
			r.user();
			User who = subject(st, r);
			List<Hit> list = st.hits.stream().filter(h -> h.user.equals(who.sid)).collect(Collectors.toList());
			return Store.page(list, h -> h.created, h -> h.sid, r.q("recoSid"), r.q("datetime")).stream()
					.map(h -> hitView(st, h)).collect(Collectors.toList());
		});
		s.get("/service/user/commentee", r -> {
			User me = r.user();
			List<Comment> list = st.comments.values().stream().filter(c -> me.sid.equals(c.commentee) && !me.sid.equals(c.commenter))
					.collect(Collectors.toList());
			List<Comment> page = Store.page(list, c -> c.created, c -> c.sid, r.q("sid"), r.q("datetime"));
			Map<String, Object> out = Views.o("countCommentsNotRead", me.countCommentsNotRead,
					"comment", page.stream().map(c -> Views.comment(st, c)).collect(Collectors.toList()));
			if (r.q("sid") == null && r.q("datetime") == null) {
				me.countCommentsNotRead = 0;
			}
			return out;
		});
		s.get("/service/user/tag/myself", r -> {
			User me = r.user();
			List<Map<String, Object>> rows = perTag(st, me);
			return Store.page(rows, m -> Long.parseLong((String) m.get("createdTimestamp")), m -> (String) m.get("sid"),
					r.q("sid"), r.q("datetime"));
		});
		s.get("/service/user/tag/detail/idolTagContents", r -> {
			r.user();
			String idolTag = r.q("idolTagSid");
			int dash = idolTag == null ? -1 : idolTag.lastIndexOf('-');
			if (dash < 0) {
				throw new Fail(400, "标签不存在");
			}
			User who = st.user(idolTag.substring(0, dash));
			String tagSid = r.q("tagSid") == null ? idolTag.substring(dash + 1) : r.q("tagSid");
			List<Hit> list = st.hitsOf(who).stream().filter(h -> h.tag.equals(tagSid)).collect(Collectors.toList());
			return Store.page(list, h -> h.created, h -> h.sid, r.q("sid"), r.q("datetime")).stream().map(h -> Views.o(
					"sid", h.sid, "marker", Views.brief(st.users.get(h.user)),
					"content", Views.contentBrief(st.contents.get(h.content)),
					"countTagHitted", h.count, "createdDatetime", h.created, "createdTimestamp", h.created))
					.collect(Collectors.toList());
		});
		s.get("/service/user/tag/hexagram", r -> {
			r.user();
			User who = subject(st, r);
			int strength = st.strength(who);
			List<Map<String, Object>> hex = new ArrayList<>();
			List<Map<String, Object>> rows = perTag(st, who);
			rows.sort(Comparator.comparingInt(m -> -worth(st, m)));
			for (Map<String, Object> m : rows.subList(0, Math.min(6, rows.size()))) {
				Map<String, Object> tag = tagOf(m);
				hex.add(Views.o("sid", tag.get("sid"), "idolTagSid", m.get("sid"), "name", tag.get("name"), "icon", tag.get("icon"),
						"descr", tag.get("descr"), "weightValue", tag.get("meeCost"), "value", Math.max(1, strength),
						"countTagHitted", m.get("countTagHitted"), "countLastestTagHitted", m.get("countLastestTagHitted")));
			}
			// the wall has six places: free ones show catalogue tags not yet received
			for (Tag t : st.tags.values()) {
				if (hex.size() < 6 && !t.retired && hex.stream().noneMatch(h -> t.sid.equals(h.get("sid")))) {
					hex.add(Views.o("sid", t.sid, "idolTagSid", who.sid + "-" + t.sid, "name", t.name, "icon", t.icon,
							"descr", t.descr, "weightValue", t.meeCost, "value", Math.max(1, strength),
							"countTagHitted", 0, "countLastestTagHitted", 0));
				}
			}
			for (int i = 0; i < hex.size(); i++) {
				Views.put(hex.get(i), "position", i);
			}
			int total = st.totalTags(who);
			return Views.o("sid", who.sid, "icon", who.icon, "role", who.role, "strengthValue", strength, "totalTags", total,
					"descr", who.nickName + ("M".equals(who.role) ? "共获得" : "共打出") + total + "个标签", "hexagrams", hex);
		});
	}

	/** The user of the sid parameter, else the caller. */
	static User subject(Store st, Req r) {
		return r.q("sid") == null ? r.user() : st.user(r.q("sid"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> tagOf(Map<String, Object> row) {
		return (Map<String, Object>) row.get("tag");
	}

	/** The mee worth of a per-tag row: count × the tag's cost. */
	private static int worth(Store st, Map<String, Object> row) {
		return Integer.parseInt((String) row.get("countTagHitted")) * st.tagCost((String) tagOf(row).get("sid"));
	}

	/** A hit as a TagHistory row: tag with count, tagger (user) and tagged idol (owner). */
	static Map<String, Object> hitView(Store st, Hit h) {
		Map<String, Object> tag = Views.tag(st.tags.get(h.tag));
		Views.put(tag, "count", h.count);
		Views.put(tag, "allPoured", h.allPoured);
		Views.put(tag, "contentSid", h.content);
		Views.put(tag, "user", Views.brief(st.users.get(h.user)));
		Views.put(tag, "owner", Views.brief(st.users.get(h.owner)));
		return Views.o("sid", h.sid, "tag", tag, "allPoured", h.allPoured, "createdTimestamp", h.created,
				"countTagHitted", h.count, "content", Views.contentBrief(st.contents.get(h.content)));
	}

	/**
	 * The hits that count for u (received by a Mee, given by a Twee) summed per tag; sid is the
	 * "idolTagSid" &lt;user sid&gt;-&lt;tag sid&gt;; newest first.
	 */
	static List<Map<String, Object>> perTag(Store st, User u) {
		long since = System.currentTimeMillis() - LATEST;
		boolean mee = "M".equals(u.role);
		Map<String, List<Hit>> byTag = new LinkedHashMap<>();
		st.hitsOf(u).stream().sorted(Comparator.comparingLong((Hit h) -> h.created).reversed())
				.forEach(h -> byTag.computeIfAbsent(h.tag, k -> new ArrayList<>()).add(h));
		List<Map<String, Object>> rows = new ArrayList<>();
		byTag.forEach((tagSid, list) -> {
			List<Map<String, Object>> latest3 = list.stream().map(h -> mee ? h.user : h.owner).distinct().limit(3).map(sid -> {
				User x = st.users.get(sid);
				return Views.o("sid", x.sid, "name", x.nickName, "icon", x.icon, "role", x.role, "userRole", x.role);
			}).collect(Collectors.toList());
			int count = list.stream().mapToInt(h -> h.count).sum();
			rows.add(Views.o("sid", u.sid + "-" + tagSid, "tag", Views.tag(st.tags.get(tagSid)),
					"countTagHitted", count,
					"countLastestTagHitted", list.stream().filter(h -> h.created >= since).mapToInt(h -> h.count).sum(),
					"lastest3UsersHitteds", latest3, "createdTimestamp", list.get(0).created));
		});
		return rows;
	}
}
