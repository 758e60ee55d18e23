/*
 * Binds one post with a single large picture into the item_star_one_big_pic row. loadBaseDate
 * caches the row's views, and loadDate fills them from the PostEntity at childPosition: avatar,
 * name, time, counts and a title line, then resizes the big picture and loads the first entry of
 * post_img. In this row the type icon is shown and the like and reply blocks are hidden, though
 * their counts are still written. The title line shows post_title, else post_content, and is
 * hidden only when both are blank.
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
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class StarItemOneBigPicViewHolder extends AbstractStarViewHolder {
    private ImageView iv_person_photo;
    private TextView tv_person_name,tv_time,tv_zan,tv_pinglun,tv_title;
    private LinearLayout layout_zan,layout_pinglun;
    private ImageView iv_type,iv_one_big_pic;
    private Context context;
    private MyCallBack myCallBack;
    private boolean flag;

    protected StarItemOneBigPicViewHolder(Context context, List<StarPostInfo.PostEntity> infoList, MyCallBack myCallBack, boolean flag) {
        super(context, infoList, myCallBack);
        this.context=context;
        this.myCallBack=myCallBack;
        this.flag=flag;
    }

    /**
     * Looks up every view the binder writes to; loadDate dereferences these fields, so this must
     * run before it.
     */
    @Override
    protected void loadBaseDate(Context activity, View rootView, List<StarPostInfo.PostEntity> infoList ) {
        iv_person_photo=(ImageView) findViewById(R.id.iv_person_photo);
        tv_person_name=(TextView) findViewById(R.id.tv_person_name);
        tv_time=(TextView) findViewById(R.id.tv_time);
        layout_zan=(LinearLayout) findViewById(R.id.layout_zan);
        tv_zan=(TextView) findViewById(R.id.tv_zan);
        layout_pinglun=(LinearLayout) findViewById(R.id.layout_pinglun);
        tv_pinglun=(TextView) findViewById(R.id.tv_pinglun);
        iv_type=(ImageView) findViewById(R.id.iv_type);
        tv_title=(TextView) findViewById(R.id.tv_title);
        iv_one_big_pic=(ImageView)findViewById(R.id.iv_one_big_pic);
    }

    @Override
    public void loadDate(List<StarPostInfo.PostEntity> infoList, int childPosition) {
        StarPostInfo.PostEntity postEntity = infoList.get(childPosition);
        iv_type.setVisibility(View.VISIBLE);
        // The counts below are still written into tv_zan and tv_pinglun even though their blocks
        // are hidden in this row.
        layout_zan.setVisibility(View.GONE);
        layout_pinglun.setVisibility(View.GONE);

        instance.displayImage(postEntity.author_img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        tv_person_name.setText(postEntity.post_author_name);
        tv_time.setText(postEntity.pubish_time);

        if (StringUtils.isBlank(postEntity.up_count)){
            tv_zan.setText("0");
        }else{
            tv_zan.setText(postEntity.up_count);
        }
        if (!StringUtils.isBlank(postEntity.reply_count)){
            tv_pinglun.setText(postEntity.reply_count);
        }else{
            tv_pinglun.setText("0");
        }
        // Example: a blank title with content "hello" shows "hello"; both blank hides the line; a
        // non-blank title wins over content.
        if (StringUtils.isBlank(postEntity.post_title)) {
            if (!StringUtils.isBlank(postEntity.post_content)) {
                tv_title.setText(postEntity.post_content);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        }else{
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(postEntity.post_title);
        }

        // The size is recomputed on each bind from the current window width, so the picture area
        // has its box before its image is requested.
        setImageViewSize();
        // Only post_img[0] is used; a null or empty array requests no image.
        if (postEntity.post_img!=null&& postEntity.post_img.length>0) {
            instance.displayImage(postEntity.post_img[0], iv_one_big_pic, BaseActivity.imageLoaderOptions.options);
        }
    }

    private void setImageViewSize(){
        //单张大图：宽为屏幕宽减去左右边距，高为宽的 3/4
        ViewGroup.LayoutParams params = iv_one_big_pic.getLayoutParams();
        // Width is the window width minus dip2px(20), and height is width*3/4 in integer math with
        // the multiplication done first. If the window is 1080 px and dip2px(20) returns 60, width
        // is 1020 and height is 3060/4 = 765. CENTER_CROP fills that box and crops the overflow.
        params.width=(ScreenUtils.getWindowswidth()- PixelUtils.dip2px(20));
        params.height=params.width*3/4;
        iv_one_big_pic.setLayoutParams(params);
        iv_one_big_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_one_big_pic;
    }
}
