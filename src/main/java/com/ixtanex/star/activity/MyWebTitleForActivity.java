/*
 * Shows a web page inside a WebView, using the URL and title text passed in the launching Intent.
 * onCreate reads the extras "tvName", "url" and "isSendReadFlag", sets the text size from a stored
 * "textSize" preference, and loads the page. The web client sends tel: links to the dialer and
 * loads every other link in the same view. The page client and MyWebChromeClient share the
 * progress bar: it is shown at page start, updated as the page loads, and hidden when loading
 * finishes. Both the title-bar back button and the hardware back key step back through web history
 * before closing the screen. When the read flag is set, a read-count request is queued under TAG,
 * so onDestroy can cancel it.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.MyResponseCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class MyWebTitleForActivity extends BaseActivity  implements View.OnClickListener{
	//	H5页面标题
	private String TAG = this.getClass().toString();
	private WebView webview;
	private String url;
	private ProgressBar progressbar;
	private MyWebChromeClient myWebChromeClient;
	private TextView tvClose;
	private RelativeLayout rl_login_go_back;
	private TextView tv_title_login;
	private boolean isSendReadFlag = false;
	private String newsId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login_go_back:
			// The title-bar back button steps back through WebView history and closes the activity
			// only when no earlier page exists.
			if (webview.canGoBack()) {
				webview.goBack();
			}else
				MyWebTitleForActivity.this.finish();
			break;
		}

	}
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_submittion_title);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		String tvStr = getIntent().getStringExtra("tvName");
		rl_login_go_back = (RelativeLayout) findViewById(R.id.rl_login_go_back);
		tv_title_login = (TextView) findViewById(R.id.tv_title_login);
		rl_login_go_back.setOnClickListener(this);
		tv_title_login.setText(tvStr);
		url = getIntent().getStringExtra("url");
		isSendReadFlag = getIntent().getBooleanExtra("isSendReadFlag", false);
		webview = (WebView) findViewById(R.id.webview);
		myWebChromeClient = new MyWebChromeClient();
		webview.setWebChromeClient(myWebChromeClient);
		WebSettings webSettings = webview.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		//		根据 textSize（small/large）设置字体
		String textSizeStr = StarGlobal.read(this, "textSize");
		// "small" maps to SMALLER and "large" to LARGEST; any other value, null included, falls
		// through to NORMAL because equals is called on the literal.
		if ("small".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);//设置字体
		}else if ("large".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);//设置字体
		}else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置字体	
		}
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient()); 

		// newsId is read only when the flag is set, so otherwise it stays null and no request is
		// sent.
		if (isSendReadFlag) {
			newsId = getIntent().getStringExtra("newsId");
			setReadContent(newsId);
		}
	}
//新闻阅读量
	private void setReadContent(final String newsId) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN );
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/readContent";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				setReadContent(newsId);
			}
			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+info);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	//跳转电话
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Strips the four-character "tel:" prefix and rebuilds the dial URI; for example
			// "tel:12345" gives phoneCode "12345". ACTION_DIAL opens the dialer with the number
			// filled in but does not place the call.
			if(url.startsWith("tel:")) {//如果是跳转至拨号的话
			String phoneCode = url.substring(4, url.length());
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCode));
			startActivity(intent);
			}else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL was handled here, which is why non-tel
			// links are loaded explicitly above.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar restarts at 0 for each page, MyWebChromeClient moves it as loading goes on,
			// and onPageFinished sets it to 100 and hides it.
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);// 设置不可见
		};
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key consumes the event only while web history exists; otherwise normal
		// activity back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	//	进度
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100 and is passed straight to the bar.
			progressbar.setProgress(newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view,String title) {
			super.onReceivedTitle(view, title);
		}
	}
	@Override
	protected void onDestroy() {
		// Drops any read-count request still queued under TAG, so its callback cannot run after
		// the screen is gone.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyWebTitleForActivity.this.finish();
	}
	
}
