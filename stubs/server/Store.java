// Replacement of the app's server for runs and tests on this machine: the starting data of
// data.json and the state the server keeps between requests.
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. All access happens under the StarServer's lock, so nothing here is
 * synchronized on its own.
 */
class Store {

	// ---- shapes of data.json ----

	static class Data {
		String appKey;
		String secretKey;
		List<Integer> defaultFollows;
		Map<String, String> version;
		Map<String, Integer> badges;
		List<Category> categories;
		List<Star> stars;
		List<News> news;
		List<Group> groups;
		List<Map<String, String>> ads;
		List<Forum> forums;
		List<Person> people;
		List<Post> posts;
		List<Reply> replies;
		List<Comment> comments;
		List<Map<String, String>> minePage;
		List<Map<String, String>> settings;
		List<Map<String, String>> discover;
		List<MediaCat> mediaCats;
		List<Media> media;
		Map<String, Page> pages;
	}

	static class Category {
		String title;
		boolean isNew;
		List<SecondClass> seconds;
	}

	static class SecondClass {
		String id;
		String title;
		boolean isNew;
	}

	static class Star {
		int id;
		String name, second, badge, intro, img, head_bg;
		String sex, birthday, country, constellation, height, weight, blood;
		String[] tags;
		int fans, rank, forum, forumStatus;
	}

	static class News {
		String id;
		int star;
		String title, intro, source, time, link, group;
		int style;
		String[] images;
		String[] content;
	}

	static class Group {
		String id, name, img, time;
		int style, star;
		/** A column's topic, followed by its id as a star is (0: none). */
		int topic;
		String[] news;
	}

	static class Forum {
		int id, star, fans;
		String name, type, desc, img, head_bg;
	}

	static class Person {
		String id, nick, portrait, gender;
	}

	static class Post {
		String id, author, title, content, time, style;
		int forum;
		long seq;
		boolean top, deleted;
		String[] images;
		Set<String> likes;
	}

	static class Reply {
		String id, post, author, content, time, to;
		long seq;
		Set<String> likes;
	}

	static class Comment {
		String id, news, user, text, time, to;
		long seq;
		Set<String> likes;
	}

	static class MediaCat {
		String id, type, name, image, desc;
	}

	static class Media {
		String id, type, cat, title, desc, time, cover;
		int play, collect, share, praise;
	}

	static class Page {
		String title;
		String[] body;
		/** The page asks the app for its user on load (valueListener.getUserLogion). */
		boolean login;
	}

	// ---- state ----

	static class User {
		String id, deviceId, phone = "", password = "", nick, portrait = "", gender = "";
		String age = "", education = "", intertest = "", country = "", province = "", city = "";
		String location = "", createtime;
		/** Third-party ids and nick names by kind: wechat, weibo, qq, ren. */
		Map<String, String> openids = new LinkedHashMap<String, String>();
		Map<String, String> openNicks = new HashMap<String, String>();
		/** Followed star ids in the order they were followed. */
		LinkedHashSet<Integer> follows = new LinkedHashSet<Integer>();
		Set<Integer> special = new HashSet<Integer>();
		/** Favourites, newest first. */
		List<String> favNews = new ArrayList<String>();
		List<String> favPosts = new ArrayList<String>();
		List<String> favMedia = new ArrayList<String>();
		Set<String> delivered = new HashSet<String>();
		Set<String> read = new HashSet<String>();
		Map<String, Integer> badges = new LinkedHashMap<String, Integer>();
		List<String> newFirstClasses = new ArrayList<String>();
		List<String> newSecondClasses = new ArrayList<String>();
		/** Forum id to the sequence number of the last post seen there. */
		Map<Integer, Long> forumSeen = new HashMap<Integer, Long>();

		boolean anonymous() {
			return phone.isEmpty() && openids.isEmpty();
		}

		int logins() {
			return (phone.isEmpty() ? 0 : 1) + openids.size();
		}
	}

	static class Alert {
		String id, user, type, actor, post, reply, target, time;
		long seq;
		boolean read;
	}

	final String base;
	final Data data;
	final Map<Integer, Star> stars = new LinkedHashMap<Integer, Star>();
	final Map<String, SecondClass> seconds = new LinkedHashMap<String, SecondClass>();
	final Map<String, String> firstOfSecond = new HashMap<String, String>();
	final Map<String, News> news = new LinkedHashMap<String, News>();
	/** Stream groups, newest first. */
	final List<Group> groups = new ArrayList<Group>();
	final Set<Integer> topics = new HashSet<Integer>();
	final Map<Integer, Forum> forums = new LinkedHashMap<Integer, Forum>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> guestByDevice = new HashMap<String, String>();
	final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	final Map<String, Reply> replies = new LinkedHashMap<String, Reply>();
	final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	final List<Alert> alerts = new ArrayList<Alert>();
	final Map<String, Media> media = new LinkedHashMap<String, Media>();
	final Map<String, MediaCat> mediaCats = new LinkedHashMap<String, MediaCat>();
	final Set<String> tokens = new HashSet<String>();
	final Set<String> uploadTokens = new HashSet<String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** SMS codes by phone + "|" + type, and the last code made for each phone. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, String> lastCodes = new HashMap<String, String>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final Map<String, Map<String, String>> appLists = new HashMap<String, Map<String, String>>();

	private final SecureRandom random = new SecureRandom();
	private int nextUser = 10001;
	private int nextPost, nextReply, nextComment, nextAlert = 1;
	private long seq = 1;

	Store(String base) {
		this.base = base;
		String text = readResource("/server/data.json").replace("{BASE}", base);
		data = new Gson().fromJson(text, Data.class);
		for (Category c : data.categories) {
			for (SecondClass s : c.seconds) {
				seconds.put(s.id, s);
				firstOfSecond.put(s.id, c.title);
			}
		}
		for (Star s : data.stars) {
			if (s.img == null)
				s.img = base + "/img/star" + s.id + "_200x200.png";
			if (s.head_bg == null)
				s.head_bg = base + "/img/starbg" + s.id + "_720x360.png";
			stars.put(s.id, s);
		}
		for (News n : data.news)
			news.put(n.id, n);
		groups.addAll(data.groups);
		for (Group g : groups)
			if (g.topic > 0)
				topics.add(g.topic);
		Collections.sort(groups, new Comparator<Group>() {
			public int compare(Group a, Group b) {
				return b.time.compareTo(a.time);
			}
		});
		for (Forum f : data.forums) {
			Star s = stars.get(f.star);
			if (f.img == null)
				f.img = s != null ? s.img : base + "/img/forum" + f.id + "_200x200.png";
			if (f.head_bg == null)
				f.head_bg = s != null ? s.head_bg : base + "/img/forumbg" + f.id + "_720x360.png";
			forums.put(f.id, f);
		}
		for (Person p : data.people) {
			User u = new User();
			u.id = p.id;
			u.nick = p.nick;
			u.portrait = p.portrait;
			u.gender = p.gender;
			u.createtime = "2024-01-01 00:00";
			users.put(u.id, u);
		}
		for (Post p : data.posts) {
			p.seq = seq++;
			if (p.likes == null)
				p.likes = new LinkedHashSet<String>();
			posts.put(p.id, p);
			nextPost = Math.max(nextPost, Integer.parseInt(p.id) + 1);
		}
		for (Reply r : data.replies) {
			r.seq = seq++;
			if (r.likes == null)
				r.likes = new LinkedHashSet<String>();
			replies.put(r.id, r);
			nextReply = Math.max(nextReply, Integer.parseInt(r.id) + 1);
		}
		for (Comment c : data.comments) {
			c.seq = seq++;
			if (c.likes == null)
				c.likes = new LinkedHashSet<String>();
			comments.put(c.id, c);
			nextComment = Math.max(nextComment, Integer.parseInt(c.id) + 1);
		}
		for (MediaCat c : data.mediaCats)
			mediaCats.put(c.id, c);
		for (Media m : data.media) {
			if (m.cover == null)
				m.cover = base + "/img/media" + m.id + "_480x270.png";
			media.put(m.id, m);
		}
	}

	static String readResource(String name) {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null)
			throw new IllegalStateException("missing resource " + name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- users ----

	/** The user of an id the app sends; an id this server never gave out becomes a new guest. */
	User user(String id) {
		User u = users.get(id);
		if (u == null) {
			u = newUser(id);
		}
		return u;
	}

	User newUser(String id) {
		User u = new User();
		u.id = id != null ? id : String.valueOf(nextUser++);
		u.nick = "用户" + u.id;
		u.createtime = now();
		if (data.defaultFollows != null)
			u.follows.addAll(data.defaultFollows);
		u.badges.putAll(data.badges);
		for (Category c : data.categories) {
			if (c.isNew)
				u.newFirstClasses.add(c.title);
			for (SecondClass s : c.seconds)
				if (s.isNew)
					u.newSecondClasses.add(s.title);
		}
		users.put(u.id, u);
		return u;
	}

	User guestFor(String deviceId) {
		String id = guestByDevice.get(deviceId);
		User u = id != null ? users.get(id) : null;
		if (u == null || !u.anonymous()) {
			u = newUser(null);
			u.deviceId = deviceId;
			guestByDevice.put(deviceId, u.id);
		}
		return u;
	}

	User byPhone(String phone) {
		for (User u : users.values())
			if (!u.phone.isEmpty() && u.phone.equals(phone))
				return u;
		return null;
	}

	User byOpenid(String kind, String openid) {
		for (User u : users.values())
			if (openid.equals(u.openids.get(kind)))
				return u;
		return null;
	}

	String nick(String userId) {
		User u = users.get(userId);
		return u != null ? u.nick : "用户" + userId;
	}

	String portrait(String userId) {
		User u = users.get(userId);
		if (u != null && !u.portrait.isEmpty())
			return u.portrait;
		return base + "/img/avatar" + userId + "_120x120.png";
	}

	// ---- ids, codes, time ----

	String newToken(String prefix) {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder(prefix);
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String postId() {
		return String.valueOf(nextPost++);
	}

	String replyId() {
		return String.valueOf(nextReply++);
	}

	String commentId() {
		return String.valueOf(nextComment++);
	}

	String alertId() {
		return String.valueOf(nextAlert++);
	}

	long seq() {
		return seq++;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// ---- stars ----

	int fans(Star s) {
		int n = s.fans;
		for (User u : users.values())
			if (u.follows.contains(s.id))
				n++;
		return n;
	}

	String secondTitle(Star s) {
		SecondClass c = seconds.get(s.second);
		return c != null ? c.title : "";
	}

	/** Stars by rank, best first. */
	List<Star> ranked() {
		List<Star> list = new ArrayList<Star>(stars.values());
		Collections.sort(list, new Comparator<Star>() {
			public int compare(Star a, Star b) {
				return a.rank - b.rank;
			}
		});
		return list;
	}

	List<News> newsOfStar(int starId) {
		List<News> list = new ArrayList<News>();
		for (News n : news.values())
			if (n.star == starId)
				list.add(n);
		sortNews(list);
		return list;
	}

	static void sortNews(List<News> list) {
		Collections.sort(list, new Comparator<News>() {
			public int compare(News a, News b) {
				return b.time.compareTo(a.time);
			}
		});
	}

	// ---- news comments ----

	List<Comment> commentsOf(String newsId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments.values())
			if (c.news.equals(newsId))
				list.add(c);
		Collections.sort(list, new Comparator<Comment>() {
			public int compare(Comment a, Comment b) {
				return Long.compare(b.seq, a.seq);
			}
		});
		return list;
	}

	// ---- forum ----

	List<Post> postsOf(int forumId) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values())
			if (!p.deleted && p.forum == forumId)
				list.add(p);
		sortPosts(list);
		return list;
	}

	static void sortPosts(List<Post> list) {
		Collections.sort(list, new Comparator<Post>() {
			public int compare(Post a, Post b) {
				int c = b.time.compareTo(a.time);
				return c != 0 ? c : Long.compare(b.seq, a.seq);
			}
		});
	}

	Post post(String id) {
		Post p = posts.get(id);
		return p != null && !p.deleted ? p : null;
	}

	List<Reply> repliesOf(String postId) {
		List<Reply> list = new ArrayList<Reply>();
		for (Reply r : replies.values())
			if (r.post.equals(postId))
				list.add(r);
		Collections.sort(list, new Comparator<Reply>() {
			public int compare(Reply a, Reply b) {
				return Long.compare(b.seq, a.seq);
			}
		});
		return list;
	}

	void alert(String to, String type, String actor, Post p, Reply reply, Reply target) {
		if (to.equals(actor))
			return;
		Alert a = new Alert();
		a.id = alertId();
		a.user = to;
		a.type = type;
		a.actor = actor;
		a.post = p.id;
		a.reply = reply != null ? reply.id : "";
		a.target = target != null ? target.id : "";
		a.time = now();
		a.seq = seq();
		alerts.add(a);
	}

	List<Alert> alertsOf(String userId) {
		List<Alert> list = new ArrayList<Alert>();
		for (int i = alerts.size() - 1; i >= 0; i--)
			if (alerts.get(i).user.equals(userId))
				list.add(alerts.get(i));
		return list;
	}

	int unreadAlerts(String userId) {
		int n = 0;
		for (Alert a : alerts)
			if (a.user.equals(userId) && !a.read)
				n++;
		return n;
	}

	/** Level picture of a writer: one level for every three posts, at most ten. */
	String level(String userId) {
		int n = 0;
		for (Post p : posts.values())
			if (!p.deleted && p.author.equals(userId))
				n++;
		return base + "/img/level" + Math.min(10, 1 + n / 3) + "_48x20.png";
	}

	// ---- pages of lists ----

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, page) * size;
		if (from >= list.size())
			return new ArrayList<T>();
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static String join(String[] parts, String sep) {
		if (parts == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(p);
		}
		return sb.toString();
	}
}
