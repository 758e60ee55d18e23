/*
 * Shows one post reminder row: loadBaseDate finds the eight views in item_star_alert_post, and
 * loadDate fills them from the RemindInfo at a position. It loads the reminder's portrait and the
 * post picture through the shared ImageLoader. The read icon follows alert_status, and
 * setReadColor switches it to read.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.util.AlertCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class AlertItemPostViewHolder extends AbstractAlertViewHolder {
	/**
	 * Assigned by loadBaseDate inside the base constructor; these fields have no initializers, so
	 * those assignments are not reset once super returns.
	 */
	protected ImageView iv_top_photo;
	protected TextView tv_top_name;
	protected TextView tv_time;
	protected ImageView iv_state;
	protected TextView tv_reply_content;
	protected ImageView iv_post;
	protected TextView tv_author;
	protected TextView tv_author_content;

	/**
	 * Set only after super returns, so it is still null while loadBaseDate runs.
	 */
	protected Context context;

	/**
	 * Hides the base class field of the same name; the constructor gives both the same callback.
	 */
	protected AlertCallBack myCallBack;

	protected AlertItemPostViewHolder(Context context,
			List<RemindEntity.RemindInfo> infoList, AlertCallBack myCallBack) {
		super(context, infoList, myCallBack);
		this.context = context;
		this.myCallBack = myCallBack;
		setOnClickListeren();
	}

	@Override
	protected void loadBaseDate(Context context, View rootView,
			List<RemindEntity.RemindInfo> list) {
		iv_top_photo = (ImageView) findViewById(R.id.iv_top_photo);
		tv_top_name = (TextView) findViewById(R.id.tv_top_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
		iv_post = (ImageView) findViewById(R.id.iv_post);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_author_content = (TextView) findViewById(R.id.tv_author_content);
	}

	private void setOnClickListeren() {

	}

	@Override
	public void loadDate(List<RemindEntity.RemindInfo> list, int childPosition) {
		// childPosition must be a valid index in list, or get throws IndexOutOfBoundsException.
		RemindEntity.RemindInfo tempInfo = list.get(childPosition);
		instance.displayImage(tempInfo.reminder_portrait, iv_top_photo,
				BaseActivity.imageLoaderOptions.options);
		setStateImage(tempInfo.alert_status);
		tv_top_name.setText(tempInfo.reminder_nickname);
		tv_time.setText(tempInfo.update_time);
		tv_reply_content.setText(tempInfo.reply_content);
		instance.displayImage(tempInfo.picture, iv_post,
				BaseActivity.imageLoaderOptions.options);
		tv_author.setText(tempInfo.post_author_nickname);
		tv_author_content.setText(tempInfo.post_content);
	}

	/**
	 * 设置提醒的读取状态
	 * 
	 * @param isRead
	 */
	private void setStateImage(String isRead) {
		// Only the exact string 1 can show the read icon; any other non-null string, such as 0,
		// shows the unread icon.
		if (StringUtils.isBlank(isRead) || !isRead.equals("1")) {
			iv_state.setImageResource(R.drawable.alert_weidu);

		} else {
			iv_state.setImageResource(R.drawable.alert_yidu);
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.item_star_alert_post;
	}

	@Override
	public void setReadColor() {
		// 设置消息已读
		setStateImage("1");
	}

}
