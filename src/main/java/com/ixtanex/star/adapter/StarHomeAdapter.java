/*
 * Lists a star's posts, choosing one of five row layouts for each post from its post_style.
 * ViewHolderFactory builds the holder for a new row, and recycled rows reuse the holder stored in
 * their tag. loadDate then binds the post at that position.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.viewholder.AbstractStarViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

import java.util.List;

public class StarHomeAdapter extends BaseAdapter {
    private Context context;
    private List<StarPostInfo.PostEntity> infoList;
    private MyCallBack myCallBack;
    private boolean flag;

    public StarHomeAdapter(Context context,
                           List<StarPostInfo.PostEntity> infoList,
                           MyCallBack myCallBack, boolean flag) {
        super();
        this.context = context;
        this.infoList = infoList;
        this.myCallBack = myCallBack;
        this.flag = flag;
    }

    /**
     * Only the reference is replaced. notifyDataSetChanged is not called here.
     */
    public void setNewsInfoList(List<StarPostInfo.PostEntity> infoList) {
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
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
    public int getItemViewType(int position) {
        int type = 0;
        try {
            // post_style is converted to an integer. Values outside 0–4 and text that does not
            // parse as an integer both fall back to type 0. Example: "3" gives 3, while "7" or
            // "abc" gives 0.
            type = Integer.valueOf(infoList.get(position).post_style);
            if (type < 0 || type > 4) {
                type = 0;
            }
        } catch (NumberFormatException e) {
            // 无法解析的风格按默认风格处理
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // This matches the five types 0–4 that getItemViewType can return.
        return 5;// 五种不同的风格

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        AbstractStarViewHolder holder;
        // ListView recycles views only within the same type, so the tagged holder already fits
        // this post's style.
        if (convertView == null) {
            holder = ViewHolderFactory.creatStarViewHolder(context, infoList, type,
                    myCallBack, flag);

        } else {
            holder = (AbstractStarViewHolder) convertView.getTag();

        }
        holder.loadDate(infoList, position);

        return holder.getView();
    }

}
