/*
 * Shows a list of cards, each with a cover image sized to the screen width at a 16:9 ratio, a
 * title, a time and a play count. The data lives in a GoodLookSingleTypeBean whose response.data
 * list drives both the row count and each row's content. The shared image loader from BaseActivity
 * fetches covers asynchronously into recycled rows.
 */
package com.ixtanex.star.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodLookSingleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodLookSingleTypeBean.Data> infoList;
	private GoodLookSingleTypeBean singleTypeBean;
	private ImageLoader instance;
	private int width;

	/**
	 * Replaces the whole bean; the rows only change after notifyDataSetChanged.
	 */
	public void setNewsInfoList(GoodLookSingleTypeBean singleTypeBean) {
		this.singleTypeBean = singleTypeBean;
	}

	/**
	 * The context must be an Activity, since it is cast to read the display width once; the shared
	 * loader is re-initialised with the brand config on each construction.
	 */
	public GoodLookSingleAdapter(Context context, GoodLookSingleTypeBean singleTypeBean) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.singleTypeBean = singleTypeBean;
		instance = BaseActivity.imageLoaderInstance;
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		Activity activity = (Activity) context;
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		if (singleTypeBean == null || singleTypeBean.response.data == null) {
			return 0;
		} else {
			return singleTypeBean.response.data.size();
		}
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHoler;
		if (convertView == null) {
			viewHoler = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_find_goodlook_single, null);
			viewHoler.iv_goodlook_bg = (ImageView) convertView.findViewById(R.id.iv_goodlook_bg);
			viewHoler.tv_goodlook_move_info = (TextView) convertView.findViewById(R.id.tv_goodlook_move_info);
			viewHoler.tv_goodlook_move_time = (TextView) convertView.findViewById(R.id.tv_goodlook_move_time);
			viewHoler.tv_goodlook_move_num = (TextView) convertView.findViewById(R.id.tv_goodlook_move_num);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}
		// Height is width*9/16 with the multiplication done first, so integer division loses less;
		// a 1080-pixel width gives 9720/16 = 607.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (width * 9) / 16);
		viewHoler.iv_goodlook_bg.setLayoutParams(layoutParams);
		instance.displayImage(singleTypeBean.response.data.get(pos).cover, viewHoler.iv_goodlook_bg,
				BaseActivity.imageLoaderOptions.options);
		viewHoler.tv_goodlook_move_info.setText(singleTypeBean.response.data.get(pos).title);
		viewHoler.tv_goodlook_move_time.setText(singleTypeBean.response.data.get(pos).time);
		// A missing play count is shown as zero plays rather than the text null.
		if (singleTypeBean.response.data.get(pos).playNum != null) {
			viewHoler.tv_goodlook_move_num.setText("播放" + singleTypeBean.response.data.get(pos).playNum + "次");
		} else {
			viewHoler.tv_goodlook_move_num.setText("播放0次");
		}
		return convertView;
	}

}
