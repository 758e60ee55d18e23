/*
 * Shows a star's home page: a pull-to-refresh list of news items under an inflated header with the
 * star's photo, name, counters and a blurred background. onCreate runs initView before initData,
 * because initData attaches listeners to and sets content on the views initView finds; initData
 * then starts two separate network requests, one for the paged stream and one for the header info.
 * PAGE is state shared by the refresh listener, the request failure paths and setStreamData, which
 * replaces the list on page 1 and appends later pages. The share dialog maps a grid position to a
 * ShareSDK platform or to copying shareUrl. Requests carry TAG so onDestroy can cancel those still
 * pending.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.CommonInfoAdapter;
import com.ixtanex.star.adapter.MyShareAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.entity.CollectionEntity.CommonEntityInfo;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.StarNewsHeadEntity;
import com.ixtanex.star.entity.StarNewsHeadEntity.StarHead;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 明星新闻首页
 */
@SuppressLint("NewApi") 
public class StarNewsActivity extends BaseActivity implements PlatformActionListener{

	private Context context;
	/**
	 * Also used as the Volley request tag, so onDestroy can cancel this activity's pending
	 * requests by it.
	 */
	private String TAG = getClass().toString();
	/**
	 * Read only from the intent; setHeadData uses it to show or hide iv_guanzhu once the header
	 * response arrives.
	 */
	private boolean IsGuanZhu;
	private String starId;
	private String starPhoto;
	private String starName;
	/**
	 * 1-based page sent as the page parameter; pull-down resets it to 1, pull-up increments it,
	 * and both failure paths step it back by one when above 1 so a failed load-more can be
	 * retried.
	 */
	private int PAGE = 1;
	/**
	 * Requested page size; a response with fewer items than this switches the list to pull-down
	 * only, ending load-more.
	 */
	private int PAGESIZE = 16;
	private PullToRefreshListView ptr_lv_starList;
	/**
	 * Still null when setPostList first binds the adapter; set by the first successful stream
	 * response.
	 */
	private List<CommonEntityInfo> postStreamList;
	private CommonInfoAdapter commonInfoAdapter;
	private RelativeLayout layout_head_info,layout_title;
	private ImageView iv_title_back,iv_back,iv_guanzhu,iv_photo,iv_total_bg;
	private ImageView iv_top,iv_luntan;
	private Button btn_share,btn_my_share;
	private FrameLayout layout_person;
	private Dialog dialog_share;
	/**
	 * forum_id and forum_status are filled from the header response; forum_status 2 hides the
	 * forum entry and blocks opening it.
	 */
	private int forum_id = 0;
	private int forum_status = 0;
	private TextView tv_tiezi,tv_guanzhu,tv_star_name;
	/**
	 * Built in initData from STAR_HOME_URL and starId; every share target and the copy-link item
	 * use it.
	 */
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_news);
		initView();
		initData();
	}

	protected void initView() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_my_share = (Button) findViewById(R.id.btn_my_share);
		//添加明星主页HeadView
		View headView = View.inflate(this, R.layout.view_star_title, null);
		layout_head_info = (RelativeLayout) headView.findViewById(R.id.layout_head_info);
		iv_title_back = (ImageView) headView.findViewById(R.id.iv_title_back);
		layout_person = (FrameLayout) headView.findViewById(R.id.layout_person);
		iv_total_bg = (ImageView) headView.findViewById(R.id.iv_total_bg);
		iv_guanzhu = (ImageView) headView.findViewById(R.id.iv_guanzhu);
		iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
		btn_share = (Button) headView.findViewById(R.id.btn_share);
		iv_luntan = (ImageView) headView.findViewById(R.id.iv_luntan);
		tv_tiezi = (TextView) headView.findViewById(R.id.tv_tiezi);
		tv_guanzhu = (TextView) headView.findViewById(R.id.tv_guanzhu);
		tv_star_name = (TextView) headView.findViewById(R.id.tv_star_name);

		iv_luntan.setVisibility(View.VISIBLE);
		// The header share button stays hidden until setHeadData succeeds, while btn_my_share in
		// the fixed layout is shown from the start.
		btn_share.setVisibility(View.GONE);
		btn_my_share.setVisibility(View.VISIBLE);
		iv_luntan.setVisibility(View.GONE);
		//初始化明星资讯列表
		ptr_lv_starList = (PullToRefreshListView) findViewById(R.id.ptr_lv_starList);
		// The header is added to the inner ListView before initData sets the adapter, and it takes
		// list positions ahead of the data rows.
		ptr_lv_starList.getRefreshableView().addHeaderView(headView, null, true);
	}

	protected void initData() {
		context = this;
		starId = getIntent().getStringExtra("starId");
		IsGuanZhu = getIntent().getBooleanExtra("IsGuanZhu", false);
		starPhoto = getIntent().getStringExtra("starPhoto");
		starName = getIntent().getStringExtra("starName");
		iv_title_back.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		iv_back.setOnClickListener(onClickListener);
		iv_luntan.setOnClickListener(onClickListener);
		btn_share.setOnClickListener(onClickListener);
		btn_my_share.setOnClickListener(onClickListener);
		tv_tiezi.setOnClickListener(onClickListener);

		ptr_lv_starList.setOnRefreshListener(onRefreshListener);
		// BOTH enables pull-down refresh and pull-up load-more; setStreamData narrows it when a
		// short page arrives.
		ptr_lv_starList.setMode(Mode.BOTH);
		ptr_lv_starList.setOnScrollListener(onScrollListener);
		shareUrl = StarConstant.STAR_HOME_URL+"?starId="+starId;
		imageLoaderInstance.displayImage(starPhoto, iv_photo, imageLoaderOptions.headOptions);
		// A blank name becomes empty so the title view shows no null text; the share methods still
		// fall back to app_name when it is blank.
		if(StringUtils.isBlank(starName)){
			starName = "";
		}
		tv_star_name.setText(starName);
		// Binds the adapter before any data, then starts the first stream load with the loading
		// dialog; the header request and the blur run alongside it.
		setPostList();
		getPostStreamData(true);
		getStarHeadData();
		// Blurs whatever iv_total_bg shows at its next draw; setHeadData calls it again after
		// setting the real background.
		applyBlur();
	}

	OnItemClickListener onItemShareClickListener = new OnItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position comes straight from the share grid, so this mapping relies on the order
			// of the grid adapter's items; each handled case dismisses the dialog, an unknown
			// position leaves it open.
			switch (position) {
			//新浪分享
			case 0:
				shareSina();
				dialog_share.dismiss();
				break;
				//微信分享
			case 1:
				shareWeChat();
				dialog_share.dismiss();
				break;
				//微信朋友圈分享
			case 2:
				shareToMoments();
				dialog_share.dismiss();
				break;
				//QQ分享
			case 3:
				shareToQQ();
				dialog_share.dismiss();
				break;
				//QQ空间分享
			case 4:
				shareQZone();
				dialog_share.dismiss();
				break;
				//复制链接
			case 5:
				// Copies the home-page URL as text and confirms with a toast.
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(shareUrl);
				ScreenUtils.showtoast_OK(context, "链接已复制");
				dialog_share.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/** 列表条目点击，减去两个头部位置 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The position counts the list's leading rows, so subtracting 2 maps it to a
			// postStreamList index; the bounds check drops clicks on those rows or past the data.
			int realPos = pos - 2;
			if(realPos >= 0 && realPos < postStreamList.size()){
				dealWithItemClick(realPos);
			}
		}
	};

	/**
	 * Passed to the adapter; only onInfoClick acts, handing the adapter's own position to
	 * dealWithItemClick with no offset.
	 */
	MyCallBack myCallBack = new MyCallBack() {

		@Override
		public void upDateInfo(NewInfoEntity newInfoEntity, String type, int pos) {
		}

		@Override
		public void upDateInfo(NewsDetailCallBack newInfoEntity) {
		}

		@Override
		public void loadMoreData() {

		}

		@Override
		public void onInfoClick(int pos) {
			dealWithItemClick(pos);
		}
	};

	private void setPostList() {
		// Creates and binds the adapter once; later calls hand it the current list reference,
		// which matters after page 1 when setStreamData swaps in a new list object.
		if(commonInfoAdapter == null){
			commonInfoAdapter = new CommonInfoAdapter(context,postStreamList,myCallBack);
			ptr_lv_starList.setAdapter(commonInfoAdapter);
		}else{
			commonInfoAdapter.setNewsInfoList(postStreamList);
			commonInfoAdapter.notifyDataSetChanged();
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.iv_top:
				// Acts only when data exists; besides jumping to the first row it hides the button
				// and makes the title bar transparent, matching what the scroll listener sets near
				// the top.
				if(postStreamList!=null && !postStreamList.isEmpty()){
					((ListView) ptr_lv_starList.getRefreshableView()).setSelection(0);
					iv_top.setVisibility(View.GONE);
					layout_title.setAlpha(0.0f);
				}
				break;
			case R.id.btn_my_share:
			case R.id.btn_share:
				shareStarNews();
				break;
			case R.id.iv_luntan:
				// Ids and status are passed as strings; status 2 shows a frozen-forum toast
				// instead of opening the forum screen.
				if(forum_status != 2){
					Intent intent = new Intent(context, StarPostHomeActivity.class);
					intent.putExtra("topicId", new StringBuilder().append(forum_id).toString());
					intent.putExtra("forumType", "常规");
					intent.putExtra("forum_status", new StringBuilder().append(forum_status).toString());
					intent.putExtra("starId", starId);
					intent.putExtra("starName", starName);
					startActivity(intent);
				}else{
					StarGlobal.showToast(context, "明星论坛已冻结！");
				}
				break;
			default:
				break;
			}
		}
	};

	private void dealWithItemClick(int position) {
		//更改资讯浏览状态
		String look_relation = postStreamList.get(position).look_relation;
		// Only rows not yet marked "1" change, and only that row is redrawn rather than the whole
		// list.
		if(StringUtils.isBlank(look_relation) || !look_relation.equals("1")){
			postStreamList.get(position).look_relation = "1";
			if(commonInfoAdapter!=null){
				commonInfoAdapter.updateSingleRow(position, ptr_lv_starList.getRefreshableView());
			}
		}
		CommonEntityInfo commonEntityInfo = postStreamList.get(position);
		String linkType = commonEntityInfo.link_type;
		// Routes by link_type; a value other than native, current_tab or new_tab opens nothing
		// after the row is marked read.
		if(linkType.equals("native")){
			//本机自定义新闻
			Intent intent = new Intent(context, NewsActivity.class);
			intent.putExtra("newsId", commonEntityInfo.id);
			intent.putExtra("title", commonEntityInfo.news_title);
			intent.putExtra("readcount", commonEntityInfo.count);
			if(!StringUtils.isBlank(commonEntityInfo.list_images)){
				// list_images holds space-separated URLs and only the first becomes picUrl; for
				// example "a.jpg b.jpg" gives picUrl "a.jpg".
				String [] picUrls = commonEntityInfo.list_images.split(" ");
				if(picUrls.length>0){
					intent.putExtra("picUrl", picUrls[0]);
				}
			}
			startActivity(intent);
		}else if(linkType.equals("current_tab")){
			//webview标题新闻
			Intent intent = new Intent(context,MyWebTitleActivity.class);
			intent.putExtra("url", commonEntityInfo.landing_param);
			intent.putExtra("tvName", commonEntityInfo.news_title);
			startActivity(intent);
		}else if(linkType.equals("new_tab")){
			//在webview中打开新闻
			Intent intent ;
			String group = commonEntityInfo.group;
			// Only group "video" opens the video screen, which also gets the news source; every
			// other group uses the titled web view. Both receive isSendReadFlag and newsId, unlike
			// current_tab.
			if(!StringUtils.isBlank(group) && group.equals("video")){
				intent = new Intent(context,WebVideoActivity.class);
				intent.putExtra("resource", commonEntityInfo.news_source);
			}else{
				intent = new Intent(context,MyWebTitleActivity.class);
			}
			intent.putExtra("url", commonEntityInfo.landing_param);
			intent.putExtra("tvName", commonEntityInfo.news_title);
			intent.putExtra("isSendReadFlag", true);
			intent.putExtra("newsId", commonEntityInfo.id);

			startActivity(intent);

		}
	}

	/** listview滑动监听 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Work is done only when scrolling stops, not on every scroll frame.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:


				int visibleFirstPos = ptr_lv_starList.getFirstVisiblePosition();
				int visibleLastPos = ptr_lv_starList.getLastVisiblePosition();

				//头部滑出后显示标题栏
				if (visibleFirstPos > 1) {
					layout_title.setAlpha(1f);
				} else {
					layout_title.setAlpha(0f);
				}
				//超过第十条时显示回到顶部按钮
				if (visibleLastPos > 10) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		//下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restores BOTH in case a short page had turned off pull-up, and reloads
			// page 1 without the loading dialog.
			PAGE = 1;
			ptr_lv_starList.setMode(PullToRefreshBase.Mode.BOTH);
			getPostStreamData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// PAGE advances before the request; the failure paths undo the step.
			PAGE ++;
			getPostStreamData(false);
		}

	};

	/** 
	 * 获取明星主页头部信息
	 */
	private void getStarHeadData() {

		// Sends only the token and starId; nothing from this request touches the list.
		Map<String, String> mMap = new HashMap();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("starId", starId);
		String url = StarConstant.SERVICE_URL+ "/stream/getStarInfo";

		Request<String> request = new StringPutRequest(
				url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc"+ info);
						setHeadData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc"+ info);
						// Reissues the same request; the map is rebuilt, so it reads
						// StarConstant.TOKEN again.
						getStarHeadData();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError"+ info);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}


	/**
	 * 明星头部状态
	 * @param info
	 */
	@SuppressLint("NewApi") 
	private void setHeadData(String info) {
		// Only statusCode "200" is applied; any other response leaves the header as set from the
		// intent extras, with btn_share still hidden.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			StarNewsHeadEntity starHeadEntity = gson.fromJson(info,StarNewsHeadEntity.class);
			StarHead starHead = starHeadEntity.response.data;
			String tiezi = "今日更新:"+starHead.news_count;
			String guazhunStr = "关注:"+starHead.fans_count;
			tv_tiezi.setText(tiezi);
			tv_guanzhu.setText(guazhunStr);
			// Both counters get the same width: the wider text measured at 9sp plus 20 px. For
			// example, widths 60 and 48 set both views to 80.
			int widthTiezi = (int) getTextWidth(tiezi,9);
			int widthGuanzhu = (int) getTextWidth(guazhunStr, 9);
			if(widthTiezi > widthGuanzhu){
				int witdh = widthTiezi + 20;
				tv_guanzhu.setWidth(witdh);
				tv_tiezi.setWidth(witdh);
			}else {
				int witdh = widthGuanzhu + 20;
				tv_tiezi.setWidth(witdh);
				tv_guanzhu.setWidth(witdh);
			}

			if(IsGuanZhu){
				iv_guanzhu.setVisibility(View.VISIBLE);
			}else{
				iv_guanzhu.setVisibility(View.GONE);
			}
			imageLoaderInstance.displayImage(starHead.head_bg, iv_total_bg, imageLoaderOptions.title_bg_options);
			forum_id = starHead.forum_id;
			forum_status = starHead.forum_status;
			if(starHead.forum_status != 2){
				iv_luntan.setVisibility(View.VISIBLE);
			}else{
				iv_luntan.setVisibility(View.GONE);
			}
			// Blurs again at the next draw so the header reflects the newly requested background.
			applyBlur();
			//显示后面button
			btn_share.setVisibility(View.VISIBLE);
			btn_my_share.setVisibility(View.VISIBLE);
		}
	}

	private float getTextWidth(String text, float size) {
		// Converts sp to pixels with scaledDensity, so it follows the user's font scale, then
		// measures with a default TextPaint rather than the TextView's own paint.
		float textSize = getResources().getDisplayMetrics().scaledDensity * size;
		TextPaint FontPaint = new TextPaint();
		FontPaint.setTextSize(textSize);
		return FontPaint.measureText(text);
	}

	/** 
	 * 获取明星资讯列表
	 * @param showDialogFlag 
	 */
	private void getPostStreamData(final boolean showDialogFlag) {

		// Only the first load shows the blocking loading dialog; refreshes rely on the pull
		// indicator.
		if(showDialogFlag){
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);
		// page and size are sent as decimal strings.
		mMap.put("page", new StringBuilder().append(PAGE).toString());
		mMap.put("size", new StringBuilder().append(PAGESIZE).toString());
		String url = StarConstant.SERVICE_URL+ "/stream/getStarStream";

		Request<String> request = new StringPutRequest(
				url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc"+ info);
						// The indicator and dialog close before parsing, so both close even when
						// the status code is not 200.
						ptr_lv_starList.onRefreshComplete();
						DialogUtils.dismiss();
						setStreamData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc"+ info);
						// Retries with the same dialog flag and the current PAGE, so a pending
						// page step is kept.
						getPostStreamData(showDialogFlag);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError"+ info);
						// Undoes the pull-up step; for example, a failed page 3 puts PAGE back to
						// 2, so the next pull-up asks for 3 again.
						if(PAGE > 1) PAGE --;
						ptr_lv_starList.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "网络异常！");
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(PAGE > 1) PAGE --;
						ptr_lv_starList.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(context, "网络异常！");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}


	/**
	 * 设置明星资讯列表
	 * @param info
	 */
	private void setStreamData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			CollectionEntity collectionEntity = gson.fromJson(info,CollectionEntity.class);
			List<CommonEntityInfo> tempList = collectionEntity.response.data;
			if(tempList!=null){
				int size = tempList.size();
				// A page shorter than PAGESIZE, such as 10 of 16, is taken as the last, so pull-up
				// stays off until the next pull-down.
				if(size<PAGESIZE){
					ptr_lv_starList.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				// Page 1 replaces the list object; later pages append, and an empty later page
				// only shows a toast.
				if(PAGE == 1 || postStreamList == null){
					postStreamList = tempList;
				}else if(tempList.size()>0){
					postStreamList.addAll(tempList);
				}else{
					StarGlobal.showToast(context, "没有更多新闻！");
				}
			}
			setPostList();
		}else{
			// The adapter is refreshed on a non-200 response too, with the list unchanged.
			setPostList();
		}
	}

	/**
	 * 分享
	 */
	private void shareStarNews() {
		// A new dialog is built on each tap and kept in dialog_share, which the grid listener and
		// the cancel button dismiss.
		dialog_share = ProcessDialogTool.showProcessDialog(StarNewsActivity.this, R.layout.view_share,null);
		Button cancel_share = (Button) dialog_share.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share.findViewById(R.id.gv_shareicon);
		tv_title.setText(context.getString(R.string.shareto));
		MyShareAdapter myShareAdapter = new MyShareAdapter(context,1);
		gv_shareicon.setAdapter(myShareAdapter);
		gv_shareicon.setOnItemClickListener(onItemShareClickListener);
		cancel_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_share.dismiss();
			}
		});
	}

	/** 新浪分享*/
	private void shareSina() {
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		// Weibo gets one text: the star name, or the app name when blank, then a space and
		// shareUrl, plus the local icon image.
		if(StringUtils.isBlank(starName)){
			sp.setText(getString(R.string.app_name) + " "
					+ shareUrl);
		}else{
			sp.setText(starName + " "
					+ shareUrl);
		}
		sp.setImagePath(StarGlobal.LocalIconPath);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);// 新浪微博
		// 设置分享事件回调
		weibo.setPlatformActionListener(this);
		// 执行分享
		weibo.share(sp);
	}
	/** qq好友分享*/
	private void shareToQQ() {
		// 分享QQ
		ShareSDK.initSDK(this);
		ShareParams qq = new ShareParams();
		if(StringUtils.isBlank(starName)){
			qq.setTitle(getString(R.string.app_name));
			qq.setText(getString(R.string.app_name));
		}else{
			qq.setTitle(starName);
			qq.setText(starName);
		}
		// QQ carries the link in both titleUrl and url, with the name as both title and text.
		qq.setTitleUrl(shareUrl); // 标题的超链接
		qq.setUrl(shareUrl);
		qq.setImagePath(StarGlobal.LocalIconPath);
		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);// QQ
		qqq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qqq.share(qq);

	}
	/** qq空间分享*/
	private void shareQZone() {
		//分享QQ空间
		ShareSDK.initSDK(this);
		QZone.ShareParams sp = new QZone.ShareParams();
		if(StringUtils.isBlank(starName)){
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.app_name));
		}else{
			sp.setTitle(starName);
			sp.setText(starName);
		}
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setImagePath(StarGlobal.LocalIconPath);
		// QZone sets only titleUrl for the link and shares as a webpage.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		// 设置分享事件回调
		qzone.setPlatformActionListener(this);
		// 执行分享
		qzone.share(sp);
	}
	/** 微信朋友分享*/
	private void shareWeChat() {
		ShareSDK.initSDK(this);
		//分享微信朋友
		ShareParams wechat = new ShareParams();
		if(StringUtils.isBlank(starName)){
			wechat.setTitle(getString(R.string.app_name));
			wechat.setText(getString(R.string.app_name));
		}else{
			wechat.setTitle(starName);
			wechat.setText(starName);
		}
		wechat.setUrl(shareUrl);
		wechat.setImagePath(StarGlobal.LocalIconPath);
		// WeChat and Moments use url with SHARE_WEBPAGE, so the share is a link with the local
		// icon.
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		// 设置分享事件回调
		weixin.setPlatformActionListener(this);
		// 执行图文分享
		weixin.share(wechat);
	}
	/** 分享到朋友圈微信*/
	private void shareToMoments() {
		//分享微信朋友圈
		ShareSDK.initSDK(this);
		ShareParams sp = new ShareParams();
		if(StringUtils.isBlank(starName)){
			sp.setTitle(getString(R.string.app_name));
			sp.setText(getString(R.string.app_name));
		}else{
			sp.setTitle(starName);
			sp.setText(starName);
		}
		sp.setUrl(shareUrl);
		sp.setImagePath(StarGlobal.LocalIconPath);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		// 设置分享事件回调
		weixin.setPlatformActionListener(this);
		// 执行图文分享
		weixin.share(sp);
	}

	/**
	 * Share results are ignored; no callback updates the UI or tells the user.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	/** 模糊图片*/
	private void applyBlur() {
		// Waits for the next pre-draw so the view has content to capture; the listener removes
		// itself, so each call blurs once.
		iv_total_bg.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						iv_total_bg.getViewTreeObserver().removeOnPreDrawListener(this);
						// The drawing cache gives a bitmap of what the view currently shows, which
						// goes to CommUtils.blur along with layout_head_info.
						iv_total_bg.buildDrawingCache();
						Bitmap bmp = iv_total_bg.getDrawingCache();
						CommUtils.blur(context,bmp, layout_head_info);
						return true;
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with TAG, so no stream or header response is delivered
		// after the activity is destroyed.
		StarApplication.getInstance().cancelPendingRequests(TAG);
	}
}
