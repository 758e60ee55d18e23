/*
 * Shows a web page in a WebView under a title passed in the intent, with a progress bar that
 * follows page loading. A JavaScript object named "valueListener" lets the page ask for the user:
 * when logged in, the user id is passed to the page's setUser function, but only while the WebView
 * still shows the same scheme, host and port as the starting URL. When not logged in, a login
 * dialog opens, and a successful result passes the id the same way. When the intent asks for it,
 * the news item is also reported to the server as read.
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
import android.webkit.JavascriptInterface;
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
public class MyWebTitleActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = getClass().toString();
	private ProgressBar progressbar;
	private WebView webview;
	private RelativeLayout rl_login_go_back;
	private TextView tv_title_login;
	private String url;
	private TextView tvClose;
	private MyWebChromeClient myWebChromeClient;
	/**
	 * Comes from the intent; when true, onCreate reads "newsId" and reports it as read.
	 */
	private boolean isSendReadFlag = false;
	private String newsId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login_go_back:
			// The back button walks back through the web history first and closes the screen only
			// when there is none.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_submittion_title);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// The screen title comes from the "tvName" extra.
		String tvStr = getIntent().getStringExtra("tvName");
		rl_login_go_back = (RelativeLayout) findViewById(R.id.rl_login_go_back);
		tv_title_login = (TextView) findViewById(R.id.tv_title_login);
		rl_login_go_back.setOnClickListener(this);
		tv_title_login.setText(tvStr);
		url = getIntent().getStringExtra("url");
		isSendReadFlag = getIntent()
				.getBooleanExtra("isSendReadFlag", false);
		webview = (WebView) findViewById(R.id.webview);
		myWebChromeClient = new MyWebChromeClient();
		webview.setWebChromeClient(myWebChromeClient);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Methods marked with JavascriptInterface run on a WebView thread instead of the UI
		// thread, so the call to loadUrl is moved to the UI thread with runOnUiThread.
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getUserLogion() {
				if (StarGlobal.isLogin) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked on the UI thread, just before the id is sent, against the
							// page the WebView holds at that moment.
							if (!isTrustedPage()) {
								return;
							}
							webview.loadUrl("javascript:setUser('"
									+ StarConstant.USER_ID + "')");
						}
					});
				} else {
					showLoginView();
				}
			}
		}, "valueListener");

		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// A stored "small" or "large" text size picks the smaller or largest size; any other
		// value, including none, falls back to normal.
		String textSizeStr = StarGlobal.read(this, "textSize");
		if ("small".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		} else if ("large".equals(textSizeStr)) {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient());
		if (isSendReadFlag) {
			newsId = getIntent().getStringExtra("newsId");
			// 发送已读状态
			setReadContent(newsId);
		}
	}

	private void setReadContent(final String newsId) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("newsId", newsId);
		String url = StarConstant.SERVICE_URL + "/stream/readContent";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Sends the same read report again with the same news id.
						setReadContent(newsId);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	// 任意按键都会关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		// Returning false leaves the key event unconsumed.
		return false;
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Mirrors WebView load progress, 0 to 100, in the progress bar.
			progressbar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	private class webViewClient extends WebViewClient {
		/**
		 * Links beginning with "tel:" open the phone dialer with the rest of the link, e.g.
		 * "tel:123" dials 123; any other link loads in the same WebView. Returning true marks the
		 * link as handled here.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				String phoneCode = url.substring(4, url.length());
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneCode));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page resets the bar to zero and shows it; onPageFinished fills and hides
			// it.
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressbar.setProgress(100);
			progressbar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 友盟统计
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels any requests this screen queued under its TAG.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 仅当当前页面与初始页面同源时才允许传递用户信息
	private boolean isTrustedPage() {
		String current = webview.getUrl();
		if (current == null || url == null) {
			return false;
		}
		Uri a = Uri.parse(current);
		Uri b = Uri.parse(url);
		return a.getScheme() != null && a.getScheme().equals(b.getScheme())
				&& a.getHost() != null && a.getHost().equals(b.getHost())
				&& a.getPort() == b.getPort();
	}

	private void showLoginView() {
		Intent intent = new Intent(context, LoginDialog.class);
		// The extra tells the login dialog to return a result, which onActivityResult checks.
		intent.putExtra("isNeedCallback", true);
		startActivityForResult(intent, StarConstant.ACTIVITY_LOGIN_REQ);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The id is only sent after a result carrying ACTIVITY_LOGIN_RES for this request code;
		// any other result leaves the page unchanged.
		if (requestCode == StarConstant.ACTIVITY_LOGIN_REQ && resultCode == StarConstant.ACTIVITY_LOGIN_RES) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isTrustedPage()) {
						return;
					}
					webview.loadUrl("javascript:setUser('" + StarConstant.USER_ID
							+ "')");
				}
			});
		}
	}
}
