/*
 * Binds one row of the latest-comments section of a news detail list and turns taps on that row
 * into callback requests. Views are looked up in loadBaseDate and their listeners are attached in
 * the constructor. loadDate fills the row from newComments at index level and tags the clickable
 * views with "totalPos,level". The click listener parses that tag back and hands a
 * NewsDetailCallBack to myCallBack, either for the tapped comment or for fetching more comments.
 * updateSingleRow later refreshes only the count, the icon and the load-more controls, and it
 * reuses the listSize stored by the last loadDate.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

/**
 * Class Note:  推荐 最新评论
 */
public class RecommendLatestViewHolder extends AbstractCommentViewHolder {
    private Context context;
    private TextView tv_load_more;

    private TextView tv_comment_info, tv_commend_name, tv_commend_time, tv_zan_num, tv_type_info;
    private ImageView iv_person_photo, iv_zan_pic;
    private LinearLayout layout_top_type, layout_zan;
    private View view_split, view_split_more;
    private MyCallBack myCallBack;
    /**
     * Length of newComments captured in loadDate; both loadDate and updateSingleRow compare level
     * with listSize - 1 to find the last row.
     */
    private int listSize = 0;//数据的总长度
    /**
     * Starts true in the constructor, is then copied from newsRefrenceInfo.showMoreLatestFlag in
     * loadDate and updateSingleRow, and decides whether the last row may offer load-more.
     */
    private boolean showMoreFlag;//是否显示“更多评论”按钮。
    private NewsRefrenceInfo newsRefrenceInfo;

    protected RecommendLatestViewHolder(Context context, NewsDetailEntity.NewsDetailData newsDetailData, int level, MyCallBack myCallBacks, NewsRefrenceInfo newsRefrenceInfo) {
        super(context, newsDetailData, level, myCallBacks, newsRefrenceInfo);
        this.context = context;
        this.myCallBack = myCallBacks;
        showMoreFlag = true;
        // Needs layout_zan and tv_load_more already assigned by loadBaseDate, otherwise
        // setOnClickListener would be called on null fields.
        setOnClickListeren();
    }

    @Override
    protected void loadBaseDate(Context activity, View convertView, NewsDetailEntity.NewsDetailData newsDetailData) {
        layout_top_type = (LinearLayout) findViewById(R.id.layout_top_type);
        tv_type_info = (TextView) findViewById(R.id.tv_type_info);
        iv_person_photo = (ImageView) findViewById(R.id.iv_person_photo);
        tv_commend_name = (TextView) findViewById(R.id.tv_commend_name);
        tv_commend_time = (TextView) findViewById(R.id.tv_commend_time);
        tv_comment_info = (TextView) findViewById(R.id.tv_comment_info);

        iv_zan_pic = (ImageView) findViewById(R.id.iv_zan_pic);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
        tv_load_more = (TextView) findViewById(R.id.tv_load_more);
        view_split_more = findViewById(R.id.view_split_more);
        view_split = findViewById(R.id.view_split);
    }

    private void setOnClickListeren() {
        layout_zan.setOnClickListener(onClickListener);
        tv_load_more.setOnClickListener(onClickListener);
    }

    @Override
    public void loadDate(int totalPos, int level, NewsDetailEntity.NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
        // Kept on the holder so the click listener reads the same data object that was last bound.
        this.newsDetailData = newsDetailData;
        listSize = newsDetailData.newComments.size();
        showMoreFlag = newsRefrenceInfo.showMoreLatestFlag;
        final NewsDetailEntity.NewsCommentEntity tempInfo = newsDetailData.newComments.get(level);
        // Encodes the list position and the comment index: totalPos 7 and level 2 give "7,2",
        // which onClick splits back on the comma.
        String tag = new StringBuilder().append(totalPos).append(",").append(level).toString();
        layout_zan.setTag(tag);
        tv_load_more.setTag(tag);
        // Only the first comment shows the section header and the top divider.
        if (level == 0) {
            layout_top_type.setVisibility(View.VISIBLE);
            tv_type_info.setText("最新评论");
            view_split.setVisibility(View.VISIBLE);
        } else {
            layout_top_type.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
        }

        instance.displayImage(tempInfo.portrait, iv_person_photo, BaseActivity.imageLoaderOptions.options);
        tv_commend_name.setText(tempInfo.nick_name);
        tv_commend_time.setText(tempInfo.post_time);
        tv_comment_info.setText(tempInfo.comment);
        tv_zan_num.setText(new StringBuilder().append(tempInfo.up_count).toString());
        // A list shorter than one page never offers load-more, and only its last row drops the
        // bottom divider.
        if (listSize < NewsActivity.EACH_SIZE) {//不足一页，不显示更多
            if ((listSize - 1) == level) {
                view_split_more.setVisibility(View.GONE);
            } else {
                view_split_more.setVisibility(View.VISIBLE);
            }
            tv_load_more.setVisibility(View.GONE);
        } else if ((listSize - 1) == level && showMoreFlag && ((listSize - 1) % NewsActivity.EACH_SIZE) >= NewsActivity.EACH_SIZE - 1) {//最后一条显示更多。
            tv_load_more.setVisibility(View.VISIBLE);
            view_split_more.setVisibility(View.VISIBLE);
        } else {
            // A full-page last row whose flag is off shows neither load-more nor the divider;
            // every other row keeps its divider.
            if (((listSize - 1) == level) && ((listSize - 1) % NewsActivity.EACH_SIZE) >= NewsActivity.EACH_SIZE - 1 && (!showMoreFlag)) {
                view_split_more.setVisibility(View.GONE);
            } else {
                view_split_more.setVisibility(View.VISIBLE);
            }
            tv_load_more.setVisibility(View.GONE);
        }
        setZanPic(iv_zan_pic, tempInfo.up_comment);

    }

    /**
     * Any non-blank up_comment selects the zan_sel drawable; a blank value shows zan.
     */
    private void setZanPic(ImageView view, String up_comment) {
        if (StringUtils.isBlank(up_comment)) {
            view.setImageResource(R.drawable.zan);
        } else {
            view.setImageResource(R.drawable.zan_sel);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_news_comment;
    }

    @Override
    public void updateSingleRow(int totalPos, int level, NewsDetailEntity.NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
        NewsDetailEntity.NewsCommentEntity tempInfo = newsDetailData.newComments.get(level);
        tv_zan_num.setText(new StringBuilder().append(tempInfo.up_count).toString());
        setZanPic(iv_zan_pic, tempInfo.up_comment);
        if (((listSize - 1) == level) && (!newsRefrenceInfo.showMoreLatestFlag)) {
            tv_load_more.setVisibility(View.GONE);
            view_split_more.setVisibility(View.GONE);
            showMoreFlag = newsRefrenceInfo.showMoreLatestFlag;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = null;
            switch (v.getId()) {
                // Requests callBackType "2" for the tapped comment, identified by its id and
                // index, and adds the list position from the first tag part when that part is not
                // blank.
                case R.id.layout_zan:
                    tag = (String) v.getTag();
                    if (!StringUtils.isBlank(tag)) {
                        String[] tags = tag.split(",");
                        // loadDate writes both parts as integers, so Integer.valueOf gets digits;
                        // the length check guards against a tag that has no comma.
                        if (tags.length >= 2 && !StringUtils.isBlank(tags[1])) {
                            int pos = Integer.valueOf(tags[1]);
                            NewsDetailEntity.NewsCommentEntity tempInfo = RecommendLatestViewHolder.this.newsDetailData.newComments.get(pos);
                            NewsDetailCallBack newsDetailCallBack = new NewsDetailCallBack();
                            newsDetailCallBack.callBackType = "2";
                            newsDetailCallBack.type = "new";
                            newsDetailCallBack.commentId = tempInfo.id;
                            newsDetailCallBack.pos = pos;
                            if (!StringUtils.isBlank(tags[0])) {
                                newsDetailCallBack.totalpPos = Integer.valueOf(tags[0]);
                            }
                            myCallBack.upDateInfo(newsDetailCallBack);
                        }
                    }

                    break;
                // Requests callBackType "3" with a cursor one past the tapped index and a size of
                // EACH_SIZE: a tap on index 19 asks for cursor "20".
                case R.id.tv_load_more://加载新闻不是真正的下一页。是点击更多
                    tag = (String) v.getTag();
                    if (!StringUtils.isBlank(tag)) {
                        String[] tags = tag.split(",");
                        if (tags.length >= 2 && !StringUtils.isBlank(tags[1])) {
                            int pos = Integer.valueOf(tags[1]);
                            NewsDetailEntity.NewsCommentEntity tempInfo = RecommendLatestViewHolder.this.newsDetailData.newComments.get(pos);
                            NewsDetailCallBack newsDetailCallBack = new NewsDetailCallBack();
                            newsDetailCallBack.callBackType = "3";
                            newsDetailCallBack.cursor = new StringBuilder().append(pos + 1).toString();
                            newsDetailCallBack.type = "new";
                            newsDetailCallBack.size = new StringBuilder().append(NewsActivity.EACH_SIZE).toString();
                            if (!StringUtils.isBlank(tags[0])) {
                                newsDetailCallBack.totalpPos = Integer.valueOf(tags[0]);
                            }
                            myCallBack.upDateInfo(newsDetailCallBack);
                        }
                    }
                    break;
            }
        }
    };
}
