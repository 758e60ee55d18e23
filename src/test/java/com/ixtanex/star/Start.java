package com.ixtanex.star;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The start (README): runs the app from the launcher that the manifest names, against the replacement
 * server, through the splash to the main screen, then does the steps of the property "steps", separated
 * by ";": tap:ID, type:ID=TEXT, code:ID=PHONE (types the last SMS code the server sent to PHONE),
 * item:ID:POSITION (a row of a list), touch:ID (a finger on the middle of the view), pull:ID:down|up
 * (a pull-to-refresh list pulled from its top or its end), back, wait:SECONDS, push:TITLE=MESSAGE (a
 * custom message delivered by the JPush stand-in). After each step it prints what is shown and writes
 * a picture of the screen under target/screens/.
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
				tap(onScreen(part[1]));
				break;
			case "type":
				String[] field = part[1].split("=", 2);
				type(id(field[0]), field[1]);
				break;
			case "item":
				String[] row = part[1].split(":");
				View list = onScreen(row[0]);
				if (list instanceof PullToRefreshBase) {
					list = ((PullToRefreshBase<?>) list).getRefreshableView();
				}
				AdapterView<?> rows = (AdapterView<?>) list;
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
				Dialog shown = ShadowDialog.getLatestDialog();
				if (shown != null && shown.isShowing()) {
					back();
				} else {
					backKey();
				}
				break;
			case "wait":
				runFor(Duration.ofSeconds(Long.parseLong(part[1])));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(step);
		}
	}

	/**
	 * The shown view of that id, the one on the screen when pages of a pager or rows of a list repeat
	 * it out of sight (top window first).
	 */
	private View onScreen(String name) {
		int id = id(name);
		View first = view(id);
		if (first == null) {
			throw new AssertionError("no shown view " + name);
		}
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = onScreen(roots.get(i), id);
			if (found != null) {
				return found;
			}
		}
		return first;
	}

	private static View onScreen(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = onScreen(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== " + step + ": " + (top == null ? "no activity" : top.getClass().getSimpleName())
				+ (dialog != null && dialog.isShowing() ? " + dialog" : ""));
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
