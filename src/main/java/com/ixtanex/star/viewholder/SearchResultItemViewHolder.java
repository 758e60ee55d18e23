/*
 * Binds one star entry from the search list of a search result and reports taps on its follow
 * button. loadBaseDate looks up the views, and the constructor attaches the follow listener.
 * loadDate fills the row from search at index level and tags the follow button with
 * "totalPos,level". A tap parses that tag and calls myCallBack.upDateInfo with the key "search".
 * After the caller changes the data, reloadData redraws only the follow state.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.SearchResultCallBack;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.ixtanex.star.util.StringUtils;

/**
 * Class Note: 搜索结果
 */
public class SearchResultItemViewHolder extends AbstractSearchResultViewHolder {
    private Context context;

    private TextView tv_group;//显示如：全部 结果等分组。

    private ImageView iv_person_photo, iv_add_attention_img;
    private TextView tv_name, tv_type, add_attention_text, tv_info;
    private LinearLayout ll_add_attention;
    private View view_split;

    private SearchResultCallBack myCallBack;
    /**
     * Replaced on every loadDate and reloadData, so it holds the result that was bound most
     * recently.
     */
    private SearchTopicEntity.SearchInfo searchInfo;

    protected SearchResultItemViewHolder(Context context, SearchTopicEntity.SearchInfo searchInfo, int level, SearchResultCallBack myCallBacks) {
        super(context, searchInfo, level, myCallBacks);
        this.context = context;
        this.myCallBack = myCallBacks;
        this.searchInfo = searchInfo;
        // Relies on ll_add_attention having been assigned by loadBaseDate first.
        setOnClickListeren();
    }

    @Override
    protected void loadBaseDate(Context activity, View convertView, SearchTopicEntity.SearchInfo searchInfo) {
        ll_add_attention = (LinearLayout) findViewById(R.id.ll_add_attention);
        view_split = findViewById(R.id.view_split);
        iv_add_attention_img = (ImageView) findViewById(R.id.iv_add_attention_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        add_attention_text = (TextView) findViewById(R.id.add_attention_text);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_group = (TextView) findViewById(R.id.tv_group);
        iv_person_photo = (ImageView) findViewById(R.id.iv_person_photo);
    }

    private void setOnClickListeren() {
        ll_add_attention.setOnClickListener(onClickListener);
    }

    @Override
    public void loadDate(int totalPos, int level, SearchTopicEntity.SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
        // A null result leaves every view and the tag as they were.
        if (searchInfo != null) {
            final SearchTopicEntity.SearchStar tempInfo = searchInfo.search.get(level);
            // Only the first entry shows the all-results group header.
            if (level == 0) {
                tv_group.setVisibility(View.VISIBLE);
                tv_group.setText(context.getString(R.string.all_result));
            } else {
                tv_group.setVisibility(View.GONE);
            }
            // The last entry drops its bottom divider.
            if (level == searchInfo.search.size() - 1) {
                view_split.setVisibility(View.GONE);
            } else {
                view_split.setVisibility(View.VISIBLE);
            }
            // Plain search entries keep the info line hidden.
            tv_info.setVisibility(View.GONE);
            tv_name.setText(tempInfo.name);
            // Only the first badge is shown; with no badges, tv_type keeps whatever text it had
            // before.
            if (tempInfo.info_badge != null && tempInfo.info_badge.length > 0) {
                tv_type.setText(tempInfo.info_badge[0]);
            }
            instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.options);
            setAttentionData(tempInfo.isTake);
            // Tag example: totalPos 3 and level 1 give "3,1".
            String tag = new StringBuilder().append(totalPos).append(",").append(level).toString();
            ll_add_attention.setTag(tag);
        }
    }

    private void setAttentionData(int isTake) {
        // Only 0 counts as not followed. Any other value, including a negative one, shows the
        // followed text and the selected state on all three views.
        if (isTake == 0) {//0 没关注
            add_attention_text.setText("加关注");
            iv_add_attention_img.setSelected(false);
            add_attention_text.setSelected(false);
            ll_add_attention.setSelected(false);
        } else {
            add_attention_text.setText("已关注");
            iv_add_attention_img.setSelected(true);
            add_attention_text.setSelected(true);
            ll_add_attention.setSelected(true);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_star_result;
    }

    @Override
    public void reloadData(int level, SearchTopicEntity.SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
        // The null and bounds checks turn an out-of-range level or missing data into a no-op
        // instead of an exception.
        if (searchInfo != null && searchInfo.search != null && level >= 0 && level < searchInfo.search.size()) {
            SearchTopicEntity.SearchStar tempInfo = searchInfo.search.get(level);
            setAttentionData(tempInfo.isTake);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = null;
            switch (v.getId()) {
                case R.id.ll_add_attention://关注
                    tag = (String) v.getTag();
                    if (!StringUtils.isBlank(tag)) {
                        String[] infos = tag.split(",");
                        if (infos.length >= 2) {
                            int toalPos = Integer.valueOf(infos[0]);
                            int pos = Integer.valueOf(infos[1]);
                            // The index is passed first and the list position second, so the tag
                            // "3,1" leads to upDateInfo("search", 1, 3).
                            myCallBack.upDateInfo("search", pos, toalPos);
                        }
                    }

                    break;
            }
        }
    };


}
