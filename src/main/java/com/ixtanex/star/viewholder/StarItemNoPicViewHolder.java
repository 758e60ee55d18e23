/*
 * Binds one post without pictures into the item_star_no_pic row: loadBaseDate looks up the row's
 * views into fields, and loadDate then fills them from the PostEntity at the given position. The
 * author avatar goes through the inherited image loader with head options, and blank counts fall
 * back to "0". The title line is hidden when the post has no title, while the body text always
 * goes to tv_info. loadDate reads the view fields, so loadBaseDate must have run on the inflated
 * row first.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class StarItemNoPicViewHolder extends AbstractStarViewHolder {
    private ImageView iv_person_photo;
    private TextView tv_person_name,tv_time,tv_zan,tv_pinglun,tv_title,tv_info;
    private LinearLayout layout_zan,layout_pinglun;
    private ImageView iv_type;
    private Context context;
    private MyCallBack myCallBack;
    private boolean flag;

    protected StarItemNoPicViewHolder(Context context, List<StarPostInfo.PostEntity> infoList, MyCallBack myCallBack, boolean flag) {
        super(context, infoList, myCallBack);
        this.context=context;
        this.myCallBack=myCallBack;
        this.flag=flag;
    }

    /**
     * Resolves each view once through the inherited findViewById; the activity, rootView and
     * infoList arguments are not read here.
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
        tv_info=(TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void loadDate(List<StarPostInfo.PostEntity> infoList, int childPosition) {
        // childPosition must be a valid index into infoList, otherwise get throws before any view
        // is touched.
        StarPostInfo.PostEntity postEntity = infoList.get(childPosition);
        // The type icon, like block and reply block are set on every bind rather than left to the
        // layout, so their state does not depend on what the row showed before.
        iv_type.setVisibility(View.GONE);
        layout_zan.setVisibility(View.VISIBLE);
        layout_pinglun.setVisibility(View.VISIBLE);

        instance.displayImage(postEntity.author_img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        tv_person_name.setText(postEntity.post_author_name);
        tv_time.setText(postEntity.pubish_time);

        // A blank like count shows "0"; for example an empty up_count gives "0", while "12" is
        // shown as "12" without being parsed.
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

        // Hiding the title line collapses it instead of leaving an empty gap; the body below gets
        // post_content without any blank check.
        if (StringUtils.isBlank(postEntity.post_title)){
            tv_title.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(postEntity.post_title);
        }

        tv_info.setText(postEntity.post_content);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_no_pic;
    }

}
