/*
 * Binds recommended stars from recommendBean.response.data: photo, name, first badge, follower
 * count and a follow toggle. getView fills every field of a row. updateSingleRow re-applies only
 * the follow toggle of one visible row from its current isTake value. Toggle clicks go to the
 * listener passed in, and the toggle's tag carries the row's data index. Photos use the loader
 * shared through BaseActivity, which the constructor initializes with the brand configuration.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.RecommendBean;
import com.ixtanex.star.view.CircleImageView;
import com.ixtanex.star.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendAdapter extends BaseAdapter {
    private RecommendBean recommendBean;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader instance;
    private OnClickListener onRecommandClickListener;

    public RecommendAdapter(Context context, RecommendBean recommendBean, OnClickListener onRecommandClickListener) {// 推荐明星
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recommendBean = recommendBean;
        this.onRecommandClickListener = onRecommandClickListener;
        // The shared loader is initialized here with the brand configuration before any photo is
        // displayed.
        instance = BaseActivity.imageLoaderInstance;
        instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
    }

    /**
     * Only the reference changes. This method does not call notifyDataSetChanged.
     */
    public void setRecommendListData(RecommendBean recommendBean) {
        this.recommendBean = recommendBean;
    }

    @Override
    public int getCount() {
        // A null bean or a null data list reports zero rows, so getView is never asked for any.
        return (recommendBean != null && recommendBean.response.data != null) ? recommendBean.response.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each call. Otherwise a reused
        // row would keep a previous star's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_recommend, null);
        }
        CircleImageView iv_person_photo = (CircleImageView) ViewHolder.get(convertView, R.id.iv_person_photo);
        TextView recommend_person_name = (TextView) ViewHolder.get(convertView, R.id.recommend_person_name);
        TextView recommend_person_mark = (TextView) ViewHolder.get(convertView, R.id.recommend_person_mark);
        ImageView recommend_xunzhang = (ImageView) ViewHolder.get(convertView, R.id.recommend_xunzhang);
        TextView attention_info = (TextView) ViewHolder.get(convertView, R.id.attention_info);
        LinearLayout ll_add_attention = (LinearLayout) ViewHolder.get(convertView, R.id.ll_add_attention);
        ImageView iv_add_attention_img = (ImageView) ViewHolder.get(convertView, R.id.iv_add_attention_img);
        TextView add_attention_text = (TextView) ViewHolder.get(convertView, R.id.add_attention_text);
        // 头像
        instance.displayImage(recommendBean.response.data.get(position).img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        // 名字
        recommend_person_name.setText(recommendBean.response.data.get(position).name);
        // 标签
        String info_badge = recommendBean.response.data.get(position).info_badge;
        if (info_badge != null) {
            // The badge is a comma-separated string and only its first part is shown, so
            // "singer,actor" displays "singer". A string of only commas splits to an empty array
            // and clears the label.
            String[] split = info_badge.split(",");
            if (split.length > 0) {
                recommend_person_mark.setText(split[0]);
            } else {
                recommend_person_mark.setText("");
            }
        } else {
            recommend_person_mark.setText("");
        }
        // A missing count shows "0人关注" rather than "null人关注".
        if (recommendBean.response.data.get(position).count != null) {
            attention_info.setText(recommendBean.response.data.get(position).count + "人关注");
        } else {
            attention_info.setText("0人关注");
        }
        recommend_xunzhang.setVisibility(View.GONE);
        // isTake 0 means not followed, and any other value is treated as followed. Container, icon
        // and text are selected together so their appearance matches.
        if (recommendBean.response.data.get(position).isTake == 0) {// 加关注
            ll_add_attention.setSelected(false);
            iv_add_attention_img.setSelected(false);
            add_attention_text.setSelected(false);
            add_attention_text.setText("加关注");
        } else {// 已关注
            ll_add_attention.setSelected(true);
            iv_add_attention_img.setSelected(true);
            add_attention_text.setSelected(true);
            add_attention_text.setText("已关注");
        }
        // The tag holds the data index so the shared click listener can tell which star was
        // tapped.
        ll_add_attention.setTag(position);
        ll_add_attention.setOnClickListener(onRecommandClickListener);// 加关注事件
        return convertView;
    }

    public void updateSingleRow(int pos, ListView listView) {
        // 获取可视区域的开始位置
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            // 获取可视区域的最后位置
            int end = listView.getLastVisiblePosition();
            // 获取头部的数量
            int headerNum = 1;
            // One header row comes before the data, so data index pos sits at list position pos +
            // 1. Example: with pos 2 and first visible 1, the list position is 3 and the child
            // index is 2.
            pos = pos + headerNum;// 跳过头部
            for (int i = start; i <= end; i++) {
                if (pos == i) { // 可视区域的下标刚好等于需要更新的下标,说明这个pos在可视区域里面
                    // 可视区域下标和需要更新的下标都要减去可视区开始下标,不然其会取到不存在的View
                    int j = i - start;
                    // 通过刚才的下标过滤，获取到了可视区域的View
                    View view = listView.getChildAt(j);
                    ImageView iv_add_attention_img = (ImageView) ViewHolder.get(view, R.id.iv_add_attention_img);// 关注图标
                    LinearLayout ll_add_attention = (LinearLayout) ViewHolder.get(view, R.id.ll_add_attention);// 整个关注Item
                    TextView add_attention_text = (TextView) ViewHolder.get(view, R.id.add_attention_text);// 文字
                    // pos was shifted by the header, so pos − 1 is the original data index.
                    if (recommendBean.response.data.get(pos - 1).isTake == 0) {// 加关注
                        ll_add_attention.setSelected(false);
                        iv_add_attention_img.setSelected(false);
                        add_attention_text.setSelected(false);
                        add_attention_text.setText("加关注");
                    } else {// 已关注
                        ll_add_attention.setSelected(true);
                        iv_add_attention_img.setSelected(true);
                        add_attention_text.setSelected(true);
                        add_attention_text.setText("已关注");
                    }
                    break;
                }
            }
        }
    }

}
