/*
 * Base for reminder list rows: the constructor stores the list and callback, inflates the subclass
 * layout, lets the subclass look up its views, and tags the root view with the holder so an
 * adapter can reuse it via getTag. Rows are then filled by loadDate and can be marked read with
 * setReadColor.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.util.AlertCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class AbstractAlertViewHolder {

	protected View mRootView;

	protected Context mContext;

	protected List<RemindEntity.RemindInfo> infoList;

	protected ImageLoader instance;

	protected AlertCallBack myCallBack;

	protected AbstractAlertViewHolder(Context context,
			List<RemindEntity.RemindInfo> infoList, AlertCallBack myCallBack) {
		
		mContext = context;
		this.infoList = infoList;
		this.myCallBack = myCallBack;
		
		instance = ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		
		// getLayoutID and loadBaseDate run here, before any subclass constructor body, so
		// overrides must use only their parameters and base fields.
		mRootView = View.inflate(context, getLayoutID(), null);
		loadBaseDate(context, mRootView, infoList);
		mRootView.setTag(this);
	}

	public final View getView() {
		return mRootView;
	}

	protected abstract int getLayoutID();

	protected abstract void loadBaseDate(Context context, View rootView,
			List<RemindEntity.RemindInfo> list);

	/**
	 * 加载数据
	 * 
	 * @param list
	 * @param childPosition
	 */
	public abstract void loadDate(List<RemindEntity.RemindInfo> list,
			int childPosition);
	/**
	 * 设置这条新闻已读
	 */
	public abstract void setReadColor();

	public final View findViewById(int resID) {
		return mRootView.findViewById(resID);
	}

}
