package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.Store.Comment;
import backendstub.Store.Content;
import backendstub.Store.Hit;
import backendstub.Store.Tag;
import backendstub.Store.Topic;
import backendstub.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Content area of the stand-in for the app's backend server: feeds (follow, welcome, recommended,
 * latest), posting, detail, comments, the tag catalogue, tagging and its log, topics.
 */
class ContentApi {

	static void register(BackendServer s) {
		Store st = s.store;
		s.get("/service/content/follow", r -> {
			User me = r.user();
			List<Content> list = st.contents.values().stream().filter(c -> st.follows(me, st.users.get(c.idol)))
					.collect(Collectors.toList());
			return Views.contents(st, Store.page(list, c -> c.created, c -> c.sid, r.q("sid"), r.q("datetime")), me);
		});
		s.get("/service/content/welcome", r -> {
			User me = r.user();
			List<Content> list = recommended(st);
			return Views.contents(st, Store.page(list.isEmpty() ? new ArrayList<>(st.contents.values()) : list,
					c -> c.created, c -> c.sid, null, null), me);
		});
		s.get("/service/content/recommend/", r -> Views.contents(st,
				Store.page(recommended(st), c -> c.recommendedAt, c -> c.sid, r.q("sid"), r.q("datetime")), r.user()));
		s.get("/service/content/latest", r -> Views.contents(st,
				Store.page(new ArrayList<>(st.contents.values()), c -> c.created, c -> c.sid, r.q("sid"), r.q("datetime")), r.user()));
		s.get("/service/content/", r -> Views.content(st, st.content(r.q("sid")), r.user()));
		s.post("/service/content/", r -> {
			User me = r.user();
			Topic t = st.topics.get(r.b("topicSid"));
			if (t == null || "0".equals(t.canPublish)) {
				throw new Fail(400, "该话题不能发布内容");
			}
			String text = r.b("content");
			if (text == null && r.b("picture") == null && r.b("video") == null) {
				throw new Fail(400, "请输入内容");
			}
			if (text != null && text.length() > 140) {
				throw new Fail(400, "内容不能超过140个字");
			}
			st.spend(me, Store.parseInt(t.meeCost, 0));
			Content c = new Content();
			c.sid = st.id("N");
			c.idol = me.sid;
			c.topic = t.sid;
			c.content = text;
			c.picture = r.b("picture");
			c.video = r.b("video");
			c.videoPicture = r.b("videoPicture");
			c.created = System.currentTimeMillis();
			st.contents.put(c.sid, c);
			return Views.o("sid", c.sid, "mee", Views.mee(st, me));
		});
		s.post("/service/content/comment", r -> {
			User me = r.user();
			Content c = st.content(r.b("contentSid"));
			String text = r.need("comment", "请输入评论内容");
			if (text.length() > 250) {
				throw new Fail(400, "评论不能超过250个字");
			}
			Comment cm = new Comment();
			cm.sid = st.id("CM");
			cm.content = c.sid;
			cm.commenter = me.sid;
			cm.comment = text;
			cm.created = System.currentTimeMillis();
			Comment last = r.b("commentSid") == null ? null : st.comments.get(r.b("commentSid"));
			if (r.b("commentSid") != null && last == null) {
				throw new Fail(404, "此评论不存在");
			}
			cm.lastComment = last == null ? null : last.sid;
			cm.commentee = last == null ? c.idol : last.commenter;
			st.comments.put(cm.sid, cm);
			if (!cm.commentee.equals(me.sid)) {
				st.users.get(cm.commentee).countCommentsNotRead++;
			}
			return Views.o("sid", cm.sid);
		});
		s.get("/service/content/comment", r -> {
			r.user();
			Content c = st.content(r.q("contentSid"));
			List<Comment> list = st.comments.values().stream().filter(x -> x.content.equals(c.sid)).collect(Collectors.toList());
			return Store.page(list, x -> x.created, x -> x.sid, r.q("commentSid"), r.q("datetime")).stream()
					.map(x -> Views.comment(st, x)).collect(Collectors.toList());
		});
		s.get("/service/content/taglog", r -> {
			r.user();
			Content c = st.content(r.q("contentSid"));
			List<Hit> list = st.hits.stream().filter(h -> h.content.equals(c.sid)).collect(Collectors.toList());
			return Store.page(list, h -> h.created, h -> h.sid, r.q("sid"), r.q("datetime")).stream()
					.map(h -> HomeApi.hitView(st, h)).collect(Collectors.toList());
		});
		s.get("/service/content/tag/", r -> st.catalogs.stream().map(c -> Views.o("sid", c.sid, "name", c.name,
				"tags", c.tags.stream().filter(t -> !t.retired).map(Views::tag).collect(Collectors.toList())))
				.collect(Collectors.toList()));
		s.post("/service/content/tag", r -> {
			User me = r.user();
			if (!r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) {
				throw new Fail(400, "请选择标签");
			}
			List<Hit> made = new ArrayList<>();
			int cost = 0;
			for (JsonElement e : r.body.getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				Tag t = st.tags.get(text(item, "sid"));
				if (t == null || t.retired) {
					throw new Fail(20, "标签已更新，请重新选择");
				}
				Content c = st.content(text(item, "contentSid"));
				Hit h = new Hit();
				h.tag = t.sid;
				h.content = c.sid;
				h.owner = c.idol;
				h.user = me.sid;
				h.count = Store.parseInt(text(item, "count"), 0);
				h.allPoured = "1".equals(text(item, "allPoured")) ? "1" : "0";
				if (h.count < 1) {
					throw new Fail(400, "至少需要打1个标签");
				}
				cost += h.count * Store.parseInt(t.meeCost, 0);
				made.add(h);
			}
			st.spend(me, cost);
			for (Hit h : made) {
				h.sid = st.id("H");
				h.created = System.currentTimeMillis();
				st.hits.add(h);
			}
			return Views.o("mee", Views.mee(st, me), "tags", Views.contentTags(st, st.contents.get(made.get(0).content)));
		});
		s.get("/service/content/topic/all", r -> {
			r.user();
			return Store.page(new ArrayList<>(st.topics.values()), t -> t.created, t -> t.sid, null, r.q("datetime"))
					.stream().map(t -> Views.topic(st, t)).collect(Collectors.toList());
		});
		s.get("/service/content/topic/", r -> {
			r.user();
			Topic t = st.topics.get(r.q("topicSid"));
			if (t == null) {
				throw new Fail(404, "该话题不存在");
			}
			return Views.topic(st, t);
		});
		s.get("/service/content/topic/more/ex", r -> {
			User me = r.user();
			String topic = r.q("topicSid");
			List<Content> list = st.contents.values().stream().filter(c -> c.topic.equals(topic)).collect(Collectors.toList());
			return Views.contents(st, Store.page(list, c -> c.created, c -> c.sid, r.q("contentSid"), r.q("datetime")), me);
		});
	}

	static List<Content> recommended(Store st) {
		return st.contents.values().stream().filter(c -> "1".equals(c.recommended)).collect(Collectors.toList());
	}

	private static String text(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
