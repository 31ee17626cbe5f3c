package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data of the stand-in for the app's backend server, kept in memory and loaded from the seed file.
 * Entities refer to each other by sid; times are epoch milliseconds. In the seed, "ago" is minutes
 * before the load and PK "startIn"/"endIn" are minutes after it (negative = past).
 */
public class Store {

	public static class User {
		public String sid, mobilePhone, password, nickName, icon, sex, role, signature, birthday, city, cityCode;
		public String name, idno, height, weight, qq, pkAreaSid, pkAreaName, meeCostNotify;
		public String applyState = "0";
		public Application apply;
		public int mee = 150, meeMax = 150, speed = 300;
		public long meeAt, created;
		public int countCommentsNotRead;
		public Set<String> claimedRewards = new HashSet<>();
		public String deviceToken, clientId, deviceManufacturer;
		int ago;
	}

	public static class Application {
		public String name, city, birthday, idno, height, weight, qq, profilePicture, fullPicture, favoritePicture,
				descr, cityCode, pkAreaSid;
		public List<Step> steps = new ArrayList<>();
	}

	public static class Step {
		public String id, status, descr;
	}

	public static class Content {
		public String sid, idol, topic, content, picture, video, videoPicture, recommended = "0", readOnly = "0";
		public long created, recommendedAt;
		int ago, recoAgo;
	}

	public static class Comment {
		public String sid, content, commenter, commentee, lastComment, comment;
		public long created;
		int ago;
	}

	/** One tagging: user hit tag on content (owned by owner) count times. */
	public static class Hit {
		public String sid, user, owner, content, tag, allPoured;
		public int count;
		public long created;
		int ago;
	}

	public static class Follow {
		public String follower, followee;
		public long at;
		int ago;
	}

	public static class Topic {
		public String sid, name, descr, icon, meeCost, hotted, recommended, fitToAllCatalogs, canPublish;
		public List<String> tagCatalogs = new ArrayList<>();
		public long created;
		int ago;
	}

	public static class Catalog {
		public String sid, name;
		public List<Tag> tags = new ArrayList<>();
	}

	public static class Tag {
		public String sid, name, icon, meeCost, descr;
		/** A retired tag is left out of the catalogue and refused with code 20. */
		public boolean retired;
	}

	public static class Area {
		public String sid, name;
	}

	/** A city of the app's local list (T_City), by its code. */
	public static class City {
		public String cityID, name;
	}

	public static class Reward {
		public String sid, name, icon, descr;
		/** What is counted: follows, tags, contents, comments, votes. */
		public String metric;
		public int target;
		/** The reward offered once this one is claimed. */
		public String next;
		public List<Stuff> stuffs = new ArrayList<>();
	}

	public static class Stuff {
		public String sid, type, name, value, icon;
	}

	public static class PkTask {
		public String sid, name, descr, icon, meeCost, countVictors, victoryLeastVotes;
		public JsonElement rule, style, victorMee, playerMee;
		/** Voting runs from start to end; a tally every tally minutes; the votes are counted until the result opens at open. */
		public long start, end, open;
		public int tally = 60;
		public List<Joiner> joiners = new ArrayList<>();
		public List<Vote> votes = new ArrayList<>();
		int startIn, endIn;
		/** minutes after load when the result opens; none: at the end of voting */
		Integer openIn;
	}

	/** A user invited into a PK task; accepted ones are candidates with a number. */
	public static class Joiner {
		public String user, no;
		public boolean accepted, awardTaken;
		public long invited;
		int ago;
	}

	public static class Vote {
		public String voter, votee;
		public int count;
		public long at;
		int ago;
	}

	public static class Report {
		public String kind, user, contentSid, commentSid, descr;
		public long at;
	}

	static class Seed {
		List<Area> pkAreas;
		List<City> cities;
		List<Catalog> catalogs;
		List<Topic> topics;
		List<User> users;
		List<Follow> follows;
		List<Content> contents;
		List<Comment> comments;
		List<Hit> hits;
		List<PkTask> pkTasks;
		Map<String, List<JsonObject>> ads;
		List<JsonObject> versions;
		List<Reward> rewards;
		Map<String, String> files;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Content> contents = new LinkedHashMap<>();
	public final Map<String, Comment> comments = new LinkedHashMap<>();
	public final List<Hit> hits = new ArrayList<>();
	public final List<Follow> follows = new ArrayList<>();
	public final Map<String, Topic> topics = new LinkedHashMap<>();
	public final List<Catalog> catalogs = new ArrayList<>();
	public final Map<String, Tag> tags = new LinkedHashMap<>();
	public final List<Area> pkAreas = new ArrayList<>();
	public final Map<String, City> cities = new LinkedHashMap<>();
	public final Map<String, PkTask> pkTasks = new LinkedHashMap<>();
	public final Map<String, Reward> rewards = new LinkedHashMap<>();
	/** Ads by position code (AD-001...), served as they stand. */
	public final Map<String, List<JsonObject>> ads = new LinkedHashMap<>();
	public final List<JsonObject> versions = new ArrayList<>();
	public final List<Report> reports = new ArrayList<>();
	/** Install information: device ids sent by postInstallInformation. */
	public final Set<String> installs = new LinkedHashSet<>();
	public final Map<String, User> tokens = new HashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private final Set<String> imageKeys = new LinkedHashSet<>();
	private final String baseUrl;
	private long seq;

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	void load(String path) {
		String text;
		try {
			text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed not readable: " + path, e);
		}
		Seed seed = BackendServer.GSON.fromJson(text, Seed.class);
		long now = System.currentTimeMillis();
		for (Map<?, ?> m : List.of(users, contents, comments, topics, tags, pkTasks, rewards, ads, tokens, smsCodes, files, cities)) {
			m.clear();
		}
		for (List<?> l : List.of(hits, follows, catalogs, pkAreas, versions, reports)) {
			l.clear();
		}
		installs.clear();
		seq = 5000;
		pkAreas.addAll(seed.pkAreas);
		seed.cities.forEach(c -> cities.put(c.cityID, c));
		for (Catalog c : seed.catalogs) {
			catalogs.add(c);
			c.tags.forEach(t -> tags.put(t.sid, t));
		}
		for (Topic t : seed.topics) {
			t.created = now - t.ago * 60000L;
			topics.put(t.sid, t);
		}
		for (User u : seed.users) {
			u.created = now - u.ago * 60000L;
			u.meeAt = now;
			users.put(u.sid, u);
		}
		for (Follow f : seed.follows) {
			f.at = now - f.ago * 60000L;
			follows.add(f);
		}
		for (Content c : seed.contents) {
			c.created = now - c.ago * 60000L;
			c.recommendedAt = "1".equals(c.recommended) ? now - c.recoAgo * 60000L : 0;
			contents.put(c.sid, c);
		}
		for (Comment c : seed.comments) {
			c.created = now - c.ago * 60000L;
			comments.put(c.sid, c);
		}
		for (Hit h : seed.hits) {
			h.created = now - h.ago * 60000L;
			h.owner = contents.get(h.content).idol;
			hits.add(h);
		}
		for (PkTask p : seed.pkTasks) {
			p.start = now + p.startIn * 60000L;
			p.end = now + p.endIn * 60000L;
			p.open = p.openIn == null ? p.end : now + p.openIn * 60000L;
			p.joiners.forEach(j -> j.invited = now - j.ago * 60000L);
			p.votes.forEach(v -> v.at = now - v.ago * 60000L);
			pkTasks.put(p.sid, p);
		}
		seed.rewards.forEach(r -> rewards.put(r.sid, r));
		seed.ads.forEach((code, list) -> {
			list.forEach(a -> a.addProperty("args", local(a.get("args").getAsString())));
			ads.put(code, list);
		});
		for (JsonObject v : seed.versions) {
			String url = local(v.get("downLoadURL").getAsString());
			v.addProperty("downLoadURL", url);
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (!seed.files.containsKey(name)) {
				files.put(name, apk(v));
			}
			versions.add(v);
		}
		seed.files.forEach((name, body) -> files.put(name, body.getBytes(StandardCharsets.UTF_8)));
		imageKeys.clear();
		collectImages(JsonParser.parseString(text), null);
	}

	/** "/files/x" in the seed means a file of this server. */
	private String local(String s) {
		return s.startsWith("/files/") ? baseUrl + s : s;
	}

	/** An upgrade package: a zip that names the version it stands for. */
	private static byte[] apk(JsonObject version) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private void collectImages(JsonElement e, String name) {
		if (e.isJsonObject()) {
			e.getAsJsonObject().entrySet().forEach(en -> collectImages(en.getValue(), en.getKey()));
		} else if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(x -> collectImages(x, name));
		} else if (e.isJsonPrimitive() && name != null && name.matches("icon|picture|videoPicture|\\w+Picture")) {
			String key = e.getAsString();
			int dot = key.lastIndexOf('.');
			if (!key.isEmpty() && !key.contains("://") && dot > 0) {
				imageKeys.add(key);
				imageKeys.add(key.substring(0, dot) + "_L" + key.substring(dot));
				imageKeys.add(key.substring(0, dot) + "_S" + key.substring(dot));
			}
		}
	}

	/** Every picture key the seed names, with the _L/_S variants of each. */
	Set<String> imageKeys() {
		return imageKeys;
	}

	String id(String prefix) {
		return prefix + (++seq);
	}

	User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	String login(User u) {
		tokens.values().removeIf(x -> x == u);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	String tokenOf(User u) {
		return tokens.entrySet().stream().filter(e -> e.getValue() == u).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	User user(String sid) {
		User u = sid == null ? null : users.get(sid);
		if (u == null) {
			throw new BackendServer.Fail(404, "该用户不存在");
		}
		return u;
	}

	User byPhone(String phone) {
		return users.values().stream().filter(u -> u.mobilePhone.equals(phone)).findFirst().orElse(null);
	}

	Content content(String sid) {
		Content c = sid == null ? null : contents.get(sid);
		if (c == null) {
			throw new BackendServer.Fail(404, "此内容不存在");
		}
		return c;
	}

	// ---- mee: meeLeft = min(meeMax, stored + elapsed / speed); rewards may go above meeMax

	int mee(User u) {
		long now = System.currentTimeMillis();
		if (u.mee >= u.meeMax) {
			u.meeAt = now;
			return u.mee;
		}
		long period = u.speed * 1000L;
		long grown = (now - u.meeAt) / period;
		if (grown > 0) {
			u.mee = (int) Math.min(u.meeMax, u.mee + grown);
			u.meeAt = u.mee >= u.meeMax ? now : u.meeAt + grown * period;
		}
		return u.mee;
	}

	int nextMeeGrowSeconds(User u) {
		if (mee(u) >= u.meeMax) {
			return u.speed;
		}
		return (int) Math.max(1, u.speed - (System.currentTimeMillis() - u.meeAt) / 1000);
	}

	void spend(User u, int cost) {
		if (mee(u) < cost) {
			throw new BackendServer.Fail(400, "蜜滴不足");
		}
		u.meeAt = u.mee >= u.meeMax ? System.currentTimeMillis() : u.meeAt;
		u.mee -= cost;
	}

	void addMee(User u, int value) {
		u.mee = mee(u) + value;
	}

	// ---- follows and tags

	boolean follows(User a, User b) {
		return a != null && follows.stream().anyMatch(f -> f.follower.equals(a.sid) && f.followee.equals(b.sid));
	}

	List<Follow> followersOf(User u) {
		return follows.stream().filter(f -> f.followee.equals(u.sid)).collect(Collectors.toList());
	}

	List<Follow> followeesOf(User u) {
		return follows.stream().filter(f -> f.follower.equals(u.sid)).collect(Collectors.toList());
	}

	/** Hits that count for u: received on its contents (M) or given by it (T). */
	List<Hit> hitsOf(User u) {
		boolean mee = "M".equals(u.role);
		return hits.stream().filter(h -> (mee ? h.owner : h.user).equals(u.sid)).collect(Collectors.toList());
	}

	int tagCost(String tagSid) {
		return Integer.parseInt(tags.get(tagSid).meeCost);
	}

	/** Strength: the mee worth of the tags that count for u. */
	int strength(User u) {
		return hitsOf(u).stream().mapToInt(h -> h.count * tagCost(h.tag)).sum();
	}

	int totalTags(User u) {
		return hitsOf(u).stream().mapToInt(h -> h.count).sum();
	}

	int totalContents(User u) {
		return (int) contents.values().stream().filter(c -> c.idol.equals(u.sid)).count();
	}

	/** Gives u a new sid (role change) everywhere it is referred to. */
	void rename(User u, String sid) {
		String old = u.sid;
		Function<String, String> f = s -> old.equals(s) ? sid : s;
		users.remove(old);
		u.sid = sid;
		users.put(sid, u);
		contents.values().forEach(c -> c.idol = f.apply(c.idol));
		comments.values().forEach(c -> {
			c.commenter = f.apply(c.commenter);
			c.commentee = f.apply(c.commentee);
		});
		hits.forEach(h -> {
			h.user = f.apply(h.user);
			h.owner = f.apply(h.owner);
		});
		follows.forEach(x -> {
			x.follower = f.apply(x.follower);
			x.followee = f.apply(x.followee);
		});
		for (PkTask p : pkTasks.values()) {
			p.joiners.forEach(j -> j.user = f.apply(j.user));
			p.votes.forEach(v -> {
				v.voter = f.apply(v.voter);
				v.votee = f.apply(v.votee);
			});
		}
		reports.forEach(r -> r.user = f.apply(r.user));
	}

	/** The admin's review of a user's application: approved (3), or rejected (4) at step failedStep. */
	public void review(String userSid, boolean approve, int failedStep, String reason) {
		User u = user(userSid);
		u.applyState = approve ? "3" : "4";
		for (Step step : u.apply.steps) {
			boolean failed = !approve && step.id.equals(String.valueOf(failedStep));
			step.status = failed ? "0" : "1";
			step.descr = failed ? reason : "";
		}
	}

	// ---- paging: 20 a page, newest first

	static final int PAGE = 20;

	/**
	 * Sorts newest first and returns the page after the cursor: the item of sid cursorSid when it is
	 * in the list, else the items older than cursorTime; no cursor gives the first page.
	 */
	static <T> List<T> page(List<T> items, ToLongFunction<T> time, Function<T, String> sid, String cursorSid, String cursorTime) {
		List<T> sorted = new ArrayList<>(items);
		sorted.sort(Comparator.comparingLong(time).reversed());
		int from = 0;
		int at = -1;
		for (int i = 0; cursorSid != null && i < sorted.size(); i++) {
			if (cursorSid.equals(sid.apply(sorted.get(i)))) {
				at = i;
			}
		}
		if (at >= 0) {
			from = at + 1;
		} else if (cursorTime != null) {
			long t = parseLong(cursorTime);
			while (from < sorted.size() && time.applyAsLong(sorted.get(from)) >= t) {
				from++;
			}
		}
		return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + PAGE)));
	}

	/** Numbered page (from 1) of an already ordered list. */
	static <T> List<T> pageNo(List<T> sorted, int page) {
		int from = Math.min(sorted.size(), (page - 1) * PAGE);
		return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + PAGE)));
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
