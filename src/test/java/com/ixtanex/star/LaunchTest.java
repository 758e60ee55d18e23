/*
 * Covers the start from the launcher through the splash and its ads to MainActivity, token
 * renewal, the red badge dots, the timed update check and push messages, all against the test
 * server. Time is driven explicitly: runFor and ShadowLooper move the clock so ad durations and
 * the 90 s update delay can be checked, and waitFor waits for results that come later than the
 * step that starts them. Several tests set static StarConstant fields or CacheUtils values before
 * the app reads them, so each such change has to come before the start it is meant to affect.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarPostDetailActivity;
import com.ixtanex.star.activity.WelcomeActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.push.PushHintActivity;
import com.ixtanex.star.util.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** The start, the red dots, the update check and a push message. */
public class LaunchTest extends StarTestCase {
	/** A port of this machine where nothing listens: the phone is offline. */
	private static final String OFFLINE = "http://127.0.0.1:1/app/V0.9/Api";

	/** Starts the app from the launcher; the splash's picture shows for its 4 s, then gives way. */
	private void startAndWaitOutTheSplash() {
		// Uptime is read before and after the start to prove the splash held for at least 4000 ms.
		long start = SystemClock.uptimeMillis();
		Activity splash = startFromLauncher();
		assertEquals(WelcomeActivity.class, splash.getClass());
		assertTrue(SystemClock.uptimeMillis() - start >= 4000);
		// Either the splash already closed, or it stays open with its picture gone and the ads
		// showing.
		assertTrue(splash.isFinishing() || splash.findViewById(R.id.iv_splash).getVisibility() == View.GONE);
	}

	private int adPage() {
		return ((ViewPager) view(R.id.vp_splash)).getCurrentItem();
	}

	private boolean tabsBuilt() {
		ViewPager pager = view(R.id.fragment_main);
		// The tabs count as built once the main pager's adapter holds 4 pages.
		return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
	}

	private void pressBack() {
		Activity top = top();
		// Both halves of a key press are sent so the key reaches whichever of onKeyDown or onKeyUp
		// handles back.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void startShowsTheFetchedAdsEachForItsDurationThenTheTabsAndBackAsksToQuit() {
		startAndWaitOutTheSplash();
		String ads = CacheUtils.getString("advertise_key", "0");
		// The fetched ads are cached as the server's whole answer, including the second ad.
		assertTrue(ads, ads.contains("\"statusCode\":\"200\"") && ads.contains("splash2"));
		assertEquals(StarConstant.TOKEN, CacheUtils.getString("token", "0"));
		assertEquals(View.VISIBLE, view(R.id.vp_splash).getVisibility());
		assertEquals(0, adPage());
		runFor(Duration.ofMillis(2500));
		// The first ad is still up 2.5 s after the splash and has given way to page 1 by 3.5 s; 3
		// s more end the second and open MainActivity.
		assertEquals(0, adPage());
		runFor(Duration.ofSeconds(1));
		assertEquals(1, adPage());
		runFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class, top().getClass());
		assertTrue(waitFor(this::tabsBuilt));
		// One putNewUser call gives the user id, which is cached and also copied into
		// StarConstant.USER_ID.
		String userId = CacheUtils.getString(StarConstant.USER_ID_KEY, "0");
		assertEquals(1, server.received("/general/putNewUser").size());
		assertNotEquals("0", userId);
		assertEquals(userId, StarConstant.USER_ID);

		pressBack();
		// The first back asks to quit; cancel keeps the app, and ok after a second back leaves no
		// activity.
		assertTrue(shows("确定要退出吗？"));
		tap(R.id.btn_cancel);
		assertEquals(MainActivity.class, top().getClass());
		assertFalse(shows("确定要退出吗？"));
		pressBack();
		tap(R.id.btn_ok);
		assertNull(top());
	}

	@Test
	public void anAdOfUnderTwoSecondsShowsForTwo() {
		// A cached ad of duration "1", with the service offline so a fetch cannot replace it.
		CacheUtils.putString("advertise_key", "{\"statusCode\":\"200\",\"response\":{\"count\":\"1\",\"data\":[{\"id\":\"1\","
				+ "\"pic_url\":\"" + server.base() + "/img/ad_540x960.png\",\"duration\":\"1\"}]}}");
		StarConstant.SERVICE_URL = OFFLINE;
		startAndWaitOutTheSplash();
		assertEquals(View.VISIBLE, view(R.id.vp_splash).getVisibility());
		// Still on the splash at 1.5 s and on MainActivity by 2.5 s, so a 1 s ad is held for 2 s.
		runFor(Duration.ofMillis(1500));
		assertEquals(WelcomeActivity.class, top().getClass());
		runFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class, top().getClass());
	}

	@Test
	public void offlineStartGoesStraightToTheMainScreenWhereTheRetryPictureFetchesTheUser() {
		// The online url is kept to be restored before the retry tap.
		String online = StarConstant.SERVICE_URL;
		StarConstant.SERVICE_URL = OFFLINE;
		startAndWaitOutTheSplash();
		assertEquals(MainActivity.class, top().getClass());
		View retry = top().findViewById(R.id.iv_hint);
		// Offline, the main screen shows the retry picture and builds no tabs.
		assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE));
		assertFalse(tabsBuilt());

		StarConstant.SERVICE_URL = online;
		tap(retry);
		assertTrue(waitFor(this::tabsBuilt));
		assertEquals(View.GONE, retry.getVisibility());
		// After the retry the fetched user id is cached and matches StarConstant.USER_ID.
		assertEquals(StarConstant.USER_ID, CacheUtils.getString(StarConstant.USER_ID_KEY, "0"));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsIsFetchedAgainOnce() {
		CacheUtils.putString("token", "stale");
		startAndWaitOutTheSplash();
		// A token the server rejects causes exactly one getToken call.
		assertEquals(1, server.received("/general/getToken").size());
		String token = CacheUtils.getString("token", "0");
		assertNotEquals("stale", token);
		List<Map<String, String>> asked = server.received("/generalstart/getstartAd");
		assertEquals("stale", asked.get(0).get("token"));
		// The first ad request carried the stale token and the last one the renewed token, which
		// is why the ads still show.
		assertEquals(token, asked.get(asked.size() - 1).get("token"));
		assertEquals(View.VISIBLE, view(R.id.vp_splash).getVisibility());
	}

	@Test
	public void aRequestAnsweredTokenInvalidFetchesATokenAndIsSentAgain() {
		launch(MainActivity.class);
		tap(R.id.rb_find);
		int tokens = server.received("/general/getToken").size();
		int lists = server.received("/discover/getDiscoverList").size();
		// Only the in-memory token is stale here, so the next request carries it.
		StarConstant.TOKEN = "stale";
		pull(R.id.lv_find, true);
		assertEquals(tokens + 1, server.received("/general/getToken").size());
		List<Map<String, String>> asked = server.received("/discover/getDiscoverList");
		// The rejected request is sent once more after a single token fetch, and the second copy
		// carries the cached new token.
		assertEquals(lists + 2, asked.size());
		assertEquals("stale", asked.get(lists).get("token"));
		assertEquals(CacheUtils.getString("token", "0"), asked.get(lists + 1).get("token"));
		assertTrue(shows("明星热度数据"));
	}

	private boolean dot(int id) {
		// view(id) can return null, and a missing view counts as no dot.
		return view(id) != null && view(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the red badge the Find row titled `title` carries, or null when it shows none. */
	private String findRowBadge(String title) {
		AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) view(R.id.lv_find)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = row.findViewById(R.id.find_homepage_title);
			if (name != null && name.getText().toString().equals(title)) {
				View prompt = row.findViewById(R.id.find_homepage_prompt);
				// The badge is the second child of the prompt's parent; anything else, or a hidden
				// badge, reads as null.
				View badge = ((android.view.ViewGroup) prompt.getParent()).getChildAt(1);
				return badge instanceof TextView && badge.isShown() ? ((TextView) badge).getText().toString() : null;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void redDotsFollowTheServerAndARowTappedClearsItsCount() {
		launch(MainActivity.class);
		assertTrue(waitFor(() -> dot(R.id.find_notify)));
		assertFalse(dot(R.id.home_notify));
		assertFalse(dot(R.id.fourm_notify));
		assertTrue(dot(R.id.find_notify));
		assertTrue(dot(R.id.mine_notify));
		// The badge counts are also stored for the user: 4 for discover and 2 for the settings
		// entry.
		BadgeDataInfo kept = BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID, RuntimeEnvironment.getApplication());
		assertEquals("4", kept.discoverBadgeNum);
		assertEquals("2", kept.meSetBadgeNum);

		tap(R.id.rb_find);
		// The second tap fetches the badges again after the rows exist, so their counts are drawn
		// on them.
		tap(R.id.rb_find);
		assertEquals("1", findRowBadge("活动"));
		assertEquals("2", findRowBadge("好看"));
		assertNull(findRowBadge("数据"));
		AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) view(R.id.lv_find)).getRefreshableView();
		tapItem(list, 1);
		assertEquals(MyWebTitleActivity.class, top().getClass());
		Map<String, String> cleared = server.received("/general/clearBadgesNum").get(0);
		assertEquals("activityBadgeNum", cleared.get("badgeName"));
		// The subtractor equals the row's count of 1.
		assertEquals("1", cleared.get("subtractor"));
		back();
		assertNull(findRowBadge("活动"));
		tap(R.id.rb_find);
		// The stored count drops to "0", yet the Find dot stays because other rows still carry
		// counts.
		assertEquals("0", BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID, RuntimeEnvironment.getApplication()).activityBadgeNum);
		assertNull(findRowBadge("活动"));
		assertTrue(dot(R.id.find_notify));
	}

	/** The names the app gave its launcher shortcut, oldest first. */
	private List<String> shortcutNames() {
		List<String> names = new ArrayList<>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only launcher shortcut broadcasts count; their names are read in the order they were
			// sent.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				names.add(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		return names;
	}

	@Test
	public void afterNinetySecondsTheUpdateCheckFindsTheNewVersionAndTheNextStartAppliesTheConfig() {
		launch(MainActivity.class);
		assertEquals(List.of("明星"), shortcutNames());
		// Idling the main looper 90 s starts the update check.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertTrue(waitFor(() -> server.received("/general/getVersionIntro").size() == 1));
		assertTrue(CacheUtils.getString(StarConstant.CONFIGE_INFO_KEY, "0").contains(server.base() + "/app/V0.9/Api"));
		assertEquals("1", server.received("/general/getPull").get(0).get("versionNum"));
		assertEquals("true", StarGlobal.read(top(), "needUpdate"));
		// The found update adds a second shortcut, whose name carries the count of 1.
		assertEquals(List.of("明星", "明星(1)"), shortcutNames());
		// the next start applies the cached config
		StarConstant.SERVICE_URL = "https://api.example/app/V0.9/Api";
		StarConstant.IMAGE_QN_URL = "http://cdn.example";
		// Running onCreate again stands for the next start: the cached config overrides the urls
		// set just before.
		StarApplication.getInstance().onCreate();
		assertEquals(server.base() + "/app/V0.9/Api", StarConstant.SERVICE_URL);
		assertEquals(server.base() + "/qn", StarConstant.IMAGE_QN_URL);
	}

	private void push(String title, String message) {
		JPushInterface.deliverCustomMessage(RuntimeEnvironment.getApplication(), title, message, "{}");
		// Settling lets the message open its prompt before the test reads the top activity.
		settle();
	}

	@Test
	public void aPushShowsItsTitleAndOkOpensTheNewsItem() {
		launch(MainActivity.class);
		// A native jump passes resourceLoc on as the newsId of NewsActivity.
		push("林晓雨新专辑今日发行", "{\"type\":\"2\",\"jumpType\":\"native\",\"resourceLoc\":\"1001\",\"title\":\"新专辑\"}");
		assertEquals(PushHintActivity.class, top().getClass());
		assertEquals("林晓雨新专辑今日发行", ((TextView) view(R.id.tv_hint_content)).getText().toString());
		tap(R.id.btn_ok);
		assertEquals(NewsActivity.class, top().getClass());
		assertEquals("1001", top().getIntent().getStringExtra("newsId"));
		assertTrue(shows("林晓雨宣布夏季巡演城市"));
	}

	@Test
	public void aPushOfAWebPageOrAPostOpensIt() {
		launch(MainActivity.class);
		// A current_tab jump opens its url in MyWebTitleActivity.
		push("夏日音乐节", "{\"type\":\"2\",\"jumpType\":\"current_tab\",\"url\":\"" + server.base()
				+ "/app/V0.9/webpage/page/festival\",\"title\":\"夏日音乐节全攻略\"}");
		tap(R.id.btn_ok);
		assertEquals(MyWebTitleActivity.class, top().getClass());
		assertTrue(shows("夏日音乐节全攻略"));
		back();
		// A type 3 message passes its post_id on as postId to StarPostDetailActivity.
		push("新回复", "{\"type\":\"3\",\"post_id\":\"1\"}");
		tap(R.id.btn_ok);
		assertEquals(StarPostDetailActivity.class, top().getClass());
		assertEquals("1", top().getIntent().getStringExtra("postId"));
	}
}
