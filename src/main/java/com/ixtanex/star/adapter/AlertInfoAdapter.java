/*
 * Feeds a ListView with reminder rows, picking one of several row holders per item from its type
 * string and leaving inflation, binding and read-state colouring to holders built by
 * ViewHolderFactory. Data arrives through the constructor or setAlertInfoList, getView binds each
 * visible row, and updateSingleRow restyles one on-screen row without a full rebind.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.util.AlertCallBack;
import com.ixtanex.star.viewholder.AbstractAlertViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

import java.util.List;

public class AlertInfoAdapter extends BaseAdapter{

	private Context  context;
	private List<RemindEntity.RemindInfo> infoList;
	private AlertCallBack myCallBack;

	public AlertInfoAdapter(Context context, List<RemindEntity.RemindInfo> info_list, AlertCallBack myCallBack) {
		this.context = context;
		this.infoList = info_list;
		this.myCallBack = myCallBack;
	}

	/**
	 * Only swaps the reference; the list redraws after the caller invokes notifyDataSetChanged.
	 */
	public void setAlertInfoList(List<RemindEntity.RemindInfo> info_list) {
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
	 * Parses the item's type string into a view type from 1 to 4; out-of-range values such as "7"
	 * and unparseable ones such as "x" fall back to 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		try {
			type = Integer.valueOf(infoList.get(position).type);
			if (type<1 || type>4) {
				type = 1;
			}
		} catch (NumberFormatException e) {

		}
		return type;
	}

	/**
	 * Must exceed the largest type returned above, so 5 covers types 1 to 4.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractAlertViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = ViewHolderFactory.creatAlertViewHolder(context,infoList,type,myCallBack);
		} else {
			holder = (AbstractAlertViewHolder) convertView.getTag();
		}
		holder.loadDate(infoList, position);
		return holder.getView();
	}
	/**
	 * Adds 2 to the data index to match ListView positions, then marks that row read only if it is
	 * on screen; for example, pos 3 with visible positions 4 to 9 hits position 5, which is child
	 * index 1.
	 */
	public void updateSingleRow(int pos, ListView listView) {

		if (listView == null)
			return;
		pos = pos+2;
		int start = listView.getFirstVisiblePosition();
		for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
			if (pos == i) {
				View view = listView.getChildAt(i - start);

				AbstractAlertViewHolder vh = (AbstractAlertViewHolder) view.getTag();
				vh.setReadColor();

				break;
			}
	}
}
