/*
 * Feeds a list of post entries to a list view, choosing a row layout per entry from its post_style
 * value. getView asks ViewHolderFactory for a holder of that type when there is no recycled view,
 * and otherwise takes the holder from the recycled view's tag; the holder then fills itself from
 * the list and the position.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.viewholder.AbstractPostViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

import java.util.List;

/**
 * 我的帖子(及收藏的帖子)列表的适配器，按post_style选择item样式
 */
public class MyPostAdapter extends BaseAdapter{

	private Context  context;
	private List<MyPostEntity.MyPostInfo> infoList;

	private MyCallBack myCallBack;
	
	public MyPostAdapter(Context context, List<MyPostEntity.MyPostInfo> info_list,MyCallBack myCallBack) {
		this.context = context;
		this.infoList = info_list;
		this.myCallBack = myCallBack;
	}

	public void setNewsInfoList(List<MyPostEntity.MyPostInfo> info_list) {
		// Swaps the list reference only; the view updates after a later notifyDataSetChanged.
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
		// Always null, so parent.getItemAtPosition yields null for these rows.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Type is post_style parsed as a number. Unparsable, null or out-of-range values (outside
	 * ITEM_POST_NO_PIC to ITEM_POST_THREE_PIC) all become ITEM_POST_NO_PIC.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = StarConstant.ITEM_POST_NO_PIC;
		try {
			type = Integer.valueOf(infoList.get(position).post_style);
			// Example: "2" stays 2 when it lies within the range; "9" and "abc" both fall back to
			// ITEM_POST_NO_PIC, the latter through the caught NumberFormatException.
			if (type<StarConstant.ITEM_POST_NO_PIC || type>StarConstant.ITEM_POST_THREE_PIC) {
				type = StarConstant.ITEM_POST_NO_PIC;
			}
		} catch (NumberFormatException e) {

		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type getItemViewType returns, since the list view keeps one pool of
		// recycled views per type.
		return StarConstant.VIEW_POST_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractPostViewHolder holder;
		int type = getItemViewType(position);
		// A recycled view must already carry a holder of this type as its tag.
		if (convertView == null) {
			holder = ViewHolderFactory.creatPostViewHolder(context,infoList,type,myCallBack);
		} else {
			holder = (AbstractPostViewHolder) convertView.getTag();
		}
		// The holder gets the whole list with the position and reads its own entry.
		holder.loadDate(infoList, position);
		return holder.getView();
	}
}
