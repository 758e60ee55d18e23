/*
 * Displays one news article in a WebView that is the header of a pull-to-refresh list. Below it,
 * an adapter-driven list shows related news, recommended stars, hot comments and newest comments
 * fetched from the server. When the page finishes loading, setListInfo draws the list from
 * whatever data is held, and, if a network is available, getNewsDetails asks the server for the
 * details. Every server call is a Volley PUT carrying the token and user id; a token-refresh
 * callback re-issues the same call, and state changes only after a response with statusCode 200.
 * Row clicks, the jump-to-comments button and the load-more paths all use the four section counts
 * that setListInfo keeps up to date.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.MyShareAdapter;
import com.ixtanex.star.adapter.NewsDetailAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.IsFavorateEntity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.NewsDetailEntity;
import com.ixtanex.star.entity.NewsDetailMoreEntity;
import com.ixtanex.star.entity.NewsRefrenceInfo;
import com.ixtanex.star.net.JsInterface;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.WebUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PlatformActionListener so that each share method can register this screen as the
 * listener for the ShareSDK platform it calls.
 */
public class NewsActivity extends BaseActivity implements
		PlatformActionListener {
	/**
	 * Used as the log tag and also as the Volley request tag, so cancelPendingRequests(TAG) in
	 * onDestroy cancels every request this screen queued.
	 */
	private String TAG = getClass().getName();
	private WebView myWebview;
	private Button btn_comment;
	private ImageView iv_hint;
	private PullToRefreshListView ptr_lv_commentList;
	private ImageView iv_num_pic;
	private LinearLayout layout_num;
	private TextView tv_num_hint;
	private ImageView back_news, collection_news, share_news;

	/**
	 * Mirrors the server's favourite state for this news item. getIsFavNews sets it, and it flips
	 * only after collectionNews gets a statusCode 200 reply; setCollectionPic and the scroll
	 * listener read it to pick the icon.
	 */
	private boolean isCollectionFlag = false;
	private String newsId;
	/**
	 * Carries both newsId and userId and is the only URL loaded into the header WebView, both at
	 * start-up and on retry from the hint image.
	 */
	private String newsUrl;
	/**
	 * Carries only newsId. It is the link given to every share target and copied to the clipboard.
	 */
	private String shareNewsUrl;
	private String shareNewstitle;
	private String shareNewspicUrl;
	private ProgressBar progressbar;
	private RelativeLayout rl_back;
	private Context context;
	private NewsDetailAdapter newsDetailAdapter;
	private EditText edtCommentContent;
	private String comendContent;
	private Dialog dialog_comment, dialog_share;
	/**
	 * Null means a new top-level comment. Tapping a hot or newest comment sets it to that row's
	 * to_userId, and putNewsRecomment sends it as toUserId only when it is not blank.
	 */
	private String toUserId = null;
	/**
	 * The four counts are the sizes of the current newsDetailData sublists. Rows follow in this
	 * order: related news, related stars, hot comments, newest comments. A section's row index is
	 * therefore offset by the counts of the sections before it.
	 */
	private int relatedNewsCount = 0;
	private int relatedStarsCount = 0;
	private int hotCommentsCount = 0;
	private int newCommentsCount = 0;
	/**
	 * Holds the full related-star list from the last details response, while
	 * newsDetailData.relatedStars shows only a prefix that grows three at a time.
	 */
	private List<NewsDetailEntity.RelatedStarsEntity> localRelatedStars = new ArrayList<NewsDetailEntity.RelatedStarsEntity>();
	private NewsDetailEntity.NewsDetailData newsDetailData;
	private View footView;
	private NewsRefrenceInfo newsRefrenceInfo;
	/**
	 * Starts from the intent's "readcount" extra, is replaced by response.count once details load,
	 * and is shown in tv_num_hint.
	 */
	private int commentCount = 0;
	/**
	 * Page size for newest comments. A response with at least this many items turns pull-up paging
	 * on; a shorter one turns it off, because it is taken as the last page.
	 */
	public static int EACH_SIZE = 16;
	/**
	 * Says which section the pending getMoreCommentInfo call is filling. Its response reads this
	 * field rather than the type parameter, so it must be set before the request is queued.
	 */
	private String loadMoreType;
	/**
	 * Cursor sent for the next newest-comments page. setListInfo sets it to the number of newest
	 * comments held, for example 16 after one full page and 32 after two.
	 */
	private int newsLoadMoreCursor = 0;
	/**
	 * Total of the four section counts, passed as totalPos when pull-up paging starts.
	 */
	private int totalNewsLastPos = 0;
	/**
	 * Static, so every instance shares the last value. The QQ, QZone, WeChat and Moments shares
	 * use it as body text and fall back to the app name when it is blank.
	 */
	public static String newsIntro = "";

	/**
	 * Swaps the top-bar icons for their light variants while a finger drags the list, and restores
	 * the normal ones when scrolling stops. A fling state matches neither case and changes
	 * nothing.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {// 用户手指按住屏幕滑动时
				share_news.setImageResource(R.drawable.news_share_light);
				// The favourite icon keeps its selected or unselected variant, chosen by
				// isCollectionFlag in the same way as setCollectionPic.
				if (isCollectionFlag) {
					collection_news
							.setImageResource(R.drawable.news_collection_sel_light);
				} else {
					collection_news
							.setImageResource(R.drawable.news_collection_light);
				}
				back_news.setImageResource(R.drawable.news_back_light);
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				share_news.setImageResource(R.drawable.news_share);
				if (isCollectionFlag) {
					collection_news
							.setImageResource(R.drawable.news_collection_sel);
				} else {
					collection_news.setImageResource(R.drawable.news_collection);
				}
				back_news.setImageResource(R.drawable.news_back);
				break;
			}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	/**
	 * Drives the progress bar from page load progress and reports JavaScript dialogs to the log;
	 * alerts are also shown as a toast.
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 设置进度
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.e(TAG, "onJsAlert " + message);
			Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
			// Confirming the alert resolves the page's pending alert call before the default
			// handling runs.
			result.confirm();
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			Log.e(TAG, "onJsConfirm " + message);
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Log.e(TAG, "onJsPrompt " + url);

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	};

	/**
	 * Handles page life-cycle events for the header WebView. Finishing a page is what triggers the
	 * first list draw and the details request.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// The bar is reset to zero and shown at each page start, then forced to 100 and hidden
			// in onPageFinished.
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			view.clearView();
			// The list is replaced by the hint image only when there is no network; tapping that
			// image reloads newsUrl and brings the list back.
			if (!CommUtils.isNetworkAvailable(context)) {
				iv_hint.setVisibility(View.VISIBLE);
				ptr_lv_commentList.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// These buttons start hidden in initView and appear after the article has finished
			// loading.
			share_news.setVisibility(View.VISIBLE);
			collection_news.setVisibility(View.VISIBLE);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
			// Both helpers act on the loaded page. getNewsIntro is called again in onResume.
			WebUtils.addImageLoadListener(view);
			WebUtils.getNewsIntro(view);

			// Both branches draw the list, so the screen shows held data, or an empty list on
			// first load, even offline. Only with a network are details fetched, and their
			// response redraws the list; each finished load, including a retry, fetches them
			// again.
			if (!CommUtils.isNetworkAvailable(context)) {
				setListInfo();
			} else {
				setListInfo();
				getNewsDetails();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "intercept url=" + url);

			// Every link navigation from inside the article opens in MyWebTitleActivity with the
			// article title. Returning true keeps the header WebView on the article.
			Intent intent = new Intent(context, MyWebTitleActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("tvName", shareNewstitle);
			startActivity(intent);
			return true;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// initView must run first, because initData attaches listeners to the views it finds and
		// loads the WebView it locates.
		initView();
		initData();
	}

	private void initView() {
		btn_comment = (Button) findViewById(R.id.btn_comment);
		iv_hint = (ImageView) findViewById(R.id.iv_hint);
		ptr_lv_commentList = (PullToRefreshListView) findViewById(R.id.ptr_lv_commentList);
		iv_num_pic = (ImageView) findViewById(R.id.iv_num_pic);
		layout_num = (LinearLayout) findViewById(R.id.layout_num);
		tv_num_hint = (TextView) findViewById(R.id.tv_num_hint);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		back_news = (ImageView) findViewById(R.id.back_news);
		share_news = (ImageView) findViewById(R.id.share_news);
		collection_news = (ImageView) findViewById(R.id.collection_news);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		share_news.setVisibility(View.GONE);
		collection_news.setVisibility(View.GONE);

		// The article lives in a list header, so it scrolls together with the comments. The
		// WebView is therefore found inside headView, not in the activity layout.
		View headView = View.inflate(this, R.layout.view_news_head, null);
		ptr_lv_commentList.getRefreshableView()
				.addHeaderView(headView, null, true);
		myWebview = (WebView) headView.findViewById(R.id.my_webview);
		footView = View.inflate(this, R.layout.view_news_empty, null);
	}

	private void initData() {
		// The context is stored here, before any listener or request callback that reads it can
		// run.
		context = this;
		newsRefrenceInfo = new NewsRefrenceInfo();
		// Both "show more" rows start enabled; getMoreCommentInfo turns one off when its section
		// returns an empty page.
		newsRefrenceInfo.showMoreHotFlag = true;
		newsRefrenceInfo.showMoreLatestFlag = true;
		shareNewstitle = getIntent().getStringExtra("title");
		shareNewspicUrl = getIntent().getStringExtra("picUrl");
		commentCount = getIntent().getIntExtra("readcount", 0);
		newsId = getIntent().getStringExtra("newsId");
		// For newsId 42 this gives NEWS_DETAIL_URL + "?newsId=42&userId=" followed by the current
		// user id.
		newsUrl = StarConstant.NEWS_DETAIL_URL + "?newsId=" + newsId
				+ "&userId=" + StarConstant.USER_ID;
		shareNewsUrl = StarConstant.SHARE_NEWS_URL + "?newsId=" + newsId;
		rl_back.setOnClickListener(onClickListener);
		layout_num.setOnClickListener(onClickListener);
		btn_comment.setOnClickListener(onClickListener);
		collection_news.setOnClickListener(onClickListener);
		share_news.setOnClickListener(onClickListener);
		iv_hint.setOnClickListener(onClickListener);
		ptr_lv_commentList.setOnItemClickListener(onItemListClickListener);
		ptr_lv_commentList.setOnRefreshListener(onRefreshListener);
		ptr_lv_commentList.setOnScrollListener(onScrollListener);

		// Starting the page load here sets off the rest of the chain through the WebViewClient
		// callbacks.
		if (!StringUtils.isBlank(newsUrl)) {
			settingWeb(newsUrl);
		}
		tv_num_hint.setText(commentCount + "");
		// Exposes a JsInterface to page script under the name valueListener.
		myWebview.addJavascriptInterface(
				new JsInterface(this, null), "valueListener");
		// Runs alongside the page load; its reply only sets isCollectionFlag and the favourite
		// icon.
		getIsFavNews();
	}

	/**
	 * 更新新闻详情界面
	 */
	private void setListInfo() {
		// With no details held, every count and the cursor drop to zero, so position arithmetic
		// elsewhere treats the list as empty.
		if (newsDetailData == null) {
			relatedNewsCount = 0;
			relatedStarsCount = 0;
			hotCommentsCount = 0;
			newCommentsCount = 0;
			newsLoadMoreCursor = newCommentsCount;
			totalNewsLastPos = 0;
		} else {
			// A null sublist leaves its count at the previous value; only non-null lists are
			// measured.
			if (newsDetailData.relatedNews != null) {
				relatedNewsCount = newsDetailData.relatedNews.size();
			}
			if (newsDetailData.relatedStars != null) {
				relatedStarsCount = newsDetailData.relatedStars.size();
			}
			if (newsDetailData.hotComments != null) {
				hotCommentsCount = newsDetailData.hotComments.size();
			}
			if (newsDetailData.newComments != null) {
				newCommentsCount = newsDetailData.newComments.size();
				// The paging cursor follows the number of newest comments held, so appending a
				// page moves it forward.
				newsLoadMoreCursor = newCommentsCount;
			}
			// For example, 3 related news, 3 stars, 5 hot and 16 newest comments give a total of
			// 27.
			totalNewsLastPos = relatedNewsCount + relatedStarsCount
					+ hotCommentsCount + newCommentsCount;
		}
		tv_num_hint.setText(commentCount + "");
		boolean footViewFlag;
		// The adapter is told to show its empty footer only when there are no hot and no newest
		// comments at all.
		if (hotCommentsCount + newCommentsCount == 0) {
			footViewFlag = true;
		} else {
			footViewFlag = false;
		}

		// The adapter is built once. Later calls hand it new data and flags and then notify it, so
		// the list keeps its adapter and scroll state.
		if (newsDetailAdapter == null) {
			newsDetailAdapter = new NewsDetailAdapter(context, newsDetailData,
					mycallBack, footViewFlag, newsRefrenceInfo);
			ptr_lv_commentList.setAdapter(newsDetailAdapter);
		} else {
			newsDetailAdapter.setAdapaterData(newsDetailData, footViewFlag,
					newsRefrenceInfo);
			newsDetailAdapter.notifyDataSetChanged();
		}
	}

	private void settingWeb(String url) {
		WebSettings webSettings = myWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		WebUtils.adaptSreenForWeb(getApplicationContext(), webSettings);
		webSettings.setUseWideViewPort(true);
		// The stored "textSize" preference maps "small" to SMALLER and "large" to LARGEST;
		// anything else, including no value, gives NORMAL.
		String textSizeStr = StarGlobal.read(this, "textSize");
		if ("small".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		} else if ("large".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// A cached copy is used whenever one exists, even a stale one; the network is used only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		// One directory under the app's files folder serves as both the database path and the app
		// cache path.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ StarConstant.APP_CACAHE_DIRNAME;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		// 设置数据库缓存路径
		webSettings.setDatabasePath(cacheDirPath);
		// 设置Application Caches 缓存目录
		webSettings.setAppCachePath(cacheDirPath);
		// 开启Application Cache 功能
		webSettings.setAppCacheEnabled(true);
		// The clients are attached before loadUrl so that the first page's start, progress and
		// finish events reach them.
		myWebview.setWebViewClient(webViewClient);
		myWebview.setWebChromeClient(webChromeClient);
		myWebview.loadUrl(url);

		// Makes the list visible again in case an earlier error had hidden it.
		ptr_lv_commentList.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles every top-bar and bottom-bar tap by view id; share, favourite and comment first
	 * require a network connection.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.iv_hint:
				if (CommUtils.isNetworkAvailable(context)) {
					if (!StringUtils.isBlank(newsUrl)) {
						myWebview.loadUrl(newsUrl);
						ptr_lv_commentList.setVisibility(View.VISIBLE);
						iv_hint.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.btn_comment:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
				} else {
					// Clearing the reply target makes a comment from this button top-level, even
					// if a comment row was tapped before.
					if (StarGlobal.isLogin) {
						toUserId = null;
						showCommentView("发评论");
					} else {
						showLoginView();
					}
				}
				break;
			case R.id.layout_num: {
				ListView listView = ptr_lv_commentList.getRefreshableView();
				// topcount + 2 skips the two leading positions and both related sections, landing
				// on the first comment row. With 3 related news and 3 stars it selects position 8,
				// and only if the adapter has more rows than that.
				int topcount = relatedNewsCount + relatedStarsCount;
				if (listView != null && listView.getAdapter() != null) {
					int size = listView.getAdapter().getCount();
					if (topcount + 2 < size) {
						listView.setSelection(topcount + 2);
					}
				}
			}
				break;
			case R.id.share_news:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
				} else {
					shareNews();
				}
				break;
			case R.id.collection_news:
				if (!CommUtils.isNetworkAvailable(context)) {
					StarGlobal.showToast(context,
							getResources().getString(R.string.net_error));
				} else {
					// Favouriting also needs a logged-in user; otherwise the login screen opens
					// instead.
					if (StarGlobal.isLogin) {
						collectionNews();
					} else {
						showLoginView();
					}

				}
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener onItemListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The first two list positions come before the first data row. For example, position 7
			// with 3 related news and 3 stars gives realPos 5, which falls in the star section at
			// index 2.
			int realPos = pos - 2;
			String userName;
			// Taps on the leading rows, or on any row while all four sections are empty, do
			// nothing.
			if (!(realPos < 0 || (relatedNewsCount + relatedStarsCount
					+ hotCommentsCount + newCommentsCount) == 0)) {
				if (realPos < relatedNewsCount) {// 大家喜欢
					int subPos = realPos;
					dealWithYouLike(newsDetailData.relatedNews.get(subPos));
				} else if (realPos < relatedNewsCount + relatedStarsCount) { // 更多关注
					int subPos = realPos - relatedNewsCount;
					NewsDetailEntity.RelatedStarsEntity relatedStarsEntity = newsDetailData.relatedStars
							.get(subPos);
					Intent intent = new Intent(context, StarNewsActivity.class);
					intent.putExtra("starId", relatedStarsEntity.id + "");
					// isTake 0 means the star is not followed; any other value is passed to the
					// star screen as followed.
					if (relatedStarsEntity.isTake == 0) {
						intent.putExtra("IsGuanZhu", false);
					} else {
						intent.putExtra("IsGuanZhu", true);
					}
					intent.putExtra("starPhoto", relatedStarsEntity.img);
					intent.putExtra("starName", relatedStarsEntity.name);
					startActivity(intent);
				} else if (realPos < relatedNewsCount + relatedStarsCount
						+ hotCommentsCount) {// 热门评论
					int subPos = realPos - relatedNewsCount - relatedStarsCount;
					// Tapping a hot comment makes its author the reply target, then opens the
					// comment dialog, or the login screen if the user is not logged in.
					toUserId = newsDetailData.hotComments.get(subPos).to_userId;
					userName = newsDetailData.hotComments.get(subPos).nick_name;
					if (StarGlobal.isLogin) {
						showCommentView("回复:" + userName);
					} else {
						showLoginView();
					}
				} else {// 最新评论
					int subPos = realPos - relatedNewsCount - relatedStarsCount
							- hotCommentsCount;
					// Newest-comment taps are bounds-checked, so a row past the last comment, such
					// as a footer or "more" row, does nothing.
					if (newsDetailData == null
							|| newsDetailData.newComments == null) {

					} else if (subPos < 0
							|| subPos >= newsDetailData.newComments.size()) {

					} else {
						toUserId = newsDetailData.newComments.get(subPos).to_userId;
						userName = newsDetailData.newComments.get(subPos).nick_name;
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
			// Only warns, and only when the length is exactly 200; it neither blocks nor trims
			// input.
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
	 * Opens a related news item according to its link_type. "native" reopens this screen for the
	 * other id; "current_tab" and "new_tab" open the landing URL in MyWebTitleActivity. A blank or
	 * unknown type does nothing.
	 */
	private void dealWithYouLike(NewsDetailEntity.RelatedNewsEntity relatedNewsEntity) {
		String linkType = relatedNewsEntity.link_type;
		if (!StringUtils.isBlank(linkType)) {
			if (linkType.equals("native")) {
				Intent intent = new Intent(context, NewsActivity.class);
				intent.putExtra("newsId", relatedNewsEntity.id);
				intent.putExtra("title", relatedNewsEntity.news_title);
				if (!StringUtils.isBlank(relatedNewsEntity.list_images)) {
					// list_images holds space-separated image URLs; the first becomes the new
					// screen's share picture.
					String[] picUrls = relatedNewsEntity.list_images.split(" ");
					if (picUrls.length > 0) {
						intent.putExtra("picUrl", picUrls[0]);
					}
				}
				startActivity(intent);
			} else if (linkType.equals("current_tab")) {
				Intent intent = new Intent(context, MyWebTitleActivity.class);
				intent.putExtra("url", relatedNewsEntity.landing_param);
				intent.putExtra("tvName", relatedNewsEntity.news_title);
				startActivity(intent);
			} else if (linkType.equals("new_tab")) {
				Intent intent = new Intent(context, MyWebTitleActivity.class);
				intent.putExtra("url", relatedNewsEntity.landing_param);
				intent.putExtra("tvName", relatedNewsEntity.news_title);
				// Only the new_tab route also passes isSendReadFlag and the news id to the web
				// screen.
				intent.putExtra("isSendReadFlag", true);
				intent.putExtra("newsId", relatedNewsEntity.id);
				startActivity(intent);
			}
		}
	}

	private void setCollectionPic() {
		// Sets the idle-state icon variants; the scroll listener supplies the light ones while
		// dragging.
		if (isCollectionFlag) {
			collection_news.setImageResource(R.drawable.news_collection_sel);
		} else {
			collection_news.setImageResource(R.drawable.news_collection);
		}
	}

	private void showLoginView() {
		// Login opens as its own activity; nothing here resumes the blocked action after login.
		Intent intent = new Intent(context, LoginDialog.class);
		startActivity(intent);
	}

	/**
	 * 显示评论view
	 */
	private void showCommentView(String hint) {
		// Each call builds a new dialog and replaces dialog_comment and edtCommentContent, which
		// the text watcher and submit listener read.
		dialog_comment = ProcessDialogTool.showProcessDialog(this,
				R.layout.view_comment, null);
		dialog_comment.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		edtCommentContent = (EditText) dialog_comment
				.findViewById(R.id.et_comment);
		Button dialog_comment_submit = (Button) dialog_comment
				.findViewById(R.id.dialog_comment_submit);
		edtCommentContent.addTextChangedListener(myTextWatcher);
		edtCommentContent.setHint(hint);
		// Pinned to the bottom at full width so the input sits just above the keyboard.
		dialog_comment.getWindow().setGravity(Gravity.BOTTOM);
		// The keyboard is requested 200 ms later from a Timer thread, giving the dialog time to
		// show and the field time to be attached.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() { // 延迟弹出软键盘
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edtCommentContent
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edtCommentContent, 0);
			}
		}, 200);
		dialog_comment_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The text is read into a field because putNewsRecomment reads it from there, and
				// reads it again when it retries after a token refresh.
				comendContent = edtCommentContent.getText().toString();
				if (StringUtils.isBlank(comendContent)) {
					StarGlobal.showToast(context, "评论内容不能为空！");
				} else {
					// The dialog closes right after the request is queued, so the outcome is
					// reported only by toast.
					putNewsRecomment();
					dialog_comment.cancel();
				}
			}
		});

	}

	/**
	 * 显示分享的dialog
	 */
	private void shareNews() {
		// Builds a fresh share dialog on each tap; the grid click listener closes it through the
		// dialog_share field.
		dialog_share = ProcessDialogTool.showProcessDialog(this,
				R.layout.view_share, null);
		Button cancel_share = (Button) dialog_share
				.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share
				.findViewById(R.id.gv_shareicon);
		tv_title.setText(context.getString(R.string.shareto));
		MyShareAdapter myShareAdapter = new MyShareAdapter(context, 1);
		gv_shareicon.setAdapter(myShareAdapter);
		gv_shareicon.setOnItemClickListener(onItemClickListener);
		cancel_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_share.dismiss();
			}
		});

	}

	/**
	 * Grid positions 0 to 5 map in order to Weibo, WeChat, Moments, QQ, QZone and copy link; this
	 * order must match the items in MyShareAdapter.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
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
			case 5:// 复制链接
				ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Copies shareNewsUrl, the link without the user id, and confirms with a toast.
				clip.setText(shareNewsUrl);

				ScreenUtils.showtoast_OK(context, "链接已复制");
				dialog_share.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Weibo receives a single text line. A title of "Foo" gives "Foo " followed by shareNewsUrl; a
	 * blank title uses the app name instead. An image is attached only if a picture URL was passed
	 * in.
	 */
	private void shareSina() {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		String info;
		if (StringUtils.isBlank(shareNewstitle)) {
			info = getString(R.string.app_name) + " " + shareNewsUrl;
		} else {
			info = shareNewstitle + " " + shareNewsUrl;
		}
		sp.setText(info);
		if (!StringUtils.isBlank(shareNewspicUrl)) {
			sp.setImageUrl(shareNewspicUrl);
		}

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	/**
	 * QQ gets the title, intro text and title URL, with the app name as fallback for each text. It
	 * attaches an image only when a picture URL exists and has no local icon fallback.
	 */
	private void shareToQQ() {
		ShareSDK.initSDK(this);
		Platform.ShareParams qq = new Platform.ShareParams();
		if (StringUtils.isBlank(shareNewstitle)) {
			qq.setTitle(getString(R.string.app_name));
		} else {
			qq.setTitle(shareNewstitle);
		}
		if (StringUtils.isBlank(newsIntro)) {
			qq.setText(getString(R.string.app_name));
		} else {
			qq.setText(newsIntro);
		}

		qq.setTitleUrl(shareNewsUrl);
		if (!StringUtils.isBlank(shareNewspicUrl)) {
			qq.setImageUrl(shareNewspicUrl);
		}
		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);
		qqq.setPlatformActionListener(this);
		qqq.share(qq);
	}

	/**
	 * QZone follows the same title and text rules but falls back to the local app icon when there
	 * is no picture URL.
	 */
	private void shareQZone() {
		ShareSDK.initSDK(this);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitleUrl(shareNewsUrl); 
		if (StringUtils.isBlank(shareNewstitle)) {
			sp.setTitle(getString(R.string.app_name));
		} else {
			sp.setTitle(shareNewstitle);
		}
		if (StringUtils.isBlank(newsIntro)) {
			sp.setText(getString(R.string.app_name));
		} else {
			sp.setText(newsIntro);
		}
		if (!StringUtils.isBlank(shareNewspicUrl)) {
			sp.setImageUrl(shareNewspicUrl);
		} else {
			sp.setImagePath(StarGlobal.LocalIconPath);
		}
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}

	/**
	 * Shared as a WeChat web-page card: title, intro, image or local icon, and shareNewsUrl as the
	 * link.
	 */
	private void shareWeChat() {
		ShareSDK.initSDK(this);
		Platform.ShareParams wechat = new Platform.ShareParams();

		if (StringUtils.isBlank(shareNewstitle)) {
			wechat.setTitle(getString(R.string.app_name));
		} else {
			wechat.setTitle(shareNewstitle);
		}
		if (StringUtils.isBlank(newsIntro)) {
			wechat.setText(getString(R.string.app_name));
		} else {
			wechat.setText(newsIntro);
		}
		if (!StringUtils.isBlank(shareNewspicUrl)) {
			wechat.setImageUrl(shareNewspicUrl);
		} else {
			wechat.setImagePath(StarGlobal.LocalIconPath);
		}
		wechat.setUrl(shareNewsUrl);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechat);
	}

	/**
	 * Same card as shareWeChat, sent to WeChat Moments.
	 */
	private void shareToMoments() {
		ShareSDK.initSDK(this);
		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		if (StringUtils.isBlank(shareNewstitle)) {
			wechatMoments.setTitle(getString(R.string.app_name));
		} else {
			wechatMoments.setTitle(shareNewstitle);
		}
		if (StringUtils.isBlank(newsIntro)) {
			wechatMoments.setText(getString(R.string.app_name));
		} else {
			wechatMoments.setText(newsIntro);
		}
		wechatMoments.setUrl(shareNewsUrl);
		if (!StringUtils.isBlank(shareNewspicUrl)) {
			wechatMoments.setImageUrl(shareNewspicUrl);
		} else {
			wechatMoments.setImagePath(StarGlobal.LocalIconPath);
		}

		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);

		Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechatMoments);
	}

	/**
	 * Receives adapter actions, switching on callBackType: "1" follows or unfollows a star, "2"
	 * likes or unlikes a comment, and "3" loads more of a section.
	 */
	MyCallBack mycallBack = new MyCallBack() {

		@Override
		public void upDateInfo(NewInfoEntity newInfoEntity, String type,
				int pos) {

		}

		@Override
		public void upDateInfo(NewsDetailCallBack newsDetailCallBack) {
			String callBackType = newsDetailCallBack.callBackType;
			if (callBackType.equals("1")) {// 添加关注
				// Follow toggling needs login; pos is the index within relatedStars and totalpPos
				// the row used for redrawing.
				if (StarGlobal.isLogin) {
					addInterestInfo(newsDetailCallBack.starId,
							newsDetailCallBack.pos,
							newsDetailCallBack.totalpPos);
				} else {
					showLoginView();
				}
			} else if (callBackType.equals("2")) {// 点赞/取消赞
				String commentId = newsDetailCallBack.commentId;
				String type = newsDetailCallBack.type;
				int pos = newsDetailCallBack.pos;
				boolean flag = false;
				// A blank up_comment means the user has not liked the comment yet, so flag becomes
				// true and a like is sent; otherwise an unlike is sent. Any type other than "hot"
				// is read from newComments.
				if (!StringUtils.isBlank(type) && type.equals("hot")) {
					if (StringUtils
							.isBlank(newsDetailData.hotComments.get(pos).up_comment)) {
						flag = true;
					}
				} else {
					if (StringUtils
							.isBlank(newsDetailData.newComments.get(pos).up_comment)) {
						flag = true;
					}
				}
				upRecomment(commentId, pos, type, flag,
						newsDetailCallBack.totalpPos);
			} else if (callBackType.equals("3")) {// 加载更多
				loadMoreType = newsDetailCallBack.type;
				// A type other than "hot" or "new" means more recommended stars. These come from
				// the locally held full list without any network call.
				if (StringUtils.isBlank(loadMoreType)
						|| (!(loadMoreType.equals("hot")) && !(loadMoreType
								.equals("new")))) {
					boolean isShowMore = false;
					newsRefrenceInfo.totalRecommendSize = localRelatedStars
							.size();
					int localRelatedSize = newsRefrenceInfo.totalRecommendSize;
					int showSize = newsDetailData.relatedStars.size();
					// For example, with 8 stars held and 3 shown, the first call adds indices 3 to
					// 5 (6 shown) and the second adds 6 and 7 (8 shown). A third call finds
					// nothing left and shows a toast.
					if (localRelatedSize > 3 && showSize < localRelatedSize) {
						isShowMore = true;
						int beginPos = showSize;
						int lastPost = beginPos + 3;
						if (showSize + 3 < localRelatedSize) {
							lastPost = showSize + 3;
						} else {
							lastPost = localRelatedSize;
						}
						List<NewsDetailEntity.RelatedStarsEntity> tempRelatedStars = new ArrayList<NewsDetailEntity.RelatedStarsEntity>();
						for (int i = beginPos; i < lastPost; i++) {
							tempRelatedStars.add(localRelatedStars.get(i));
						}
						newsDetailData.relatedStars.addAll(tempRelatedStars);

					}
					if (isShowMore) {
						setListInfo();
					} else {
						StarGlobal.showToast(context, "没有更多推荐关注！");
					}
				} else {
					// Hot and new pages come from the server; cursor and size are passed through
					// exactly as the adapter gave them.
					getMoreCommentInfo(newsDetailCallBack.cursor,
							newsDetailCallBack.size, newsDetailCallBack.type,
							newsDetailCallBack.pos,
							newsDetailCallBack.totalpPos);
				}
			}

		}

		@Override
		public void loadMoreData() {
		}

		@Override
		public void onInfoClick(int pos) {
		}
	};

	/**
	 * Toggles the favourite state. When already favourited it posts to CANCEL_FAV_NEWS without a
	 * type; otherwise it posts to putNewsLike with type "collection". The local flag flips only on
	 * a statusCode 200 reply.
	 */
	private void collectionNews() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/putNewsLike";
		if (isCollectionFlag) {
			url = StarConstant.SERVICE_URL + StarConstant.CANCEL_FAV_NEWS;
		} else {
			mMap.put("type", "collection");
		}
		// One shared loading dialog is used by every request; it is shown only if not already
		// showing, and each reply handler dismisses it.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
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
							isCollectionFlag = !isCollectionFlag;
							setCollectionPic();

						} else {
							// The flag has not flipped yet, so it still tells which of the two
							// actions failed.
							if (isCollectionFlag) {
								StarGlobal.showToast(context, "取消收藏失败!");
							} else {
								StarGlobal.showToast(context, "收藏失败!");
							}

						}

					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// After a token refresh the whole request is rebuilt, picking up the
						// refreshed token.
						collectionNews();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "操作失败!");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "操作失败!");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 获取新闻详情
	 */
	private void getNewsDetails() {

		// Both "more" rows are re-enabled because the fresh data replaces any pages loaded before.
		newsRefrenceInfo.showMoreHotFlag = true;
		newsRefrenceInfo.showMoreLatestFlag = true;
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/getNewsDetails";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						// The pull-to-refresh spinner is stopped on every outcome, since this call
						// also follows a posted comment.
						ptr_lv_commentList.onRefreshComplete();
						setNewsCommendData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						ptr_lv_commentList.onRefreshComplete();
						getNewsDetails();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						ptr_lv_commentList.onRefreshComplete();
						// On failure the list is redrawn from the data already held.
						setListInfo();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ptr_lv_commentList.onRefreshComplete();
						setListInfo();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 解析新闻详情数据并刷新列表
	 * 
	 * @param info
	 */
	private void setNewsCommendData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();

			NewsDetailEntity newsDetailEntity = gson.fromJson(info,
					NewsDetailEntity.class);
			if (newsDetailEntity != null) {
				// Count and data are replaced as a whole, so comment pages appended earlier are
				// dropped.
				commentCount = newsDetailEntity.response.count;
				newsDetailData = newsDetailEntity.response.data;
			}

			if (newsDetailData != null && newsDetailData.relatedStars != null) {
				// Set to the full star count before the shown list is cut down.
				newsRefrenceInfo.totalRecommendSize = newsDetailData.relatedStars
						.size();
				int localRelatedSize = newsDetailData.relatedStars.size();
				if (localRelatedSize > 0) {
					localRelatedStars.clear();
					localRelatedStars.addAll(newsDetailData.relatedStars);
					// Only the first three stars are shown at first; for example, 8 received
					// leaves 3 in relatedStars and all 8 in localRelatedStars.
					if (localRelatedSize > 3) {
						List<NewsDetailEntity.RelatedStarsEntity> tempRelatedStars = new ArrayList<NewsDetailEntity.RelatedStarsEntity>();
						for (int i = 0; i < 3; i++) {
							tempRelatedStars.add(localRelatedStars.get(i));
						}
						newsDetailData.relatedStars.clear();
						newsDetailData.relatedStars.addAll(tempRelatedStars);
					}
					
				}
			} else {
				// No stars in the response also empties the local copy, so "load more" finds
				// nothing.
				localRelatedStars.clear();
			}
			if (newsDetailData != null && newsDetailData.newComments != null) {
				// Pull-up paging is enabled only when the first page of newest comments is full.
				if (newsDetailData.newComments.size() >= EACH_SIZE) {
					ptr_lv_commentList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
				} else {
					ptr_lv_commentList.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				ptr_lv_commentList.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			setListInfo();
		} else {
			setListInfo();
		}
	}

	/**
	 * 发布评论
	 */
	private void putNewsRecomment() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		// upCount and location are sent empty; toUserId is added only when replying to a comment.
		mMap.put("upCount", "");
		mMap.put("comment", comendContent);
		mMap.put("location", "");
		if (!StringUtils.isBlank(toUserId)) {
			mMap.put("toUserId", toUserId);
		}
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + "/stream/putNewsComment";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);

						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						DialogUtils.dismiss();
						if (validFlag) {
							StarGlobal.showToast(context, "评论成功!");
							// On success the details are reloaded so the new comment and updated
							// count appear.
							getNewsDetails();
						} else {
							StarGlobal.showToast(context, "评论失败!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						DialogUtils.dismiss();
						// After a token refresh the same text and reply target are sent again.
						putNewsRecomment();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "评论失败!");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "评论失败!");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 评论点赞与取消赞
	 */
	private void upRecomment(final String commentId, final int subPos,
			final String type, final boolean isUp, final int totalPos) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("commentId", commentId);
		String url = StarConstant.SERVICE_URL + "/stream/upComment";
		if (!isUp) {
			url = StarConstant.SERVICE_URL + "/stream/delUpComment";
		}
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						upRecommentRefresh(info, type, subPos, totalPos);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// After a token refresh the call is repeated with the same arguments.
						upRecomment(commentId, subPos, type, isUp, totalPos);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "点赞失败!");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "点赞失败!");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 点赞成功后刷新
	 * 
	 * @param info
	 * @param subPos
	 */
	private void upRecommentRefresh(String info, String type, int subPos,
			int totalPos) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			if (!StringUtils.isBlank(type) && type.equals("hot")) {
				if (StringUtils
						.isBlank(newsDetailData.hotComments.get(subPos).up_comment)) {
					newsDetailData.hotComments.get(subPos).up_count++;
					newsDetailData.hotComments.get(subPos).up_comment = "1";
				} else {
					newsDetailData.hotComments.get(subPos).up_count--;
					newsDetailData.hotComments.get(subPos).up_comment = null;
				}
			} else {
				if (StringUtils
						.isBlank(newsDetailData.newComments.get(subPos).up_comment)) {
					newsDetailData.newComments.get(subPos).up_count++;
					newsDetailData.newComments.get(subPos).up_comment = "1";
				} else {
					newsDetailData.newComments.get(subPos).up_count--;
					newsDetailData.newComments.get(subPos).up_comment = null;
				}
			}
			if (newsDetailAdapter != null) {
				newsDetailAdapter.updateSingleRow(totalPos, subPos,
						ptr_lv_commentList.getRefreshableView(),
						newsRefrenceInfo);
			}

		} else {
			StarGlobal.showToast(context, "操作失败!");
		}
	}

	/**
	 * 添加或取消关注
	 * 
	 * @param starId
	 * @param subPos
	 * @param totalPos
	 */
	private void addInterestInfo(final String starId, final int subPos,
			final int totalPos) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + StarConstant.ADD_RECOMMEND;
		if (newsDetailData.relatedStars.get(subPos).isTake != 0) {
			url = StarConstant.SERVICE_URL + "/edit_topics/putUnfollowTopics";
		}
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						addInterestRefresh(info, subPos, totalPos);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						addInterestInfo(starId, subPos, totalPos);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "关注失败!");
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StarGlobal.showToast(context, "关注失败!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 添加关注成功后刷新
	 * 
	 * @param info
	 * @param subPos
	 * @param totalPos
	 */
	private void addInterestRefresh(String info, int subPos, int totalPos) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			if (newsDetailData.relatedStars.get(subPos).isTake != 0) {
				newsDetailData.relatedStars.get(subPos).isTake = 0;
			} else {
				newsDetailData.relatedStars.get(subPos).isTake = 1;
			}
			if (newsDetailAdapter != null) {
				newsDetailAdapter.updateSingleRow(totalPos, subPos,
						ptr_lv_commentList.getRefreshableView(),
						newsRefrenceInfo);
			}

		} else {
			StarGlobal.showToast(context, "操作失败!");
		}
	}

	/**
	 * 获取更多热门/最新评论
	 * 
	 * @param cursor
	 * @param size
	 * @param type
	 * @param subPos
	 * @param totalPos
	 */
	private void getMoreCommentInfo(final String cursor, final String size,
			final String type, final int subPos, final int totalPos) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		mMap.put("cursor", cursor);
		mMap.put("size", size);
		mMap.put("type", type);
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + "/stream/getComments";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {

						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						ptr_lv_commentList.onRefreshComplete();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							Gson gson = new Gson();
							NewsDetailMoreEntity newsDetailMoreEntity = gson
									.fromJson(info, NewsDetailMoreEntity.class);
							List<NewsDetailMoreEntity.NewsDetailMoreData> data = newsDetailMoreEntity.response.data;
							// An empty page hides that section's "more" row through its flag and,
							// for newest comments, turns pull-up off. It then returns without
							// redrawing the whole list.
							if (data == null || data.size() == 0) {
								if (newsDetailAdapter != null) {
									if (loadMoreType.equals("hot")) {
										newsRefrenceInfo.showMoreHotFlag = false;
									} else if (loadMoreType.equals("new")) {
										newsRefrenceInfo.showMoreLatestFlag = false;
									}
									newsDetailAdapter
											.updateSingleRow(
													totalPos,
													subPos,
													ptr_lv_commentList
															.getRefreshableView(),
													newsRefrenceInfo);
								}
								if (loadMoreType.equals("new")) {
									ptr_lv_commentList.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								StarGlobal.showToast(context, "没有更多数据！");
								return;
							}

							for (int i = 0; i < data.size(); i++) {
								NewsDetailMoreEntity.NewsDetailMoreData newsDetailMoreData = data
										.get(i);
								// Only the fields listed below are copied into a list entry; every
								// other field of the new entry keeps its default value.
								NewsDetailEntity.NewsCommentEntity tempEntity = new NewsDetailEntity.NewsCommentEntity();
								tempEntity.comment = newsDetailMoreData.comment;
								tempEntity.id = newsDetailMoreData.id;
								tempEntity.news_id = newsDetailMoreData.news_id;
								tempEntity.post_time = newsDetailMoreData.post_time;
								tempEntity.userId = newsDetailMoreData.userId;
								tempEntity.up_count = newsDetailMoreData.up_count;
								tempEntity.nick_name = newsDetailMoreData.nick_name;
								tempEntity.portrait = newsDetailMoreData.portrait;
								if (loadMoreType.equals("hot")) {
									newsDetailData.hotComments.add(tempEntity);
								} else if (loadMoreType.equals("new")) {
									newsDetailData.newComments.add(tempEntity);
								}

							}

							// Only newest-comment paging controls pull-up mode; a full page keeps
							// it on and a short page turns it off.
							if (loadMoreType.equals("new")) {
								if (data.size() >= EACH_SIZE) {
									ptr_lv_commentList
											.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
								} else {
									ptr_lv_commentList
											.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}

							// Recounts the sections, which also moves newsLoadMoreCursor forward;
							// for example, 16 plus a new page of 16 gives 32.
							setListInfo();
						}

					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getMoreCommentInfo(cursor, size, type, subPos, totalPos);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						ptr_lv_commentList.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						ptr_lv_commentList.onRefreshComplete();
						StarGlobal.showToast(context, "操作失败！");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 获取是否收藏
	 */
	private void getIsFavNews() {
		// Asks whether the news item is already a favourite. The boolean response sets
		// isCollectionFlag and the icon; errors leave the default, not-favourite state.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/getIsFavNews";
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
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getIsFavNews();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * Only pull-up does anything. It fetches the next page of newest comments, using the index of
	 * the last newest comment as subPos and the total row count as totalPos.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreType = "new";
			getMoreCommentInfo(newsLoadMoreCursor + "", EACH_SIZE + "", "new",
					newsLoadMoreCursor - 1, totalNewsLastPos);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		myWebview.onResume();
		// Reads the intro again whenever the screen comes back while the article is visible.
		if (myWebview != null && myWebview.isShown()) {
			WebUtils.getNewsIntro(myWebview);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the WebView stops its page activity while the screen is hidden.
		myWebview.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled first so their callbacks do not reach the views torn down
		// below; a blank page is loaded before the WebView is destroyed.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		myWebview.loadUrl("about:blank");// 加载一个空白页
		myWebview.destroy();
		super.onDestroy();
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Share results arrive here through the listener registered in each share method.
		if (platform.getName().equals("SinaWeibo")) {
		} else {
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
	}
}
