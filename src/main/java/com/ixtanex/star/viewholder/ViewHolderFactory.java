/*
 * Turns an integer row type into the concrete view holder for one list screen. The screens are the
 * news feed, comment recommendations, star posts, collections, my posts, post detail, search
 * results and alerts. Each static method switches on type and builds one holder, passing along the
 * data and callback the caller already holds. The factory keeps no state. Every method returns
 * null for a type its switch does not list, so callers must pass only values that the matching
 * method handles.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;

import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.entity.SearchResultCallBack;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.util.AlertCallBack;
import com.ixtanex.star.util.MyCallBack;

import java.util.List;

public class ViewHolderFactory {


    /**
     * Types 0 to 6 cover the news feed layouts, for example type 2 gives
     * NewsItemOneBigPicViewHolder. Whichever holder is built receives the whole infoList and
     * myCallBack, not a single item.
     */
    public static AbstractNewsViewHolder creatMainViewHolder(Context activity, List<NewInfoEntity> infoList, int type, MyCallBack myCallBack) {
        // Null is the starting value and stays as the result when no case matches, for example
        // type 7 or -1.
        AbstractNewsViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new NewsItemNoPicViewHolder(activity, infoList, myCallBack);
                break;
            case 1:
                holder = new NewsItemOneSmallPicViewHolder(activity, infoList, myCallBack);
                break;
            case 2:
                holder = new NewsItemOneBigPicViewHolder(activity, infoList, myCallBack);
                break;
            case 3:
                holder = new NewsItemThreePicViewHolder(activity, infoList, myCallBack);
                break;
            case 4:
                holder = new NewsItemRecomendViewHolder(activity, infoList, myCallBack);
                break;
            case 5:
                holder = new NewsItemWebViewHolder(activity, infoList, myCallBack);
                break;
            case 6:
                holder = new NewsItemOneBiggestPicViewHolder(activity, infoList, myCallBack);
                break;
        }
        return holder;
    }



    /**
     * Unlike the creat* methods, this one is named after its return type. It takes one detail
     * record plus pos instead of a list. Type 4 builds the footer holder, and any other type
     * outside 0 to 4 returns null.
     */
    public static AbstractCommentViewHolder AbstractCommentViewHolder(Context activity, NewsDetailEntity.NewsDetailData newsDetailData, int type, int pos, MyCallBack myCallBack, NewsRefrenceInfo newsRefrenceInfo) {
        AbstractCommentViewHolder holder = null;
        switch (type) {
            case 0:
                //喜欢
                holder = new RecommendYouLikeHolder(activity, newsDetailData, pos, myCallBack, newsRefrenceInfo);
                break;
            case 1:
                //关注
                holder = new RecommendAttentionViewHolder(activity, newsDetailData, pos, myCallBack, newsRefrenceInfo);
                break;
            case 2:
                //最热
                holder = new RecommendHotViewHolder(activity, newsDetailData, pos, myCallBack, newsRefrenceInfo);
                break;
            case 3:
                //最新
                holder = new RecommendLatestViewHolder(activity, newsDetailData, pos, myCallBack, newsRefrenceInfo);
                break;
            case 4:
                holder = new RecommendFootViewHolder(activity, newsDetailData, pos, myCallBack, newsRefrenceInfo);
                break;
        }
        return holder;
    }

    /**
     * isHotStar is passed unchanged to every star holder. Types 0 to 3 follow the no-picture,
     * small, big and three-picture order of the news method. Type 4 builds
     * StarItemZhidingViewHolder.
     */
    public static AbstractStarViewHolder creatStarViewHolder(Context activity, List<StarPostInfo.PostEntity> infoList, int type, MyCallBack myCallBack, boolean isHotStar) {
        AbstractStarViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new StarItemNoPicViewHolder(activity, infoList, myCallBack, isHotStar);
                break;
            case 1:
                holder = new StarItemOneSmallPicViewHolder(activity, infoList, myCallBack, isHotStar);
                break;
            case 2:
                holder = new StarItemOneBigPicViewHolder(activity, infoList, myCallBack, isHotStar);
                break;
            case 3:
                holder = new StarItemThreePicViewHolder(activity, infoList, myCallBack, isHotStar);
                break;
            case 4:
                holder = new StarItemZhidingViewHolder(activity, infoList, myCallBack, isHotStar);
                break;

        }
        return holder;
    }

    /**
     * Only types 0 to 3 exist here. A type that is valid for creatMainViewHolder, such as 4,
     * returns null from this method.
     */
    public static AbstractCommonViewHolder creatCommonViewHolder(Context activity, List<CollectionEntity.CommonEntityInfo> infoList, int type, MyCallBack myCallBack) {
        AbstractCommonViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new CommonItemNoPicViewHolder(activity, infoList, myCallBack);
                break;
            case 1:
                holder = new CommonItemOneSmallPicViewHolder(activity, infoList, myCallBack);
                break;
            case 2:
                holder = new CommonItemOneBigPicViewHolder(activity, infoList, myCallBack);
                break;
            case 3:
                holder = new CommonItemThreePicViewHolder(activity, infoList, myCallBack);
                break;
        }
        return holder;
    }

    /**
     * Uses the same 0 to 3 layout scheme as the collection method. Type 2 builds
     * PostItemOneBigViewHolder.
     */
    public static AbstractPostViewHolder creatPostViewHolder(Context activity, List<MyPostEntity.MyPostInfo> infoList, int type, MyCallBack myCallBack) {
        AbstractPostViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new PostItemNoPicViewHolder(activity, infoList, myCallBack);
                break;
            case 1:
                holder = new PostItemOneSmallPicViewHolder(activity, infoList, myCallBack);
                break;
            case 2:
                holder = new PostItemOneBigViewHolder(activity, infoList, myCallBack);
                break;
            case 3:
                holder = new PostItemThreePicViewHolder(activity, infoList, myCallBack);
                break;
        }
        return holder;
    }

    /**
     * The numbering differs from the comment factory. Here 0 is hottest, 1 is newest and 2 is the
     * footer, while the comment method uses 2, 3 and 4 for those rows. The callback is a
     * PostDetailCallBack rather than a MyCallBack.
     */
    public static AbstractPostDetailViewHolder creatPostDetailViewHolder(Context activity, PostDetailEntity.PostDetailData PostDetailData, int type, int pos, PostDetailCallBack myCallBack, PostDetailAdapterInfo postDetailAdapterInfo) {
        AbstractPostDetailViewHolder holder = null;
        switch (type) {
            case 0:
                //最热
                holder = new PostDetailItemHotViewHolder(activity, PostDetailData, pos, myCallBack, postDetailAdapterInfo);
                break;
            case 1:
                //最新
                holder = new PostDetailItemNewViewHolder(activity, PostDetailData, pos, myCallBack, postDetailAdapterInfo);
                break;
            case 2:
                holder = new PostRecommendFootViewHolder(activity, PostDetailData, pos, myCallBack, postDetailAdapterInfo);
                break;
        }
        return holder;
    }

    /**
     * Takes a single SearchInfo and a position rather than a list. Type 0 builds the plain result
     * row and type 1 the relative row. Anything else returns null.
     */
    public static AbstractSearchResultViewHolder AbstractSearchResultViewHolder(Context activity, SearchTopicEntity.SearchInfo searchInfo, int type, int pos, SearchResultCallBack myCallBack) {
        AbstractSearchResultViewHolder holder = null;
        switch (type) {
            case 0:
                holder = new SearchResultItemViewHolder(activity, searchInfo, pos, myCallBack);
                break;
            case 1:
                holder = new SearchResultRelativeItemViewHolder(activity, searchInfo, pos, myCallBack);
                break;
        }
        return holder;
    }

    /**
     * Numbering starts at 1, so type 0 falls through and returns null, unlike every other method
     * here where 0 is a valid case. Types 3 and 4 are the Zan variants of the post and reply rows
     * (types 1 and 2). Every holder gets the same AlertCallBack.
     */
    public static AbstractAlertViewHolder creatAlertViewHolder(Context activity, List<RemindEntity.RemindInfo> infoList, int type, AlertCallBack myCallBack) {
        AbstractAlertViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new AlertItemPostViewHolder(activity, infoList, myCallBack);
                break;
            case 2:
                holder = new AlertItemReplyViewHolder(activity, infoList, myCallBack);
                break;
            case 3:
                holder = new AlertItemZanPostViewHolder(activity, infoList, myCallBack);
                break;
            case 4:
                holder = new AlertItemZanReplyViewHolder(activity, infoList, myCallBack);
                break;
        }
        return holder;
    }
}
