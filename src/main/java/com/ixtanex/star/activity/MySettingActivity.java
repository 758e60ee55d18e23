/*
 * Shows the settings list for the "me" page and handles each row's action. onCreate first renders
 * the last cached server response, then fetches a fresh list; each valid response is parsed with
 * Gson into mySettingBean and rebuilds mySettingAdapter with the shared badge counts and the
 * fileSize text. Tapping a row opens a page, clears cached files, picks a text size, or sends
 * clearBadgeNum. When that request succeeds, a count is zeroed and a named message is posted that
 * the handlers from registerHandler answer by refreshing the adapter. The logout text asks the
 * server for a new user id and resets the stored login state.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.MySettingAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.entity.MySettingBean;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.ThreadUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description 我的--->设置界面
 */
public class MySettingActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Used as the log tag and as the request-queue tag for the logout request.
	 */
	private String TAG = "MySettingActivity";

	/**
	 * Pull-down list whose adapter is replaced on every valid settings response and refreshed in
	 * place by the badge handlers and clearFileCatch.
	 */
	private PullToRefreshListView lv_my_setting;

	private RelativeLayout rl_back;

	/**
	 * Last parsed settings response; the item click listener reads rows from its response.data
	 * list, so it must be set before any row is tapped.
	 */
	private MySettingBean mySettingBean;
	private MySettingAdapter mySettingAdapter;

	private TextView tv_goto_unLogin;
	private String id;
	/**
	 * Text shown for the cache size; starts as "0KB", is replaced by setFileTrueSize, and is reset
	 * to "0KB" after clearing without remeasuring.
	 */
	private String fileSize = "0KB";
	/**
	 * The badge TextView of the tapped text-size row; sexDialog reads the current label from it
	 * and writes the new one back.
	 */
	private TextView textSize;
	private Dialog dialog_head = null;
	/**
	 * Size key ("large", "normal" or "small") chosen in the dialog; only saved when OK is pressed.
	 */
	String textSizeStr;
	HandlerFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		// 打开动画
		overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
		// 控件初始化
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		lv_my_setting = (PullToRefreshListView) findViewById(R.id.lv_my_setting);

		tv_goto_unLogin = (TextView) findViewById(R.id.tv_goto_unLogin);
		tv_goto_unLogin.setOnClickListener(this);

		// Refreshes the shared language flag before the list is built.
		StarGlobal.isZh = StarGlobal.isZh();
		// The logout text is shown only to a logged-in user.
		if (!StarGlobal.isLogin) {
			tv_goto_unLogin.setVisibility(View.INVISIBLE);
		} else {
			tv_goto_unLogin.setVisibility(View.VISIBLE);
		}

		// Only pull-down is enabled, so onPullDownToRefresh is the sole refresh path.
		lv_my_setting.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv_my_setting.setOnRefreshListener(this);

		// 获取传递过来的id
		Intent intent = this.getIntent();
		// The "id" extra is sent unchanged to the settings-list request.
		id = intent.getStringExtra("id");
		// 读取缓存
		String mySettingInfo = StarGlobal.read(MySettingActivity.this,
				"mySettingInfo");
		// A cached response is shown at once so the screen is not empty while the network request
		// runs; null means nothing was cached yet.
		if (mySettingInfo != null) {
			setData(mySettingInfo);
		}
		getListFromService(MySettingActivity.this);
		// Measures cached files into fileSize for the next adapter build or refresh.
		setFileTrueSize();
		registerHandler();
	}

	/**
	 * Registers four message names, the same ones clearBadgeNum posts, each answered the same way:
	 * build the adapter if none exists yet, otherwise push the current bean, badge counts and
	 * fileSize into it and redraw. A badge zeroed in StarGlobal.badgeDataInfoStar reaches the list
	 * this way.
	 */
	private void registerHandler() {
		factory = StarApplication.getInstance().getHandlerFactory();
		factory.regist("inviteFriends_badge", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				if (mySettingAdapter == null) {
					mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
							mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					// 设置适配器
					lv_my_setting.setAdapter(mySettingAdapter);
				} else {
					mySettingAdapter.setAdapterData(mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					mySettingAdapter.notifyDataSetChanged();
				}
			}
		});
		factory.regist("set_use_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				if (mySettingAdapter == null) {
					mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
							mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					// 设置适配器
					lv_my_setting.setAdapter(mySettingAdapter);
				} else {
					mySettingAdapter.setAdapterData(mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					mySettingAdapter.notifyDataSetChanged();
				}
			}
		});
		factory.regist("set_agreement_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				if (mySettingAdapter == null) {
					mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
							mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					// 设置适配器
					lv_my_setting.setAdapter(mySettingAdapter);
				} else {
					mySettingAdapter.setAdapterData(mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					mySettingAdapter.notifyDataSetChanged();
				}
			}
		});
		factory.regist("set_about_us_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				if (mySettingAdapter == null) {
					mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
							mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					// 设置适配器
					lv_my_setting.setAdapter(mySettingAdapter);
				} else {
					mySettingAdapter.setAdapterData(mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
					mySettingAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 清除点击过的badgeNum **/
	private void clearBadgeNum(final String badgeName_param,final String subtractor_param) {
		// Asks the server to lower one badge by subtractor_param, the count shown at tap time.
		// Only a response with statusCode "200" changes local state. The old count is written to
		// StarGlobal under the badge name, the shared count is set to "0" and stored through
		// BadgeDataDao, and the matching message is posted. The name must be one of the four
		// handled here; any other name changes nothing locally.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("badgeName", badgeName_param);
		mMap.put("subtractor", subtractor_param);
		String url = StarConstant.SERVICE_URL + "/general/clearBadgesNum";

		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// 判断json是否有效
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							if ("inviteFriendsBadgeNum".equals(badgeName_param)) {
								// The count is saved before it is zeroed, so the stored value is
								// the number that was cleared.
								StarGlobal.write(context, "inviteFriendsBadgeNum",StarGlobal.badgeDataInfoStar.inviteFriendsBadgeNum);
								StarGlobal.badgeDataInfoStar.inviteFriendsBadgeNum = "0";
								BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, context);
								MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "inviteFriends_badge");
							}else if ("setUseBadgeNum".equals(badgeName_param)) {
								StarGlobal.write(context, "setUseBadgeNum",StarGlobal.badgeDataInfoStar.setUseBadgeNum);
								StarGlobal.badgeDataInfoStar.setUseBadgeNum = "0";
								BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, context);
								MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "set_use_badge_num");
							}else if ("setAgreementBadgeNum".equals(badgeName_param)) {
								StarGlobal.write(context, "setAgreementBadgeNum",StarGlobal.badgeDataInfoStar.setAgreementBadgeNum);
								StarGlobal.badgeDataInfoStar.setAgreementBadgeNum = "0";
								BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, context);
								MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "set_agreement_badge_num");
							}else if ("setAboutBadgeNum".equals(badgeName_param)) {
								StarGlobal.write(context, "setAboutBadgeNum",StarGlobal.badgeDataInfoStar.setAboutBadgeNum);
								StarGlobal.badgeDataInfoStar.setAboutBadgeNum = "0";
								BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, context);
								MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "set_about_us_badge_num");
							}
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Resends the same request with the same arguments.
						clearBadgeNum(badgeName_param,subtractor_param);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new Response.ErrorListener() {
					// A network failure is ignored, so the badge keeps its count until a later tap
					// succeeds.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"MySettingActivity");
	}

	/**
	 * 获取服务器上设置列表的数据
	 * 
	 * @param context
	 */
	private void getListFromService(final Context context) {
		// Requests the settings rows for this id. A success stops the refresh spinner and passes
		// the body to setData. On a network error, the spinner also stops and a toast is shown.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("id", id);
		String url = StarConstant.SERVICE_URL + "/me/getSettingList";

		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						lv_my_setting.onRefreshComplete();
						setData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Reissues the request with the same context.
						getListFromService(context);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal
								.showToast(MySettingActivity.this, "网络异常!");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lv_my_setting.onRefreshComplete();
						Toast.makeText(MySettingActivity.this, "网络异常,请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");
	}
	
	/*
	 * 设置列表数据
	 * @param info
	 */
	private void setData(String info) {
		// 判断json是否有效
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		// Only a body whose statusCode is "200" is used; anything else leaves the current list,
		// adapter and cache as they are.
		if (validFlag) {
			Gson gson = new Gson();
			mySettingBean = gson.fromJson(info, MySettingBean.class);
			// A new adapter is made each time, so the list always reflects the latest response,
			// badge counts and fileSize.
			mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
					mySettingBean, StarGlobal.badgeDataInfoStar,fileSize);
			// 设置适配器
			lv_my_setting.setAdapter(mySettingAdapter);

			// 写入文件缓存
			StarGlobal.write(MySettingActivity.this, "mySettingInfo", info);

			// list的item的点击事件
			lv_my_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position is reduced by one because the pull-to-refresh list places its
					// header at position 0, so position 1 is data row 0.
					String itemTitle = mySettingBean.response.data
							.get(position - 1).title;
					if (!StringUtils.isBlank(itemTitle)) {
						// Rows are matched by substrings of their server titles, tested in this
						// order; the first match wins, and a title matching none does nothing.
						if (itemTitle.contains("问题反馈")) {
							// 打开问题反馈
							Intent intent = new Intent(MySettingActivity.this,
									FeedbackActivity.class);
							startActivity(intent);
							
						} else if (itemTitle.contains("好友")) {
							// 打开邀请好友
							Intent intent = new Intent(MySettingActivity.this,
									InvitateFriendActivity.class);
							startActivity(intent);
							// 清除小角标
							if (StarGlobal.badgeDataInfoStar != null) {
								clearBadgeNum("inviteFriendsBadgeNum",StarGlobal.badgeDataInfoStar.inviteFriendsBadgeNum);
							}
						} else if (itemTitle.contains("使用说明")) {
							// 打开使用说明
							openDisclaimer("使用说明", mySettingBean.response.data
									.get(position - 1).landing_param);
							// 清除小角标
							if (StarGlobal.badgeDataInfoStar != null) {
								clearBadgeNum("setUseBadgeNum",StarGlobal.badgeDataInfoStar.setUseBadgeNum);
							}
						} else if (itemTitle.contains("用户协议")) {
							// 打开用户协议
							openDisclaimer("用户协议", mySettingBean.response.data
									.get(position - 1).landing_param);
							// 清除小角标
							if (StarGlobal.badgeDataInfoStar != null) {
								clearBadgeNum("setAgreementBadgeNum",StarGlobal.badgeDataInfoStar.setAgreementBadgeNum);
							}
						} else if (itemTitle.contains("关于我们")) {
							// 打开关于我们
							openDisclaimer("关于我们", mySettingBean.response.data
									.get(position - 1).landing_param);
							// 清除小角标
							if (StarGlobal.badgeDataInfoStar != null) {
								clearBadgeNum("setAboutBadgeNum",StarGlobal.badgeDataInfoStar.setAboutBadgeNum);
							}
						} else if (itemTitle.contains("清除缓存")) {
							// 清除缓存
							clearFileCatch();
						}  else if (itemTitle.contains("字体大小")) {
							// 选择字体大小
							textSize = (TextView) view.findViewById(R.id.inviteFriends_badge);
							// The TextView for the size label is captured before the dialog opens,
							// because the dialog's OK button writes the new label into it.
							sexDialog();
						}
					}

				}
			});
		}
	}
	
	/**
	 * 清除缓存
	 */
	private void clearFileCatch() {
		// Deletes the files and then sets the size text to "0KB" without measuring again, so the
		// list shows zero right away.
		clearWebViewCache();
		fileSize = "0KB";
		if (mySettingAdapter == null) {
			mySettingAdapter = new MySettingAdapter(MySettingActivity.this,
					mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
			// 设置适配器
			lv_my_setting.setAdapter(mySettingAdapter);
		} else {
			mySettingAdapter.setAdapterData(mySettingBean,StarGlobal.badgeDataInfoStar,fileSize);
			mySettingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 字体大小弹框
	 */
	private void sexDialog() {
		// Opens the text-size dialog with the current choice preselected; Cancel discards, OK
		// saves.
		dialog_head = ProcessDialogTool.showProcessDialog(context, R.layout.view_text_size,null);
		final ImageView iv_large = (ImageView) dialog_head.findViewById(R.id.iv_large);
		final ImageView iv_normal = (ImageView) dialog_head.findViewById(R.id.iv_normal);
		final ImageView iv_small = (ImageView) dialog_head.findViewById(R.id.iv_small);
		String sizeStr = textSize.getText().toString().trim();
		// The label on screen decides the preselection: "小" or "small" gives small, "大" or "Large"
		// gives large, and anything else, including an empty label, gives normal.
		if ("小".equals(sizeStr) || "small".equals(sizeStr)) {
			textSizeStr = "small";
			iv_small.setSelected(true);
		} else if ("大".equals(sizeStr)  || "Large".equals(sizeStr)) {
			textSizeStr = "large";
			iv_large.setSelected(true);
		} else {
			textSizeStr = "normal";
			iv_normal.setSelected(true);
		}
		
		Button btn_cancle = (Button) dialog_head.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) dialog_head.findViewById(R.id.btn_ok);
		
		iv_large.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// textSizeStr is set by the preselection above and changes when an option is
				// tapped.
				textSizeStr = "large";
				iv_large.setSelected(true);
				iv_normal.setSelected(false);
				iv_small.setSelected(false);
				
			}
		});
		iv_normal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				textSizeStr = "normal";
				iv_normal.setSelected(true);
				iv_large.setSelected(false);
				iv_small.setSelected(false);
			}
		});
		iv_small.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				textSizeStr = "small";
				iv_small.setSelected(true);
				iv_normal.setSelected(false);
				iv_large.setSelected(false);
				
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog_head.dismiss();
				
			}
		});
		// OK saves the key under "textSize", then shows the localized label for that key on the
		// row.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//保存设置
				StarGlobal.write(MySettingActivity.this, "textSize", textSizeStr);
				//设置显示
				if ("large".equals(textSizeStr)) {
					textSize.setText(context.getResources().getString(R.string.large));
				} else if ("small".equals(textSizeStr)) {
					textSize.setText(context.getResources().getString(R.string.small));
				} else {
					textSize.setText(context.getResources().getString(R.string.Medium));
				}
				dialog_head.dismiss();
			}
		});
	}
	
	/**
	 * 清除WebView缓存
	 */
	private void clearWebViewCache() {
		// 清理Webview缓存数据库
		try {
			// Each database is deleted by name; a failure is caught so that the cache directories
			// are still cleared.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 缓存文件
		clearAllCache(context);
	}

	/**
	 * 清除缓存目录
	 * 
	 * @param context
	 */
	private void clearAllCache(Context context) {
		// The internal cache directory is always cleared; the external one only when external
		// storage reports MEDIA_MOUNTED.
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param dir
	 * @return
	 */
	private boolean deleteDir(File dir) {
		// Deletes depth-first, because File.delete fails on a directory that still has entries. It
		// stops at the first child that fails, returning false and leaving the remaining entries.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory itself is deleted too, so a cache directory such as getCacheDir() is
		// removed along with its contents; null returns false.
		return dir != null && dir.delete();
	}
	/**
	 * Adds the sizes of three trees: the app cache directory named by
	 * StarConstant.APP_CACAHE_DIRNAME under the files path, getCacheDir(), and getFilesDir(). The
	 * sum is formatted into fileSize; if an exception occurs, fileSize keeps its previous text.
	 */
	public void setFileTrueSize() {
		Long sumSizeLong = null;
		// 1.获取app存放的数据
		File appCacheDir = new File(getFilesDir().getAbsolutePath()
				+ StarConstant.APP_CACAHE_DIRNAME);
		try {
			sumSizeLong = getFolderSize(appCacheDir);
			// 2.try to get /data/data/cache
			File cacheDir = new File(getCacheDir().getAbsolutePath());
			sumSizeLong += getFolderSize(cacheDir);
			File filesDir = new File(getFilesDir().getAbsolutePath());
			sumSizeLong += getFolderSize(filesDir);
			// 格式化获取的字节数为 xx MB
			String sumSizeString = setFileSize(sumSizeLong);
			fileSize = sumSizeString;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置文件的大小格式
	 * 
	 * @param size
	 *            文件的大小的long类型
	 * @return
	 */
	public static String setFileSize(long size) {
		String result;
		// "###.##" keeps at most two decimals and drops trailing zeros.
		DecimalFormat df = new DecimalFormat("###.##");
		float mbSize = size / 1024f / 1024f;
		// Sizes under 1 MB are shown in KB, for example 512000 bytes is 0.49 MB, so the result is
		// 500 KB; 1572864 bytes is 1.5 MB; 1536 bytes is 1.5 KB.
		if (mbSize < 1) {
			float kbSize = size / 1024f;
			String sizeText = String.valueOf(df.format(new Float(kbSize)
					.doubleValue()));
			result = new StringBuilder(sizeText).append(" KB").toString();
		} else {
			String sizeText = String.valueOf(df.format(new Float(mbSize)
					.doubleValue()));
			result = new StringBuilder(sizeText).append(" MB").toString();
		}
		return result;
	}

	/**
	 * 获取文件的大小的long类型
	 * 
	 * @param file
	 *            文件对象
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File file) throws Exception {
		// Adds the lengths of all files below file, recursing into subdirectories.
		long size = 0;
		File[] fileList = file.listFiles();
		// listFiles returns null when file is not a readable directory, so such a file counts as
		// 0; an empty directory also gives 0.
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
			return size;
		} else {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		// The back area closes the screen; the logout text starts getNewUserId.
		switch (v.getId()) {
		case R.id.rl_back:
			// 返回上一页
			finish();
			break;
		case R.id.tv_goto_unLogin:
			getNewUserId();
			break;
		}
	}
	/**
	 * 返回未登录状态
	 */
	private void getNewUserId() {
		// Asks the server for a new user id for this device, sending an empty location, and shows
		// a loading dialog unless one is already open.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("deviceId", StarConstant.DEVICE_ID);
		mMap.put("location", "");
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + "/general/putNewUser";

		Request<String> request = new StringPutRequest(url,
			new MyResponseCallBack() {
	
				@Override
				public void onMyResponseSuc(String info) {
					Log.i(TAG, "onMyResponseSuc" + info);
					// 判断json是否有效
					boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
					DialogUtils.dismiss();
					// A valid response shows a success toast and hands the body to setUserData; an
					// invalid one only shows a failure toast and keeps the login state.
					if (validFlag) {
						StarGlobal.showToast(MySettingActivity.this.context, "退出成功!");
						setUserData(info);
					} else {
						StarGlobal.showToast(MySettingActivity.this.context, "退出失败!");
					}
					
				}
	
				@Override
				public void onMyResponseTokenSuc(String info) {
					Log.i(TAG, "onMyResponseTokenSuc" + info);
					// Sends the same logout request again.
					getNewUserId();
					DialogUtils.dismiss();
				}
	
				@Override
				public void onMyResponseTokenError(String info) {
					Log.i(TAG, "onMyResponseTokenError" + info);
					DialogUtils.dismiss();
					// On a token error or network error, the local login state is still cleared by
					// unloginFail, so the user is logged out either way.
					unloginFail();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogUtils.dismiss();
					unloginFail();
				}
			}, mMap);
			StarApplication.getInstance().addToRequestQueue(request,TAG);
	}

	/**
	 * 请求失败时直接更新为未登录状态
	 */
	private void unloginFail() {
		// Runs its work through ThreadUtils.post because it changes a view. It hides the logout
		// text, blanks the stored phone number, password, avatar and nickname, and clears the
		// login flags. The stored user id becomes "0", while StarConstant.USER_ID in memory is not
		// changed here.
		ThreadUtils.post(new Runnable() {
			
			@Override
			public void run() {
				tv_goto_unLogin.setVisibility(View.GONE);
				StarGlobal.write(MySettingActivity.this.context, "phonenum", "");
				StarGlobal.write(MySettingActivity.this.context, "pwd", "");
				StarGlobal.write(MySettingActivity.this.context, "iv_head", "");
				StarGlobal.write(MySettingActivity.this.context, "user_nickname", "");
				StarGlobal.isLogin = false;
				CacheUtils.putBoolean(StarConstant.IS_LOGIN_FLAG, false);//记录登录状态
				CacheUtils.putString(StarConstant.USER_ID_KEY, "0");
			}
		});
	}
	
	/**
	 * 设置数据
	 * @param info
	 */
	private void setUserData(String info) {
		// 判断json是否有效
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		// Takes the new id from the "userid" key, saves it as the current user, and sets it as the
		// push alias. It then clears the same stored login fields as unloginFail, without
		// overwriting the id.
		if (validFlag) {
			StarConstant.USER_ID = JsonAnalysis.getKeyValue(info, "userid");
			CacheUtils.putString(StarConstant.USER_ID_KEY,StarConstant.USER_ID+"");
			// The alias result goes to tagAliasCallback, which ignores it.
			JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);
			ThreadUtils.post(new Runnable() {
				
				@Override
				public void run() {
					tv_goto_unLogin.setVisibility(View.GONE);
					StarGlobal.write(MySettingActivity.this.context, "phonenum", "");
					StarGlobal.write(MySettingActivity.this.context, "pwd", "");
					StarGlobal.write(MySettingActivity.this.context, "iv_head", "");
					StarGlobal.write(MySettingActivity.this.context, "user_nickname", "");
					StarGlobal.isLogin = false;
					CacheUtils.putBoolean(StarConstant.IS_LOGIN_FLAG, false);//记录登录状态
				}
			});
		}
	}
	
	/**
	 * 跳转到详情
	 */
	private void openDisclaimer(String title, String url) {

		// 1、创建一个显示意图
		Intent intentDisclaimer = new Intent(this, MyWebTitleActivity.class);
		// MyWebTitleActivity gets the page address as "url" and the title as "tvName".
		intentDisclaimer.putExtra("url", url);
		intentDisclaimer.putExtra("tvName", title);

		// 2、发送意图
		startActivity(intentDisclaimer);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down refetches the list; the spinner stops in the request's success or error
		// callback.
		getListFromService(MySettingActivity.this);// 刷新时从服务器获取数据
	}

	/**
	 * Pull-up is not enabled for this list, so this stays empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
    /**
     * Receives the result of setAlias in setUserData and does nothing with the code, alias or
     * tags.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int statecode, String alias, Set<String> tags) {
        }
    };
}
