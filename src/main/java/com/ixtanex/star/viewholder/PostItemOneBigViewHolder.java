/*
 * Binds a post row with one large picture under the title, sizing the picture from the screen
 * width before loading the first URL of post_img into it. The text fields, counts and first-row
 * separator rule are the same as the text-only row.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ScreenUtils;

import java.util.List;

public class PostItemOneBigViewHolder extends AbstractPostViewHolder {
	protected Context context;
	protected MyCallBack myCallBack;

	/**
	 * title
	 */
	protected TextView item_main_title;
	/**
	 * resource(贴吧信息)
	 */
	protected TextView item_resource;
	/**
	 * image view
	 */
	protected ImageView iv_one_big_pic;

	/**
	 * 点赞
	 */
	private LinearLayout layout_zan;
	private TextView tv_zan;
	/**
	 * 评论
	 */
	private LinearLayout layout_pinglun;
	private TextView tv_pinglun;
	private View view_top_split;

	protected PostItemOneBigViewHolder(Context context,
			List<MyPostEntity.MyPostInfo> infoList, MyCallBack callBack) {
		super(context, infoList, callBack);
		this.context = context;
		this.myCallBack = callBack;
		setOnClickListeren();
	}

	/**
	 * Looks up the row's views, including the large picture, once per holder.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,
			List<MyPostEntity.MyPostInfo> infoList) {
		item_main_title = (TextView) findViewById(R.id.item_main_title);
		item_resource = (TextView) findViewById(R.id.item_resource);
		iv_one_big_pic = (ImageView) findViewById(R.id.iv_one_big_pic);
		layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		layout_pinglun = (LinearLayout) findViewById(R.id.layout_pinglun);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		view_top_split = findViewById(R.id.view_top_split);
	}

	private void setOnClickListeren() {

	}

	@Override
	public void loadDate(List<MyPostEntity.MyPostInfo> infoList, int childPosition) {
		if (childPosition == 0) {
			view_top_split.setVisibility(View.GONE);
		} else {
			view_top_split.setVisibility(View.VISIBLE);
		}
		MyPostEntity.MyPostInfo tempInfo = infoList.get(childPosition);
		// Size is set on every bind, before the image request, so the picture always gets the
		// current screen width.
		setImageViewSize();

		// picUrl stays null when post_img is null or empty; only the first entry is ever shown.
		String picUrl = null;
		if (tempInfo.post_img != null && tempInfo.post_img.length > 0) {
			picUrl = tempInfo.post_img[0];
		}
		instance.displayImage(picUrl, iv_one_big_pic,
				BaseActivity.imageLoaderOptions.options);
		item_main_title.setText(tempInfo.post_content);
		tv_zan.setText(tempInfo.up_count);
		item_resource.setText(tempInfo.forum_name);
		tv_pinglun.setText(tempInfo.reply_count);

	}

	/**
	 * 设置图片大小
	 */
	private void setImageViewSize() {
		// Example: on a 1080-pixel screen with dip2px(32) returning 96, width is 984 and height is
		// 984*2/3 = 656, a 3:2 frame.
		ViewGroup.LayoutParams layoutParams = iv_one_big_pic.getLayoutParams();
		layoutParams.width = ScreenUtils.getWindowswidth()-PixelUtils.dip2px(32);
		layoutParams.height=(layoutParams.width*2)/3;
		iv_one_big_pic.setLayoutParams(layoutParams);
		// CENTER_CROP fills the fixed 3:2 frame and crops whatever does not fit.
		iv_one_big_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.item_post_one_big_picture;
	}

}
