// Replacement of the app's server for runs and tests on this machine: the news stream, news
// details and comments, stars and follows, and the discover lists.
package server;

import static server.StarServer.list;
import static server.StarServer.obj;
import static server.StarServer.ok;
import static server.StarServer.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StarServer.Req;
import server.StarServer.Route;
import server.Store.Comment;
import server.Store.Group;
import server.Store.Media;
import server.Store.News;
import server.Store.Star;
import server.Store.User;

/** Routes under /stream, /editTopics, /edit_topics, /EditTopics and /discover. */
class ContentApi {

	/** A comment with this many likes is a hot one. */
	static final int HOT_LIKES = 2;

	static void register(Map<String, Route> r) {
		// ---- stream ----
		r.put("/stream/getStream", new Route() {
			public Object run(Req q) {
				User u = q.user();
				int size = Math.max(1, q.num("size", 10));
				List<Group> eligible = eligible(q.st, u);
				int oldest = oldestDelivered(eligible, u);
				List<Group> give = new ArrayList<Group>();
				if (oldest < 0) {
					give.addAll(eligible.subList(0, Math.min(size, eligible.size())));
				} else if (q.p("type").equals("up")) {
					// Older groups than any given out so far.
					for (int i = oldest + 1; i < eligible.size() && give.size() < size; i++)
						if (!u.delivered.contains(eligible.get(i).id))
							give.add(eligible.get(i));
				} else {
					// Groups newer than the oldest given out that this user has not had yet.
					for (int i = 0; i < oldest && give.size() < size; i++)
						if (!u.delivered.contains(eligible.get(i).id))
							give.add(eligible.get(i));
				}
				List<Object> heads = new ArrayList<Object>();
				int bodies = 0;
				for (Group g : give) {
					u.delivered.add(g.id);
					Map<String, Object> head = head(q.st, g, u);
					bodies += ((List<?>) head.get("data")).size();
					heads.add(head);
				}
				return ok(obj("count", bodies, "message", "", "data", heads));
			}
		});
		r.put("/stream/readContent", new Route() {
			public Object run(Req q) {
				q.user().read.add(q.p("newsId"));
				return status("200", "ok");
			}
		});
		r.put("/editTopics/putFavoriteTopics", new Route() {
			public Object run(Req q) {
				int id = q.num("starId", -1);
				if (!q.st.stars.containsKey(id) && !q.st.topics.contains(id))
					return status("40001", "明星不存在");
				User u = q.user();
				if (q.st.stars.containsKey(id))
					u.follows.add(id);
				u.special.add(id);
				return status("200", "添加特别关注成功");
			}
		});
		r.put("/editTopics/putUnfavoriteTopics", new Route() {
			public Object run(Req q) {
				int id = q.num("starId", -1);
				if (!q.st.stars.containsKey(id) && !q.st.topics.contains(id))
					return status("40001", "明星不存在");
				q.user().special.remove(id);
				return status("200", "已取消特别关注");
			}
		});
		r.put("/stream/getHotNews", new Route() {
			public Object run(Req q) {
				final Store st = q.st;
				List<News> all = new ArrayList<News>(st.news.values());
				Store.sortNews(all);
				Collections.sort(all, new Comparator<News>() {
					public int compare(News a, News b) {
						return st.commentsOf(b.id).size() - st.commentsOf(a.id).size();
					}
				});
				return commonList(st, Store.page(all, q.num("page", 1) - 1, q.num("size", 16)), all.size(), q.user());
			}
		});

		// ---- news detail ----
		r.put("/stream/getNewsDetails", new Route() {
			public Object run(Req q) {
				News n = q.st.news.get(q.p("newsId"));
				if (n == null)
					return status("40001", "新闻不存在");
				User u = q.user();
				List<Comment> all = q.st.commentsOf(n.id);
				List<Object> hot = new ArrayList<Object>();
				for (Comment c : Store.page(hot(all), 0, 16))
					hot.add(comment(q.st, c, u));
				List<Object> latest = new ArrayList<Object>();
				for (Comment c : Store.page(all, 0, 16))
					latest.add(comment(q.st, c, u));
				List<Object> related = new ArrayList<Object>();
				for (News o : relatedNews(q.st, n))
					related.add(obj("id", o.id, "news_title", o.title, "news_intro", o.intro, "list_images",
							Store.join(o.images, " "), "landing_param", landing(q.st, o), "link_type", o.link,
							"pub_time", o.time, "news_source", o.source));
				List<Object> stars = new ArrayList<Object>();
				for (Star s : relatedStars(q.st, n))
					stars.add(obj("id", s.id, "name", s.name, "img", s.img, "classify_one",
							new String[] { q.st.secondTitle(s) }, "isTake", u.follows.contains(s.id) ? 1 : 0, "badge",
							s.badge));
				return ok(obj("count", all.size(), "message", "", "data", obj("hotComments", hot, "newComments", latest,
						"relatedNews", related, "relatedStars", stars)));
			}
		});
		r.put("/stream/getComments", new Route() {
			public Object run(Req q) {
				List<Comment> all = q.st.commentsOf(q.p("newsId"));
				if (q.p("type").equals("hot"))
					all = hot(all);
				List<Object> rows = new ArrayList<Object>();
				for (Comment c : all.subList(Math.min(all.size(), Math.max(0, q.num("cursor", 0))),
						Math.min(all.size(), Math.max(0, q.num("cursor", 0)) + Math.max(1, q.num("size", 16)))))
					rows.add(obj("id", c.id, "userId", c.user, "comment", text(q.st, c), "news_id", c.news, "nick_name",
							q.st.nick(c.user), "portrait", q.st.portrait(c.user), "location", "", "up_count",
							c.likes.size(), "post_time", c.time));
				return list(String.valueOf(all.size()), rows);
			}
		});
		r.put("/stream/putNewsComment", new Route() {
			public Object run(Req q) {
				if (!q.st.news.containsKey(q.p("newsId")))
					return status("40001", "新闻不存在");
				if (q.p("comment").isEmpty())
					return status("40002", "评论内容不能为空");
				Comment c = new Comment();
				c.id = q.st.commentId();
				c.news = q.p("newsId");
				c.user = q.user().id;
				c.text = q.p("comment");
				c.to = q.p("toUserId");
				c.time = Store.now();
				c.seq = q.st.seq();
				c.likes = new LinkedHashSet<String>();
				q.st.comments.put(c.id, c);
				return obj("statusCode", "200", "message", "评论成功", "id", c.id);
			}
		});
		r.put("/stream/upComment", new Route() {
			public Object run(Req q) {
				Comment c = q.st.comments.get(q.p("commentId"));
				if (c == null)
					return status("40001", "评论不存在");
				c.likes.add(q.user().id);
				return status("200", "ok");
			}
		});
		r.put("/stream/delUpComment", new Route() {
			public Object run(Req q) {
				Comment c = q.st.comments.get(q.p("commentId"));
				if (c == null)
					return status("40001", "评论不存在");
				c.likes.remove(q.user().id);
				return status("200", "ok");
			}
		});
		r.put("/stream/getIsFavNews", new Route() {
			public Object run(Req q) {
				return obj("statusCode", "200", "response", q.user().favNews.contains(q.p("newsId")));
			}
		});
		r.put("/stream/putNewsLike", new Route() {
			public Object run(Req q) {
				String id = q.p("newsId");
				if (!q.st.news.containsKey(id))
					return status("40001", "新闻不存在");
				User u = q.user();
				if (u.favNews.contains(id))
					return status("40012", "已收藏");
				u.favNews.add(0, id);
				return status("200", "收藏成功");
			}
		});
		r.put("/stream/cancelFavNews", new Route() {
			public Object run(Req q) {
				if (!q.user().favNews.remove(q.p("newsId")))
					return status("40001", "未收藏");
				return status("200", "已取消收藏");
			}
		});

		// ---- stars ----
		r.put("/stream/getStarInfo", new Route() {
			public Object run(Req q) {
				Star s = q.st.stars.get(q.num("starId", -1));
				if (s == null)
					return status("40001", "明星不存在");
				return ok(obj("count", 1, "message", "", "data", obj("forum_id", s.forum, "forum_status", s.forumStatus,
						"news_count", String.valueOf(q.st.newsOfStar(s.id).size()), "fans_count", q.st.fans(s),
						"head_bg", s.head_bg)));
			}
		});
		r.put("/stream/getStarStream", new Route() {
			public Object run(Req q) {
				List<News> all = q.st.newsOfStar(q.num("starId", -1));
				return commonList(q.st, Store.page(all, q.num("page", 1) - 1, Math.max(1, q.num("size", 16))), all.size(),
						q.user());
			}
		});
		r.put("/editTopics/getRecTopics", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Star> all = q.st.ranked();
				List<Object> rows = new ArrayList<Object>();
				for (Star s : Store.page(all, q.num("pageNum", 1) - 1, 16)) {
					List<News> own = q.st.newsOfStar(s.id);
					rows.add(obj("id", String.valueOf(s.id), "name", s.name, "rank", String.valueOf(s.rank), "RS",
							String.valueOf(q.st.fans(s)), "relation", "", "count", String.valueOf(q.st.fans(s)),
							"news_title", own.isEmpty() ? s.intro : own.get(0).title, "img", s.img,
							"list_images_style", "0", "style", "1", "badge", s.badge, "isTake",
							u.follows.contains(s.id) ? 1 : 0, "info_badge", Store.join(s.tags, ","), "H", "0",
							"list_images", s.img));
				}
				return list(String.valueOf(all.size()), rows);
			}
		});
		r.put("/EditTopics/getAllClassTopics", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Object> rows = new ArrayList<Object>();
				for (Store.Category c : q.st.data.categories) {
					List<Star> inClass = new ArrayList<Star>();
					for (Star s : q.st.ranked())
						if (c.title.equals(q.st.firstOfSecond.get(s.second)))
							inClass.add(s);
					List<Object> stars = new ArrayList<Object>();
					for (Star s : Store.page(inClass, 0, 10))
						stars.add(obj("id", s.id, "img", s.img, "name", s.name, "isTake", u.follows.contains(s.id) ? 1 : 0));
					rows.add(obj("title", c.title, "total", String.valueOf(inClass.size()), "stars", stars));
				}
				return list(String.valueOf(rows.size()), rows);
			}
		});
		r.put("/editTopics/getSecondClass", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Object> rows = new ArrayList<Object>();
				for (Store.Category c : q.st.data.categories) {
					if (!c.title.equals(q.p("firstClass")))
						continue;
					for (Store.SecondClass sc : c.seconds) {
						List<Star> inClass = ofSecond(q.st, sc.id);
						rows.add(obj("id", sc.id, "title", sc.title, "total", inClass.size(), "stars",
								searchStars(Store.page(inClass, 0, 15), u)));
					}
				}
				return list(String.valueOf(rows.size()), rows);
			}
		});
		r.put("/editTopics/getSecondClassPage", new Route() {
			public Object run(Req q) {
				List<Star> inClass = ofSecond(q.st, q.p("sendClassId"));
				return list(String.valueOf(inClass.size()),
						searchStars(Store.page(inClass, q.num("page", 1) - 1, 15), q.user()));
			}
		});
		r.put("/editTopics/getSearchTopic", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String key = q.p("keyWord").toLowerCase();
				String badge = q.p("badge");
				List<Star> found = new ArrayList<Star>();
				for (Star s : q.st.ranked()) {
					String second = q.st.secondTitle(s);
					boolean hit = !key.isEmpty() && (s.name.toLowerCase().contains(key) || second.contains(key)
							|| Store.join(s.tags, ",").toLowerCase().contains(key));
					if (hit && (badge.isEmpty() || badge.equals(second)))
						found.add(s);
				}
				List<Object> reco = new ArrayList<Object>();
				if (badge.isEmpty()) {
					Set<String> classes = new LinkedHashSet<String>();
					for (Star s : found)
						classes.add(s.second);
					for (Star s : q.st.ranked())
						if (reco.size() < 6 && classes.contains(s.second) && !found.contains(s))
							reco.add(obj("id", s.id, "name", s.name, "img", s.img, "rank", s.rank, "relation",
									"同为" + q.st.secondTitle(s), "isTake", u.follows.contains(s.id) ? 1 : 0,
									"info_badge", s.tags));
				}
				return ok(obj("message", "", "data", obj("search", searchStars(found, u), "reco", reco)));
			}
		});
		r.put("/edit_topics/putFollowTopics", new Route() {
			public Object run(Req q) {
				Star s = q.st.stars.get(q.num("starId", -1));
				if (s == null)
					return status("40001", "明星不存在");
				q.user().follows.add(s.id);
				return status("200", "关注成功");
			}
		});
		r.put("/edit_topics/putUnfollowTopics", new Route() {
			public Object run(Req q) {
				Star s = q.st.stars.get(q.num("starId", -1));
				if (s == null)
					return status("40001", "明星不存在");
				User u = q.user();
				u.follows.remove(s.id);
				u.special.remove(s.id);
				return status("200", "已取消关注");
			}
		});
		r.put("/edit_topics/getFollowedTopics", new Route() {
			public Object run(Req q) {
				List<Integer> ids = new ArrayList<Integer>(q.user().follows);
				Collections.reverse(ids);
				List<Object> rows = new ArrayList<Object>();
				for (Integer id : Store.page(ids, q.num("page", 1) - 1, 15)) {
					Star s = q.st.stars.get(id);
					rows.add(obj("id", String.valueOf(s.id), "name", s.name, "img", s.img, "info_badge", s.tags, "other",
							new String[0], "classify_one", new String[] { q.st.secondTitle(s) }, "blood", s.blood,
							"height", s.height, "sex", s.sex, "constellation", s.constellation, "state", "", "birthday",
							s.birthday, "weight", s.weight, "country", s.country, "rank", String.valueOf(s.rank)));
				}
				return list(String.valueOf(ids.size()), rows);
			}
		});

		// ---- discover ----
		r.put("/discover/getDiscoverList", new Route() {
			public Object run(Req q) {
				return ok(obj("count", String.valueOf(q.st.data.discover.size()), "result", q.st.data.discover));
			}
		});
		r.put("/discover/getCatList", new Route() {
			public Object run(Req q) {
				List<Object> rows = new ArrayList<Object>();
				for (Store.MediaCat c : q.st.mediaCats.values()) {
					if (!c.type.equals(q.p("type")))
						continue;
					int n = 0;
					for (Media m : q.st.media.values())
						if (m.cat.equals(c.id))
							n++;
					rows.add(obj("image", c.image, "tag", c.name, "desc", c.desc, "version", "1", "type_name", c.name,
							"count", String.valueOf(n), "id", c.id, "status", "1"));
				}
				return list(String.valueOf(rows.size()), rows);
			}
		});
		r.put("/discover/getList", new Route() {
			public Object run(Req q) {
				List<Media> all = new ArrayList<Media>();
				for (Media m : q.st.media.values())
					if (m.type.equals(q.p("type")) && (q.p("id").isEmpty() || m.cat.equals(q.p("id"))))
						all.add(m);
				List<Object> rows = new ArrayList<Object>();
				for (Media m : Store.page(all, q.num("page", 0), 16))
					rows.add(media(q.st, m));
				return list(String.valueOf(all.size()), rows);
			}
		});
		r.put("/discover/istake", new Route() {
			public Object run(Req q) {
				boolean taken = q.user().favMedia.contains(q.p("id"));
				return ok(obj("message", "", "timing", "", "count", taken ? "1" : "0"));
			}
		});
		r.put("/discover/nicecount", new Route() {
			public Object run(Req q) {
				Media m = q.st.media.get(q.p("id"));
				if (m == null)
					return status("40001", "内容不存在");
				User u = q.user();
				String type = q.p("type");
				if (type.equals("1")) {
					m.share++;
				} else if (type.equals("2")) {
					if (u.favMedia.contains(m.id))
						return status("40012", "已收藏");
					u.favMedia.add(0, m.id);
					m.collect++;
				} else if (type.equals("3")) {
					if (!u.favMedia.remove(m.id))
						return status("40001", "未收藏");
					m.collect--;
				} else if (type.equals("4")) {
					m.play++;
				} else {
					return status("40002", "未知操作");
				}
				return ok(obj("message", "", "collectNum", String.valueOf(m.collect), "shareNum", String.valueOf(m.share),
						"playNum", String.valueOf(m.play)));
			}
		});
	}

	// ---- stream groups ----

	/** The groups this user's stream may hold, newest first. */
	static List<Group> eligible(Store st, User u) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : st.groups) {
			if (g.style == 1 && !u.follows.contains(g.star))
				continue;
			if (g.style == 3 && recommended(st, u).isEmpty())
				continue;
			list.add(g);
		}
		return list;
	}

	private static int oldestDelivered(List<Group> eligible, User u) {
		int oldest = -1;
		for (int i = 0; i < eligible.size(); i++)
			if (u.delivered.contains(eligible.get(i).id))
				oldest = i;
		return oldest;
	}

	/** How many groups a pull-down would bring now. */
	static int pendingGroups(Store st, User u) {
		List<Group> eligible = eligible(st, u);
		int oldest = oldestDelivered(eligible, u);
		int n = 0;
		for (int i = 0; i < oldest; i++)
			if (!u.delivered.contains(eligible.get(i).id))
				n++;
		return n;
	}

	/** Up to three stars the user does not follow, best ranked first. */
	private static List<Star> recommended(Store st, User u) {
		List<Star> list = new ArrayList<Star>();
		for (Star s : st.ranked())
			if (list.size() < 3 && !u.follows.contains(s.id))
				list.add(s);
		return list;
	}

	private static Map<String, Object> head(Store st, Group g, User u) {
		List<Object> bodies = new ArrayList<Object>();
		Map<String, Object> head;
		if (g.style == 1) {
			Star s = st.stars.get(g.star);
			head = obj("group_id", g.id, "style", 1, "type", 1, "img", s.img, "name", s.name, "intro", s.intro, "star_id",
					String.valueOf(s.id), "is_follow", u.special.contains(s.id) ? "11" : "", "channel", "star", "badge",
					s.badge, "create_time", g.time, "group", "star");
		} else {
			head = obj("group_id", g.id, "style", g.style, "type", g.style, "img", g.img, "name", g.name, "intro", "",
					"star_id", g.topic > 0 ? String.valueOf(g.topic) : "", "is_follow", u.special.contains(g.topic) ? "11" : "0",
					"channel", "column", "badge", "", "create_time", g.time, "group",
					g.style == 3 ? "recommend" : g.style == 4 ? "web" : "column");
		}
		if (g.style == 3) {
			for (Star s : recommended(st, u))
				// A tap on the card opens the star's home page in the app.
				bodies.add(obj("id", String.valueOf(s.id), "card_id", g.id, "group", "star", "landing_param",
						st.base + StarServer.ROOT + "/webpage/starhome?starId=" + s.id, "link_type", "current_tab",
						"list_images", s.img, "list_images_style", 0, "news_intro", s.intro,
						"news_source", "", "news_title", s.name, "info_badge", s.badge, "pub_time", "", "count", 0));
		} else {
			for (String id : g.news) {
				News n = st.news.get(id);
				Map<String, Object> body = body(st, n, g.id);
				if (g.style == 4) {
					body.put("news_title", st.base + StarServer.ROOT + "/webpage/card?newsId=" + n.id);
					body.put("list_images_style", 0);
				}
				bodies.add(body);
			}
		}
		head.put("data", bodies);
		return head;
	}

	private static Map<String, Object> body(Store st, News n, String groupId) {
		Star s = st.stars.get(n.star);
		return obj("id", n.id, "card_id", groupId, "group", n.group, "landing_param", landing(st, n), "link_type", n.link,
				"list_images", Store.join(n.images, " "), "list_images_style", n.style, "news_intro", n.intro,
				"news_source", n.source, "news_title", n.title, "info_badge", s != null ? s.badge : "", "pub_time",
				n.time, "count", st.commentsOf(n.id).size());
	}

	/** Where a news item opens as a web page. */
	static String landing(Store st, News n) {
		return st.base + StarServer.ROOT + "/webpage/newsshow?newsId=" + n.id;
	}

	// ---- lists ----

	/** A news item as the favourites, star stream and hot lists show it. */
	static Map<String, Object> common(Store st, News n, User u) {
		String[] images = n.images == null ? new String[0] : n.images;
		// A native item opens in the app, which takes this field as its picture.
		String param = !n.link.equals("native") ? landing(st, n) : images.length > 0 ? images[0] : "";
		return obj("id", n.id, "landing_param", param,
				"link_type", n.link, "list_images", Store.join(images, " "), "group", n.group, "star_id",
				String.valueOf(n.star), "news_title", n.title, "list_images_style", String.valueOf(n.style), "pub_time",
				n.time, "count", st.commentsOf(n.id).size(), "news_source", n.source, "look_relation",
				u.read.contains(n.id) ? "1" : "0");
	}

	private static Map<String, Object> commonList(Store st, List<News> page, int total, User u) {
		List<Object> rows = new ArrayList<Object>();
		for (News n : page)
			rows.add(common(st, n, u));
		return ok(obj("initial", "", "count", total, "message", "", "data", rows));
	}

	static Map<String, Object> media(Store st, Media m) {
		Store.MediaCat c = st.mediaCats.get(m.cat);
		return obj("time", m.time, "collectNum", String.valueOf(m.collect), "weburl", "/discover/Detail", "desc", m.desc,
				"cover", m.cover, "title", m.title, "type", m.type, "tag", c != null ? c.name : "", "playNum",
				String.valueOf(m.play), "icon", c != null ? c.image : "", "status", "1", "id", m.id, "praiseNum",
				String.valueOf(m.praise), "shareNum", String.valueOf(m.share), "URL",
				st.base + StarServer.API + "/discover/Detail?id=" + m.id, "type_id", m.cat, "version", "1");
	}

	private static List<Star> ofSecond(Store st, String secondId) {
		List<Star> list = new ArrayList<Star>();
		for (Star s : st.ranked())
			if (s.second.equals(secondId))
				list.add(s);
		return list;
	}

	private static List<Object> searchStars(List<Star> stars, User u) {
		List<Object> rows = new ArrayList<Object>();
		for (Star s : stars)
			rows.add(obj("id", s.id, "name", s.name, "img", s.img, "badge", s.badge, "info_badge", s.tags, "isTake",
					u.follows.contains(s.id) ? 1 : 0));
		return rows;
	}

	// ---- news details ----

	private static List<Comment> hot(List<Comment> all) {
		List<Comment> hot = new ArrayList<Comment>();
		for (Comment c : all)
			if (c.likes.size() >= HOT_LIKES)
				hot.add(c);
		Collections.sort(hot, new Comparator<Comment>() {
			public int compare(Comment a, Comment b) {
				int d = b.likes.size() - a.likes.size();
				return d != 0 ? d : Long.compare(b.seq, a.seq);
			}
		});
		return hot;
	}

	/** The comment's text, marked as an answer when it was written to someone. */
	private static String text(Store st, Comment c) {
		return c.to == null || c.to.isEmpty() ? c.text : "回复@" + st.nick(c.to) + "：" + c.text;
	}

	private static Map<String, Object> comment(Store st, Comment c, User u) {
		return obj("id", c.id, "userId", c.user, "comment", text(st, c), "to_userId", c.user, "portrait",
				st.portrait(c.user), "nick_name", st.nick(c.user), "news_id", c.news, "up_comment",
				c.likes.contains(u.id) ? "1" : "", "up_count", c.likes.size(), "post_time", c.time);
	}

	/** Up to four other items: the same star's first, then the newest of the rest. */
	private static List<News> relatedNews(Store st, News n) {
		List<News> list = new ArrayList<News>();
		if (n.star > 0)
			for (News o : st.newsOfStar(n.star))
				if (!o.id.equals(n.id) && list.size() < 4)
					list.add(o);
		List<News> rest = new ArrayList<News>(st.news.values());
		Store.sortNews(rest);
		for (News o : rest)
			if (!o.id.equals(n.id) && !list.contains(o) && list.size() < 4)
				list.add(o);
		return list;
	}

	/** The item's star, then stars of its class, then the best ranked, nine at most. */
	private static List<Star> relatedStars(Store st, News n) {
		List<Star> list = new ArrayList<Star>();
		Star own = st.stars.get(n.star);
		if (own != null) {
			list.add(own);
			for (Star s : st.ranked())
				if (s != own && s.second.equals(own.second))
					list.add(s);
		}
		for (Star s : st.ranked())
			if (!list.contains(s) && list.size() < 9)
				list.add(s);
		return list;
	}
}
