/*
 * Base for rows of StarPostInfo.PostEntity items, sharing the construction order of the other
 * holders: store the list and callback, inflate the subclass layout, find views in loadBaseDate,
 * then tag the root view with the holder. loadDate fills the row at a position.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.MyCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 星团pre 
 *
 */
public abstract class AbstractStarViewHolder {
	
	protected View mRootView;
	
	protected Context mContext;
	
	protected List<StarPostInfo.PostEntity> infoList;
	
	protected ImageLoader instance;
	
	protected MyCallBack myCallBack;
	
	protected AbstractStarViewHolder(Context context,List<StarPostInfo.PostEntity> infoList,MyCallBack myCallBack){
		mContext=context;
		this.infoList = infoList;
		this.myCallBack = myCallBack;
		instance=ImageLoader.getInstance();
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		// getLayoutID and loadBaseDate are called before the subclass constructor finishes, so
		// their overrides must not read subclass fields.
		mRootView=View.inflate(context,getLayoutID() , null);
		loadBaseDate(context, mRootView, infoList);
		mRootView.setTag(this);
	}
	public final View getView(){
		return mRootView;
	}
	protected abstract int getLayoutID();
	
	protected abstract void loadBaseDate(Context context,View rootView,List<StarPostInfo.PostEntity> list);
	/**
	 * 加载数据
	 * @param list
	 * @param childPosition
	 */
	public abstract void loadDate(List<StarPostInfo.PostEntity> list,int childPosition); 
	public final View findViewById(int resID){
		// Searches only this row's inflated layout.
		return mRootView.findViewById(resID);
	}

}
