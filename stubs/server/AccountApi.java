// Replacement of the app's server for runs and tests on this machine: start, token, badges,
// config, accounts, profile and the Mine tab's lists.
package server;

import static server.StarServer.list;
import static server.StarServer.obj;
import static server.StarServer.ok;
import static server.StarServer.status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StarServer.Req;
import server.StarServer.Route;
import server.Store.User;

/** Routes under /general, /generalstart, /firststart and /me. */
class AccountApi {

	/** Kinds of third-party account, by the parameter that carries the id. */
	private static final String[][] OPENIDS = { { "wechatOpenid", "wechat" }, { "weiboOpenid", "weibo" },
			{ "qqOpenid", "qq" }, { "renOpenid", "ren" } };

	static void register(Map<String, Route> r) {
		r.put("/general/getToken", new Route() {
			public Object run(Req q) {
				if (!q.p("appKey").equals(q.st.data.appKey) || !q.p("secretKey").equals(q.st.data.secretKey))
					return status("40003", "appKey或secretKey错误");
				String token = q.st.newToken("t");
				q.st.tokens.add(token);
				return obj("statusCode", "200", "token", token, "message", "ok");
			}
		});
		r.put("/generalstart/getstartAd", new Route() {
			public Object run(Req q) {
				List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
				for (Map<String, String> ad : q.st.data.ads)
					if (ad.get("ad_type").equals(q.p("adType")))
						ads.add(ad);
				if (ads.isEmpty())
					return obj("statusCode", "40001", "message", "没有广告", "response", obj("count", "0", "data", ads));
				return ok(obj("count", String.valueOf(ads.size()), "data", ads));
			}
		});
		r.put("/general/putNewUser", new Route() {
			public Object run(Req q) {
				User u = q.st.guestFor(q.p("deviceId"));
				u.location = q.p("location");
				// The app asks only when it holds no user, so its stream starts afresh as well.
				u.delivered.clear();
				return obj("statusCode", "200", "userid", u.id, "message", "ok");
			}
		});
		r.put("/firststart/putAppList", new Route() {
			public Object run(Req q) {
				q.st.appLists.put(q.p("deviceId").isEmpty() ? q.p("userId") : q.p("deviceId"), q.params);
				return status("200", "ok");
			}
		});
		r.put("/general/getBadgesNum", new Route() {
			public Object run(Req q) {
				return obj("statusCode", "200", "list", badges(q.st, q.user(), q.p("userId")));
			}
		});
		r.put("/general/clearBadgesNum", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String name = q.p("badgeName");
				if (name.equals("secondClassTopicBadgeNum") || name.equals("firstClassTopicBadgeNum")) {
					u.newSecondClasses.remove(q.p("secondClassname"));
					u.newFirstClasses.remove(q.p("firstClassname"));
				} else if (u.badges.containsKey(name)) {
					int sub = q.num("subtractor", -1);
					u.badges.put(name, sub < 0 ? 0 : Math.max(0, u.badges.get(name) - sub));
				} else if (!name.equals("homeBadgeNum")) {
					// homeBadgeNum counts the stream's undelivered groups and falls as they are given out.
					return status("40002", "没有这个角标: " + name);
				}
				return status("200", "ok");
			}
		});
		r.put("/general/getConfig", new Route() {
			public Object run(Req q) {
				String b = q.st.base;
				return obj("statusCode", "200", "list", obj("APPIntroduction", b + StarServer.ROOT + "/webpage/app_down",
						"NewsDetailsURL", b + StarServer.ROOT + "/stream/getNewsLandingPage",
						"NewsDetailsShareURL", b + StarServer.ROOT + "/webpage/newsshow",
						"QiNiuUrl", b + StarServer.PICTURES,
						"StarHome", b + StarServer.ROOT + "/webpage/starhome",
						"SERVER_URL", b + StarServer.API));
			}
		});
		Route version = new Route() {
			public Object run(Req q) {
				Map<String, String> v = q.st.data.version;
				if (q.num("versionNum", 0) >= Integer.parseInt(v.get("version_num")))
					return status("40001", "已是最新版本");
				return obj("statusCode", "200", "message", "有新版本", "version_intro", v);
			}
		};
		r.put("/general/getPull", version);
		r.put("/general/getVersionIntro", version);

		// ---- accounts ----
		r.put("/general/getMsgCode", new Route() {
			public Object run(Req q) {
				String phone = q.p("phone");
				String type = q.p("type");
				if (!phone.matches("1\\d{10}"))
					return status("40002", "手机号格式有误");
				User owner = q.st.byPhone(phone);
				if (type.equals("1") && owner != null)
					return status("40004", "该手机号已注册");
				if (type.equals("2") && owner == null)
					return status("40005", "该手机号未注册");
				if (type.isEmpty() && owner != null)
					return status("40004", "该手机号已被绑定");
				String code = q.st.newCode();
				q.st.codes.put(phone + "|" + type, code);
				q.st.lastCodes.put(phone, code);
				System.out.println("[StarServer] SMS code for " + phone + " (type " + type + "): " + code);
				return status("200", "验证码已发送");
			}
		});
		r.put("/general/getPhoneReg", new Route() {
			public Object run(Req q) {
				String phone = q.p("phone");
				if (!phone.matches("1\\d{10}"))
					return status("40002", "手机号格式有误");
				if (q.st.byPhone(phone) != null)
					return status("40004", "该手机号已注册");
				if (!q.p("code").equals(q.st.codes.get(phone + "|1")))
					return status("40006", "验证码错误");
				if (q.p("password").isEmpty())
					return status("40002", "密码不能为空");
				q.st.codes.remove(phone + "|1");
				User u = q.st.newUser(null);
				u.phone = phone;
				u.password = q.p("password");
				u.deviceId = q.p("deviceId");
				u.nick = "用户" + phone.substring(7);
				return obj("statusCode", "200", "message", "注册成功", "userid", u.id);
			}
		});
		r.put("/general/getLoginByPhone", new Route() {
			public Object run(Req q) {
				User u = q.st.byPhone(q.p("phone"));
				if (u == null)
					return status("40005", "该手机号未注册");
				if (!u.password.equalsIgnoreCase(q.p("password")))
					return status("40007", "密码错误");
				return obj("statusCode", "200", "message", "登录成功", "userid", u.id, "nick_name", u.nick,
						"portrait", q.st.portrait(u.id), "phone", u.phone);
			}
		});
		r.put("/me/putPassword", new Route() {
			public Object run(Req q) {
				String phone = q.p("phone");
				User u = q.st.byPhone(phone);
				if (u == null)
					return status("40005", "该手机号未注册");
				if (!q.p("code").equals(q.st.codes.get(phone + "|2")))
					return status("40006", "验证码错误");
				if (q.p("newPassword").isEmpty())
					return status("40002", "密码不能为空");
				q.st.codes.remove(phone + "|2");
				u.password = q.p("newPassword");
				return status("200", "修改成功");
			}
		});
		r.put("/general/getLoginBythirdParty", new Route() {
			public Object run(Req q) {
				String[] kind = openid(q);
				if (kind == null)
					return status("40002", "缺少第三方账号");
				User u = q.st.byOpenid(kind[0], kind[1]);
				if (u == null) {
					u = q.st.newUser(null);
					u.openids.put(kind[0], kind[1]);
					u.openNicks.put(kind[0], q.p("nickName"));
					if (!q.p("nickName").isEmpty())
						u.nick = q.p("nickName");
					u.portrait = q.p("portrait");
					u.gender = q.p("gender");
					u.deviceId = q.p("deviceId");
				}
				return obj("statusCode", "200", "message", "登录成功", "userid", u.id);
			}
		});
		r.put("/general/bindingUsers", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String phone = q.p("phone");
				if (!phone.isEmpty()) {
					if (!phone.matches("1\\d{10}"))
						return status("40002", "手机号格式有误");
					User owner = q.st.byPhone(phone);
					if (owner != null && owner != u)
						return status("40004", "该手机号已被绑定");
					if (!q.p("code").equals(q.st.codes.get(phone + "|")))
						return status("40006", "验证码错误");
					if (q.p("password").isEmpty())
						return status("40002", "密码不能为空");
					u.phone = phone;
					u.password = q.p("password");
				} else {
					String[] kind = openid(q);
					if (kind == null)
						return status("40002", "缺少绑定的账号");
					User owner = q.st.byOpenid(kind[0], kind[1]);
					if (owner != null && owner != u)
						return status("40004", "该账号已绑定其他用户");
					u.openids.put(kind[0], kind[1]);
					u.openNicks.put(kind[0], q.p("nickName"));
				}
				return obj("statusCode", "200", "userid", u.id, "message", "绑定成功");
			}
		});
		r.put("/general/unBundlingUsers", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String kind = q.p("thirdParty");
				if (kind.isEmpty()) {
					if (u.phone.isEmpty())
						return status("40008", "未绑定手机号");
					if (!u.phone.equals(q.p("phone")) || !u.password.equalsIgnoreCase(q.p("password")))
						return status("40007", "手机号或密码错误");
				} else if (!u.openids.containsKey(kind)) {
					return status("40008", "未绑定该账号");
				}
				if (u.logins() < 2)
					return status("40009", "至少保留一种登录方式");
				if (kind.isEmpty()) {
					u.phone = "";
					u.password = "";
				} else {
					u.openids.remove(kind);
					u.openNicks.remove(kind);
				}
				return status("200", "解除绑定成功");
			}
		});
		r.put("/me/getBythirdParty", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String[][] rows = { { "mobile", "手机号" }, { "wechat", "微信" }, { "weibo", "新浪微博" }, { "qq", "QQ" },
						{ "ren", "人人网" } };
				List<Object> list = new ArrayList<Object>();
				for (String[] row : rows) {
					boolean bound = row[0].equals("mobile") ? !u.phone.isEmpty() : u.openids.containsKey(row[0]);
					String title = row[1];
					if (bound && row[0].equals("mobile"))
						title = row[1] + " " + u.phone.substring(0, 3) + "****" + u.phone.substring(7);
					else if (bound && !u.openNicks.getOrDefault(row[0], "").isEmpty())
						title = row[1] + " " + u.openNicks.get(row[0]);
					list.add(obj("type", row[0], "img", q.st.base + "/img/account_" + row[0] + "_60x60.png", "title", title,
							"isbinding", bound ? "1" : "0", "account", bound && u.logins() == 1 ? "1" : "0",
							"bundleType", row[0]));
				}
				return obj("statusCode", "200", "list", list);
			}
		});

		// ---- profile ----
		r.put("/me/getMeGeneralInfo", new Route() {
			public Object run(Req q) {
				User u = q.user();
				Map<String, Object> m = obj("education", u.education, "portrait", q.st.portrait(u.id), "intertest",
						u.intertest, "device_id", s(u.deviceId), "city", u.city, "country", u.country, "qq_openid",
						open(u, "qq"), "mobile", u.phone, "age", u.age, "wechat_nickname", nick(u, "wechat"),
						"wechat_openid", open(u, "wechat"), "createtime", u.createtime, "password", u.password, "gender",
						u.gender, "weibo_nickname", nick(u, "weibo"), "user_id", u.id, "qq_nickname", nick(u, "qq"),
						"nick_name", u.nick, "qq", open(u, "qq"), "province", u.province, "weibo_openid",
						open(u, "weibo"), "location", u.location);
				return obj("statusCode", "200", "list", m);
			}
		});
		r.put("/me/putMeGeneralInfo", new Route() {
			public Object run(Req q) {
				User u = q.user();
				String[] before = { u.nick, u.portrait, u.age, u.gender, u.education, u.intertest, u.country,
						u.province, u.city };
				u.nick = or(q.p("nickName"), u.nick);
				u.portrait = or(q.p("portrait"), u.portrait);
				u.age = or(q.p("age"), u.age);
				u.gender = or(q.p("gender"), u.gender);
				u.education = or(q.p("education"), u.education);
				u.intertest = or(q.p("intertest"), u.intertest);
				u.country = or(q.p("country"), u.country);
				u.province = or(q.p("province"), u.province);
				u.city = or(q.p("city"), u.city);
				String[] after = { u.nick, u.portrait, u.age, u.gender, u.education, u.intertest, u.country,
						u.province, u.city };
				if (java.util.Arrays.equals(before, after))
					return status("40010", "未修改");
				return status("200", "修改成功");
			}
		});
		r.put("/me/updateUserheadlogo", new Route() {
			public Object run(Req q) {
				String portrait = q.p("portrait");
				String stored = q.st.base + StarServer.PICTURES + "/";
				if (portrait.isEmpty())
					return status("40002", "头像地址不能为空");
				if (portrait.startsWith(stored) && !q.st.uploads.containsKey(portrait.substring(stored.length())))
					return status("40011", "图片不存在");
				q.user().portrait = portrait;
				return status("200", "修改成功");
			}
		});
		r.put("/me/getToken", new Route() {
			public Object run(Req q) {
				String token = q.st.newToken("u");
				q.st.uploadTokens.add(token);
				return obj("statusCode", "200", "token", token);
			}
		});

		// ---- Mine tab ----
		r.put("/me/getMePageList", new Route() {
			public Object run(Req q) {
				return list(String.valueOf(q.st.data.minePage.size()), q.st.data.minePage);
			}
		});
		r.put("/me/getSettingList", new Route() {
			public Object run(Req q) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> row : q.st.data.settings)
					if (q.p("id").isEmpty() || row.get("parent_id").equals(q.p("id")))
						rows.add(row);
				return ok(obj("count", String.valueOf(rows.size()), "data", rows));
			}
		});
		r.put("/me/postFeedback", new Route() {
			public Object run(Req q) {
				if (q.p("content").isEmpty())
					return status("40002", "内容不能为空");
				q.st.feedback.add(new String[] { q.p("userId"), q.p("content"), Store.now() });
				return status("200", "意见已提交");
			}
		});
		r.put("/me/getMyFavoriteNewsList", new Route() {
			public Object run(Req q) {
				User u = q.user();
				int page = q.num("page", 1) - 1;
				String type = q.p("type").isEmpty() ? "1" : q.p("type");
				List<Object> rows = new ArrayList<Object>();
				if (type.equals("2")) {
					for (String id : Store.page(u.favPosts, page, 15))
						if (q.st.post(id) != null)
							rows.add(ForumApi.myPost(q.st, q.st.post(id)));
					return list(String.valueOf(u.favPosts.size()), rows);
				}
				if (type.equals("3")) {
					for (String id : Store.page(u.favMedia, page, 15))
						rows.add(ContentApi.media(q.st, q.st.media.get(id)));
					return list(String.valueOf(u.favMedia.size()), rows);
				}
				for (String id : Store.page(u.favNews, page, 15))
					rows.add(ContentApi.common(q.st, q.st.news.get(id), u));
				return ok(obj("initial", "", "count", u.favNews.size(), "message", "", "data", rows));
			}
		});
		r.put("/me/getMyPosts", new Route() {
			public Object run(Req q) {
				User u = q.user();
				List<Store.Post> mine = new ArrayList<Store.Post>();
				for (Store.Post p : q.st.posts.values())
					if (!p.deleted && p.author.equals(u.id))
						mine.add(p);
				Store.sortPosts(mine);
				List<Object> rows = new ArrayList<Object>();
				for (Store.Post p : Store.page(mine, q.num("page", 1) - 1, 15))
					rows.add(ForumApi.myPost(q.st, p));
				if (rows.isEmpty())
					return obj("statusCode", "40001", "message", "没有更多帖子",
							"response", obj("count", String.valueOf(mine.size()), "message", "", "data", rows));
				return list(String.valueOf(mine.size()), rows);
			}
		});
	}

	/** The badge row of a user: stored counters, the sums made from them, and computed counts. */
	static Map<String, Object> badges(Store st, User u, String userId) {
		Map<String, Integer> b = new LinkedHashMap<String, Integer>(u.badges);
		int alerts = st.unreadAlerts(u.id);
		int home = ContentApi.pendingGroups(st, u);
		b.put("homeBadgeNum", home);
		b.put("discuzBadgeNum", alerts);
		b.put("msgBadgeNum", alerts);
		b.put("meBadgeNum", sum(b, "meCollectionBadgeNum", "mePostBadgeNum", "meActivityBadgeNum", "bindAccountBadgeNum"));
		b.put("discoverBadgeNum", sum(b, "activityBadgeNum", "dataBadgeNum", "niceVideoNum", "niceAudioNum", "niceGameNum"));
		b.put("meSetBadgeNum", sum(b, "inviteFriendsBadgeNum", "setUseBadgeNum", "setAgreementBadgeNum", "setAboutBadgeNum"));
		// The app asks /general/getPull as version 1: a later version here is one update to take.
		b.put("versionUpdateBadgeNum", Integer.parseInt(st.data.version.get("version_num")) > 1 ? 1 : 0);
		b.put("appBadgeNum", home + alerts + b.get("discoverBadgeNum") + b.get("meBadgeNum"));
		Map<String, Object> m = obj("userId", userId, "id", userId);
		for (Map.Entry<String, Integer> e : b.entrySet())
			m.put(e.getKey(), String.valueOf(e.getValue()));
		m.put("firstClassTopicBadgeNum", String.join(",", u.newFirstClasses));
		m.put("secondClassTopicBadgeNum", String.join(",", u.newSecondClasses));
		return m;
	}

	private static int sum(Map<String, Integer> b, String... names) {
		int n = 0;
		for (String name : names)
			n += b.containsKey(name) ? b.get(name) : 0;
		return n;
	}

	/** The kind and id of the one third-party id sent, or null. */
	private static String[] openid(Req q) {
		for (String[] o : OPENIDS)
			if (!q.p(o[0]).isEmpty())
				return new String[] { o[1], q.p(o[0]) };
		return null;
	}

	private static String open(User u, String kind) {
		return u.openids.getOrDefault(kind, "");
	}

	private static String nick(User u, String kind) {
		return u.openNicks.getOrDefault(kind, "");
	}

	private static String or(String value, String fallback) {
		return value.isEmpty() ? fallback : value;
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}
}
