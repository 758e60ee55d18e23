/*
 * Drives a screen that changes or resets a password using an SMS code sent to an 11-character
 * phone number. onCreate chooses between showing a masked stored number and an editable number
 * field, based on the forgetPwd intent extra and the stored number's length. Tapping the resend
 * button validates the number and calls getSMSCode; a successful reply starts the 60-second
 * TimeCount, which locks that button. Tapping submit runs sendChangePwdData, which checks the code
 * and password, encodes the password with MD5Encoder and sends a PUT. Both requests share
 * PhoneNum, the loading dialog and the timer, and each calls itself again from its
 * onMyResponseTokenSuc callback.
 */
package com.ixtanex.star.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MD5Encoder;
import com.ixtanex.star.util.MyResponseCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChangePwdActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_phone_num, tv_title;
    /**
     * Number used for both requests. It starts as the stored number or the intent's number, and
     * the click and submit paths may replace it with the typed one.
     */
    private String PhoneNum;
    private TextView tv_reSendCode;
    private EditText tv_smsCode;
    private TextView tv_submit_change;
    private EditText et_new_pwd;
    /**
     * True when the intent carries forgetPwd=true. It switches the title, takes the number from
     * the intent, and always shows the editable number field.
     */
    private boolean isFromLogin = false;
    private LinearLayout ll_forget_num;
    private EditText et_forget_num;
    private String TAG = "MyChangePwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_change_password);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_reSendCode = (TextView) findViewById(R.id.tv_reSendCode);
        tv_smsCode = (EditText) findViewById(R.id.tv_smsCode);
        tv_submit_change = (TextView) findViewById(R.id.tv_submit_change);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        ll_forget_num = (LinearLayout) findViewById(R.id.ll_forget_num);
        et_forget_num = (EditText) findViewById(R.id.et_forget_num);
        tv_reSendCode.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_submit_change.setOnClickListener(this);
        // The stored number is read first; in the forget-password flow the intent's phonenum then
        // overrides it, even with null.
        PhoneNum = StarGlobal.read(context, "phonenum");
        isFromLogin = getIntent().getBooleanExtra("forgetPwd", false);
        if (isFromLogin) {
            tv_title.setText("忘记密码");
            PhoneNum = getIntent().getStringExtra("phonenum");
        }
        // The timer is created here, before any request, so onDestroy can cancel it even if it was
        // never started.
        timeCount = new TimeCount(60000, 1000);
        // Only an 11-character number outside the forget flow is masked; for example 12345678901
        // shows as 123******01. Any other case, including a null or shorter number, shows the
        // editable field prefilled with PhoneNum.
        if (PhoneNum != null && 11 == PhoneNum.length() && !isFromLogin) {
            // Show the stored number masked, keeping only its first three and last two digits
            String phoneOne = PhoneNum.substring(0, 3);
            String phoneTwo = PhoneNum.substring(9, 11);
            tv_phone_num.setText("向手机" + phoneOne
                    + "******" + phoneTwo + "发送验证码");
        } else {
            ll_forget_num.setVisibility(View.VISIBLE);
            et_forget_num.setText(PhoneNum);
            tv_phone_num.setVisibility(View.GONE);
        }
        tv_reSendCode.setText("获取验证码");

        tv_smsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The submit button only changes look here: red and selected while any code text
                // exists. sendChangePwdData still runs its own checks on every tap.
                if (tv_smsCode.getText().toString().length() > 0) {
                    tv_submit_change.setSelected(true);
                    tv_submit_change.setTextColor(getResources().getColor(
                            R.color.red));
                } else {
                    tv_submit_change.setSelected(false);
                    tv_submit_change.setTextColor(getResources().getColor(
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
        // Cancelling stops any pending onTick or onFinish, which would otherwise keep writing to
        // tv_reSendCode after the activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_reSendCode: //获取验证码
                // The stored number is used directly only when it is valid and outside the forget
                // flow. In that case the number field is hidden, so there is nothing typed to
                // compare against.
                if (!isFromLogin && PhoneNum != null && PhoneNum.length() == 11) {
                    getSMSCode(PhoneNum);
                } else {
                    // If the current number matches what is typed in the field, it is sent
                    // unchanged.
                    if (PhoneNum != null && PhoneNum.length() == 11
                            && PhoneNum.equals(et_forget_num.getText().toString().trim())) {
                        getSMSCode(PhoneNum);
                    } else {
                        // Otherwise the trimmed field text is adopted as PhoneNum when it has 11
                        // characters. Only the length is checked, not the characters. For example,
                        // typing 12345 reaches the format-error toast, and an empty field reaches
                        // the enter-number toast.
                        if (et_forget_num.getText().toString() != null
                                && et_forget_num.getText().toString().trim()
                                .length() == 11) {
                            PhoneNum = et_forget_num.getText().toString().trim();
                            getSMSCode(PhoneNum);
                        } else {
                            if (et_forget_num.getText().toString().trim()
                                    .length() > 0) {
                                Toast.makeText(this, "手机号格式有误!", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    }
                }
                break;
            // Falls through to default, which only breaks, so submit does nothing further here.
            case R.id.tv_submit_change:     //提交修改
                sendChangePwdData();

            default:
                break;
        }

    }

    /**
     * Kept as a field so the success callback can save the encoded password under "pwd". Each
     * submit overwrites it.
     */
    String etInputPwd = "";

    private void sendChangePwdData() {
        // The dialog is shown before validation, so every rejecting branch below must dismiss it.
        DialogUtils.showLoadingMessage(MyChangePwdActivity.this,
                "正在加载，请稍候", true);
        // While the number field is visible, the number typed at submit time wins over the one
        // used to request the code.
        if (ll_forget_num.getVisibility() == View.VISIBLE) {
            PhoneNum = et_forget_num.getText().toString().trim();
        }
        if (PhoneNum != null && PhoneNum.length() == 11) {
            if (tv_smsCode.getText().toString().length() < 1) {
                Toast.makeText(context, "请输入验证码!", Toast.LENGTH_SHORT).show();
                DialogUtils.dismiss();
            } else {
                // Both length checks count the untrimmed text, but the trimmed text is what gets
                // encoded and sent.
                if (et_new_pwd.getText().toString().length() == 0) {
                    Toast.makeText(context, "请输入新密码!", Toast.LENGTH_SHORT)
                            .show();
                    DialogUtils.dismiss();
                } else if (et_new_pwd.getText().toString().length() > 0
                        && et_new_pwd.getText().toString().length() < 6) {
                    Toast.makeText(context, "密码至少6位!", Toast.LENGTH_SHORT).show();
                    DialogUtils.dismiss();
                } else {
                    String etInputCode = tv_smsCode.getText().toString().trim();
                    etInputPwd = et_new_pwd.getText().toString().trim();
                    try {
                        // If encoding throws, the exception is only printed and the trimmed text
                        // stays in etInputPwd.
                        etInputPwd = MD5Encoder.encode(etInputPwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These parameters go to StringPutRequest as the request's form map, with
                    // token and userId taken from StarConstant.
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put("token", StarConstant.TOKEN);
                    mMap.put("userId", StarConstant.USER_ID);
                    mMap.put("phone", PhoneNum);
                    mMap.put("code", etInputCode);
                    mMap.put("newPassword", etInputPwd);
                    String url = StarConstant.SERVICE_URL + "/me/putPassword";
                    Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
                        @Override
                        public void onMyResponseSuc(String info) {
                            Log.i(TAG, "onMyResponseTokenSuc" + info);
                            // Success means JsonValid accepts "statusCode" as "200" in the reply.
                            // Any other reply shows the server's "message" text.
                            boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                            System.out.println("----------" + info);
                            if (validFlag) {
                                DialogUtils.dismiss();
                                Toast.makeText(MyChangePwdActivity.this, "修改成功!",
                                        Toast.LENGTH_SHORT).show();
                                // The value stored under "pwd" is the encoded form held in
                                // etInputPwd, not the raw input.
                                StarGlobal.write(MyChangePwdActivity.this, "pwd", etInputPwd);
                                DialogUtils.dismiss();
                                finish();
                            } else {
                                try {
                                    // A body that is not JSON, or has no "message", only prints
                                    // the exception. The dialog is still dismissed below, but no
                                    // toast appears.
                                    JSONObject json = new JSONObject(info);
                                    String statuses_code = json.get("message")
                                            .toString().trim();
                                    Toast.makeText(MyChangePwdActivity.this,
                                            statuses_code, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DialogUtils.dismiss();
                            }

                        }

                        @Override
                        public void onMyResponseTokenSuc(String info) {
                            Log.i(TAG, "onMyResponseTokenSuc" + info);
                            // Runs the whole submit again, re-reading the fields and showing a
                            // fresh loading dialog before sending a new request.
                            sendChangePwdData();
                        }

                        @Override
                        public void onMyResponseTokenError(String info) {
                            Log.i(TAG, "onMyResponseTokenError" + info);
                            DialogUtils.dismiss();
                            StarGlobal.showToast(MyChangePwdActivity.this,
                                    "网络异常!");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // Volley transport errors, as opposed to error replies from the
                            // server, end here.
                            DialogUtils.dismiss();
                            Toast.makeText(MyChangePwdActivity.this,
                                    "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    }, mMap);
                    // The request is queued under the "sendChangePwd" tag on the application-wide
                    // queue and runs asynchronously; the callbacks above run later.
                    StarApplication.getInstance().addToRequestQueue(request,
                            "sendChangePwd");
                }
            }
        } else {
            Toast.makeText(context, "请输入手机号!", Toast.LENGTH_SHORT).show();
            DialogUtils.dismiss();
        }
    }

    /**
     * phoneNum is final so the token callback can call this method again with the same number.
     */
    private void getSMSCode(final String phoneNum) {
        DialogUtils.showLoadingMessage(MyChangePwdActivity.this,
                "正在加载，请稍候", true);
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("phone", phoneNum);
        // The "2" value is sent as given in the type field.
        mMap.put("type", "2");
        String url = StarConstant.SERVICE_URL + "/general/getMsgCode";
        Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
            @Override
            public void onMyResponseSuc(String info) {
                Log.i(TAG, "onMyResponseTokenSuc" + info);
                // The dialog is dismissed before the reply is parsed, so parse failures below do
                // not leave it showing.
                DialogUtils.dismiss();
                boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                System.out.println("----------" + info);
                if (validFlag) {
                    // The countdown starts only after the server accepts the request. A failed
                    // send leaves the button clickable for another try.
                    timeCount.start();
                    Toast.makeText(MyChangePwdActivity.this, "验证码已发送!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(info);
                        String statuses_code = json.get("message").toString()
                                .trim();
                        StarGlobal.showToast(MyChangePwdActivity.this,
                                statuses_code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onMyResponseTokenSuc(String info) {
                Log.i(TAG, "onMyResponseTokenSuc" + info);
                // Calls getSMSCode again with the same number, which shows a new dialog and queues
                // a new request.
                getSMSCode(phoneNum);
            }

            @Override
            public void onMyResponseTokenError(String info) {
                Log.i(TAG, "onMyResponseTokenError" + info);
                DialogUtils.dismiss();
                StarGlobal.showToast(MyChangePwdActivity.this,
                        "网络异常!");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                DialogUtils.dismiss();
                Toast.makeText(MyChangePwdActivity.this,
                        "获取验证码不成功!", Toast.LENGTH_SHORT)
                        .show();
            }
        }, mMap);
        StarApplication.getInstance().addToRequestQueue(request, "getSMSCode");
    }

    /**
     * Assigned in onCreate, started only by a successful getSMSCode, and cancelled in onDestroy.
     */
    private TimeCount timeCount;

    /**
     * Inner class, so its callbacks update tv_reSendCode of the enclosing activity directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and clickability that onTick took away, so the button works again
            // after the full minute.
            tv_reSendCode.setText("获取验证码");
            tv_reSendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_reSendCode.setClickable(false);
            // Integer division truncates the remaining time, so 5900 ms shows as 5.
            tv_reSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
