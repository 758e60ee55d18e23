/*
 * Backs a ListView that shows a post's hot comments, then its latest comments, then an optional
 * footer row. setTotalCount stores the section boundaries in sizeArray, and getItemViewType and
 * getView use them to pick a row type and an index within that section. getView gets a holder from
 * ViewHolderFactory when no view is being recycled; otherwise it reuses the holder stored as the
 * recycled view's tag. updateSingleRow and updateLoadMoreRow refresh one row on screen through its
 * holder without rebuilding the list.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;
import com.ixtanex.star.viewholder.AbstractPostDetailViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

public class StarPostDetailAdapter extends BaseAdapter {

	private int totalCount;
	/**
	 * Source of both comment sections; replaced by setAdapaterData, which recounts right away.
	 */
	private PostDetailEntity.PostDetailData postDetailData;
	private boolean hasFoot;
	private PostDetailAdapterInfo postDetailAdapterInfo;
	private final int hotCommentsInt = 0;
	private final int newCommentsInt = 1;
	/**
	 * Holds two boundaries: index 0 is the hot comment count, and index 1 is the hot plus latest
	 * count (the first row after the comments).
	 */
	private int[] sizeArray = null;
	private PostDetailCallBack myCallBack;
	private Context context;

	public StarPostDetailAdapter(Context context, PostDetailEntity.PostDetailData postDetailData, PostDetailCallBack postDetailCallBack, PostDetailAdapterInfo postDetailAdapterInfo) {
		this.context = context;
		this.myCallBack = postDetailCallBack;
		this.postDetailData = postDetailData;
		this.postDetailAdapterInfo = postDetailAdapterInfo;
		// When true, setTotalCount adds one extra row after the comments; getItemViewType gives it
		// type 2.
		this.hasFoot = postDetailAdapterInfo.footViewFlag;
		sizeArray = new int[2];
		setTotalCount();
	}

	/**
	 * Replaces the data and footer flag, then recomputes the counts, so that row types and indexes
	 * match the new data.
	 */
	public void setAdapaterData(PostDetailEntity.PostDetailData postDetailData, PostDetailAdapterInfo postDetailAdapterInfo) {
		this.postDetailData = postDetailData;
		this.hasFoot = postDetailAdapterInfo.footViewFlag;
		this.postDetailAdapterInfo = postDetailAdapterInfo;
		setTotalCount();
	}

	/**
	 * 获得数据个数
	 */
	private void setTotalCount() {
		int hotCommentsCount = 0;
		int newCommentsCount = 0;
		// A missing hot or latest section, or its list, counts as zero rows instead of failing.
		if (this.postDetailData.hot != null && this.postDetailData.hot.data != null) {
			hotCommentsCount = this.postDetailData.hot.data.size();
		}
		if (this.postDetailData.latest != null && this.postDetailData.latest.data != null) {
			newCommentsCount = this.postDetailData.latest.data.size();
		}
		totalCount = hotCommentsCount + newCommentsCount;
		sizeArray[0] = hotCommentsCount;
		// This boundary excludes the footer. For example, with 3 hot, 5 latest and a footer, the
		// count is 9: rows 0-2 are hot, rows 3-7 are latest, and row 8 is the footer.
		sizeArray[1] = totalCount;
		if (hasFoot) {
			totalCount++;
		}

	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		int type = hotCommentsInt;
		if (position < sizeArray[0]) {
			type = hotCommentsInt;
		} else if (position < sizeArray[1]) {
			type = newCommentsInt;
		} else {
			// Any row past both sections is the footer row; only a footer can reach this case.
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Three types, 0 hot, 1 latest and 2 footer, match the values from getItemViewType.
		return 2 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// For the footer row neither branch matches, so realPos stays 0.
		int realPos = 0;
		if (position < sizeArray[0]) {
			realPos = position;
		} else if (position < sizeArray[1]) {
			realPos = position - sizeArray[0];
		}
		AbstractPostDetailViewHolder abstractPostDetailViewHolder;
		if (convertView == null) {
			abstractPostDetailViewHolder = ViewHolderFactory.creatPostDetailViewHolder(context, postDetailData, type, realPos, myCallBack, postDetailAdapterInfo);
		} else {
			// Relies on each holder's view carrying that holder as its tag.
			abstractPostDetailViewHolder = (AbstractPostDetailViewHolder) convertView.getTag();
		}
		abstractPostDetailViewHolder.loadDate(position, realPos, postDetailData, postDetailAdapterInfo);
		return abstractPostDetailViewHolder.getView();
	}

	public void updateSingleRow(int position, int realPos, ListView listView, PostDetailAdapterInfo postDetailAdapterInfo) {
		if (listView != null) {
			// The ListView row is taken to sit two places after the adapter position. If that row
			// is not visible, the loop finds no match and nothing is updated.
			int typeChange = position + 2;

			int start = listView.getFirstVisiblePosition();
			for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
				if (typeChange == i) {
					// The realPos argument is ignored; the section index is worked out again from
					// sizeArray, the same way getView does.
					int newREalPos = 0;
					if (position < sizeArray[0]) {
						newREalPos = position;
					} else if (position < sizeArray[1]) {
						newREalPos = position - sizeArray[0];
					}
					// getChildAt counts only visible children, so the index is taken relative to
					// the first visible position.
					View view = listView.getChildAt(i - start);
					AbstractPostDetailViewHolder holder = (AbstractPostDetailViewHolder) view.getTag();
					holder.updateSingleRow(position, newREalPos, postDetailData, postDetailAdapterInfo);
					return;
				}
		}
	}

	public void updateLoadMoreRow(int positions, int realPos, ListView listView, PostDetailAdapterInfo postDetailAdapterInfo) {
		if (listView != null) {
			// Same offset-of-two lookup as updateSingleRow, but the holder runs its load-more
			// refresh instead.
			int typeChange = positions + 2;
			int start = listView.getFirstVisiblePosition();
			for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
				if (typeChange == i) {
					int newREalPos = 0;
					if (positions < sizeArray[0]) {
						newREalPos = positions;
					} else if (positions < sizeArray[1]) {
						newREalPos = positions - sizeArray[0];
					}
					View view = listView.getChildAt(i - start);
					AbstractPostDetailViewHolder holder = (AbstractPostDetailViewHolder) view.getTag();
					holder.updateLoadMoreRow(positions, newREalPos, postDetailData, postDetailAdapterInfo);
					return;
				}
		}
	}
}
