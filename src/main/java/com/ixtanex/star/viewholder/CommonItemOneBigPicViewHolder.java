/*
 * Binds a news row with one wide picture (item_main_one_big_pic) from a
 * CollectionEntity.CommonEntityInfo and reports taps through MyCallBack.onInfoClick. loadBaseDate
 * looks up the child views, and the constructor attaches the click listener to layout_news_info.
 * On each bind, loadDate hides both header areas and resizes the picture from the window width. It
 * tags the row with its position and starts the image load. It then sets the title, colour, time,
 * source and comment count, and shows the play icon when group is "video". A tap reads the tag
 * back, range-checks it against the inherited infoList and forwards it.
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

public class CommonItemOneBigPicViewHolder extends AbstractCommonViewHolder {
    protected Context context;
    protected MyCallBack myCallBack;

    protected TextView item_main_title, item_time, item_resource, item_comment_num;
    protected LinearLayout item_top_person;
    protected RelativeLayout layout_item_toptype;
    protected ImageView iv_one_big_pic, iv_begin;


    protected CommonItemOneBigPicViewHolder(Context context, List<CollectionEntity.CommonEntityInfo> infoList, MyCallBack callBack) {
        super(context, infoList, callBack);
        this.context = context;
        this.myCallBack = callBack;
        // layout_news_info is only assigned in loadBaseDate, so that must have run before this
        // line. onClickListener is already set, because field initializers run right after super()
        // returns.
        setOnClickListeren();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_main_one_big_pic;
    }

    protected void loadBaseDate(Context activity, View rootView, List<CollectionEntity.CommonEntityInfo> infoList) {
        layout_news_info = (LinearLayout) findViewById(R.id.layout_news_info);
        item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
        item_main_title = (TextView) findViewById(R.id.item_main_title);
        item_time = (TextView) findViewById(R.id.item_time);
        item_resource = (TextView) findViewById(R.id.item_resource);
        item_comment_num = (TextView) findViewById(R.id.item_comment_num);
        iv_one_big_pic = (ImageView) findViewById(R.id.iv_one_big_pic);
        iv_begin = (ImageView) findViewById(R.id.iv_begin);
    }

    /**
     * This field has no initializer, so a value written into it before this class's field
     * initializers run survives them.
     */
    private LinearLayout layout_news_info;

    private void setOnClickListeren() {
        layout_news_info.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the Integer position from loadDate. Positions outside the inherited
            // infoList, such as a stale 4 after the list drops to 3 entries, are ignored rather
            // than passed to the callback.
            int pos = (int) view.getTag();
            if (pos >= 0 && pos < infoList.size()) {
                switch (view.getId()) {
                    case R.id.layout_news_info:
                        myCallBack.onInfoClick(pos);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    public void loadDate(List<CollectionEntity.CommonEntityInfo> infoList, int childPosition) {
        CollectionEntity.CommonEntityInfo tempInfo = infoList.get(childPosition);
        item_top_person.setVisibility(View.GONE);
        layout_item_toptype.setVisibility(View.GONE);
        // The size is recomputed on every bind from the current window width, and before the image
        // load starts.
        setImageViewSize();
        layout_news_info.setTag(childPosition);
        instance.displayImage(tempInfo.list_images, iv_one_big_pic, BaseActivity.imageLoaderOptions.options);
        setTextColor(tempInfo.look_relation);
        item_main_title.setText(tempInfo.news_title);//标题

        item_time.setText(tempInfo.pub_time);//发布时间
        item_resource.setText(tempInfo.news_source);//新闻来源
        // Counts above 0 show text such as "12评论". Otherwise the label becomes INVISIBLE, which
        // keeps its space in the row. Both branches set visibility, so an earlier bind cannot leak
        // through.
        if (tempInfo.count > 0) {//新闻评论数
            String CommuntInfo = tempInfo.count + "评论";
            item_comment_num.setVisibility(View.VISIBLE);
            item_comment_num.setText(CommuntInfo);
        } else {
            item_comment_num.setVisibility(View.INVISIBLE);
        }
        // group decides the play icon; see setBoFangFlag below.
        setBoFangFlag(tempInfo.group);
    }

    private void setTextColor(String look_relation) {
        // Only the exact string "1" gives dark_black. Null, blank or anything else gives
        // light_black.
        if (StringUtils.isBlank(look_relation) || !look_relation.equals("1")) {
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_black));
        } else {
            item_main_title.setTextColor(context.getResources().getColor(R.color.dark_black));
        }
    }

    private void setBoFangFlag(String type) {
        // The play icon shows only when group is exactly "video". The comparison is
        // case-sensitive, so "Video", null and blank all hide it.
        if (StringUtils.isBlank(type) || !type.equals("video")) {
            iv_begin.setVisibility(View.GONE);
        } else {
            iv_begin.setVisibility(View.VISIBLE);
        }
    }

    private void setImageViewSize() {
        ViewGroup.LayoutParams layoutParams = iv_one_big_pic.getLayoutParams();
        // The width is the window width less whatever PixelUtils.dip2px(20) returns. For example,
        // 1080 with dip2px(20) = 60 gives 1020.
        layoutParams.width = ScreenUtils.getWindowswidth() - PixelUtils.dip2px(20);
        // This gives a 3:2 box. Multiplying before dividing keeps int precision: 1020 * 2 / 3 =
        // 680, while 2 / 3 alone would be 0.
        layoutParams.height = layoutParams.width * 2 / 3;
        iv_one_big_pic.setLayoutParams(layoutParams);
        // CENTER_CROP fills the fixed 3:2 box and crops whatever part of the picture falls outside
        // that ratio.
        iv_one_big_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void setReadColor() {
        setTextColor("1");
    }
}
