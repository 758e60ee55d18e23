/*
 * Binds a post row with one small thumbnail next to the text, sized to three tenths of the usable
 * screen width at a 4:3 ratio. The first URL in post_img is loaded into it, and the text and
 * counts follow the same pattern as the other post rows.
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

/**
 * item 单张小图
 */
public class PostItemOneSmallPicViewHolder extends AbstractPostViewHolder {
	Context context;
	MyCallBack myCallBack;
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
	protected ImageView item_iv_one_small_picture;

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


	protected PostItemOneSmallPicViewHolder(Context context,
			List<MyPostEntity.MyPostInfo> infoList, MyCallBack callBack) {

		super(context,infoList,callBack);
		this.context = context;
		this.myCallBack = callBack;
		setOnClickListeren();

	}

	/**
	 * Looks up the row's views, including the thumbnail, once per holder.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,List<MyPostEntity.MyPostInfo> infoList) {

		item_main_title=(TextView) findViewById(R.id.item_main_title);
		item_resource=(TextView) findViewById(R.id.item_resource);
		item_iv_one_small_picture=(ImageView) findViewById(R.id.item_iv_one_small_picture);
		layout_zan=(LinearLayout) findViewById(R.id.layout_zan);
		tv_zan=(TextView) findViewById(R.id.tv_zan);
		layout_pinglun=(LinearLayout) findViewById(R.id.layout_pinglun);
		tv_pinglun=(TextView) findViewById(R.id.tv_pinglun);
		view_top_split=findViewById(R.id.view_top_split);
	}

	private void setOnClickListeren() {
		
	}

	@Override
	public void loadDate(List<MyPostEntity.MyPostInfo> infoList, int childPosition) {
		if (childPosition==0) {
			view_top_split.setVisibility(View.GONE);
		}else {
			view_top_split.setVisibility(View.VISIBLE);
		}
		// childPosition must index into infoList, or get throws.
		MyPostEntity.MyPostInfo tempInfo=infoList.get(childPosition);
	
		setImageViewSize();
		String picUrl=null;
		// Only the first image is used; picUrl stays null when the array is null or empty.
		if (tempInfo.post_img!=null&&tempInfo.post_img.length>0) {
			picUrl=tempInfo.post_img[0];
		}
		instance.displayImage(picUrl, item_iv_one_small_picture, BaseActivity.imageLoaderOptions.options);
		item_main_title.setText(tempInfo.post_content);
		tv_zan.setText(tempInfo.up_count);
		item_resource.setText(tempInfo.forum_name);
		tv_pinglun.setText(tempInfo.reply_count);
		
	}

	/**
	 * 设置图片大小
	 */
	private void setImageViewSize() {
		ViewGroup.LayoutParams layoutParams = item_iv_one_small_picture.getLayoutParams();
		// Example: screen 1080 with dip2px(32) returning 96 gives (984*3)/10 = 295 wide, then
		// 295*3/4 = 221 high; integer division drops the fractions.
		layoutParams.width = ((ScreenUtils.getWindowswidth()-PixelUtils.dip2px(32))*3)/10;
		layoutParams.height=(layoutParams.width*3)/4;
		item_iv_one_small_picture.setLayoutParams(layoutParams);
		// CENTER_CROP fills the 4:3 frame, cropping images of another shape.
		item_iv_one_small_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}


	@Override
	protected int getLayoutID() {
		return R.layout.item_post_one_small_picture;
	}

}
