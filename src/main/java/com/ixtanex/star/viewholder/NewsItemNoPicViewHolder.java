/*
 * Binds one NewInfoEntity into a text-only news row that can be topped by either a person header
 * or a column header. loadDate picks the header from is_first and style, writes childPosition as
 * the tag of each clickable view it shows, and sets read or unread colors from is_read. One
 * listener reads those tags back and checks them against the holder's infoList. It then turns the
 * tapped view's id into a MyCallBack call: onInfoClick for the body, upDateInfo with "1" for
 * either pull-down control, and upDateInfo with "3" for the person photo. The constructor attaches
 * that listener to four views, so loadBaseDate must have found them first.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.view.CircleImageView;

import java.util.List;

public class NewsItemNoPicViewHolder extends AbstractNewsViewHolder {

	/**
	 * The person header holds a photo, name, intro, badge and pull-down control, and shows only
	 * when is_first is 1 and style is 1.
	 */
	LinearLayout item_top_person;
	CircleImageView iv_person_photo;
	protected TextView recommend_person_name;
	protected TextView recommend_person_mark;
	protected ImageView recommend_xunzhang;
	protected LinearLayout layout_person_xiala;
	/**
	 * Divider above the person header, hidden when the row is at position 0.
	 */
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
	MyCallBack myCallBack;
	Context context;

	protected NewsItemNoPicViewHolder(Context context,
			List<NewInfoEntity> infoList, MyCallBack myCallBack) {
		super(context, infoList, myCallBack);
		this.context = context;
		this.myCallBack = myCallBack;
		// onClickListener is set by its field initializer, which runs right after super() returns,
		// so it exists when this call attaches it.
		setOnClickListeren();
	}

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
	}

	/**
	 * The same listener serves all four views and tells them apart by view id.
	 */
	private void setOnClickListeren() {
		layout_person_xiala.setOnClickListener(onClickListener);
		iv_column_xila.setOnClickListener(onClickListener);
		iv_person_photo.setOnClickListener(onClickListener);
		layout_news_info.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each tag is the childPosition stored by loadDate; the header views get tags only
			// while their header is shown.
			int pos = (Integer) view.getTag();
			// Rejects positions outside the current list, such as a stale tag after items were
			// removed.
			if (pos < 0 || pos >= infoList.size()) {
				return;
			}
			// Fetched before the switch, so the bounds check above also guards the entity passed
			// to upDateInfo.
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
			case R.id.iv_person_photo:
				myCallBack.upDateInfo(newInfoEntity, "3", pos);
				break;
			}
		}
	};

	@Override
	public void loadDate(List<NewInfoEntity> infoList, int childPosition) {

		NewInfoEntity tempInfo = infoList.get(childPosition);
		// Only entries with is_first equal to 1 can show a header: style 1 picks the person
		// header, style 2 the column header, and any other style hides both.
		if (tempInfo.is_first == 1) {
			if (tempInfo.style == 1) {
				item_top_person.setVisibility(View.VISIBLE);
				layout_item_toptype.setVisibility(View.GONE);
				recommend_person_name.setText(tempInfo.name);
				recommend_person_mark.setText(tempInfo.intro);
				layout_person_xiala.setTag(childPosition);
				iv_person_photo.setTag(childPosition);
				instance
						.displayImage(tempInfo.img, iv_person_photo,
								BaseActivity.imageLoaderOptions.headOptions);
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
				instance.displayImage(tempInfo.img, iv_column_photo,
						BaseActivity.imageLoaderOptions.options);
				tv_column_name.setText(tempInfo.name);
				iv_column_xila.setTag(childPosition);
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
			// Both headers are hidden explicitly because a recycled row may still show the header
			// of its previous entry.
			layout_item_toptype.setVisibility(View.GONE);
			item_top_person.setVisibility(View.GONE);
		}
		// Set for every entry, unlike the header tags, because the body is always shown and
		// clickable.
		layout_news_info.setTag(childPosition);
		setTextColor(tempInfo.is_read);
		item_main_title.setText(tempInfo.news_title);
		item_time.setText(tempInfo.pub_time);
		item_resource.setText(tempInfo.news_source);
		// A count of zero or less uses GONE, so the comment label takes up no room in the row.
		if (tempInfo.count > 0) {
			String CommuntInfo = tempInfo.count + "评论";
			item_comment_num.setVisibility(View.VISIBLE);
			item_comment_num.setText(CommuntInfo);
		} else {
			item_comment_num.setVisibility(View.GONE);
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

	@Override
	protected int getLayoutID() {
		return R.layout.item_main_no_picture;
	}

	/**
	 * Switches the row to the read colors by passing the value is_read uses for a read entry.
	 */
	@Override
	public void setReadColor() {
		setTextColor(1);
	}
}
