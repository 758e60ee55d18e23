/*
 * Backs a ListView of topic search results: the search entries come first, followed by the
 * recommended entries. setDataCount turns the two list sizes into boundaries in sizeArray. getView
 * uses those boundaries to choose the row type and the index inside its list, then creates a
 * holder through ViewHolderFactory or reuses the tag of a recycled view. updateSingleRow reloads
 * one visible row in place.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.SearchResultCallBack;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.ixtanex.star.viewholder.AbstractSearchResultViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

/**
 * 话题搜索Adapter
 */
public class StarResultAdapter extends BaseAdapter {

	private SearchTopicEntity.SearchInfo searchInfo;
	private int totalCount;
	private final int searchInt = 0;
	private final int recoInt = 1;
	/**
	 * Index 0 is the number of search entries; index 1 is the search plus recommended total.
	 */
	private int[] sizeArray = null;
	private Context context;
	private SearchResultCallBack myCallBack;

	public StarResultAdapter(Context context, SearchTopicEntity.SearchInfo searchInfo, SearchResultCallBack searchResultCallBack) {
		this.context = context;
		this.searchInfo = searchInfo;
		this.myCallBack = searchResultCallBack;
		setDataCount();
	}

	/**
	 * Replaces the result data and recomputes the boundaries; a null searchInfo would fail in
	 * setDataCount.
	 */
	public void setListData(SearchTopicEntity.SearchInfo searchInfo) {
		this.searchInfo = searchInfo;
		setDataCount();
	}

	private void setDataCount() {
		// Allocated again on each recount, so the boundaries always come from the current
		// searchInfo.
		sizeArray = new int[2];
		int recoSize = 0;
		int searchSize = 0;
		if (searchInfo.reco != null) {
			recoSize = searchInfo.reco.size();
		}
		if (searchInfo.search != null) {
			searchSize = searchInfo.search.size();
		}
		totalCount = recoSize + searchSize;
		// The search list comes first even though the recommended size is read first. For example,
		// 2 search and 4 recommended entries give rows 0-1 as type 0 and rows 2-5 as type 1.
		sizeArray[0] = searchSize;
		sizeArray[1] = totalCount;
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
		int type = 0;
		if (position < sizeArray[0]) {
			type = searchInt;
		} else if (position < sizeArray[1]) {
			type = recoInt;
		}
		// Positions past the total fall back to type 0; getCount never reports such positions.
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		int realPos = 0;
		if (position < sizeArray[0]) {
			realPos = position;
		} else if (position < sizeArray[1]) {
			// Index within the recommended list. With 2 search entries, row 3 maps to recommended
			// entry 1.
			realPos = position - sizeArray[0];
		}
		AbstractSearchResultViewHolder searchResultViewHolder;
		if (convertView == null) {
			searchResultViewHolder = ViewHolderFactory.AbstractSearchResultViewHolder(context, searchInfo, type, realPos, myCallBack);
		} else {
			searchResultViewHolder = (AbstractSearchResultViewHolder) convertView.getTag();
		}
		searchResultViewHolder.loadDate(position, realPos, searchInfo);
		return searchResultViewHolder.getView();
	}

	public void updateSingleRow(int position, int realPos, ListView listView, SearchTopicEntity.SearchInfo searchInfo) {
		if (listView != null) {
			// Here the ListView row is taken to be one place after the adapter position. Unlike
			// getView, the realPos passed in by the caller is used as given.
			int typeChange = position + 1;
			int start = listView.getFirstVisiblePosition();
			for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
				if (typeChange == i) {
					View view = listView.getChildAt(i - start);
					AbstractSearchResultViewHolder holder = (AbstractSearchResultViewHolder) view.getTag();
					holder.reloadData(realPos, searchInfo);
					return;
				}
		}
	}
}
