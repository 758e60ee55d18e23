/*
 * Binds a text-only post row: title, forum name, like count and reply count, with a top separator
 * on every row but the first.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.util.MyCallBack;

import java.util.List;

/**
 * item部分 纯文字
 */
public class PostItemNoPicViewHolder extends AbstractPostViewHolder {
	/**
	 * Context and callback kept from the constructor; no listener in this class uses them.
	 */
	Context context;
	MyCallBack myCallBack;

	/**
	 * title
	 */
	protected TextView item_main_title;
	/**
	 * resource(贴吧信息)
	 */
	protected TextView item_resource;
	/**
	 * 点赞
	 */
	private LinearLayout layout_zan;
	private TextView tv_zan;
	/**
	 * 评论
	 */
	private LinearLayout layout_pinglun;
	private TextView tv_pinglun;
	private View view_top_split;

	protected PostItemNoPicViewHolder(Context context,
			List<MyPostEntity.MyPostInfo> infoList, MyCallBack callBack) {
		super(context, infoList, callBack);
		this.context = context;
		this.myCallBack = callBack;
		setOnClickListeren();
	}

	@Override
	protected void loadBaseDate(Context activity, View rootView,
			List<MyPostEntity.MyPostInfo> infoList) {
		item_main_title=(TextView) findViewById(R.id.item_main_title);
		item_resource=(TextView) findViewById(R.id.item_resource);
		layout_zan=(LinearLayout) findViewById(R.id.layout_zan);
		tv_zan=(TextView) findViewById(R.id.tv_zan);
		layout_pinglun=(LinearLayout) findViewById(R.id.layout_pinglun);
		tv_pinglun=(TextView) findViewById(R.id.tv_pinglun);
		view_top_split=findViewById(R.id.view_top_split);
	}

	private void setOnClickListeren() {
		
	}

	/**
	 * Takes the post at childPosition from infoList, which must be a valid index or get throws.
	 */
	@Override
	public void loadDate(List<MyPostEntity.MyPostInfo> infoList, int childPosition) {
		// The first row has no separator above it, so the list does not open with a line.
		if (childPosition==0) {
			view_top_split.setVisibility(View.GONE);
		}else {
			view_top_split.setVisibility(View.VISIBLE);
		}
		MyPostEntity.MyPostInfo tempInfo=infoList.get(childPosition);
		item_main_title.setText(tempInfo.post_content);
		// up_count and reply_count are shown as they arrive, with no fallback when blank.
		tv_zan.setText(tempInfo.up_count);
		item_resource.setText(tempInfo.forum_name);
		tv_pinglun.setText(tempInfo.reply_count);
		
	}



	
	@Override
	protected int getLayoutID() {
		return R.layout.item_post_no_picture;
	}

}
