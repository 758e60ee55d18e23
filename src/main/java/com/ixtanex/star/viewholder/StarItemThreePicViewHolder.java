/*
 * Binds one post with up to three pictures into item_star_three_small_pic. loadBaseDate caches the
 * row's views, including the three picture slots. loadDate fills avatar, name, time and counts
 * from the PostEntity at childPosition and chooses the title text, then sizes the slots and loads
 * post_img entries into them in order. The type icon is hidden and the like and reply blocks are
 * shown on every bind. The title line shows post_title, falls back to post_content, and is hidden
 * only when both are blank.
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

public class StarItemThreePicViewHolder extends AbstractStarViewHolder {
    private ImageView iv_person_photo;
    private TextView tv_person_name,tv_time,tv_zan,tv_pinglun,tv_title;
    private LinearLayout layout_zan,layout_pinglun;
    private ImageView iv_type,iv_three_pic_one,iv_three_pic_two,iv_three_pic_three;
    private Context context;
    private MyCallBack myCallBack;
    private boolean flag;

    protected StarItemThreePicViewHolder(Context context, List<StarPostInfo.PostEntity> infoList, MyCallBack myCallBack, boolean flag) {
        super(context, infoList, myCallBack);
        this.context=context;
        this.myCallBack=myCallBack;
        this.flag=flag;
    }

    /**
     * Resolves the views, including the three picture slots that both setImageViewSize and
     * loadDate use; those calls would throw if this had not run first.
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
        iv_three_pic_one=(ImageView)findViewById(R.id.iv_three_pic_one);
        iv_three_pic_two=(ImageView)findViewById(R.id.iv_three_pic_two);
        iv_three_pic_three=(ImageView)findViewById(R.id.iv_three_pic_three);
    }

    @Override
    public void loadDate(List<StarPostInfo.PostEntity> infoList, int childPosition) {
        StarPostInfo.PostEntity postEntity = infoList.get(childPosition);

        instance.displayImage(postEntity.author_img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        iv_type.setVisibility(View.GONE);
        layout_zan.setVisibility(View.VISIBLE);
        layout_pinglun.setVisibility(View.VISIBLE);
        tv_person_name.setText(postEntity.post_author_name);
        tv_time.setText(postEntity.pubish_time);

        // Counts are written as received; only blank values become "0", so a non-numeric count is
        // shown as it is.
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


        // Same fallback as the large-picture row: an empty title with content "text" shows "text",
        // and when both are blank the line is hidden.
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


        // Sizing runs before any image is requested, so every slot already has its final box.
        setImageViewSize();
        // All slots are cleared first, then each slot is loaded only if post_img has that index, so
        // a null array loads none. Entries past the third are ignored.
        iv_three_pic_one.setImageDrawable(null);
        iv_three_pic_two.setImageDrawable(null);
        iv_three_pic_three.setImageDrawable(null);
        if (postEntity.post_img!=null) {
            if (postEntity.post_img.length> 0) {
                instance.displayImage(postEntity.post_img[0], iv_three_pic_one, BaseActivity.imageLoaderOptions.options);
            }
            if (postEntity.post_img.length>1) {
                instance.displayImage(postEntity.post_img[1], iv_three_pic_two, BaseActivity.imageLoaderOptions.options);
            }
            if (postEntity.post_img.length>2) {
                instance.displayImage(postEntity.post_img[2], iv_three_pic_three, BaseActivity.imageLoaderOptions.options);
            }
        }
    }

    private void setImageViewSize(){
        //三张图片平分屏幕宽度（减去边距），高为宽的 7/9
        ViewGroup.LayoutParams params = iv_three_pic_one.getLayoutParams();
        // There are three equal slots. Width is (window width minus dip2px(40)) / 3 and height is
        // width*7/9, both in integer math. With a 1080 px window and dip2px(40) returning 120,
        // width is 960/3 = 320 and height is 2240/9 = 248.
        params.width=(ScreenUtils.getWindowswidth()- PixelUtils.dip2px(40))/3;
        params.height=params.width*7/9;
        iv_three_pic_one.setLayoutParams(params);
        iv_three_pic_one.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The single LayoutParams object taken from the first slot is handed to the other two, so
        // all three share it and stay the same size; changing it later for one slot changes all
        // three.
        iv_three_pic_two.setLayoutParams(params);
        iv_three_pic_two.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iv_three_pic_three.setLayoutParams(params);
        iv_three_pic_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_three_small_pic;
    }
}
