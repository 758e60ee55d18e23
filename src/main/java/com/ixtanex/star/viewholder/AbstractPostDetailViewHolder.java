/*
 * Base for rows of a post detail screen built from one PostDetailData. The constructor keeps the
 * data and callback, inflates the subclass layout, has loadBaseDate bind views, and tags the root
 * view with the holder so an adapter can reuse it. The adapter info is passed again to loadDate,
 * updateSingleRow and updateLoadMoreRow when rows are filled or refreshed.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbstractPostDetailViewHolder {
	protected View mRootView;
	protected Context mContext;
	protected PostDetailEntity.PostDetailData postDetailData;
	protected ImageLoader instance;
	protected PostDetailCallBack myCallBack;
	
	protected AbstractPostDetailViewHolder(Context context,
			PostDetailEntity.PostDetailData postDetailData, int state, PostDetailCallBack myCallBack,PostDetailAdapterInfo postDetailAdapterInfo) {
	
		mContext = context;
		this.postDetailData = postDetailData;
		this.myCallBack = myCallBack;
		//初始化图片加载
		instance = ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);

		// Both abstract hooks run from this constructor, before the subclass's own constructor
		// body, so they may use only their arguments and base fields.
		mRootView = View.inflate(context, getLayoutID(), null);
		loadBaseDate(context, mRootView, postDetailData);
		mRootView.setTag(this);
	}

	public final View getView() {
		return mRootView;
	}

	protected abstract int getLayoutID();

	protected abstract void loadBaseDate(Context context, View rootView,
			PostDetailEntity.PostDetailData postDetailData);

	/**
	 * 加载数据
	 * 
	 * @param group_id
	 * @param childPosition
	 */
	public abstract void loadDate(int group_id, int childPosition,
			PostDetailEntity.PostDetailData postDetailData, PostDetailAdapterInfo postDetailAdapterInfo);

	public final View findViewById(int resID) {
		// Looks only within this row's layout and returns null for ids it lacks.
		return mRootView.findViewById(resID);
	}

	public abstract void updateSingleRow(int group_id, int childPosition,PostDetailEntity.PostDetailData postDetaiData,PostDetailAdapterInfo postDetailAdapterInfo);
	public abstract void updateLoadMoreRow(int group_id, int childPosition,PostDetailEntity.PostDetailData postDetaiData,PostDetailAdapterInfo postDetailAdapterInfo);
}
