/*
 * Binds a text-only post row. loadBaseDate looks up the single text view of item_star_zhiding, and
 * loadDate puts the post's title into it, or the post's body when the title is blank.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class StarItemZhidingViewHolder extends AbstractStarViewHolder {
    private TextView tv_info;
    private Context context;
    private MyCallBack myCallBack;
    private boolean flag;

    protected StarItemZhidingViewHolder(Context context, List<StarPostInfo.PostEntity> infoList, MyCallBack myCallBack, boolean flag) {
        super(context, infoList, myCallBack);
        this.context=context;
        this.myCallBack=myCallBack;
        this.flag=flag;

        setOnClickListeren();
    }

    @Override
    protected void loadBaseDate(Context activity, View rootView, List<StarPostInfo.PostEntity> infoList ) {
        tv_info=(TextView) findViewById(R.id.tv_info);
    }

    /**
     * No images, author or counts are shown. For example, an empty title with content "notice"
     * shows "notice", and a non-blank title is shown even when content is also present.
     */
    @Override
    public void loadDate(List<StarPostInfo.PostEntity> infoList, int childPosition) {
        StarPostInfo.PostEntity postEntity = infoList.get(childPosition);
        if (!StringUtils.isBlank(postEntity.post_title)) {
            tv_info.setText(postEntity.post_title);
        }else{
            tv_info.setText(postEntity.post_content);
        }

    }

    private void setOnClickListeren(){

    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_zhiding;
    }
}
