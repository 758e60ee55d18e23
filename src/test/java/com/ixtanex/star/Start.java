package com.ixtanex.star;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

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
 * by ";": tap:ID, type:ID=TEXT, item:ID:POSITION (a row of a list), back, wait:SECONDS. After each step
 * it prints what is shown and writes a picture of the screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StarTestCase {
	private int shot;

	@Test
	public void run() throws IOException {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		System.out.println("server: " + server.base() + ", launcher: " + launcher.getComponent().getClassName());
		launch(launcher);
		show("start");
		runFor(Duration.ofSeconds(5));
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
				tap(id(part[1]));
				break;
			case "type":
				String[] field = part[1].split("=", 2);
				type(id(field[0]), field[1]);
				break;
			case "item":
				String[] row = part[1].split(":");
				View list = view(id(row[0]));
				if (list instanceof PullToRefreshBase) {
					list = ((PullToRefreshBase<?>) list).getRefreshableView();
				}
				tapItem((AdapterView<?>) list, Integer.parseInt(row[1]));
				break;
			case "back":
				back();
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
		System.out.println("   texts: " + shownTexts());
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
