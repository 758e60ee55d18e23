/*
 * Shows a web page, usually a video, in a WebView whose URL, title, resource name and read-report
 * flag come from the launching Intent. onCreate inflates the layout, then initData sets up the
 * WebView by API level, loads the URL, and either reports the read to the server or shows a
 * tap-to-retry hint when offline. MyWebviewCient drives the progress bar and calls a page script
 * after each load. MyChromeClient, installed only below KitKat, swaps the WebView for a
 * full-screen custom view and back, and onBackPressed depends on that. onDestroy cancels requests
 * tagged with TAG and tears down the WebView.
 */
package com.ixtanex.star.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频页面
 *
 */
public class WebVideoActivity extends BaseActivity {
	/**
	 * Volley request tag: setReadContent queues under it and onDestroy cancels by it; its value is
	 * the class's toString, e.g. "class com.ixtanex.star.activity.WebVideoActivity".
	 */
	private String TAG = getClass().toString();
	private ProgressBar progressbar;
	private String url, newsId, newsResource;
	private TextView tv_title;
	private ImageView ivBack, iv_hint;
	private FrameLayout frameLayout = null;
	private WebView webView = null;
	/**
	 * Assigned only on pre-KitKat devices and null otherwise; onBackPressed uses it only when
	 * myView is non-null, and only this client sets myView.
	 */
	private WebChromeClient chromeClient = null;
	/**
	 * Non-null while a custom view is shown, which means the WebView is detached from frameLayout.
	 */
	private View myView = null;
	/**
	 * Callback received with myView; onHideCustomView notifies it when the custom view is removed.
	 */
	private WebChromeClient.CustomViewCallback myCallBack = null;
	/**
	 * When true, each load made while online (the first one and each retry from the hint) also
	 * sends setReadContent.
	 */
	private boolean isSendReadFlag = false;

	/*********************** Activity生命周期 *********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initView();
		initData(savedInstanceState);
	}

	/**
	 * Must run after setContentView, or every lookup returns null.
	 */
	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		webView = (WebView) findViewById(R.id.webview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		iv_hint = (ImageView) findViewById(R.id.iv_hint);
	}

	@SuppressWarnings("deprecation")
	private void initData(Bundle savedInstanceState) {
		String tvStr = getIntent().getStringExtra("tvName");
		tv_title.setText(tvStr);
		url = getIntent().getStringExtra("url");
		// A null or non-http(s) URL closes the screen before any WebView setup; the return stops
		// the rest of initData from running.
		if (!URLUtil.isNetworkUrl(url)) {
			finish();
			return;
		}
		newsResource = getIntent().getStringExtra("resource");
		isSendReadFlag = getIntent().getBooleanExtra("isSendReadFlag", false);

		final WebSettings webSettings = webView.getSettings();
		// 设置是否支持JavaScript
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later only the WebViewClient is installed, so progress updates and
			// full-screen custom views are not handled.
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setAllowFileAccess(true);
			webView.setWebViewClient(new MyWebviewCient());
		} else {
			// The pre-KitKat branch also installs MyChromeClient for progress updates and
			// full-screen video.
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportZoom(false);
			webSettings.setLoadWithOverviewMode(true);
			webView.setWebViewClient(new MyWebviewCient());
			chromeClient = new MyChromeClient();
			webView.setWebChromeClient(chromeClient);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
		}

		// Applies to both branches: the page is always fetched fresh instead of from cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置界面排版样式
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Keeps the default user agent and appends a fixed suffix.
			String USER_AGENT_STRING = webView.getSettings().getUserAgentString() + " Rong/2.0";
			webView.getSettings().setUserAgentString(USER_AGENT_STRING);
		} else {
			String USER_AGENT_STRING = webView.getSettings().getUserAgentString() + " Rong/2.0";
			if (!StringUtils.isBlank(newsResource)) {
				// Only below KitKat: this exact resource value replaces the whole user agent with
				// a fixed tablet browser string and turns zoom back on after the earlier line
				// disabled it.
				if (newsResource.equals("腾讯视频")) {
					USER_AGENT_STRING = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X;en-us) "
							+ "AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b" + "Safari/531.21.10";
					webSettings.setSupportZoom(true);
				}
			}
			webView.getSettings().setUserAgentString(USER_AGENT_STRING);
		}

		webView.loadUrl(url);
		// restoreState after loadUrl puts back the back/forward list saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		ivBack.setOnClickListener(onClickListener);
		iv_hint.setOnClickListener(onClickListener);
		// When online, the URL is loaded again and the read is reported. When offline, the web
		// area is hidden and iv_hint is shown as a retry button.
		if (CommUtils.isNetworkAvailable(context)) {
			webView.loadUrl(url);
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			}

			if (isSendReadFlag) {
				// newsId is read from the Intent only when a report is actually sent.
				newsId = getIntent().getStringExtra("newsId");
				setReadContent(newsId);
			}
		} else {
			iv_hint.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
		}
	}

	// 监听Click事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Retry only acts once the network is available; otherwise the tap does nothing and
			// the hint stays visible.
			case R.id.iv_hint:
				if (CommUtils.isNetworkAvailable(context)) {
					iv_hint.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
					if (isSendReadFlag) {
						newsId = getIntent().getStringExtra("newsId");
						setReadContent(newsId);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// While a custom view is shown, back leaves full screen instead of closing the screen.
		if (myView == null)
			super.onBackPressed();
		else {
			chromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's back/forward list in the Bundle that initData later restores from.
		webView.saveState(outState);
	}

	/**
	 * Exposes obj to page scripts under objName; pages loaded afterwards can call it.
	 */
	public void addJavaScriptMap(Object obj, String objName) {
		webView.addJavascriptInterface(obj, objName);
	}

	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// No interception; every request goes to the default handling.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
			Log.d(TAG, "***on page finished");
			// After every finished page, calls a page-defined myFunction.
			webView.loadUrl("javascript:myFunction()");
		}
	}

	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressbar.setProgress(newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second show request while one is already shown is refused at once through its own
			// callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The WebView is detached and the custom view put in its place; both are kept for
			// onHideCustomView.
			frameLayout.removeView(webView);
			frameLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			// Does nothing if no custom view is shown; otherwise re-adds the WebView as the last
			// child of frameLayout.
			if (myView != null) {
				frameLayout.removeView(myView);
				myView = null;
				frameLayout.addView(webView);
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d(TAG, cm.message() + " at " + cm.sourceId() + ":" + cm.lineNumber());
			return super.onConsoleMessage(cm);
		}

	}

	/**
	 * 
	 * 上报阅读内容
	 * 
	 */
	private void setReadContent(final String newsId) {
		// Body fields: token and userId from StarConstant, and newsId, which is null if the extra
		// is missing.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/readContent";
		// PUT to the readContent endpoint.
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				// Re-sends the same report; the map is rebuilt, so the current StarConstant.TOKEN
				// is read again.
				setReadContent(newsId);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored and the report is not retried.
			@Override
			public void onErrorResponse(VolleyError info) {
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the WebView so its pause and resume follow the activity.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		StarApplication.getInstance().cancelPendingRequests(TAG);
		// Teardown order: blank page, detach from the layout, drop children, destroy; the
		// activity's own onDestroy runs last.
		webView.loadUrl("about:blank");
		frameLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}
