/*
 * Builds rows of an icon plus a label from two parallel arrays that the constructor fills once
 * according to STYLE. getCount takes its size from images, and getView uses the position to index
 * both arrays.
 */
package com.ixtanex.star.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;

public class MyShareAdapter extends BaseAdapter {

    private Context context;
    private int[] images;
    private String[] imagesNames;

    public MyShareAdapter(Context context, int STYLE) {
        this.context = context;
        // STYLE 1 selects six sharing targets with localized labels. Any other value selects three
        // entries whose labels are literal strings. Each branch keeps both arrays the same length,
        // because getView indexes both by the same position.
        if (STYLE == 1) {
            images = new int[]{R.drawable.weibo, R.drawable.wechat, R.drawable.friends, R.drawable.qq, R.drawable.qzone, R.drawable.url};
            imagesNames = new String[]{context.getString(R.string.sinaWeiBo), context.getString(R.string.wechatfriend), context.getString(R.string.wechat_cirlce), context.getString(R.string.qq_friend), context.getString(R.string.qq_zone), context.getString(R.string.copy_link)};
        } else {
            images = new int[]{R.drawable.weibo, R.drawable.wechat, R.drawable.admin};
            imagesNames = new String[]{"新浪微博", "微信登录", "账户登录"};
        }
    }

    @Override
    public int getCount() {
        return images.length;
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
        // A new row is inflated on every call and convertView is not reused.
        View view = View.inflate(context, R.layout.view_share_item, null);
        ImageView iv_img_icon = (ImageView) view.findViewById(R.id.iv_img_icon);
        TextView tv_icon = (TextView) view.findViewById(R.id.tv_icon);
        iv_img_icon.setImageResource(images[position]);
        tv_icon.setText(imagesNames[position]);
        return view;
    }

}
