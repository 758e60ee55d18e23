/*
 * UI tests for following and unfollowing stars, the recommended and hot lists, category tabs, star
 * search and a star's page. Each test launches MainActivity, taps views by resource id, and then
 * checks two things: what the top activity shows, and which requests the server recorded with
 * which parameters. A follow tap made as a guest opens LoginDialog and sends nothing, so tests
 * call register() before tapping again. The helpers unwrap pull-to-refresh lists to their ListView
 * and convert adapter rows to list positions by adding the header count.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtanex.star.activity.AddStarActivity;
import com.ixtanex.star.activity.InterestActivity;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarClassificationActivity;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.activity.StarPostHomeActivity;
import com.ixtanex.star.activity.StarSearchResultActivity;
import com.ixtanex.star.base.StarConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Following stars, the recommended stars, the categories, the star search and a star's page. */
public class StarsTest extends StarTestCase {
	/**
	 * Request paths whose recorded parameters starId() reads; only the most recent call to each
	 * path is checked.
	 */
	private static final String FOLLOW = "/edit_topics/putFollowTopics";
	private static final String UNFOLLOW = "/edit_topics/putUnfollowTopics";

	// ---- recommended stars ----

	@Test
	public void recommendedStarsComeSixteenAPageAndOpenAStarPage() {
		addStars();
		ListView list = list(R.id.ptr_lv_recommend);
		// The first page holds 16 stars. Pulling from the end (false) appends a page of 12, giving
		// 28, and pulling from the top (true) reloads only the first page.
		assertEquals(16, rows(list));
		pull(R.id.ptr_lv_recommend, false);
		assertEquals(28, rows(list));
		pull(R.id.ptr_lv_recommend, true);
		assertEquals(16, rows(list));
		// tapItem counts header views, so adding them targets adapter row 2, the same star (id 3)
		// that the follow tests use.
		tapItem(list, list.getHeaderViewsCount() + 2);
		assertEquals(StarNewsActivity.class, top().getClass());
		assertTrue(topShows("苏婉清"));
	}

	// ---- follow and unfollow, from each place ----

	@Test
	public void guestIsSentToLogInThenTheButtonFollowsOrUnfollows() {
		addStars();
		ListView list = list(R.id.ptr_lv_recommend);
		tap(row(list, 2).findViewById(R.id.ll_add_attention));
		assertEquals(LoginDialog.class, top().getClass());
		// A guest's tap must not reach the server; the recorded list for the follow path stays
		// empty.
		assertTrue(server.received(FOLLOW).isEmpty());
		register();
		// Registering closes the dialog and leaves the add-stars screen on top again.
		assertEquals(AddStarActivity.class, top().getClass());
		tap(row(list, 2).findViewById(R.id.ll_add_attention));
		assertEquals("已关注", text(row(list, 2), R.id.add_attention_text));
		assertEquals("3", starId(FOLLOW));
		// A second tap on the same button toggles it back and records an unfollow of the same
		// star.
		tap(row(list, 2).findViewById(R.id.ll_add_attention));
		assertEquals("加关注", text(row(list, 2), R.id.add_attention_text));
		assertEquals("3", starId(UNFOLLOW));
	}

	@Test
	public void hotGridFollowsAfterLoginAndOpensAStarPage() {
		addStars();
		tap(R.id.rb_hot);
		// Cell 0 of category 0 in the hot grid; as a guest it opens the login dialog like the list
		// button does.
		tap(star(0, 0).findViewById(R.id.iv_star_attention));
		assertEquals(LoginDialog.class, top().getClass());
		register();
		tap(star(0, 0).findViewById(R.id.iv_star_attention));
		// After registering, this tap is expected to be recorded as an unfollow of star 1, so that
		// star counts as already followed.
		assertEquals("1", starId(UNFOLLOW));
		// Tapping the name text of cell 2, not its icon, still sends a follow for star 3; tapping
		// its picture then opens the star page.
		tap(star(0, 2).findViewById(R.id.tv_star_name));
		assertEquals("3", starId(FOLLOW));
		tap(star(0, 2).findViewById(R.id.iv_star));
		assertEquals(StarNewsActivity.class, top().getClass());
		assertTrue(topShows("苏婉清"));
	}

	@Test
	public void homeCardFollowsWithoutLoginAndLeavesTheStream() {
		launch(MainActivity.class);
		View card = rowWith(list(R.id.ptr_lv_maininfo), "苏婉清");
		// The home card follows without any login dialog.
		tap(card.findViewById(R.id.ll_add_attention));
		// The card sends its request from a worker thread.
		assertTrue(waitFor(() -> "关注成功!".equals(lastToast())));
		assertEquals("3", starId(FOLLOW));
		// Once followed, the card is no longer shown in the stream.
		assertFalse(topShows("苏婉清"));
	}

	@Test
	public void relatedStarOfANewsItemFollowsAfterLogin() {
		launch(MainActivity.class);
		tap(rowWith(list(R.id.ptr_lv_maininfo), "林晓雨宣布夏季巡演城市").findViewById(R.id.layout_news_info));
		assertEquals(NewsActivity.class, top().getClass());
		ListView list = list(R.id.ptr_lv_commentList);
		// The related-star rows sit in the news screen's comment list, found by the star's name.
		tap(rowWith(list, "陈一鸣").findViewById(R.id.ll_add_attention));
		assertEquals(LoginDialog.class, top().getClass());
		register();
		tap(rowWith(list, "陈一鸣").findViewById(R.id.ll_add_attention));
		assertEquals("已关注", text(rowWith(list, "陈一鸣"), R.id.add_attention_text));
		assertEquals("4", starId(FOLLOW));
	}

	@Test
	public void followedStarShowsInMyFollowsAndBringsItsNewsIntoTheStream() {
		addStars();
		tap(row(list(R.id.ptr_lv_recommend), 2).findViewById(R.id.ll_add_attention));
		register();
		tap(row(list(R.id.ptr_lv_recommend), 2).findViewById(R.id.ll_add_attention));
		back();
		// Refreshing the home stream from the top after the follow brings in the followed star's
		// news.
		pull(R.id.ptr_lv_maininfo, true);
		assertNotNull(rowWith(list(R.id.ptr_lv_maininfo), "《青石巷》定档暑期"));
		tap(R.id.rb_mine);
		// The first row of the mine tab opens the list of followed stars.
		tapItem(view(R.id.ptr_lv_myinfo), 0);
		assertEquals(InterestActivity.class, top().getClass());
		assertTrue(topShows("苏婉清"));
	}

	// ---- categories ----

	@Test
	public void categoryTabsPageTheirStarsAndSearchInsideATab() {
		addStars();
		tap(R.id.rb_hot);
		tap(row(list(R.id.ptr_lv_hot), 1).findViewById(R.id.iv_hot_jiantou));
		assertEquals(StarClassificationActivity.class, top().getClass());
		// The tab strip's children are the category tabs; child 3 is the one titled as the
		// searched category.
		ViewGroup tabs = view(R.id.mRadioGroup_content);
		assertEquals("田径", text(tabs.getChildAt(3), R.id.tv_title));
		tap(tabs.getChildAt(3));
		ListView list = list(R.id.ptr_lv_info);
		assertEquals(15, rows(list));
		pull(R.id.ptr_lv_info, true);
		pull(R.id.ptr_lv_info, false);
		// Refreshing keeps the 15 rows of page one, and loading more adds one, giving 16.
		assertEquals(16, rows(list));
		// Row 15 is the last row, which only the second page loads.
		tap(row(list, 15).findViewById(R.id.add_attention_text));
		assertEquals(LoginDialog.class, top().getClass());
		register();
		tap(row(list, 15).findViewById(R.id.add_attention_text));
		assertEquals("已关注", text(row(list, 15), R.id.add_attention_text));
		tap(tabs.getChildAt(0));
		pull(R.id.ptr_lv_info, true);
		tap(tabs.getChildAt(3));
		pull(R.id.ptr_lv_info, false);
		// Switching to tab 0 and back, then loading more again, still gives 16, so rows do not
		// pile up across tab switches.
		assertEquals(16, rows(list));
		type(R.id.edt_search, "跨栏");
		tap(R.id.iv_search);
		assertEquals(4, rows(list));
		// The search request carries the current tab's title as its badge parameter.
		assertEquals("田径", server.received("/editTopics/getSearchTopic").get(0).get("badge"));
		tap(row(list, 0).findViewById(R.id.add_attention_text));
		assertEquals("已关注", text(row(list, 0), R.id.add_attention_text));
		assertEquals("14", starId(FOLLOW));
		// With headers added, this targets adapter row 0, the first search result.
		tapItem(list, list.getHeaderViewsCount());
		assertEquals(StarNewsActivity.class, top().getClass());
		assertTrue(topShows("罗思远"));
	}

	@Test
	public void openingANewCategoryTabClearsItsRedDot() {
		addStars();
		tap(R.id.rb_hot);
		assertEquals(View.VISIBLE, row(list(R.id.ptr_lv_hot), 1).findViewById(R.id.tv_hot_hint).getVisibility());
		tap(row(list(R.id.ptr_lv_hot), 1).findViewById(R.id.iv_hot_jiantou));
		// The tab is found by its Integer tag 2; the clear request names it as the second class
		// and the hot row's category as the first.
		ViewGroup tennis = view(R.id.mRadioGroup_content).findViewWithTag(2);
		assertEquals(View.VISIBLE, tennis.findViewById(R.id.tv_title_hint).getVisibility());
		tap(tennis);
		assertEquals(View.INVISIBLE, tennis.findViewById(R.id.tv_title_hint).getVisibility());
		Map<String, String> cleared = server.received("/general/clearBadgesNum").get(0);
		assertEquals("网球", cleared.get("secondClassname"));
		assertEquals("体育", cleared.get("firstClassname"));
		back();
		// After returning, the category row's hint is GONE, while the tab's own hint was only
		// INVISIBLE.
		assertEquals(View.GONE, row(list(R.id.ptr_lv_hot), 1).findViewById(R.id.tv_hot_hint).getVisibility());
	}

	@Test
	public void emptySearchInACategoryShowsItsToast() {
		addStars();
		tap(R.id.rb_hot);
		tap(row(list(R.id.ptr_lv_hot), 0).findViewById(R.id.iv_hot_jiantou));
		tap(R.id.iv_search);
		assertEquals("搜索内容不能为空！", lastToast());
		// An empty query shows a toast and sends no search request.
		assertTrue(server.received("/editTopics/getSearchTopic").isEmpty());
	}

	// ---- search ----

	@Test
	public void searchListsFoundAndRecommendedStarsAndFollowsFromThem() {
		addStars();
		tap(R.id.iv_search_select);
		assertEquals(StarSearchResultActivity.class, top().getClass());
		type(R.id.edt_search, "林");
		tap(R.id.iv_search);
		ListView list = list(R.id.ptr_lv_result);
		// Rows are asserted by name in order: row 0 and then row 1 of the result list.
		assertEquals("林晓雨", text(row(list, 0), R.id.tv_name));
		assertEquals("陈一鸣", text(row(list, 1), R.id.tv_name));
		tap(row(list, 1).findViewById(R.id.ll_add_attention));
		assertEquals(LoginDialog.class, top().getClass());
		register();
		tap(row(list, 1).findViewById(R.id.ll_add_attention));
		assertEquals("已关注", text(row(list, 1), R.id.add_attention_text));
		assertEquals("4", starId(FOLLOW));
		tapItem(list, list.getHeaderViewsCount());
		assertEquals(StarNewsActivity.class, top().getClass());
		assertTrue(topShows("林晓雨"));
	}

	@Test
	public void searchWithoutWordsOrWithoutResultsShowsItsToast() {
		addStars();
		tap(R.id.iv_search_select);
		tap(R.id.iv_search);
		assertEquals("搜索内容不能为空！", lastToast());
		assertTrue(server.received("/editTopics/getSearchTopic").isEmpty());
		type(R.id.edt_search, "无此人");
		tap(R.id.iv_search);
		assertEquals("获取数据为空!", lastToast());
	}

	// ---- a star's page ----

	@Test
	public void starPageShowsItsHeaderAndNewsAndOpensTheForumAndShares() {
		addStars();
		tapItem(list(R.id.ptr_lv_recommend), 1);
		// The star page header shows today's update count and the follower count.
		assertTrue(topShows("今日更新:3"));
		assertTrue(topShows("关注:5201"));
		tap(rowWith(list(R.id.ptr_lv_starList), "林晓雨宣布夏季巡演城市").findViewById(R.id.layout_news_info));
		assertEquals(NewsActivity.class, top().getClass());
		// The opened news screen receives the tapped item's id as the newsId extra.
		assertEquals("1002", top().getIntent().getStringExtra("newsId"));
		back();
		tap(R.id.iv_luntan);
		assertEquals(StarPostHomeActivity.class, top().getClass());
		assertTrue(topShows("林晓雨的社区"));
		back();
		tap(R.id.btn_my_share);
		GridView targets = view(R.id.gv_shareicon);
		// Share target 5 copies the star-home URL with starId=1 to the clipboard; target 1 closes
		// the share dialog.
		tapItem(targets, 5);
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(StarConstant.STAR_HOME_URL + "?starId=1", clip.getText().toString());
		assertEquals("链接已复制", lastToast());
		tap(R.id.btn_my_share);
		tapItem(view(R.id.gv_shareicon), 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void starNewsComeSixteenAPageAndAFrozenForumHasNoButton() {
		addStars();
		ListView stars = list(R.id.ptr_lv_recommend);
		// This star's page hides the forum button.
		tapItem(stars, stars.getHeaderViewsCount() + 12);
		assertTrue(topShows("何家俊"));
		assertEquals(View.GONE, top().findViewById(R.id.iv_luntan).getVisibility());
		ListView news = list(R.id.ptr_lv_starList);
		assertEquals(16, rows(news));
		pull(R.id.ptr_lv_starList, false);
		assertEquals(17, rows(news));
		// The second getStarStream call, made by loading more, asks for page "2".
		assertEquals("2", server.received("/stream/getStarStream").get(1).get("page"));
	}

	// ---- helpers ----

	/** The home tab's add-stars bar. */
	private void addStars() {
		launch(MainActivity.class);
		tap(R.id.layout_add_more);
	}

	/** Registers a new phone user from the login dialog, as its 注册 offers. */
	private void register() {
		// The SMS code is read from what the server sent to this number, so tv_get_code must be
		// tapped before the code is typed.
		String phone = "13800000001";
		tap(R.id.tv_register);
		type(R.id.et_register_phone_num, phone);
		tap(R.id.tv_get_code);
		type(R.id.et_register_code, server.lastSmsCode(phone));
		type(R.id.et_register_pwd, "abc12345");
		tap(R.id.btn_register);
	}

	/** The star of the last follow or unfollow the server had, or null. */
	private static String starId(String path) {
		List<Map<String, String>> calls = server.received(path);
		// Takes the last call to the path; with no calls it returns null, and the caller's
		// assertEquals then fails.
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).get("starId");
	}

	private ListView list(int id) {
		// Tests work on the ListView inside the pull-to-refresh wrapper; pull() takes the
		// wrapper's id.
		return ((PullToRefreshListView) view(id)).getRefreshableView();
	}

	/** Rows of the list's own adapter. */
	private static int rows(ListView list) {
		// Counts adapter rows without headers and footers; for example, an adapter count of 18
		// with one header and one footer gives 16.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown view of the adapter's row (headers not counted), scrolled to. */
	private View row(ListView list, int position) {
		// Converts an adapter row to a list position; for example, row 2 with one header is
		// position 3.
		return shownRow(list, position + list.getHeaderViewsCount());
	}
	/** The first row that shows the text, scrolled to. */
	private View rowWith(ListView list, String text) {
		// Scans every position, headers included, skipping positions with no view, and returns
		// null when no row shows the text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = shownRow(list, i);
			if (row != null && textsOf(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** Cell `index` of category `category` of the hot grid. */
	private View star(int category, int index) {
		// Each hot-list row is a category, and its header_ll children are that category's star
		// cells, in order.
		ViewGroup cells = row(list(R.id.ptr_lv_hot), category).findViewById(R.id.header_ll);
		return cells.getChildAt(index);
	}

	private boolean topShows(String text) {
		// Only texts under the top activity's decor view are searched; a dialog's separate window
		// is not included.
		return textsOf(top().getWindow().getDecorView()).contains(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
