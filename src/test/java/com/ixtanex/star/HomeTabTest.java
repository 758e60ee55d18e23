/*
 * Exercises the home tab of a launched MainActivity: the news stream with its banner,
 * special-follow menus and recommend cards, the add-stars bar, and the hot news list, checking the
 * screens opened, intent extras, toasts, request counts and what survives a restart. Lists are
 * read two ways: rows() renders every adapter row off screen so texts and holder tags can be read
 * without scrolling, while row() and rowWith() return the attached child from shownRow so taps
 * reach a live view. listOf picks a list among all ptr_lv_maininfo views in the window by the
 * class of its wrapped adapter, since more than one list carries that id. restart finishes and
 * relaunches the main activity so persisted state can be checked.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtanex.star.activity.AddStarActivity;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarClassificationActivity;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.activity.WebVideoActivity;
import com.ixtanex.star.adapter.CommonInfoAdapter;
import com.ixtanex.star.adapter.MainInfoAdapter;
import com.ixtanex.star.viewholder.NewsItemNoPicViewHolder;
import com.ixtanex.star.viewholder.NewsItemOneBigPicViewHolder;
import com.ixtanex.star.viewholder.NewsItemOneSmallPicViewHolder;
import com.ixtanex.star.viewholder.NewsItemRecomendViewHolder;
import com.ixtanex.star.viewholder.NewsItemThreePicViewHolder;
import com.ixtanex.star.viewholder.NewsItemWebViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home tab (rb_info): the news stream of MainTotalFragment with its banner, special follow and
 * recommend cards, the add-stars bar of MainInfoFragment, and the hot news of MainRecommendFragment.
 */
public class HomeTabTest extends StarTestCase {

	@Test
	public void streamShowsTheServersGroupsInEveryRowForm() {
		launch(MainActivity.class);
		Set<Class<?>> forms = new HashSet<>();
		for (View row : rows()) {
			// A row's tag is its view holder, so the holder class stands for the row layout used.
			forms.add(row.getTag().getClass());
		}
		// The set must equal exactly these six holder classes, so a missing or extra form fails.
		assertEquals(new HashSet<>(Arrays.asList(NewsItemNoPicViewHolder.class, NewsItemOneSmallPicViewHolder.class,
				NewsItemOneBigPicViewHolder.class, NewsItemThreePicViewHolder.class, NewsItemRecomendViewHolder.class,
				NewsItemWebViewHolder.class)), forms);
		List<String> titles = titles();
		assertEquals("林晓雨新专辑《夏夜来信》今日发行", titles.get(0));
		assertTrue(titles.contains("足球联赛第十五轮前瞻"));
		// The first row's header shows the star's name among its texts.
		assertTrue(textsOf(row(0)).contains("林晓雨"));
	}

	@Test
	public void openingAnItemMarksItReadAndOpensItByItsLinkType() {
		launch(MainActivity.class);
		// layout_news_info is the tappable body of a news row; the opened NewsActivity gets the
		// item id as newsId.
		tap(rowWith("林晓雨新专辑《夏夜来信》今日发行").findViewById(R.id.layout_news_info));
		assertEquals(NewsActivity.class, top().getClass());
		assertEquals("1001", top().getIntent().getStringExtra("newsId"));
		back();
		TextView title = rowWith("林晓雨新专辑《夏夜来信》今日发行").findViewById(R.id.item_main_title);
		// A read item's title is drawn in light_gray.
		assertEquals(top().getResources().getColor(R.color.light_gray), title.getCurrentTextColor());

		tap(rowWith("周子航话剧排练视频").findViewById(R.id.layout_news_info));
		// A video item opens WebVideoActivity with isSendReadFlag set.
		assertEquals(WebVideoActivity.class, top().getClass());
		assertTrue(top().getIntent().getBooleanExtra("isSendReadFlag", false));
		back();
		tap(rowWith("林晓雨官网更新巡演海报").findViewById(R.id.layout_news_info));
		assertEquals(MyWebTitleActivity.class, top().getClass());
		assertTrue(top().getIntent().getStringExtra("url").contains("newsId=1015"));
		back();
		// The avatar in a row's header opens that star's news by starId.
		tap(row(0).findViewById(R.id.iv_person_photo));
		assertEquals(StarNewsActivity.class, top().getClass());
		assertEquals("1", top().getIntent().getStringExtra("starId"));
		back();
		// Tapping a recommend card's body opens the star's home page.
		tap(rowWith("苏婉清").findViewById(R.id.layout_news_info));
		assertEquals(MyWebTitleActivity.class, top().getClass());
		assertTrue(top().getIntent().getStringExtra("url").endsWith("/webpage/starhome?starId=3"));
		back();

		// The read colour is still there after a restart, so the read mark is stored, not just
		// held in memory.
		restart();
		title = rowWith("林晓雨新专辑《夏夜来信》今日发行").findViewById(R.id.item_main_title);
		assertEquals(top().getResources().getColor(R.color.light_gray), title.getCurrentTextColor());
	}

	@Test
	public void recommendCardFollowsTheStarAndLeavesTheStream() {
		launch(MainActivity.class);
		View card = rowWith("苏婉清");
		// Following from the card shows a toast, removes that card and keeps the other recommend
		// card; the removal holds after a restart.
		tap(card.findViewById(R.id.ll_add_attention));
		assertEquals("关注成功!", lastToast());
		assertFalse(titles().contains("苏婉清"));
		assertTrue(titles().contains("陈一鸣"));
		restart();
		assertFalse(titles().contains("苏婉清"));
	}

	@Test
	public void pullDownPutsNewGroupsFirstTrimsTheOldestAndKeepsThatOrder() {
		launch(MainActivity.class);
		List<String> before = titles();
		tap(rowWith("苏婉清").findViewById(R.id.ll_add_attention));
		// The follow comes first so the pull brings the new groups asserted below.
		pull(R.id.ptr_lv_maininfo, true);
		TextView hint = top().findViewById(R.id.tv_hint_num);
		// The hint counts the new items, here 2.
		assertEquals("已更新2条新闻", hint.getText().toString());
		List<String> after = titles();
		assertEquals(Arrays.asList("《青石巷》定档暑期", "苏婉清探班照曝光"), after.subList(0, 2));
		// ten groups are kept: the oldest one goes
		assertTrue(before.contains("王铁柱训练花絮"));
		assertFalse(after.contains("王铁柱训练花絮"));
		restart();
		// After a restart the trimmed, reordered stream comes back in the same order.
		assertEquals(after, titles());
	}

	@Test
	public void pullDownWithNothingNewKeepsTheStream() {
		launch(MainActivity.class);
		List<String> before = titles();
		CharSequence hint = ((TextView) top().findViewById(R.id.tv_hint_num)).getText();
		// The count taken before the pull makes requests.get(asked) the pull's own request.
		int asked = server.received("/stream/getStream").size();
		pull(R.id.ptr_lv_maininfo, true);
		List<Map<String, String>> requests = server.received("/stream/getStream");
		assertEquals(asked + 1, requests.size());
		assertEquals("down", requests.get(asked).get("type"));
		assertEquals(before, titles());
		// With nothing new, neither the titles nor the hint text change and no toast shows.
		assertEquals(hint, ((TextView) top().findViewById(R.id.tv_hint_num)).getText());
		assertNull(lastToast());
	}

	@Test
	public void pullUpAddsOlderGroupsForThisVisitOnly() {
		launch(MainActivity.class);
		List<String> before = titles();
		pull(R.id.ptr_lv_maininfo, false);
		List<String> after = titles();
		// Older groups are appended after the existing rows, which keep their order.
		assertEquals(before, after.subList(0, before.size()));
		assertTrue(after.subList(before.size(), after.size()).contains("周子航出席品牌活动"));
		restart();
		// After a restart only the original groups show, so the older ones were not stored.
		assertEquals(before, titles());
	}

	@Test
	public void offlinePullShowsTheNetworkToastAndSendsNothing() {
		launch(MainActivity.class);
		List<String> before = titles();
		int asked = server.received("/stream/getStream").size();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees itself offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(R.id.ptr_lv_maininfo, true);
		assertEquals(top().getString(R.string.net_error), lastToast());
		// The pull sends no request and leaves the rows as they were.
		assertEquals(asked, server.received("/stream/getStream").size());
		assertEquals(before, titles());
	}

	@Test
	public void bannerShowsTheStartAdsRotatesAndOpensByLinkType() {
		launch(MainActivity.class);
		ViewPager banner = view(R.id.vp_toppic);
		assertEquals(3, banner.getAdapter().getCount());
		// One indicator dot is drawn for each of the 3 banner pages.
		assertEquals(3, ((ViewGroup) view(R.id.ll_top_point)).getChildCount());
		assertEquals("林晓雨新专辑今日发行", ((TextView) view(R.id.tv_titlepic)).getText().toString());
		// it turns on the clock of the device, not the app's looper: the page it has turned to
		assertTrue(waitFor(() -> banner.getCurrentItem() != 0));
		String[] titles = {"林晓雨新专辑今日发行", "夏日音乐节全攻略", "明星公益跑报名"};
		// The caption follows whichever page the banner turned to.
		assertEquals(titles[banner.getCurrentItem()], ((TextView) view(R.id.tv_titlepic)).getText().toString());
		// Jumping without animation lets page() find the child placed at position times width.
		banner.setCurrentItem(1, false);
		tap(page(banner, 1));
		assertEquals(MyWebTitleActivity.class, top().getClass());
		assertTrue(top().getIntent().getStringExtra("url").endsWith("/webpage/page/festival"));
		back();
		banner.setCurrentItem(0, false);
		tap(page(banner, 0));
		assertEquals(NewsActivity.class, top().getClass());
		assertEquals("1001", top().getIntent().getStringExtra("newsId"));
	}

	@Test
	public void specialFollowIsAddedAndCancelledFromTheRowsHeader() {
		launch(MainActivity.class);
		tap(row(0).findViewById(R.id.layout_person_xiala));
		// On a star not yet followed, the menu offers only the add item.
		assertNull(view(R.id.layout_quxiao_guazhu));
		tap(R.id.layout_tebieguazhu);
		assertEquals("添加特别关注成功！", lastToast());
		restart();
		tap(row(0).findViewById(R.id.layout_person_xiala));
		// After a restart only the cancel item is offered, so the follow was stored.
		assertNull(view(R.id.layout_tebieguazhu));
		tap(R.id.layout_quxiao_guazhu);
		assertEquals("取特别关注成功！", lastToast());

		// a column's header follows its topic, and the choice stays after a pull down
		tap(rowWith("娱乐快讯").findViewById(R.id.iv_column_xila));
		tap(R.id.layout_tebieguazhu);
		assertEquals("添加特别关注成功！", lastToast());
		// The column's follow stays after a pull down reloads the stream.
		pull(R.id.ptr_lv_maininfo, true);
		tap(rowWith("娱乐快讯").findViewById(R.id.iv_column_xila));
		assertNull(view(R.id.layout_tebieguazhu));
		tap(R.id.layout_quxiao_guazhu);
		assertEquals("取特别关注成功！", lastToast());
	}

	@Test
	public void addStarsBarOpensAddStarAndItsDotFollowsTheFirstClassBadge() {
		launch(MainActivity.class);
		assertEquals(View.VISIBLE, view(R.id.tv_more_hint).getVisibility());
		tap(R.id.layout_add_more);
		assertEquals(AddStarActivity.class, top().getClass());
		// the only new first class is 体育, with its new second class 网球: seeing that tab clears both
		tap(R.id.rb_hot);
		List<View> arrows = new ArrayList<>();
		// collect walks the window depth first, so index 1 is the second arrow in layout order.
		collect(top().getWindow().getDecorView(), R.id.iv_hot_jiantou, arrows);
		tap(arrows.get(1));
		assertEquals(StarClassificationActivity.class, top().getClass());
		// withText skips hidden views, so the touch lands on the visible 网球 entry.
		touch(withText(top().getWindow().getDecorView(), "网球"));
		back();
		back();
		assertEquals(MainActivity.class, top().getClass());
		// The dot ends up INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, top().findViewById(R.id.tv_more_hint).getVisibility());
	}

	@Test
	public void hotNewsPagesOnPullsAndOpensNewsActivity() {
		launch(MainActivity.class);
		tap(R.id.rb_hot_title);
		ListView hot = listOf(CommonInfoAdapter.class);
		// The pull is given the list's parent view instead of the id, which more than one list
		// shares.
		View pulled = (View) hot.getParent();
		// Counts are read from the wrapped adapter, so header rows are left out.
		assertEquals(16, ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
		pull(pulled, false);
		assertEquals(32, ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
		pull(pulled, false);
		// Two full pages of 16 and a third of 15 give 47.
		assertEquals(47, ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
		pull(pulled, true);
		// A pull down drops the extra pages and reloads the first 16.
		assertEquals(16, ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("the pull ended", 0, pulled.getScrollY());
		// Adding the header count turns the first data row into a list position.
		View first = shownRow(hot, hot.getHeaderViewsCount());
		assertEquals("林晓雨新专辑《夏夜来信》今日发行", ((TextView) first.findViewById(R.id.item_main_title)).getText().toString());
		tap(first.findViewById(R.id.layout_news_info));
		assertEquals(NewsActivity.class, top().getClass());
		assertEquals("1001", top().getIntent().getStringExtra("newsId"));
	}

	// ---- the stream as shown ----

	private ListView stream() {
		return listOf(MainInfoAdapter.class);
	}

	/** The shown pull-to-refresh list whose rows come from an adapter of that class. */
	private ListView listOf(Class<?> adapterClass) {
		List<View> lists = new ArrayList<>();
		collect(top().getWindow().getDecorView(), R.id.ptr_lv_maininfo, lists);
		for (View v : lists) {
			ListView list = ((PullToRefreshListView) v).getRefreshableView();
			if (list.getAdapter() != null
					&& adapterClass.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
				return list;
			}
		}
		// Fails the test when no shown list uses that adapter class.
		throw new AssertionError("no list of " + adapterClass.getSimpleName());
	}

	/** The stream's rows as its adapter draws them, without scrolling. */
	private List<View> rows() {
		ListView list = stream();
		// Positions of the wrapped adapter exclude headers, so index i is the i-th stream row.
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Row `pos` of the stream as shown, scrolled into sight. */
	private View row(int pos) {
		ListView list = stream();
		// The header count turns a stream row index into a list position.
		return shownRow(list, pos + list.getHeaderViewsCount());
	}

	/** The first row of the stream showing this text, scrolled into sight. */
	private View rowWith(String text) {
		List<View> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			// The search runs on off-screen renders, and the live row at the same index is
			// returned.
			if (textsOf(rows.get(i)).contains(text)) {
				return row(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The titles of the stream's rows, in order: news titles, recommended stars' names. */
	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (View row : rows()) {
			TextView title = row.findViewById(R.id.item_main_title);
			// Recommend cards have no news title, so the star's name stands in; a row with neither
			// gives "" so indexes stay aligned with rows().
			if (title == null) {
				title = row.findViewById(R.id.recommend_person_name);
			}
			titles.add(title == null ? "" : title.getText().toString());
		}
		return titles;
	}

	/** Leaves the app and starts it again on the same phone. */
	private void restart() {
		Activity main = top();
		main.finish();
		// Settling after finish lets the old activity close before the new one starts, so only
		// stored state carries over.
		settle();
		launch(MainActivity.class);
	}

	private static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Pages lie side by side, page n starting at n times the pager width, which requires
			// the pager to be laid out.
			if (child.getLeft() == position * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static void collect(View v, int id, List<View> into) {
		if (v.getId() == id) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, into);
			}
		}
	}

	private static View withText(View v, String text) {
		// A match must be shown, so hidden copies of the same text are passed over; null comes
		// back when none matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
