package backendstub;

import backendstub.Store.Topic;
import backendstub.Store.User;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Rankings and search of the stand-in for the app's backend server: hot idols (fans), suggested
 * users, search by nickname, strength ranking (tags received), newest idols, fan ranking (tags
 * given), hot topics (activity).
 */
class RankApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/user/idol/hotIdols", r -> Views.users(st, top(role(st, "M"), byFans(st)), r.user()));
		s.get("/service/user/idol/hotSearch", r -> {
			User me = r.user();
			List<User> notFollowed = role(st, "M").stream().filter(u -> !st.follows(me, u)).collect(Collectors.toList());
			return Views.users(st, top(notFollowed.isEmpty() ? role(st, "M") : notFollowed, byFans(st)), me);
		});
		s.post("/service/user/idol/find", r -> {
			User me = r.user();
			String text = r.need("nickName", "请输入昵称").toLowerCase();
			List<User> found = st.users.values().stream().filter(u -> u.nickName != null && u.nickName.toLowerCase().contains(text))
					.collect(Collectors.toList());
			return Views.users(st, top(found, byFans(st)), me);
		});
		s.get("/service/user/idol/getIdolTop", r -> Views.users(st, top(role(st, "M"), byStrength(st)), r.user()));
		s.get("/service/user/idol/getIdolNew", r -> Views.users(st,
				top(role(st, "M"), Comparator.comparingLong((User u) -> u.created).reversed()), r.user()));
		s.get("/service/user/idol/getFanTop", r -> Views.users(st, top(role(st, "T"),
				byStrength(st).thenComparing(Comparator.comparingInt((User u) -> st.followeesOf(u).size()).reversed())), r.user()));
		s.get("/service/content/topic/recommended", r -> {
			r.user();
			List<Topic> hot = st.topics.values().stream()
					.sorted(Comparator.comparingInt((Topic t) -> activity(st, t)).reversed().thenComparing(t -> -t.created))
					.collect(Collectors.toList());
			return Store.pageNo(hot, r.page()).stream().map(t -> Views.topic(st, t)).collect(Collectors.toList());
		});
	}

	/** Contents in the topic plus the comments and tags they got. */
	static int activity(Store st, Topic t) {
		Set<String> in = st.contents.values().stream().filter(c -> c.topic.equals(t.sid)).map(c -> c.sid).collect(Collectors.toSet());
		return in.size() + (int) st.comments.values().stream().filter(c -> in.contains(c.content)).count()
				+ st.hits.stream().filter(h -> in.contains(h.content)).mapToInt(h -> h.count).sum();
	}

	private static List<User> role(Store st, String role) {
		return st.users.values().stream().filter(u -> role.equals(u.role)).collect(Collectors.toList());
	}

	private static Comparator<User> byFans(Store st) {
		return Comparator.comparingInt((User u) -> st.followersOf(u).size()).reversed().thenComparing(byStrength(st));
	}

	private static Comparator<User> byStrength(Store st) {
		return Comparator.comparingInt((User u) -> st.strength(u)).reversed();
	}

	private static List<User> top(List<User> users, Comparator<User> order) {
		return users.stream().sorted(order).limit(Store.PAGE * 2).collect(Collectors.toList());
	}
}
