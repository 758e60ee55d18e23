/*
 * Supplies an empty bottom row for the post detail list: it inflates view_news_empty and leaves
 * every bind and update hook as a no-op, so the row never changes with the data.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;

/**
 * 底部空白条目
 */
public class PostRecommendFootViewHolder extends AbstractPostDetailViewHolder {
	Context context;
	PostDetailCallBack myCallBack;

	protected PostRecommendFootViewHolder(Context context,
			PostDetailEntity.PostDetailData newsDetailData, int pos,
			PostDetailCallBack callBack,
			PostDetailAdapterInfo postDetailAdapterInfo) {
		super(context, newsDetailData, pos, callBack, postDetailAdapterInfo);
		this.context = context;
		this.myCallBack = callBack;
		// Stores the data in the inherited postDetailData field; no method here reads it.
		this.postDetailData = newsDetailData;
		setOnClickListeren();

	}

	/**
	 * The empty layout has no views to look up.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,
			PostDetailEntity.PostDetailData newsDetailData) {

	}

	private void setOnClickListeren() {

	}

	/**
	 * There is nothing to bind, so loadDate, updateSingleRow and updateLoadMoreRow leave the row
	 * as inflated.
	 */
	@Override
	public void loadDate(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {

	}

	@Override
	protected int getLayoutID() {
		// The blank spacer layout is the whole row.
		return R.layout.view_news_empty;
	}

	@Override
	public void updateSingleRow(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {

	}

	@Override
	public void updateLoadMoreRow(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {

	}

}
