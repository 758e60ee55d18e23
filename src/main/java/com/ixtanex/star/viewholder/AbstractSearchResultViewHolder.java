/*
 * Base for search result rows built from one SearchTopicEntity.SearchInfo. Construction stores the
 * data and callback, inflates getLayoutID, binds views through loadBaseDate and tags the root view
 * with the holder. loadDate fills a row and reloadData refreshes it from new data.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.SearchResultCallBack;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 搜索结果的ViewHolder
 * 
 *
 */
public abstract class AbstractSearchResultViewHolder {
	protected View mRootView;

	protected Context mContext;

	protected SearchTopicEntity.SearchInfo searchInfo;

	protected ImageLoader instance;

	protected SearchResultCallBack myCallBack;

	protected AbstractSearchResultViewHolder(Context context,
			SearchTopicEntity.SearchInfo searchInfo, int state, SearchResultCallBack myCallBack) {
		mContext = context;
		this.searchInfo = searchInfo;
		this.myCallBack = myCallBack;
		// 初始化图片加载
		instance = ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);

		// Because they are called during the base constructor, getLayoutID and loadBaseDate see
		// only their arguments and base fields, not fields a subclass assigns later.
		mRootView = View.inflate(context, getLayoutID(), null);
		loadBaseDate(context, mRootView, searchInfo);
		mRootView.setTag(this);
	}

	public final View getView() {
		return mRootView;
	}

	protected abstract int getLayoutID();

	protected abstract void loadBaseDate(Context context, View rootView,
			SearchTopicEntity.SearchInfo newDetilData);

	/**
	 * 加载数据
	 * 
	 * @param group_id
	 * @param childPosition
	 */
	public abstract void loadDate(int group_id, int childPosition,
			SearchTopicEntity.SearchInfo newDetilData);

	public final View findViewById(int resID) {
		// Returns null if the id is not inside this row's layout.
		return mRootView.findViewById(resID);
	}

	public abstract void reloadData(int childPosition, SearchTopicEntity.SearchInfo postDetaiData);
}
