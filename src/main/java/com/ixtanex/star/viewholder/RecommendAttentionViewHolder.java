/*
 * Renders one row of the recommended-people list from newsDetailData.relatedStars and turns taps
 * on its follow button or its load-more link into NewsDetailCallBack requests for myCallBack.
 * loadBaseDate caches the views, and the constructor then attaches one shared listener. loadDate
 * binds row pos and tags both clickable views with "totalpPos,pos". The listener reads that tag
 * back to find the tapped row, so taps only carry a row once loadDate has run. updateSingleRow
 * later refreshes just the follow state without rebinding the rest of the row.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.NewsDetailEntity.NewsDetailData;
import com.ixtanex.star.entity.NewsDetailEntity.RelatedStarsEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.CircleImageView;

public class RecommendAttentionViewHolder extends AbstractCommentViewHolder {

	protected Context context;

	protected LinearLayout layout_top_type;
	protected TextView tv_type_info;

	protected CircleImageView iv_person_photo;
	protected TextView recommend_person_name;
	protected TextView recommend_person_mark;
	protected ImageView recommend_xunzhang;

	protected LinearLayout ll_add_attention;
	protected TextView tv_load_more;

	protected ImageView iv_add_attention_img;
	protected TextView add_attention_text;

	protected View view_top_split, view_buttom_split;

	protected MyCallBack myCallBack;
	/**
	 * Size of relatedStars as of the last loadDate; compared with pos to find the last loaded row.
	 */
	protected int listSize = 0;
	/**
	 * Total number of recommendations reported by newsRefrenceInfo, which can exceed listSize
	 * while more remain to load; read again on every loadDate.
	 */
	protected int recommendSize;
	
	/**
	 * Set only in the constructor and read by the click listener; loadDate does not replace it, so
	 * taps index the list passed at construction.
	 */
	private NewsDetailData newsDetailData;


	protected RecommendAttentionViewHolder(Context activity, NewsDetailData newsDetailData,int totalPos, MyCallBack myCallBack,NewsRefrenceInfo newsRefrenceInfo) {

		super(activity, newsDetailData, totalPos,myCallBack,newsRefrenceInfo);
		this.context = activity;
		this.myCallBack = myCallBack;
		this.newsDetailData = newsDetailData;
		this.recommendSize = newsRefrenceInfo.totalRecommendSize;
		// Needs ll_add_attention and tv_load_more to be assigned already; the constructor itself
		// does not look them up.
		setOnClickListeren();

	}

	/**
	 * Only caches view references from the item layout; no data is bound here and the
	 * newsDetailData argument is not read.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView, NewsDetailData newsDetailData) {

		layout_top_type = (LinearLayout) findViewById(R.id.layout_top_type);
		tv_type_info = (TextView) findViewById(R.id.tv_type_info);

		iv_person_photo = (CircleImageView) findViewById(R.id.iv_person_photo);
		recommend_person_name = (TextView) findViewById(R.id.recommend_person_name);
		recommend_person_mark = (TextView) findViewById(R.id.recommend_person_mark);
		recommend_xunzhang = (ImageView) findViewById(R.id.recommend_xunzhang);

		ll_add_attention = (LinearLayout) findViewById(R.id.ll_add_attention);
		tv_load_more = (TextView) findViewById(R.id.tv_load_more);
		
		
		add_attention_text =  (TextView) findViewById(R.id.add_attention_text);
		iv_add_attention_img =  (ImageView) findViewById(R.id.iv_add_attention_img);


		view_top_split = findViewById(R.id.view_top_split);
		view_buttom_split = findViewById(R.id.view_buttom_split);
	}

	
	private void setOnClickListeren() {
		ll_add_attention.setOnClickListener(onClickListener);
		tv_load_more.setOnClickListener(onClickListener);
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_add_attention:
				// The tag is "totalpPos,pos" as set by loadDate: for "3,2" the request is for
				// relatedStars index 2 with totalpPos 3. A null, blank or one-part tag sends
				// nothing.
				String info = (String) v.getTag();
				if (!StringUtils.isBlank(info)) {
					String[] temp = info.split(",");
					if (temp.length >= 2 && !StringUtils.isBlank(temp[1])) {
						int pos = Integer.valueOf(temp[1]);
						RelatedStarsEntity tempInfo = newsDetailData.relatedStars.get(pos);
						NewsDetailCallBack  newsDetailCallBack = new NewsDetailCallBack();
						// A follow tap hands myCallBack callBackType "1", the star id and the row
						// index; totalpPos stays unset when the first tag part is blank.
						newsDetailCallBack.callBackType = "1";
						newsDetailCallBack.starId = tempInfo.id+"";
						newsDetailCallBack.pos = pos;
						if (!StringUtils.isBlank(temp[0])) {
							newsDetailCallBack.totalpPos = Integer.valueOf(temp[0]);
						}
						myCallBack.upDateInfo(newsDetailCallBack);
					}
				}
				break;
			case R.id.tv_load_more:
				String info2 = (String) v.getTag();
				if (!StringUtils.isBlank(info2)) {
					String[] temp = info2.split(",");
					if (temp.length >= 2 && !StringUtils.isBlank(temp[1])) {
						int pos = Integer.valueOf(temp[1]);
						RelatedStarsEntity tempInfo2 = newsDetailData.relatedStars.get(pos);
						NewsDetailCallBack  newsDetailCallBack = new NewsDetailCallBack();
						newsDetailCallBack.callBackType = "3";
						// The cursor is the row index plus one, so a tap on row 4 asks for items
						// from "5", ten at a time, under type "addattention".
						newsDetailCallBack.cursor = (pos+1)+"";
						newsDetailCallBack.type= "addattention";
						newsDetailCallBack.size= "10";
						if (!StringUtils.isBlank(temp[0])) {
							newsDetailCallBack.totalpPos = Integer.valueOf(temp[0]);
						}
						myCallBack.upDateInfo(newsDetailCallBack);
					}
				}
			default:
				break;
			}
		}
	};

	/**
	 * 推荐关注
	 */
	@Override
	public void loadDate(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
		this.recommendSize = newsRefrenceInfo.totalRecommendSize;
		this.listSize = newsDetailData.relatedStars.size();
		// Both clickable views carry the same position tag, which the shared listener parses back.
		String info = totalpPos + ","+pos;
		tv_load_more.setTag(info);
		ll_add_attention.setTag(info);

		recommend_xunzhang.setVisibility(View.GONE);
		
		RelatedStarsEntity tempInfo = newsDetailData.relatedStars.get(pos);
		// Only the first row shows the section header and the top divider.
		if (pos == 0) {
			layout_top_type.setVisibility(View.VISIBLE);
			view_top_split.setVisibility(View.VISIBLE);
			tv_type_info.setText("推荐关注");
		} else {
			layout_top_type.setVisibility(View.GONE);
			view_top_split.setVisibility(View.GONE);
		}
		recommend_person_name.setText(tempInfo.name);
		if (tempInfo.classify_one != null && tempInfo.classify_one.length > 0)
			recommend_person_mark.setText(tempInfo.classify_one[0]);
		else
			recommend_person_mark.setText("");
		instance.displayImage(tempInfo.img, iv_person_photo, BaseActivity.imageLoaderOptions.options);
		view_buttom_split.setVisibility(View.VISIBLE);
		// Load more shows only on the last loaded row while the total says more exist: with
		// listSize 5 and recommendSize 12, row 4 shows it. On the last of all recommendations (row
		// 11 of 12) the bottom divider is hidden as well.
		if (listSize -1 == pos && recommendSize - 1 != pos) {
			tv_load_more.setVisibility(View.VISIBLE);
		} else {
			if (recommendSize-1 == pos) {
				view_buttom_split.setVisibility(View.GONE);
			}
			tv_load_more.setVisibility(View.GONE);
		}
		// Any nonzero isTake counts as followed; the selected state of all three views and the
		// label switch together.
		if (tempInfo.isTake != 0) {
			ll_add_attention.setSelected(true);
			iv_add_attention_img.setSelected(true);
			add_attention_text.setSelected(true);
			add_attention_text.setText("已关注");
		}else{
			ll_add_attention.setSelected(false);
			iv_add_attention_img.setSelected(false);
			add_attention_text.setSelected(false);
			add_attention_text.setText("加关注");
		
		}
	}
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.item_news_recommand;
	}

	@Override
	public void updateSingleRow(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
		// Only the follow state is refreshed; the header, dividers and load-more link keep what
		// loadDate set.
		RelatedStarsEntity tempInfo = newsDetailData.relatedStars.get(pos);
		if (tempInfo.isTake != 0) {
			ll_add_attention.setSelected(true);
			iv_add_attention_img.setSelected(true);
			add_attention_text.setSelected(true);
			add_attention_text.setText("已关注");
		}else{
			ll_add_attention.setSelected(false);
			iv_add_attention_img.setSelected(false);
			add_attention_text.setSelected(false);
			add_attention_text.setText("加关注");
		
		}
	}
	
}
