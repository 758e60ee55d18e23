// Replacement of the app's server for runs and tests on this machine: star forums, posts,
// replies, likes, post favourites and the alerts they raise.
package server;

import static server.StarServer.list;
import static server.StarServer.obj;
import static server.StarServer.ok;
import static server.StarServer.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import server.StarServer.Req;
import server.StarServer.Route;
import server.Store.Alert;
import server.Store.Forum;
import server.Store.Post;
import server.Store.Reply;
import server.Store.Star;
import server.Store.User;

/** Routes under /discuz, and the post favourites under /stream. */
class ForumApi {

	static final int PAGE = 10;
	/** A reply with this many likes is a hot one. */
	static final int HOT_LIKES = 2;

	static void register(Map<String, Route> r) {
		r.put("/discuz/getFollowedPanels", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Forum> shown = new ArrayList<Forum>();
				for (Forum f : q.st.forums.values())
					if (f.star == 0)
						shown.add(f);
				List<Integer> follows = new ArrayList<Integer>(u.follows);
				Collections.reverse(follows);
				for (Integer id : follows) {
					Star s = q.st.stars.get(id);
					Forum f = s != null ? q.st.forums.get(s.forum) : null;
					if (f != null && s.forumStatus != 2)
						shown.add(f);
				}
				List<Object> rows = new ArrayList<Object>();
				for (Forum f : shown) {
					List<Post> posts = q.st.postsOf(f.id);
					Long seen = u.forumSeen.get(f.id);
					int unseen = 0;
					for (Post p : posts)
						if ((seen == null || p.seq > seen) && !p.author.equals(u.id))
							unseen++;
					Star s = q.st.stars.get(f.star);
					rows.add(obj("forum_desc", f.desc, "forum_id", String.valueOf(f.id), "forum_img", f.img, "post_count",
							String.valueOf(posts.size()), "un_post_count", String.valueOf(unseen), "forum_name", f.name,
							"update_time", posts.isEmpty() ? "" : posts.get(0).time, "forum_type", f.type, "star_id",
							s != null ? String.valueOf(s.id) : "", "badge", s != null ? s.badge : "官方"));
				}
				return list(String.valueOf(rows.size()), rows);
			}
		});
		r.put("/discuz/getAlertCount", new Route() {
			public Object run(Req q) {
				User u = q.user();
				int n = q.st.unreadAlerts(u.id);
				return ok(obj("count", n, "message", "", "data", obj("author_id", u.id, "alert_count", String.valueOf(n))));
			}
		});
		r.put("/discuz/getFollowedTopicsInfo", new Route() {
			public Object run(Req q) {
				Forum f = q.st.forums.get(q.num("forumId", -1));
				if (f == null)
					return status("40001", "社区不存在");
				Star s = q.st.stars.get(f.star);
				int fans = s != null ? q.st.fans(s) : f.fans;
				boolean follows = s != null && q.user().follows.contains(s.id);
				return ok(obj("count", 1, "message", "", "data", obj("forum_desc", f.desc, "forum_head_bg", f.head_bg,
						"forum_img", f.img, "forum_name", f.name, "post_count", String.valueOf(q.st.postsOf(f.id).size()),
						"fans_count", String.valueOf(fans), "follower", follows ? 1 : 0, "focus", follows)));
			}
		});
		Route posts = new Route() {
			public Object run(Req q) {
				Forum f = q.st.forums.get(q.num("forumId", -1));
				if (f == null)
					return status("40001", "社区不存在");
				User u = q.user();
				int page = Math.max(1, q.num("pageNum", 1));
				List<Post> all = q.st.postsOf(f.id);
				if (page == 1 && !all.isEmpty()) {
					long newest = 0;
					for (Post p : all)
						newest = Math.max(newest, p.seq);
					u.forumSeen.put(f.id, newest);
				}
				List<Post> top = new ArrayList<Post>();
				List<Post> rest = new ArrayList<Post>();
				for (Post p : all)
					(p.top ? top : rest).add(p);
				boolean hot = q.p("tag").equals("hot");
				if (hot)
					Collections.sort(rest, new Comparator<Post>() {
						public int compare(Post a, Post b) {
							return score(q.st, b) - score(q.st, a);
						}
					});
				List<Object> shown = new ArrayList<Object>();
				for (Post p : Store.page(rest, page - 1, PAGE))
					shown.add(post(q.st, p));
				List<Object> pinned = new ArrayList<Object>();
				if (page == 1)
					for (Post p : top)
						pinned.add(post(q.st, p));
				List<Object> none = new ArrayList<Object>();
				return ok(obj("count", String.valueOf(rest.size()), "message", "", "data",
						obj("top", pinned, "hot", hot ? shown : none, "latest", hot ? none : shown)));
			}
		};
		r.put("/discuz/getFollowedTopicsGeneralPosts", posts);
		r.put("/discuz/getFollowedTopicsOpPosts", posts);
		r.put("/discuz/postNewPost", new Route() {
			public Object run(Req q) {
				Forum f = q.st.forums.get(q.num("forumId", -1));
				if (f == null)
					return status("40001", "社区不存在");
				Star s = q.st.stars.get(f.star);
				if (s != null && s.forumStatus == 2)
					return status("40014", "社区已冻结");
				if (q.p("content").isEmpty())
					return status("40002", "帖子内容不能为空");
				Post p = new Post();
				p.id = q.st.postId();
				p.forum = f.id;
				p.author = q.user().id;
				p.title = "";
				p.content = q.p("content");
				p.time = Store.now();
				p.seq = q.st.seq();
				List<String> images = new ArrayList<String>();
				for (String url : q.p("url").split("\\s+"))
					if (!url.isEmpty())
						images.add(url);
				p.images = images.toArray(new String[0]);
				p.likes = new LinkedHashSet<String>();
				q.st.posts.put(p.id, p);
				return obj("statusCode", "200", "message", "发帖成功", "post_id", p.id);
			}
		});
		r.put("/discuz/getPostDetail", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				User author = q.st.user(p.author);
				return ok(obj("count", "1", "message", "", "data", obj("post_img", images(p), "post_author",
						obj("portrait", q.st.portrait(author.id), "nick_name", author.nick, "level", q.st.level(author.id),
								"gender", author.gender, "user_id", author.id),
						"pubish_time", p.time, "post_title", p.title == null ? "" : p.title, "post_content", p.content,
						"share_url", q.st.base + StarServer.ROOT + "/webpage/postshow?postId=" + p.id, "is_up",
						p.likes.contains(q.user().id))));
			}
		});
		r.put("/discuz/getPostReplies", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				User u = q.user();
				if (!q.p("alertId").isEmpty())
					for (Alert a : q.st.alerts)
						if (a.id.equals(q.p("alertId")) && a.user.equals(u.id))
							a.read = true;
				List<Reply> hot = new ArrayList<Reply>();
				List<Reply> latest = new ArrayList<Reply>();
				for (Reply x : q.st.repliesOf(p.id))
					(x.likes.size() >= HOT_LIKES ? hot : latest).add(x);
				Collections.sort(hot, new Comparator<Reply>() {
					public int compare(Reply a, Reply b) {
						int d = b.likes.size() - a.likes.size();
						return d != 0 ? d : Long.compare(b.seq, a.seq);
					}
				});
				String tag = q.p("tag");
				int page = Math.max(1, q.num("pageNum", 1));
				List<Reply> hotPage = tag.isEmpty() ? Store.page(hot, 0, PAGE)
						: tag.equals("hot") ? Store.page(hot, page - 1, PAGE) : new ArrayList<Reply>();
				List<Reply> latestPage = tag.isEmpty() ? Store.page(latest, 0, PAGE)
						: tag.equals("hot") ? new ArrayList<Reply>() : Store.page(latest, page - 1, PAGE);
				return ok(obj("count", hot.size() + latest.size(), "message", "", "data",
						obj("hot", obj("count", String.valueOf(hot.size()), "data", replies(q.st, hotPage, u)),
								"latest", obj("count", String.valueOf(latest.size()), "data", replies(q.st, latestPage, u)))));
			}
		});
		r.put("/discuz/postReply", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				if (q.p("replyContent").isEmpty())
					return status("40002", "评论内容不能为空");
				Reply target = null;
				if (!q.p("toCommentId").isEmpty()) {
					target = q.st.replies.get(q.p("toCommentId"));
					if (target == null || !target.post.equals(p.id))
						return status("40001", "评论不存在");
				}
				User u = q.user();
				Reply x = new Reply();
				x.id = q.st.replyId();
				x.post = p.id;
				x.author = u.id;
				x.content = q.p("replyContent");
				x.time = Store.now();
				x.to = target != null ? target.id : null;
				x.seq = q.st.seq();
				x.likes = new LinkedHashSet<String>();
				q.st.replies.put(x.id, x);
				if (target != null)
					q.st.alert(target.author, "2", u.id, p, x, target);
				else
					q.st.alert(p.author, "1", u.id, p, x, null);
				return obj("statusCode", "200", "message", "评论成功", "reply_id", x.id);
			}
		});
		r.put("/discuz/putLikePost", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				User u = q.user();
				if (!p.likes.add(u.id))
					return status("40012", "已经赞过");
				q.st.alert(p.author, "3", u.id, p, null, null);
				return status("200", "ok");
			}
		});
		r.put("/discuz/putLikeReply", new Route() {
			public Object run(Req q) {
				Reply x = q.st.replies.get(q.p("replyId"));
				Post p = x != null ? q.st.post(x.post) : null;
				if (p == null)
					return status("40001", "评论不存在");
				User u = q.user();
				if (!x.likes.add(u.id))
					return status("40012", "已经赞过");
				q.st.alert(x.author, "4", u.id, p, null, x);
				return status("200", "ok");
			}
		});
		r.put("/stream/getIsFavPost", new Route() {
			public Object run(Req q) {
				return obj("statusCode", "200", "response", q.user().favPosts.contains(q.p("postId")));
			}
		});
		r.put("/discuz/addTake", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				User u = q.user();
				if (u.favPosts.contains(p.id))
					return status("40012", "已收藏");
				u.favPosts.add(0, p.id);
				return status("200", "收藏成功");
			}
		});
		r.put("/stream/cancelFavPost", new Route() {
			public Object run(Req q) {
				// The favourites list sends news, post and media ids alike under postId.
				User u = q.user();
				String id = q.p("postId");
				boolean removed = u.favPosts.remove(id) | u.favNews.remove(id);
				if (u.favMedia.remove(id)) {
					removed = true;
					q.st.media.get(id).collect--;
				}
				if (!removed)
					return status("40001", "未收藏");
				return status("200", "已取消收藏");
			}
		});
		r.put("/discuz/delPost", new Route() {
			public Object run(Req q) {
				Post p = q.st.post(q.p("postId"));
				if (p == null)
					return status("40001", "帖子不存在");
				if (!p.author.equals(q.user().id))
					return status("40003", "只能删除自己的帖子");
				p.deleted = true;
				for (User u : q.st.users.values())
					u.favPosts.remove(p.id);
				for (Iterator<Alert> it = q.st.alerts.iterator(); it.hasNext();)
					if (it.next().post.equals(p.id))
						it.remove();
				return status("200", "删除成功");
			}
		});

		// ---- alerts ----
		r.put("/discuz/getAlerts", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Alert> all = q.st.alertsOf(u.id);
				List<Object> rows = new ArrayList<Object>();
				for (Alert a : Store.page(all, q.num("pageNum", 1) - 1, PAGE))
					rows.add(remind(q.st, a, all));
				return ok(obj("count", all.size(), "message", "", "data", rows));
			}
		});
		r.put("/discuz/zeroSingleAlert", new Route() {
			public Object run(Req q) {
				for (Alert a : q.st.alertsOf(q.user().id))
					if (a.id.equals(q.p("commentId"))) {
						a.read = true;
						return status("200", "ok");
					}
				return status("40001", "提醒不存在");
			}
		});
		r.put("/discuz/deleteAlerts", new Route() {
			public Object run(Req q) {
				String id = q.user().id;
				for (Iterator<Alert> it = q.st.alerts.iterator(); it.hasNext();)
					if (it.next().user.equals(id))
						it.remove();
				return status("200", "清除成功");
			}
		});
	}

	private static int score(Store st, Post p) {
		return p.likes.size() + st.repliesOf(p.id).size();
	}

	private static String[] images(Post p) {
		return p.images == null ? new String[0] : p.images;
	}

	/** "0" no picture, "1" one small, "2" one big, "3" three; the data file may set it. */
	private static String style(Post p) {
		if (p.style != null)
			return p.style;
		int n = images(p).length;
		return n == 0 ? "0" : n < 3 ? "1" : "3";
	}

	static Map<String, Object> post(Store st, Post p) {
		return obj("post_id", p.id, "post_title", p.title == null ? "" : p.title, "post_content", p.content,
				"pubish_time", p.time, "post_img", images(p), "post_author", p.author, "up_count",
				String.valueOf(p.likes.size()), "reply_count", String.valueOf(st.repliesOf(p.id).size()), "author_img",
				st.portrait(p.author), "post_author_name", st.nick(p.author), "post_style", style(p));
	}

	static Map<String, Object> myPost(Store st, Post p) {
		Forum f = st.forums.get(p.forum);
		return obj("author_img", st.portrait(p.author), "up_count", String.valueOf(p.likes.size()), "post_id", p.id,
				"forum_name", f != null ? f.name : "", "post_author", st.nick(p.author), "reply_count",
				String.valueOf(st.repliesOf(p.id).size()), "post_content", p.content, "post_title",
				p.title == null ? "" : p.title, "pubish_time", p.time, "post_img", images(p), "post_style", style(p),
				"post_type", f != null ? f.type : "");
	}

	private static List<Object> replies(Store st, List<Reply> list, User u) {
		List<Object> rows = new ArrayList<Object>();
		for (Reply x : list) {
			Reply to = x.to != null ? st.replies.get(x.to) : null;
			rows.add(obj("reply_id", x.id, "post_id", x.post, "reply_content",
					to != null ? "回复@" + st.nick(to.author) + "：" + x.content : x.content, "reply_author_id", x.author,
					"pubish_time", x.time, "up_count", String.valueOf(x.likes.size()), "reply_author_name",
					st.nick(x.author), "reply_author_img", st.portrait(x.author), "is_up", x.likes.contains(u.id)));
		}
		return rows;
	}

	private static Map<String, Object> remind(Store st, Alert a, List<Alert> all) {
		Post p = st.posts.get(a.post);
		Forum f = st.forums.get(p.forum);
		Star s = f != null ? st.stars.get(f.star) : null;
		Reply reply = st.replies.get(a.reply);
		Reply target = st.replies.get(a.target);
		int samePost = 0;
		for (Alert o : all)
			if (!o.read && o.post.equals(a.post))
				samePost++;
		String[] images = images(p);
		return obj("id", a.id, "reminder_id", a.actor, "reminder_nickname", st.nick(a.actor), "reminder_portrait",
				st.portrait(a.actor), "forum_id", String.valueOf(p.forum), "post_id", p.id, "reply_id",
				reply != null ? reply.id : target != null ? target.id : "", "type", a.type, "reply_author_id", a.actor,
				"nick_name", st.nick(a.actor), "portrait", st.portrait(a.actor), "update_time", a.time, "forum_name",
				f != null ? f.name : "", "picture", images.length > 0 ? images[0] : "", "r_author_id",
				target != null ? target.author : "", "alert_status", a.read ? "1" : "0", "post_author_id", p.author,
				"post_author_nickname", st.nick(p.author), "reply_content_at", target != null ? st.nick(target.author) : "",
				"star_name", s != null ? s.name : f != null ? f.name : "", "comment_id", a.id, "r_nickname",
				target != null ? st.nick(target.author) : "", "r_portrait", target != null ? st.portrait(target.author) : "",
				"r_content", target != null ? target.content : "", "reply_content", reply != null ? reply.content : "",
				"msg_count", String.valueOf(samePost), "post_content", p.content);
	}
}
