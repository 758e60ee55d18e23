/*
 * Offers several ways to invite friends. The user can share an introduction text and link through
 * ShareSDK to WeChat, QQ or Sina Weibo, open the invitation-code screen, open the SMS composer, or
 * open the contacts list. onCreate binds each entry row to the single onClick dispatcher, which
 * routes by view id to one helper per channel. Each share helper initializes ShareSDK and fills a
 * ShareParams object from the shared URL, content and cover fields. It then registers this
 * activity as the PlatformActionListener before calling share.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.util.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 邀请好友
 */
public class InvitateFriendActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{

    private RelativeLayout rl_back;
    private LinearLayout ll_invitate_weichat; 
    private LinearLayout ll_invitate_message;
    private LinearLayout ll_invitate_qq;
    private LinearLayout ll_invitate_weibo;
    private LinearLayout ll_invitate_mail_list;
    private LinearLayout ll_invitate_code;
    PackageManager packageManager;
    boolean isInstall;
    /**
     * Link attached to every share, either as the title link, the page URL or appended to the
     * text.
     */
    private String URL=StarConstant.APP_INTRODUCTION_URL;
    private String cover;
    /**
     * Introduction text used as the share body for all three platforms.
     */
    private String content="一、 偶像名人  一站关注，聚合娱乐、体育、财经、科学等领域的精英人物，你想关注的人物都在这里。\n二、 多种资讯  不容错过新闻、图片、视频多种内容即时更新，偶像力量从不错过。\n三、 志趣相投  酣畅淋漓人物社区，和志趣相投的人畅聊。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_invitate_friend);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_invitate_weichat = (LinearLayout) findViewById(R.id.ll_invitate_weichat);
        ll_invitate_qq = (LinearLayout) findViewById(R.id.ll_invitate_qq);
        ll_invitate_weibo = (LinearLayout) findViewById(R.id.ll_invitate_weibo);
        ll_invitate_mail_list = (LinearLayout) findViewById(R.id.ll_invitate_mail_list);
        ll_invitate_message = (LinearLayout)findViewById(R.id.ll_invitate_message);
        ll_invitate_code = (LinearLayout)findViewById(R.id.ll_invitate_code);
        //添加监听
        ll_invitate_weichat.setOnClickListener(this);
        ll_invitate_qq.setOnClickListener(this);
        ll_invitate_weibo.setOnClickListener(this);
        ll_invitate_mail_list.setOnClickListener(this);
        ll_invitate_message.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        ll_invitate_code.setOnClickListener(this);
        packageManager=context.getPackageManager();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_invitate_weichat:
                shareWeChat();
                break;
            case R.id.ll_invitate_qq:
                shareToQQ();//分享到QQ
                break;
            case R.id.ll_invitate_weibo:
                    shareSina();//分享到微博
                break;
            case R.id.ll_invitate_code:
                // The invitation code is shown in its own CodeDialog activity.
                Intent intent = new Intent(this, CodeDialog.class);
                startActivity(intent);
                break;
            case R.id.ll_invitate_mail_list:
                gotoPhoneCall();
                break;
            case R.id.ll_invitate_message:
                // Opens the SMS composer with an empty body and no recipient, leaving the user to
                // fill in both.
                sendSMS("");
                break;
        }
    }

    private void shareSina() {
        // ShareSDK is initialized in every share helper before getPlatform is called.
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        String info;
        // No title or URL field is set for Weibo here, so the link is appended to the text itself;
        // if content is blank the app name takes its place.
        if(StringUtils.isBlank(content)){
            info=getString(R.string.app_name)+" "+URL;
        }else{
            info=content+" "+URL;
        }
        sp.setText(info);
        sp.setImageUrl(cover);//网络图片rul
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
// 执行图文分享
        weibo.share(sp);
    }

    private void shareToQQ() {
        ShareSDK.initSDK(this);
        Platform.ShareParams qq = new Platform.ShareParams();
        qq.setTitle(getResources().getString(R.string.app_name));//分享标题
        // For QQ the link is attached to the title rather than written into the text.
        qq.setTitleUrl(URL); // 标题的超链接
        qq.setText(content);//分享文本
        qq.setImageUrl(cover);//网络图片rul
        Platform qqq = ShareSDK.getPlatform(InvitateFriendActivity.this, QQ.NAME);
        qqq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qqq.share(qq);
    }

    private void shareWeChat(){
        ShareSDK.initSDK(this);
        Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setTitle(getResources().getString(R.string.app_name));//分享标题
        wechat.setText(content);//分享文本
        wechat.setImageUrl(cover);//网络图片rul
        wechat.setUrl(URL);//网络连接rul
        // SHARE_WEBPAGE makes WeChat send a link card to URL that carries the title, text and
        // image.
        wechat.setShareType(Platform.SHARE_WEBPAGE);//以网页形式分享
        Platform weixin = ShareSDK.getPlatform(InvitateFriendActivity.this, Wechat.NAME);
        weixin.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        weixin.share(wechat);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    //判断应用是否安装
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    private void sendSMS(String smsBody) {
        // An "smsto:" URI without a number, used with ACTION_SENDTO, targets an SMS app; the body
        // goes in the "sms_body" extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        startActivity(sendIntent);
    }

    private void gotoPhoneCall() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on the legacy Contacts.People URI opens the contacts list rather than
        // placing a call.
        intent.setData(Contacts.People.CONTENT_URI);
        startActivity(intent);
    }
}
