/*
 * Backs the picture grid of one folder: getView builds each cell's full path from mDirPath and a
 * file name, loads the file with Universal Image Loader and toggles it in the static
 * mSelectedImage on a tap. The selection is keyed by full path and shared by every adapter
 * instance, so it survives switching folders.
 */
package com.ixtanex.star.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：选择图片页面的图片网格适配器。点一张图片选中或取消，最多选StarConstant.POST_MAX_SIZE张
 */
public class MyPhotoAdapter extends BaseAdapter {

	/**
	 * 已选中图片的完整本地路径(发帖页面读取)
	 */
	public static List<String> mSelectedImage = new ArrayList<String>();

	private Context mContext;
	/** 当前文件夹中的图片文件名 */
	private List<String> mDatas;
	private int mItemLayoutId;
	/** 当前文件夹的路径 */
	private String mDirPath;
	protected ImageLoader instance;
	private LayoutInflater mInflater;

	public MyPhotoAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
		mContext = context;
		instance = ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.mDirPath = dirPath;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mItemLayoutId, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_item_image);
			viewHolder.mSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// e.g. "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg", the same key stored in
		// mSelectedImage.
		final String filePath = mDirPath + "/" + mDatas.get(position);
		final ImageView mImg = viewHolder.mImg;
		final ImageView mSelect = viewHolder.mSelect;
		instance.displayImage("file://" + filePath, mImg, BaseActivity.imageLoaderOptions.options);
		// A recycled cell may still show the previous item's mark and tint, so the state is set on
		// every bind.
		showSelected(mImg, mSelect, mSelectedImage.contains(filePath));
		// A new listener on each bind keeps the captured filePath matching the current position.
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(filePath)) {
					mSelectedImage.remove(filePath);
					showSelected(mImg, mSelect, false);
				} else if (mSelectedImage.size() >= StarConstant.POST_MAX_SIZE) {
					StarGlobal.showToast(mContext, "图片最多选择" + StarConstant.POST_MAX_SIZE + "张!");
				} else {
					mSelectedImage.add(filePath);
					showSelected(mImg, mSelect, true);
				}
			}
		});
		return convertView;
	}

	/**
	 * 选中的图片变暗并显示选中标记
	 */
	private void showSelected(ImageView mImg, ImageView mSelect, boolean selected) {
		if (selected) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			// Black at alpha 0x77 darkens the picture to mark it; clearColorFilter restores it.
			mImg.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.drawable.picture_unselected);
			mImg.clearColorFilter();
		}
	}

	/**
	 * Kept in the cell's tag so the two findViewById lookups run once per inflated cell.
	 */
	private class ViewHolder {
		ImageView mImg;
		ImageView mSelect;
	}
}
