/*
 * Backs the main news ListView, mapping each NewInfoEntity to one of six row layouts and leaving
 * creation, binding and read colouring to holders made by ViewHolderFactory. The list is replaced
 * through setNewsInfoList, rows are bound in getView, and updateSingleRow recolours one visible
 * row.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.viewholder.AbstractNewsViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

import java.util.List;

public class MainInfoAdapter extends BaseAdapter{

	private Context  context;
	private List<NewInfoEntity> infoList;
	private MyCallBack myCallBack;

	public MainInfoAdapter(Context context, List<NewInfoEntity> info_list,MyCallBack myCallBack) {
		this.context = context;
		this.infoList = info_list;
		this.myCallBack = myCallBack;
	}

	/**
	 * Only replaces the reference; callers must still notify the adapter to refresh rows.
	 */
	public void setNewsInfoList(List<NewInfoEntity> info_list) {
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
	 * Styles "3" and "4" take dedicated types 4 and 5; every other style falls back to
	 * list_images_style clamped to 0..3, so style "1" with image style 2 gives 2, and with image
	 * style 9 gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		String style = new StringBuilder(String.valueOf(infoList.get(position).style)).toString();
		if (!StringUtils.isBlank(style) && style.equals("3")) {
			type = 4;
		} else if (!StringUtils.isBlank(style) && style.equals("4")) {
			type = 5;
		} else {
			type = infoList.get(position).list_images_style;
			if (type<0 || type>3) {
				type = 0;
			}
		}
		return type;
	}

	/**
	 * Covers the types 0 to 5 produced above.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractNewsViewHolder holder;
		// The type is computed before the holder lookup so that a new holder is built for that
		// row's layout.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = ViewHolderFactory.creatMainViewHolder(context,infoList,type,myCallBack);
		} else {
			holder = (AbstractNewsViewHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.loadDate(infoList, position);
		}
		return holder.getView();
	}
	public void updateSingleRow(int pos, ListView listView) {

		if (listView == null)
			return;
		// The data index plus 2 is compared with the visible ListView positions; an off-screen row
		// is skipped.
		pos = pos+2;
		int start = listView.getFirstVisiblePosition();
		for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
			if (pos == i) {
				View view = listView.getChildAt(i - start);

				AbstractNewsViewHolder vh = (AbstractNewsViewHolder) view.getTag();
				vh.setReadColor();

				break;
			}
	}
}
