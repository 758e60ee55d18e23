/*
 * Binds one star entry from the reco list of a search result, which forms the
 * related-recommendation section, and reports follow taps with the key "reco". It follows the same
 * flow as the plain search row. Views are looked up in loadBaseDate and the listener is attached
 * in the constructor. loadDate fills the row and sets a "totalPos,level" tag, and reloadData
 * redraws the follow state. This row also writes the relation text into tv_info. loadDate needs a
 * non-null searchInfo and reco list.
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
 * Class Note: 搜索 相关推荐
 */
public class SearchResultRelativeItemViewHolder extends AbstractSearchResultViewHolder {
    private Context context;

    private TextView tv_group;//显示如：全部 结果等分组。

    private ImageView iv_person_photo, iv_add_attention_img;
    private TextView tv_name, tv_type, add_attention_text, tv_info;
    private LinearLayout ll_add_attention;
    private View view_split;

    private SearchResultCallBack myCallBack;
    private SearchTopicEntity.SearchInfo searchInfo;

    protected SearchResultRelativeItemViewHolder(Context context, SearchTopicEntity.SearchInfo searchInfo, int level, SearchResultCallBack myCallBacks) {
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
        // level indexes reco directly, so searchInfo and reco must be non-null and level must be
        // below the size of reco.
        final SearchTopicEntity.RecoStar tempInfo = searchInfo.reco.get(level);
        // Only the first entry shows the related-recommendation group header.
        if (level == 0) {
            tv_group.setVisibility(View.VISIBLE);
            tv_group.setText(context.getString(R.string.related_recommendation));
        } else {
            tv_group.setVisibility(View.GONE);
        }
        // The last entry drops its bottom divider.
        if (level == searchInfo.reco.size() - 1) {
            view_split.setVisibility(View.GONE);
        } else {
            view_split.setVisibility(View.VISIBLE);
        }
        tv_name.setText(tempInfo.name);
        // Only the first badge is shown; with no badges, tv_type keeps its previous text.
        if (tempInfo.info_badge != null && tempInfo.info_badge.length > 0) {
            tv_type.setText(tempInfo.info_badge[0]);
        }
        setAttentionData(tempInfo.isTake);
        // The relation text fills the info line, which the plain search row hides.
        tv_info.setText(tempInfo.relation);
        instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.options);
        String tag = new StringBuilder().append(totalPos).append(",").append(level).toString();
        ll_add_attention.setTag(tag);
    }

    private void setAttentionData(int isTake) {
        // Only 0 counts as not followed; any other value shows the followed text and the selected
        // state.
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
        // The null and bounds checks make an out-of-range level a no-op instead of an exception.
        if (searchInfo != null && searchInfo.reco != null && level >= 0 && level < searchInfo.reco.size()) {
            SearchTopicEntity.RecoStar tempInfo = searchInfo.reco.get(level);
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
                            // The index is passed before the list position, so the tag "4,0" leads
                            // to upDateInfo("reco", 0, 4).
                            myCallBack.upDateInfo("reco", pos, toalPos);
                        }
                    }


                    break;
            }
        }
    };


}
