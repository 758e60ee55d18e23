/*
 * Drives a two-step phone binding screen. The user enters an 11-character number, requests an SMS
 * code, then submits the code and a password to bind the number to the current account. getSMSCode
 * sends a PUT with the token and the number; on a 200 statusCode it starts a 60-second countdown
 * that locks the send button. bindUser checks the input, hashes the password with MD5 and PUTs the
 * binding request. On success setRegisterData caches the returned user id, sets the push alias and
 * stores the number and hash, then posts to msgHandler, which shows the second panel and closes
 * the screen three seconds later.
 */
package com.ixtanex.star.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixtanex.star.entity.BindPhoneNumBean;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MD5Encoder;
import com.ixtanex.star.util.MyResponseCallBack;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 绑定手机账号
 */
public class BindPhoneNumActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView bind_action_one;
	private TextView bind_action_two;
	private LinearLayout ll_bind_one;
	private LinearLayout ll_bind_two;
	private EditText et_bind_phoneNum;
	private EditText et_bind_code;
	private EditText et_bind_pwd;
	private TextView tv_bind_send_code;
	private TextView tv_bind_submit;
	/**
	 * One countdown instance is built in onCreate, started by getSMSCode on success and cancelled
	 * in onDestroy.
	 */
	private TimeCount timeCount;

	private String TAG = "BindPhoneNumActivity";
	/**
	 * These fields are filled in bindUser and read later by setRegisterData, so they hold the
	 * latest submission; passwordStr holds the MD5 hash once bindUser has run.
	 */
	String passwordStr = "";
	String phoneNumStr = "";
	String codeStr = "";

	/**
	 * Passed to JPushInterface.setAlias; the result it receives is ignored.
	 */
	private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_num);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		bind_action_one = (TextView) findViewById(R.id.bind_action_one);
		bind_action_two = (TextView) findViewById(R.id.bind_action_two);
		ll_bind_one = (LinearLayout) findViewById(R.id.ll_bind_one);
		ll_bind_two = (LinearLayout) findViewById(R.id.ll_bind_two);
		et_bind_phoneNum = (EditText) findViewById(R.id.et_bind_phoneNum);
		et_bind_code = (EditText) findViewById(R.id.et_bind_code);
		et_bind_pwd = (EditText) findViewById(R.id.et_bind_pwd);
		tv_bind_send_code = (TextView) findViewById(R.id.tv_bind_send_code);
		tv_bind_submit = (TextView) findViewById(R.id.tv_bind_submit);

		tv_bind_send_code.setOnClickListener(this);
		tv_bind_submit.setOnClickListener(this);

		// Only the first panel shows at start; msgHandler swaps to the second after a successful
		// bind.
		ll_bind_two.setVisibility(View.GONE);

		// A total of 60000 ms with 1000 ms ticks, so the button label counts down in whole seconds
		// before it is re-enabled.
		timeCount = new TimeCount(60000, 1000);

		et_bind_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// This only changes the look of the submit button; it stays clickable either way,
				// and bindUser does its own checks.
				if (et_bind_phoneNum.getText().toString().length() > 0) {
					tv_bind_submit.setSelected(true);
					tv_bind_submit.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					tv_bind_submit.setSelected(false);
					tv_bind_submit.setTextColor(getResources().getColor(
							R.color.center_black));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_bind_send_code:
			if (et_bind_phoneNum.getText().toString() != null) {
				// Only the length is checked, so any 11 characters pass: "13800000000" requests a
				// code, while the 10-character "1380000000" shows the format error.
				if (et_bind_phoneNum.getText().toString().length() == 11) {
					getSMSCode();
				} else {
					Toast.makeText(BindPhoneNumActivity.this, "手机号格式有误!", 0)
							.show();
				}
			} else {
				Toast.makeText(BindPhoneNumActivity.this, "请输入手机号!", 0).show();
			}
			break;
		case R.id.tv_bind_submit:
			bindUser();
			break;
		}
	}

	/**
	 * 绑定用户
	 */
	private void bindUser() {
		// The code must be non-blank after trimming and the password at least 6 characters after
		// trimming; the code is checked first, so a blank code is reported before a short
		// password.
		if (et_bind_code.getText().toString() != null
				&& et_bind_code.getText().toString().trim().length() > 0) {
			if (et_bind_pwd.getText().toString() != null
					&& et_bind_pwd.getText().toString().trim().length() >= 6) {

				if (et_bind_phoneNum.getText().toString() != null) {
					phoneNumStr = et_bind_phoneNum.getText().toString().trim();
				}
				if (et_bind_code.getText().toString() != null) {
					codeStr = et_bind_code.getText().toString().trim();
				}
				if (et_bind_pwd.getText().toString() != null) {
					passwordStr = et_bind_pwd.getText().toString().trim();
				}

				try {
					// The server receives the MD5 hash, and the same hash is later stored under
					// "pwd" by setRegisterData.
					passwordStr = MD5Encoder.encode(passwordStr);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("userId", StarConstant.USER_ID);

				// 扩展数据
				mMap.put("nickName", "");
				mMap.put("wechatOpenid", "");
				mMap.put("weiboOpenid", "");
				mMap.put("qqOpenid", "");
				mMap.put("renOpenid", "");

				mMap.put("phone", phoneNumStr);
				mMap.put("code", codeStr);
				mMap.put("password", passwordStr);
				String url = StarConstant.SERVICE_URL
						+ "/general/bindingUsers";
				Request<String> request = new StringPutRequest(url,
						new MyResponseCallBack() {
							@Override
							public void onMyResponseSuc(String info) {
								Log.i(TAG, "onMyResponseTokenSuc" + info);
								// The result counts as a success only when JsonAnalysis.JsonValid
								// matches statusCode against "200".
								boolean validFlag = JsonAnalysis.JsonValid(
										info, "statusCode", "200");
								if (validFlag) {
									StarGlobal.showToast(
											BindPhoneNumActivity.this, "绑定成功!");
									// 缓存注册信息
									setRegisterData(info);
									// The app-wide message handler is sent "bind_phone_code" only
									// after setRegisterData has cached the data.
									MessageUtil.sendMessage(StarApplication
											.getInstance().getMessageHandler(),
											"bind_phone_code");
								} else {
									StarGlobal.showToast(
											BindPhoneNumActivity.this, "绑定失败!");
								}
							}

							@Override
							public void onMyResponseTokenSuc(String info) {
								Log.i(TAG, "onMyResponseTokenSuc" + info);
								// This re-runs bindUser, which reads and hashes the fields again
								// and builds a new request with the current StarConstant.TOKEN.
								bindUser();
							}

							@Override
							public void onMyResponseTokenError(String info) {
								Log.i(TAG, "onMyResponseTokenError" + info);
								StarGlobal.showToast(
										BindPhoneNumActivity.this, "网络异常!");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// Reached on Volley transport errors, as opposed to a reply whose
								// statusCode is not 200.
								StarGlobal.showToast(
										BindPhoneNumActivity.this, "绑定不成功!");
							}
						}, mMap);
				StarApplication.getInstance().addToRequestQueue(request,
						"BindPhoneNumActivity");
			} else {
				Toast.makeText(BindPhoneNumActivity.this, "密码至少6位!", 0).show();
			}
		} else {
			Toast.makeText(BindPhoneNumActivity.this, "验证码不能为空!", 0).show();
		}
	}

	// 设置注册的用户数据
	private void setRegisterData(String info) {
		// This repeats the statusCode check, so the method also acts on its own if it is called
		// with a failing reply.
		boolean validFlag = JsonAnalysis
				.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		if (validFlag) {
			Gson gson = new Gson();
			BindPhoneNumBean bNumBean = gson.fromJson(info,
					BindPhoneNumBean.class);
			// The id, push alias and credentials are stored only when the reply carries a userid,
			// but the panel switch below happens either way.
			if (bNumBean.userid != null) {
				CacheUtils.putString(StarConstant.USER_ID_KEY, bNumBean.userid);
				// The alias is StarConstant.USER_ID, the same value sent as userId in the request.
				JPushInterface.setAlias(context, StarConstant.USER_ID,
						tagAliasCallback);
				// 记住手机号 密码
				StarGlobal.write(BindPhoneNumActivity.this, "phonenum",
						phoneNumStr);
				StarGlobal.write(BindPhoneNumActivity.this, "pwd", passwordStr);
			}
			// An empty message is enough because handleMessage ignores its content.
			Message msg = new Message();
			msgHandler.sendMessage(msg);
		}
	}

	/**
	 * The handler is created when the activity object is built, so handleMessage runs on the main
	 * thread and may touch the views.
	 */
	public final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ll_bind_one.setVisibility(View.GONE);
			ll_bind_two.setVisibility(View.VISIBLE);

			bind_action_one.setTextColor(getResources().getColor(
					R.color.center_black));
			bind_action_two.setTextColor(getResources().getColor(
					R.color.light_black));

			// Closing 3000 ms later leaves the second panel in view for three seconds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}
	};

	/**
	 * 获取验证码
	 */
	private void getSMSCode() {
		// This local shadows the field, so requesting a code does not change phoneNumStr; bindUser
		// reads the number again at submit.
		String phoneNumStr = et_bind_phoneNum.getText().toString().trim();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("phone", phoneNumStr);
		String url = StarConstant.SERVICE_URL + "/general/getMsgCode";
		Request<String> request = new StringPutRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String info) {
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							// The countdown starts only on a 200 statusCode; any other status
							// shows no message at all.
							timeCount.start();// 开始计时
							Toast.makeText(BindPhoneNumActivity.this, "验证码已发送！", 0)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BindPhoneNumActivity.this, "获取数据失败！", 0)
								.show();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, "getSMSCode");
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// This runs when the 60 s run out, unless onDestroy has cancelled the timer first.
			tv_bind_send_code.setText("获取验证码");
			tv_bind_send_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled again on every tick; at 45300 ms left the label reads
			// "重新发送(45)", because integer division drops the fraction.
			tv_bind_send_code.setClickable(false);
			tv_bind_send_code.setText("重新发送(" + millisUntilFinished / 1000
					+ ")");
		}
	}

}
