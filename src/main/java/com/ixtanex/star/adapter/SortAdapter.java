/*
 * Shows stars from a SortData list, each with name, first badge, photo and a follow control. Each
 * inflated view has its widgets looked up once and cached in a ViewHolder stored as its tag.
 * getView then rebinds every field for the item at that position. updateListView swaps the list
 * and redraws. Clicks on the follow control go to the caller's listener, which gets the item id
 * and position through the control's tag.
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
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.SortModel;
import com.ixtanex.star.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private List<SortModel.Response.SortData> list = null;
    private Context mContext;
    private OnClickListener onMyClickListener;
    private ImageLoader instance;

    public SortAdapter(Context mContext, List<SortModel.Response.SortData> list, OnClickListener onMyClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.onMyClickListener = onMyClickListener;
        instance = BaseActivity.imageLoaderInstance;
        instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel.Response.SortData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null list reports zero rows.
     */
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    /**
     * getItem returns the actual list element, and the item id is simply the position.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final SortModel.Response.SortData mContent = list.get(position);
        // A row is inflated only when there is no view to recycle. Its widgets are looked up once
        // and stored in the tag, so recycled rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sidebar, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.interest_person_mark = (TextView) view.findViewById(R.id.interest_person_mark);// 左下角标签
            viewHolder.interest_person_photo = (CircleImageView) view.findViewById(R.id.interest_person_photo);// 人物头像
            viewHolder.iv_add_attention_img = (ImageView) view.findViewById(R.id.iv_add_attention_img);// 加关注
            viewHolder.add_attention_text = (TextView) view.findViewById(R.id.add_attention_text);
            viewHolder.ll_add_attention = (LinearLayout) view.findViewById(R.id.ll_add_attention);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final SortModel.Response.SortData mItem = list.get(position);
        // Every row is shown in the followed state with the "取消关注" label. No per-item follow flag
        // is read here.
        viewHolder.iv_add_attention_img.setSelected(true);
        viewHolder.add_attention_text.setSelected(true);
        viewHolder.add_attention_text.setText("取消关注");
        viewHolder.ll_add_attention.setSelected(true);
        viewHolder.tvTitle.setText(mItem.name);// 名字
        // info_badge is an array here. A null or empty array clears the label, so a recycled row
        // keeps no old badge.
        if (mItem.info_badge != null && mItem.info_badge.length > 0) {
            viewHolder.interest_person_mark.setText(mItem.info_badge[0]);
        } else {
            viewHolder.interest_person_mark.setText("");
        }
        // The tag format is "id,position". For id 57 at position 3 it is "57,3", which the
        // listener can split on the comma.
        viewHolder.ll_add_attention.setTag(mItem.id + "," + position);
        // 头像
        if (list.get(position).img != null)
            instance.displayImage(mItem.img, viewHolder.interest_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        else {
            // With no image, any pending load for this recycled ImageView is cancelled and the
            // picture cleared. This stops both a previous star's photo and a late-finishing load
            // from showing on this row.
            instance.cancelDisplayTask(viewHolder.interest_person_photo);
            viewHolder.interest_person_photo.setImageDrawable(null);
        }
        viewHolder.ll_add_attention.setOnClickListener(onMyClickListener);// 加关注事件
        return view;
    }

    /**
     * Caches a row's widgets so each is looked up only once per inflated view.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;

        TextView interest_person_mark;// 左下角标签
        CircleImageView interest_person_photo;// 人物头像
        ImageView iv_add_attention_img;// 加关注图片
        TextView add_attention_text;// 取消关注或关注
        LinearLayout ll_add_attention;
    }
}
