/*
 * Binds one CommonEntityInfo entry into a row with a title, time, source, comment count and three
 * equal thumbnails, plus play marks when the entry is a video. The constructor passes the context,
 * list and callback to the base class, then attaches the click listener to layout_news_info, which
 * loadBaseDate must already have found by then. loadDate reads the entry at childPosition and
 * stores that position as the tag on layout_news_info. It then fills in text, colors, thumbnail
 * sizes and images. The click listener later reads the tag back to report which position was
 * tapped, and images are loaded through the inherited instance's displayImage.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class CommonItemThreePicViewHolder extends AbstractCommonViewHolder {

	
	/**
	 * The person header is never shown in this row; loadDate hides it on every bind.
	 */
	LinearLayout item_top_person;
	protected TextView item_main_title;
	protected TextView item_time;
	protected TextView item_resource;
	protected TextView item_comment_num;
	protected ImageView item_iv_three_picture_one;
	protected ImageView item_iv_three_picture_two;
	protected ImageView item_iv_three_picture_three;
	protected RelativeLayout layout_item_toptype;
	private LinearLayout layout_news_info;
	/**
	 * Receives the position of tapped rows through onInfoClick.
	 */
	MyCallBack myCallBack;
	/**
	 * Kept for the color resource lookups in setTextColor.
	 */
	Context context;
	/**
	 * One play overlay per thumbnail, shown together or hidden together by setBoFangFlag.
	 */
	protected ImageView iv_begin_one;
	protected ImageView iv_begin_two;
	protected ImageView iv_begin_three;
	
	protected CommonItemThreePicViewHolder(Context context,
			List<CollectionEntity.CommonEntityInfo> infoList, MyCallBack myCallBack) {
		super(context, infoList, myCallBack);
		this.context = context;
		this.myCallBack = myCallBack;
		// Field initializers such as onClickListener run after super() returns and before this
		// line, so the listener passed on here is not null.
		setOnClickListeren();
	}

	/**
	 * Looks up each child view once; the constructor's listener setup and every later loadDate use
	 * the fields it sets.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,
			List<CollectionEntity.CommonEntityInfo> infoList) {
		layout_news_info = (LinearLayout) findViewById(R.id.layout_news_info);
		item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
		layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
		item_main_title = (TextView) findViewById(R.id.item_main_title);
		item_time = (TextView) findViewById(R.id.item_time);
		item_resource = (TextView) findViewById(R.id.item_resource);
		item_comment_num = (TextView) findViewById(R.id.item_comment_num);
		item_iv_three_picture_one = (ImageView) findViewById(R.id.item_iv_three_picture_one);
		item_iv_three_picture_two = (ImageView) findViewById(R.id.item_iv_three_picture_two);
		item_iv_three_picture_three = (ImageView) findViewById(R.id.item_iv_three_picture_three);
		iv_begin_one = (ImageView) findViewById(R.id.iv_begin_one);
		iv_begin_two = (ImageView) findViewById(R.id.iv_begin_two);
		iv_begin_three = (ImageView) findViewById(R.id.iv_begin_three);
	}

	/**
	 * Only the news body gets a listener here, because this row never shows a header.
	 */
	private void setOnClickListeren() {
		layout_news_info.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the childPosition written by loadDate, so it follows the row as it is
			// rebound to other entries.
			int pos = (Integer) view.getTag();
			// Drops taps whose stored position no longer fits the holder's infoList, for example a
			// tag of 5 after the list shrank to 3 items.
			if (pos < 0 || pos >= infoList.size()) {
				return;
			}
			switch (view.getId()) {
			case R.id.layout_news_info:
				myCallBack.onInfoClick(pos);
				break;
			}
		}
	};

	@Override
	public void loadDate(List<CollectionEntity.CommonEntityInfo> infoList, int childPosition) {
		// childPosition must be a valid index into infoList; nothing here checks it.
		CollectionEntity.CommonEntityInfo tempInfo = infoList.get(childPosition);
		// Written on every bind so that a recycled row reports its current entry, not the one it
		// showed before.
		layout_news_info.setTag(childPosition);
		item_top_person.setVisibility(View.GONE);
		layout_item_toptype.setVisibility(View.GONE);
		// A look_relation of "1" gives the dark title color; a blank value or any other value
		// gives the light one.
		setTextColor(tempInfo.look_relation);
		item_main_title.setText(tempInfo.news_title);
		item_time.setText(tempInfo.pub_time);
		item_resource.setText(tempInfo.news_source);
		setImageInfo(tempInfo.list_images);
		// A count of 5 shows 5 followed by the comment label; zero or less makes the view
		// INVISIBLE, which keeps its space in the row layout.
		if (tempInfo.count > 0) {
			String CommuntInfo = tempInfo.count + "评论";
			item_comment_num.setVisibility(View.VISIBLE);
			item_comment_num.setText(CommuntInfo);
		} else {
			item_comment_num.setVisibility(View.INVISIBLE);
		}
		// Sizes the thumbnails before their images are requested.
		setImageViewSize();
		// list_images holds up to three space-separated image URLs
		if (tempInfo.list_images != null) {
			// "a b c" yields three URLs and any fourth part is ignored; an empty string still
			// yields one empty element.
			String[] info = tempInfo.list_images.split(" ");
			if (info.length > 0) {
				instance.displayImage(info[0], item_iv_three_picture_one,
						BaseActivity.imageLoaderOptions.options);
			}
			if (info.length > 1) {
				instance.displayImage(info[1], item_iv_three_picture_two,
						BaseActivity.imageLoaderOptions.options);
			}
			if (info.length > 2) {
				instance.displayImage(info[2], item_iv_three_picture_three,
						BaseActivity.imageLoaderOptions.options);
			}
		}
		setBoFangFlag(tempInfo.group);
	}
	
	// Shows the play marks only for video items
	private void setBoFangFlag(String type){
		// The comparison is case sensitive, so "Video" hides the marks.
		if(StringUtils.isBlank(type)||!type.equals("video")){
			iv_begin_one.setVisibility(View.GONE);
			iv_begin_two.setVisibility(View.GONE);
			iv_begin_three.setVisibility(View.GONE);
		}else{
			iv_begin_one.setVisibility(View.VISIBLE);
			iv_begin_two.setVisibility(View.VISIBLE);
			iv_begin_three.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * All three thumbnails share one LayoutParams object, computed from the window width.
	 */
	private void setImageViewSize(){
		ViewGroup.LayoutParams layoutParams = item_iv_three_picture_one
				.getLayoutParams();
		// Splits the width, less 40dp of margins, into three; with a 1080px window and dip2px(40)
		// returning 120, each thumbnail is (1080-120)/3 = 320px wide.
		layoutParams.width = (ScreenUtils.getWindowswidth() - PixelUtils.dip2px(40))/3;
		// Keeps a 9:7 width-to-height ratio using integer division; 320*7/9 = 2240/9 gives 248px.
		layoutParams.height = layoutParams.width*7/9;
		item_iv_three_picture_one.setLayoutParams(layoutParams);
		// CENTER_CROP fills the fixed box and trims what overflows instead of stretching the
		// picture.
		item_iv_three_picture_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item_iv_three_picture_two.setLayoutParams(layoutParams);
		item_iv_three_picture_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item_iv_three_picture_three.setLayoutParams(layoutParams);
		item_iv_three_picture_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	private void setTextColor(String look_relation) {
		if (StringUtils.isBlank(look_relation)||!look_relation.equals("1")) {
			item_main_title.setTextColor(context.getResources().getColor(
					R.color.light_black));
		} else {
			item_main_title.setTextColor(context.getResources().getColor(
					R.color.dark_black));
		}
	}

	/**
	 * Splits picUrl on single spaces into at most three URLs and calls displayImage on each of the
	 * three views, passing null where the string has fewer than three parts.
	 */
	private void setImageInfo(String picUrl) {
		String picUrlOne = null;
		String picUrlTwo = null;
		String picUrlThird = null;
		// A null or blank picUrl leaves all three URLs null.
		if (!StringUtils.isBlank(picUrl)) {
			String[] infos = picUrl.split(" ");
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
		return R.layout.item_main_three_small_picture;
	}

	/**
	 * Applies the same dark title color that a look_relation of "1" produces during loadDate.
	 */
	@Override
	public void setReadColor() {
		setTextColor("1");
	}
}
