/*
 * Stands in for ShareSDK's Platform (cn.sharesdk.framework) with its nested ShareParams. A plain
 * stand-in written for this app, with only the members the app calls. Nothing leaves the device:
 * share() logs what it shares (tag "ShareSDK") and answers onComplete at once; showUser() signs in
 * with a local identity (a user id that stays the same for this platform on this device, a nickname,
 * gender "m" and an icon URI) kept in getDb(), and answers onComplete. removeAccount() clears that
 * identity; the user id comes back the same at the next sign-in. Every answer is posted to the main
 * looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private static final HashMap<String, String> memoryIds = new HashMap<String, String>();

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
		db.clear();
	}

	public void showUser(String account) {
		if (db.getUserId() == null) {
			String userId = deviceUserId();
			db.put("userId", userId);
			db.put("nickname", name + "用户" + userId.substring(0, 6));
			db.put("gender", "m");
			db.put("icon", "drawable://" + android.R.drawable.ic_menu_myplaces);
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.get("nickname"));
		res.put("gender", db.getUserGender());
		res.put("icon", db.getUserIcon());
		answer(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + ": " + params);
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** The same id for this platform on this device, kept apart from the db that removeAccount clears. */
	private String deviceUserId() {
		Context context = ShareSDK.getContext();
		synchronized (memoryIds) {
			String id;
			if (context == null) {
				id = memoryIds.get(name);
			} else {
				id = context.getSharedPreferences("sharesdk_device", Context.MODE_PRIVATE).getString(name, null);
			}
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				if (context == null) {
					memoryIds.put(name, id);
				} else {
					context.getSharedPreferences("sharesdk_device", Context.MODE_PRIVATE).edit().putString(name, id).commit();
				}
			}
			return id;
		}
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String imageUrl;
		private String imagePath;
		private int shareType;

		public ShareParams() {
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		@Override
		public String toString() {
			return "title=" + title + " text=" + text + " titleUrl=" + titleUrl + " url=" + url + " imageUrl=" + imageUrl
					+ " imagePath=" + imagePath + " shareType=" + shareType;
		}
	}
}
