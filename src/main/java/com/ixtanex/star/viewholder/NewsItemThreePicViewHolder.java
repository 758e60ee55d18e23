/*
 * Binds one news row made of a single-line title and three small pictures, with an optional header
 * above it for either a recommended person or a column. loadBaseDate looks up every view from the
 * layout named in getLayoutID, the constructor then attaches one shared click listener, and
 * loadDate fills the views for the entry at a given list position. Each clickable view carries
 * that position as its tag, and the listener reads it back to fetch the entry from infoList and
 * report it through MyCallBack. setReadColor greys out the texts once the row has been read.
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
 * 标题1行、3张小图
 *
 */
public class NewsItemThreePicViewHolder extends AbstractNewsViewHolder {

    // 统一处理点击事件
    MyCallBack myCallBack;
    /**
     * Used to resolve the colour resources in setTextColor.
     */
    Context context;

    // 基本数据项
    protected LinearLayout layout_person_xiala;
    CircleImageView iv_person_photo;
    protected TextView recommend_person_name, recommend_person_mark, item_main_title, item_time, item_resource, item_comment_num;
    protected ImageView recommend_xunzhang, iv_column_photo, iv_column_xila, item_iv_three_picture_one, item_iv_three_picture_two, item_iv_three_picture_three;
    protected ImageView iv_begin_one, iv_begin_two, iv_begin_three;
    private LinearLayout layout_news_info;

    protected RelativeLayout layout_item_toptype;
    LinearLayout item_top_person;

    // top_type
    protected TextView tv_column_name;
    /**
     * Dividers above each header; hidden on the row at position 0 so the list does not start with
     * a divider.
     */
    private View view_top_person_split, view_top_column_split;

    /**
     * Field initialisers, including onClickListener, run after super returns, so the listener
     * exists when setOnClickListeren runs. The views it targets must already have been found by
     * loadBaseDate, otherwise the calls throw a NullPointerException.
     */
    protected NewsItemThreePicViewHolder(Context context, List<NewInfoEntity> infoList, MyCallBack callBack) {
        super(context, infoList, callBack);
        this.context = context;
        myCallBack = callBack;
        setOnClickListeren();
    }

    /**
     * 加载基本数据项
     */
    @Override
    protected void loadBaseDate(Context activity, View rootView, List<NewInfoEntity> infoList) {

        // top_person
        item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
        iv_person_photo = (CircleImageView) findViewById(R.id.iv_person_photo);
        recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
        recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
        recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);
        layout_person_xiala = (LinearLayout) findViewById(R.id.layout_person_xiala);
        view_top_person_split = findViewById(R.id.view_top_person_split);


        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
        iv_column_photo = (ImageView) findViewById(R.id.iv_column_photo);

        // top_type
        tv_column_name = (TextView) findViewById(R.id.tv_column_name);
        iv_column_xila = (ImageView) findViewById(R.id.iv_column_xila);
        view_top_column_split = findViewById(R.id.view_top_column_split);

        // item_main
        layout_news_info = (LinearLayout) findViewById(R.id.layout_news_info);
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
     * All four views share one listener, which tells them apart by view id.
     */
    private void setOnClickListeren() {
        layout_person_xiala.setOnClickListener(onClickListener);
        iv_column_xila.setOnClickListener(onClickListener);
        iv_person_photo.setOnClickListener(onClickListener);
        layout_news_info.setOnClickListener(onClickListener);
    }

    /**
     * 绑定基本数据项
     */
    @Override
    public void loadDate(List<NewInfoEntity> infoList, int childPosition) {
        // is_first and style together choose the header: is_first 1 with style 1 shows the person
        // header, is_first 1 with style 2 shows the column header, and anything else shows
        // neither.
        NewInfoEntity tempInfo = infoList.get(childPosition);
        if (tempInfo.is_first == 1) {
            if (tempInfo.style == 1) {
                //is_first==1，且style==1，则返回的是列表第一条资讯标示用户(显示文章3个小图第一个结构)
                item_top_person.setVisibility(View.VISIBLE);
                layout_item_toptype.setVisibility(View.GONE);
                recommend_person_name.setText(tempInfo.name);
                recommend_person_mark.setText(tempInfo.intro);
                // Tags hold the list position; the click listener unboxes them with an int cast
                // and uses them to look up the entry.
                layout_person_xiala.setTag(childPosition);
                recommend_xunzhang.setVisibility(View.GONE);
                // The avatar uses headOptions, while the column picture and the thumbnails use
                // options.
                instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
                iv_person_photo.setTag(childPosition);
                // Position 0 has nothing above it, so the divider is dropped; every later row
                // shows it to separate it from the row above.
                if (childPosition == 0) {
                    view_top_person_split.setVisibility(View.GONE);
                } else {
                    view_top_person_split.setVisibility(View.VISIBLE);
                }
            } else if (tempInfo.style == 2) {
                //is_first==1，且style==2，则返回的是栏目(显示文章3个小图第一个结构)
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
                //其他style，使用父类item视图
                layout_item_toptype.setVisibility(View.GONE);
                item_top_person.setVisibility(View.GONE);
            }
        } else {
            //is_first!=1，使用父类item视图
            layout_item_toptype.setVisibility(View.GONE);
            item_top_person.setVisibility(View.GONE);
        }

        // 展现父类item视图
        layout_news_info.setTag(childPosition);
        setTextColor(tempInfo.is_read);
        item_main_title.setText(tempInfo.news_title);
        item_time.setText(tempInfo.pub_time);
        item_resource.setText(tempInfo.news_source);
        // Sizes are set on each bind before the images are loaded into the three views.
        setImageViewSize();
        setImageInfo(tempInfo.list_images);
        // For example count 12 shows "12评论". Zero or a negative count hides the label with
        // INVISIBLE, which keeps its space so the row layout does not shift.
        if (tempInfo.count > 0) {
            // 评论数大于0 显示
            String CommuntInfo = tempInfo.count + "评论";
            item_comment_num.setVisibility(View.VISIBLE);
            item_comment_num.setText(CommuntInfo);
        } else {
            item_comment_num.setVisibility(View.INVISIBLE);
        }
        setIsVideo(tempInfo.group);
    }

    /**
     * is_read 1 turns title, time, source and comment count light gray; any other value gives the
     * unread colours, light_black for the title and dark_black for the rest. Both branches set all
     * four texts, so a reused row never keeps the colours of its previous entry.
     */
    private void setTextColor(int isRead) {
        if (isRead == 1) {
            // 已读
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_time.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_resource.setTextColor(context.getResources().getColor(R.color.light_gray));
            item_comment_num.setTextColor(context.getResources().getColor(R.color.light_gray));
        } else {
            // 未读
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_black));
            item_time.setTextColor(context.getResources().getColor(R.color.dark_black));
            item_resource.setTextColor(context.getResources().getColor(R.color.dark_black));
            item_comment_num.setTextColor(context.getResources().getColor(R.color.dark_black));
        }
    }

    private void setIsVideo(String type) {
        // The play icon shows on all three pictures only when group equals "video" exactly, which
        // is case-sensitive; a blank or any other group hides all three.
        if (StringUtils.isBlank(type)) {
            iv_begin_one.setVisibility(View.GONE);
            iv_begin_two.setVisibility(View.GONE);
            iv_begin_three.setVisibility(View.GONE);
        } else {
            if (type.equals("video")) {
                iv_begin_one.setVisibility(View.VISIBLE);
                iv_begin_two.setVisibility(View.VISIBLE);
                iv_begin_three.setVisibility(View.VISIBLE);
            } else {
                iv_begin_one.setVisibility(View.GONE);
                iv_begin_two.setVisibility(View.GONE);
                iv_begin_three.setVisibility(View.GONE);
            }

        }
    }

    private void setImageViewSize() {
        // Each picture gets a third of the window width minus 40dp, and its height is 7/9 of that
        // width, both by integer division. For a 1080 px window where 40dp is 120 px: (1080 - 120)
        // / 3 = 320 wide and 320 * 7 / 9 = 248 high. The same LayoutParams object is then given to
        // all three views, so they always share one size.
        ViewGroup.LayoutParams layoutParams = item_iv_three_picture_one.getLayoutParams();
        layoutParams.width = (ScreenUtils.getWindowswidth() - PixelUtils.dip2px(40.0F)) / 3;
        layoutParams.height = layoutParams.width * 7 / 9;
        item_iv_three_picture_one.setLayoutParams(layoutParams);
        // CENTER_CROP fills the fixed box and crops any overflow instead of leaving empty bands.
        item_iv_three_picture_one.setScaleType(ImageView.ScaleType.CENTER_CROP);

        item_iv_three_picture_two.setLayoutParams(layoutParams);
        item_iv_three_picture_two.setScaleType(ImageView.ScaleType.CENTER_CROP);

        item_iv_three_picture_three.setLayoutParams(layoutParams);
        item_iv_three_picture_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * list_images holds URLs separated by single spaces. The first three go to the pictures in
     * order and any further ones are ignored. For "a b" the third picture gets null. Repeated
     * spaces produce empty strings, so "a  b" puts "" in the second slot and b in the third. A
     * blank string leaves all three null.
     */
    private void setImageInfo(String picUrl) {

        String picUrlOne = null;
        String picUrlTwo = null;
        String picUrlThird = null;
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
        instance.displayImage(picUrlOne, item_iv_three_picture_one, BaseActivity.imageLoaderOptions.options);
        instance.displayImage(picUrlTwo, item_iv_three_picture_two, BaseActivity.imageLoaderOptions.options);
        instance.displayImage(picUrlThird, item_iv_three_picture_three, BaseActivity.imageLoaderOptions.options);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_main_three_small_picture;
    }

    /**
     * Lets the owner grey out the row after it has been opened without rebinding it, by reusing
     * the read branch of setTextColor.
     */
    @Override
    public void setReadColor() {
        setTextColor(1);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String type = null;
            // The tag is the position stored in loadDate. The range check ignores taps whose
            // position no longer fits infoList, for example after the list has shrunk.
            int pos = (int) view.getTag();
            if (pos >= 0 && pos < infoList.size()) {
                NewInfoEntity newInfoEntity = infoList.get(pos);
                // An avatar tap reports type "3", the person and column drop-down controls both
                // report type "1", and a tap on the body goes to onInfoClick with the position
                // only.
                switch (view.getId()) {
                    case R.id.iv_person_photo:
                        type = "3";
                        myCallBack.upDateInfo(newInfoEntity, type, pos);
                        break;
                    case R.id.layout_person_xiala:
                    case R.id.iv_column_xila:
                        type = "1";
                        myCallBack.upDateInfo(newInfoEntity, type, pos);
                        break;
                    case R.id.layout_news_info:
                        // 条目点击
                        myCallBack.onInfoClick(pos);
                        break;
                    default:
                        break;
                }
            }
        }
    };


}
