package com.ixtanex.star;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start (README): runs the app from the launcher that the manifest names, against the replacement
 * server, through the splash to the main screen, then does the steps of the property "steps", separated
 * by ";": tap:ID, tap:ID:N (the Nth shown view of that id, top to bottom, 1 the first), type:ID=TEXT,
 * code:ID=PHONE (types the last SMS code the server sent to PHONE), item:ID:POSITION (a row of a list),
 * touch:ID (a finger on the middle of the view), pull:ID:down|up (a pull-to-refresh list pulled from its
 * top or its end), swipe:ID:ROW (a swipe-menu list's row swiped left and its button tapped),
 * swipe:ID:left|right (a pager paged by a finger), wheel:ID:ROWS (a wheel turned by a finger),
 * pick:N (the gallery or camera intent the app just sent answered with device picture N), back,
 * wait:SECONDS (the app's clock and the wall clock run on), push:TITLE=MESSAGE (a custom message
 * delivered by the JPush stand-in). The device has four pictures in its media store. After each step it
 * prints what is shown and writes a picture of the screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StarTestCase {
	private int shot;

	@Test
	public void run() throws IOException {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		System.out.println("server: " + server.base() + ", launcher: " + launcher.getComponent().getClassName());
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		devicePictures(4);
		Activity first = startFromLauncher();
		runFor(Duration.ofSeconds(1));
		show("start");
		// the start ads, if any, each for its duration
		for (int i = 0; i < 60 && top() == first; i++) {
			runFor(Duration.ofSeconds(1));
		}
		show("after the splash");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			String[] part = step.split(":", 2);
			switch (part[0]) {
			case "tap":
				String[] tapped = part[1].split(":");
				tap(onScreen(tapped[0], tapped.length > 1 ? Integer.parseInt(tapped[1]) : 1));
				break;
			case "type":
				String[] field = part[1].split("=", 2);
				type(id(field[0]), field[1]);
				break;
			case "item":
				String[] row = part[1].split(":");
				AdapterView<?> rows = (AdapterView<?>) wrapped(onScreen(row[0]));
				int position = Integer.parseInt(row[1]);
				if (rows.getOnItemClickListener() == null) {
					// rows that take their own taps: a finger on the row, scrolled into sight
					rows.setSelection(position);
					settle();
					touch(rows.getChildAt(position - rows.getFirstVisiblePosition()));
				} else {
					tapItem(rows, position);
				}
				break;
			case "touch":
				touch(onScreen(part[1]));
				break;
			case "pull":
				String[] pulled = part[1].split(":");
				pull(onScreen(pulled[0]), pulled[1].equals("down"));
				break;
			case "swipe":
				String[] swiped = part[1].split(":");
				View swipedView = onScreen(swiped[0]);
				if (swiped[1].equals("left") || swiped[1].equals("right")) {
					swipe(swipedView, swiped[1].equals("left"));
				} else {
					swipeDelete((ListView) wrapped(swipedView), Integer.parseInt(swiped[1]));
				}
				break;
			case "wheel":
				String[] turned = part[1].split(":");
				dragWheel(id(turned[0]), Integer.parseInt(turned[1]));
				break;
			case "pick":
				pick(Integer.parseInt(part[1]));
				break;
			case "code":
				String[] sms = part[1].split("=", 2);
				type(id(sms[0]), server.lastSmsCode(sms[1]));
				break;
			case "push":
				String[] pushed = part[1].split("=", 2);
				cn.jpush.android.api.JPushInterface.deliverCustomMessage(RuntimeEnvironment.getApplication(), pushed[0], pushed[1], "");
				settle();
				break;
			case "back":
				// the back key, as a device sends it: a dialog takes it first, then the activity's onKeyDown
				if (shownDialog() != null) {
					back();
				} else {
					backKey();
				}
				break;
			case "wait":
				long end = System.currentTimeMillis() + Long.parseLong(part[1]) * 1000;
				runFor(Duration.ofSeconds(Long.parseLong(part[1])));
				// as long on the wall clock, for what runs on threads of its own (pictures loading)
				while (System.currentTimeMillis() < end) {
					settle();
				}
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(step);
		}
	}

	/** The list or grid that a pull-to-refresh view wraps, or the view itself. */
	private static View wrapped(View v) {
		return v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
	}

	private View onScreen(String name) {
		return onScreen(name, 1);
	}

	/**
	 * The nth shown view of that id on the screen, top to bottom, in the top window that shows one: not
	 * those that pages of a pager or rows of a list repeat out of sight.
	 */
	private View onScreen(String name, int n) {
		int id = id(name);
		View first = view(id);
		if (first == null) {
			throw new AssertionError("no shown view " + name);
		}
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			List<View> found = new ArrayList<>();
			onScreen(roots.get(i), id, found);
			if (!found.isEmpty()) {
				found.sort(Comparator.comparingInt(v -> {
					int[] at = new int[2];
					v.getLocationOnScreen(at);
					return at[1];
				}));
				if (n > found.size()) {
					throw new AssertionError("only " + found.size() + " shown views " + name);
				}
				return found.get(n - 1);
			}
		}
		return first;
	}

	private static void onScreen(View v, int id, List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) {
			found.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				onScreen(g.getChildAt(i), id, found);
			}
		}
	}

	private static int id(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.ixtanex.star");
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	/** Prints the shown activity, dialog, texts and toast, and writes the screen as a PNG. */
	private void show(String step) throws IOException {
		Activity top = top();
		System.out.println("== " + step + ": " + (top == null ? "no activity" : top.getClass().getSimpleName())
				+ (shownDialog() != null ? " + dialog" : ""));
		System.out.println("   texts: " + screenTexts());
		if (lastToast() != null) {
			System.out.println("   toast: " + lastToast());
		}
		List<View> roots = roots();
		if (roots.isEmpty()) {
			return;
		}
		View base = roots.get(0);
		if (base.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View root : roots) {
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]+", "_")));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screen: " + file);
	}
}
