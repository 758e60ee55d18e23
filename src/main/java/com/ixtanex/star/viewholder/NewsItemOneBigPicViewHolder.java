/*
 * Binds one NewInfoEntity into a news row with one wide picture, an optional play mark and an
 * optional person or column header. loadDate picks the header from is_first and style, and writes
 * childPosition to each clickable view it shows. It then resizes the picture from the window
 * width, loads list_images into it as a single URL, and sets the play mark from group. The shared
 * listener checks the tag against infoList and maps the tapped view id to onInfoClick or
 * upDateInfo on MyCallBack. The constructor attaches that listener to views that loadBaseDate must
 * already have found.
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
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.CircleImageView;

import java.util.List;

public class NewsItemOneBigPicViewHolder extends AbstractNewsViewHolder {
	/**
	 * The person header holds a photo, name, intro, badge and pull-down control, and shows only
	 * when is_first is 1 and style is 1.
	 */
	protected LinearLayout item_top_person;
	protected CircleImageView iv_person_photo;
	protected TextView recommend_person_name;
	protected TextView recommend_person_mark;
	protected ImageView recommend_xunzhang;
	protected LinearLayout layout_person_xiala;
	private View view_top_person_split;
	/**
	 * The column header holds an image, name and pull-down control, and shows only when is_first
	 * is 1 and style is 2.
	 */
	protected RelativeLayout layout_item_toptype;
	protected ImageView iv_column_photo;
	protected TextView tv_column_name;
	protected ImageView iv_column_xila;
	private View view_top_column_split;
	private LinearLayout layout_news_info;
	protected TextView item_main_title;
	protected TextView item_time;
	protected TextView item_resource;
	protected TextView item_comment_num;
	/**
	 * Single wide picture, resized by setImageViewSize on every bind.
	 */
	protected ImageView iv_one_big_pic;
	protected MyCallBack myCallBack;
	/**
	 * Play mark over the picture, visible only when group is exactly "video".
	 */
	protected ImageView iv_begin;
	protected Context context;

	protected NewsItemOneBigPicViewHolder(Context context,
			List<NewInfoEntity> infoList, MyCallBack myCallBack) {
		super(context, infoList, myCallBack);
		this.context = context;
		this.myCallBack = myCallBack;
		// The field initializer for onClickListener has already run once super() returned, so a
		// non-null listener is attached here.
		setOnClickListeren();
	}

	/**
	 * Resolves all header, body and picture views; the constructor's listener setup and every
	 * loadDate depend on these fields being set.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,
			List<NewInfoEntity> infoList) {
		item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
		iv_person_photo = (CircleImageView) findViewById(R.id.iv_person_photo);
		recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
		recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
		recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);
		layout_person_xiala = (LinearLayout) findViewById(R.id.layout_person_xiala);
		view_top_person_split = findViewById(R.id.view_top_person_split);
		layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
		iv_column_photo = (ImageView) findViewById(R.id.iv_column_photo);
		tv_column_name = (TextView) findViewById(R.id.tv_column_name);
		iv_column_xila = (ImageView) findViewById(R.id.iv_column_xila);
		view_top_column_split = findViewById(R.id.view_top_column_split);
		layout_news_info = (LinearLayout) findViewById(R.id.layout_news_info);
		item_main_title = (TextView) findViewById(R.id.item_main_title);
		item_time = (TextView) findViewById(R.id.item_time);
		item_resource = (TextView) findViewById(R.id.item_resource);
		item_comment_num = (TextView) findViewById(R.id.item_comment_num);
		iv_one_big_pic = (ImageView) findViewById(R.id.iv_one_big_pic);
		iv_begin = (ImageView) findViewById(R.id.iv_begin);
	}

	private void setOnClickListeren() {
		layout_person_xiala.setOnClickListener(onClickListener);
		iv_column_xila.setOnClickListener(onClickListener);
		iv_person_photo.setOnClickListener(onClickListener);
		layout_news_info.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the childPosition that loadDate stored on the tapped view.
			int pos = (Integer) view.getTag();
			// Ignores a tap whose stored position is outside the current list, for example
			// position 4 when only 4 items remain.
			if (pos < 0 || pos >= infoList.size()) {
				return;
			}
			// Read only after the bounds check, so upDateInfo always gets an entity from the list.
			NewInfoEntity newInfoEntity = infoList.get(pos);
			switch (view.getId()) {
			case R.id.layout_news_info:
				myCallBack.onInfoClick(pos);
				break;
			// Both pull-down controls fall through to the same callback with the "1" argument.
			case R.id.iv_column_xila:
			case R.id.layout_person_xiala:
				myCallBack.upDateInfo(newInfoEntity, "1", pos);
				break;
			// A tap on the person photo passes "3" instead of "1".
			case R.id.iv_person_photo:
				myCallBack.upDateInfo(newInfoEntity, "3", pos);
				break;
			}
		}
	};

	@Override
	public void loadDate(List<NewInfoEntity> infoList, int childPosition) {
		NewInfoEntity tempInfo = infoList.get(childPosition);
		// Only entries with is_first equal to 1 can show a header; a style other than 1 or 2 hides
		// both headers.
		if (tempInfo.is_first == 1) {
			if (tempInfo.style == 1) {
				item_top_person.setVisibility(View.VISIBLE);
				layout_item_toptype.setVisibility(View.GONE);
				recommend_person_name.setText(tempInfo.name);
				recommend_person_mark.setText(tempInfo.intro);
				layout_person_xiala.setTag(childPosition);
				instance
						.displayImage(tempInfo.img, iv_person_photo,
								BaseActivity.imageLoaderOptions.headOptions);
				iv_person_photo.setTag(childPosition);
				// The badge stays hidden for every person header in this row.
				recommend_xunzhang.setVisibility(View.GONE);
				// The row at position 0 gets no divider above its header.
				if (childPosition == 0) {
					view_top_person_split.setVisibility(View.GONE);
				} else {
					view_top_person_split.setVisibility(View.VISIBLE);
				}
			} else if (tempInfo.style == 2) {
				item_top_person.setVisibility(View.GONE);
				layout_item_toptype.setVisibility(View.VISIBLE);
				iv_column_xila.setTag(childPosition);
				instance.displayImage(tempInfo.img, iv_column_photo,
						BaseActivity.imageLoaderOptions.options);
				tv_column_name.setText(tempInfo.name);
				if (childPosition == 0) {
					view_top_column_split.setVisibility(View.GONE);
				} else {
					view_top_column_split.setVisibility(View.VISIBLE);
				}
			} else {
				layout_item_toptype.setVisibility(View.GONE);
				item_top_person.setVisibility(View.GONE);
			}

		} else {
			// Both headers are hidden explicitly so that a recycled row does not keep the header
			// of its previous entry.
			layout_item_toptype.setVisibility(View.GONE);
			item_top_person.setVisibility(View.GONE);
		}
		// Set on every bind so the body reports this entry's position even after the row is
		// reused.
		layout_news_info.setTag(childPosition);
		// Runs on every bind and reads the window width again each time.
		setImageViewSize();
		setTextColor(tempInfo.is_read);
		// The blank check comes first, so a null group hides the mark without reaching equals.
		if (!StringUtils.isBlank(tempInfo.group)
				&& tempInfo.group.equals("video")) {
			iv_begin.setVisibility(View.VISIBLE);
		} else {
			iv_begin.setVisibility(View.GONE);
		}
		// list_images is passed whole as one URL and is not split on spaces.
		instance.displayImage(tempInfo.list_images, iv_one_big_pic,
				BaseActivity.imageLoaderOptions.options);
		item_main_title.setText(tempInfo.news_title);
		item_time.setText(tempInfo.pub_time);
		item_resource.setText(tempInfo.news_source);
		// A count of 12 shows 12 followed by the comment label; otherwise INVISIBLE keeps the
		// label's space in the layout.
		if (tempInfo.count > 0) {
			String CommuntInfo = tempInfo.count + "评论";
			item_comment_num.setText(CommuntInfo);
			item_comment_num.setVisibility(View.VISIBLE);
		} else {
			item_comment_num.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * An is_read of 1 grays the title, time, source and comment count; any other value gives a
	 * light-black title and dark-black details.
	 */
	private void setTextColor(int isRead) {
		if (isRead == 1) {
			item_main_title.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			item_time.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			item_resource.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			item_comment_num.setTextColor(context.getResources().getColor(
					R.color.light_gray));
		} else {
			item_main_title.setTextColor(context.getResources().getColor(
					R.color.light_black));
			item_time.setTextColor(context.getResources().getColor(
					R.color.dark_black));
			item_resource.setTextColor(context.getResources().getColor(
					R.color.dark_black));
			item_comment_num.setTextColor(context.getResources().getColor(
					R.color.dark_black));
		}
	}

	/**
	 * Makes the picture the window width less 20dp of margins, at a 4:3 width-to-height ratio, and
	 * crops it to fill.
	 */
	private void setImageViewSize() {
		ViewGroup.LayoutParams layoutParams = iv_one_big_pic.getLayoutParams();
		// With a 1080px window and dip2px(20) returning 60, the width is 1020px.
		layoutParams.width = ScreenUtils.getWindowswidth()
				- PixelUtils.dip2px(20);
		// 1020*3/4 = 765px; integer division drops any fraction, so a width of 1021 also gives
		// 3063/4 = 765.
		layoutParams.height = layoutParams.width * 3 / 4;
		iv_one_big_pic.setLayoutParams(layoutParams);
		// CENTER_CROP fills the box and trims what overflows instead of distorting the picture.
		iv_one_big_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.item_main_one_big_pic;
	}

	/**
	 * Switches the row to the read colors by passing the value is_read uses for a read entry.
	 */
	@Override
	public void setReadColor() {
		setTextColor(1);
	}
}
