/*
 * Shows the user's linked sign-in accounts (phone number and third-party platforms) in a
 * pull-to-refresh list and lets each one be bound or unbound. A server request fills accountList,
 * and the inner adapter reads that field directly. Tapping a row's bind label records the row in
 * selAccountInfo and opens a bottom dialog; its OK button runs dealWithBind. That either posts an
 * unbind request or starts a ShareSDK authorization whose onComplete posts the platform user id to
 * the server, with success reloading the list through msgHandler. Every request sends itself again
 * from onMyResponseTokenSuc, and an app-wide "bind_phone_code" handler marks the mobile row bound
 * locally.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.MyInfoBean;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;

import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.MyListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends BaseActivity implements OnClickListener,PlatformActionListener{
	/**
	 * Besides logging, this is the queue tag for the account-list, bind and unbind requests.
	 */
	private String TAG = this.getClass().getName().toString();
	private PullToRefreshScrollView ptr_lv_commentscrollView;
	private MyListView my_listview;
	private Context context;
	HandlerFactory factory;
	private AccountAdapter accountAdapter=null;
	private Dialog dialog_bind = null;
	private Button btnBind, btnOk, btnCancle;
	private RelativeLayout rl_back;
	private List<AccountInfo> accountList;
	private int selPos;
	/**
	 * Row whose bind label was tapped last; dealWithBind acts on this row, so the dialog's OK
	 * always applies to the most recent tap.
	 */
	private AccountInfo selAccountInfo;
	private TextView tv_change_psw;
	/**
	 * Stays null until one of the login methods sets it; msgHandler drops every message while it
	 * is empty, so its toasts and reload only happen after a third-party login was started here.
	 */
	private String PLATFORM = null;
	/**
	 * Shared by the OK and cancel buttons of every dialog built in bindDialog; both branches do
	 * nothing if no dialog was ever created.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:

				if (dialog_bind != null) {
					dialog_bind.dismiss();
					dealWithBind();
				}
				break;
			case R.id.btn_cancel:
				if (dialog_bind != null) {
					dialog_bind.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	// 公共回调函数
	public final Handler msgHandler = new Handler() {
		// Message codes come from this activity: 1 is a failed authorization, 2 a missing client
		// app, 3 a successful bind that needs the list reloaded.
		public void handleMessage(android.os.Message msg) {
			if (TextUtils.isEmpty(PLATFORM)) {
				return;
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(MyAccountActivity.this, "获取数据成功!", 0)
						.show();
				break;

			case 1:
				Toast.makeText(MyAccountActivity.this, "绑定失败!", 0).show();
				break;

			case 2:

				Toast.makeText(MyAccountActivity.this, "客户端没有安装!", 0).show();
				break;
			case 3:
				
				// Reloads with false so no loading dialog covers the screen after the bind toast.
				getThirdPartyData(false);
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		this.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
		// initView must run first because initData uses tv_change_psw and the pull-to-refresh view
		// it looks up.
		initView();
		initData();
		
		
	}

	protected void initView() {
		ptr_lv_commentscrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_lv_commentscrollView);
		my_listview = (MyListView) findViewById(R.id.my_listview);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_change_psw = (TextView) findViewById(R.id.tv_change_psw);
		tv_change_psw.setOnClickListener(this);
		
	}

	protected void initData() {
		// The change-password link is shown only when a non-empty phone number is stored; null and
		// "" both hide it.
		if ("".equals(StarGlobal.read(this, "phonenum"))
				|| StarGlobal.read(this, "phonenum") == null) {

			tv_change_psw.setVisibility(View.GONE);
		} else {

			tv_change_psw.setVisibility(View.VISIBLE);
		}

		ptr_lv_commentscrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		ptr_lv_commentscrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getThirdPartyData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		// The SDK is initialised before any platform is fetched in the login methods.
		ShareSDK.initSDK(this);
		// context must be set before getThirdPartyData(true), which passes it to
		// DialogUtils.showLoadingMessage.
		context = this;
		getThirdPartyData(true);
		registerHandler();
	}

	/**
	 * When the app-wide factory delivers "bind_phone_code", every row of type "mobile" is flipped
	 * to isbinding "1" locally and the list redrawn, with no server reload; if the list has not
	 * loaded yet nothing happens.
	 */
	private void registerHandler() {
		factory = StarApplication.getInstance()
				.getHandlerFactory();
		//注册修改绑定手机号
		factory.regist("bind_phone_code",
				new HandlerAdapter(MainActivity.class.getSimpleName()) {
					@Override
					public void onMessage(Map<String, Object> parameters,
							Bundle extraBundle) {
						if (accountList != null) {
							for (AccountInfo info : accountList) {
								if ("mobile".equals(info.type)) {
									info.isbinding = "1";
								}
							}
							setListData();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_change_psw:

			// Only null is checked here, but an empty stored number already hid this link in
			// initData.
			if (StarGlobal.read(MyAccountActivity.this, "phonenum")!=null) {
				Intent intent = new Intent(this,MyChangePwdActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Asks the server for a verification code of type "2" for the given number; a successful reply
	 * goes to setSMSData, and the request repeats itself from onMyResponseTokenSuc.
	 */
	private void getSMSCode(final String phoneNume) {
		if(!DialogUtils.isShowing()){
			DialogUtils.showLoadingMessage(context, "正在获验证码，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("phone", phoneNume);
		mMap.put("type", "2");

		String url = StarConstant.SERVICE_URL
				+ "/general/getMsgCode";
		StringPutRequest request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						DialogUtils.dismiss();
						setSMSData(tag);
					}

					@Override
					public void onMyResponseTokenSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						getSMSCode(phoneNume);
					}

					@Override
					public void onMyResponseTokenError(String err) {
						Log.i(TAG, "onMyResponseTokenError" + err);
						DialogUtils.dismiss();
						StarGlobal.showToast(MyAccountActivity.this, "网络异常!");
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						Toast.makeText(MyAccountActivity.this, "网络异常!", 0)
								.show();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, "getSMSCode");
	}

	private void setSMSData(String tag) {
		boolean validFlag = JsonAnalysis.JsonValid(tag, "statusCode", "200");
		System.out.println("----------" + tag);
		// Opens the change-password screen only when the reply passes the statusCode "200" check
		// and a phone number is stored.
		if (validFlag && StarGlobal.read(MyAccountActivity.this, "phonenum")!=null) {
			Intent intent = new Intent(this,MyChangePwdActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * flag only controls the loading dialog: true on first open, false for pull-down and post-bind
	 * reloads. The retry passes the same flag on.
	 */
	private void getThirdPartyData(final boolean flag) {
		if(flag && !DialogUtils.isShowing()){
			DialogUtils.showLoadingMessage(context, "正在获取数据，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);

		String url = StarConstant.SERVICE_URL
				+ "/me/getBythirdParty";
		StringPutRequest request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						DialogUtils.dismiss();
						// Every outcome ends the refresh animation, so a pull-down never leaves
						// the indicator spinning.
						ptr_lv_commentscrollView.onRefreshComplete();
						setAccountData(tag);
					}

					@Override
					public void onMyResponseTokenSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						getThirdPartyData(flag);
					}

					@Override
					public void onMyResponseTokenError(String err) {
						Log.i(TAG, "onMyResponseTokenError" + err);
						DialogUtils.dismiss();
						ptr_lv_commentscrollView.onRefreshComplete();
						StarGlobal.showToast(MyAccountActivity.this, "网络异常!");
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						ptr_lv_commentscrollView.onRefreshComplete();
						StarGlobal.showToast(MyAccountActivity.this,
								"网络 异常,请稍后再试!");

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * A reply that fails the statusCode "200" check leaves the previous list on screen unchanged.
	 */
	private void setAccountData(String tag) {
		boolean validFlag = JsonAnalysis.JsonValid(tag, "statusCode", "200");
		if (validFlag) {
			final Gson gson = new Gson();
			AccountEntity accountEntity = gson.fromJson(tag,
					AccountEntity.class);
			// The adapter reads this field on every call, so swapping the reference is enough for
			// it to see the new rows.
			accountList = accountEntity.list;
			setListData();
		}
	}

	/**
	 * The adapter is created and attached once; later calls only notify it, since it reads
	 * accountList itself.
	 */
	private void setListData() {
		if (accountAdapter == null) {
			accountAdapter = new AccountAdapter();
			my_listview.setAdapter(accountAdapter);
		} else {
			accountAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a new bottom dialog each time and replaces dialog_bind. bindFlag only picks the label
	 * (bind when true, unbind when false). What OK does is decided later in dealWithBind from
	 * selAccountInfo.isbinding.
	 */
	private void bindDialog(boolean bindFlag){
		dialog_bind = ProcessDialogTool.showHintDialog(context,
				R.layout.view_bind, null);
		dialog_bind.getWindow().setGravity(Gravity.BOTTOM);
		btnBind = (Button) dialog_bind.findViewById(R.id.btn_bind);
		btnOk = (Button) dialog_bind.findViewById(R.id.btn_ok);
		btnCancle = (Button) dialog_bind.findViewById(R.id.btn_cancel);

		btnOk.setOnClickListener(onClickListener);
		btnCancle.setOnClickListener(onClickListener);
		if (bindFlag) {
			btnBind.setText(context.getString(R.string.binding_account));
		}else{
			btnBind.setText(context.getString(R.string.unbind));
		}
	}
	
	/**
	 * Counts and draws rows straight from accountList; getItem and getItemId return placeholders,
	 * so row data is always taken by position.
	 */
	public class AccountAdapter extends BaseAdapter {
		private ImageLoader instance;

		{
			// Uses the loader and options supplied by BaseActivity, initialising it with the brand
			// configuration when each adapter is built.
			instance = imageLoaderInstance;
			instance.init(imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			return accountList == null ? 0 : accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHoler = null;
			// Views are inflated once per recycled row and their children cached in a ViewHolder
			// kept as the row's tag.
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_my_account, null);
				viewHoler.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHoler.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHoler.tv_bind = (TextView) convertView
						.findViewById(R.id.tv_bind);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			final ViewHolder holder = viewHoler;
			// The position is stored on the label, so the click listener reads the row it belongs
			// to at click time, even after recycling.
			holder.tv_bind.setTag(position);
			AccountInfo accountInfo = accountList.get(position);
			holder.tv_title.setText(accountInfo.title);
			// isbinding "1" means bound and shows the unbind text in black; null, blank or any
			// other value shows the bind text in red.
			if(!StringUtils.isBlank(accountInfo.isbinding)
					&&accountInfo.isbinding.equals("1")){
			holder.tv_bind.setText(context.getString(R.string.unbind));
			holder.tv_bind.setTextColor(getResources()
					.getColor(R.color.black));
			}else{
				holder.tv_bind.setText(context.getString(R.string.binding));
				holder.tv_bind.setTextColor(getResources()
						.getColor(R.color.red));
			}
			// An account value of "1" hides the label, so that row offers no bind or unbind
			// action.
			if("1".equals(accountInfo.account)){
				holder.tv_bind.setVisibility(View.GONE);
			}else{
				holder.tv_bind.setVisibility(View.VISIBLE);
			}
			
			instance.displayImage(accountInfo.img, holder.iv_image,
					imageLoaderOptions.options);
			holder.tv_bind.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					selAccountInfo = accountList.get(pos);
					selPos = pos;
					// An unbound mobile row opens BindPhoneNumActivity instead of the dialog. A
					// bound one needs the stored phone and password for unbinding, so if either is
					// null or empty they are fetched first by getListFromService.
					if (selAccountInfo.type.equals("mobile")) {
						if (StringUtils.isBlank(selAccountInfo.isbinding)
								|| !selAccountInfo.isbinding.equals("1")) {
							Intent intent = new Intent(MyAccountActivity.this,
									BindPhoneNumActivity.class);
							startActivity(intent);
						} else {
							String phone = StarGlobal.read(
									MyAccountActivity.this, "phonenum");
							String pwd = StarGlobal.read(
									MyAccountActivity.this, "pwd");
							if (phone==null||phone.length()<1||pwd==null||pwd.length()<1) {
								getListFromService(MyAccountActivity.this);
							} else {
								bindDialog(false);
							}
						}
					} else {

						// For a third-party row the dialog label follows its bound state, for
						// example isbinding "1" gives the unbind label.
						if (StringUtils.isBlank(selAccountInfo.isbinding)
								|| !selAccountInfo.isbinding.equals("1")) {
							bindDialog(true);
						}else {
							bindDialog(false);
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView iv_image;
			TextView tv_bind;
			TextView tv_title;
		}
	}

	/**
	 * Gson target for the account-list reply: a statusCode plus the list of rows.
	 */
	class AccountEntity {
		public String statusCode;
		public List<AccountInfo> list;
	}

	/**
	 * Filled by Gson from the reply. type is matched in dealWithBind against "mobile", "wechat",
	 * "weibo", "qq" and "ren"; isbinding and account are compared with "1" in the adapter.
	 */
	class AccountInfo {
		public String type;
		public String img;
		public String title;
		public String isbinding;
		public String account;
		public String bundleType;
		
	}
	
	/**
	 * A bound row is unbound: the mobile row sends an empty platform with the stored phone and
	 * password, and the others send only their type name. An unbound third-party row starts that
	 * platform's authorization. Any other type does nothing.
	 */
	private void dealWithBind() {
		String type = selAccountInfo.type;
		String phone = StarGlobal.read(this, "phonenum");
		String pwd = StarGlobal.read(this, "pwd");
		if (!StringUtils.isBlank(selAccountInfo.isbinding)
				&& selAccountInfo.isbinding.equals("1")) {
			if (type.equals("mobile")) {
				unBindUser("", phone, pwd);
			} else if (type.equals("wechat")) {
				unBindUser("wechat", "", "");
			} else if (type.equals("weibo")) {
				unBindUser("weibo", "", "");
			} else if (type.equals("qq")) {
				unBindUser("qq", "", "");
			}
			else if (type.equals("ren")) {
				unBindUser("ren", "", "");
			}
		} else {
			if (type.equals("wechat")) {
				weixinLogin();
			} else if (type.equals("weibo")) {
				sinaLogin();
			} else if (type.equals("qq")) {
				QQLogin();
			} else if (type.equals("ren")) {
				RenLogin();
			}
		}
	}
	
	/**
	 * Nickname from the last completed authorization, sent along by bindUser.
	 */
	private String nickname = "";

	/**
	 * Open ids keep the last value received in onComplete for each platform.
	 */
	String wechatOpenid = "";

	String weiboOpenid = "";

	String qqOpenid = "";

	String renOpenid = "";

	/**
	 * 获取openid并且绑定
	 */
	private void bindUser(final String wechat, final String weibo,
			final String qq,final String ren, final String phone, final String password) {
		// Every caller passes "" for phone, which is not null, so the loading dialog is shown
		// whenever it is not already up.
		if (phone != null) {
			if (!DialogUtils.isShowing()) {
				DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
			}
		}
		// All four open-id keys are always sent; in each call from onComplete exactly one is
		// non-empty.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("nickName", nickname);
		mMap.put("wechatOpenid", wechat);
		mMap.put("weiboOpenid", weibo);
		mMap.put("qqOpenid", qq);
		mMap.put("renOpenid", ren);
		mMap.put("phone", phone);
		mMap.put("password", password);
		String url = StarConstant.SERVICE_URL
				+ "/general/bindingUsers";
		StringPutRequest request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(tag,
								"statusCode", "200");
						if (validFlag) {
							StarGlobal.showToast(MyAccountActivity.this,
									"绑定成功!");
							// Message 3 reaches msgHandler after a login method set PLATFORM, so
							// it triggers the silent list reload.
							Message msg = new Message();
							msg.what = 3;
							msgHandler.sendMessage(msg);
						} else {
							StarGlobal.showToast(MyAccountActivity.this,
									"绑定失败!");
							DialogUtils.dismiss();
						}
					}

					@Override
					public void onMyResponseTokenSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						bindUser(wechat, weibo, qq, ren, phone,
								password);
					}

					@Override
					public void onMyResponseTokenError(String err) {
						Log.i(TAG, "onMyResponseTokenError" + err);
						DialogUtils.dismiss();
						StarGlobal.showToast(MyAccountActivity.this, "网络异常!");
	
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(MyAccountActivity.this,
								"绑定不成功!");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 解除手机号或第三方账号的绑定
	 */
	private void unBindUser(final String plateform, final String phone,
			final String password) {
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("phone", phone);
		mMap.put("password", password);
		mMap.put("thirdParty", plateform);
		String url = StarConstant.SERVICE_URL
				+ "/general/unBundlingUsers";
		StringPutRequest request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(tag,
								"statusCode", "200");
						// Only a statusCode "200" reply toasts and reloads the list; any other
						// reply just closes the loading dialog.
						if (validFlag) {
							StarGlobal.showToast(MyAccountActivity.this,
									"解除绑定成功!");
							getThirdPartyData(false);
						}
					}

					@Override
					public void onMyResponseTokenSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						unBindUser(plateform, phone, password);
					}

					@Override
					public void onMyResponseTokenError(String err) {
						Log.i(TAG, "onMyResponseTokenError" + err);
						DialogUtils.dismiss();
						StarGlobal.showToast(MyAccountActivity.this, "网络异常!");

					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(MyAccountActivity.this,
								"解除绑定不成功!");

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * Runs without a loading dialog. On a "200" reply with a non-null list it stores the mobile
	 * number and password, then opens the unbind dialog so dealWithBind can read them. The context
	 * argument is only passed on when the request repeats itself.
	 */
	private void getListFromService(final Context context) {

		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL
				+ "/me/getMeGeneralInfo";
		StringPutRequest request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String tag) {
						// 响应中含有密码，不写入日志
						Log.i(TAG, "onMyResponseTokenSuc");
						boolean validFlag = JsonAnalysis.JsonValid(tag,
								"statusCode", "200");
						if (validFlag) {
							Gson gson = new Gson();
							MyInfoBean myInfoBean = gson.fromJson(tag,
									MyInfoBean.class);
							if (myInfoBean.list != null) {
								StarGlobal.write(MyAccountActivity.this,
										"phonenum", myInfoBean.list.mobile);
								StarGlobal.write(MyAccountActivity.this, "pwd",
										myInfoBean.list.password);
								bindDialog(false);
							}

						}

					}

					@Override
					public void onMyResponseTokenSuc(String tag) {
						Log.i(TAG, "onMyResponseTokenSuc" + tag);
						getListFromService(context);
					}

					@Override
					public void onMyResponseTokenError(String err) {
						Log.i(TAG, "onMyResponseTokenError" + err);
						StarGlobal.showToast(MyAccountActivity.this, "网络异常!");
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MyAccountActivity.this, "网络异常，请重试!", 0)
								.show();
					}
				}, mMap);
		// Queued under a different tag from the account requests above.
		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");
	}
	
	
	/**
	 * Each login method shows a loading dialog, sets PLATFORM, keeps the platform in its static
	 * field so onComplete can recognise it, and calls removeAccount so a fresh authorization is
	 * asked for instead of reusing a stored one.
	 */
	private void weixinLogin() {
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		PLATFORM = "weixin";
		wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.removeAccount();
		Log.i("qctt", "get wechat info ++++++++++++++");
		authorize(wechat);

	}

	private void QQLogin() {
		DialogUtils.showLoadingMessage(this, "正在绑定，请稍候", true);
		PLATFORM = "qq";
		qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.removeAccount();
		Log.i("qctt", "get qq info ++++++++++++++");
		authorize(qq);

	}
	
	private void RenLogin() {
		DialogUtils.showLoadingMessage(this, "正在绑定，请稍候", true);
		PLATFORM = "ren";
		ren = ShareSDK.getPlatform(Renren.NAME);
		ren.setPlatformActionListener(this);
		ren.removeAccount();
		Log.i("qctt", "get ren info ++++++++++++++");
		authorize(ren);

	}

	private void sinaLogin() {
		DialogUtils.showLoadingMessage(this, "正在绑定，请稍候", true);
		PLATFORM = "sina";
		sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.removeAccount();
		sina.setPlatformActionListener(this);
		authorize(sina);

	}

	/**
	 * Sets the listener again, turns off SSO and calls showUser(null) for the signed-in user's own
	 * profile; the result arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Detaches this activity from all four platforms and clears the static references, so ShareSDK
	 * no longer calls back into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (wechat != null) {
			wechat.setPlatformActionListener(null);
			wechat = null;
		}
		if (ren != null) {
			ren.setPlatformActionListener(null);
			ren = null;
		}
		if (sina != null) {
			sina.setPlatformActionListener(null);
			sina = null;
		}
		if (qq != null) {
			qq.setPlatformActionListener(null);
			qq = null;
		}
		super.onDestroy();
	}

	/**
	 * Static and shared by every instance of this activity; onComplete compares against them by
	 * reference.
	 */
	public static Platform wechat;
	public static Platform ren;

	public static Platform sina;

	public static Platform qq;

	
	/**
	 * User id from the most recent completed authorization.
	 */
	public static String openUserId;

	@Override
	public void onCancel(Platform platform, int action) {
		DialogUtils.dismiss();

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The open id and nickname come from the platform's local store filled during
		// authorization.
		openUserId = platform.getDb().getUserId();
		nickname = platform.getDb().get("nickname");

		// The platform is matched by identity and its id placed in its own slot. For example, a QQ
		// completion calls bindUser("", "", id, "", "", "") so the id lands in qqOpenid.
		if (platform == sina) {
			weiboOpenid = openUserId;
			bindUser("", weiboOpenid, "","", "", "");
		} else if (platform == qq) {
			qqOpenid = openUserId;
			bindUser("", "", qqOpenid,"", "", "");
		} else if (platform == wechat) {
			wechatOpenid = openUserId;
			bindUser(wechatOpenid,  "", "","", "", "");
		}else if (platform == ren) {
			renOpenid = openUserId;
			bindUser("", "", "",renOpenid, "", "");
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		DialogUtils.dismiss();
		String expName = t.getClass().getSimpleName();
		Log.i("MyAccountActivity", t.toString());
		// Failures are told apart by exception class simple name: these three map to message 2
		// (client not installed), everything else to message 1 (bind failed).
		if (expName.equals("WechatClientNotExistException")
				|| expName.equals("WechatTimelineNotSupportedException")
				|| expName.equals("WechatFavoriteNotSupportedException")) {
			System.out.println("客户端没有安装！");
			Message msg = new Message();
			msg.what = 2;
			msgHandler.sendMessage(msg);

		} else {
			Message msg = new Message();
			msg.what = 1;
			msgHandler.sendMessage(msg);
		}

	}

	
}
