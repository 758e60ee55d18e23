/*
 * Renders one hot-comment row from newsDetailData.hotComments and turns taps on its like area or
 * its load-more link into NewsDetailCallBack requests for myCallBack. loadBaseDate caches the
 * views, and the constructor attaches one shared listener. loadDate binds row pos and tags both
 * clickable views with "totalpPos,pos" so the listener can find the row again. loadDate also
 * stores the list, its size and the show-more flag, which the listener and updateSingleRow read
 * later. updateSingleRow refreshes the like count and icon and can hide the load-more link on the
 * last row.
 */
package com.ixtanex.star.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.NewsDetailEntity.NewsCommentEntity;
import com.ixtanex.star.entity.NewsDetailEntity.NewsDetailData;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.StringUtils;

/**
 * 热门评论
 * 
 */
public class RecommendHotViewHolder extends AbstractCommentViewHolder {

	private Context context;

	private LinearLayout layout_top_type;

	private TextView tv_type_info;

	private ImageView iv_person_photo;
	private TextView tv_commend_name;
	private TextView tv_commend_time;
	private TextView tv_comment_info;
	private ImageView iv_zan_pic;
	private TextView tv_zan_num;

	private LinearLayout layout_zan;
	private TextView tv_load_more;

	private View view_split, view_split_more;

	private MyCallBack myCallBack;
	/**
	 * Size of hotComments at the last loadDate; updateSingleRow compares pos with this stored
	 * value, not with the list it receives.
	 */
	private int listSize = 0;
	private boolean showMoreFlag;// 是否有更多按钮标志

	/**
	 * Replaced on every loadDate, so taps index the list most recently bound.
	 */
	private NewsDetailData newsDetailData;

	protected RecommendHotViewHolder(Context activity, NewsDetailData newsDetailData, int totalPos, MyCallBack myCallBack, NewsRefrenceInfo newsRefrenceInfo) {

		super(activity, newsDetailData, totalPos, myCallBack, newsRefrenceInfo);
		this.context = activity;
		this.myCallBack = myCallBack;
		this.newsDetailData = newsDetailData;
		// Starts true and is overwritten with newsRefrenceInfo.showMoreHotFlag on each loadDate.
		this.showMoreFlag = true;
		setOnClickListeren();
	}

	@Override
	protected void loadBaseDate(Context activity, View rootView, NewsDetailData newsDetailData) {

		layout_top_type = (LinearLayout) findViewById(R.id.layout_top_type);
		tv_type_info = (TextView) findViewById(R.id.tv_type_info);

		iv_person_photo = (ImageView) findViewById(R.id.iv_person_photo);
		tv_commend_name = (TextView) findViewById(R.id.tv_commend_name);
		tv_commend_time = (TextView) findViewById(R.id.tv_commend_time);
		tv_comment_info = (TextView) findViewById(R.id.tv_comment_info);
		iv_zan_pic = (ImageView) findViewById(R.id.iv_zan_pic);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
		tv_load_more = (TextView) findViewById(R.id.tv_load_more);

		view_split_more = findViewById(R.id.view_split_more);
		view_split = findViewById(R.id.view_split);
	}


	/**
	 * Needs layout_zan and tv_load_more to be assigned before the constructor body runs.
	 */
	private void setOnClickListeren() {
		layout_zan.setOnClickListener(onClickListener);
		tv_load_more.setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_zan:
				// The tag is "totalpPos,pos" from loadDate: "0,3" likes hotComments index 3 with
				// totalpPos 0. A null, blank or one-part tag sends nothing.
				String info = (String) v.getTag();
				if (!StringUtils.isBlank(info)) {
					String[] temp = info.split(",");
					if (temp.length >= 2 && !StringUtils.isBlank(temp[1])) {
						int pos = Integer.valueOf(temp[1]);
						NewsCommentEntity tempInfo = newsDetailData.hotComments.get(pos);
						NewsDetailCallBack newsDetailCallBack = new NewsDetailCallBack();
						// A like tap hands myCallBack callBackType "2", type "hot", the comment id
						// and the row index.
						newsDetailCallBack.callBackType = "2";
						newsDetailCallBack.type = "hot";
						newsDetailCallBack.commentId = tempInfo.id;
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
						NewsCommentEntity tempInfo2 = newsDetailData.hotComments.get(pos);
						NewsDetailCallBack newsDetailCallBack = new NewsDetailCallBack();
						newsDetailCallBack.callBackType = "3";
						// The cursor is one past the tapped row and the page size is
						// NewsActivity.EACH_SIZE, so the next fetch starts right after this row.
						newsDetailCallBack.cursor = (pos + 1) + "";
						newsDetailCallBack.type = "hot";
						newsDetailCallBack.size = NewsActivity.EACH_SIZE + "";
						if (!StringUtils.isBlank(temp[0])) {
							newsDetailCallBack.totalpPos = Integer.valueOf(temp[0]);
						}
						myCallBack.upDateInfo(newsDetailCallBack);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void loadDate(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
		this.newsDetailData = newsDetailData;
		this.listSize = newsDetailData.hotComments.size();
		this.showMoreFlag = newsRefrenceInfo.showMoreHotFlag;
		NewsCommentEntity tempInfo = newsDetailData.hotComments.get(pos);

		String info = totalpPos + "," + pos;
		layout_zan.setTag(info);
		tv_load_more.setTag(info);

		// Only the first row shows the header and the top divider.
		if (pos == 0) {
			layout_top_type.setVisibility(View.VISIBLE);
			tv_type_info.setText("热门评论");
			view_split.setVisibility(View.VISIBLE);
		} else {
			layout_top_type.setVisibility(View.GONE);
			view_split.setVisibility(View.GONE);
		}
		instance.displayImage(tempInfo.portrait, iv_person_photo, BaseActivity.imageLoaderOptions.options);
		tv_commend_name.setText(tempInfo.nick_name);
		tv_commend_time.setText(tempInfo.post_time);
		tv_comment_info.setText(tempInfo.comment);
		// A list shorter than one page never shows load more; only its last row drops the lower
		// divider.
		if (listSize < NewsActivity.EACH_SIZE) {
			if (listSize - 1 == pos) {
				view_split_more.setVisibility(View.GONE);
			} else {
				view_split_more.setVisibility(View.VISIBLE);
			}
			tv_load_more.setVisibility(View.GONE);
		} else {
			// Since the remainder is at most EACH_SIZE - 1, this test holds only when listSize is
			// a whole multiple of EACH_SIZE, meaning the last page came back full. For example,
			// when listSize is twice EACH_SIZE, the row at listSize - 1 shows load more while
			// showMoreFlag is true.
			if (listSize - 1 == pos && showMoreFlag && (listSize - 1) % NewsActivity.EACH_SIZE >= NewsActivity.EACH_SIZE - 1) {
				tv_load_more.setVisibility(View.VISIBLE);
				view_split_more.setVisibility(View.VISIBLE);
			} else {
				// The same last-row, full-page case with showMoreFlag false hides the divider as
				// well. Every other row keeps the divider.
				if ((listSize - 1 == pos && (listSize - 1) % NewsActivity.EACH_SIZE >= NewsActivity.EACH_SIZE - 1 && !showMoreFlag)) {
					view_split_more.setVisibility(View.GONE);
				} else {
					view_split_more.setVisibility(View.VISIBLE);
				}
				tv_load_more.setVisibility(View.GONE);
			}
		}
		tv_zan_num.setText(tempInfo.up_count + "");
		setZanPic(iv_zan_pic, tempInfo.up_comment);
	}
	
	/**
	 * Any non-blank up_comment marks the comment as liked and picks the selected icon.
	 */
	private void setZanPic(ImageView imageView, String up_comment) {
		if (!StringUtils.isBlank(up_comment)) {
			imageView.setImageResource(R.drawable.zan_sel);
		} else {
			imageView.setImageResource(R.drawable.zan);
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.item_news_comment;
	}

	@Override
	public void updateSingleRow(int totalpPos, int pos, NewsDetailData newsDetailData, NewsRefrenceInfo newsRefrenceInfo) {
		NewsCommentEntity tempInfo = newsDetailData.hotComments.get(pos);
		tv_zan_num.setText(tempInfo.up_count + "");
		setZanPic(iv_zan_pic, tempInfo.up_comment);
		// This only hides and never re-shows. Once the last row sees showMoreHotFlag false, the
		// load-more link and its divider disappear and the stored flag takes the new value.
		if ((listSize - 1 == pos && !newsRefrenceInfo.showMoreHotFlag)) {
			tv_load_more.setVisibility(View.GONE);
			view_split_more.setVisibility(View.GONE);
			this.showMoreFlag = newsRefrenceInfo.showMoreHotFlag;
		}
	}


}
