/*
 * Shows a login prompt that offers third-party sign-in through ShareSDK platforms, or hands off to
 * the account login and register screens. A platform click clears that platform's stored account
 * and calls showUser. The SDK then calls onComplete, which passes the returned id, nickname,
 * gender and icon to sendThirdPartyLogin, and that method PUTs them to the server. On success with
 * a user id, login state goes into StarGlobal, CacheUtils and a JPush alias, and getBadgeData
 * fetches badge counts, saves them and finishes the activity. With isNeedCallback set, the caller
 * also receives StarConstant.ACTIVITY_LOGIN_RES.
 */
package com.ixtanex.star.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.ixtanex.star.entity.LoginFromOtherBean;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements PlatformActionListener so this one instance receives the onComplete, onError and
 * onCancel callbacks of whichever platform is being authorized.
 */
public class LoginDialog extends BaseActivity implements PlatformActionListener {
    private String TAG = getClass().toString();
    private Context context;
    /**
     * Holds "wechat", "qq" or "sina", set by the matching click handler before authorize runs; it
     * is null until the first platform click and keeps the last chosen value afterwards.
     */
    private String PLATFORM = null;
    /**
     * Read from the launching intent in initData. When true, child screens are started for a
     * result and a successful login is reported back to this activity's caller.
     */
    private boolean isNeedCallback = false;
    private LinearLayout ll_login_weichat;
    private LinearLayout ll_login_qq;
    private LinearLayout ll_login_weibo;
    private TextView tv_login;
    private TextView tv_register;
    /**
     * Static so the platform objects outlive a single call; onDestroy detaches this activity as
     * their listener and nulls them.
     */
    private static Platform wechat;
    private static Platform qq;
    private static Platform sina;
    /**
     * A single listener for all five views, dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_login_weichat:
                    weixinLogin();
                    break;
                case R.id.ll_login_qq:
                    QQLogin();
                    break;
                case R.id.ll_login_weibo:
                    sinaLogin();
                    break;
                case R.id.tv_login:
                    Intent gotoLogin = new Intent(context, LoginActivity.class);
                    // When the caller expects a result, this activity stays open and relays the
                    // child's result in onActivityResult. Otherwise it finishes at once, so
                    // backing out of the child screen does not return here.
                    if (isNeedCallback) {
                        startActivityForResult(gotoLogin, StarConstant.ACTIVITY_LOGIN_REQ);
                    } else {
                        startActivity(gotoLogin);
                        finish();
                    }
                    break;
                case R.id.tv_register:
                    Intent intent = new Intent(context, RegisterActivity.class);
                    if (isNeedCallback) {
                        startActivityForResult(intent, StarConstant.ACTIVITY_LOGIN_REQ);
                    } else {
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Passed to JPushInterface.setAlias after login; its body is empty, so the alias result
     * changes nothing here.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_hint);
        context = this;
        // ShareSDK is initialized before any click handler can call ShareSDK.getPlatform.
        ShareSDK.initSDK(LoginDialog.this);
        initView();
        initData();
    }

    private void initView() {
        ll_login_weichat = (LinearLayout) findViewById(R.id.ll_login_weichat);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_login_weibo = (LinearLayout) findViewById(R.id.ll_login_weibo);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
    }

    private void initData() {
        // Defaults to false when the extra is absent.
        isNeedCallback=getIntent().getBooleanExtra("isNeedCallback",false);
        ll_login_weichat.setOnClickListener(onClickListener);
        ll_login_qq.setOnClickListener(onClickListener);
        ll_login_weibo.setOnClickListener(onClickListener);
        tv_login.setOnClickListener(onClickListener);
        tv_register.setOnClickListener(onClickListener);
    }

    private void weixinLogin() {
        // When offline, only a toast is shown: no dialog, PLATFORM is left unchanged and no
        // platform is touched.
        if (CommUtils.isNetworkAvailable(context)) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
            PLATFORM = "wechat";
            wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(this);
            // removeAccount clears this platform's stored authorization, so showUser has to
            // authorize again instead of reusing an earlier account.
            wechat.removeAccount();
            Log.i(TAG, "get wechat info ++++++++++++++");
            authorize(wechat);
        } else {
            StarGlobal.showToast(context, getResources().getString(R.string.net_error));
        }

    }

    private void QQLogin() {
        if (CommUtils.isNetworkAvailable(context)) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
            PLATFORM = "qq";
            qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(this);
            qq.removeAccount();
            Log.i(TAG, "get qq info ++++++++++++++");
            authorize(qq);
        } else {
            StarGlobal.showToast(context, getResources().getString(R.string.net_error));
        }

    }

    private void sinaLogin() {
        if (CommUtils.isNetworkAvailable(context)) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
            PLATFORM = "sina";
            sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            // Unlike the other two handlers, the account is removed before the listener is set;
            // authorize sets the listener again, so the order has no effect.
            sina.removeAccount();
            sina.setPlatformActionListener(this);
            authorize(sina);
        } else {
            StarGlobal.showToast(context, getResources().getString(R.string.net_error));
        }

    }

    /**
     * Sets the listener again so callbacks come here whatever the caller did, then requests the
     * current user's profile. The result arrives through onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * 第三方登录
     *
     * @param nickName
     * @param openUserId
     * @param plateform
     * @param headpic
     * @param sex
     */
    private void sendThirdPartyLogin(final String nickName, final String openUserId, final String plateform, final String headpic, final String sex) {
        // Only one of the three openid fields receives the id. For example, plateform "sina" with
        // id "X" sends weiboOpenid "X" and empty wechatOpenid and qqOpenid. Any value other than
        // "qq" or "wechat" falls to weibo. plateform must be non-null, which holds once a click
        // handler has set PLATFORM.
        String wechatOpenid = "";
        String weiboOpenid = "";
        String qqOpenid = "";
        if (plateform.equals("qq")) {
            qqOpenid = openUserId;
        } else if (plateform.equals("wechat")) {// platForm取值为：qq wechat sina
            wechatOpenid = openUserId;
        } else {
            weiboOpenid = openUserId;
        }
        // Fields with no data are sent as empty strings, so every key in the map is always present
        // in the request.
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("deviceId", StarConstant.DEVICE_ID);
        mMap.put("nickName", nickName);
        mMap.put("portrait", headpic);
        mMap.put("wechatOpenid", wechatOpenid);
        mMap.put("weiboOpenid", weiboOpenid);
        mMap.put("qqOpenid", qqOpenid);
        mMap.put("renOpenid", "");
        mMap.put("age", "");
        mMap.put("gender", sex);// age gender country province city location
        mMap.put("country", "");
        mMap.put("province", "");
        mMap.put("city", "");
        mMap.put("location", "");
        String url = StarConstant.SERVICE_URL + "/general/getLoginBythirdParty";
        // Results come back through MyResponseCallBack's three methods; transport failures go to
        // the Volley ErrorListener instead.
        Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        DialogUtils.dismiss();
                        // The loading dialog is dismissed before validation, so every outcome of
                        // this callback leaves it closed.
                        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                        if (validFlag) {
                            Gson gson = new Gson();
                            LoginFromOtherBean loginOtherBean = gson.fromJson(info, LoginFromOtherBean.class);
                            // A valid response with a null userid is handled like a failed one: a
                            // retry toast is shown and nothing is stored.
                            if (loginOtherBean.userid != null) {
                                StarGlobal.isLogin = true;// 是否登录全局标识
                                CacheUtils.putBoolean(StarConstant.IS_LOGIN_FLAG, true);// 是否登陆标识
                                // USER_ID must be set here, before setAlias and getBadgeData,
                                // because both read StarConstant.USER_ID.
                                StarConstant.USER_ID = loginOtherBean.userid;// 初始化用户id
                                CacheUtils.putString(StarConstant.USER_ID_KEY, loginOtherBean.userid);// 保存当前id
                                StarGlobal.write(context, "iv_head", headpic);
                                StarGlobal.write(context, "user_nickname", nickName);
                                JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);
                                // The badge list is cleared so it holds nothing from an earlier
                                // session until the badge response replaces it.
                                StarGlobal.badgeDataInfoStar = null;
                                getBadgeData();
                            } else {
                                StarGlobal.showToast(context, "请重新操作 ");
                            }
                        } else {
                            StarGlobal.showToast(context, "请重新操作 ");
                        }
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Re-sends the same login with the same arguments, except that the
                        // platform is read from the PLATFORM field rather than the plateform
                        // parameter.
                        sendThirdPartyLogin(nickName, openUserId, PLATFORM, headpic, sex);
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                        StarGlobal.showToast(context, "网络异常!");
                        DialogUtils.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only a toast is shown and the dialog closed; the
                        // activity stays open for another attempt.
                        Toast.makeText(context, "登录不成功，请重试!", Toast.LENGTH_SHORT).show();
                        DialogUtils.dismiss();
                    }
                }, mMap
        );
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 获取用户徽章信息
     * @param token
     * @param userId
     * @param networkType
     */

    private void getBadgeData() {

        // Shows the loading dialog again, since the login response has already dismissed it,
        // unless one is already on screen.
        if (!DialogUtils.isShowing()){
            DialogUtils.showLoadingMessage(
                    context,
                    "正在加载，请稍候", true);
        }
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        mMap.put("networkType", "");

        String url = StarConstant.SERVICE_URL + "/general/getBadgesNum";
        Request<String> request = new StringPutRequest(
                url,
                new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        DialogUtils.dismiss();
                        boolean validFlag = JsonAnalysis.JsonValid(info,
                                "statusCode", "200");
                        System.out.println("----------" + info);
                        if (validFlag) {
                            Gson gson = new Gson();
                            GetBadgeDataBean getBadgeDataBean = gson.fromJson(
                                   info,
                                    GetBadgeDataBean.class);
                            // The list is kept in StarGlobal and also written to the database
                            // through BadgeDataDao, and the app's message handler is then notified
                            // with "getBadgesNum".
                            StarGlobal.badgeDataInfoStar = getBadgeDataBean.list;
                            BadgeDataDao.insertBadgeDataInfo(StarGlobal.badgeDataInfoStar, context);

                            MessageUtil.sendMessage(StarApplication.getInstance()
                                    .getMessageHandler(), "getBadgesNum");
                            // A result is set only when the caller asked for one, but the activity
                            // finishes either way.
                            if (isNeedCallback){
                                setResult(StarConstant.ACTIVITY_LOGIN_RES);
                                }
                            finish();
                        } else {
                            // When the response is invalid, the in-memory badges and this user's
                            // stored badge rows are cleared. The activity still finishes with a
                            // success result, because the login itself has already been saved.
                            StarGlobal.badgeDataInfoStar = null;
                            BadgeDataDao.deleteDetectReportTable(context, StarConstant.USER_ID);
                            if (isNeedCallback){
                                setResult(StarConstant.ACTIVITY_LOGIN_RES);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Repeats the badge request; StarConstant.TOKEN is read afresh on each
                        // call.
                        getBadgeData();
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                        // On a token error the dialog is closed and the activity stays open,
                        // although login state has already been saved.
                        DialogUtils.dismiss();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss();
                    }
                }, mMap);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }
    @Override
    public void onCancel(Platform platform, int i) {
        DialogUtils.dismiss();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The SDK callback can arrive after the dialog was dismissed, so it is shown again only if
        // needed.
        if (!DialogUtils.isShowing()){
            DialogUtils.showLoadingMessage(
                    context,
                    "正在加载，请稍候", true);
        }
        // These values come from the platform's local store, which showUser filled during
        // authorization.
        String openUserId = platform.getDb().getUserId();
        String nickname = platform.getDb().get("nickname");
        String sex = platform.getDb().getUserGender();
        String headpic = platform.getDb().getUserIcon();
        //去登录
        sendThirdPartyLogin(nickname, openUserId, PLATFORM, headpic, sex);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        DialogUtils.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The platforms are static, so each one is detached from this activity and cleared before
        // destruction; otherwise a platform could keep referring to a destroyed activity.
        if (wechat != null) {
            wechat.setPlatformActionListener(null);
            wechat = null;
        }
        if (qq != null) {
            qq.setPlatformActionListener(null);
            qq = null;
        }
        if (sina != null) {
            sina.setPlatformActionListener(null);
            sina = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a child login or register success on to this activity's own caller. This happens
        // only for requests started with startActivityForResult, which the click handler uses only
        // when isNeedCallback is true.
        if (requestCode==StarConstant.ACTIVITY_LOGIN_REQ&&resultCode==StarConstant.ACTIVITY_LOGIN_RES){
            setResult(StarConstant.ACTIVITY_LOGIN_RES);
            finish();
        }
    }
}
