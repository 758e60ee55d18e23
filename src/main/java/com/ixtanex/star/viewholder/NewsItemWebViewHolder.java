/*
 * Binds a news row whose body is a WebView, with an optional header above it for a topic, a column
 * or a recommended person. loadBaseDate finds the views, the constructor then wires the avatar
 * click, and loadDate picks the header from is_first and style before loading the page. The avatar
 * carries the list position as its tag, so the click listener can look the entry up in infoList
 * and pass it to MyCallBack.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.WebUtils;
import com.ixtanex.star.view.CircleImageView;

import java.util.List;

/**
 * 显示WebView的holder
 *
 */
public class NewsItemWebViewHolder extends AbstractNewsViewHolder {

    // 统一处理点击事件
    protected MyCallBack myCallBack;
    protected Context context;

    // 基本数据项
    protected LinearLayout item_top_person, layout_person_xiala;
    protected RelativeLayout layout_item_toptype;
    protected WebView my_webview;
    protected CircleImageView iv_person_photo;
    protected TextView recommend_person_name, recommend_person_mark, tv_column_name;
    protected ImageView recommend_xunzhang, iv_column_photo, iv_column_xila;

    /**
     * onClickListener is a field initialiser, so it is set after super returns and before
     * setOnClickListeren uses it; iv_person_photo must already have been found by loadBaseDate.
     */
    protected NewsItemWebViewHolder(Context context, List<NewInfoEntity> infoList, MyCallBack callBack) {
        super(context, infoList, callBack);
        this.context = context;
        myCallBack = callBack;
        setOnClickListeren();
    }

    /**
     * 加载基本数据项
     */
    @Override
    protected void loadBaseDate(Context activity, View rootView, List<NewInfoEntity> infoList) {
        // top_person
        item_top_person = (LinearLayout) findViewById(R.id.item_top_person);
        iv_person_photo = (CircleImageView) findViewById(R.id.iv_person_photo);
        recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
        recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
        recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);
        layout_person_xiala = (LinearLayout) findViewById(R.id.layout_person_xiala);

        // top_type
        layout_item_toptype = (RelativeLayout) findViewById(R.id.layout_item_toptype);
        iv_column_photo = (ImageView) findViewById(R.id.iv_column_photo);
        tv_column_name = (TextView) findViewById(R.id.tv_column_name);
        iv_column_xila = (ImageView) findViewById(R.id.iv_column_xila);

        // item_main
        my_webview = (WebView) findViewById(R.id.my_webview);
    }

    /**
     * In this row type only the avatar gets a listener.
     */
    private void setOnClickListeren() {
        iv_person_photo.setOnClickListener(onClickListener);
    }

    @Override
    public void loadDate(List<NewInfoEntity> infoList, int childPosition) {
        NewInfoEntity tempInfo = infoList.get(childPosition);
        // With is_first 1, style 4 (topic) and style 2 (column) both use the column-style header,
        // and style 1 uses the person header. The topic header takes its text from name, while the
        // column header takes it from news_title.
        if (tempInfo.is_first == 1) {
            if (tempInfo.style == 4) {
                // is_first等于1,style 等于4为专题
                item_top_person.setVisibility(View.GONE);
                layout_item_toptype.setVisibility(View.VISIBLE);
                instance.displayImage(tempInfo.img, iv_column_photo, BaseActivity.imageLoaderOptions.options);
                tv_column_name.setText(tempInfo.name);
            } else if (tempInfo.style == 2) {
                // is_first等于1,style 等于2为栏目
                item_top_person.setVisibility(View.GONE);
                layout_item_toptype.setVisibility(View.VISIBLE);
                instance.displayImage(tempInfo.img, iv_column_photo, BaseActivity.imageLoaderOptions.options);
                tv_column_name.setText(tempInfo.news_title);
            } else if (tempInfo.style == 1) {
                // is_first等于1,style 等于1为用户
                item_top_person.setVisibility(View.VISIBLE);
                layout_item_toptype.setVisibility(View.GONE);
                recommend_person_name.setText(tempInfo.name);
                recommend_person_mark.setText(tempInfo.intro);
                instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.options);
                layout_person_xiala.setTag(childPosition);

                // Only this person branch sets the avatar's position tag, and the click listener
                // reads that tag back as the entry's position.
                iv_person_photo.setTag(childPosition);
            }
        } else {
            // is_first不等于1则隐藏顶部结构
            layout_item_toptype.setVisibility(View.GONE);
            item_top_person.setVisibility(View.GONE);
        }
        // The entry's news_title is what gets loaded as the page URL.
        settingWeb(tempInfo.news_title);
    }

    /**
     * Settings are applied on every bind, before loadUrl. JavaScript is enabled, and LOAD_NO_CACHE
     * makes the page load fresh each time. The wide viewport together with overview mode scales
     * the page to fit the width of the view.
     */
    private void settingWeb(String url) {
        WebSettings webSettings = my_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        WebUtils.adaptSreenForWeb(context, webSettings);// 设置WebView自适应手机屏幕

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setUseWideViewPort(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        my_webview.loadUrl(url);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.item_news_webview;
    }

    /**
     * Empty here, so marking this row as read changes nothing on screen.
     */
    @Override
    public void setReadColor() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String type = null;
            // An avatar tap reports type "3" with the entry and its position; other ids are
            // ignored.
            int pos = (int) view.getTag();
            NewInfoEntity newInfoEntity = infoList.get(pos);
            switch (view.getId()) {
                case R.id.iv_person_photo:
                    type = "3";
                    myCallBack.upDateInfo(newInfoEntity, type, pos);
                    break;
                default:
                    break;
            }
        }
    };

}
