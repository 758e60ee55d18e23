/*
 * Drives the Mine tab's screens under Robolectric with taps and typing, then checks both what the
 * screens show and what the test server received or now returns. Most tests start from openMine or
 * openMineLoggedIn, which registers a user through the app's own screens under the given phone
 * number. api then posts form calls as that user, with StarConstant.TOKEN and USER_ID, to seed
 * follows, favourites or posts, or to read back what the server keeps. The list helpers count and
 * read rows through the adapter rather than the screen, leaving header and footer views out of the
 * counts.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtanex.star.activity.CodeDialog;
import com.ixtanex.star.activity.FeedbackActivity;
import com.ixtanex.star.activity.GoodLookDetailActivity;
import com.ixtanex.star.activity.InterestActivity;
import com.ixtanex.star.activity.InvitateFriendActivity;
import com.ixtanex.star.activity.LoginActivity;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyInfosActivity;
import com.ixtanex.star.activity.MySettingActivity;
import com.ixtanex.star.activity.MyStarPostActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.MyWebTitleForActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.activity.StarPostDetailActivity;
import com.ixtanex.star.activity.StarSearchResultActivity;
import com.ixtanex.star.activity.WebVideoActivity;
import com.ixtanex.star.base.StarConstant;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * From the Mine tab: profile, avatar, followed stars, favourites, my posts,
 * settings, feedback, invite and the web pages; and the rules they rest on.
 */
public class MineTest extends StarTestCase {

	@Test
	public void profileChangesAreSavedAndShownAgain() {
		openMineLoggedIn("13800000001");
		tap(R.id.iv_photo);
		tap(R.id.layout_nick);
		type(R.id.edt_nick, "星星点灯");
		tap(R.id.btn_ok);
		tap(R.id.layout_sex);
		tap(R.id.iv_female);
		tap(R.id.btn_ok);
		tap(R.id.my_info_area);
		// The area picker opened from my_info_area uses wheels with the ids year and month; the
		// assertion below expects that drags of 4 and 1 from their starting entries give 广东深圳.
		dragWheel(R.id.year, 4);
		dragWheel(R.id.month, 1);
		tap(R.id.tv_sure);
		tap(R.id.tv_myinfo_finish);

		// Finishing the profile returns to MainActivity, and the Mine header shows the new
		// nickname without being reopened.
		assertEquals(MainActivity.class, top().getClass());
		assertEquals("星星点灯", ((TextView) view(R.id.tv_nickname)).getText().toString());
		// Reopening the profile shows that all three edits reached the edit screen as well, not
		// only the Mine header.
		tap(R.id.iv_photo);
		assertEquals("星星点灯", ((TextView) view(R.id.tv_nickname)).getText().toString());
		assertEquals("女", ((TextView) view(R.id.tv_sex)).getText().toString());
		assertEquals("广东深圳", ((TextView) view(R.id.tv_area)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheGalleryIsUploadedAndShownInMine() {
		devicePictures(1);
		openMineLoggedIn("13800000002");
		tap(R.id.iv_photo);
		tap(R.id.layout_head_pic);
		tap(R.id.btn_01);
		// Choosing the gallery leaves the app as an outside ACTION_PICK intent; pick(0) answers
		// it, and the test waits because MyInfosActivity comes back only after the upload.
		assertEquals(Intent.ACTION_PICK, lastOutsideIntent().getAction());
		pick(0);
		assertTrue(waitFor(() -> top() instanceof MyInfosActivity));
		assertEquals("上传图片成功!", lastToast());
		tap(R.id.tv_myinfo_finish);

		ImageView photo = view(R.id.iv_photo);
		// The avatar loads after the upload, so the test polls until the centre pixel of the photo
		// matches the chosen picture's colour.
		assertTrue("the new avatar in Mine", waitFor(() -> isPictureColour(photo)));
		// The server's profile now holds an image URL under StarConstant.IMAGE_QN_URL rather than
		// one on server.base().
		assertTrue(api("/me/getMeGeneralInfo").contains(StarConstant.IMAGE_QN_URL + "/"));

		// The avatar changed on another device is kept by a later profile save here.
		String other = server.base() + "/img/other_60x60.png";
		// Changes the portrait on the server directly, as another device would, without the app
		// seeing it.
		api("/me/updateUserheadlogo", "portrait", other);
		tap(R.id.iv_photo);
		tap(R.id.layout_nick);
		type(R.id.edt_nick, "星星点灯");
		tap(R.id.btn_ok);
		tap(R.id.tv_myinfo_finish);
		assertEquals(MainActivity.class, top().getClass());
		// A later save that changes only the nickname must leave the other device's portrait in
		// place, not the one the app loaded earlier.
		assertTrue(api("/me/getMeGeneralInfo").contains(other));
	}

	@Test
	public void avatarFromTheCameraIsUploaded() throws IOException {
		devicePictures(1);
		openMineLoggedIn("13800000003");
		tap(R.id.iv_photo);
		tap(R.id.layout_head_pic);
		tap(R.id.btn_02);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastOutsideIntent().getAction());
		pick(0);
		assertTrue(waitFor(() -> top() instanceof MyInfosActivity));

		// Exactly one upload call is expected; its portrait field is a URL that the test downloads
		// to look at the stored bytes.
		List<Map<String, String>> sent = server.received("/me/updateUserheadlogo");
		assertEquals(1, sent.size());
		byte[] stored = get(sent.get(0).get("portrait"));
		// Only the first two bytes of the stored file are checked, each masked with 0xff because
		// Java bytes are signed.
		assertEquals(0xff, stored[0] & 0xff);
		assertEquals(0xd8, stored[1] & 0xff);
	}

	@Test
	public void followedStarsComePagedAndUnfollowTakesTheRowOut() {
		openMineLoggedIn("13800000004");
		// Follows stars 3 to 16. A new user already follows 1, 2 and 7 (the next test unfollows
		// exactly those to empty the list), so this gives 16 distinct stars.
		for (int star = 3; star <= 16; star++) {
			api("/edit_topics/putFollowTopics", "starId", String.valueOf(star));
		}
		mineRow(1);
		ListView stars = list(R.id.lv_interest);
		// The first page holds 15 rows, and a pull from the bottom (false) loads the 16th.
		assertEquals(15, dataRows(stars));
		pull(R.id.lv_interest, false);
		assertEquals(16, dataRows(stars));

		// A refresh goes back to the first page of 15, so unfollowing one star leaves 14.
		pull(R.id.lv_interest, true);
		// getChildAt counts from the first visible row, so child 1 as the first star row relies on
		// the refresh having scrolled back to the top.
		TextView firstName = stars.getChildAt(1).findViewById(R.id.title);
		String name = firstName.getText().toString();
		tap(stars.getChildAt(1).findViewById(R.id.ll_add_attention));
		assertEquals(14, dataRows(stars));
		assertFalse(shows(name));
		assertFalse(api("/edit_topics/getFollowedTopics", "page", "1").contains(name));
	}

	@Test
	public void noFollowedStarsOffersTheSearchWhoseFollowsFillTheList() {
		openMineLoggedIn("13800000005");
		// Unfollowing 1, 2 and 7 leaves the new user following nothing, so the empty hint shows.
		for (String star : new String[] {"1", "2", "7"}) {
			api("/edit_topics/putUnfollowTopics", "starId", star);
		}
		mineRow(1);
		assertNotNull(view(R.id.layout_empty_hint));
		tap(R.id.btn_empty);
		assertEquals(StarSearchResultActivity.class, top().getClass());
		type(R.id.edt_search, "林晓雨");
		tap(R.id.iv_search);
		tap(R.id.ll_add_attention);
		tap(R.id.btn_back);

		// Back from the search, the interest list reloads and shows only the star just followed.
		assertEquals(InterestActivity.class, top().getClass());
		assertNull(view(R.id.layout_empty_hint));
		assertEquals(1, dataRows(list(R.id.lv_interest)));
		assertTrue(shows("林晓雨"));

		// a refresh that finds no star left takes the shown row out
		api("/edit_topics/putUnfollowTopics", "starId", "1");
		pull(R.id.lv_interest, true);
		assertNotNull(view(R.id.layout_empty_hint));
		assertEquals(0, dataRows(list(R.id.lv_interest)));
	}

	@Test
	public void favouritesOfEachTabOpenAndSwipeOut() {
		openMineLoggedIn("13800000006");
		// Seeds one favourite for each tab: a news item, a post and a discover item, which are
		// later queried by types 1, 2 and 3.
		api("/stream/putNewsLike", "newsId", "1001", "type", "collection");
		api("/discuz/addTake", "postId", "2");
		api("/discover/nicecount", "id", "501", "style", "2", "type", "2");
		mineRow(2);
		ListView favourites = view(R.id.ptr_lv_commentList);
		// News rows take their taps on layout_news_info, so tapNewsRow is used here instead of
		// tapItem.
		tapNewsRow(favourites, "林晓雨新专辑《夏夜来信》今日发行");
		assertEquals(NewsActivity.class, top().getClass());
		back();
		// Swiping out row 1 removes the only favourite, which brings up the empty hint.
		swipeDelete(favourites, 1);
		assertNotNull(view(R.id.layout_empty_hint));

		tap(R.id.my_collection_post);
		tapItem(favourites, 1);
		assertEquals(StarPostDetailActivity.class, top().getClass());
		back();
		swipeDelete(favourites, 1);
		assertNotNull(view(R.id.layout_empty_hint));

		tap(R.id.my_collection_video);
		tapItem(favourites, 1);
		assertEquals(GoodLookDetailActivity.class, top().getClass());
		back();
		swipeDelete(favourites, 1);
		assertNotNull(view(R.id.layout_empty_hint));
		// Each type's list on the server is empty afterwards, so the swipes removed the favourites
		// there too, not only on screen.
		for (String type : new String[] {"1", "2", "3"}) {
			assertTrue(api("/me/getMyFavoriteNewsList", "page", "1", "type", type).contains("\"data\":[]"));
		}
	}

	@Test
	public void favouritesLoadMoreAndRefresh() {
		openMineLoggedIn("13800000007");
		// Collects sixteen news items, one more than a page of 15.
		for (int news = 1001; news <= 1016; news++) {
			api("/stream/putNewsLike", "newsId", String.valueOf(news), "type", "collection");
		}
		mineRow(2);
		ListView favourites = view(R.id.ptr_lv_commentList);
		assertEquals(15, dataRows(favourites));
		// Scrolls to the end so that the footer view is laid out and can be tapped.
		while (favourites.canScrollList(1)) {
			favourites.scrollListBy(favourites.getHeight());
			settle();
		}
		tap(R.id.xlistview_footer_content);
		// Gives the footer's load 2.5 s of run time before the rows are counted.
		runFor(Duration.ofMillis(2500));
		assertEquals(16, dataRows(favourites));

		// One more favourite followed by a pull-down refresh: the list drops back to a single page
		// of 15 instead of growing to 17.
		api("/stream/putNewsLike", "newsId", "1020", "type", "collection");
		pullDown(favourites);
		runFor(Duration.ofMillis(2500));
		assertEquals(15, dataRows(favourites));
		assertTrue(rowText(favourites, 1).contains("高远三分八中七 追平纪录"));
	}

	@Test
	public void myPostsOpenAndSwipeDeleteTakesThemFromTheForum() {
		openMineLoggedIn("13800000008");
		// Posts to forum 101 as the user, with an empty location.
		api("/discuz/postNewPost", "forumId", "101", "content", "我的第一帖", "location", "");
		mineRow(3);
		ListView posts = view(R.id.ptr_lv_commentList);
		assertTrue(shows("我的第一帖"));
		tapItem(posts, 1);
		assertEquals(StarPostDetailActivity.class, top().getClass());
		back();
		swipeDelete(posts, 1);

		assertEquals(MyStarPostActivity.class, top().getClass());
		assertFalse(shows("我的第一帖"));
		// The post is also gone from forum 101's latest list on the server, not only from My
		// posts.
		assertFalse(api("/discuz/getFollowedTopicsGeneralPosts", "forumId", "101", "tag", "latest", "pageNum", "1")
				.contains("我的第一帖"));
	}

	@Test
	public void settingsClearTheCacheAndOpenTheHelpPages() throws IOException {
		openMine();
		// Writes 64 KB into the cache directory so the clear row has something to remove.
		File cached = new File(top().getCacheDir(), "picture.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[64 * 1024]);
		}
		mineRow(6);
		ListView rows = list(R.id.lv_my_setting);
		// Settings row 2 clears the cache; afterwards the file is gone and the shown size is 0KB.
		tapItem(rows, 2);
		assertFalse(cached.exists());
		assertTrue(shows("0KB"));

		tapItem(rows, 6);
		assertEquals(MyWebTitleActivity.class, top().getClass());
		assertEquals("用户协议", ((TextView) view(R.id.tv_title_login)).getText().toString());
		// js returns its value as JSON, so the heading's text comes back wrapped in quotes.
		assertEquals("\"用户协议\"", js(view(R.id.webview), "document.getElementsByTagName('h2')[0].textContent"));
	}

	@Test
	public void textSizeIsKeptAndUsedByWebPages() {
		openMine();
		mineRow(6);
		// Settings row 1 is the text size. Choosing large and confirming shows 大 in that row.
		tapItem(list(R.id.lv_my_setting), 1);
		tap(R.id.iv_large);
		tap(R.id.btn_ok);
		assertEquals("大", textSizeShown());
		back();

		// Reopening settings and confirming the dialog again without a new choice still shows 大,
		// so the choice is stored and not only shown.
		mineRow(6);
		assertEquals("大", textSizeShown());
		tapItem(list(R.id.lv_my_setting), 1);
		tap(R.id.btn_ok);
		assertEquals("大", textSizeShown());
		// Row 5 opens a web page whose WebView uses the stored size, LARGEST for 大.
		tapItem(list(R.id.lv_my_setting), 5);
		assertEquals(WebSettings.TextSize.LARGEST, ((WebView) view(R.id.webview)).getSettings().getTextSize());
	}

	@Test
	public void feedbackIsSentAndKeptByTheServer() {
		openMine();
		mineRow(6);
		tapItem(list(R.id.lv_my_setting), 3);
		type(R.id.tv_feedback_areas, "希望多一些体育明星");
		// The counter shows characters typed out of 200; the nine characters here give 9/200.
		assertEquals("9/200", ((TextView) view(R.id.tv_comment_num)).getText().toString());
		tap(R.id.tv_myinfo_finish);

		assertEquals("意见已提交!", lastToast());
		assertEquals(MySettingActivity.class, top().getClass());
		List<Map<String, String>> sent = server.received("/me/postFeedback");
		// The last feedback call received carries the typed text unchanged.
		assertEquals("希望多一些体育明星", sent.get(sent.size() - 1).get("content"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		openMine();
		mineRow(6);
		tapItem(list(R.id.lv_my_setting), 3);
		// A text of only spaces counts as empty. The app refuses it with a toast, stays on the
		// feedback screen and sends nothing.
		type(R.id.tv_feedback_areas, "   ");
		tap(R.id.tv_myinfo_finish);

		assertEquals("请输入您的意见!", lastToast());
		assertEquals(FeedbackActivity.class, top().getClass());
		assertTrue(server.received("/me/postFeedback").isEmpty());
	}

	@Test
	public void inviteSharesAndOpensContactsSmsAndTheCode() {
		openMine();
		mineRow(6);
		tapItem(list(R.id.lv_my_setting), 4);
		tap(R.id.ll_invitate_weichat);
		tap(R.id.ll_invitate_qq);
		tap(R.id.ll_invitate_weibo);
		// The three share taps leave the invite screen on top; only the contacts, SMS and code
		// rows are checked further.
		assertEquals(InvitateFriendActivity.class, top().getClass());
		tap(R.id.ll_invitate_mail_list);
		assertEquals(Intent.ACTION_VIEW, lastOutsideIntent().getAction());
		assertTrue(lastOutsideIntent().getDataString().startsWith("content://contacts"));
		tap(R.id.ll_invitate_message);
		assertEquals(Intent.ACTION_SENDTO, lastOutsideIntent().getAction());
		assertEquals("smsto:", lastOutsideIntent().getDataString());
		tap(R.id.ll_invitate_code);
		assertEquals(CodeDialog.class, top().getClass());
	}

	@Test
	public void myActivityPageOpensForTheUser() {
		openMineLoggedIn("13800000009");
		mineRow(4);
		assertEquals(MyWebTitleForActivity.class, top().getClass());
		WebView page = view(R.id.webview);
		// The page URL carries the logged-in user's id as its id parameter.
		assertTrue(page.getUrl().endsWith("/webpage/page/myactivity?id=" + StarConstant.USER_ID));
		assertEquals("\"我的活动\"", js(page, "document.getElementsByTagName('h2')[0].textContent"));
	}

	@Test
	public void videoPageIsLoadedAndReportsTheRead() {
		openMineLoggedIn("13800000010");
		mineRow(1);
		// The star's row is found by its text, so the test does not depend on the order the server
		// returns.
		tapItem(list(R.id.lv_interest), rowOf(list(R.id.lv_interest), "周子航"));
		assertEquals(StarNewsActivity.class, top().getClass());
		tapNewsRow(list(R.id.ptr_lv_starList), "周子航话剧排练视频");

		assertEquals(WebVideoActivity.class, top().getClass());
		assertEquals("\"周子航话剧排练视频\"", js(view(R.id.webview), "document.getElementsByTagName('h2')[0].textContent"));
		List<Map<String, String>> read = server.received("/stream/readContent");
		// Opening the video reports a read of news 1009 for this user, as seen in the last
		// readContent call.
		assertEquals("1009", read.get(read.size() - 1).get("newsId"));
		assertEquals(StarConstant.USER_ID, read.get(read.size() - 1).get("userId"));
	}

	@Test
	public void pageLoginCallSendsAGuestToLoginThenGetsTheUser() {
		launch(MainActivity.class);
		ViewPager banner = view(R.id.vp_toppic);
		// Shows banner page 2 without animation; currentPage then finds the child whose left edge
		// matches the pager's scroll.
		banner.setCurrentItem(2, false);
		settle();
		tap(currentPage(banner));
		assertEquals(LoginDialog.class, top().getClass());
		// Opening the banner item reports a read of item 5 before the guest is asked to log in.
		assertEquals("5", server.received("/stream/readContent").get(0).get("newsId"));
		tap(R.id.ll_login_weichat);

		assertEquals(MyWebTitleActivity.class, top().getClass());
		// After the login, the page reads the user id back and shows it as 用户 followed by the id.
		assertEquals("\"用户 " + StarConstant.USER_ID + "\"", js(view(R.id.webview), "document.getElementById('user').textContent"));
	}

	@Test
	public void guestIsSentToLoginFromRowsOneToFive() {
		openMine();
		// For a guest, each of rows 1 to 5 needs a login, while row 6 (settings) opens without
		// one.
		for (int row = 1; row <= 5; row++) {
			mineRow(row);
			assertEquals("row " + row, LoginActivity.class, top().getClass());
			back();
		}
		mineRow(6);
		assertEquals(MySettingActivity.class, top().getClass());
	}

	// ---- helpers ----

	/** The text size the settings row 字体大小 shows. */
	private String textSizeShown() {
		ListView rows = list(R.id.lv_my_setting);
		// Subtracting getFirstVisiblePosition turns adapter position 1 into a child index; the
		// size text sits in the view whose id is inviteFriends_badge.
		return ((TextView) rows.getChildAt(1 - rows.getFirstVisiblePosition()).findViewById(R.id.inviteFriends_badge))
				.getText().toString();
	}

	private void openMine() {
		launch(MainActivity.class);
		tap(R.id.rb_mine);
	}

	/** Opens Mine and logs in as a new user through the app's own screens (登录, then 快速注册). */
	private void openMineLoggedIn(String phone) {
		openMine();
		tap(R.id.tv_goto_login);
		tap(R.id.tv_goto_register);
		type(R.id.et_nickname, "小明");
		type(R.id.et_register_phone_num, phone);
		tap(R.id.tv_get_code);
		// The code the server issued for this phone is read back from the server instead of from
		// an SMS.
		type(R.id.et_register_code, server.lastSmsCode(phone));
		type(R.id.et_register_pwd, "secret1");
		tap(R.id.btn_register);
		assertEquals(MainActivity.class, top().getClass());
	}

	/** Taps the Mine row of that server id (the rows come in id order). */
	private void mineRow(int id) {
		// Row ids start at 1 and list positions at 0, so id 6 taps position 5.
		tapItem(view(R.id.ptr_lv_myinfo), id - 1);
	}

	private ListView list(int id) {
		// Returns the inner ListView, which holds the adapter together with its header and footer
		// views.
		return ((PullToRefreshListView) view(id)).getRefreshableView();
	}

	private static int dataRows(ListView list) {
		// The adapter count includes header and footer views. For example, 15 items with one
		// header and one footer give 17 − 1 − 1 = 15.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of the row at the adapter position, as it is drawn. */
	private static String rowText(ListView list, int position) {
		// getView with no recycled view builds a fresh row, so rows that are off screen can be
		// read too.
		return String.join("\n", textsOf(list.getAdapter().getView(position, null, list)));
	}

	private static int rowOf(ListView list, String text) {
		// Scans every adapter position, headers included. The first row whose text contains the
		// string wins; if none does, the test fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the news row showing the title, where a news row takes its taps (layout_news_info). */
	private void tapNewsRow(ListView list, String title) {
		tap(shownRow(list, rowOf(list, title)).findViewById(R.id.layout_news_info));
	}

	/** Drags a list down from its top past its header and lets go. */
	private void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// All events share t as their down time, as one gesture must. The pointer goes down at y
		// 10, makes ten moves 40 px apart to y 410, and lifts there 110 ms later.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 410, 0));
		settle();
	}

	private static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's horizontal scroll;
			// with no match the test fails.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The value of a script run in the page shown, as JSON. */
	private String js(WebView page, String script) {
		// evaluateJavascript answers through a callback, so the value goes into an array the
		// lambda can write. settle lets the answer arrive; the result is null if it never does.
		String[] value = new String[1];
		page.evaluateJavascript(script, v -> value[0] = v);
		settle();
		return value[0];
	}

	private Intent lastOutsideIntent() {
		// Fails the test if no intent left the app.
		assertFalse(outsideIntents.isEmpty());
		return outsideIntents.get(outsideIntents.size() - 1);
	}

	private static boolean isPictureColour(ImageView view) {
		// Before the image has loaded, the drawable may not be a bitmap; that counts as no match,
		// so waitFor keeps polling.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Samples only the centre pixel. Each of red, green and blue must differ by less than 16:
		// 200 against 210 passes, 200 against 216 fails.
		int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		int picture = pictureColour(0);
		return Math.abs(Color.red(c) - Color.red(picture)) < 16 && Math.abs(Color.green(c) - Color.green(picture)) < 16
				&& Math.abs(Color.blue(c) - Color.blue(picture)) < 16;
	}

	/**
	 * A call to the server's API as the logged-in user, for what the user did on other screens
	 * (following, favourites, posts) or to see what the server keeps.
	 */
	private static String api(String path, String... params) {
		try {
			// Every call starts with the token and user id. params come in name, value pairs;
			// values are URL-encoded and names are sent as they are.
			StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(StarConstant.TOKEN, "UTF-8")
					+ "&userId=" + StarConstant.USER_ID);
			for (int i = 0; i < params.length; i += 2) {
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app/V0.9/Api" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The reply body is returned as UTF-8 text. An HTTP error status makes getInputStream
			// throw, which surfaces as IllegalStateException.
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] get(String url) throws IOException {
		// Reads the whole resource at the URL into memory.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
