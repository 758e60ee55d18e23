/*
 * Binds one alert row from the item_star_alert_zan_reply layout. loadBaseDate looks up the child
 * views, including tv_reply_post_content. loadDate then copies the RemindInfo at childPosition
 * into them: the reminder's portrait, nickname and time, a fixed caption, the post picture, author
 * and text, and r_content. setReadColor flips the state icon to read and touches nothing else.
 * Every view field is null until loadBaseDate has run, so that lookup has to happen before
 * loadDate or setReadColor.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.util.AlertCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class AlertItemZanReplyViewHolder extends AbstractAlertViewHolder{
    protected Context context;
    protected AlertCallBack myCallBack;

    protected ImageView iv_top_photo,iv_state,iv_post;
    protected TextView tv_top_name,tv_time,tv_reply_content,tv_author,tv_author_content,tv_reply_post_content;


    protected AlertItemZanReplyViewHolder(Context context, List<RemindEntity.RemindInfo> infoList, AlertCallBack callBack) {
        super(context, infoList, callBack);
        this.context = context;
        this.myCallBack = callBack;
        setOnClickListeren();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_alert_zan_reply;
    }

    protected void loadBaseDate(Context activity, View rootView, List<RemindEntity.RemindInfo> infoList) {
        iv_top_photo = (ImageView) findViewById(R.id.iv_top_photo);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
        iv_post = (ImageView) findViewById(R.id.iv_post);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_author_content = (TextView) findViewById(R.id.tv_author_content);
        // This view is looked up last. loadDate writes r_content into it after the post author and
        // post text.
        tv_reply_post_content = (TextView) findViewById(R.id.tv_reply_post_content);
    }

    private void setOnClickListeren() {

    }

    @Override
    public void loadDate(List<RemindEntity.RemindInfo> infoList, int childPosition) {
        // childPosition has to be inside the given list; List.get throws otherwise.
        RemindEntity.RemindInfo tempInfo = infoList.get(childPosition);
        instance.displayImage(tempInfo.reminder_portrait, iv_top_photo, BaseActivity.imageLoaderOptions.options);
        setStateImage(tempInfo.alert_status);
        tv_top_name.setText(tempInfo.reminder_nickname);
        tv_time.setText(tempInfo.update_time);
        // A fixed caption ("liked your comment"), identical on every row of this type; the
        // row-specific text comes from the fields around it.
        tv_reply_content.setText("赞了你的评论");
        instance.displayImage(tempInfo.picture, iv_post, BaseActivity.imageLoaderOptions.options);
        tv_author.setText(tempInfo.post_author_nickname);
        tv_author_content.setText(tempInfo.post_content);
        tv_reply_post_content.setText(tempInfo.r_content);
    }

    private void setStateImage(String isRead) {
        // Read means exactly "1". Null, blank, "0" or anything else shows alert_weidu. isBlank is
        // checked first, so equals never runs on null.
        if(StringUtils.isBlank(isRead)||!isRead.equals("1")){
            iv_state.setImageResource(R.drawable.alert_weidu);
        }else {
            iv_state.setImageResource(R.drawable.alert_yidu);
        }
    }

    @Override
    public void setReadColor() {
        setStateImage("1");
    }
}
