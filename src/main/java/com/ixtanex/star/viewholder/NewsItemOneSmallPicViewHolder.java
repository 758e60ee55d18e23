/*
 * Binds one news entry into a row with a small picture on the right, optionally topped by a
 * recommended-person header or a column header. loadBaseDate finds every view, and the constructor
 * then attaches one shared click listener to four of them. loadDate picks which header is visible,
 * tags the clickable views with the entry's position, sizes the picture and sets the text to read
 * or unread colours. The listener later reads those tags back to index into infoList and call
 * MyCallBack, so each click relies on loadDate having tagged the view for the current entry.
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

/**
 * Description ：首页资讯ViewHolder 一张小图在右方
 */
public class NewsItemOneSmallPicViewHolder extends AbstractNewsViewHolder {


    protected TextView item_main_title;
    protected TextView item_time;
    protected TextView item_resource;
    protected TextView item_comment_num;
    protected ImageView item_iv_one_small_picture;
    protected ImageView iv_begin;
    LinearLayout item_top_person;
    CircleImageView iv_person_photo;
    protected TextView recommend_person_name;
    protected TextView recommend_person_mark;
    protected ImageView recommend_xunzhang;
    protected LinearLayout layout_person_xiala;

    private View view_top_person_split;

    protected RelativeLayout layout_item_toptype;

    protected ImageView iv_column_photo;
    protected TextView tv_column_name;
    protected ImageView iv_column_xila;

    private View view_top_column_split;
    private RelativeLayout layout_news_info;

    MyCallBack myCallBack;
    Context context;
    protected NewsItemOneSmallPicViewHolder(Context context, List<NewInfoEntity> infoList, MyCallBack callBack) {

        super(context, infoList, callBack);
        this.context = context;
        this.myCallBack = callBack;

        // Runs after the superclass constructor returns, so the field-initialised onClickListener
        // is already set. The four views it registers on must already have been found by
        // loadBaseDate, otherwise setOnClickListener is called on null.
        setOnClickListeren();
    }




    @Override
    protected void loadBaseDate(Context activity, View rootView, List<NewInfoEntity> infoList) {
       item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
        iv_person_photo = (CircleImageView) findViewById(R.id.iv_person_photo);
        recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
        recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
        recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);

        layout_person_xiala = (LinearLayout) findViewById(R.id.layout_person_xiala);
        view_top_person_split = (View) findViewById(R.id.view_top_person_split);


        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);

        iv_column_photo = (ImageView) findViewById(R.id.iv_column_photo);
        tv_column_name = (TextView) findViewById(R.id.tv_column_name);
        iv_column_xila = (ImageView) findViewById(R.id.iv_column_xila);
        view_top_column_split = (View) findViewById(R.id.view_top_column_split);

        layout_news_info = (RelativeLayout) findViewById(R.id.layout_news_info);
        item_main_title = (TextView) findViewById(R.id.item_main_title);
        item_time = (TextView) findViewById(R.id.item_time);
        item_resource = (TextView) findViewById(R.id.item_resource);
        item_comment_num = (TextView) findViewById(R.id.item_comment_num);
        item_iv_one_small_picture = (ImageView) findViewById(R.id.item_iv_one_small_picture);
        iv_begin = (ImageView) findViewById(R.id.iv_begin);


    }

    private void setOnClickListeren() {
        layout_person_xiala.setOnClickListener(onClickListener);
        iv_column_xila.setOnClickListener(onClickListener);
        iv_person_photo.setOnClickListener(onClickListener);
        layout_news_info.setOnClickListener(onClickListener);

    }

    @Override
    public void loadDate(List<NewInfoEntity> infoList, int childPosition) {

        NewInfoEntity tempInfo = infoList.get(childPosition);

        // Headers appear only for an entry with is_first == 1: style 1 shows the person header and
        // style 2 the column header. Any other style, or a non-first entry, hides both. Every
        // branch sets both headers' visibility, because a view keeps whatever visibility the
        // previous call left on it.
        if (tempInfo.is_first==1) {
            if (tempInfo.style == 1) {
                item_top_person.setVisibility(View.VISIBLE);
                layout_item_toptype.setVisibility(View.GONE);
                recommend_person_name.setText(tempInfo.name);
                recommend_person_mark.setText(tempInfo.intro);
                layout_person_xiala.setTag(childPosition);
                instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);

                iv_person_photo.setTag(childPosition);
                // The medal icon is hidden whenever the person header shows.
                recommend_xunzhang.setVisibility(View.GONE);
                // The split line above the header is dropped for position 0 and shown for every
                // later position.
                if (childPosition == 0) {
                    view_top_person_split.setVisibility(View.GONE);
                } else {

                    view_top_person_split.setVisibility(View.VISIBLE);
                }

            } else if (tempInfo.style == 2) {
                item_top_person.setVisibility(View.GONE);
                layout_item_toptype.setVisibility(View.VISIBLE);

                iv_column_xila.setTag(childPosition);
                instance.displayImage(tempInfo.img, iv_column_photo, BaseActivity.imageLoaderOptions.options);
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
            layout_item_toptype.setVisibility(View.GONE);
            item_top_person.setVisibility(View.GONE);

        }

        // Tagged on every call, with or without a header, because a tap on the body goes to
        // onInfoClick with this position.
        layout_news_info.setTag(childPosition);
        setImageViewSize();
        setTextColor(tempInfo.is_read);

        // The play marker shows only when group is exactly "video"; a blank or any other group
        // hides it.
        if (StringUtils.isBlank(tempInfo.group) || !tempInfo.group.equals("video")) {
            iv_begin.setVisibility(View.GONE);

        } else {
            iv_begin.setVisibility(View.VISIBLE);
        }
        instance.displayImage(tempInfo.list_images, item_iv_one_small_picture, BaseActivity.imageLoaderOptions.options);
        item_main_title.setText(tempInfo.news_title);
        item_time.setText(tempInfo.pub_time);
        item_resource.setText(tempInfo.news_source);
        // A count of 0 or below hides the comment text with INVISIBLE, which keeps its space in
        // the layout; count 5 shows "5评论".
        if (tempInfo.count > 0) {
        String CommuntInfo = tempInfo.count + "评论";
            item_comment_num.setVisibility(View.VISIBLE);
            item_comment_num.setText(CommuntInfo);
        } else {
            item_comment_num.setVisibility(View.INVISIBLE);
        }

    }



    /**
     * An is_read of 1 paints all four texts light gray. Any other value restores the unread
     * colours, which differ between the title (light_black) and the other three texts
     * (dark_black).
     */
    private void setTextColor(int isRead) {

        if (isRead == 1) {
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_time.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_resource.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_comment_num.setTextColor(context.getResources().getColor(R.color.light_gray));

        } else {
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_black));
            item_time.setTextColor(context.getResources().getColor(R.color.dark_black));
            item_resource.setTextColor(context.getResources().getColor(R.color.dark_black));
            item_comment_num.setTextColor(context.getResources().getColor(R.color.dark_black));

        }

    }

    /**
     * 动态调整image大小，保持正确的比例
     */
    private void setImageViewSize() {
        ViewGroup.LayoutParams layoutParams = item_iv_one_small_picture.getLayoutParams();
        // The picture takes 30% of the window width minus 32dp, at a 4:3 width-to-height ratio,
        // all in integer arithmetic. On a 1080 px window where 32dp is 96 px, the width is (1080 −
        // 96) × 3 / 10 = 295 and the height is 295 × 3 / 4 = 221.
        layoutParams.width = (ScreenUtils.getWindowswidth() - PixelUtils.dip2px(32)) * 3 / 10;
        layoutParams.height = layoutParams.width * 3 / 4;
        item_iv_one_small_picture.setLayoutParams(layoutParams);
        item_iv_one_small_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Shared by all four registered views: the tag gives the position, and a position that is not
     * inside infoList is ignored rather than causing an out-of-range get.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            if (position>=0&&position<infoList.size()) {

                NewInfoEntity tempInfo = infoList.get(position);
                switch (view.getId()) {

                    // A tap on the news body passes only the position to onInfoClick.
                    case R.id.layout_news_info:
                        //点击item
                        myCallBack.onInfoClick(position);

                        break;
                    // The avatar reports type "3", while the column and person drop-downs share
                    // type "1".
                    case R.id.iv_person_photo:
                        String typeTwo = "3";
                        myCallBack.upDateInfo(tempInfo, typeTwo, position);

                        break;
                    case R.id.iv_column_xila:
                    case R.id.layout_person_xiala:
                        String typeFour = "1";
                        myCallBack.upDateInfo(tempInfo, typeFour, position);

                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.item_main_one_small_picture;
    }

    /**
     * Switches the texts to the read colour directly, without changing the entry's is_read value.
     */
    @Override
    public void setReadColor() {
        setTextColor(1);
    }
}
