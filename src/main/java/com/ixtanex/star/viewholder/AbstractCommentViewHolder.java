/*
 * Base for rows of a news detail screen, built from one NewsDetailData rather than a list. The
 * constructor stores its inputs, inflates the subclass layout, has the subclass bind its views,
 * and stores the holder as the root view's tag so an adapter can reuse it. loadDate fills a row
 * and updateSingleRow refreshes one.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbstractCommentViewHolder {
	protected View mRootView;

	protected Context mContext;

	protected NewsDetailEntity.NewsDetailData newsDetailData;

	protected ImageLoader instance;

	protected MyCallBack myCallBack;
	
	protected NewsRefrenceInfo newsRefrenceInfo;

	protected AbstractCommentViewHolder(Context context,
			NewsDetailEntity.NewsDetailData newsDetailData, int state, MyCallBack myCallBack,NewsRefrenceInfo newsRefrenceInfo) {
	
		mContext = context;
		this.newsDetailData = newsDetailData;
		this.myCallBack = myCallBack;
		this.newsRefrenceInfo = newsRefrenceInfo;
		//初始化图片加载
		instance = ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);

		// Runs the subclass's getLayoutID and loadBaseDate before the subclass constructor body,
		// so those overrides can't rely on fields the subclass sets itself.
		mRootView = View.inflate(context, getLayoutID(), null);
		loadBaseDate(context, mRootView, newsDetailData);
		mRootView.setTag(this);
	}

	public final View getView() {
		return mRootView;
	}

	protected abstract int getLayoutID();

	protected abstract void loadBaseDate(Context context, View rootView,
			NewsDetailEntity.NewsDetailData newDetilData);

	/**
	 * 加载数据
	 * 
	 * @param group_id
	 * @param childPosition
	 */
	public abstract void loadDate(int group_id, int childPosition,
			NewsDetailEntity.NewsDetailData newDetilData,NewsRefrenceInfo newsRefrenceInfo);

	public final View findViewById(int resID) {
		// Searches only inside this row's inflated layout; an id not found there gives null.
		return mRootView.findViewById(resID);
	}

	public abstract void updateSingleRow(int group_id, int childPosition,
			NewsDetailEntity.NewsDetailData newDetilData, NewsRefrenceInfo newsRefrenceInfo);
	

}
