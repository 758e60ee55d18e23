package com.ixtanex.star;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.WelcomeActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.fragment.MainTotalFragment;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.photo.MyPhotoAdapter;
import com.ixtanex.star.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StarServer;

/**
 * Runs the app as a phone would, against the replacement server of stubs/: the activities it starts are
 * launched in turn and kept on a stack, results go back to the caller, and the main looper runs while
 * the app waits for network answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, StarTestCase.GalleryPictures.class})
public abstract class StarTestCase {
	protected static StarServer server;
	/** Intents the app started that no activity of its own answers (camera, SMS, browser...). */
	protected final List<Intent> outsideIntents = new ArrayList<>();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Before
	public void pointAppAtServer() {
		server = StarServer.start();
		String base = server.base();
		StarConstant.SERVICE_URL = base + "/app/V0.9/Api";
		StarConstant.SERVICE_URL_CLEAN = base + "/app/V0.9";
		StarConstant.IMAGE_QN_URL = base + "/qn";
		StarConstant.NEWS_DETAIL_URL = base + "/app/V0.9/stream/getNewsLandingPage";
		StarConstant.SHARE_NEWS_URL = base + "/app/V0.9/webpage/newsshow";
		StarConstant.STAR_HOME_URL = base + "/app/V0.9/webpage/starhome";
		StarConstant.APP_INTRODUCTION_URL = base + "/app/V0.9/webpage/app_down";
		System.setProperty("qiniu.upload.url", base + "/qiniu/upload");
		forgetListeners();
		newProcess();
	}

	/** A new process: the statics the app keeps start as its classes set them, whatever an earlier test left. */
	private static void newProcess() {
		StarConstant.TOKEN = null;
		StarConstant.USER_ID = null;
		StarGlobal.badgeDataInfoStar = null;
		NewsActivity.newsIntro = "";
		MyPhotoAdapter.mSelectedImage.clear();
		MainTotalFragment.currentPointItem = 0;
		try {
			Field item = WelcomeActivity.class.getDeclaredField("ITEM");
			item.setAccessible(true);
			item.setInt(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new process has no listeners of earlier screens: the app never takes them off. */
	private static void forgetListeners() {
		try {
			Field adapters = HandlerFactory.class.getDeclaredField("adapters");
			adapters.setAccessible(true);
			((java.util.Map<?, ?>) adapters.get(HandlerFactory.getInstance())).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void closeApp() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.pop();
			keepTimers(top.get());
			try {
				top.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished
			}
		}
		for (java.util.concurrent.ExecutorService timer : timers) {
			timer.shutdownNow();
		}
		StarApplication.getInstance().getRequestQueue().stop();
		server.stop();
	}

	/** Timers that the app's fragments start and never stop (the banner's): they end with the process. */
	private final List<java.util.concurrent.ExecutorService> timers = new ArrayList<>();

	private void keepTimers(Activity activity) {
		if (activity instanceof android.support.v4.app.FragmentActivity) {
			keepTimers(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments());
		}
	}

	private void keepTimers(List<android.support.v4.app.Fragment> fragments) {
		for (int i = 0; fragments != null && i < fragments.size(); i++) {
			android.support.v4.app.Fragment f = fragments.get(i);
			if (f == null) {
				continue;
			}
			try {
				for (Class<?> c = f.getClass(); c != android.support.v4.app.Fragment.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						if (java.util.concurrent.ExecutorService.class.isAssignableFrom(field.getType())
								&& !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
							field.setAccessible(true);
							if (field.get(f) != null) {
								timers.add((java.util.concurrent.ExecutorService) field.get(f));
							}
						}
					}
				}
				Field children = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
				children.setAccessible(true);
				Object manager = children.get(f);
				if (manager != null) {
					keepTimers(((android.support.v4.app.FragmentManager) manager).getFragments());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts an activity as the launcher or another app would, and lets it settle. */
	protected <T extends Activity> T launch(Intent intent) {
		start(intent);
		settle();
		@SuppressWarnings("unchecked")
		T shown = (T) top();
		return shown;
	}

	private void start(Intent intent) {
		Activity previous = top();
		if (previous != null) {
			controllerOf(previous).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
		stack.push(controller);
		if (previous != null) {
			controllerOf(previous).stop();
			// as the system does, a stopped activity's window is hidden
			previous.getWindow().getDecorView().setVisibility(View.INVISIBLE);
		}
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Starts the app from the launcher the manifest names and runs the view animations of its first
	 * screen on the app's clock, in frames of 50 ms with a moment for the network at each, as a phone
	 * would (Robolectric would run them to their end at once, before any answer came): returns when they
	 * have ended or the screen is closing.
	 */
	protected Activity startFromLauncher() {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Activity first = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		long end = System.currentTimeMillis() + 30000;
		while (!first.isFinishing() && animating(first.getWindow().getDecorView()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			sleep(10);
		}
		org.robolectric.shadows.ShadowChoreographer.setPaused(false);
		// the frame asked for while paused
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		settle();
		return first;
	}

	private static boolean animating(View v) {
		if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (animating(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The activity on top of the stack. */
	protected Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/**
	 * Runs the main looper until the app waits for nothing: no request in flight, no worker busy; starts
	 * the activities it asked for and returns results of those that finished.
	 */
	protected void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			drawFrame();
			boolean moved = followActivities();
			if (moved || busy()) {
				quiet = 0;
				sleep(15);
			} else {
				quiet++;
				sleep(5);
			}
		}
	}

	/** Draws every window once, as the display would: view animations start and end on drawing. */
	private static void drawFrame() {
		for (View root : roots()) {
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				try {
					Field attachInfo = View.class.getDeclaredField("mAttachInfo");
					attachInfo.setAccessible(true);
					Object info = attachInfo.get(root);
					Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
					drawingTime.setAccessible(true);
					drawingTime.setLong(info, android.os.SystemClock.uptimeMillis());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** Lets the app's clock run on (delayed tasks), settling on the way. */
	protected void runFor(Duration time) {
		long steps = Math.max(1, time.toMillis() / 500);
		for (long i = 0; i < steps; i++) {
			ShadowLooper.idleMainLooper(time.toMillis() / steps, java.util.concurrent.TimeUnit.MILLISECONDS);
			settle();
		}
	}

	/** Waits, settling, until the condition holds; false when it never did. */
	protected boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	/** The latest dialog while it is on screen: showing, its window still attached (an activity that closed takes its dialogs' windows). */
	protected Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow() ? dialog : null;
	}

	/** Presses back on the shown dialog, else on the top activity. */
	protected void back() {
		Activity top = top();
		Dialog dialog = shownDialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (top != null) {
			top.onBackPressed();
		}
		settle();
	}

	/** The back key pressed and let go on the top activity, as the device sends it: its onKeyDown sees it first. */
	protected void backKey() {
		Activity top = top();
		top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		if (!top.isFinishing()) {
			top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Finds a shown view by id in the top window first (dialog, popup), then in those below. */
	@SuppressWarnings("unchecked")
	protected <V extends View> V view(int id) {
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), id);
			if (found != null) {
				return (V) found;
			}
		}
		return null;
	}

	/** Taps a shown view by id. */
	protected void tap(int id) {
		View v = view(id);
		if (v == null) {
			throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
		}
		tap(v);
	}

	protected void tap(View v) {
		v.performClick();
		settle();
	}

	/** Taps row `position` of a list or grid (adapter position, headers included): the shown row, if it is shown. */
	protected void tapItem(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
	}

	/**
	 * Touches the screen at the middle of a shown view and lets go, as a finger would: the view under
	 * the finger that takes touches (the view itself or a parent holding it) gets the tap.
	 */
	protected void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/**
	 * Pulls a shown pull-to-refresh view down from its top (down) or up from its end, as a finger would:
	 * its list is first scrolled to that end, then dragged past it and let go.
	 */
	protected void pull(int id, boolean down) {
		pull(view(id), down);
	}

	protected void pull(View view, boolean down) {
		com.handmark.pulltorefresh.library.PullToRefreshBase<?> v = (com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view;
		View inner = v.getRefreshableView();
		if (inner instanceof android.widget.AbsListView) {
			android.widget.AbsListView list = (android.widget.AbsListView) inner;
			list.setSelection(down ? 0 : list.getCount() - 1);
			settle();
			for (int i = 0; i < 100 && list.canScrollList(down ? -1 : 1); i++) {
				list.scrollListBy(down ? -list.getHeight() : list.getHeight());
				settle();
			}
		} else if (inner instanceof android.widget.ScrollView) {
			((android.widget.ScrollView) inner).fullScroll(down ? View.FOCUS_UP : View.FOCUS_DOWN);
			settle();
		}
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() * 3 / 4f, d = (down ? 2 : -2) * v.getHeight();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + d, 0));
		settle();
	}

	/** The shown view of row `position` of a list or grid (adapter position, headers included), scrolled into sight. */
	protected View shownRow(android.widget.AbsListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			settle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Swipes a swipe-menu list's row (adapter position) to the left as a finger would and taps the button it uncovers. */
	protected void swipeDelete(android.widget.ListView list, int position) {
		View v = shownRow(list, position);
		float y = v.getTop() + v.getHeight() / 2f;
		float x = list.getWidth() - 20f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
		settle();
		tap(((ViewGroup) ((ViewGroup) v).getChildAt(1)).getChildAt(0));
	}

	/** A finger drawn from the middle of the view to its left edge (left) or its right edge, as a pager is paged. */
	protected void swipe(View v, boolean left) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		float to = left ? 0 : v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (to - x) * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}

	/** Drags a wheel up by that many items, as a finger would, holds still, lets go and lets it settle. */
	protected void dragWheel(int id, int items) {
		WheelView wheel = view(id);
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() - 5f, d = items * wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - d * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y - d, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, y - d, 0));
		runFor(Duration.ofMillis(500));
	}

	// ---- the device's pictures ----

	/** Puts n small real pictures in the phone's camera folder (IMG_0.png, IMG_1.png...), listed by its media store. */
	protected static void devicePictures(int n) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		DevicePictures.paths.clear();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "IMG_" + i + ".png");
			writePicture(f, i);
			DevicePictures.paths.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(DevicePictures.class, "media");
	}

	/** The colour of device picture n. */
	protected static int pictureColour(int n) {
		return 0xff203040 + n * 0x101010;
	}

	/** An 8x8 PNG of the colour of device picture n. */
	private static void writePicture(File f, int n) {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(pictureColour(n));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers the gallery or camera intent that the app sent last with device picture n, as those apps
	 * would: the camera writes it where the app asked (EXTRA_OUTPUT), the gallery hands back its Uri.
	 * Returns when the app shows no loading dialog.
	 */
	protected void pick(int n) {
		Intent asked = outsideIntents.get(outsideIntents.size() - 1);
		File picture = new File(DevicePictures.paths.get(n));
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent answer = null;
		if (output != null) {
			try {
				java.nio.file.Files.copy(picture.toPath(), new File(output.getPath()).toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} else {
			answer = new Intent().setData(Uri.fromFile(picture));
		}
		shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, answer);
		// an upload runs on a thread of its own, with the app's loading dialog shown
		waitFor(() -> !com.ixtanex.star.util.DialogUtils.isShowing());
	}

	/** The phone's media store: its pictures' paths, in the column asked for. */
	public static class DevicePictures extends ContentProvider {
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String p : paths) {
				cursor.addRow(new Object[] {p});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The gallery's picture read from its Uri as on a device (Robolectric's own getBitmap makes a blank one). */
	@Implements(MediaStore.Images.Media.class)
	public static class GalleryPictures {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	protected void type(int id, String text) {
		TextView v = view(id);
		v.setText(text);
		settle();
	}

	protected String lastToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** The texts of the shown text views of every window, top window last. */
	protected List<String> shownTexts() {
		return texts(false);
	}

	/** The texts a person sees: shown text views within the screen (not pages scrolled aside). */
	protected List<String> screenTexts() {
		return texts(true);
	}

	private List<String> texts(boolean onScreen) {
		List<String> texts = new ArrayList<>();
		for (View root : roots()) {
			collectTexts(root, texts, onScreen);
		}
		return texts;
	}

	protected boolean shows(String text) {
		for (String t : shownTexts()) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the visible text views within v, in order; v may be a row its adapter just drew. */
	protected static List<String> textsOf(View v) {
		List<String> texts = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The window roots of the app, bottom first: activities, dialogs, popups. */
	@SuppressWarnings("unchecked")
	protected static List<View> roots() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> all = new ArrayList<>((Collection<View>) views.get(instance));
			all.removeIf(v -> !v.isShown());
			return all;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static View find(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View v, List<String> texts, boolean onScreen) {
		if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), texts, onScreen);
			}
		}
	}

	/** Starts what the app asked for; takes off finished activities, their results going to their callers. */
	private boolean followActivities() {
		boolean moved = false;
		ShadowActivity.IntentForResult next;
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			Intent intent = next.intent;
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(top().getPackageName())) {
				outsideIntents.add(intent);
				continue;
			}
			start(intent);
			if (next.requestCode >= 0) {
				requests.put(top(), intent);
			}
			moved = true;
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (!c.get().isFinishing()) {
				continue;
			}
			boolean wasTop = c == stack.peek();
			stack.remove(c);
			ShadowActivity shadow = shadowOf(c.get());
			keepTimers(c.get());
			c.pause().stop().destroy();
			closeWindowsOf(c.get());
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> caller = stack.peek();
				caller.restart();
				caller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
				Intent request = requests.remove(c.get());
				if (request != null) {
					shadowOf(caller.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
				}
				caller.resume();
			}
			moved = true;
		}
		return moved;
	}

	private final java.util.Map<Activity, Intent> requests = new java.util.IdentityHashMap<>();

	/** As the device does when an activity is destroyed: its windows still shown (a dialog it left open) are taken off. */
	private static void closeWindowsOf(Activity activity) {
		try {
			Field token = Activity.class.getDeclaredField("mToken");
			token.setAccessible(true);
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			global.getMethod("closeAll", android.os.IBinder.class, String.class, String.class)
					.invoke(instance, token.get(activity), activity.getClass().getName(), "Activity");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True while a Volley request is in flight or a worker of the app's pool runs. */
	private static boolean busy() {
		try {
			RequestQueue queue = StarApplication.getInstance().getRequestQueue();
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			if (!((Collection<?>) current.get(queue)).isEmpty()) {
				return true;
			}
			Object pool = com.ixtanex.star.util.ThreadUtils.newCachedThreadPool();
			return pool instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) pool).getCompletedTaskCount() < ((ThreadPoolExecutor) pool).getTaskCount();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == activity) {
				return c;
			}
		}
		throw new IllegalStateException("not on the stack: " + activity);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
