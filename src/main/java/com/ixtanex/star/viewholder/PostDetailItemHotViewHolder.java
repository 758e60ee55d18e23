/*
 * Binds one row of the hot-comment section on a post detail page, from postDetailData.hot. The
 * first row also shows the section heading. The last loaded row shows a load-more link while the
 * server's count is larger than the number of comments held. The like area and the load-more link
 * both carry a "totalPos,childPosition" tag, which the click listener parses back before calling
 * PostDetailCallBack with the section type "hot". updateSingleRow refreshes only the like state,
 * and updateLoadMoreRow hides the link once every comment has been loaded.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class PostDetailItemHotViewHolder extends AbstractPostDetailViewHolder {
    private Context context;
    // 统一处理点击事件
    private PostDetailCallBack myCallBack;
    private PostDetailEntity.PostDetailData postDetailData;
    private PostDetailAdapterInfo postDetailAdapterInfo;
    private List<String> praiseList;

    // 基本数据项
    private LinearLayout layout_top_type;
    private TextView tv_type_info, tv_commend_name, tv_commend_time, tv_comment_info, tv_zan_num, tv_load_more;
    private ImageView iv_person_photo, iv_zan_pic;
    private LinearLayout layout_zan;
    private View view_split, view_split_more;
    /**
     * listSize is the number of hot comments held and totalSize is the count reported in
     * hot.count; both are recomputed on each bind or update. totalSize starts at 0 and keeps its
     * last value when count is blank or not a number.
     */
    private int listSize = 0, totalSize = 0;

    /**
     * onClickListener is a field initialiser, so it exists before setOnClickListeren runs;
     * layout_zan and tv_load_more must already have been found by loadBaseDate.
     */
    protected PostDetailItemHotViewHolder(Context context, PostDetailEntity.PostDetailData postDetailData, int pos, PostDetailCallBack callBack,
                                          PostDetailAdapterInfo postDetailAdapterInfo) {
        super(context, postDetailData, pos, callBack, postDetailAdapterInfo);
        this.context = context;
        myCallBack = callBack;
        this.postDetailData = postDetailData;
        this.postDetailAdapterInfo = postDetailAdapterInfo;
        setOnClickListeren();
    }

    /**
     * 加载基本数据项
     */
    @Override
    protected void loadBaseDate(Context activity, View rootView, PostDetailEntity.PostDetailData newsDetailData) {

        // 基本数据项
        layout_top_type = (LinearLayout) findViewById(R.id.layout_top_type);// 上层导航
        tv_type_info = (TextView) findViewById(R.id.tv_type_info);
        iv_person_photo = (ImageView) findViewById(R.id.iv_person_photo);// 主信息
        tv_commend_name = (TextView) findViewById(R.id.tv_commend_name);
        tv_commend_time = (TextView) findViewById(R.id.tv_commend_time);
        tv_comment_info = (TextView) findViewById(R.id.tv_comment_info);
        iv_zan_pic = (ImageView) findViewById(R.id.iv_zan_pic);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
        tv_load_more = (TextView) findViewById(R.id.tv_load_more);// 加载更多
        view_split_more = findViewById(R.id.view_split_more);// 分割条带加载更多
        view_split = findViewById(R.id.view_split);// 分割条
    }

    private void setOnClickListeren() {
        layout_zan.setOnClickListener(onClickListener);
        tv_load_more.setOnClickListener(onClickListener);
    }

    /**
     * 绑定基本数据项
     */
    @Override
    public void loadDate(int totoalPos, int childPosition, PostDetailEntity.PostDetailData postDetailData,
                         PostDetailAdapterInfo postDetailAdapterInfo) {
        // The count arrives as a string. A parse failure is swallowed and totalSize keeps its
        // previous value.
        listSize = postDetailData.hot.data.size();
        String countStr = postDetailData.hot.count;
        try {
            if (!StringUtils.isBlank(countStr)) {
                totalSize = Integer.valueOf(countStr);
            }
        } catch (Exception e) {

        }
        this.postDetailData = postDetailData;
        PostDetailEntity.PostCommentEntity tempInfo = postDetailData.hot.data.get(childPosition);
        // The tag has the form "totalPos,childPosition", for example "4,2" for the third hot
        // comment in the block at position 4; the click listener splits it on the comma in that
        // order.
        String tag = totoalPos + "," + childPosition;

        layout_zan.setTag(tag);
        tv_load_more.setTag(tag);

        // Only the first hot comment shows the "热门评论" heading and its divider, so the heading
        // appears once above the section.
        if (childPosition == 0) {
            layout_top_type.setVisibility(View.VISIBLE);
            tv_type_info.setText("热门评论");
            view_split.setVisibility(View.VISIBLE);
        } else {
            layout_top_type.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
        }
        instance.displayImage(tempInfo.reply_author_img, iv_person_photo, BaseActivity.imageLoaderOptions.headOptions);
        tv_commend_name.setText(tempInfo.reply_author_name);

        tv_commend_time.setText(tempInfo.pubish_time);
        tv_comment_info.setText(tempInfo.reply_content);
        // Example: with 3 comments held and count "10", row 2 shows the link because 3 - 1 == 2
        // and 3 < 10. Once everything is held, the last row hides both the link and the divider
        // below it, and every other row shows the divider.
        if (((listSize - 1) == childPosition) && listSize < totalSize) {
            tv_load_more.setVisibility(View.VISIBLE);
        } else {
            if ((listSize - 1) == childPosition) {
                view_split_more.setVisibility(View.GONE);
            } else {
                view_split_more.setVisibility(View.VISIBLE);
            }
            tv_load_more.setVisibility(View.GONE);
        }

        // A blank up_count is shown as "0".
        if (StringUtils.isBlank(tempInfo.up_count)) {
            tv_zan_num.setText("0");
        } else {
            tv_zan_num.setText(tempInfo.up_count);
        }
        setZanPic(iv_zan_pic, tempInfo.is_up);
    }

    /**
     * The filled icon marks a comment the user has already liked (is_up true); otherwise the plain
     * icon is used.
     */
    private void setZanPic(ImageView imageView, boolean flag) {
        if (flag) {
            imageView.setImageResource(R.drawable.zan_sel);
        } else {
            imageView.setImageResource(R.drawable.zan);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_news_comment;
    }

    /**
     * A lighter bind used after a like: only the like count and icon are changed, and the rest of
     * the row stays as loadDate left it.
     */
    @Override
    public void updateSingleRow(int totoalPos, int childPosition, PostDetailEntity.PostDetailData postDetailData,
                                PostDetailAdapterInfo postDetailAdapterInfo) {
        this.postDetailData = postDetailData;
        listSize = postDetailData.hot.data.size();
        String countStr = postDetailData.hot.count;
        try {
            if (!StringUtils.isBlank(countStr)) {
                totalSize = Integer.valueOf(countStr);
            }
        } catch (Exception e) {

        }
        PostDetailEntity.PostCommentEntity tempInfo = postDetailData.hot.data.get(childPosition);
        if (StringUtils.isBlank(tempInfo.up_count)) {
            tv_zan_num.setText("0");
        } else {
            tv_zan_num.setText(tempInfo.up_count);
        }
        setZanPic(iv_zan_pic, tempInfo.is_up);
    }

    @Override
    public void updateLoadMoreRow(int totoalPos, int childPosition, PostDetailEntity.PostDetailData postDetailData,
                                  PostDetailAdapterInfo postDetailAdapterInfo) {
        listSize = postDetailData.hot.data.size();
        String countStr = postDetailData.hot.count;
        try {
            if (!StringUtils.isBlank(countStr)) {
                totalSize = Integer.valueOf(countStr);
            }
        } catch (Exception e) {

        }

        // Example: once the list has grown to 10 and count is "10", row 9 hides the link. This
        // method only hides the link; showing it again is left to loadDate.
        if ((listSize - 1) == childPosition && (listSize == totalSize)) {
            // 说明最后一条，而且数据加载完毕
            tv_load_more.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every callback from this row names the section "hot". For both clickable views the
            // tag is split back into totalPos (first part) and pos (second part), and the callback
            // fires only when both parts are non-blank.
            String type = "hot";
            String tag = null;
            String[] tags = null;
            int pos;
            int totalPos;
            switch (view.getId()) {
                case R.id.tv_load_more:
                    tag = (String) view.getTag();
                    if (!StringUtils.isBlank(tag)) {
                        tags = tag.split(",");
                        if (tags.length >= 2) {
                            if (!StringUtils.isBlank(tags[1])) {
                                pos = Integer.valueOf(tags[1]);
                                if (!StringUtils.isBlank(tags[0])) {
                                    totalPos = Integer.valueOf(tags[0]);
                                    myCallBack.loadMoreData(type, pos, totalPos);
                                }
                            }
                        }
                    }

                    break;
                // Same tag parsing as for load-more, but the result is sent to zanOperate to like
                // or unlike the comment at pos.
                case R.id.layout_zan:
                    tag = (String) view.getTag();
                    if (!StringUtils.isBlank(tag)) {
                        tags = tag.split(",");
                        if (tags.length >= 2) {
                            if (!StringUtils.isBlank(tags[1])) {
                                pos = Integer.valueOf(tags[1]);
                                if (!StringUtils.isBlank(tags[0])) {
                                    totalPos = Integer.valueOf(tags[0]);
                                    myCallBack.zanOperate(type, pos, totalPos);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
