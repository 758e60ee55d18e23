/*
 * Signs a user in by phone number and password. onClick sends the login button to gotoLogin, which
 * checks the input and hashes the password; sendLogin then queues the request, and setLoginData
 * stores the session from the reply. A successful login chains into getBadgeData, and every
 * outcome of that second request ends in loginFinish, so the screen closes only after the badge
 * request has answered. phoneNumStr and passwordStr are fields because the request callbacks, and
 * the repeat in onMyResponseTokenSuc, read them after gotoLogin has returned.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.entity.GetBadgeDataBean;
import com.ixtanex.star.entity.RegisterBean;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MD5Encoder;
import com.ixtanex.star.util.MyResponseCallBack;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录
 * The password is sent as its MD5, as at registration. A 200 reply with a userid logs the user in
 * (the same state RegisterActivity and LoginDialog set, the nickname and portrait taken from the
 * reply's nick_name and portrait), fetches the badges, and closes with result 114.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private View login_go_back;
	private EditText et_phone_num;
	private EditText et_pwd;
	private TextView btn_login;
	private LinearLayout ll_forget_pwd;
	private TextView tv_goto_register;
	/**
	 * Serves both as the log tag and as the tag the requests are queued under in StarApplication.
	 */
	private String TAG = "LoginActivity";
	/**
	 * Both hold the trimmed input of the last attempt; gotoLogin replaces passwordStr with its MD5
	 * digest before sendLogin reads it, so the request and the stored pwd value carry the digest
	 * rather than the typed text.
	 */
	String phoneNumStr ="";
	String passwordStr ="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Only these four views react to taps; nothing is sent until the login button is pressed.
		login_go_back = findViewById(R.id.login_go_back);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (TextView) findViewById(R.id.btn_login);
		ll_forget_pwd = (LinearLayout) findViewById(R.id.ll_forget_pwd);
		tv_goto_register = (TextView) findViewById(R.id.tv_goto_register);
		login_go_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_forget_pwd.setOnClickListener(this);
		tv_goto_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_go_back:
			finish();
			break;
		case R.id.btn_login:
			gotoLogin();
			break;
		case R.id.ll_forget_pwd:
			//忘记密码
			Intent forgetPwd = new Intent(LoginActivity.this, MyChangePwdActivity.class);
			// Passes the typed number, trimmed and possibly empty, under phonenum together with
			// the forgetPwd flag; this screen stays open underneath.
			forgetPwd.putExtra("forgetPwd", true);
			forgetPwd.putExtra("phonenum", et_phone_num.getText().toString().trim());
			startActivity(forgetPwd);
			break;
		case R.id.tv_goto_register:
			Intent gotoRegister = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(gotoRegister);
			// Closing here means leaving the registration screen does not come back to this login
			// screen.
			finish();
			break;
		default:
			break;
		}
	}

	private void gotoLogin() {
		phoneNumStr = et_phone_num.getText().toString().trim();
		passwordStr = et_pwd.getText().toString().trim();
		//判断手机号
		if (phoneNumStr.length()<1) {
			Toast.makeText(this, "请输入手机号!", 0).show();
		}else if (phoneNumStr.length()!=11) {
			Toast.makeText(this, "手机号格式有误!", 0).show();
		}else if (passwordStr.length()<6) {//判断密码
			Toast.makeText(this, "密码至少6位数", 0).show();
		}else {
			try {
				passwordStr = MD5Encoder.encode(passwordStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendLogin();
		}
	}

	private void sendLogin() {
		// The loading dialog stays up until a callback dismisses it: the error paths do so here,
		// and success does so in setLoginData.
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		// The map is rebuilt on every call, so a repeat reads the current StarConstant.TOKEN and
		// the same phone and digest fields.
		mMap.put("token", StarConstant.TOKEN );
		mMap.put("deviceId", StarConstant.DEVICE_ID );
		mMap.put("phone",phoneNumStr );
		mMap.put("password",passwordStr );
		String url = StarConstant.SERVICE_URL + StarConstant.GO_LOGIN;
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc"+info);
				setLoginData(info);
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				// Sends the same login again; its own reply decides the outcome, and the dialog is
				// shown once more meanwhile.
				sendLogin();
			}
			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+info);
				DialogUtils.dismiss();
				StarGlobal.showToast(LoginActivity.this, "网络异常!");
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialogUtils.dismiss();
				Toast.makeText(LoginActivity.this, "登录不成功，请重试!", 0).show();
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setLoginData(String info) {
		DialogUtils.dismiss();
		// Success needs both statusCode 200 and a non-null userid; a 200 reply without userid
		// shows only a retry toast and leaves the screen open.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {//登录成功
			Gson gson = new Gson();
			RegisterBean registerBean = gson.fromJson(info, RegisterBean.class);
			if (registerBean.userid !=null) {
				StarGlobal.isLogin =true;//设置登录标注	已经登录
				// The login flag and the user id are kept both in memory and in CacheUtils, while
				// number, digest, portrait and nickname go to StarGlobal's own preference file.
				CacheUtils.putBoolean(StarConstant.IS_LOGIN_FLAG, true);//登录标准存缓存
				StarConstant.USER_ID = registerBean.userid;
				CacheUtils.putString(StarConstant.USER_ID_KEY, registerBean.userid);//USERID存缓存
				StarGlobal.write(this, "phonenum", phoneNumStr);//手机号存缓存
				StarGlobal.write(this, "pwd", passwordStr);//密码存缓存
				StarGlobal.write(this, "iv_head", JsonAnalysis.getKeyValue(info, "portrait"));//头像
				StarGlobal.write(this, "user_nickname", JsonAnalysis.getKeyValue(info, "nick_name"));//昵称
				// Registers the user id as the push alias; the callback below does nothing with
				// the result.
				JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);
				// Drops any badge data still held in memory before getBadgeData loads the new
				// user's.
				StarGlobal.badgeDataInfoStar = null;
				getBadgeData();
			} else {
				StarGlobal.showToast(this, "请重新操作 ");
			}
		}else {//登录失败，获取返回json中错误信息
			try {
				// The server's message text is shown as is; JSONObject.get throws when the reply
				// is not JSON or has no message key, which falls back to the generic toast.
				String statuses_code = new JSONObject(info).get("message").toString().trim();
				StarGlobal.showToast(this, statuses_code);
			} catch (JSONException e) {
				e.printStackTrace();
				StarGlobal.showToast(this, "登录不成功，请重试!");
			}
		}
	}

	/**
	 * 获取用户徽章信息, then close with result 114 whatever the answer.
	 */
	private void getBadgeData() {
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		// Uses the user id that setLoginData has just stored, with an empty networkType.
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("networkType", "");
		String url = StarConstant.SERVICE_URL + StarConstant.GET_BADGE_NUM;
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				DialogUtils.dismiss();
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				// A 200 reply replaces the badge data in memory and in the database and posts
				// getBadgesNum to the application's message handler; any other reply clears memory
				// and deletes this user's rows through deleteDetectReportTable.
				if (validFlag) {
					Gson gson = new Gson();
					GetBadgeDataBean getBadgeDataBean = gson.fromJson(info, GetBadgeDataBean.class);
					StarGlobal.badgeDataInfoStar = getBadgeDataBean.list;
					BadgeDataDao.insertBadgeDataInfo(StarGlobal.badgeDataInfoStar, LoginActivity.this);
					MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "getBadgesNum");
				} else {
					StarGlobal.badgeDataInfoStar = null;
					BadgeDataDao.deleteDetectReportTable(LoginActivity.this, StarConstant.USER_ID);
				}
				loginFinish();
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				// Repeats the badge request; the screen stays open until that repeat answers.
				getBadgeData();
			}
			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+info);
				DialogUtils.dismiss();
				// The login itself has already been stored, so a failed badge request still closes
				// the screen as a login.
				loginFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismiss();
				loginFinish();
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void loginFinish() {
		// The only result this screen sets; leaving by the back view or back key leaves the
		// default RESULT_CANCELED.
		setResult(StarConstant.ACTIVITY_LOGIN_RES);//登录成功
		finish();
	}

	private TagAliasCallback tagAliasCallback=new TagAliasCallback() {
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
		}
	};
}
