/*
 * Shows a footer row with the view_news_empty layout and nothing more. Every overridden method
 * here except getLayoutID has an empty body. As a result, no views are cached, no listeners are
 * attached, and loadDate and updateSingleRow leave the row as inflated.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.NewsDetailEntity.NewsDetailData;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;

public class RecommendFootViewHolder extends AbstractCommentViewHolder {

	protected RecommendFootViewHolder(Context activity, NewsDetailData newsDetailData,int totalPos, MyCallBack myCallBack,NewsRefrenceInfo newsRefrenceInfo) {

		super(activity, newsDetailData, totalPos,myCallBack,newsRefrenceInfo);
		setOnClickListeren();

	}

	@Override
	protected void loadBaseDate(Context activity, View rootView, NewsDetailData newsDetailData) {
	}


	
	private void setOnClickListeren() {
	}
	

	
	@Override
	protected int getLayoutID() {
		return R.layout.view_news_empty;
	}

	/**
	 * Binds nothing, so the row looks the same at every position and for any data.
	 */
	@Override
	public void loadDate(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
		
	}

	
	@Override
	public void updateSingleRow(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
	}

	
	
}
