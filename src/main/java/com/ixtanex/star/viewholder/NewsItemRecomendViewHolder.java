/*
 * Binds one entry into a recommendation row: a column header shown only when is_first is 1, plus a
 * picture, title and intro line with a follow button. loadBaseDate finds the views, and the
 * constructor registers one shared click listener on four of them. loadDate tags those views with
 * the entry's position, so the listener can look the entry up again. The listener then calls
 * MyCallBack with a type code for the view that was tapped.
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
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.view.CircleImageView;

import java.util.List;

/**
 * Description ：首页讯ViewHolder
 */
public class NewsItemRecomendViewHolder extends AbstractNewsViewHolder {

    RelativeLayout layout_item_toptype;

    protected CircleImageView iv_column_photo;
    protected TextView tv_column_name;
    protected ImageView iv_column_xila;

    protected RelativeLayout layout_news_info;


    protected ImageView iv_person_photo;
    protected TextView recommend_person_name;
    protected TextView recommend_person_mark;
    protected ImageView iv_recommend_xunzhang;

    protected LinearLayout ll_add_attention;


    protected View view_buttom;

    MyCallBack myCallBack;
    Context context;
    protected NewsItemRecomendViewHolder(Context context, List<NewInfoEntity> infoList, MyCallBack callBack) {

        super(context, infoList, callBack);
        this.context = context;
        this.myCallBack = callBack;

        // Needs the views found by loadBaseDate and the listener field, which Java initialises as
        // soon as the superclass constructor returns.
        setOnClickListeren();
    }


    @Override
    protected void loadBaseDate(Context activity, View rootView, List<NewInfoEntity> infoList) {


        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
        iv_column_photo = (CircleImageView) findViewById(R.id.iv_column_photo);
        tv_column_name = (TextView) findViewById(R.id.tv_column_name);
        iv_column_xila = (ImageView) findViewById(R.id.iv_column_xila);

        layout_news_info = (RelativeLayout) findViewById(R.id.layout_news_info);


        iv_person_photo = (ImageView) findViewById(R.id.iv_person_photo);
        recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
        recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
        iv_recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);

        ll_add_attention = (LinearLayout) findViewById(R.id.ll_add_attention);
        view_buttom = (View) findViewById(R.id.view_buttom);


    }

    private void setOnClickListeren() {
        ll_add_attention.setOnClickListener(onClickListener);
        iv_column_xila.setOnClickListener(onClickListener);
        iv_person_photo.setOnClickListener(onClickListener);
        layout_news_info.setOnClickListener(onClickListener);

    }

    @Override
    public void loadDate(List<NewInfoEntity> infoList, int childPosition) {

        NewInfoEntity tempInfo = infoList.get(childPosition);

        // Entries with is_first == 1 get the column header with its image and name. The drop-down
        // arrow inside it is hidden yet still tagged. Any other is_first value hides the whole
        // header.
        if (tempInfo.is_first == 1) {

            layout_item_toptype.setVisibility(View.VISIBLE);
            instance.displayImage(tempInfo.img, iv_column_photo, BaseActivity.imageLoaderOptions.options);
            tv_column_name.setText(tempInfo.name);
            iv_column_xila.setVisibility(View.GONE);
            iv_column_xila.setTag(childPosition);
        } else {
            layout_item_toptype.setVisibility(View.GONE);

        }
        // These three tags are set for every entry because the click listener casts each one back
        // to the position; a tag left unset would make that cast throw.
        layout_news_info.setTag(childPosition);
        ll_add_attention.setTag(childPosition);
        iv_person_photo.setTag(childPosition);
        // iv_person_photo is given two load requests, first img and then list_images.
        instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.options);
        instance.displayImage(tempInfo.list_images, iv_person_photo, BaseActivity.imageLoaderOptions.options);
        // The person name and mark views carry the entry's news title and intro here, not a name
        // and intro.
        recommend_person_name.setText(tempInfo.news_title);
        recommend_person_mark.setText(tempInfo.news_intro);
    }

    /**
     * Looks the id up in the main read store through StarGlobal.isNewsRead. Read items turn both
     * lines light gray; unread items get dark blue for the name and center_black for the mark.
     */
    private void setTextColor(String id) {
        if (StarGlobal.isNewsRead(context, id,"main_read_file_name", "main_read_key")) {
            recommend_person_name.setTextColor(context.getResources().getColor(R.color.light_gray));
            recommend_person_mark.setTextColor(context.getResources().getColor(R.color.light_gray));

        } else {
            recommend_person_name.setTextColor(context.getResources().getColor(R.color.dark_blue));
            recommend_person_mark.setTextColor(context.getResources().getColor(R.color.center_black));

        }

    }

    /**
     *         点击事件处理
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            // Positions outside infoList are ignored, so no callback fires for them.
            if (position>=0&&position<infoList.size()) {

                NewInfoEntity tempInfo = infoList.get(position);
                switch (view.getId()) {

                    case R.id.layout_news_info:
                        //点击item
                        myCallBack.onInfoClick(position);

                        break;
                    // Each tapped view maps to its own type code: avatar "4", column drop-down
                    // "1", follow button "2". A tap on the body instead calls onInfoClick with
                    // only the position.
                    case R.id.iv_person_photo:
                        String typeThree = "4";
                        myCallBack.upDateInfo(tempInfo, typeThree, position);

                        break;
                    case R.id.iv_column_xila:
                        String typeFour = "1";
                        myCallBack.upDateInfo(tempInfo, typeFour, position);

                        break;
                    case R.id.ll_add_attention:
                        // 点击加关注
                        String typeFive = "2";
                        myCallBack.upDateInfo(tempInfo, typeFive, position);

                        break;
                    default:
                        break;
                }
            }

        }
    };


    @Override
    protected int getLayoutID() {
        // The row layout the superclass inflates; it must contain every id that loadBaseDate
        // casts.
        return R.layout.item_main_recommend;
    }

    @Override
    public void setReadColor() {

    }

}
