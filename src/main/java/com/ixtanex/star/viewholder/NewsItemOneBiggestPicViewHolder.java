/*
 * Binds one news entry into a row layout whose large picture sits above the title, time, source
 * and comment count. The constructor passes context, list and callback to the superclass and then
 * keeps its own references. loadBaseDate looks up the row's views, and loadDate fills them for the
 * entry at a given position. loadBaseDate therefore has to have run before loadDate touches those
 * fields.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;

import java.util.List;

/**
 * Description ：首页资讯ViewHolder 一张大图在上方
 */ 
public class NewsItemOneBiggestPicViewHolder extends AbstractNewsViewHolder {

    protected TextView item_main_title;
    protected TextView item_time;
    protected TextView item_resource;
    protected TextView item_comment_num;
    protected ImageView iv_one_biggest_pic;
    protected View view_buttom;

    /**
     * Reads the position from the clicked view's tag. For the column drop-down id, it reports that
     * entry to the callback with type "1". The tag must be an Integer, or the unboxing cast
     * throws.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            NewInfoEntity tempInfo = infoList.get(position);
            switch (view.getId()) {
                case R.id.iv_column_xila:
                    String typeFour = "1";
                    myCallBack.upDateInfo(tempInfo, typeFour, position);
                    break;
                default:
                    break;
            }
        }
    };

    MyCallBack myCallBack;
    Context context;
    protected NewsItemOneBiggestPicViewHolder(Context context, List<NewInfoEntity> infoList, MyCallBack callBack) {

        super(context,infoList,callBack);
        this.context=context;
        this.myCallBack=callBack;

        setOnClickListeren();
    }



    @Override
    protected void loadBaseDate(Context activity, View rootView, List<NewInfoEntity> infoList) {
        item_main_title = (TextView)findViewById(R.id.item_main_title);
        item_time = (TextView)findViewById(R.id.item_time);
        item_resource = (TextView)findViewById(R.id.item_resource);
        item_comment_num = (TextView)findViewById(R.id.item_comment_num);
        iv_one_biggest_pic = (ImageView) findViewById(R.id.iv_one_biggest_pic);
        view_buttom = (View) findViewById(R.id.view_buttom);


    }

    private void setOnClickListeren() {

    }

    @Override
    public void loadDate(List<NewInfoEntity> infoList, int childPosition) {

        NewInfoEntity tempInfo = infoList.get(childPosition);

        instance.displayImage(tempInfo.list_images, iv_one_biggest_pic, BaseActivity.imageLoaderOptions.options);
        item_main_title.setText(tempInfo.news_title);
        item_time.setText(tempInfo.pub_time);
        item_resource.setText(tempInfo.news_source);
        // The comment count is shown whatever its value: count 12 gives "12评论" and count 0 gives
        // "0评论".
        String CommuntInfo = tempInfo.count + "评论";
        item_comment_num.setText(CommuntInfo);

    }



    @Override
    protected int getLayoutID() {
        // Tells the superclass which row layout to inflate; every id that loadBaseDate looks up
        // must exist in it.
        return R.layout.item_main_one_biggest_pic;
    }

    @Override
    public void setReadColor() {

    }

}
