/*
 * Splash screen: a four-second alpha animation that changes nothing visible times the stay, while
 * a background task loads a saved token or fetches a new one and fetches start-up ad data into the
 * cache. When the animation ends, cached ad JSON (from an earlier run, or from this one if it was
 * saved in time) switches the screen to a pager of ad images that mySwitchHandler advances every
 * adsPlayTime ms before opening MainActivity. Without cached ads, MainActivity opens at once.
 * Token and ad data pass through CacheUtils and StarConstant.TOKEN for later requests. The back
 * key sets isCancelFlag and kills the process.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.TokenEntity;
import com.ixtanex.star.entity.TopPicEntity;
import com.ixtanex.star.net.HttpClientDao;
import com.ixtanex.star.net.StringGetRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.GetNetInfoCallBack;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.ThreadUtils;
import com.ixtanex.star.view.HorizontalScrollViewPager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 欢迎界面
 * 
 * 
 */
public class WelcomeActivity extends BaseActivity {
	/************** 内部变量 **************/
	private String TAG = getClass().toString();
	/**
	 * Set only by exit(): onAnimationEnd then skips navigation, and any handler message only
	 * finishes the activity.
	 */
	private boolean isCancelFlag = false;
	/************** 组件对象 **************/
	private ImageView iv_splash;
	private HorizontalScrollViewPager hvp_splash;
	/************** 外部变量 **************/
	// 广告列表
	private List<TopPicEntity.TopPicEachInfo> adsPicUrls;
	// 当前广告位置
	private static int ITEM = 0;
	/**
	 * Passed to HttpClientDao only on the first ad fetch. If HttpClientDao calls sucCallback, it
	 * fetches again with no callback, so the chain stops there.
	 */
	private GetNetInfoCallBack getAdvertiseInfoCallBack = new GetNetInfoCallBack() {

		@Override
		public void sucCallback() {
			getAdvertiseInfo(false);
		}

		@Override
		public void Failcallback() {
		}
	};
	/**
	 * Milliseconds each ad stays on screen; 2000 unless initAdData takes a value from the first
	 * ad's duration.
	 */
	private long adsPlayTime = 2000;

	/**
	 * 处理广告轮播的handler
	 */
	private Handler mySwitchHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (isCancelFlag) {
				finish();
			} else {
				switch (msg.what) {
				case 200:
					// ITEM is static, so initAdData resets it before starting. Example: 3 ads at
					// 2000 ms show pages 1 and 2 at 2 s and 4 s; at 6 s ITEM is 3, not below 3, so
					// message 201 opens MainActivity. With 0 ads, MainActivity opens after one
					// interval.
					ITEM++;
					if (ITEM < adsPicUrls.size()) {
						// ITEM is already below size here, so the modulo leaves it unchanged.
						hvp_splash.setCurrentItem(ITEM % adsPicUrls.size());
						mySwitchHandler.sendEmptyMessageDelayed(200, adsPlayTime);
					} else {
						// Posted as a separate message so the isCancelFlag check runs again before
						// MainActivity starts.
						Message message = new Message();
						message.what = 201;
						mySwitchHandler.sendMessage(message);
					}
					break;
				case 201:
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	/*********************** Activity生命周期 *********************************/
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a 32-bit window format with dithering for the splash images.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.activity_welcome);
		initView();
		initData();
	}

	/*********************** 初始化处理 *********************************/
	// 初始化组件
	private void initView() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		hvp_splash = (HorizontalScrollViewPager) findViewById(R.id.vp_splash);
	}

	// 初始化数据
	private void initData() {
		Log.i(TAG, "initData");
		// Alpha stays at 1 throughout, so the animation acts only as a 4000 ms timer with start
		// and end callbacks.
		AlphaAnimation animation = new AlphaAnimation(1f, 1f);
		animation.setDuration(4000);
		iv_splash.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.i(TAG, "initData + onAnimationStart()");
				// Cache reads and network calls run off the main thread.
				ThreadUtils.newCachedThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						// 获取已经保存的TOKEN
						String tokenInfo = CacheUtils.getString("token", "0");
						// "0" is the default meaning no token is saved: fetch a new one; otherwise
						// use the saved token and go straight to the ad fetch.
						if (tokenInfo.equals("0")) {
							getTokenData();
						} else {
							setTokenData(tokenInfo);
							getAdvertiseInfo(true);
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.i(TAG, "initData + onAnimationRepeat()");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i(TAG, "initData + onAnimationEnd()");
				// Runs on the main thread when the timer ends; only ads cached before this point
				// are shown.
				if (!isCancelFlag) {
					String advers = CacheUtils.getString("advertise_key", "0");
					if (!advers.equals("0")) {
						initAdData(advers);
					} else {
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}

	/*********************** 网络请求事件 *************************************/
	// 获取TOKEN
	private void getTokenData() {
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Flag stays true while the token request is in flight and is cleared on response
				// or error.
				StarGlobal.isGetToken = true;
				String url = StarConstant.SERVICE_URL + "/general/getToken";
				List<BasicNameValuePair> params = new LinkedList<>();
				params.add(new BasicNameValuePair("appKey", "aa"));
				params.add(new BasicNameValuePair("secretKey", "bb"));
				// Parameters are form-encoded in UTF-8 and appended as the query string, giving
				// url?appKey=…&secretKey=….
				String param = URLEncodedUtils.format(params, HTTP.UTF_8);
				url = url + "?" + param;
				Request<String> request = new StringGetRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(final String info) {
						Log.i(TAG, "getToken response received");
						StarGlobal.isGetToken = false;
						// The response is handled on a worker thread because setTokenData leads
						// into getAdvertiseInfo, whose HttpClientDao call returns the body
						// directly.
						ThreadUtils.newCachedThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								setTokenData(info);
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError info) {
						// On error no token is stored and no ad fetch follows on this path.
						StarGlobal.isGetToken = false;
					}
				}, null);
				StarApplication.getInstance().addToRequestQueue(request, TAG);
			}
		});
	}

	/**
	 * 设置TOKEN
	 */
	private void setTokenData(String info) {
		Log.i(TAG, "setTokenData");
		// With statusCode 200 the new token goes to StarConstant and the cache; otherwise any
		// cached token is used. Either way the ad fetch follows.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			TokenEntity tokenEntity = gson.fromJson(info, TokenEntity.class);
			StarConstant.TOKEN = tokenEntity.token;
			CacheUtils.putString("token", tokenEntity.token);
		} else {
			String token = CacheUtils.getString("token", "0");
			if (!token.equals("0")) {
				StarConstant.TOKEN = token;
			}
		}
		getAdvertiseInfo(true);
	}

	/**
	 * 获取广告信息
	 */
	private void getAdvertiseInfo(boolean callBackflag) {
		HashMap<String, String> mMap = new HashMap<>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("adType", "1");
		mMap.put("platform", "android");
		mMap.put("picSize", "1080_1920");
		GetNetInfoCallBack tempCallback = null;
		if (callBackflag) {
			tempCallback = getAdvertiseInfoCallBack;
		}
		String url = StarConstant.SERVICE_URL + "/generalstart/getstartAd";
		// Returns the response body directly, so callers run it on worker threads.
		String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);
		// A blank response leaves the previously cached ads in place.
		if (!StringUtils.isBlank(response)) {
			setAdInfo(response);
		}
	}

	/**
	 * 设置广告信息
	 */
	private void setAdInfo(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			// Only a valid response replaces the cached copy that onAnimationEnd reads.
			CacheUtils.putString("advertise_key", info);
		}
	}

	private void initAdData(String advers) {
		iv_splash.setVisibility(View.GONE);
		hvp_splash.setVisibility(View.VISIBLE);
		// The image loader is configured before the adapter creates its pages.
		imageLoaderInstance.init(imageLoaderOptions.imgconfig_brand);
		Gson gson = new Gson();
		TopPicEntity topPicEntity = gson.fromJson(advers, TopPicEntity.class);
		adsPicUrls = topPicEntity.response.data;
		// Null data becomes an empty list, so the pager is empty and the handler opens
		// MainActivity after one interval.
		if (adsPicUrls == null) {
			adsPicUrls = new LinkedList<>();
		}
		SplashAdapter splashAdapter = new SplashAdapter();
		hvp_splash.setAdapter(splashAdapter);
		/*************** 设置图片滚动时间 **********************/
		if ((adsPicUrls != null) && (adsPicUrls.size() > 0) && (!StringUtils.isBlank(adsPicUrls.get(0).duration))) {
			String tempTime = adsPicUrls.get(0).duration;
			try {
				if (!StringUtils.isBlank(tempTime)) {
					if (Integer.valueOf(tempTime) < 2) {
						tempTime = "2";
					}
				}
				adsPlayTime = Long.parseLong(tempTime) * 1000;
			} catch (NumberFormatException e) {
				Log.i("NumberFormatException", e.toString());
			}
		}
		ITEM = 0;
		mySwitchHandler.sendEmptyMessageDelayed(200, adsPlayTime);
	}

	// 程序结束
	@Override
	protected void onDestroy() {
		// Drops pending 200/201 messages so nothing navigates after the activity is destroyed.
		mySwitchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 程序退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then kills the process and exits the VM.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出主程序
	private void exit() {
		isCancelFlag = true;
		finish();
	}

	/**
	 * One page per ad; each page is its own ImageView.
	 */
	private class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adsPicUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Shows a placeholder until the image loader fills in the ad's pic_url.
			imageView.setImageResource(R.drawable.loadingimg);
			imageLoaderInstance.displayImage(adsPicUrls.get(position).pic_url, imageView, imageLoaderOptions.options);
			container.addView(imageView);
			return imageView;
		}
	}
}
