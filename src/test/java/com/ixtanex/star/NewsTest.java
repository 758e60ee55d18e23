/*
 * Opens news 1001 in NewsActivity with the extras a stream row passes, then drives comments,
 * replies, likes, collecting and sharing, checking both the screen and the calls the test server
 * received. openNews first fetches a token and keeps it in StarConstant.TOKEN and the cache; that
 * static is read by both the app and api, and one test overwrites it with a stale value. Actions
 * that need a user open LoginDialog, which logIn completes with Weibo before waiting for the news
 * page. The row helpers read the comment list through its adapter and skip header views, so rowOf
 * positions count section rows, not list positions.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.MyCollectionActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.util.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A news item read, its comments, comment and reply, like, collect and share. */
public class NewsTest extends StarTestCase {
	/**
	 * The title passed in the intent; it is also expected in the Weibo share text and in My
	 * favourites.
	 */
	private static final String TITLE = "林晓雨新专辑《夏夜来信》今日发行";

	@Test
	public void showsThePageThenRelatedItemsAndComments() {
		openNews();
		// newsIntro is a static field on NewsActivity, read directly once the page has loaded.
		assertEquals("十首新歌全部由她本人作词。", NewsActivity.newsIntro);
		assertEquals("2", ((TextView) view(R.id.tv_num_hint)).getText().toString());
		List<String> rows = rowTexts();
		// Section row 0 is the related-items block headed 猜你喜欢.
		assertTrue(rows.toString(), rows.get(0).contains("猜你喜欢") && rows.get(0).contains("林晓雨宣布夏季巡演城市"));
		// A row counts once if it shows a follow button in either state: 3 rows at first, 6 after
		// loading more.
		assertEquals(3, countRows("加关注", "已关注"));
		// The section headers are part of the text of the first row in each section, so they are
		// found in the same row as its comment.
		assertTrue(rows.toString(), rows.get(rowOf("期待新歌！")).contains("热门评论"));
		assertTrue(rows.toString(), rows.get(rowOf("第一首就很好听。")).contains("最新评论"));

		// The load-more button sits in the row just above the first hot comment.
		tap(rowView(rowOf("期待新歌！") - 1).findViewById(R.id.tv_load_more));
		assertEquals(6, countRows("加关注", "已关注"));
	}

	@Test
	public void pullingUpLoadsTheNextCommentsUntilNoneAreLeft() {
		fetchToken();
		// Thirty extra comments by user 101 push 第一首就很好听。 beyond the first page.
		for (int i = 1; i <= 30; i++) {
			api("/stream/putNewsComment", "userId", "101", "newsId", "1001", "comment", "评论" + i);
		}
		openNews();
		// -1 means the comment is not among the loaded rows.
		assertEquals(-1, rowOf("第一首就很好听。"));
		pull(R.id.ptr_lv_commentList, false);
		assertTrue(rowOf("第一首就很好听。") > 0);
		pull(R.id.ptr_lv_commentList, false);
		// The second pull finds nothing more, and the app reports that in a toast.
		assertEquals("没有更多数据！", lastToast());
	}

	@Test
	public void aGuestIsSentToLogInAndThenComments() {
		openNews();
		// For a guest, the comment button opens LoginDialog instead of the comment box.
		tap(R.id.btn_comment);
		logIn();
		tap(R.id.btn_comment);
		tap(R.id.dialog_comment_submit);
		assertEquals("评论内容不能为空！", lastToast());

		type(R.id.et_comment, "好听！");
		tap(R.id.dialog_comment_submit);
		assertEquals("评论成功!", lastToast());
		assertTrue(rowTexts().get(rowOf("好听！")).contains("最新评论"));
		// The comment count rises from 2 to 3.
		assertEquals("3", ((TextView) view(R.id.tv_num_hint)).getText().toString());

		// A comment answered "token invalid" is sent again with the new token.
		StarConstant.TOKEN = "stale";
		// StarConstant.TOKEN is the value the app sends, so overwriting it makes the server refuse
		// the next call.
		tap(R.id.btn_comment);
		type(R.id.et_comment, "再听一遍");
		tap(R.id.dialog_comment_submit);
		assertTrue(rowOf("再听一遍") >= 0);
	}

	@Test
	public void aReplyGoesToTheAuthorOfTheTappedComment() {
		openNews();
		tap(R.id.btn_comment);
		logIn();
		// rowOf counts section rows, so the header views are added back to get the list position
		// that tapItem needs.
		tapItem(list(), rowOf("第一首就很好听。") + list().getHeaderViewsCount());
		EditText edit = view(R.id.et_comment);
		// Tapping a comment turns the comment box into a reply to that comment's author.
		assertEquals("回复:阿杰", edit.getHint().toString());
		type(R.id.et_comment, "同意");
		tap(R.id.dialog_comment_submit);
		Map<String, String> sent = server.received("/stream/putNewsComment").get(0);
		assertEquals("102", sent.get("toUserId"));
		// The reply shows prefixed with 回复@ and the author's name.
		assertTrue(rowOf("回复@阿杰：同意") >= 0);
	}

	@Test
	public void aLikeCountsAndASecondTapTakesItBack() {
		openNews();
		View row = rowView(rowOf("第一首就很好听。"));
		// The same row view is used for both taps; the count and icon go 0 → 1 → 0.
		tap(row.findViewById(R.id.layout_zan));
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_zan_num)).getText().toString());
		assertEquals(R.drawable.zan_sel, drawable(row.findViewById(R.id.iv_zan_pic)));
		tap(row.findViewById(R.id.layout_zan));
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_zan_num)).getText().toString());
		assertEquals(R.drawable.zan, drawable(row.findViewById(R.id.iv_zan_pic)));
		// Only the second tap, which takes the like back, calls delUpComment.
		assertEquals(1, server.received("/stream/delUpComment").size());
	}

	@Test
	public void collectedNewsShowsInMyFavouritesAndCanBeUncollected() {
		openNews();
		tap(R.id.collection_news);
		logIn();
		tap(R.id.collection_news);
		// drawable reads, through Robolectric's shadow, the resource id the drawable was created
		// from.
		assertEquals(R.drawable.news_collection_sel, drawable(view(R.id.collection_news)));
		launch(MyCollectionActivity.class);
		assertTrue(shows(TITLE));
		back();
		tap(R.id.collection_news);
		// A second tap uncollects: the icon returns and exactly one cancelFavNews call is made.
		assertEquals(R.drawable.news_collection, drawable(view(R.id.collection_news)));
		assertEquals(1, server.received("/stream/cancelFavNews").size());
	}

	@Test
	public void theCollectIconTellsWhatTheServerKept() {
		openNews();
		tap(R.id.collection_news);
		logIn();
		tap(R.id.collection_news);
		tap(R.id.rl_back);
		openNews();
		// The page was closed and opened again, so the collected icon has to come from what the
		// server kept.
		assertEquals(R.drawable.news_collection_sel, drawable(view(R.id.collection_news)));
	}

	@Test
	public void sharesToEachPlatformAndCopiesTheLink() {
		openNews();
		// Each platform's share must carry this link.
		String url = StarConstant.SHARE_NEWS_URL + "?newsId=1001";
		String[] platforms = {"SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone"};
		for (int i = 0; i < platforms.length; i++) {
			// The log is cleared every round, so exactly one ShareSDK entry belongs to this tap.
			ShadowLog.clear();
			tap(R.id.share_news);
			tapItem(view(R.id.gv_shareicon), i);
			List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
			assertEquals(platforms[i], 1, shared.size());
			String msg = shared.get(0).msg;
			assertTrue(msg, msg.startsWith(platforms[i] + ": "));
			// Platform 0 (SinaWeibo) carries the title, and the others carry the intro as their
			// text.
			assertTrue(msg, msg.contains(i == 0 ? TITLE : "text=十首新歌全部由她本人作词。"));
			assertTrue(msg, msg.contains(url));
		}
		tap(R.id.share_news);
		// Item 5, after the five platforms, copies the link and closes the share dialog.
		tapItem(view(R.id.gv_shareicon), 5);
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getText().toString());
		assertEquals("链接已复制", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens news 1001 as the stream's row does (MainInfoAdapter: newsId, title, readcount, picUrl). */
	private void openNews() {
		// Fetches a token first so the page's calls carry one.
		fetchToken();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("newsId", "1001");
		intent.putExtra("title", TITLE);
		intent.putExtra("readcount", 2);
		intent.putExtra("picUrl", server.base() + "/img/n1001_240x180.png");
		launch(intent);
	}

	/** The token the splash fetches before the stream shows, kept as the app keeps it. */
	private static void fetchToken() {
		// Calls getToken with fixed key values and reads the token field from the JSON reply.
		try (InputStream in = new URL(server.base() + "/app/V0.9/Api/general/getToken?appKey=aa&secretKey=bb").openStream()) {
			String token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.get("token").getAsString();
			StarConstant.TOKEN = token;
			// Kept both in the static and in the cache, as the app keeps it.
			CacheUtils.putString("token", token);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in from the login dialog the app opened, with Weibo, and comes back. */
	private void logIn() {
		assertEquals(LoginDialog.class, top().getClass());
		tap(R.id.ll_login_weibo);
		// The login finishes later, so the test waits until the news page is back on top.
		assertTrue(waitFor(() -> top() instanceof NewsActivity));
	}

	private ListView list() {
		return ((PullToRefreshListView) view(R.id.ptr_lv_commentList)).getRefreshableView();
	}

	/** The texts of each row of the sections, in order (list headers left out). */
	private List<String> rowTexts() {
		ListView lv = list();
		List<String> rows = new ArrayList<>();
		// Starts after the header views. getView with no recycled view builds each row, whether it
		// is on screen or not.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	private int rowOf(String text) {
		List<String> rows = rowTexts();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private int countRows(String... texts) {
		int n = 0;
		for (String row : rowTexts()) {
			for (String t : texts) {
				if (row.contains(t)) {
					n++;
					// A row counts once even if it shows more than one of the texts.
					break;
				}
			}
		}
		return n;
	}

	/** The shown view of section row `row`, scrolled to. */
	private View rowView(int row) {
		ListView lv = list();
		// Adds the header views back to turn a section row into a list position.
		return shownRow(lv, row + lv.getHeaderViewsCount());
	}

	private static String texts(View v) {
		return String.join("|", textsOf(v));
	}

	private static int drawable(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Asks the server as another client would, with the app's token. */
	private static void api(String path, String... params) {
		try {
			StringBuilder form = new StringBuilder("token=" + StarConstant.TOKEN);
			// params come in name, value pairs; the i + 1 check drops a trailing name that has no
			// value.
			for (int i = 0; i + 1 < params.length; i += 2) {
				form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			// Posts to StarConstant.SERVICE_URL followed by the path.
			HttpURLConnection c = (HttpURLConnection) new URL(StarConstant.SERVICE_URL + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				// The reply is read and discarded; reading it completes the call, and an HTTP
				// error status surfaces as an exception.
				in.transferTo(new ByteArrayOutputStream());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
