/*
 * Registers a new account from the nickname, phone number, SMS code and password fields. The
 * get-code button accepts only an 11-character phone number and then calls getSMSCode, which asks
 * the server to send a code. Only a confirmed send starts TimeCount, which locks the button for 60
 * seconds. The register button runs gotoRegister, which checks the phone and password, hashes the
 * password with MD5 and posts the form. setRegisterData reads the reply: on statusCode 200 with a
 * userid it stores the login state, sets the push alias to the user id, returns ACTIVITY_LOGIN_RES
 * and finishes; otherwise it shows the server's message. Each request shows a loading dialog
 * first, and the result and error callbacks dismiss it.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixtanex.star.entity.RegisterBean;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_goto_register;
	private ImageView iv_back;
	private EditText et_register_phone_num;
	private EditText et_register_code;
	private EditText et_register_pwd;
	private EditText et_nickname;
	private TextView tv_get_code;
	private TextView btn_register;
	private String TAG = "RegisterActivity";
	private TimeCount timeCount;
	/**
	 * Filled by gotoRegister and read by setRegisterData to store phone, password and nickname
	 * after success; by then passwordStr holds the MD5 digest.
	 */
	String phoneNumStr ="";
	String passwordStr ="";
	String nicknameStr ="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		tv_goto_register = (TextView) findViewById(R.id.tv_goto_register);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_register_phone_num = (EditText) findViewById(R.id.et_register_phone_num);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		btn_register = (TextView) findViewById(R.id.btn_register);
		iv_back.setOnClickListener(this);
		tv_goto_register.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// 60000 ms with 1000 ms ticks: roughly one tick per second, each showing the whole seconds
		// left, for example 45300 ms shows (45).
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from writing to tv_get_code after the activity is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_goto_register:
			// This view leads to LoginActivity and closes the registration screen.
			Intent gotoRegister = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(gotoRegister);
			finish();
			break;
		case R.id.tv_get_code:
			// Only emptiness and an exact length of 11 are checked, not the characters. For
			// example, "1380013800" (10 characters) gets the format toast and no request.
			if (!(et_register_phone_num.getText().toString()==null) && !(et_register_phone_num.getText().toString().length()<=0)) {//判断手机号是否为空及位数
				if ((et_register_phone_num.getText().toString().length()==11)) {
					getSMSCode();
				}else {
					Toast.makeText(this, "手机号格式有误!", 0).show();
				}
			}else {
				Toast.makeText(this, "请输入手机号!", 0).show();
			}
			break;
		case R.id.btn_register:
			//提交注册
			gotoRegister();
			break;
		default:
			break;
		}
	}

	private void gotoRegister() {
		// The dialog is shown before validation, so each failing check below must dismiss it
		// itself.
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		String codeStr ="";
		if ((et_nickname.getText().toString()!=null)) {
			nicknameStr = et_nickname.getText().toString().trim();
		}
		if ((et_register_phone_num.getText().toString()!=null)) {
			phoneNumStr = et_register_phone_num.getText().toString().trim();
		}
		if ((et_register_code.getText().toString()!=null)) {
			codeStr = et_register_code.getText().toString().trim();
		}
		if ((et_register_pwd.getText().toString()!=null)) {
			passwordStr = et_register_pwd.getText().toString().trim();
		}
		//判断手机号
		if (phoneNumStr.length()<1) {
			Toast.makeText(this, "请输入手机号", 0).show();
			DialogUtils.dismiss();
		}else if (passwordStr.length()<6) {//判断密码
			Toast.makeText(this, "密码至少6位数", 0).show();
			DialogUtils.dismiss();
		}else {
			String MD5Code ="";
			try {
				// On success passwordStr holds the digest, which is both sent and later saved
				// under "pwd".
				MD5Code = MD5Encoder.encode(passwordStr);
				passwordStr= MD5Code;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("token", StarConstant.TOKEN );
			mMap.put("deviceId", StarConstant.DEVICE_ID );
			mMap.put("phone",phoneNumStr );
			mMap.put("code",codeStr );
			mMap.put("password",passwordStr );
			// location is always sent as an empty string.
			mMap.put("location", "");
			String url = StarConstant.SERVICE_URL + "/general/getPhoneReg";
			Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
				@Override
				public void onMyResponseSuc(String info) {
					Log.i(TAG, "onMyResponseTokenSuc"+info);
					setRegisterData(info);
				}
				@Override
				public void onMyResponseTokenSuc(String info) {
					Log.i(TAG, "onMyResponseTokenSuc"+info);
					// A token-success callback reruns the whole method, which rereads every field,
					// so the password is hashed from the plain field text again rather than from
					// the earlier digest.
					gotoRegister();
				}
				@Override
				public void onMyResponseTokenError(String info) {
					Log.i(TAG, "onMyResponseTokenError"+info);
					DialogUtils.dismiss();
					StarGlobal.showToast(RegisterActivity.this, "网络异常!");
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					DialogUtils.dismiss();
					Toast.makeText(RegisterActivity.this, "注册失败!", 0).show();
				}
			}, mMap);
			StarApplication.getInstance().addToRequestQueue(request, "gotoRegister");
		}
	}

	private void setRegisterData(String info) {
		DialogUtils.dismiss();
		// Success depends only on statusCode being "200" in the reply.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------"+info);
		if (validFlag) {//注册成功
			Gson gson = new Gson();
			RegisterBean registerBean = gson.fromJson(info, RegisterBean.class);
			// With status 200 but no userid, nothing is stored and no result is set, yet the
			// screen still finishes.
			if (registerBean.userid !=null) {
				CacheUtils.putString(StarConstant.USER_ID_KEY, registerBean.userid);//USERID存缓存
				StarGlobal.write(this, "phonenum", phoneNumStr);//手机号存缓存
				StarGlobal.write(this, "pwd", passwordStr);//密码存缓存
				StarGlobal.isLogin =true;//设置登录标注	已经登录
				StarGlobal.write(this, "user_nickname", nicknameStr);
				CacheUtils.putBoolean(StarConstant.IS_LOGIN_FLAG, true);//登录标准存缓存
				StarConstant.USER_ID = registerBean.userid;
				// The push alias is the new user id; the callback ignores the outcome.
				JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);
				setResult(StarConstant.ACTIVITY_LOGIN_RES);//登录成功
			}
			finish();
		}else {//注册失败，获取返回json中错误信息
			try {
				// Shows the reply's "message" text. If the reply is not JSON or lacks "message",
				// the JSONException is printed and no toast appears.
				String statuses_code = new JSONObject(info).get("message").toString().trim();
				StarGlobal.showToast(this, statuses_code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void getSMSCode() {
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		// This local copy hides the field of the same name, so the field is left unchanged here.
		final String phoneNumStr = et_register_phone_num.getText().toString().trim();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN );
		mMap.put("phone", phoneNumStr );
		mMap.put("type", "1" );
		String url =StarConstant.SERVICE_URL + "/general/getMsgCode";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				System.out.println("----------"+info);
				if (validFlag) {//验证码发送成功
					DialogUtils.dismiss();
					// The lockout countdown starts only after the server confirms the code was
					// sent.
					timeCount.start();
					Toast.makeText(RegisterActivity.this, "验证码已发送!", 0).show();
				}else {//发送失败，获取返回json中错误信息
					try {
						String statuses_code = new JSONObject(info).get("message").toString().trim();
						Toast.makeText(RegisterActivity.this, statuses_code, 0).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog is dismissed after the message toast, and also when parsing
					// fails.
					DialogUtils.dismiss();
				}
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				// A token-success callback resends the code request with the current field text.
				getSMSCode();
			}
			@Override
			public void onMyResponseTokenError(String info) {
				DialogUtils.dismiss();
				Log.i(TAG, "onMyResponseTokenError"+info);
				StarGlobal.showToast(RegisterActivity.this, "网络异常!");
			}
		},new Response.ErrorListener() { 
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StarGlobal.showToast(RegisterActivity.this, "网络异常!");
				DialogUtils.dismiss();
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, "getSMSCode");
	}

	private TagAliasCallback tagAliasCallback=new TagAliasCallback() {
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_code.setText("获取验证码");
			tv_get_code.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick; only onFinish restores the label and makes it clickable
			// again.
			tv_get_code.setClickable(false);
			tv_get_code.setText("重新发送(" + millisUntilFinished/1000 + ")");
		}
	}
}
