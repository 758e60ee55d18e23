/*
 * Binds one post with a single small picture into item_star_one_small_pic. loadBaseDate caches the
 * view references. loadDate fills them from the PostEntity at childPosition, sets the counts with
 * a "0" fallback and puts post_title or, when that is blank, post_content into tv_title. It then
 * sizes the thumbnail and loads post_img[0]. The title line's visibility is never changed here, so
 * it stays as the layout defines it even when both texts are blank.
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

public class StarItemOneSmallPicViewHolder extends AbstractStarViewHolder {
    private ImageView iv_person_photo;
    private TextView tv_person_name,tv_time,tv_zan,tv_pinglun,tv_title;
    private LinearLayout layout_zan,layout_pinglun;
    private ImageView iv_type,iv_one_small_pic;
    private Context context;
    private MyCallBack myCallBack;
    private boolean flag;

    protected StarItemOneSmallPicViewHolder(Context context, List<StarPostInfo.PostEntity> infoList, MyCallBack myCallBack, boolean flag) {
        super(context, infoList, myCallBack);
        this.context=context;
        this.myCallBack=myCallBack;
        this.flag=flag;
    }

    /**
     * Fills the fields that loadDate writes; loadDate depends on this having run first.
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
        iv_one_small_pic=(ImageView)findViewById(R.id.iv_one_small_pic);
    }

    @Override
    public void loadDate(List<StarPostInfo.PostEntity> infoList, int childPosition) {
        StarPostInfo.PostEntity postEntity = infoList.get(childPosition);
        // Visibility is set explicitly on each bind so the row does not keep its visibility from
        // an earlier state.
        iv_type.setVisibility(View.GONE);
        layout_zan.setVisibility(View.VISIBLE);
        layout_pinglun.setVisibility(View.VISIBLE);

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

        // With a blank title the body text takes its place, even if that body is blank too.
        if (StringUtils.isBlank(postEntity.post_title)){
            tv_title.setText(postEntity.post_content);
        }else{
            tv_title.setText(postEntity.post_title);
        }

        setImageViewSize();
        // A null or empty post_img requests no image; entries past the first are ignored.
        if (postEntity.post_img!=null&& postEntity.post_img.length>0) {
            instance.displayImage(postEntity.post_img[0], iv_one_small_pic, BaseActivity.imageLoaderOptions.options);
        }
    }

    private void setImageViewSize(){
        //设置imageview的大小为屏幕的 3/10  ,单张图片，
        ViewGroup.LayoutParams params = iv_one_small_pic.getLayoutParams();
        // The margin is subtracted before taking 3/10. With a 1080 px window and dip2px(32)
        // returning 96, width is 984*3/10 = 2952/10 = 295, and height is 295*3/4 = 885/4 = 221
        // after integer truncation.
        params.width=(ScreenUtils.getWindowswidth()- PixelUtils.dip2px(32))*3/10;
        params.height=params.width*3/4;
        iv_one_small_pic.setLayoutParams(params);
        iv_one_small_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_one_small_pic;
    }
}
