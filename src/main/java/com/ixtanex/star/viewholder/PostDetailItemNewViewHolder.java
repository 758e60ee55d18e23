/*
 * Binds one row of the latest-comments section of a post detail list. The row shows the
 * commenter's photo, name, time, text, like count and like icon, a section header on the first
 * row, and a load-more link on the last loaded row while the server count is larger than what is
 * loaded. loadDate does the full bind, updateSingleRow refreshes only the like state, and
 * updateLoadMoreRow can only hide the link. loadDate writes a "totalPos,childPos" tag on both
 * clickable views; the shared click listener parses that tag and forwards it to the
 * PostDetailCallBack under the section key "latest", so a click carries a position only after
 * loadDate has run.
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

/**
 * 帖子详情 最新评论条目
 */
public class PostDetailItemNewViewHolder extends AbstractPostDetailViewHolder {
	private TextView tv_comment_info;
	private ImageView iv_zan_pic;
	private TextView tv_zan_num;
	private LinearLayout layout_zan;
	private TextView tv_load_more;
	Context context;
	PostDetailCallBack myCallBack;
	/**
	 * Set in the constructor and replaced on each updateSingleRow call.
	 */
	private PostDetailEntity.PostDetailData postDetailData;

	private PostDetailAdapterInfo postDetailAdapterInfo;

	private List<String> praiseList;

	private TextView tv_commend_name;
	private TextView tv_commend_time;
	private ImageView iv_person_photo;
	private LinearLayout layout_top_type;
	private TextView tv_type_info;
	private View view_split;
	private View view_split_more;
	/**
	 * Size of the comment list loaded so far, refreshed from postDetailData.latest.data on every
	 * bind or update.
	 */
	private int listSize = 0;
	/**
	 * Server-side comment total parsed from latest.count; it keeps its previous value (0 at first)
	 * when count is blank or not a number.
	 */
	private int totalSize;

	protected PostDetailItemNewViewHolder(Context context,
			PostDetailEntity.PostDetailData newsDetailData, int pos,
			PostDetailCallBack callBack,
			PostDetailAdapterInfo postDetailAdapterInfo) {
		super(context, newsDetailData, pos, callBack, postDetailAdapterInfo);
		this.context = context;
		this.myCallBack = callBack;
		this.postDetailData = newsDetailData;
		this.postDetailAdapterInfo = postDetailAdapterInfo;
		// Registering listeners dereferences layout_zan and tv_load_more, so both views must
		// already have been looked up when the constructor reaches this line.
		setOnClickListeren();
	}

	/**
	 * Looks up the row's views once per holder; every later bind reuses these references.
	 */
	@Override
	protected void loadBaseDate(Context activity, View rootView,
			PostDetailEntity.PostDetailData newsDetailData) {

		// 公共部分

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

	private void setOnClickListeren() {
		layout_zan.setOnClickListener(onClickListener);
		tv_load_more.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves both clickable views and tells them apart by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String str = null;
			int pos = 0;
			int totoalPos = 0;
			// tag 格式: "总位置,子位置"
			switch (v.getId()) {
			case R.id.tv_load_more:
				str = (String) v.getTag();
				if (!StringUtils.isBlank(str)) {
					// Example: tag "4,2" splits to ["4","2"], giving pos 2 and totoalPos 4; a
					// blank tag, fewer than two parts or a blank part sends nothing.
					String[] infoStr = str.split(",");
					if (infoStr.length >= 2 && !StringUtils.isBlank(infoStr[1])) {
						pos = Integer.valueOf(infoStr[1]);
						if (!StringUtils.isBlank(infoStr[0])) {
							totoalPos = Integer.valueOf(infoStr[0]);
							// Asks the callback to load more latest comments, passing the child
							// index first and then the total position.
							myCallBack.loadMoreData("latest", pos, totoalPos);
						}
					}
				}
				break;
			case R.id.layout_zan:
				str = (String) v.getTag();
				if (!StringUtils.isBlank(str)) {
					String[] infoStr = str.split(",");
					if (infoStr.length >= 2 && !StringUtils.isBlank(infoStr[1])) {
						pos = Integer.valueOf(infoStr[1]);
						if (!StringUtils.isBlank(infoStr[0])) {
							totoalPos = Integer.valueOf(infoStr[0]);
							// Same tag format as load-more; the callback gets the comment index in
							// "latest" and the total position.
							myCallBack.zanOperate("latest", pos,
									totoalPos);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void loadDate(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {
		listSize = postDetailData.latest.data.size();
		String countStr = postDetailData.latest.count;
		// A non-numeric count throws inside Integer.valueOf and is swallowed, so totalSize keeps
		// its previous value.
		try {
			if (!StringUtils.isBlank(countStr)) {
				totalSize = Integer.valueOf(countStr);
			}
		} catch (Exception e) {

		}

		// childPosition must be below listSize, or get throws.
		PostDetailEntity.PostCommentEntity tempInfo = postDetailData.latest.data
				.get(childPosition);
		// Both views get the same tag, so the click handler can recover the row's position without
		// any other state.
		String itemInfo = String.valueOf(totoalPos) + "," + childPosition;
		layout_zan.setTag(itemInfo);
		tv_load_more.setTag(itemInfo);

		// Only the first comment carries the section title and top separator; later rows hide
		// them.
		if (childPosition == 0) {// 第一行的时候显示头部
			layout_top_type.setVisibility(View.VISIBLE);
			tv_type_info.setText("最新评论");
			view_split.setVisibility(View.VISIBLE);
		} else {
			layout_top_type.setVisibility(View.GONE);
			view_split.setVisibility(View.GONE);
		}

		instance.displayImage(tempInfo.reply_author_img, iv_person_photo,
				BaseActivity.imageLoaderOptions.headOptions);
		tv_commend_name.setText(tempInfo.reply_author_name);
		tv_commend_time.setText(tempInfo.pubish_time);
		tv_comment_info.setText(tempInfo.reply_content);

		// Example: 10 loaded, count 25, child 9 gives 9 == 10-1 and 10 < 25, so the link shows;
		// with count 10 the link is hidden and, being the last row, its lower separator too.
		if (((listSize - 1) == childPosition) && (listSize < totalSize)) {
			tv_load_more.setVisibility(View.VISIBLE);

		} else {
			if ((listSize - 1) == childPosition) {// 是最后一条数据但是影藏加载更多的时候，影藏下面的分割线
				view_split_more.setVisibility(View.GONE);
			} else {
				view_split_more.setVisibility(View.VISIBLE);
			}
			tv_load_more.setVisibility(View.GONE);
		}
		// A blank like count is shown as "0" rather than as empty text.
		if (StringUtils.isBlank(tempInfo.up_count)) {
			tv_zan_num.setText("0");
		} else {
			tv_zan_num.setText(tempInfo.up_count);
		}

		setZanPic(iv_zan_pic, tempInfo.is_up);

	}

	/**
	 * A true flag shows the selected like drawable, false the plain one.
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

	public void setList() {

	}

	public void setPraiseList(List<String> praiseList) {
		this.praiseList = praiseList;
	}

	/**
	 * Rebinds only the like count and icon, so a like toggle does not reload the photo, name, time
	 * or text of the row.
	 */
	@Override
	public void updateSingleRow(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {
		this.postDetailData = postDetailData;
		listSize = postDetailData.latest.data.size();
		String countStr = postDetailData.latest.count;
		try {
			if (!StringUtils.isBlank(countStr)) {
				totalSize = Integer.valueOf(countStr);
			}
		} catch (Exception e) {

		}
		PostDetailEntity.PostCommentEntity tempInfo = postDetailData.latest.data
				.get(childPosition);
		if (StringUtils.isBlank(tempInfo.up_count)) {
			tv_zan_num.setText("0");

		} else {
			tv_zan_num.setText(tempInfo.up_count);
		}
		setZanPic(iv_zan_pic, tempInfo.is_up);
	}

	/**
	 * Can only hide the load-more link: it hides it when this is the last loaded row and every
	 * comment counted by the server is loaded (e.g. 25 of 25); it never makes the link visible.
	 */
	@Override
	public void updateLoadMoreRow(int totoalPos, int childPosition,
			PostDetailEntity.PostDetailData postDetailData,
			PostDetailAdapterInfo postDetailAdapterInfo) {
		listSize = postDetailData.latest.data.size();
		String countStr = postDetailData.latest.count;
		try {
			if (!StringUtils.isBlank(countStr)) {
				totalSize = Integer.valueOf(countStr);

			}
		} catch (Exception e) {

		}
		if (((listSize - 1) == childPosition) && (listSize == totalSize)) {
			tv_load_more.setVisibility(View.GONE);
		}
	}

}
