// Replacement of the app's server for runs and tests on this machine: the web pages the app
// opens, as plain HTML made from the item.
package server;

import java.util.List;

import server.StarServer.Req;
import server.Store.Media;
import server.Store.News;
import server.Store.Post;
import server.Store.Star;

/** Pages under /app/V0.9 (path given without that prefix). */
class Pages {

	/** The page at the path, or null when there is none. */
	static String page(Store st, String path, Req q) {
		if (path.equals("/stream/getNewsLandingPage")) {
			News n = st.news.get(q.p("newsId"));
			if (n == null)
				return null;
			if (!q.p("userId").isEmpty())
				st.user(q.p("userId")).read.add(n.id);
			return news(st, n);
		}
		if (path.equals("/webpage/newsshow")) {
			News n = st.news.get(q.p("newsId"));
			return n == null ? null : news(st, n);
		}
		if (path.equals("/webpage/card")) {
			News n = st.news.get(q.p("newsId"));
			if (n == null)
				return null;
			return html(n.title, "<h3>" + esc(n.title) + "</h3><p>" + esc(n.intro) + "</p><p><a href=\""
					+ esc(ContentApi.landing(st, n)) + "\">查看全文</a></p>");
		}
		if (path.equals("/webpage/starhome")) {
			Star s = st.stars.get(q.num("starId", -1));
			if (s == null)
				return null;
			StringBuilder b = new StringBuilder();
			b.append("<img src=\"").append(esc(s.img)).append("\" alt=\"\">");
			b.append("<h2>").append(esc(s.name)).append("</h2>");
			b.append("<p class=\"meta\">").append(esc(st.secondTitle(s))).append(" · 关注 ").append(st.fans(s))
					.append("</p>");
			b.append("<p>").append(esc(s.intro)).append("</p><ul>");
			List<News> own = st.newsOfStar(s.id);
			for (News n : own)
				b.append("<li><a href=\"").append(esc(ContentApi.landing(st, n))).append("\">").append(esc(n.title))
						.append("</a></li>");
			b.append("</ul>");
			return html(s.name, b.toString());
		}
		if (path.equals("/webpage/postshow")) {
			Post p = st.post(q.p("postId"));
			if (p == null)
				return null;
			StringBuilder b = new StringBuilder();
			if (p.title != null && !p.title.isEmpty())
				b.append("<h2>").append(esc(p.title)).append("</h2>");
			b.append("<p class=\"meta\">").append(esc(st.nick(p.author))).append(" · ").append(esc(p.time))
					.append("</p>");
			b.append("<p>").append(esc(p.content)).append("</p>");
			if (p.images != null)
				for (String img : p.images)
					b.append("<img src=\"").append(esc(img)).append("\" alt=\"\">");
			return html(p.title != null && !p.title.isEmpty() ? p.title : p.content, b.toString());
		}
		if (path.equals("/webpage/app_down"))
			return text(st.data.pages.get("app_down"));
		if (path.startsWith("/webpage/page/"))
			return text(st.data.pages.get(path.substring("/webpage/page/".length())));
		if (path.equals("/Api/discover/Detail")) {
			Media m = st.media.get(q.p("id"));
			if (m == null)
				return null;
			return html(m.title, "<img src=\"" + esc(m.cover) + "\" alt=\"\"><h2>" + esc(m.title) + "</h2><p>"
					+ esc(m.desc) + "</p><p class=\"meta\">" + esc(m.time) + " · 播放 " + m.play + " · 收藏 " + m.collect
					+ " · 分享 " + m.share + "</p>");
		}
		return null;
	}

	static String missing() {
		return html("页面不存在", "<p>页面不存在</p>");
	}

	private static String news(Store st, News n) {
		StringBuilder b = new StringBuilder();
		b.append("<h2>").append(esc(n.title)).append("</h2>");
		b.append("<p class=\"meta\">").append(esc(n.source)).append(" · ").append(esc(n.time)).append("</p>");
		b.append("<div id=\"intro\" style=\"display:none\">").append(esc(n.intro)).append("</div>");
		if (n.images != null && n.images.length > 0)
			b.append("<img src=\"").append(esc(n.images[0])).append("\" alt=\"\">");
		if (n.content != null)
			for (String para : n.content)
				b.append("<p>").append(esc(para)).append("</p>");
		if (n.images != null)
			for (int i = 1; i < n.images.length; i++)
				b.append("<img src=\"").append(esc(n.images[i])).append("\" alt=\"\">");
		return html(n.title, b.toString());
	}

	private static String text(Store.Page page) {
		if (page == null)
			return null;
		StringBuilder b = new StringBuilder("<h2>").append(esc(page.title)).append("</h2>");
		for (String para : page.body)
			b.append("<p>").append(esc(para)).append("</p>");
		b.append("<p id=\"user\" class=\"meta\"></p>");
		if (page.login)
			b.append("<script>if(window.valueListener&&window.valueListener.getUserLogion){"
					+ "window.valueListener.getUserLogion();}</script>");
		return html(page.title, b.toString());
	}

	/**
	 * A whole page. Its script answers the calls the app makes into pages: getNewsIntro (passes the
	 * intro to valueListener.getStr when the app offers it), setUser and myFunction.
	 */
	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#222}"
				+ "img{max-width:100%;display:block;margin:8px 0}.meta{color:#888;font-size:13px}</style>"
				+ "<script>function getNewsIntro(){var e=document.getElementById('intro');var s=e?e.textContent:'';"
				+ "if(window.valueListener&&window.valueListener.getStr){window.valueListener.getStr(s);}"
				+ "return s;}function setUser(id){var e=document.getElementById('user');if(e){e.textContent='用户 '+id;}}"
				+ "function myFunction(){}</script></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
