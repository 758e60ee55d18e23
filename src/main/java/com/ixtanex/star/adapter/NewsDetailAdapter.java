/*
 * Presents a news detail's four sections (related news, related stars, hot comments, new comments)
 * as one flat list, optionally followed by one footer row. setTotalCount turns the section sizes
 * into cumulative boundaries in sizeArray. getItemViewType and getView use those boundaries to
 * find a row's section type and its index inside that section. Row views come from holders built
 * by ViewHolderFactory, and updateSingleRow refreshes one visible row through its holder.
 * setAdapaterData recomputes the boundaries whenever the data is replaced, so they stay in step
 * with newsDetailData.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.viewholder.AbstractCommentViewHolder;
import com.ixtanex.star.viewholder.ViewHolderFactory;

public class NewsDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The number of rows reported to the ListView: the four section sizes, plus one when a footer
     * is shown.
     */
    private int totalCount;
    private NewsDetailEntity.NewsDetailData newsDetailData;
    private MyCallBack myCallBack;
    private final int relatedNewsInt = 0;
    private final int relatedStarsInt = 1;
    private final int hotCommentsInt = 2;
    private final int newCommentsInt = 3;
    /**
     * Exclusive end positions of the four sections in list order, filled by setTotalCount.
     */
    private int[] sizeArray = null;
    private NewsRefrenceInfo newsRefrenceInfo;

    public NewsDetailAdapter(Context context,
                             NewsDetailEntity.NewsDetailData newsDetailData,
                             MyCallBack myCallBack, boolean isFooted,
                             NewsRefrenceInfo newsRefrenceInfo) {

        this.context = context;
        this.myCallBack = myCallBack;
        this.newsDetailData = newsDetailData;
        this.newsRefrenceInfo = newsRefrenceInfo;
        sizeArray = new int[4];
        setTotalCount(isFooted);

    }

    /**
     * 设置适配器的值
     *
     * @param newsDetailData
     * @param newsRefrenceInfo
     */
    public void setAdapaterData(NewsDetailEntity.NewsDetailData newsDetailData, boolean isFooted, NewsRefrenceInfo newsRefrenceInfo) {
        this.newsDetailData = newsDetailData;
        this.newsRefrenceInfo = newsRefrenceInfo;
        setTotalCount(isFooted);
    }


    /**
     * 计算赋值给totalCount
     */
    private void setTotalCount(boolean isFooted) {

        int relatedNews = 0;// 相关资讯的条目数
        int relatedStars = 0;// 相关明星的条目数
        int hotComments = 0;// 热评论的条目数
        int newComments = 0;// 新评论的条目数

        // A null entity or a null section list counts as zero rows, so an empty detail gives
        // totalCount 0, or 1 with a footer.
        if (newsDetailData != null) {
            if (newsDetailData.relatedNews != null) {
                relatedNews = newsDetailData.relatedNews.size();
            }

            if (newsDetailData.relatedStars != null) {
                relatedStars = newsDetailData.relatedStars.size();
            }

            if (newsDetailData.hotComments != null) {
                hotComments = newsDetailData.hotComments.size();
            }
            if (newsDetailData.newComments != null) {
                newComments = newsDetailData.newComments.size();
            }
        }
        totalCount = relatedNews + relatedStars + hotComments + newComments;

        // Example: 2 related news, 1 star, 3 hot and 4 new comments give sizeArray {2, 3, 6, 10}.
        // Positions 0–1 are news, 2 is the star, 3–5 are hot comments and 6–9 are new comments.
        sizeArray[0] = relatedNews;
        sizeArray[1] = relatedNews + relatedStars;
        sizeArray[2] = relatedNews + relatedStars + hotComments;
        sizeArray[3] = totalCount;

        // The footer is counted after sizeArray[3] is set, so its position equals sizeArray[3] and
        // lies past every section boundary.
        if (isFooted) {
            totalCount = totalCount + 1;
        }
    }

    @Override
    public int getCount() {
        return totalCount;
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
        int type;


        // The checks run in section order against exclusive ends. An empty section has the same
        // boundary as the one before it, so no position maps to it. With {2, 3, 6, 10}, position 4
        // is type 2 and the footer at position 10 is type 4.
        if (position < sizeArray[0]) {// 相关资讯的条目
            type = 0;


        } else if (position < sizeArray[1]) {// 相关明星的条目
            type = 1;

        } else if (position < sizeArray[2]) {// 热评论的条目
            type = 2;

        } else if (position < sizeArray[3]) {// 新评论的条目
            type = 3;
        } else {
            type = 4;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay greater than the largest type returned (4), because ListView keeps
        // recycled views separately per type.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        AbstractCommentViewHolder holder;

        // realPos is the index within the row's own section. With {2, 3, 6, 10}, position 7 gives
        // 7 − 6 = 1. The footer keeps 0.
        int realPos = 0;
        if (position < sizeArray[0]) {
            realPos = position;
        } else if (position < sizeArray[1]) {
            realPos = position - sizeArray[0];
        } else if (position < sizeArray[2]) {
            realPos = position - sizeArray[1];
        } else if (position < sizeArray[3]) {
            realPos = position - sizeArray[2];
        }

        // ListView only passes back a convertView of the same view type, so the holder read from
        // its tag already fits this type. A new holder is built only for fresh rows.
        if (convertView == null) {
            holder = ViewHolderFactory.AbstractCommentViewHolder(context,
                    newsDetailData, type, realPos, myCallBack,
                    newsRefrenceInfo);

        } else {
            holder = (AbstractCommentViewHolder) convertView.getTag();

        }
        // Data is bound on every call, whether the holder is new or recycled.
        holder.loadDate(position, realPos, newsDetailData, newsRefrenceInfo);
        return holder.getView();
    }


    /**
     * 更新ListView 单个Item方法
     *
     * @param pos      需要更新的位置
     * @param listView
     */
    public void updateSingleRow(int pos, int realPos, ListView listView, NewsRefrenceInfo newsRefrenceInfo) {

        // The row's list position is pos plus two header rows. Only if it lies in the visible
        // range is the child at i − start fetched and refreshed through its holder. Example: with
        // first visible 3 and pos 4, the list position is 6 and the child index is 3.
        if (listView != null) {
            // 获取可视区域的开始位置
            int start = listView.getFirstVisiblePosition();
            // 获取可视区域的最后位置
            int end = listView.getLastVisiblePosition();
            // 获取头部的数量
            int headerNum = 2;

            // 跳过头部
            int position = pos + headerNum;
            for (int i = start; i <= end; i++) {
                if (position == i) { // 可视区域的下标刚好等于需要更新的下标,
                    // 说明这个pos在可视区域里面
                    // 可视区域下标和需要更新的下标都要减去可视区开始下标,
                    // 不然其会取到不存在的View
                    int j = i - start;
                    // The realPos argument is replaced by a value derived from pos, using the same
                    // boundaries as getView.
                    realPos = 0;
                    if (pos < sizeArray[0]) {
                        realPos = pos;
                    } else if (pos < sizeArray[1]) {
                        realPos = pos - sizeArray[0];
                    } else if (pos < sizeArray[2]) {
                        realPos = pos - sizeArray[1];
                    } else if (pos < sizeArray[3]) {
                        realPos = pos - sizeArray[2];
                    }
                    // 通过刚才的下标过滤，获取到了可视区域的View
                    View view = listView.getChildAt(j);
                    AbstractCommentViewHolder holder = (AbstractCommentViewHolder) view.getTag();
                    holder.updateSingleRow(pos, realPos, newsDetailData, newsRefrenceInfo);
                    break;
                }
            }
        }
    }

}
