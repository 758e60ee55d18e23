/*
 * Holds the views of one list row, so they are looked up once and then reused.
 */
package com.ixtanex.star.adapter;

import android.widget.ImageView;
import android.widget.TextView;

// ViewHolder类用来管理优化的
class ViewHolder {
	ImageView iv_goodlook_bg;
	TextView tv_goodlook_move_info;
	TextView tv_goodlook_move_time;
	TextView tv_goodlook_move_num;

}
