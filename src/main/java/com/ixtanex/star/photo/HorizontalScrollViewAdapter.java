/*
 * Binds a list of local image file paths to photo cells inflated from item_photo_show and returns
 * each cell from getView. Each cell loads its image through the shared ImageLoader and shows a
 * delete icon tagged with the cell's position. A position at or past the list size becomes an "add
 * photo" cell instead, with the delete icon hidden. The caller supplies both click listeners, and
 * the delete listener can read the clicked position from the icon's tag.
 */
package com.ixtanex.star.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 说明：附件(图片)的适配器
 *
 */
public class HorizontalScrollViewAdapter {

	private List<String> mDatas;
	private Context mContext;
	protected ImageLoader instance;
	private LayoutInflater mInflater;
	private View.OnClickListener onDelClickListener;
	private View.OnClickListener onAddClickListener;

	public HorizontalScrollViewAdapter(Context context, List<String> mDatas, View.OnClickListener onDelClickListener, View.OnClickListener onAddClickListener) {
		mContext = context;
		instance = ImageLoader.getInstance();
		// The ImageLoader singleton is configured here, before any displayImage call in getView
		// needs it.
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.onDelClickListener = onDelClickListener;
		this.onAddClickListener = onAddClickListener;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh cell caches its two ImageViews in a ViewHolder stored as the view's tag, so a
		// recycled cell skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_photo_show, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag is reset on every bind because a recycled cell still carries the
		// position it was last bound to.
		viewHolder.ivDel.setTag(position);
		viewHolder.ivDel.setOnClickListener(onDelClickListener);
		if (position >= mDatas.size()) {
			viewHolder.ivDel.setVisibility(View.GONE);
			viewHolder.mImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_photos));
			viewHolder.mImg.setOnClickListener(onAddClickListener);
		} else {
			instance.displayImage("file:///" + mDatas.get(position), viewHolder.mImg, BaseActivity.imageLoaderOptions.options);
			viewHolder.ivDel.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		ImageView ivDel;
	}

}
