/*
 * Sets up process-wide state when the app starts and owns a lazily built Volley request queue.
 * onCreate stores this instance in two static fields and creates a main-thread Handler. It then
 * initializes MessageHandler on the main looper, restores the login flag and cached server
 * configuration into StarGlobal and StarConstant, and starts JPush last. The static getters return
 * null until onCreate has run. Requests are tagged by addToRequestQueue; cleanPendingRequests and
 * onTerminate stop and drop the queue, so the next getRequestQueue call builds a fresh one.
 */
package com.ixtanex.star.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ixtanex.star.entity.ConfigeEntity;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageHandler;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DeviceUtil;
import com.ixtanex.star.util.PackageUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;

import java.util.List;

public class StarApplication extends Application
{
  private final String LOG_TAG=getClass().getSimpleName();

  private static StarApplication appInstance;

  private static StarApplication mMainContext;

  private static Handler mMainThreadHandler;

  private Handler messageHandler;
  
  /**
   * Looks only at the single topmost task: returns true when its top activity belongs to another
   * package, and false when it belongs to this app or when the task list comes back empty.
   */
  public static boolean isApplicationBroughtToBackground(final Context context) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
      if (!tasks.isEmpty()) {
        ComponentName topActivity = tasks.get(0).topActivity;
        if (!topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
      }
      return false;
  }

  @SuppressWarnings("static-access")
@Override
public void onCreate()
{
	  super.onCreate();
	  Log.i(LOG_TAG,LOG_TAG+" onCreate");

	  appInstance = this;
	  mMainContext = this;
	  mMainThreadHandler = new Handler();
	  StarConstant.DEVICE_ID = DeviceUtil.getMacAddress(this);
	  StarGlobal.isGetToken = false;
	  
	  MessageHandler.init(this.getMainLooper());
	  this.messageHandler = MessageHandler.getInstance();
	  
	  StarGlobal.isLogin =  CacheUtils.getBoolean(
			  StarConstant.IS_LOGIN_FLAG, false);
	StarGlobal.isZh = StarGlobal.isZh();
	StarGlobal.VersionCode = PackageUtils.getVersionCode(mMainContext)+ "";
	StarGlobal.LocalAppPath = getApplicationContext()
			.getFilesDir().getAbsolutePath() + "/icon";
		StarGlobal.LocalIconPath = StarGlobal.LocalAppPath
				+ "/" + "iconimage.png";
	
	// Runs inside Application.onCreate, which Android calls before any activity is created, so
	// activities see the cached URLs rather than the compiled defaults.
	setConfigData();

	JPushInterface.setDebugMode(true);
	JPushInterface.init(this);
	}
  
  /**
   * The "0" default marks that nothing is cached. Each URL is replaced only when its cached field
   * is non-blank: a config with SERVER_URL set but QiNiuUrl empty changes SERVICE_URL and leaves
   * IMAGE_QN_URL at its default. JSON that Gson turns into null, such as the text "null", changes
   * nothing.
   */
  private void setConfigData() {
	String configeInfoJson = CacheUtils.getString(
			StarConstant.CONFIGE_INFO_KEY, "0");
	if (!configeInfoJson.equals("0")) {
		Gson gson = new Gson();
		StarGlobal.configeInfo = gson.fromJson(
				configeInfoJson, ConfigeEntity.ConfigeInfo.class);
		if (StarGlobal.configeInfo != null) {					
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.SERVER_URL))
			{
				StarConstant.SERVICE_URL =
					StarGlobal.configeInfo.SERVER_URL;	
			}	
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.QiNiuUrl))
			{
				StarConstant.IMAGE_QN_URL=
						StarGlobal.configeInfo.QiNiuUrl;	
			}
			
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.NewsDetailsURL))
			{
				StarConstant.NEWS_DETAIL_URL =
						StarGlobal.configeInfo.NewsDetailsURL;
			}	
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.NewsDetailsShareURL))
			{
				StarConstant.SHARE_NEWS_URL =
						StarGlobal.configeInfo.NewsDetailsShareURL;
			}
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.StarHome))
			{
				StarConstant.STAR_HOME_URL =
						StarGlobal.configeInfo.StarHome;
			}
			
			if(!StringUtils
					.isBlank(StarGlobal.configeInfo.APPIntroduction))
			{
				StarConstant.APP_INTRODUCTION_URL =
						StarGlobal.configeInfo.APPIntroduction;
			}
		}
	}
	  
}

	public HandlerFactory getHandlerFactory()
	{
		return HandlerFactory.getInstance();
	}

  public Handler getMessageHandler()
  {
    return this.messageHandler;
  }

  /**
   * appInstance and mMainContext hold the same object, but onTerminate clears only appInstance, so
   * afterwards getInstance returns null while getApplication still returns the application.
   */
  public static synchronized StarApplication getInstance()
  {
    return appInstance;
  }

  public static StarApplication getApplication()
  {
    return mMainContext;
  }

  public static Handler getMainHandler()
  {
    return mMainThreadHandler;
  }
  
  /**
   * Creates the queue with a HurlStack on first use; Volley.newRequestQueue also starts it.
   */
  public RequestQueue getRequestQueue() {
      if (mRequestQueue == null) {
          mRequestQueue = Volley.newRequestQueue(getApplicationContext(),new HurlStack());
      }
      return mRequestQueue;
  }
  
  /**
   * A null tag falls back to REQ_TAG, the tag the one-argument overload always sets, so requests
   * added either way without a tag of their own share one tag for cancelAll.
   */
  public <T> void addToRequestQueue(Request<T> req, String tag) {
      req.setTag(tag == null ? REQ_TAG : tag);
      VolleyLog.d("Adding request to queue: %s", req.getUrl());
      getRequestQueue().add(req);
  }

  public <T> void addToRequestQueue(Request<T> req) {
      req.setTag(REQ_TAG);
      getRequestQueue().add(req);
  }

  public void cancelPendingRequests(Object tag) {
      if (mRequestQueue != null) {
          mRequestQueue.cancelAll(tag);
      }
  }
  
  /**
   * Stopping and then clearing the field makes the next getRequestQueue call build and start a new
   * queue instead of handing out the stopped one.
   */
  public void cleanPendingRequests() {
	  if(mRequestQueue != null)
	  {
          mRequestQueue.stop();
	  }
	  mRequestQueue = null;
  }
  
  public void cancelPendingRequests(String tag) {
      if (mRequestQueue != null) {
          mRequestQueue.cancelAll(tag);
      }
  }
  
  private RequestQueue mRequestQueue;
  private final String REQ_TAG="REQ_TAG";
  /**
   * Android calls onTerminate only in emulated process environments, never on production devices,
   * so this cleanup and the process kill do not run on a real device.
   */
  @Override
  public void onTerminate()
  {
	  if(mRequestQueue != null)
	  {
          mRequestQueue.stop();
	  }
	  mRequestQueue = null;
      appInstance = null;
      Log.i(LOG_TAG, LOG_TAG + " onTerminate");
      super.onTerminate();
      Process.killProcess(Process.myPid());
  }
}
