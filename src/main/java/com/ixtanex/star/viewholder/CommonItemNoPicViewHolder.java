/*
 * Binds a text-only news row (item_main_no_picture) from a CollectionEntity.CommonEntityInfo and
 * reports taps through MyCallBack.onInfoClick. loadBaseDate looks up the child views. The
 * constructor then attaches one click listener to layout_news_info. loadDate stores the row's
 * position in that view's tag before filling the title, time, source and comment count. On a tap,
 * the listener reads the tag back, checks it against the inherited infoList and passes it on. The
 * title colour follows look_relation: "1" gives dark_black, and anything else gives light_black.
 * setReadColor forces the "1" colour.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.List;

public class CommonItemNoPicViewHolder extends AbstractCommonViewHolder{
    Context context;
    MyCallBack myCallBack;

    protected TextView item_main_title, item_time, item_resource, item_comment_num;
    protected RelativeLayout layout_item_toptype;
    LinearLayout item_top_person;



    protected CommonItemNoPicViewHolder(Context context, List<CollectionEntity.CommonEntityInfo> infoList, MyCallBack callBack) {
        super(context, infoList, callBack);
        this.context = context;
        this.myCallBack = callBack;
        // layout_news_info is assigned only in loadBaseDate, so that lookup must already have
        // happened when this runs. onClickListener is ready by now, because field initializers run
        // right after super() returns and before the rest of the constructor body.
        setOnClickListeren();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_main_no_picture;
    }

    protected void loadBaseDate(Context activity, View rootView, List<CollectionEntity.CommonEntityInfo> infoList) {
        item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
        item_main_title = (TextView) findViewById(R.id.item_main_title);
        item_time = (TextView) findViewById(R.id.item_time);
        item_resource = (TextView) findViewById(R.id.item_resource);
        item_comment_num = (TextView) findViewById(R.id.item_comment_num);
        layout_news_info = (LinearLayout) findViewById(R.id.layout_news_info);
    }

    /**
     * This field has no initializer, so a value stored into it before this class's field
     * initializers run is kept rather than reset.
     */
    private LinearLayout layout_news_info;

    private void setOnClickListeren() {
        layout_news_info.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the position loadDate stored, unboxed by this cast. The range check uses
            // the inherited infoList field, not a loadDate argument. So a stale tag, such as 4
            // after the list shrinks to 3 entries, is dropped before it reaches the callback.
            int pos = (int) view.getTag();
            if (pos >= 0 && pos < infoList.size()) {
                switch (view.getId()) {
                    case R.id.layout_news_info:
                        myCallBack.onInfoClick(pos);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    @Override
    public void loadDate(List<CollectionEntity.CommonEntityInfo> infoList, int childPosition) {
        CollectionEntity.CommonEntityInfo tempInfo = infoList.get(childPosition);
        // Re-tagging on every bind keeps the click position in step with the entry now shown in
        // this view.
        layout_news_info.setTag(childPosition);
        // Both header areas are hidden on every bind; this row type never shows them.
        layout_item_toptype.setVisibility(View.GONE);
        item_top_person.setVisibility(View.GONE);
        item_main_title.setText(tempInfo.news_title);//标题
        setTextColor(tempInfo.look_relation);
        item_time.setText(tempInfo.pub_time);//发布时间
        item_resource.setText(tempInfo.news_source);//新闻来源
        // A count of 3 shows "3评论". A count of 0 or less hides the label with INVISIBLE, which
        // unlike GONE keeps its space in the layout. Both branches set visibility, so a view bound
        // earlier to a row with comments does not keep showing them.
        if (tempInfo.count > 0) {//新闻评论数
            String CommuntInfo = tempInfo.count + "评论";
            item_comment_num.setVisibility(View.VISIBLE);
            item_comment_num.setText(CommuntInfo);
        } else {
            item_comment_num.setVisibility(View.INVISIBLE);

        }
    }

    private void setTextColor(String look_relation) {
        // Only the exact string "1" gives dark_black. Null, blank and every other value give
        // light_black.
        if(StringUtils.isBlank(look_relation)||!look_relation.equals("1")){
            item_main_title.setTextColor(context.getResources().getColor(R.color.light_black));
        }else {
            item_main_title.setTextColor(context.getResources().getColor(R.color.dark_black));
        }
    }

    @Override
    public void setReadColor() {
        setTextColor("1");
    }

}
