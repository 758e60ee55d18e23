/*
 * Binds one row of the recommended-news section from relatedNews at index level. The row shows the
 * news title, and it shows a marker only for items whose source matches one exact string. Views
 * are looked up in loadBaseDate and filled in loadDate. The first row also shows the section
 * header with the text 猜你喜欢.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

/**
 * Class Note:  推荐 新闻 推荐
 */
public class RecommendYouLikeHolder extends AbstractCommentViewHolder {
    private Context context;
    private NewsDetailEntity.NewsDetailData newsDetailData;

    protected TextView item_main_title, tv_type_info;//主标题
    protected ImageView iv_news_maybe_like_mark;//是微博相关推荐  还是新闻
    protected View view_split;
    LinearLayout layout_top_type;
    private int recommendSize;
    private MyCallBack myCallBack;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    protected RecommendYouLikeHolder(Context context, NewsDetailEntity.NewsDetailData newsDetailData, int level, MyCallBack myCallBacks, NewsRefrenceInfo newsRefrenceInfo) {
        super(context, newsDetailData, level, myCallBacks, newsRefrenceInfo);
        this.context = context;
        this.myCallBack = myCallBacks;
        setOnClickListeren();
    }

    @Override
    protected void loadBaseDate(Context activity, View convertView, NewsDetailEntity.NewsDetailData newsDetailData) {
        // The header views are looked up together with the row views so that loadDate can show or
        // hide them for each row.
        layout_top_type = (LinearLayout) findViewById(R.id.layout_top_type);
        tv_type_info = (TextView) findViewById(R.id.tv_type_info);

        item_main_title = (TextView) findViewById(R.id.item_main_title);
        iv_news_maybe_like_mark = (ImageView) findViewById(R.id.iv_news_maybe_like_mark);
        view_split = findViewById(R.id.view_split);
    }

    private void setOnClickListeren() {

    }

    /**
     * level indexes relatedNews directly, so it must be below the list's size; only level 0 makes
     * the header visible.
     */
    @Override
    public void loadDate(int totalPos, int level, NewsDetailEntity.NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
        final NewsDetailEntity.RelatedNewsEntity tempInfo = newsDetailData.relatedNews.get(level);
        if (level == 0) {
            layout_top_type.setVisibility(View.VISIBLE);
            tv_type_info.setText("猜你喜欢");
        } else {
            layout_top_type.setVisibility(View.GONE);
        }
        item_main_title.setText(tempInfo.news_title);
        setTypeImage(iv_news_maybe_like_mark, tempInfo.news_source);
    }

    /**
     * 根据新闻是新浪微博显示类型。
     *
     * @param view
     * @param news_source
     */
    private void setTypeImage(ImageView view, String news_source) {
        // A blank source or any other value sets the xinwen drawable but hides the marker. The
        // comparison with equals is exact, so a source with extra spaces or other characters also
        // hides the marker.
        if (StringUtils.isBlank(news_source) || !news_source.equals("新浪微博")) {
            iv_news_maybe_like_mark.setImageResource(R.drawable.xinwen);
            iv_news_maybe_like_mark.setVisibility(View.GONE);
        } else {
            iv_news_maybe_like_mark.setImageResource(R.drawable.weibopic);
            iv_news_maybe_like_mark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_news_maybe_like;
    }

    @Override
    public void updateSingleRow(int totalPos, int level, NewsDetailEntity.NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
    }
}
