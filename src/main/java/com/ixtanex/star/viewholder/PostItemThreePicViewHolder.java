/*
 * Binds a post row with up to three equal thumbnails in a row below the title and counts. loadDate
 * sizes all three views from the screen width and then loads one entry of post_img into each view
 * that has a matching entry. The forum, like and reply fields and the first-row separator rule
 * match the other post rows.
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
import com.ixtanex.star.util.StringUtils;

import java.util.List;

/**
 * item 三张图片
 */
public class PostItemThreePicViewHolder extends AbstractPostViewHolder {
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
	 * First, second and third thumbnails, filled from post_img indexes 0, 1 and 2.
	 */
	protected ImageView item_iv_three_picture_one;

	protected ImageView item_iv_three_picture_two;

	protected ImageView item_iv_three_picture_three;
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


	protected PostItemThreePicViewHolder(Context context,
			List<MyPostEntity.MyPostInfo> infoList, MyCallBack callBack) {
		super(context,infoList,callBack);
		this.context = context;
		this.myCallBack = callBack;
		setOnClickListeren();

	}

	/**
	 * Looks up the three thumbnails and the shared row views once per holder.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,List<MyPostEntity.MyPostInfo> infoList) {
		item_main_title=(TextView) findViewById(R.id.item_main_title);
		item_resource=(TextView) findViewById(R.id.item_resource);
		item_iv_three_picture_one=(ImageView) findViewById(R.id.item_iv_three_picture_one);
		item_iv_three_picture_two=(ImageView) findViewById(R.id.item_iv_three_picture_two);
		item_iv_three_picture_three=(ImageView) findViewById(R.id.item_iv_three_picture_three);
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
		MyPostEntity.MyPostInfo tempInfo=infoList.get(childPosition);
		item_main_title.setText(tempInfo.post_content);
		tv_zan.setText(tempInfo.up_count);
		item_resource.setText(tempInfo.forum_name);
		tv_pinglun.setText(tempInfo.reply_count);
		// Sizing runs on every bind, before any image request.
		setImageViewSize();
		
		// Each view is loaded only when post_img has an entry for it; a view with no matching
		// entry gets no new image request in this bind.
		if (tempInfo.post_img!=null) {
			int size=tempInfo.post_img.length;
			if (size>0) {
				instance.displayImage(tempInfo.post_img[0], item_iv_three_picture_one, BaseActivity.imageLoaderOptions.options);
			}
			if (size>1) {
				instance.displayImage(tempInfo.post_img[1], item_iv_three_picture_two, BaseActivity.imageLoaderOptions.options);
			}
			if (size>2) {
				instance.displayImage(tempInfo.post_img[2], item_iv_three_picture_three, BaseActivity.imageLoaderOptions.options);
			}
		}
		
	}

	
	/**
	 * 设置图片大小
	 */
	private void setImageViewSize() {
		// Example: screen 1080 with dip2px(32) returning 96 gives width (984*3)/10 = 295 and
		// height 295*7/9 = 229.
		ViewGroup.LayoutParams layoutParams = item_iv_three_picture_one.getLayoutParams();
		layoutParams.width =((ScreenUtils.getWindowswidth()-PixelUtils.dip2px(32))*3)/10; 
		layoutParams.height=(layoutParams.width*7)/9;
		item_iv_three_picture_one.setLayoutParams(layoutParams);
		item_iv_three_picture_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The same LayoutParams object is set on all three views, so all three always share one
		// size.
		item_iv_three_picture_two.setLayoutParams(layoutParams);
		item_iv_three_picture_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		item_iv_three_picture_three.setLayoutParams(layoutParams);
		item_iv_three_picture_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
	}

	/**
	 * Takes one comma-separated URL string and spreads it over the three views; slots without a
	 * part get null. Example: "a,b" gives "a", "b" and null.
	 */
	private void setImageInfo(String picUrl) {
		String picUrlOne = null;
		String picUrlTwo = null;
		String picUrlThird = null;
		if (!StringUtils.isBlank(picUrl)) {
			String[] infos = picUrl.split(",");
			int size = infos.length;
			if (size > 0) {
				picUrlOne = infos[0];
			}
			if (size > 1) {
				picUrlTwo = infos[1];
			}

			if (size > 2) {
				picUrlThird = infos[2];
			}
		}

		instance.displayImage(picUrlOne, item_iv_three_picture_one,
				BaseActivity.imageLoaderOptions.options);

		instance.displayImage(picUrlTwo, item_iv_three_picture_two,
				BaseActivity.imageLoaderOptions.options);

		instance.displayImage(picUrlThird, item_iv_three_picture_three,
				BaseActivity.imageLoaderOptions.options);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.item_post_three_picture;
	}

}
