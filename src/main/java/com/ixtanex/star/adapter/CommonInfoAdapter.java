/*
 * Binds collection entries to ListView rows, choosing among four row holders by each entry's
 * image-style string and leaving creation, data binding and read colouring to holders from
 * ViewHolderFactory. Rows are bound in getView, and updateSingleRow restyles a single visible row
 * in place.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.viewholder.AbstractCommonViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

import java.util.List;

public class CommonInfoAdapter extends BaseAdapter{

	private Context  context;
	private List<CollectionEntity.CommonEntityInfo> infoList;

	private MyCallBack myCallBack;
	
	public CommonInfoAdapter(Context context, List<CollectionEntity.CommonEntityInfo> info_list,MyCallBack myCallBack) {
		this.context = context;
		this.infoList = info_list;
		this.myCallBack = myCallBack;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards for the rows to change.
	 */
	public void setNewsInfoList(List<CollectionEntity.CommonEntityInfo> info_list) {
		this.infoList = info_list;
	}

	@Override
	public int getCount() {
		if (infoList!=null) {
			return infoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Turns list_images_style into a view type from 0 to 3; a parse failure, or a value outside
	 * that range such as "5", yields 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		try {
			type = Integer.valueOf(infoList.get(position).list_images_style);
			if (type<0 || type>3) {
				type = 0;
			}
		} catch (NumberFormatException e) {

		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * A recycled view keeps its holder in its tag, and the ListView recycles views only within the
	 * same view type, so the cast holder matches the item's type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractCommonViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = ViewHolderFactory.creatCommonViewHolder(context,infoList,type,myCallBack);
		} else {
			holder = (AbstractCommonViewHolder) convertView.getTag();
		}
		holder.loadDate(infoList, position);
		return holder.getView();
	}
	/**
	 * The data index is shifted by 2 to line up with ListView positions; nothing happens when that
	 * position is scrolled off screen.
	 */
	public void updateSingleRow(int pos, ListView listView) {

		if (listView == null)
			return;
		pos = pos+2;
		int start = listView.getFirstVisiblePosition();
		for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
			if (pos == i) {
				View view = listView.getChildAt(i - start);

				AbstractCommonViewHolder vh = (AbstractCommonViewHolder) view.getTag();
				vh.setReadColor();

				break;
			}
	}
}
