/*
 * Lets the user browse the device's pictures folder by folder. getImages runs scanImages on a pool
 * thread, posts the folder list back, and showFolders opens the folder holding the most pictures.
 * showFolder builds the grid adapter for one folder and records it in currentFolder, which
 * DirAdapter reads to mark that entry in the folder popup; choosing an entry there calls
 * showFolder again. folderList is refilled only inside the posted runnable, where the views are
 * also updated.
 */
package com.ixtanex.star.activity;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.photo.MyPhotoAdapter;
import com.ixtanex.star.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择照片
 * The device's pictures (MediaStore) grouped by folder; the folder with the most pictures shows
 * first and the bottom bar opens a folder chooser. Picking happens in MyPhotoAdapter, straight
 * into MyPhotoAdapter.mSelectedImage; 完成 returns result 102.
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
	private GridView id_gridView;
	private View id_bottom_ly;
	private TextView id_choose_dir;
	private TextView id_total_count;
	private TextView tv_ok;
	private View iv_back;
	private PopupWindow dirPopup;
	private MyPhotoAdapter myPhotoAdapter;
	/**
	 * Ordered by first appearance in the scan, which runs newest first, so the folder holding the
	 * most recently modified picture comes first.
	 */
	private List<ImageFolder> folderList = new ArrayList<ImageFolder>();
	private ImageFolder currentFolder;

	/** 一个图片文件夹: 路径, 第一张图片, 图片文件名 */
	static class ImageFolder {
		/**
		 * Absolute folder path, also the key in scanImages; fileNames hold bare file names, which
		 * MyPhotoAdapter receives together with dir.
		 */
		String dir;
		String name;
		/**
		 * The first path met in the newest-first scan, so the folder's most recently modified
		 * picture; DirAdapter shows it as the thumbnail.
		 */
		String firstImagePath;
		List<String> fileNames = new ArrayList<String>();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_select);
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		id_bottom_ly = findViewById(R.id.id_bottom_ly);
		id_choose_dir = (TextView) findViewById(R.id.id_choose_dir);
		id_total_count = (TextView) findViewById(R.id.id_total_count);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		iv_back = findViewById(R.id.iv_back);
		id_bottom_ly.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// The scan is asynchronous, so the grid stays empty until the posted runnable calls
		// showFolders.
		getImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_bottom_ly:
			showDirPopup();
			break;
		case R.id.tv_ok:
			setResult(StarConstant.POST_PHOTO_SEL_RES);
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 后台扫描图片, then show the biggest folder on the main thread.
	 */
	private void getImages() {
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final List<ImageFolder> folders = scanImages();
				ThreadUtils.post(new Runnable() {
					@Override
					public void run() {
						// A screen closed while the scan was running gets no adapter or toast.
						if (isFinishing()) {
							return;
						}
						folderList.clear();
						folderList.addAll(folders);
						showFolders();
					}
				});
			}
		});
	}

	private List<ImageFolder> scanImages() {
		Map<String, ImageFolder> map = new LinkedHashMap<String, ImageFolder>();
		Cursor cursor = null;
		try {
			// Reads only the file path column, for JPEG and PNG only, newest modification first;
			// any exception ends the loop, and the folders found so far are still returned.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA },
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path, or whose file has no parent folder, are skipped.
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				String dir = parent.getAbsolutePath();
				ImageFolder folder = map.get(dir);
				if (folder == null) {
					folder = new ImageFolder();
					folder.dir = dir;
					folder.name = parent.getName();
					folder.firstImagePath = path;
					map.put(dir, folder);
				}
				// Example: /sdcard/DCIM/Camera/a.jpg then /sdcard/DCIM/Camera/b.jpg give one
				// folder keyed /sdcard/DCIM/Camera, named Camera, with first image a.jpg and
				// fileNames [a.jpg, b.jpg].
				folder.fileNames.add(new File(path).getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageFolder>(map.values());
	}

	private void showFolders() {
		// With no pictures the grid gets no adapter, and showDirPopup also returns at once.
		if (folderList.isEmpty()) {
			id_total_count.setText("0张");
			StarGlobal.showToast(this, "没有找到图片!");
			return;
		}
		// Starts from the first folder and switches only on a strictly larger count, so a tie
		// keeps the earlier folder, the one with the newer picture. Example: counts 3, 5, 5 pick
		// the second folder.
		ImageFolder biggest = folderList.get(0);
		for (ImageFolder folder : folderList) {
			if (folder.fileNames.size() > biggest.fileNames.size()) {
				biggest = folder;
			}
		}
		showFolder(biggest);
	}

	private void showFolder(ImageFolder folder) {
		currentFolder = folder;
		myPhotoAdapter = new MyPhotoAdapter(this, folder.fileNames, R.layout.item_photo_grid, folder.dir);
		id_gridView.setAdapter(myPhotoAdapter);
		id_choose_dir.setText(folder.name);
		id_total_count.setText(folder.fileNames.size() + "张");
	}

	private void showDirPopup() {
		if (folderList.isEmpty()) {
			return;
		}
		// The popup is built on the first open and reused afterwards; its list reads folderList
		// through DirAdapter.
		if (dirPopup == null) {
			View contentView = View.inflate(this, R.layout.photo_list_dir, null);
			ListView id_list_dir = (ListView) contentView.findViewById(R.id.id_list_dir);
			id_list_dir.setAdapter(new DirAdapter());
			id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showFolder(folderList.get(position));
					dirPopup.dismiss();
				}
			});
			// 70% of the screen height, e.g. 1344 pixels on a 1920-pixel-high screen.
			int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
			dirPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			// PopupWindow needs a background, even a transparent one, for setOutsideTouchable to
			// dismiss it on a touch outside on older platform levels.
			dirPopup.setBackgroundDrawable(new ColorDrawable(0));
			dirPopup.setOutsideTouchable(true);
			dirPopup.setAnimationStyle(R.style.anim_popup_dir);
		}
		ListView id_list_dir = (ListView) dirPopup.getContentView().findViewById(R.id.id_list_dir);
		((BaseAdapter) id_list_dir.getAdapter()).notifyDataSetChanged();
		// With bottom gravity the y offset lifts the popup by the bottom bar's height, so it opens
		// just above the bar.
		dirPopup.showAtLocation(id_bottom_ly, Gravity.BOTTOM | Gravity.LEFT, 0, id_bottom_ly.getHeight());
	}

	/**
	 * 文件夹列表: first picture, name and count; the folder shown now carries the dir_choose mark.
	 */
	class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public Object getItem(int position) {
			return folderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SelectPhotoActivity.this, R.layout.item_photo_list_dir, null);
			}
			ImageView id_dir_item_image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
			TextView id_dir_item_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
			TextView id_dir_item_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
			ImageFolder folder = folderList.get(position);
			imageLoaderInstance.displayImage("file://" + folder.firstImagePath, id_dir_item_image, imageLoaderOptions.options);
			id_dir_item_name.setText(folder.name);
			id_dir_item_count.setText(folder.fileNames.size() + "张");
			// Compared by reference to currentFolder; the drawable is set on every call because
			// recycled rows would otherwise keep the mark of another folder.
			id_dir_item_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, folder == currentFolder ? R.drawable.dir_choose : 0, 0);
			return convertView;
		}
	}
}
