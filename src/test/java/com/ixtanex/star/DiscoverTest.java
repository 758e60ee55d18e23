/*
 * Drives the Find tab of MainActivity against the test server that StarTestCase provides, checking
 * the rows, the activities they open, the request parameters the server recorded and the badge
 * counts. Each test starts from openFindTab or openMediaList, acts by taps and pulls, and then
 * reads results two ways: from the screen through shownRows, row and text, and from the server
 * through server.received and last. A row reads as its texts joined with '|', so a trailing number
 * is the badge text drawn on that row.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixtanex.star.activity.FindAllTypeActivity;
import com.ixtanex.star.activity.GoodLookDetailActivity;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyCollectionActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.base.StarConstant;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rb_find tab: the discover list, the media lists and categories, a media item. */
public class DiscoverTest extends StarTestCase {

	// ---- the discover list ----

	@Test
	public void discoverRowsOpenAPageOrAMediaListAndLoseTheirRedDot() {
		openFindTab();
		// each tab tap fetches the badges; a row shows its dot when the badges come after the rows
		tap(R.id.rb_find);
		// A trailing field is a row's badge, so 活动 carries 1, 好看 2 and 好玩 1, while 数据 and 好听 carry
		// none.
		assertEquals(Arrays.asList("活动|线上线下活动|1", "数据|明星热度数据", "好看|预告片与花絮|2", "好听|新歌与电台", "好玩|小游戏|1"),
				shownRows(list(R.id.lv_find)));

		// Adapter positions count one leading header, so position 1 is the first shown row (活动)
		// and position 3 is the third (好看).
		tapItem(list(R.id.lv_find), 1);
		assertEquals(MyWebTitleActivity.class, top().getClass());
		// The activity row opens a web page whose url ends with the current user id.
		assertEquals(server.base() + "/app/V0.9/webpage/page/activity?id=" + StarConstant.USER_ID,
				top().getIntent().getStringExtra("url"));
		assertEquals("activityBadgeNum", last("/general/clearBadgesNum").get("badgeName"));
		back();
		// The badge field is gone once the row has been opened and its count cleared on the
		// server.
		assertEquals("活动|线上线下活动", shownRows(list(R.id.lv_find)).get(0));

		tapItem(list(R.id.lv_find), 3);
		assertEquals(FindAllTypeActivity.class, top().getClass());
		// 好看 is passed on as goodType "3", the same code openMediaList takes for it.
		assertEquals("3", top().getIntent().getStringExtra("goodType"));
		assertEquals("niceVideoNum", last("/general/clearBadgesNum").get("badgeName"));
		back();
		assertEquals("好看|预告片与花絮", shownRows(list(R.id.lv_find)).get(2));
	}

	@Test
	public void pullingTheDiscoverListDownLoadsItAgain() {
		openFindTab();
		// Counting before the pull makes the check independent of the loads made while the tab
		// opened.
		int asked = server.received("/discover/getDiscoverList").size();
		pull(R.id.lv_find, true);
		assertEquals(asked + 1, server.received("/discover/getDiscoverList").size());
		// A scroll of 0 means the refresh header was hidden again after the reload.
		assertEquals("the pull header went back", 0, view(R.id.lv_find).getScrollY());
		assertEquals(5, shownRows(list(R.id.lv_find)).size());
	}

	// ---- media lists and categories ----

	@Test
	public void mediaListLeadsToTheCategoriesAndACategorysListAndBack() {
		openMediaList(3);
		assertEquals("好看", text(R.id.tv_title));
		// Position 0 of this list is not an item, since rows(…, 1) starts counting items at 1.
		assertEquals("《青石巷》正式预告|02:10|播放5400次", row(list(R.id.lv_goodlook), 1));

		// The right-hand icon swaps the list for a grid of categories, whose rows start at
		// position 0 and read as name and count.
		tap(R.id.iv_goodlook_single_right);
		assertEquals(Arrays.asList("预告片|(10)", "花絮|(8)"), rows(list(R.id.gv_goodlook), 0));
		tapItem(list(R.id.gv_goodlook), 1);
		assertEquals("32", last("/discover/getList").get("id"));
		assertEquals("《远山》排练花絮|05:32|播放2300次", row(list(R.id.lv_goodlook), 1));
		// The category's list holds 8 items, the count its grid cell shows as "(8)".
		assertEquals(8, rows(list(R.id.lv_goodlook), 1).size());

		// Each back tap steps out one level: category list, category grid, full list, then
		// MainActivity.
		tap(R.id.rl_back);
		assertEquals("预告片|(10)", row(list(R.id.gv_goodlook), 0));
		tap(R.id.rl_back);
		assertEquals("《青石巷》正式预告|02:10|播放5400次", row(list(R.id.lv_goodlook), 1));
		tap(R.id.rl_back);
		assertEquals(MainActivity.class, top().getClass());
	}

	@Test
	public void pullUpLoadsTheNextPageWhileAPageIsFull() {
		openMediaList(3);
		assertEquals(16, rows(list(R.id.lv_goodlook), 1).size());

		pull(R.id.lv_goodlook, false);
		// The first pull-up asks for page "1", so the first load was the page before it.
		assertEquals("1", last("/discover/getList").get("page"));
		List<String> rows = rows(list(R.id.lv_goodlook), 1);
		// 16 items from the first page plus 2 from the second give 18.
		assertEquals(18, rows.size());
		assertEquals("《晚风》预告合集|05:20|播放2200次", rows.get(17));

		int asked = server.received("/discover/getList").size();
		pull(R.id.lv_goodlook, false);
		// A page shorter than the 16 of a full one ends paging, so this pull sends no request.
		assertEquals("a page of 2 is the last", asked, server.received("/discover/getList").size());

		tapItem(list(R.id.lv_goodlook), 18);
		assertTrue(detailUrl().contains("?id=524&"));
	}

	// ---- a media item ----

	@Test
	public void aGuestLogsInToCollectThenUncollectsAndShares() {
		openMediaList(3);
		tapItem(list(R.id.lv_goodlook), 1);
		// Opened from the list, the detail url carries the current user id.
		assertEquals(StarConstant.SERVICE_URL_CLEAN + "/Api/discover/Detail?id=507&userid=" + StarConstant.USER_ID,
				detailUrl());
		// page() fetches the same url over HTTP to check the HTML the server returns for it.
		assertTrue(page(detailUrl()).contains("<h2>《青石巷》正式预告</h2>"));
		assertEquals("120", text(R.id.goodlook_collection));

		// A guest's collect tap opens the login prompt instead of collecting.
		tap(R.id.goodlook_collection);
		assertEquals(LoginDialog.class, top().getClass());
		tap(R.id.ll_login_weichat);
		assertEquals(FindAllTypeActivity.class, top().getClass());

		// Collecting raises the count by one and selects the button, sending type "2";
		// uncollecting lowers it again and sends type "3".
		tap(R.id.goodlook_collection);
		assertEquals("121", text(R.id.goodlook_collection));
		assertTrue(view(R.id.goodlook_collection).isSelected());
		assertEquals("2", last("/discover/nicecount").get("type"));
		tap(R.id.goodlook_collection);
		assertEquals("120", text(R.id.goodlook_collection));
		assertEquals("3", last("/discover/nicecount").get("type"));

		tap(R.id.goodlook_share);
		// Picking a share target raises the share count and shows a success toast.
		tapItem(view(R.id.gv_shareicon), 1);
		assertEquals("89", text(R.id.goodlook_share));
		assertEquals("分享成功!", lastToast());
	}

	@Test
	public void aGuestWhoLeavesTheLoginPromptCollectsNothing() {
		openMediaList(1);
		tapItem(list(R.id.lv_goodlook), 1);
		tap(R.id.goodlook_collection);
		assertEquals(LoginDialog.class, top().getClass());
		// Leaving the prompt with back leaves the count, the button state and the server
		// untouched.
		back();
		assertEquals("35", text(R.id.goodlook_collection));
		assertFalse(view(R.id.goodlook_collection).isSelected());
		assertTrue(server.received("/discover/nicecount").isEmpty());
	}

	@Test
	public void aCollectedItemOpensFromMyFavouritesCollectedAndUncollects() {
		openMediaList(2);
		tapItem(list(R.id.lv_goodlook), 1);
		tap(R.id.goodlook_collection);
		tap(R.id.ll_login_weichat);
		tap(R.id.goodlook_collection);
		// Two back taps leave the detail and the list for MainActivity.
		tap(R.id.rl_back);
		tap(R.id.rl_back);
		tap(R.id.rb_mine);
		tapItem(list(R.id.ptr_lv_myinfo), 1);
		assertEquals(MyCollectionActivity.class, top().getClass());
		tap(R.id.my_collection_video);
		tapItem(list(R.id.ptr_lv_commentList), 1);

		assertEquals(GoodLookDetailActivity.class, top().getClass());
		// Opened from the favourites, the detail url carries no user id.
		assertEquals(StarConstant.SERVICE_URL_CLEAN + "/Api/discover/Detail?id=504", detailUrl());
		assertEquals("好玩", text(R.id.tv_title));
		// The item comes up already selected with the count its collect raised, and one tap takes
		// it back to 66.
		assertEquals("67", text(R.id.goodlook_collection));
		assertTrue(view(R.id.goodlook_collection).isSelected());
		tap(R.id.goodlook_collection);
		assertEquals("66", text(R.id.goodlook_collection));
		assertFalse(view(R.id.goodlook_collection).isSelected());
		tap(R.id.goodlook_share);
		tapItem(view(R.id.gv_shareicon), 0);
		assertEquals("41", text(R.id.goodlook_share));
	}

	// ---- helpers ----

	private void openFindTab() {
		launch(MainActivity.class);
		tap(R.id.rb_find);
	}

	/** The Find tab's row of a media kind: 3 好看, 1 好听, 2 好玩. */
	private void openMediaList(int goodType) {
		openFindTab();
		// goodType 3 maps to position 3, 1 to 4, and any other value to 5.
		tapItem(list(R.id.lv_find), goodType == 3 ? 3 : goodType == 1 ? 4 : 5);
		assertEquals(FindAllTypeActivity.class, top().getClass());
	}

	private AbsListView list(int id) {
		View v = view(id);
		// A pull-to-refresh wrapper is unwrapped to the list it holds; a plain list is returned as
		// is.
		return v instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (AbsListView) v;
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private String detailUrl() {
		// This is the url the shadow last loaded, not the page content.
		return shadowOf((WebView) view(R.id.goodlistener_webview)).getLastLoadedUrl();
	}

	/** The page the server serves at the url, as the WebView fetches it. */
	private static String page(String url) {
		// The whole body is read as UTF-8; an IOException becomes an AssertionError so a failed
		// fetch fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static Map<String, String> last(String path) {
		List<Map<String, String>> all = server.received(path);
		// The final entry is taken as the latest request; a path with no requests throws
		// IndexOutOfBoundsException.
		return all.get(all.size() - 1);
	}

	/** The texts of each row the list shows on screen, header rows left out. */
	private static List<String> shownRows(AbsListView list) {
		List<String> rows = new ArrayList<>();
		// Only a ListView has header views; any other list counts none.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			// First visible position plus child index gives the child's adapter position, so
			// children at positions below the header count are skipped.
			if (list.getFirstVisiblePosition() + i >= headers) {
				rows.add(texts(list.getChildAt(i)));
			}
		}
		return rows;
	}

	/** The texts of every row of the list's adapter from position `from` on, as its adapter draws them. */
	private static List<String> rows(AbsListView list, int from) {
		List<String> rows = new ArrayList<>();
		for (int i = from; i < list.getAdapter().getCount(); i++) {
			rows.add(row(list, i));
		}
		return rows;
	}

	private static String row(AbsListView list, int position) {
		// Rendering with a null convertView builds a fresh row, so the texts do not depend on
		// scrolling.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static String texts(View v) {
		return String.join("|", textsOf(v));
	}
}
