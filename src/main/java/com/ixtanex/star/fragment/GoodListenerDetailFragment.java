/*
 * Shows one discover item's web page in a WebView and lets the user collect it or share it.
 * initData reads the item bean and a type from the fragment arguments. From them it derives the
 * style code sent to the server and the detail URL, which settingWeb then loads. Each onResume
 * asks the /discover/istake endpoint whether the item is collected, and the answer sets the
 * selected state of the collect button. Taps on that button and completed shares both go through
 * collection, which posts to /discover/nicecount and updates the shown counts together with the
 * bean; the share dialog's grid calls one ShareSDK method per platform, and this fragment listens
 * for every result.
 */
package com.ixtanex.star.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.adapter.MyShareAdapter;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.GoodDetailCollectionEntity;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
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
 * Serves as the click listener for the back, collect and share views and as the ShareSDK listener
 * for every share it starts, so onComplete fires for whichever platform finished.
 */
public class GoodListenerDetailFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {
	private String TAG = "GoodLookDetailFragment";

	private ProgressBar progressbar;
	
	private WebView goodlistener_webview;

	private RelativeLayout rl_back;

	private TextView goodlook_collection;

	private TextView goodlook_share;

	private TextView tv_title;

	/**
	 * Count strings shown on the collect and share buttons; collection parses them with
	 * Integer.parseInt, so they must hold whole numbers, and each new value is written back into
	 * singleTypeBeanData too.
	 */
	private String collectNum;

	private String shareNum;

	private String time;

	/**
	 * URL is the bean's URL field, which grid position 5 copies to the clipboard; webUrl is the
	 * path placed after /Api to build both the page link and shareUrl.
	 */
	private String URL;

	private String webUrl;

	/**
	 * Sent as style to both endpoints and set in initData: type 1 gives 2, type 2 gives 3, and
	 * anything else, null included, gives 1.
	 */
	private String style;

	/**
	 * Link passed to every platform share; it is the same string that initData loads into the
	 * WebView.
	 */
	private String shareUrl;

	private String cover;

	private String title;

	private String parent_id;

	private GoodLookSingleTypeBean.Data singleTypeBeanData;

	/**
	 * Created anew by each share() call; the grid listener and the cancel button both dismiss it.
	 */
	private Dialog dialog_share;

	private String type;

	
	@Override
	public View initView() {
		// Binds the views and click handlers; initData writes to tv_title and both count views, so
		// these must be bound before it runs.
		View view = View.inflate(mActivity, R.layout.goodlistener_detail, null);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		goodlook_collection = (TextView) view.findViewById(R.id.goodlook_collection);
		goodlook_collection.setOnClickListener(this);
		goodlook_share = (TextView) view.findViewById(R.id.goodlook_share);
		goodlook_share.setOnClickListener(this);
		goodlistener_webview = (WebView) view.findViewById(R.id.goodlistener_webview);
			
		progressbar = (ProgressBar) view.findViewById(R.id.good_progressbar);
		
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The arguments must hold a serializable singleTypeBean, otherwise reading its id throws
		// NullPointerException.
		singleTypeBeanData = (GoodLookSingleTypeBean.Data) getArguments().getSerializable("singleTypeBean");
		parent_id = singleTypeBeanData.id;
		cover = singleTypeBeanData.cover;
		title = singleTypeBeanData.title;
		collectNum = singleTypeBeanData.collectNum;
		shareNum = singleTypeBeanData.shareNum;
		time = singleTypeBeanData.time;
		URL = singleTypeBeanData.URL;
		webUrl = singleTypeBeanData.weburl;
		type = getArguments().getString("goodType");
		// For example, webUrl "/x", parent_id "7" and USER_ID "9" give SERVICE_URL_CLEAN followed
		// by "/Api/x?id=7&userid=9".
		shareUrl=StarConstant.SERVICE_URL_CLEAN+"/Api"+webUrl+"?id="+parent_id+"&userid="+StarConstant.USER_ID;
		
		if("1".equals(type)){
			style = "2";
			tv_title.setText(getResources().getString(R.string.good_listener));
		}else if("2".equals(type)){
			style = "3";
			tv_title.setText(getResources().getString(R.string.good_fun));
		}else{
			style = "1";
			tv_title.setText(getResources().getString(R.string.good_look));
		}
		
		goodlook_collection.setText(collectNum);
		goodlook_share.setText(shareNum);
		
		// With a blank webUrl nothing is loaded, although shareUrl has already been built above.
		if(!StringUtils.isBlank(webUrl)){
			settingWeb(StarConstant.SERVICE_URL_CLEAN+"/Api"+webUrl+"?id="+parent_id+"&userid="+StarConstant.USER_ID);
		}
		
		
	}
	
	/**
	 * The chrome client feeds load percentages to the progress bar, and the WebViewClient shows
	 * and hides the bar around each page and keeps link clicks inside this view.
	 */
	private void settingWeb(String url) {
		goodlistener_webview.setWebChromeClient(new MyWebChromeClient());
		WebSettings webSettings = goodlistener_webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		adaptSreenForWeb(mActivity, webSettings);
		goodlistener_webview.loadUrl(url);
		goodlistener_webview.setWebViewClient(new webViewClient());
	}

	/**
	 * Maps screen density to a default zoom: 120 dpi gives CLOSE, 240 gives FAR, and 160 or any
	 * other value, such as 320 or 480, keeps MEDIUM.
	 */
	public static void adaptSreenForWeb(Context context, WebSettings webSettings) {
		// 获取屏幕密度
		int density = context.getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;

		switch (density) {
		case 120:
			zoom = WebSettings.ZoomDensity.CLOSE;
			break;
		case 160:
			zoom = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 240:
			zoom = WebSettings.ZoomDensity.FAR;
			break;
		default:
			break;
		}
		webSettings.setDefaultZoom(zoom);
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// If the WebView has followed a link to a page whose URL no longer contains webUrl,
			// back reloads the detail page; it leaves the fragment only from the detail page
			// itself or when either URL is null.
			String currentUrl = goodlistener_webview.getUrl();
			if(currentUrl != null && webUrl != null && !currentUrl.contains(webUrl)){
				goodlistener_webview.loadUrl(StarConstant.SERVICE_URL_CLEAN+"/Api"+webUrl+"?id="+parent_id+"&userid="+StarConstant.USER_ID);
			}else{
				GoodLookSingleTypeFragment singleTypeFragment = new GoodLookSingleTypeFragment();
				// Hands a new GoodLookSingleTypeFragment and a new instance of this class to the
				// inherited popBackStack.
				popBackStack(singleTypeFragment, new GoodListenerDetailFragment());
			}
			break;

		case R.id.goodlook_collection:
			// Needs a network and a login; a selected button means the item is already collected,
			// so type 3 removes it and type 2 adds it. Without a login the LoginDialog activity
			// opens and no request is sent.
			if (!CommUtils.isNetworkAvailable(mActivity)) {
				StarGlobal.showToast(mActivity,
						getResources().getString(R.string.net_error));
			} else {
				if (StarGlobal.isLogin) {
					if(goodlook_collection.isSelected()){
						collection("3");
					}else{
						collection("2");
					}
				} else {
					showLoginView();
				}
			}
			break;
		case R.id.goodlook_share:
			// Sharing needs a network but not a login.
			if (!CommUtils.isNetworkAvailable(mActivity)) {
				StarGlobal.showToast(mActivity,
						getResources().getString(R.string.net_error));
			} else {
				share();
			}
			break;
		default:
			break;
		}
	}
	private void showLoginView() {
		Intent intent = new Intent(mActivity, LoginDialog.class);
		startActivity(intent);
	}

	/**
	 * Queries whether the current user has collected this item, using the same id, userId and
	 * style as collection.
	 */
	private void isCollection() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("style", style);
		
		String url = StarConstant.SERVICE_URL + "/discover/istake";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------"+info);
						if (validFlag) {
							Gson gson = new Gson();
							GoodDetailCollectionEntity detailCollectionEntity = gson.fromJson(info, GoodDetailCollectionEntity.class);
							// The button is selected only when response.count is exactly the
							// string "1"; any other count, or a null entity, clears it.
							if(detailCollectionEntity!=null&&"1".equals(detailCollectionEntity.response.count)){
								goodlook_collection.setSelected(true);
							}else{
								goodlook_collection.setSelected(false);
							}
							DialogUtils.dismiss();
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Calls itself again, and the new call builds a fresh map that reads
						// StarConstant.TOKEN anew.
						isCollection();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
					}
				},mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * Type 1 records a share, 2 adds a collection, 3 removes it; on a 200 reply the matching count
	 * view, field and bean value move together.
	 */
	private void collection(final String type){
		// The reply, token-error and Volley-error callbacks all dismiss this dialog, except that a
		// Volley error for type 4 does nothing at all.
		DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("style", style);
		mMap.put("type", type);
		
		String url = StarConstant.SERVICE_URL + "/discover/nicecount";
		Request<String> request = new StringPutRequest(url,new MyResponseCallBack() {
			
			@Override
			public void onMyResponseTokenSuc(String info){
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				// Repeats the request with the same type; the new call shows the loading dialog
				// again and reads the token anew.
				collection(type);
			}
			
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				System.out.println("----------"+info);
				if (validFlag) {
					// For example, with shareNum "12", the share button, the bean and the field
					// all become "13".
					if("1".equals(type)){
						Toast.makeText(mActivity, "分享成功!", Toast.LENGTH_LONG).show();
						goodlook_share.setText(Integer.parseInt(shareNum)+1+"");
						singleTypeBeanData.shareNum = Integer.parseInt(shareNum)+1+"";
						shareNum = singleTypeBeanData.shareNum;
					}else if("2".equals(type)){
						goodlook_collection.setSelected(true);
						Toast.makeText(mActivity, "收藏成功!", Toast.LENGTH_LONG).show();
						goodlook_collection.setText(Integer.parseInt(collectNum)+1+"");
						singleTypeBeanData.collectNum = Integer.parseInt(collectNum)+1+"";
						collectNum = singleTypeBeanData.collectNum;
					}else if("3".equals(type)){
						goodlook_collection.setSelected(false);
						Toast.makeText(mActivity, "取消收藏成功!", Toast.LENGTH_LONG).show();
						// The count only drops while it is above 0; at 0 the shown count and the
						// bean stay unchanged.
						if(Integer.parseInt(collectNum)>0){
							goodlook_collection.setText(Integer.parseInt(collectNum)-1+"");
							singleTypeBeanData.collectNum = Integer.parseInt(collectNum)-1+"";
							collectNum = singleTypeBeanData.collectNum;
						}
					}
				}
				DialogUtils.dismiss();
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				DialogUtils.dismiss();
				StarGlobal.showToast(mActivity, "网络异常!");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Type 4 is excluded here, so a failed type 4 request shows no toast.
				if(!"4".equals(type)){
					DialogUtils.dismiss();
					Toast.makeText(mActivity, "操作不成功,请稍后再试!", Toast.LENGTH_LONG).show();
				}
			}
		},mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	

	 /**
	  * Grid positions 0 to 4 start shares on SinaWeibo, Wechat, WechatMoments, QQ and QZone in
	  * that order, and 5 copies a link; the adapter's item order must match these positions.
	  */
	 AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
					ClipboardManager clip = 
							(ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪切板服务
					// Copies the bean's URL field, not shareUrl, and then confirms with a toast.
					clip.setText(URL); // 复制到剪切板
					ScreenUtils.showtoast_OK(mActivity , "链接已复制");
					dialog_share.dismiss();
					break;
				default:
					break;
				}			
			} 
		};
	
	private void share(){
		

		// Builds the share dialog with its title, a platform grid driven by MyShareAdapter and
		// onItemClickListener, and a cancel button.
		dialog_share = ProcessDialogTool.showProcessDialog(mActivity, R.layout.view_share, null);
		Button cancel_share = (Button) dialog_share.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share.findViewById(R.id.gv_shareicon);
		tv_title.setText("分享至");
		MyShareAdapter myShareAdapter = new MyShareAdapter(mActivity, 1);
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
	 * The text joins the title, a space and shareUrl, and falls back to the app name when the
	 * title is blank; cover is the image.
	 */
	private void shareSina(){
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams sp = new Platform.ShareParams();
		if (StringUtils.isBlank(title)) {
			sp.setText(getString(R.string.app_name) + " " + shareUrl);
		}else{
			sp.setText(title+" "+shareUrl);
		}
		sp.setImageUrl(cover);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(GoodListenerDetailFragment.this); 
		//执行图文分享
		weibo.share(sp);
	}
	
	/**
	 * The QQ share uses the app name as title, links it to shareUrl, and sends title and cover as
	 * text and image.
	 */
	private void shareToQQ(){
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams qq = new Platform.ShareParams();
		qq.setTitle(getString(R.string.app_name));
		qq.setTitleUrl(shareUrl); // 标题的超链接
		qq.setText(title);
		qq.setImageUrl(cover);
		Platform qqq = ShareSDK.getPlatform(mActivity,QQ.NAME);
		qqq.setPlatformActionListener(GoodListenerDetailFragment.this);
		qqq.share(qq);
	}
	
	/**
	 * A null title is sent as an empty text, while the title line stays the app name linked to
	 * shareUrl.
	 */
	private void shareQZone(){
		ShareSDK.initSDK(mActivity);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(getString(R.string.app_name));
		sp.setTitleUrl(shareUrl); // 标题的超链接
		if(title!=null){
			sp.setText(title);
		}else{
			sp.setText("");
		}
		sp.setImageUrl(cover);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(GoodListenerDetailFragment.this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}
	
	/**
	 * Shared as a webpage: the app name as title, the item title as text, and shareUrl as the
	 * target.
	 */
	private void shareWeChat(){
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(getString(R.string.app_name));
		wechat.setText(title);
		wechat.setImageUrl(cover);
		wechat.setUrl(shareUrl);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(mActivity,Wechat.NAME);
		weixin.setPlatformActionListener(GoodListenerDetailFragment.this); 
		// 执行图文分享
		weixin.share(wechat);
	}
	
	/**
	 * Unlike shareWeChat, the item title fills both the title and the text.
	 */
	private void shareToMoments(){
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		wechatMoments.setTitle(title);
		wechatMoments.setText(title);
		wechatMoments.setUrl(shareUrl);
		wechatMoments.setImageUrl(cover);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(mActivity,WechatMoments.NAME);
		weixin.setPlatformActionListener(GoodListenerDetailFragment.this); 
		// 执行图文分享
		weixin.share(wechatMoments);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	/**
	 * Every share that completes on any platform calls collection("1"), so the share count rises
	 * by one only after a 200 reply.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
		collection("1");
	}

	/**
	 * Failed and cancelled shares leave the counts unchanged.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
	
	/**
	 * Drives the progress bar from the WebView's load percentage; the received title is not used
	 * here.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	/**
	 * Web视图
	 */
	private class webViewClient extends WebViewClient {

		/**
		 * Loads each clicked link inside this WebView and returns true so nothing is opened
		 * elsewhere; this is how the page can move away from webUrl, which the back button checks.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		/**
		 * Shows the bar from zero at the start of each page load.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		}

		/**
		 * Fills the bar and hides it once the page has loaded.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
		}
	}


	
	@Override
	public void onStop() {
		// Stops any page load that is still running when the fragment stops.
		if (goodlistener_webview != null) {
			goodlistener_webview.stopLoading();
		}
		super.onStop();
	}

	/**
	 * Runs on every resume, so while logged in the collect state is queried again each time the
	 * fragment comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		goodlistener_webview.onResume();
		if(StarGlobal.isLogin){
			isCollection();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView together with the fragment; onResume resumes it.
		goodlistener_webview.onPause();
	}

	
	@Override
	public void onDestroy() {
		if (progressbar != null && progressbar.isShown()) {
			progressbar = null;
		}
		// Releases the WebView before the fragment is destroyed; it is not loaded again
		// afterwards.
		goodlistener_webview.destroy();
		super.onDestroy();
	}
}
