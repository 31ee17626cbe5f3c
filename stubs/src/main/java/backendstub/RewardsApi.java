package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.Store.Reward;
import backendstub.Store.Stuff;
import backendstub.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Rewards area of the stand-in for the app's backend server: reward tasks in chains (a claimed one
 * makes way for its next), progress counted from the data, claiming adds the stuffs' mee.
 */
class RewardsApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/mee", r -> {
			User me = r.user();
			return current(st, me).stream().map(x -> view(st, me, x)).collect(Collectors.toList());
		});
		s.post("/service/mee", r -> {
			User me = r.user();
			Reward rw = st.rewards.get(r.b("sid"));
			if (rw == null || !current(st, me).contains(rw) || !"2".equals(state(st, me, rw))) {
				throw new Fail(400, "该奖励暂不能领取");
			}
			me.claimedRewards.add(rw.sid);
			for (Stuff x : rw.stuffs) {
				if ("mee".equals(x.type)) {
					st.addMee(me, Store.parseInt(x.value, 0));
				}
			}
			Reward next = rw.next == null ? rw : st.rewards.get(rw.next);
			List<Map<String, Object>> items = new ArrayList<>();
			items.add(view(st, me, next));
			return Views.o("mee", Views.mee(st, me), "items", items);
		});
	}

	/** Rewards u can claim now. */
	static int claimable(Store st, User u) {
		return (int) current(st, u).stream().filter(x -> "2".equals(state(st, u, x))).count();
	}

	/** One row per chain: its first reward not yet claimed, or its last one when all are. */
	static List<Reward> current(Store st, User u) {
		List<Reward> rows = new ArrayList<>();
		for (Reward head : st.rewards.values()) {
			if (st.rewards.values().stream().noneMatch(x -> head.sid.equals(x.next))) {
				Reward x = head;
				while (u.claimedRewards.contains(x.sid) && x.next != null) {
					x = st.rewards.get(x.next);
				}
				rows.add(x);
			}
		}
		return rows;
	}

	static int progress(Store st, User u, Reward rw) {
		switch (rw.metric) {
			case "follows":
				return st.followeesOf(u).size();
			case "tags":
				return st.hits.stream().filter(h -> h.user.equals(u.sid)).mapToInt(h -> h.count).sum();
			case "contents":
				return st.totalContents(u);
			case "comments":
				return (int) st.comments.values().stream().filter(c -> c.commenter.equals(u.sid)).count();
			case "votes":
				return st.pkTasks.values().stream().flatMap(p -> p.votes.stream()).filter(v -> v.voter.equals(u.sid))
						.mapToInt(v -> v.count).sum();
			default:
				return 0;
		}
	}

	/** "1" in progress, "2" can be claimed, "3" claimed. */
	static String state(Store st, User u, Reward rw) {
		return u.claimedRewards.contains(rw.sid) ? "3" : progress(st, u, rw) >= rw.target ? "2" : "1";
	}

	static Map<String, Object> view(Store st, User u, Reward rw) {
		return Views.o("sid", rw.sid, "name", rw.name, "icon", rw.icon, "descr", rw.descr, "state", state(st, u, rw),
				"taskCondition", "progress!" + Math.min(progress(st, u, rw), rw.target) + "," + rw.target, "stuffs", rw.stuffs);
	}
}
