/*
 * Shows one forum post with its hot and latest replies in a pull-to-refresh list, and lets the
 * user comment, reply, like, favourite and share it. initData starts three independent PUT
 * requests: the post header, the replies and the favourite state. They may answer in any order,
 * and each touches its own views and fields. Reply responses go through setPostReplyData. It
 * either replaces postDetailData (when both page counters are 1) or appends one page to the
 * section named by operatePostType, then setListInfo hands the data to the adapter. The adapter
 * calls back through postDetailCallBack for reply likes and per-section "load more". Every request
 * retries itself after a token refresh, and all are tagged with TAG so onDestroy can cancel them.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.MyShareAdapter;
import com.ixtanex.star.adapter.StarPostDetailAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.IsFavorateEntity;
import com.ixtanex.star.entity.PostDetailAdapterInfo;
import com.ixtanex.star.entity.PostDetailCallBack;
import com.ixtanex.star.entity.PostDetailEntity;
import com.ixtanex.star.entity.PostTopDetailEntity;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>帖子详情
 */
public class StarPostDetailActivity extends BaseActivity implements
		PlatformActionListener {
	/**
	 * Runtime class name, used both as the log tag and as the request-queue tag that onDestroy
	 * cancels by.
	 */
	private String TAG = this.getClass().getName();

	private Context context;
	/**
	 * Read once from the launching intent and sent as the postId parameter of every request this
	 * screen makes.
	 */
	private String postId;

	/**
	 * Both dialogs are rebuilt on every open (showCommentView, sharePost), and these fields keep
	 * the latest one so its own click handlers can close it.
	 */
	private Dialog dialog_comment;
	private Dialog dialog_share;

	// 控件
	private Button btn_comment;
	private EditText edtCommentContent;
	private ImageView iv_top;
	private PullToRefreshListView ptr_lv_commentList;
	private ImageView iv_back;
	private ImageView share_news;
	private ImageView collection_news;
	private ImageView iv_zan_post;
	private LinearLayout layout_num;
	private ImageView iv_num_pic;
	private TextView tv_num_hint;
	// 头部布局控件
	private ImageView iv_post_head_big_pic;
	private RelativeLayout layout_big_pic;
	private ImageView iv_person_photo;
	private TextView tv_person_name;
	private TextView tv_post_title;
	private TextView tv_post_content;
	private TextView tv_titel_time;
	private ImageView iv_sex;
	private ImageView iv_person_type;
	private ImageView iv_person_level;

	/**
	 * The share fields are filled only by setPostDetailData and stay null until the header
	 * response arrives; sharePost refuses to open while sharePostUlr is blank.
	 */
	private String shareTitle;
	private String sharePicUrl;
	private String sharePostUlr;
	/**
	 * Full post_img array handed to BrowsePicActivity; it is set together with the big-picture
	 * layout being shown, so it stays null only while that layout is hidden.
	 */
	private String[] bgPicUrls;

	// Adapter
	private StarPostDetailAdapter starPostDetailAdapter;
	/**
	 * Shared with the adapter: setListInfo writes footViewFlag into it, and the same instance is
	 * passed to updateLoadMoreRow and updateSingleRow.
	 */
	private PostDetailAdapterInfo postDetailAdapterInfo;
	// 数据
	private PostDetailEntity.PostDetailData postDetailData;

	public static int POST_PAGE_SIZE = 10;
	private String comendContent;
	private String toCommentId;
	/**
	 * Tells setPostReplyData which section a paged response belongs to: "hot" appends to hot, any
	 * other value appends to latest. It is written by loadMoreData, zanOperate, onPullUpToRefresh
	 * and by each tagged reply success.
	 */
	private String operatePostType;
	/**
	 * Both positions are recorded before a load-more request and used only if that page comes back
	 * empty, to let the adapter update its load-more row.
	 */
	private int selTotalPos;// 标识加载更多操作在全局的位置
	private int selSubPos;// 标识加载更多操作在子数据的位置

	/**
	 * Number of loaded entries per section, recomputed after each reply response; onItemClick uses
	 * them to split list positions into the hot and latest sections, and both stay 0 until replies
	 * arrive.
	 */
	private int hotPostSize = 0;
	private int latestPostSize = 0;

	/**
	 * Loaded by getIsFavPost and flipped only after a successful favourite or unfavourite call; it
	 * also picks which endpoint collectionPost calls.
	 */
	private boolean isCollectionFlag = false;
	/**
	 * Taken from the post's is_up flag; while true, tapping the like icon sends nothing.
	 */
	private boolean isZanPostFlag;

	/**
	 * One-based page counters. When both are 1, the next reply response replaces all reply data.
	 * An untagged request resets them, load-more increments one, and rollBackPage undoes an
	 * increment without going below 1.
	 */
	private int PAGE_HOT = 1;
	private int PAGE_LATEST = 1;

	/**
	 * Present only when the screen was opened from a push notification; getPostReplyData then adds
	 * it to first-page requests.
	 */
	private String alertId;
	private String starName;

	/**
	 * initView must run before initData, because initData attaches listeners to the views it looks
	 * up and starts requests whose callbacks write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_post_detail);
		initView();
		initData();

	}

	/**
	 * <p>
	 * 初始化布局控件
	 * <p>
	 */
	protected void initView() {
		btn_comment = (Button) findViewById(R.id.btn_comment);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		// The comment list is a pull-to-refresh wrapper; header and adapter calls go through
		// getRefreshableView() to reach the inner ListView.
		ptr_lv_commentList = (PullToRefreshListView) findViewById(R.id.ptr_lv_commentList);
		iv_num_pic = (ImageView) findViewById(R.id.iv_num_pic);
		layout_num = (LinearLayout) findViewById(R.id.layout_num);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		share_news = (ImageView) findViewById(R.id.share_news);
		collection_news = (ImageView) findViewById(R.id.collection_news);
		tv_num_hint = (TextView) findViewById(R.id.tv_num_hint);
		// 头布局部分控件
		View headView = View.inflate(this, R.layout.view_post_detail_head, null);
		// The big picture and author fields live in a separate header layout, so they are looked
		// up on headView rather than on the activity.
		iv_post_head_big_pic = (ImageView) headView
				.findViewById(R.id.iv_post_head_big_pic);
		layout_big_pic = (RelativeLayout) headView
				.findViewById(R.id.layout_big_pic);
		iv_person_photo = (ImageView) headView.findViewById(R.id.iv_person_photo);
		tv_person_name = (TextView) headView.findViewById(R.id.tv_person_name);
		tv_post_title = (TextView) headView.findViewById(R.id.tv_post_title);
		tv_post_content = (TextView) headView.findViewById(R.id.tv_post_content);
		tv_titel_time = (TextView) headView.findViewById(R.id.tv_time);
		iv_sex = (ImageView) headView.findViewById(R.id.iv_sex);
		iv_person_type = (ImageView) headView.findViewById(R.id.iv_person_type);
		iv_person_level = (ImageView) headView
				.findViewById(R.id.iv_person_level);
		iv_zan_post = (ImageView) headView.findViewById(R.id.iv_zan_post);
		// The header is added before any adapter is set and is itself selectable. onItemClick
		// subtracts 2 from every position to skip the header rows ahead of the replies.
		ptr_lv_commentList.getRefreshableView().addHeaderView(headView, null,
				true);

		// Hidden until setPostDetailData receives share_url and shows it, so sharing cannot start
		// without a link.
		share_news.setVisibility(View.INVISIBLE);
	}

	/**
	 * <p>
	 * 初始化参数数据
	 * <p>
	 */
	protected void initData() {
		// Kept as a field because the anonymous listeners and request callbacks need a Context for
		// toasts, network checks and dialogs.
		context = this;
		postId = getIntent().getStringExtra("postId");
		// 来源于推送
		alertId = getIntent().getStringExtra("alertId");
		// 帖子所属明星名
		starName = getIntent().getStringExtra("starName");

		iv_back.setOnClickListener(onClickListener);
		share_news.setOnClickListener(onClickListener);
		collection_news.setOnClickListener(onClickListener);
		btn_comment.setOnClickListener(onClickListener);
		layout_num.setOnClickListener(onClickListener);
		iv_zan_post.setOnClickListener(onClickListener);
		iv_post_head_big_pic.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);

		// The list starts with pull-down only; setPostReplyData switches to BOTH once the server
		// reports more latest comments than are loaded.
		ptr_lv_commentList.setOnItemClickListener(onItemClickListener);
		ptr_lv_commentList.setOnRefreshListener(onRefreshListener);
		ptr_lv_commentList.setMode(Mode.PULL_DOWN_TO_REFRESH);
		ptr_lv_commentList.setOnScrollListener(onScrollListener);
		// The star name from the intent shows until the header response overwrites it with the
		// author's nick_name.
		tv_person_name.setText(starName);
		postDetailAdapterInfo = new PostDetailAdapterInfo();
		imageLoaderInstance.init(imageLoaderOptions.imgconfig_brand);
		// 动态设置图片大小
		setImageViewSize();
		// The three requests are independent; none waits for another, and a failure of one leaves
		// the other two unaffected.
		getPostDetailData();
		// A null tag means a full reload: page counters reset to 1, so the response replaces
		// rather than appends.
		getPostReplyData(null);
		getIsFavPost();

	}

	/**
	 * <p>
	 * 设置listView相关信息
	 * <p>
	 */
	private void setListInfo() {
		// Counts default to 0 when a section or its list is missing, so a response without one
		// section still renders.
		int hotCommentsCount = 0;
		int newCommentsCount = 0;
		if (postDetailData.hot != null && postDetailData.hot.data != null) {
			hotCommentsCount = postDetailData.hot.data.size();
		}
		if (postDetailData.latest != null && postDetailData.latest.data != null) {
			newCommentsCount = postDetailData.latest.data.size();
		}
		boolean footViewFlag;
		// footViewFlag is true only when both sections are empty, e.g. 0 hot + 0 latest; any reply
		// at all makes it false.
		if (hotCommentsCount + newCommentsCount == 0) {
			footViewFlag = true;
		} else {
			footViewFlag = false;
		}
		postDetailAdapterInfo.footViewFlag = footViewFlag;
		// The adapter is created on the first reply response and reused afterwards. Later
		// responses swap the data in and notify, so scroll position is kept.
		if (starPostDetailAdapter == null) {
			starPostDetailAdapter = new StarPostDetailAdapter(context,
					postDetailData, postDetailCallBack, postDetailAdapterInfo);
			ptr_lv_commentList.setAdapter(starPostDetailAdapter);
		} else {
			starPostDetailAdapter.setAdapaterData(postDetailData,
					postDetailAdapterInfo);
			starPostDetailAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * <p>
	 * 动态设置图片大小
	 * <p>
	 */
	private void setImageViewSize() {
		// Width is screen width minus 20dp and height is two thirds of it; with a 1080 px screen
		// and dip2px(20) returning 60, width is 1020 and height 1020*2/3 = 680.
		LayoutParams layoutParams = iv_post_head_big_pic.getLayoutParams();
		layoutParams.width = ScreenUtils.getWindowswidth()
				- PixelUtils.dip2px(20);
		layoutParams.height = layoutParams.width * 2 / 3;
		iv_post_head_big_pic.setLayoutParams(layoutParams);
		// CENTER_CROP fills the fixed 3:2 box and cuts off overflow instead of leaving empty
		// bands.
		iv_post_head_big_pic
				.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * <p>
	 * 监听
	 * <p>
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same exit as the hardware back key: REMIND_POST_DETAIL_RES with an empty intent,
			// then finish.
			case R.id.iv_back:
				Intent intent = new Intent();
				setResult(StarConstant.REMIND_POST_DETAIL_RES, intent);
				finish();
				break;
			// Network is checked before login, so an offline guest sees the network toast rather
			// than the login screen.
			case R.id.btn_comment:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
					break;
				} else {
					if (StarGlobal.isLogin) {
						// Cleared so the comment goes to the post itself; a reply sets this to the
						// tapped reply's id instead (onItemClick).
						toCommentId = null;
						showCommentView("发评论");
					} else {
						showLoginView();
					}

				}
				break;
			case R.id.layout_num:
				// getChildCount counts rows currently attached to the ListView, not adapter items;
				// with 2 or more, it jumps to position 2, the first row past the two header rows.
				int num = ((ListView) (ptr_lv_commentList.getRefreshableView()))
						.getChildCount();
				if (num >= 2) {
					((ListView) (ptr_lv_commentList.getRefreshableView()))
							.setSelection(2);
				}
				break;
			// Offline check comes first; sharePost then also checks that a share link has been
			// received.
			case R.id.share_news:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
					break;
				}
				sharePost();
				break;
			case R.id.collection_news:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
					break;
				}
				// Favouriting needs login; guests are sent to LoginDialog and must tap again
				// afterwards.
				if (StarGlobal.isLogin) {
					collectionPost();
				} else {
					showLoginView();
				}
				break;
			case R.id.iv_top:
				// Does nothing when data is missing or both sections are empty; otherwise it jumps
				// to the top and hides the button until the next idle scroll past row 10 shows it
				// again.
				if (postDetailData == null
						|| (postDetailData.hot == null
								|| postDetailData.hot.data == null || postDetailData.hot.data
								.isEmpty())
						&& (postDetailData.latest == null
								|| postDetailData.latest.data == null || postDetailData.latest.data
								.isEmpty())) {
					break;
				} else {
					((ListView) (ptr_lv_commentList.getRefreshableView()))
							.setSelection(0);
					iv_top.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_zan_post:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
					break;
				}
				// A post can be liked only once from this screen; when isZanPostFlag is already
				// true the tap is ignored without a request.
				if (!isZanPostFlag) {
					zanPost(postId);
				}
				break;
			case R.id.iv_post_head_big_pic:
				showPicActivity();
				break;
			default:
				break;
			}
		}
	};

	// 点击图片 显示大图
	private void showPicActivity() {
		// Passes the whole post image array so the browser can page through all of the post's
		// pictures.
		Intent intent = new Intent(context, BrowsePicActivity.class);
		intent.putExtra("itemList_pic", bgPicUrls);
		startActivity(intent);
		
	}

	/**
	 * Login runs as a separate activity whose result is not awaited, so the tapped action is not
	 * resumed after login.
	 */
	private void showLoginView() {
		Intent intent = new Intent(context, LoginDialog.class);
		startActivity(intent);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (!CommUtils.isNetworkAvailable(context)) {
				StarGlobal.showToast(context,
						getResources().getString(R.string.net_error));
				return;
			}
			// 除去两个header的pos
			int subPos;
			// Example: with hotPostSize 3 and latestPostSize 5, pos 4 gives realPos 2 → hot[2],
			// and pos 7 gives realPos 5 → latest[5 - 3] = latest[2].
			int realPos = pos - 2;
			if (realPos >= 0
					&& hotPostSize + latestPostSize > 0) { // 位置有效性判断
				if (realPos < hotPostSize) {
					subPos = realPos;
					// Bounds check against the live list, so a tap on a row past the loaded hot
					// entries does nothing.
					if (subPos < postDetailData.hot.data.size()) {
						PostDetailEntity.PostCommentEntity postCommentEntity = postDetailData.hot.data
								.get(subPos);
						// The reply id becomes toCommentId, so the comment dialog posts a reply to
						// this entry rather than to the post.
						toCommentId = postCommentEntity.reply_id;
						String userName = postCommentEntity.reply_author_name;
						if (StarGlobal.isLogin) {
							showCommentView("回复:" + userName);
						} else {
							showLoginView();
						}
					}
				} else {
					// Latest entries follow the hot ones, so their index is realPos minus the hot
					// count.
					subPos = realPos - hotPostSize;
					if (postDetailData.latest != null
							&& postDetailData.latest.data != null
							&& subPos < postDetailData.latest.data.size()) {
						PostDetailEntity.PostCommentEntity postCommentEntity = postDetailData.latest.data
								.get(subPos);
						String userName = postCommentEntity.reply_author_name;
						toCommentId = postCommentEntity.reply_id;
						if (StarGlobal.isLogin) {
							showCommentView("回复:" + userName);
						} else {
							showLoginView();
						}

					}
				}
			}
		}
	};

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Only when scrolling stops: past the tenth visible position the back-to-top
				// button appears, otherwise it is hidden.
				if (ptr_lv_commentList.getLastVisiblePosition() > 10) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				break;
			}

		}

	};

	/**
	 * <p>
	 * 设置当前贴子收藏按钮图片
	 * <p>
	 */
	private void setCollectionPic() {
		// Selected icon when favourited, plain icon otherwise; called after every change to
		// isCollectionFlag.
		if (isCollectionFlag) {
			collection_news.setImageResource(R.drawable.shoucang_sel);
		} else {
			collection_news.setImageResource(R.drawable.shoucang);
		}
	}

	/**
	 * <p>
	 * 获取贴子标题等信息
	 * <p>
	 */
	private void getPostDetailData() {
		// The map is rebuilt on every call, so a retry after token refresh reads
		// StarConstant.TOKEN and USER_ID again.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("postId", postId);
		String url = StarConstant.SERVICE_URL + "/discuz/getPostDetail";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						setPostDetailData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// The retry repeats the whole method and the code sets no limit on how
						// often this happens.
						getPostDetailData();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);

					}
				}, new ErrorListener() {

					// Network failures are ignored here: the header keeps the intent's star name
					// and the share icon stays hidden.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * <p>
	 * 设置贴子标题等信息
	 * <p>
	 */
	private void setPostDetailData(String info) {
		// Only a statusCode of 200 is parsed; any other response leaves the header unchanged.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			// Any exception during parsing or filling views is swallowed; views updated before the
			// failure keep their new values and the rest stay as they were.
			try {
				PostTopDetailEntity postTopDetailEntity = gson.fromJson(info,
						PostTopDetailEntity.class);
				PostTopDetailEntity.PostTopDetail postTopDetail = postTopDetailEntity.response.data;

				PostTopDetailEntity.PostAuthor postAuthor = postTopDetail.post_author;
				tv_person_name.setText(postAuthor.nick_name);
				if (!StringUtils.isBlank(postTopDetail.post_title)) {
					tv_post_title.setText(postTopDetail.post_title);
					tv_post_title.setVisibility(View.VISIBLE);
				} else {
					tv_post_title.setVisibility(View.GONE);
				}
				tv_post_content.setText(postTopDetail.post_content);
				// Exactly "f" selects the girl icon; any other value, including blank, selects the
				// boy icon.
				if (!StringUtils.isBlank(postAuthor.gender)
						&& postAuthor.gender.equals("f")) {
					iv_sex.setImageResource(R.drawable.girl);
				} else {
					iv_sex.setImageResource(R.drawable.boy);
				}
				imageLoaderInstance.displayImage(postAuthor.level, iv_person_level,imageLoaderOptions.options);
				imageLoaderInstance.displayImage(postAuthor.portrait,iv_person_photo, imageLoaderOptions.headOptions);
				
				// The first image is both shown and used as the share picture; with no images the
				// whole picture area is hidden and sharePicUrl stays null.
				if (postTopDetail.post_img != null && postTopDetail.post_img.length > 0) {
					imageLoaderInstance.displayImage(postTopDetail.post_img[0],iv_post_head_big_pic, imageLoaderOptions.options);
					layout_big_pic.setVisibility(View.VISIBLE);
					sharePicUrl = postTopDetail.post_img[0];
					bgPicUrls = postTopDetail.post_img;
				} else {
					layout_big_pic.setVisibility(View.GONE);
				}
				tv_titel_time.setText(postTopDetail.pubish_time);
				// Mirrors the server's like state into the flag and icon, so the like click
				// handler can skip already-liked posts.
				isZanPostFlag = postTopDetail.is_up;
				if (isZanPostFlag) {
					iv_zan_post.setImageResource(R.drawable.ding_sel);
				} else {
					iv_zan_post.setImageResource(R.drawable.ding);
				}
				// Sharing becomes possible only here, once the link is known.
				sharePostUlr = postTopDetail.share_url;
				share_news.setVisibility(View.VISIBLE);
				// The post body doubles as share text; the share methods fall back to the app name
				// when it is blank.
				shareTitle = postTopDetail.post_content;

			} catch (Exception e) {

			}
		}	
	}

	/**
	 * <p>
	 * 获取帖子回复的数据
	 * <p>
	 * 
	 * @param tag
	 *            最新评论-new 热门评论-hot
	 */
	private void getPostReplyData(final String tag) {
		// Offline: the refresh spinner is stopped and the caller's page increment is undone, so a
		// later load-more asks for the same page again.
		if (!CommUtils.isNetworkAvailable(context)) {
			StarGlobal.showToast(context,
					getResources().getString(R.string.net_error));
			ptr_lv_commentList.onRefreshComplete();
			rollBackPage(tag);
		} else {
			// The loading dialog is global; it is shown only if not already up, so overlapping
			// requests do not stack dialogs.
			if (!DialogUtils.isShowing()) {
				DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
			}
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("token", StarConstant.TOKEN);
			mMap.put("userId", StarConstant.USER_ID);
			mMap.put("postId", postId);
			// alertId is sent only for a tagged request while PAGE_HOT is still 1.
			if ((!StringUtils.isBlank(alertId) && !StringUtils.isBlank(tag))
					&& ((tag.equals("hot") && PAGE_HOT == 1) || (tag
							.equals("new") && PAGE_HOT == 1))) {
				// 如果是来源于推送则再加参数
				mMap.put("alertId", alertId);
			}
			// A tag makes this a paged request for that section; "hot" sends PAGE_HOT, any other
			// tag sends PAGE_LATEST.
			if (!StringUtils.isBlank(tag)) {
				mMap.put("tag", tag);
				if (tag.equals("hot")) {
					mMap.put("pageNum", PAGE_HOT + "");
				} else {
					mMap.put("pageNum", PAGE_LATEST + "");
				}

			} else {
				// tag为Null 重置分页参数
				PAGE_HOT = 1;
				PAGE_LATEST = 1;
			}
			// Same request path for full reloads and paged loads; only the tag and pageNum
			// parameters differ.
			String url = StarConstant.SERVICE_URL + "/discuz/getPostReplies";
			Request<String> request = new StringPutRequest(url,
					new MyResponseCallBack() {

						@Override
						public void onMyResponseSuc(String info) {
							Log.i(TAG, "onMyResponseSuc" + info);
							ptr_lv_commentList.onRefreshComplete();
							DialogUtils.dismiss();
							// An untagged reload leaves operatePostType unchanged;
							// setPostReplyData does not read it then, because both pages are 1.
							if (!StringUtils.isBlank(tag)) {
								operatePostType = tag;
							}
							setPostReplyData(info);
						}

						@Override
						public void onMyResponseTokenSuc(String info) {
							// 重新获取token成功之后再次执行操作
							Log.i(TAG, "onMyResponseTokenSuc" + info);
							// Page counters were already advanced by the caller, so the retry asks
							// for the same page.
							getPostReplyData(tag);
						}

						@Override
						public void onMyResponseTokenError(String info) {
							Log.i(TAG, "onMyResponseTokenError" + info);
							ptr_lv_commentList.onRefreshComplete();
							DialogUtils.dismiss();
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ptr_lv_commentList.onRefreshComplete();
							DialogUtils.dismiss();
							// A failed page request undoes its page increment so the next attempt
							// requests the same page.
							rollBackPage(tag);
						}
					}, mMap);
			StarApplication.getInstance().addToRequestQueue(request, TAG);
		}

	}

	/**
	 * Decrements only the counter of the tagged section and never below 1; a blank tag does
	 * nothing. Example: PAGE_LATEST 3 becomes 2 for tag "new".
	 */
	private void rollBackPage(String tag) {
		if (!StringUtils.isBlank(tag)) {
			if (tag.equals("hot")) {
				if (PAGE_HOT > 1) {
					PAGE_HOT--;
				}
			} else if (PAGE_LATEST > 1) {
				PAGE_LATEST--;
			}
		}
	}

	/**
	 * Replaces or appends reply data, then recounts sizes, updates the total hint and pull mode,
	 * and refreshes the adapter.
	 */
	private void setPostReplyData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			PostDetailEntity postDetailEntity = gson.fromJson(info,
					PostDetailEntity.class);
			PostDetailEntity.PostDetailData tempData = postDetailEntity.response.data;
			// Any paged request advances one counter past 1, so only full reloads take this
			// branch. Loading hot page 2 while PAGE_LATEST is 1 appends.
			if (PAGE_HOT == 1 && PAGE_LATEST == 1) {
				// 下拉刷新
				postDetailData = tempData;

			} else {
				/**
				 * <p>
				 * 热门评论加载更多时追加热门评论数据，其余情况下追加最新评论的数据
				 * <p>
				 **/
				if (operatePostType.equals("hot")) {
					// 如果当前分页请求已经没有更多数据
					if (tempData.hot.data == null
							|| tempData.hot.data.size() == 0) {
						// An empty page means that section is exhausted: the adapter updates its
						// load-more row at the recorded positions and a toast says so.
						starPostDetailAdapter.updateLoadMoreRow(
								selTotalPos,
								selSubPos,
								ptr_lv_commentList.getRefreshableView(),
								postDetailAdapterInfo);
						StarGlobal.showToast(context, "没有更多热门评论!");
					} else {
						// Appends in order; e.g. 10 loaded hot replies plus a page of 10 gives 20.
						postDetailData.hot.data.addAll(tempData.hot.data);
					}

				} else {
					if (tempData.latest.data == null
							|| tempData.latest.data.size() == 0) {
						starPostDetailAdapter.updateLoadMoreRow(
								selTotalPos,
								selSubPos,
								ptr_lv_commentList.getRefreshableView(),
								postDetailAdapterInfo);
						StarGlobal.showToast(context, "没有更多最新评论!");
					} else {
						// Only latest data is appended here; any hot data in the same response is
						// not merged.
						postDetailData.latest.data.addAll(tempData.latest.data);
					}

				}
			}
			// totalCount sums both sections' server counts, parsed from strings; e.g. "12" and
			// "30" give 42. A blank or unparsable count adds 0.
			int totalCount = 0;
			int latestCount = 0;
			if (postDetailData.hot != null && postDetailData.hot.data != null) {
				// Sizes are recomputed from the merged lists after every response, which keeps
				// onItemClick's position split in step with the adapter.
				hotPostSize = postDetailData.hot.data.size();
				String countStr = postDetailData.hot.count;
				try {
					if (!StringUtils.isBlank(countStr)) {
						totalCount += Integer.valueOf(countStr);
					}
				} catch (Exception e) {

				}
			}
			if (postDetailData.latest != null
					&& postDetailData.latest.data != null) {
				latestPostSize = postDetailData.latest.data.size();
				String countStr = postDetailData.latest.count;
				try {
					if (!StringUtils.isBlank(countStr)) {
						latestCount = Integer.valueOf(countStr);
						totalCount += latestCount;
					}
				} catch (Exception e) {

				}
			}
			// Pull-up stays on only while fewer latest comments are loaded than the server's
			// latest count. For example, latest count "30" and 10 latest loaded gives 10 < 30, so
			// the mode is BOTH.
			if (latestPostSize < latestCount) {
				ptr_lv_commentList.setMode(Mode.BOTH);
			} else {
				ptr_lv_commentList.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			// The reply badge shows the server's total across both sections, not the number of
			// loaded rows.
			tv_num_hint.setText(totalCount + "");
			setListInfo();
		}
	}

	/**
	 * <p>
	 * 获取是否已收藏此帖子
	 * <p>
	 */
	private void getIsFavPost() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("postId", postId);
		// Runs once at start-up; later favourite changes update the flag locally instead of asking
		// again.
		String url = StarConstant.SERVICE_URL + "/stream/getIsFavPost";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							Gson gson = new Gson();
							IsFavorateEntity isFavorateEntity = gson.fromJson(
									info, IsFavorateEntity.class);
							// The parsed boolean decides the icon directly; on a non-200 response
							// the flag and icon keep their previous state.
							if (isFavorateEntity.response) {
								isCollectionFlag = true;
							} else {
								isCollectionFlag = false;
							}
							setCollectionPic();
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// The retry repeats the whole query with freshly read parameters.
						getIsFavPost();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * <p>
	 * 收藏当前帖子/取消收藏
	 * <p>
	 */
	private void collectionPost() {
		// Favourite and unfavourite share this method; the current flag picks the endpoint when
		// the request is built.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("postId", postId);
		String confirmStr = StarConstant.SERVICE_URL + "/stream/cancelFavPost";
		String url;
		if (isCollectionFlag) {
			url = StarConstant.SERVICE_URL + "/stream/cancelFavPost";
		} else {
			url = StarConstant.SERVICE_URL + "/discuz/addTake";
		}
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							// The flag flips only on a 200 response, so the icon always follows a
							// confirmed server change.
							isCollectionFlag = !isCollectionFlag;
							setCollectionPic();
						} else {

							// The flag is still unchanged on failure, so it tells which action
							// failed.
							if (isCollectionFlag) {
								StarGlobal.showToast(context, "取消收藏失败!");
							} else {
								StarGlobal.showToast(context, "收藏帖子失败!");
							}
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// The retry re-reads isCollectionFlag, which is unchanged, so it calls the
						// same endpoint again.
						collectionPost();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * <p>
	 * 对帖子回复进行点赞
	 * <p>
	 */
	private void zanPostRecomment(final String postId, final String replyId,
			final int subPos, final String type, final int totalPos) {
		// subPos, type and totalPos are not sent; they are carried to setZanData to find and
		// redraw the liked row.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("location", "");
		mMap.put("postId", postId);
		mMap.put("replyId", replyId);
		String url = StarConstant.SERVICE_URL + "/discuz/putLikeReply";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						// The dialog is dismissed before parsing, so a failure toast from
						// setZanData shows without the loader.
						setZanData(info, subPos, type, totalPos);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						zanPostRecomment(postId, replyId, subPos, type,
								totalPos);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "对帖子回复点赞失败,网络异常请稍后!");
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "对帖子回复点赞失败,网络异常请稍后!");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * <p>
	 * 点赞成功 更新数据
	 * <p>
	 */
	private void setZanData(String info, int subPos, String type, int totalPos) {
		// Only a 200 response updates the entry; the list is changed in place, so no reload is
		// needed.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			// "hot" targets the hot list; any other type targets latest, matching how zanOperate
			// looked the entry up.
			if (!StringUtils.isBlank(type) && type.equals("hot")) {
				postDetailData.hot.data.get(subPos).is_up = true;
				int count = 0;
				// up_count is a string: blank counts as 0, then 1 is added; e.g. "7" becomes "8".
				if (!StringUtils
						.isBlank(postDetailData.hot.data.get(subPos).up_count)) {
					count = Integer
							.valueOf(postDetailData.hot.data.get(subPos).up_count);
				}
				count = count + 1;
				postDetailData.hot.data.get(subPos).up_count = count + "";
			} else {
				postDetailData.latest.data.get(subPos).is_up = true;
				int count = 0;
				if (!StringUtils
						.isBlank(postDetailData.latest.data.get(subPos).up_count)) {
					count = Integer
							.valueOf(postDetailData.latest.data.get(subPos).up_count);
				}
				count = count + 1;
				postDetailData.latest.data.get(subPos).up_count = count + "";
			}
			// 更新当前单条目数据
			if (starPostDetailAdapter != null) {
				// Only the affected row is redrawn, not the whole list, using the recorded total
				// and section positions.
				starPostDetailAdapter.updateSingleRow(totalPos, subPos,
						ptr_lv_commentList.getRefreshableView(),
						postDetailAdapterInfo);
			}
		} else {
			StarGlobal.showToast(context, "对帖子回复点赞失败!");
		}
	}

	/**
	 * <p>
	 * 对帖子进行点赞
	 * <p>
	 */
	private void zanPost(final String postId) {
		// Likes the post itself; the click handler only calls this while isZanPostFlag is false.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("location", "");
		mMap.put("postId", postId);
		String url = StarConstant.SERVICE_URL + "/discuz/putLikePost";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							// After success the icon is set to the selected image.
							isZanPostFlag = !isZanPostFlag;
							iv_zan_post.setImageResource(R.drawable.ding_sel);
						} else {
							StarGlobal.showToast(context, "对帖子点赞失败!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						zanPost(postId);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StarGlobal.showToast(context, "对帖子点赞失败!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * <p>
	 * 显示评论界面
	 * <p>
	 */
	private void showCommentView(String hint) {
		// A new dialog is built on each call; -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving
		// a full-width, content-height sheet.
		dialog_comment = ProcessDialogTool.showProcessDialog(this,
				R.layout.view_comment, null);
		dialog_comment.getWindow().setLayout(-1, -2);
		edtCommentContent = (EditText) dialog_comment
				.findViewById(R.id.et_comment);
		edtCommentContent.setHint(hint);
		Button dialog_comment_submit = (Button) dialog_comment
				.findViewById(R.id.dialog_comment_submit);
		edtCommentContent.addTextChangedListener(myTextWatcher);
		dialog_comment.getWindow().setGravity(Gravity.BOTTOM);
		// The keyboard is requested 200 ms later on the Timer's own thread; the task cancels its
		// timer so the thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edtCommentContent
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edtCommentContent, 0);
				timer.cancel();
			}
		}, 200);
		dialog_comment_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field because sendPostRecomment reads it, including when it re-runs
				// itself after a token refresh.
				comendContent = edtCommentContent.getText().toString();
				if (StringUtils.isBlank(comendContent)) {
					StarGlobal.showToast(context, "评论内容不能为空！");
					return;
				} else {
					sendPostRecomment();
					// The dialog closes right after the request is queued; success or failure is
					// reported by toast from the request callbacks.
					dialog_comment.cancel();
				}
			}
		});
	}

	/**
	 * <p>
	 * 对帖子进行回复
	 * <p>
	 */
	private void sendPostRecomment() {
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		// Replying adds the target reply id; a top-level comment omits the key entirely.
		if (!StringUtils.isBlank(toCommentId)) {
			mMap.put("toCommentId", toCommentId);
		}
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("postId", postId);
		mMap.put("replyContent", comendContent);
		mMap.put("location", "");
		String url = StarConstant.SERVICE_URL + "/discuz/postReply";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							// On success all replies are reloaded from page 1, so the new comment
							// appears and any paged data is replaced.
							StarGlobal.showToast(context, "评论成功!");
							// 重新获取当前帖子回复
							getPostReplyData(null);
						} else {
							StarGlobal.showToast(context, "评论失败!Token失效!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						// 重新获取token成功之后再次执行操作
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// The retry reuses comendContent and toCommentId as they are now in the
						// fields.
						sendPostRecomment();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "评论失败!");
						DialogUtils.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StarGlobal.showToast(context, "评论失败!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * The adapter calls these with a section type and two positions: subPos indexes the section
	 * list, totalPos is kept for row updates.
	 */
	PostDetailCallBack postDetailCallBack = new PostDetailCallBack() {

		/**
		 * <p>
		 * 贴子回复数据中的点赞方法
		 * <p>
		 */
		@Override
		public void zanOperate(String type, int subPos, int totalPos) {
			// Looks up the reply in the section named by type; an already-liked reply sends
			// nothing.
			operatePostType = type;
			String postId;
			String replyId;
			boolean isZanFlag;

			if (!StringUtils.isBlank(type) && type.equals("hot")) {
				postId = postDetailData.hot.data.get(subPos).post_id;
				replyId = postDetailData.hot.data.get(subPos).reply_id;
				isZanFlag = postDetailData.hot.data.get(subPos).is_up;
			} else {
				postId = postDetailData.latest.data.get(subPos).post_id;
				replyId = postDetailData.latest.data.get(subPos).reply_id;
				isZanFlag = postDetailData.latest.data.get(subPos).is_up;
			}
			if (!isZanFlag) {
				zanPostRecomment(postId, replyId, subPos, type, totalPos);
			}
		}

		/**
		 * <p>
		 * 贴子回复数据中的加载更多操作
		 * <p>
		 */
		@Override
		public void loadMoreData(String type, int subPos, int totalPos) {
			// The page is advanced before the request; failures roll it back through rollBackPage,
			// while an empty page leaves it advanced.
			operatePostType = type;
			if (!StringUtils.isBlank(type) && type.equals("hot")) {
				PAGE_HOT++;
			} else {
				PAGE_LATEST++;
			}
			// 设置小的pos的值
			selSubPos = subPos;
			// Recorded so setPostReplyData can tell the adapter which load-more row to update when
			// the page comes back empty.
			selTotalPos = totalPos;
			getPostReplyData(type);
		}

	};
	/**
	 * 返回键响应
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back key leaves with the same result code as the back icon.
			Intent intent = new Intent();
			setResult(StarConstant.REMIND_POST_DETAIL_RES, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 评论字数监听
	 * **/
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Warns only when the length is exactly 200; this watcher does not cut or block
			// further input.
			int size = 0;
			String commentInfo = edtCommentContent.getText().toString();
			if (commentInfo != null) {
				size = commentInfo.length();
			}
			if (size == 200) {
				StarGlobal.showToast(context, "最多输入200个字");
			}
		}
	};

	/**
	 * <p>
	 * 显示分享方式选择框
	 * <p>
	 */
	private void sharePost() {
		// Without a share link from the header response there is nothing to share, so no dialog
		// opens.
		if (StringUtils.isBlank(sharePostUlr)) {
			StarGlobal.showToast(context, "无分享地址！");
			return;
		}
		dialog_share = ProcessDialogTool.showProcessDialog(this,
				R.layout.view_share, null);
		Button cancel_share = (Button) dialog_share
				.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share
				.findViewById(R.id.gv_shareicon);
		tv_title.setText("分享至");
		MyShareAdapter myShareAdapter = new MyShareAdapter(context, 1);
		gv_shareicon.setAdapter(myShareAdapter);
		gv_shareicon.setOnItemClickListener(onShareItemClickListener);

		cancel_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_share.dismiss();
			}
		});
	}

	/** 分享方式监听 **/
	OnItemClickListener onShareItemClickListener = new OnItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid positions map to targets in this order: 0 Weibo, 1 WeChat friends, 2 WeChat
			// Moments, 3 QQ, 4 QZone, 5 copy link; other positions do nothing and leave the dialog
			// open.
			switch (position) {
			case 0:
				shareSina();
				dialog_share.dismiss();
				break;
			case 1:
				shareWeChat();
				dialog_share.dismiss();
				break;
			case 2:
				shareToMoments();
				dialog_share.dismiss();
				break;
			case 3:
				shareToQQ();
				dialog_share.dismiss();
				break;
			case 4:
				shareQZone();
				dialog_share.dismiss();
				break;
			case 5:
				ClipboardManager clip = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
				// Puts only the share link on the clipboard, using the plain-text setter of
				// android.content.ClipboardManager.
				clip.setText(sharePostUlr); // 复制内容到剪贴板
				ScreenUtils.showtoast_OK(context, "链接已复制");
				dialog_share.dismiss();
				break;

			default:
				break;
			}
		}

	};


	/**
	 * <p>
	 * 分享到新浪微博
	 * <p>
	 */
	private void shareSina() {
		// Weibo gets the link inside the text body, after the post content or the app name, since
		// no separate link field is set.
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		String appName = getString(R.string.app_name);
		sp.setTitle(appName);
		if (!StringUtils.isBlank(shareTitle)) {
			sp.setText(shareTitle + " " + sharePostUlr);
		} else {
			sp.setText(appName + " " + sharePostUlr);
		}
		// With no post picture, no image is attached for Weibo, unlike the QQ, QZone and Moments
		// shares, which fall back to the local icon.
		if (!StringUtils.isBlank(sharePicUrl)) {
			sp.setImageUrl(sharePicUrl);
		}
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	/**
	 * <p>
	 * 分享到QQ好友
	 * <p>
	 */
	private void shareToQQ() {
		ShareSDK.initSDK(this);
		String appName = getString(R.string.app_name);
		ShareParams qq = new ShareParams();
		qq.setTitle(appName);
		// For QQ the post link goes into titleUrl, and the text is the post content or the app
		// name.
		qq.setTitleUrl(sharePostUlr);
		if (!StringUtils.isBlank(shareTitle)) {
			qq.setText(shareTitle);
		} else {
			qq.setText(appName);
		}

		if (!StringUtils.isBlank(sharePicUrl)) {
			qq.setImageUrl(sharePicUrl);
		} else {
			qq.setImagePath(StarGlobal.LocalIconPath);
		}
		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);
		qqq.setPlatformActionListener(this);
		qqq.share(qq);

	}

	/**
	 * <p>
	 * 分享到QQ空间
	 * <p>
	 */
	private void shareQZone() {
		ShareSDK.initSDK(this);
		QZone.ShareParams sp = new QZone.ShareParams();
		String appName = getString(R.string.app_name);
		sp.setTitle(appName);
		// QZone is built the same way as QQ, but through QZone's own ShareParams type.
		sp.setTitleUrl(sharePostUlr);
		if (!StringUtils.isBlank(shareTitle)) {
			sp.setText(shareTitle);
		} else {
			sp.setText(appName);
		}

		if (!StringUtils.isBlank(sharePicUrl)) {
			sp.setImageUrl(sharePicUrl);
		} else {
			sp.setImagePath(StarGlobal.LocalIconPath);
		}
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);

	}

	/**
	 * <p>
	 * 分享到微信好友
	 * <p>
	 */
	private void shareWeChat() {
		ShareSDK.initSDK(this);
		ShareParams wechat = new ShareParams();
		String appName = getString(R.string.app_name);
		wechat.setTitle(appName);
		if (!StringUtils.isBlank(shareTitle)) {
			wechat.setText(shareTitle);
		} else {
			wechat.setText(appName);
		}
		if (!StringUtils.isBlank(sharePicUrl)) {
			wechat.setImageUrl(sharePicUrl);
		}
		// The link is set as url when present; without one the local icon path is attached
		// instead.
		if (!StringUtils.isBlank(sharePostUlr)) {
			wechat.setUrl(sharePostUlr);
		} else {
			wechat.setImagePath(StarGlobal.LocalIconPath);
		}
		wechat.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechat);

	}

	/**
	 * <p>
	 * 分享到微信朋友圈
	 * <p>
	 */
	private void shareToMoments() {
		ShareSDK.initSDK(this);
		ShareParams wechatMoments = new ShareParams();

		wechatMoments.setTitle(getString(R.string.app_name));

		if (!StringUtils.isBlank(shareTitle)) {
			wechatMoments.setText(shareTitle);
			// For Moments the title is replaced by the post content when there is any, so the post
			// text becomes the title.
			wechatMoments.setTitle(shareTitle);
		} else {
			wechatMoments.setTitle(getString(R.string.app_name));
			wechatMoments.setText(getString(R.string.app_name));
		}
		wechatMoments.setUrl(sharePostUlr);
		if (!StringUtils.isBlank(sharePicUrl)) {
			wechatMoments.setImageUrl(sharePicUrl);
		} else {
			wechatMoments.setImagePath(StarGlobal.LocalIconPath);
		}
		wechatMoments.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechatMoments);

	}

	/** 正在刷新监听 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pull-down reloads replies from page 1 via an untagged request.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// 下拉刷新，请求网络添加数据
			getPostReplyData(null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉将最新评论加载更多
			operatePostType = "new";
			// Pull-up always pages the latest section, and both recorded positions point past its
			// last loaded entry, e.g. 20 loaded gives 20 and 20.
			PAGE_LATEST++;
			if (postDetailData != null && postDetailData.latest != null
					&& postDetailData.latest.data != null) {
				selSubPos = postDetailData.latest.data.size();
				selTotalPos = postDetailData.latest.data.size();
			}

			getPostReplyData(operatePostType);

		}

	};

	/**
	 * Each share callback only logs and closes the loading dialog; none of them changes this
	 * screen's state.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		// 分享取消时调用
		Log.i(TAG, "onCancel" + platform.getName());
		DialogUtils.dismiss();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 分享成功
		Log.i(TAG, "onComplete" + platform.getName());
		DialogUtils.dismiss();
		if (platform.getName().equals("SinaWeibo")) {
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// 分享执行异常时调用
		Log.i(TAG, "onError +**********" + platform.getName() + throwable.toString());
		DialogUtils.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request queued with this screen's TAG, so late responses do not update
		// views of a destroyed activity.
		StarApplication.getInstance().cancelPendingRequests(TAG);
	}

}
