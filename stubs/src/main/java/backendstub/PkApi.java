package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.Store.Joiner;
import backendstub.Store.PkTask;
import backendstub.Store.User;
import backendstub.Store.Vote;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * PK area of the stand-in for the app's backend server. A task is upcoming ("0") before its start,
 * voting ("1") until its end, counting the votes ("2") until its result opens, finished ("3") after;
 * its accepted joiners are the candidates, ranked by the votes they got; the first countVictors
 * with at least victoryLeastVotes win. A joiner's pkState: 0 invited, 1 accepted, 2 missed, 3 won,
 * 4 won and award taken, 5 lost.
 */
class PkApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/pk/pktasklist", r -> {
			User me = r.user();
			long recent = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
			return st.pkTasks.values().stream().filter(p -> !"3".equals(state(p)) || p.open >= recent)
					.sorted(Comparator.comparingInt((PkTask p) -> "1203".indexOf(state(p))).thenComparingLong(p -> p.start))
					.map(p -> task(st, p, me)).collect(Collectors.toList());
		});
		s.get("/service/pk/historylist", r -> {
			User me = r.user();
			List<PkTask> done = st.pkTasks.values().stream().filter(p -> "3".equals(state(p))).collect(Collectors.toList());
			return Store.page(done, p -> p.open, p -> p.sid, r.q("sid"), r.q("datetime")).stream().map(p -> task(st, p, me))
					.collect(Collectors.toList());
		});
		s.get("/service/pk/pktaskdetail", r -> task(st, pk(st, r.q("sid")), r.user()));
		s.get("/service/pk/votinginfo", r -> task(st, pk(st, r.q("sid")), r.user()));
		s.get("/service/pk/pktaskusers", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("sid"));
			return ranked(p).stream().map(j -> candidate(st, p, j, me)).collect(Collectors.toList());
		});
		s.get("/service/pk/joiners", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("sid"));
			List<Joiner> byNo = candidates(p).stream().sorted(Comparator.comparingInt(j -> Store.parseInt(j.no, 0)))
					.collect(Collectors.toList());
			return Store.pageNo(byNo, r.page()).stream().map(j -> candidate(st, p, j, me)).collect(Collectors.toList());
		});
		s.get("/service/pk/temptoplist", r -> rankPage(st, r, pk(st, r.q("sid"))));
		s.get("/service/pk/toplist", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("sid"));
			Map<String, Object> m = task(st, p, me);
			m.put("toplist", rankPage(st, r, p));
			return m;
		});
		// winners and final ranking; the result page sends sid=null
		s.get("/service/pk/finaltoplist", r -> {
			r.user();
			PkTask p = r.q("sid") == null ? null : st.pkTasks.get(r.q("sid"));
			return p == null ? new ArrayList<>() : rankPage(st, r, p);
		});
		s.get("/service/pk/voters", r -> {
			r.user();
			PkTask p = pk(st, r.q("sid"));
			String votee = r.q("voteeSid");
			if (votee == null) {
				throw new Fail(400, "请选择选手");
			}
			return Store.pageNo(voters(p, votee), r.page()).stream().map(e -> {
				Map<String, Object> m = Views.user(st, st.users.get(e.getKey()), r.caller);
				Views.put(m, "countPkTaskVotes", e.getValue());
				return m;
			}).collect(Collectors.toList());
		});
		s.get("/service/pk/pkTaskDetailUserList", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("userPkTaskSid"));
			int lastNo = Store.parseInt(r.q("lastNo") == null ? "0" : r.q("lastNo"), 0);
			return candidates(p).stream().filter(j -> Store.parseInt(j.no, 0) > lastNo)
					.sorted(Comparator.comparingInt(j -> Store.parseInt(j.no, 0))).limit(Store.PAGE)
					.map(j -> taskUser(st, p, j, me)).collect(Collectors.toList());
		});
		s.post("/service/pk/vote", r -> {
			User me = r.user();
			PkTask p = pk(st, r.b("pkTaskSid"));
			if (!"1".equals(state(p))) {
				throw new Fail(400, "该蜜决不在投票阶段");
			}
			Joiner j = candidates(p).stream().filter(x -> x.user.equals(r.b("voteeSid"))
					|| r.b("voteeSid") == null && x.no.equals(r.b("no"))).findFirst()
					.orElseThrow(() -> new Fail(400, "该选手不在本场蜜决中"));
			int count = Store.parseInt(r.b("countVotes") == null ? "" : r.b("countVotes"), 0);
			if (count < 1) {
				throw new Fail(400, "至少需要投1票哦");
			}
			st.spend(me, count * Store.parseInt(p.meeCost, 0));
			Vote v = new Vote();
			v.voter = me.sid;
			v.votee = j.user;
			v.count = count;
			v.at = System.currentTimeMillis();
			p.votes.add(v);
			return Views.o("mee", Views.mee(st, me), "voteInfo", task(st, p, me), "votee", taskUser(st, p, j, me));
		});
		s.post("/service/pk/mee", r -> {
			User me = r.user();
			PkTask p = pk(st, r.b("sid"));
			Joiner j = joiner(p, me.sid);
			if (j == null || !"3".equals(pkState(p, j))) {
				throw new Fail(400, "没有可领取的奖励");
			}
			j.awardTaken = true;
			JsonElement stuffs = p.victorMee.getAsJsonObject().get("stuffs");
			for (JsonElement x : stuffs.getAsJsonArray()) {
				if ("mee".equals(x.getAsJsonObject().get("type").getAsString())) {
					st.addMee(me, Store.parseInt(x.getAsJsonObject().get("value").getAsString(), 0));
				}
			}
			List<Map<String, Object>> items = new ArrayList<>();
			items.add(Views.o("sid", p.victorMee.getAsJsonObject().get("sid").getAsString(),
					"name", p.victorMee.getAsJsonObject().get("name").getAsString(), "stuffs", stuffs, "taskCondition", "", "state", "3"));
			return Views.o("mee", Views.mee(st, me), "items", items);
		});
		s.get("/service/pk/myRunningVote", r -> {
			User me = r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (PkTask p : st.pkTasks.values()) {
				if ("1".equals(state(p))) {
					Map<String, List<Vote>> byVotee = new LinkedHashMap<>();
					p.votes.stream().filter(v -> v.voter.equals(me.sid)).forEach(v -> byVotee.computeIfAbsent(v.votee, k -> new ArrayList<>()).add(v));
					byVotee.forEach((votee, mine) -> rows.add(voteRow(st, p, votee, mine)));
				}
			}
			return Views.o("pkNotReadCount", notRead(st, me),
					"pkList", Store.page(rows, m -> Long.parseLong((String) m.get("createdTimestamp")), m -> (String) m.get("sid"),
							r.q("sid"), r.q("datetime")));
		});
		s.get("/service/pk/result", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("pkTaskSid"));
			User who = r.q("userSid") == null ? me : st.user(r.q("userSid"));
			Map<String, Object> m = task(st, p, me);
			Joiner j = joiner(p, who.sid);
			if (j != null) {
				m.put("joiner", candidate(st, p, j, me));
			}
			return m;
		});
		// page counts from 0; datetime is the first row's createdDatetime (the list as first seen).
		// The two may arrive swapped (see callMeWaitting_More), so the large one is the time.
		s.get("/service/pk/inviting", r -> {
			User me = r.user();
			long a = Store.parseLong(r.q("page") == null ? "0" : r.q("page"));
			long b = Store.parseLong(r.q("datetime") == null ? "0" : r.q("datetime"));
			long anchor = Math.max(a, b) > 100000 ? Math.max(a, b) : Long.MAX_VALUE;
			int page = (int) (Math.max(a, b) > 100000 ? Math.min(a, b) : a);
			List<PkTask> list = st.pkTasks.values().stream().filter(p -> {
				Joiner j = joiner(p, me.sid);
				return j != null && ("0".equals(state(p)) || !j.accepted) && p.start <= anchor;
			}).sorted(Comparator.comparingLong((PkTask p) -> p.start).reversed()).collect(Collectors.toList());
			return jz(st, me, Store.pageNo(list, page + 1));
		});
		s.get("/service/pk/accept", r -> {
			User me = r.user();
			PkTask p = pk(st, r.q("pkTaskSid"));
			Joiner j = joiner(p, me.sid);
			if (j == null) {
				throw new Fail(400, "您没有收到该蜜决的邀请");
			}
			if (!j.accepted) {
				if (!"0".equals(state(p))) {
					throw new Fail(400, "已经错过应战时间");
				}
				j.accepted = true;
				j.no = String.valueOf(p.joiners.stream().mapToInt(x -> Store.parseInt(x.no == null ? "" : x.no, 0)).max().orElse(0) + 1);
			}
			return task(st, p, me);
		});
		s.get("/service/pk/running", r -> mine(st, r, "1", p -> p.start));
		s.get("/service/pk/finished", r -> mine(st, r, "3", p -> p.end));
	}

	// ---- rules

	static String state(PkTask p) {
		long now = System.currentTimeMillis();
		return now < p.start ? "0" : now < p.end ? "1" : now < p.open ? "2" : "3";
	}

	static PkTask pk(Store st, String sid) {
		PkTask p = sid == null ? null : st.pkTasks.get(sid);
		if (p == null) {
			throw new Fail(404, "该蜜决不存在");
		}
		return p;
	}

	static Joiner joiner(PkTask p, String userSid) {
		return p.joiners.stream().filter(j -> j.user.equals(userSid)).findFirst().orElse(null);
	}

	static List<Joiner> candidates(PkTask p) {
		return p.joiners.stream().filter(j -> j.accepted).collect(Collectors.toList());
	}

	static int votes(PkTask p, String userSid) {
		return p.votes.stream().filter(v -> v.votee.equals(userSid)).mapToInt(v -> v.count).sum();
	}

	/** Candidates by votes, then by number. */
	static List<Joiner> ranked(PkTask p) {
		return candidates(p).stream().sorted(Comparator.comparingInt((Joiner j) -> -votes(p, j.user))
				.thenComparingInt(j -> Store.parseInt(j.no, 0))).collect(Collectors.toList());
	}

	static int rank(PkTask p, String userSid) {
		List<Joiner> ranked = ranked(p);
		for (int i = 0; i < ranked.size(); i++) {
			if (ranked.get(i).user.equals(userSid)) {
				return i + 1;
			}
		}
		return 0;
	}

	static boolean victor(PkTask p, String userSid) {
		int rank = rank(p, userSid);
		return rank > 0 && rank <= Store.parseInt(p.countVictors, 0)
				&& votes(p, userSid) >= Store.parseInt(p.victoryLeastVotes, 0);
	}

	static String pkState(PkTask p, Joiner j) {
		String state = state(p);
		if (!j.accepted) {
			return "0".equals(state) ? "0" : "2";
		}
		if (!"3".equals(state)) {
			return "1";
		}
		return victor(p, j.user) ? (j.awardTaken ? "4" : "3") : "5";
	}

	/** Finished tasks u won whose award u has not taken. */
	static int unclaimedWins(Store st, User u) {
		return (int) st.pkTasks.values().stream().filter(p -> {
			Joiner j = joiner(p, u.sid);
			return j != null && "3".equals(pkState(p, j));
		}).count();
	}

	/** Voter sid → votes given to votee, most first. */
	static List<Map.Entry<String, Integer>> voters(PkTask p, String votee) {
		Map<String, Integer> by = new LinkedHashMap<>();
		p.votes.stream().filter(v -> v.votee.equals(votee)).forEach(v -> by.merge(v.voter, v.count, Integer::sum));
		return by.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).collect(Collectors.toList());
	}

	/** The candidate the caller last voted for. */
	static Joiner votedBy(PkTask p, User u) {
		for (int i = p.votes.size() - 1; i >= 0; i--) {
			if (p.votes.get(i).voter.equals(u.sid)) {
				return joiner(p, p.votes.get(i).votee);
			}
		}
		return null;
	}

	// ---- views

	static Map<String, Object> candidate(Store st, PkTask p, Joiner j, User caller) {
		Map<String, Object> m = Views.user(st, st.users.get(j.user), caller);
		Views.put(m, "pkOrderNo", j.no);
		Views.put(m, "countPkTaskVoteReceived", votes(p, j.user));
		Views.put(m, "pkTopNo", j.accepted ? rank(p, j.user) : null);
		Views.put(m, "pkState", pkState(p, j));
		Views.put(m, "pkMaxVoted3User", voters(p, j.user).stream().limit(3).map(e -> {
			Map<String, Object> v = Views.brief(st.users.get(e.getKey()));
			Views.put(v, "countPkTaskVotes", e.getValue());
			return v;
		}).collect(Collectors.toList()));
		return m;
	}

	static Map<String, Object> task(Store st, PkTask p, User caller) {
		long now = System.currentTimeMillis();
		String state = state(p);
		long interval = p.tally * 60000L;
		Long current = null;
		Long next = null;
		if ("1".equals(state)) {
			long k = (now - p.start) / interval;
			current = k > 0 ? p.start + k * interval : null;
			next = p.start + (k + 1) * interval < p.end ? p.start + (k + 1) * interval : null;
		}
		List<Joiner> ranked = ranked(p);
		Joiner mine = joiner(p, caller.sid);
		Joiner voted = votedBy(p, caller);
		return Views.o("sid", p.sid, "name", p.name, "icon", p.icon, "descr", p.descr, "meeCost", p.meeCost, "state", state,
				"leftTime", Math.max(0, ("0".equals(state) ? p.start : "2".equals(state) ? p.open : p.end) - now) / 1000,
				"countJoins", ranked.size(), "countVictors", p.countVictors, "victoryLeastVotes", p.victoryLeastVotes,
				"rule", p.rule, "style", p.style, "victorMee", p.victorMee, "playerMee", p.playerMee,
				"createdDatetime", p.start, "endDatetime", p.end, "specifiedOpenDatetime", p.open,
				"currentTimestamp", current, "nextTimestamp", next,
				"joiner", mine == null ? null : candidate(st, p, mine, caller),
				"victor", "3".equals(state) && !ranked.isEmpty() ? candidate(st, p, ranked.get(0), caller) : null,
				"beVoted", voted == null ? null : candidate(st, p, voted, caller),
				"favorlist", ranked.stream().filter(j -> st.follows(caller, st.users.get(j.user)))
						.map(j -> candidate(st, p, j, caller)).collect(Collectors.toList()));
	}

	/** A candidate as PkTaskUser: the candidate in both the user* and votee* fields, with its standing. */
	static Map<String, Object> taskUser(Store st, PkTask p, Joiner j, User caller) {
		User u = st.users.get(j.user);
		Map<String, Object> m = Views.o("sid", p.sid + "-" + j.user, "pkTaskSid", p.sid, "userSid", u.sid, "userIcon", u.icon,
				"userNickName", u.nickName, "userRole", u.role, "voteeSid", u.sid, "voteeIcon", u.icon,
				"voteeNickName", u.nickName, "voteeRole", u.role, "no", j.no, "strengthValue", st.strength(u));
		m.putAll(standing(p, j.user));
		return m;
	}

	/** countVotes, rank, finalRank, isVictory, frontVotes, nextVotes, disVictory of a candidate. */
	static Map<String, Object> standing(PkTask p, String userSid) {
		List<Joiner> ranked = ranked(p);
		int rank = rank(p, userSid);
		int mine = votes(p, userSid);
		int front = rank > 1 ? votes(p, ranked.get(rank - 2).user) - mine : 0;
		int behind = rank > 0 && rank < ranked.size() ? mine - votes(p, ranked.get(rank).user) : 0;
		int victors = Store.parseInt(p.countVictors, 0);
		int need = Math.max(0, Store.parseInt(p.victoryLeastVotes, 0) - mine);
		if (rank > victors && victors > 0 && victors <= ranked.size()) {
			need = Math.max(need, votes(p, ranked.get(victors - 1).user) - mine + 1);
		}
		boolean won = victor(p, userSid);
		return Views.o("countVotes", mine, "rank", rank, "finalRank", "3".equals(state(p)) ? rank : null,
				"isVictory", Views.flag(won), "frontVotes", front, "nextVotes", behind, "disVictory", won ? 0 : need);
	}

	/** A Twee's votes in a running task for one candidate, as a PkTask row. */
	static Map<String, Object> voteRow(Store st, PkTask p, String votee, List<Vote> mine) {
		User u = st.users.get(votee);
		long last = mine.stream().mapToLong(v -> v.at).max().orElse(0);
		Map<String, Object> m = Views.o("sid", p.sid + "-" + votee, "userPkTaskSid", p.sid + "-" + votee, "pkTaskSid", p.sid,
				"name", p.name, "icon", p.icon, "meeCost", p.meeCost, "leftTime", Math.max(0, p.end - System.currentTimeMillis()) / 1000,
				"endDatetime", p.end, "resultOpenDatetime", p.end, "voteeSid", u.sid, "voteeIcon", u.icon,
				"voteeNickName", u.nickName, "voteeRole", u.role, "no", joiner(p, votee).no, "pkTaskState", "0",
				"styleBgColor", p.style == null ? null : p.style.getAsJsonObject().get("bgcolor").getAsString(),
				"createdTimestamp", last);
		m.putAll(standing(p, votee));
		m.put("countVotes", String.valueOf(mine.stream().mapToInt(v -> v.count).sum()));
		return m;
	}

	static Map<String, Object> notRead(Store st, User u) {
		int wait = 0;
		int started = 0;
		for (PkTask p : st.pkTasks.values()) {
			Joiner j = joiner(p, u.sid);
			if (j != null) {
				String state = pkState(p, j);
				wait += "0".equals(state) ? 1 : 0;
				started += "1".equals(state) && "1".equals(state(p)) ? 1 : 0;
			}
		}
		return Views.o("countWaitNotRead", wait, "countStartNotRead", started, "countFinishedNotRead", unclaimedWins(st, u));
	}

	static Map<String, Object> jz(Store st, User me, List<PkTask> list) {
		return Views.o("userPkNotRead", notRead(st, me), "pkList", list.stream().map(p -> task(st, p, me)).collect(Collectors.toList()));
	}

	private static List<Map<String, Object>> rankPage(Store st, Req r, PkTask p) {
		return Store.pageNo(ranked(p), r.page()).stream().map(j -> candidate(st, p, j, r.user())).collect(Collectors.toList());
	}

	/**
	 * Tasks in state where the caller is a candidate (joiner: the caller, countPkTaskVotes the votes
	 * received) or, while voting runs, voted for one (joiner: that candidate, countPkTaskVotes the
	 * caller's votes for it: the row offers "继续投票"); newest first, after the pkTaskSid/datetime cursor.
	 */
	private static Map<String, Object> mine(Store st, Req r, String state, java.util.function.ToLongFunction<PkTask> time) {
		User me = r.user();
		List<PkTask> list = st.pkTasks.values().stream().filter(p -> state.equals(state(p)))
				.filter(p -> joiner(p, me.sid) != null && joiner(p, me.sid).accepted || "1".equals(state) && votedBy(p, me) != null)
				.collect(Collectors.toList());
		Map<String, Object> m = jz(st, me, Store.page(list, time, p -> p.sid, r.q("pkTaskSid"), r.q("datetime")));
		for (Object o : (List<?>) m.get("pkList")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> t = (Map<String, Object>) o;
			PkTask p = st.pkTasks.get((String) t.get("sid"));
			Joiner j = joiner(p, me.sid) != null && joiner(p, me.sid).accepted ? joiner(p, me.sid) : votedBy(p, me);
			Map<String, Object> row = candidate(st, p, j, me);
			Views.put(row, "countPkTaskVotes", j.user.equals(me.sid) ? votes(p, me.sid)
					: p.votes.stream().filter(v -> v.voter.equals(me.sid) && v.votee.equals(j.user)).mapToInt(v -> v.count).sum());
			t.put("joiner", row);
		}
		return m;
	}
}
