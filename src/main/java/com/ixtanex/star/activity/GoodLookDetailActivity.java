/*
 * Shows one discover item, passed as a serialized bean in the launching intent, in a WebView and
 * lets the user favourite, unfavourite and share it. onCreate copies the bean's fields into
 * activity fields, maps the intent's "goodType" to a server style code and loads the item's page.
 * When a page finishes loading, the WebViewClient asks the server whether the item is already
 * favourited and marks the favourite view selected to match. That selected state decides whether a
 * tap sends type "2" or "3" to the count endpoint, and a completed platform share sends type "1".
 * Each successful count call updates the shown number, the matching string field and the bean
 * together so the three stay in step.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.GoodDetailCollectionEntity;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 好看、好听、好玩详情
 * 
 */
public class GoodLookDetailActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	/**
	 * Used both as the log tag and as the Volley request tag, so every request this screen queues
	 * carries the same tag.
	 */
	private String TAG = "GoodLookDetailFragment";
	private RelativeLayout rl_back;
	private TextView tv_title;
	private WebView goodlistener_webview; // 网页
	private ProgressBar progressbar;
	/**
	 * Set from type in onCreate and sent as the "style" parameter of both server calls.
	 */
	private String style; // 1:表示好看， 2：表示好听，3：表示好玩
	private TextView goodlook_collection;
	private TextView goodlook_share;
	private String parent_id;
	/**
	 * Counts are kept as decimal strings; collection() parses them, adds or subtracts one, and
	 * writes the result back here and into singleTypeBeanData.
	 */
	private String collectNum;
	private String shareNum;

	private String webUrl;

	private String cover;
	private String URL;
	private String time;
	private String title;
	/**
	 * Built in onCreate from the service base, "/Api", the item's weburl and its id. All four
	 * platform shares link to it, while the copy-link option copies URL instead.
	 */
	private String shareUrl;
	private String type; // 1：好听 2：好玩 其他：好看

	private Dialog dialog_share;

	/**
	 * The same object the intent carried; collection() writes the new counts into it.
	 */
	private GoodLookSingleTypeBean.Data singleTypeBeanData;

	/**
	 * The caller must put a GoodLookSingleTypeBean.Data under "singleTypeBean" and may put
	 * "goodType"; the bean's fields are read straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodlistener_detail);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		goodlook_collection = (TextView) findViewById(R.id.goodlook_collection);
		goodlook_collection.setOnClickListener(this);
		goodlook_share = (TextView) findViewById(R.id.goodlook_share);
		goodlook_share.setOnClickListener(this);

		goodlistener_webview = (WebView) findViewById(R.id.goodlistener_webview);
		progressbar = (ProgressBar) findViewById(R.id.good_progressbar);
		
		// 取出数据
		singleTypeBeanData = (GoodLookSingleTypeBean.Data) getIntent()
				.getSerializableExtra("singleTypeBean");
		parent_id = singleTypeBeanData.id;
		 cover = singleTypeBeanData.cover;
		 title = singleTypeBeanData.title;
		 collectNum = singleTypeBeanData.collectNum;
		 shareNum = singleTypeBeanData.shareNum;
		 time = singleTypeBeanData.time;
		 URL = singleTypeBeanData.URL;
		 webUrl = singleTypeBeanData.weburl;
		// A null or unknown goodType falls to the else branch below and gives style "1".
		type = getIntent().getStringExtra("goodType");
		shareUrl = StarConstant.SERVICE_URL_CLEAN + "/Api" + webUrl + "?id="
				+ parent_id;

		// type and style use different numbering: type "1" gives style "2", "2" gives "3", and
		// anything else gives "1".
		if ("1".equals(type)) {
			style = "2";
			tv_title.setText("好听");
		} else if ("2".equals(type)) {
			style = "3";
			tv_title.setText("好玩");
		} else {
			style = "1";
			tv_title.setText("好看");
		}

		goodlook_collection.setText(collectNum);
		goodlook_share.setText(shareNum);
		// With a blank weburl nothing is loaded, so onPageFinished never fires and the favourite
		// state is never fetched.
		if(!StringUtils.isBlank(webUrl))
		settingWeb(StarConstant.SERVICE_URL_CLEAN+"/Api" + webUrl + "?id=" + parent_id);
		
	}
	
	/**
	 * Loads url with JavaScript on and zoom controls off, then installs the client that keeps
	 * links inside the WebView and drives the progress bar and the favourite check.
	 */
	private void settingWeb(String url) {
		goodlistener_webview.setWebChromeClient(new MyWebChromeClient());
		WebSettings webSettings = goodlistener_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		 webSettings.setBuiltInZoomControls(false);
		 webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		goodlistener_webview.loadUrl(url);
		// 不跳转外链接
		goodlistener_webview.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View v) {
		// The favourite view's selected state, set by isCollection or by a previous successful
		// toggle, picks the request: selected sends "3" to remove, unselected sends "2" to add.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.goodlook_collection: // 收藏次数
			if (goodlook_collection.isSelected()) {
				collection("3");
			} else {
				collection("2");
			}

			break;
		case R.id.goodlook_share: // 分享次数
			share();
			break;
		}
	}

	/**
	 * Asks /discover/istake whether this user has favourited the item and sets the favourite
	 * view's selected state. A response count of "1" means favourited and anything else means not.
	 * It is called from onPageFinished, so it runs again after every page load in the WebView.
	 */
	private void isCollection() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("style", style);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL + "/discover/istake";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);

						if (validFlag) {
							Gson gson = new Gson();
							GoodDetailCollectionEntity detailCollectionEntity = gson
									.fromJson(info,
											GoodDetailCollectionEntity.class);
							if (detailCollectionEntity != null
									&& "1".equals(detailCollectionEntity.response.count)) {
								goodlook_collection.setSelected(true);
								 
							} else {
								goodlook_collection.setSelected(false);
								
							}

							DialogUtils.dismiss();
						}

					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						isCollection();

					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(GoodLookDetailActivity.this,
								"网络异常!");
						DialogUtils.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(GoodLookDetailActivity.this,
								"网络异常!", 0).show();
						DialogUtils.dismiss();
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 收藏/分享：
	 * 
	 * @param type
	 *            1：分享 2：收藏 3：取消收藏
	 */
	private void collection(final String type) {
		// The loading dialog opened here is closed by the success listener, the token-error
		// listener and the network-error listener.
		DialogUtils.showLoadingMessage(GoodLookDetailActivity.this, "正在加载，请稍候", true);
		final Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("userId", StarConstant.USER_ID);
		// type selects the server action ("1" share, "2" favourite, "3" unfavourite), and the same
		// value picks the UI update in onMyResponseSuc.
		mMap.put("type", type);
		mMap.put("style", style);
		String url = StarConstant.SERVICE_URL + "/discover/nicecount";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);

						if (validFlag) {
							// 分享
							if ("1".equals(type)) {
								Toast.makeText(GoodLookDetailActivity.this,
										 "分享成功!",1).show();
								// Counts move only after the server returns statusCode 200; for
								// example, shareNum "7" is shown and stored as "8".
								goodlook_share.setText((Integer.parseInt(shareNum) + 1) + "");
								singleTypeBeanData.shareNum = (Integer.parseInt(shareNum) + 1) + "";
								shareNum= singleTypeBeanData.shareNum;
									
							} else if ("2".equals(type)) { // 收藏
								goodlook_collection.setSelected(true);
								Toast.makeText(GoodLookDetailActivity.this,
										"收藏成功!", 1).show();
								// Selection and count change together so that the next tap sends
								// "3"; for example, collectNum "4" becomes "5".
								goodlook_collection.setText((Integer.parseInt(collectNum) + 1) + "");
								singleTypeBeanData.collectNum = (Integer.parseInt(collectNum) + 1) + "";
								collectNum= singleTypeBeanData.collectNum;
							} else if ("3".equals(type)) { // 取消收藏
								goodlook_collection.setSelected(false);
								Toast.makeText(GoodLookDetailActivity.this,
										"取消收藏成功!", 1).show();
								// The count is only lowered while it is above 0, so "5" becomes
								// "4" and "1" becomes "0".
								if(Integer.parseInt(collectNum) > 0 ){
									goodlook_collection.setText((Integer.parseInt(collectNum) - 1) + "");
									singleTypeBeanData.collectNum = (Integer.parseInt(collectNum) - 1) + "";
									collectNum= singleTypeBeanData.collectNum;
								}
								
							}
						}
						// Dismissed whether or not statusCode was 200, so a rejected request
						// leaves the counts unchanged and shows no message.
						DialogUtils.dismiss();
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Resends with the same type and a freshly built parameter map, so the
						// current token and user id are used.
						collection(type);

					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(GoodLookDetailActivity.this,
								"网络异常!");
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!"4".equals(type)) {
							DialogUtils.dismiss();
							Toast.makeText(GoodLookDetailActivity.this,
									"操作不成功!", Toast.LENGTH_LONG).show();
						}

					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 分享
	 */
	private void share() {
		// Builds the share sheet from the view_share layout. onItemClickListener maps grid
		// positions to targets, so their order must match what MyShareAdapter lists in mode 1.
		dialog_share = ProcessDialogTool.showProcessDialog(this,
				R.layout.view_share, null);

		Button cancel_share = (Button) dialog_share
				.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share
				.findViewById(R.id.gv_shareicon);
		tv_title.setText("分享至");
		MyShareAdapter myShareAdapter = new MyShareAdapter(this, 1);
		gv_shareicon.setAdapter(myShareAdapter);
		gv_shareicon.setOnItemClickListener(onItemClickListener);

		cancel_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_share.dismiss();
			}
		});
	}

	/**
	 * Positions 0 to 4 start a platform share and 5 copies the item's URL field rather than
	 * shareUrl. Any other position does nothing and leaves the dialog open.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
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
				// Uses the android.content ClipboardManager, whose setText puts plain text on the
				// clipboard.
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(URL); // 复制
				ScreenUtils.showtoast_OK(GoodLookDetailActivity.this, "链接已复制");
				dialog_share.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Weibo gets one text line made of the title, or the app name when the title is blank, then a
	 * space and shareUrl, plus the cover image. For example, the title "Sunset" gives "Sunset "
	 * followed by shareUrl.
	 */
	private void shareSina() {
		ShareSDK.initSDK(this);

		Platform.ShareParams sp = new Platform.ShareParams();
		String info = "";
		if (StringUtils.isBlank(title)) {
			info = getString(R.string.app_name) + " " + shareUrl;
		} else {
			info = title + " " + shareUrl;
		}
		sp.setText(info);
		sp.setImageUrl(cover);// 传图片路径

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Every platform reports back to this activity; only onComplete acts, and it counts the
		// share on the server.
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);

	}

	/**
	 * The QQ card uses the app name as its title, links that title to shareUrl and puts the item
	 * title in the body text.
	 */
	private void shareToQQ() {
		ShareSDK.initSDK(this);

		Platform.ShareParams qq = new Platform.ShareParams();
		qq.setTitle(getString(R.string.app_name));
		qq.setTitleUrl(shareUrl);// 跳转网页
		qq.setText(title);
		qq.setImageUrl(cover);// 传图片路径

		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);
		qqq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qqq.share(qq);
	}

	private void shareQZone() {
		ShareSDK.initSDK(this);

		// QZone gets an empty string instead of a null title as its text.
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(getString(R.string.app_name));
		sp.setTitleUrl(shareUrl); // 标题的超链接
		if (title != null) {
			sp.setText(title);
		} else {
			sp.setText("");
		}// 用户编辑的评论内容

		sp.setImageUrl(cover);// 传图片路径

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * Shared as a SHARE_WEBPAGE card, so the url, title, text and image make up a link preview to
	 * shareUrl.
	 */
	private void shareWeChat() {
		ShareSDK.initSDK(this);

		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(getString(R.string.app_name));
		wechat.setText(title);
		wechat.setImageUrl(cover);
		wechat.setUrl(shareUrl);
		wechat.setShareType(Platform.SHARE_WEBPAGE);

		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechat);
	}

	/**
	 * Builds the same web-page card as shareWeChat but sends it to Moments.
	 */
	private void shareToMoments() {
		ShareSDK.initSDK(this);

		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		wechatMoments.setTitle(getString(R.string.app_name));
		wechatMoments.setText(title);
		wechatMoments.setUrl(shareUrl);
		wechatMoments.setImageUrl(cover);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);

		Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		weixin.setPlatformActionListener(this);
		weixin.share(wechatMoments);

	}

	// 自定义一个WebViewClient类
	private class webViewClient extends WebViewClient {
		// 重写shouldOverrideUrlLoading
		// 方法，使点击超链接后不使用其默认的浏览器而在本应用的WebView中打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the clicked url here and returning true keeps navigation inside this
			// WebView; each such load fires onPageStarted and onPageFinished again.
			view.loadUrl(url);
			return true;
		}

		// 网页开始载入时的操作
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		}

		// 网页加载完成之后的操作
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
			// Runs after every finished load, including a followed link, so the favourite
			// selection is refreshed from the server each time.
			isCollection();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		// 获取网页加载进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100 and is copied straight to the bar, which
			// onPageStarted reset to 0.
			progressbar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * A finished platform share is what records the share: collection("1") increments shareNum
	 * once the server answers 200. Cancelled or failed shares leave the count alone.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> platformDatas) {

		collection("1");

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	// 停止网页加载
	@Override
	public void onStop() {

		// Stops any page still loading once the activity is no longer visible.
		if (goodlistener_webview != null) {
			goodlistener_webview.stopLoading();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 进度条重置为空
		if (progressbar != null && progressbar.isShown()) {
			progressbar = null;
		}
		// Replaces the item page with an empty one before destroy() releases the WebView.
		goodlistener_webview.loadUrl("about:blank");
		// 销毁自定义的webView
		if (goodlistener_webview != null) {
			goodlistener_webview.destroy();
		}
		super.onDestroy();
	}

}
