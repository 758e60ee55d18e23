/*
 * Runs the app's main screen: four tab fragments in a pager switched by bottom tab buttons, plus
 * background work that keeps per-tab notify markers current. On create it reuses a user id cached
 * under StarConstant.USER_ID_KEY or registers a new user with the server, and it builds the pager
 * and loads badge counts only once an id is known. Badge counts fetched from the server are stored
 * through BadgeDataDao, held in StarGlobal.badgeDataInfoStar and shown by named handlers
 * registered on the application's HandlerFactory. Delayed tasks fetch remote configuration, which
 * may rewrite StarConstant URLs, and check for a newer version.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.ConfigeEntity;
import com.ixtanex.star.entity.GetBadgeDataBean;
import com.ixtanex.star.entity.VersionUpdateBean;
import com.ixtanex.star.fragment.FindFragment;
import com.ixtanex.star.fragment.ForumFragment;
import com.ixtanex.star.fragment.MainInfoFragment;
import com.ixtanex.star.fragment.MineFragment;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.HttpClientDao;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.push.PushHintActivity;
import com.ixtanex.star.shotcut.AppShortCutUtil;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.FileUtils;
import com.ixtanex.star.util.GetNetInfoCallBack;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.ThreadUtils;
import com.ixtanex.star.view.NoScrollViewPager;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
     * request this activity queued by passing the same value.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Holds the four tab fragments; tabs are changed only through setCurrentItem from the bottom
     * buttons, without the scroll animation.
     */
    private NoScrollViewPager fragment_main;

    //底部4个按钮
    private LinearLayout rb_info, rb_talk, rb_find, rb_mine;

    /**
     * Icon and label of each tab are toggled together by setSelect so that exactly one pair shows
     * the selected state.
     */
    private ImageView iv_bottom_tab_shouye, iv_bottom_tab_fourm, iv_bottom_tab_find, iv_bottom_tab_rb_mine;
    private TextView tv_bottom_tab_shouye, tv_bottom_tab_fourm, tv_bottom_tab_find, tv_bottom_tab_rb_mine;
    /**
     * Each marker is shown when the matching badge count in StarGlobal.badgeDataInfoStar is above
     * zero and hidden otherwise, by the handlers set up in registerHandler.
     */
    private TextView home_notify, fourm_notify, find_notify, mine_notify;

    //4个fragemnt
    private List<BaseFragment> myfragmentList;

    /**
     * Index of the selected tab, 0 to 3, which is also the fragment's position in myfragmentList;
     * onResume reads it to decide whether MineFragment needs onMyResume.
     */
    private int currentSelect;

    /**
     * Filled from the version check response when the server answers with statusCode 200.
     */
    private VersionUpdateBean versionUpdateBean;

    /**
     * Shown when user registration fails or returns no id; tapping it hides it and retries
     * registration with the loading dialog.
     */
    private ImageView iv_hint;

    /**
     * Application-wide factory that maps a message name to a HandlerAdapter;
     * MessageUtil.sendMessage with the same name runs the registered onMessage.
     */
    HandlerFactory factory;

    /**
     * Created with the activity, it runs the delayed config and version checks; onDestroy clears
     * its queue so neither fires after the activity is gone.
     */
    private Handler delayHandler = new Handler();

    /**
     * Passed to the HTTP helper only when registration is called with callBackflag true. Its
     * success path repeats registration with both flags false, so the repeat carries no callback
     * and cannot chain further repeats, and shows no second dialog; its failure path only closes
     * the loading dialog.
     */
    private GetNetInfoCallBack getNewUserUrlCallBack = new GetNetInfoCallBack() {
        @Override
        public void sucCallback() {
            getNewUserUrl(false, false);
        }

        @Override
        public void Failcallback() {
            DialogUtils.dismiss();
        }
    };

    /**
     * Same one-shot repeat pattern as the registration callback: success refetches badges with
     * callBackflag false, failure does nothing.
     */
    private GetNetInfoCallBack getBadgesNumCallBack = new GetNetInfoCallBack() {
        @Override
        public void sucCallback() {
            getBadgesNum(false);
        }

        @Override
        public void Failcallback() {
        }
    };

    /**
     * One-shot repeat for the config request: success refetches with callBackflag false, so at
     * most one extra request follows.
     */
    private GetNetInfoCallBack getConfigCallBack = new GetNetInfoCallBack() {
        @Override
        public void sucCallback() {
            getConfigeInfo(false);
        }

        @Override
        public void Failcallback() {
        }
    };

    /**
     * Result of the push alias binding is ignored, so a failed binding leaves no trace here.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            //不做任何处理
        }
    };

    /**
     * Order matters: views must be bound before anything can show or hide them, and the receiver
     * and handlers are registered before any badge message can be sent by getLocalBadgeData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);


        //初始化变量
        initView();

        //极光推送设置
        registerMessageReceiver();

        //注册消息
        registerHandler();


        //获取用户的ID，如果没有则注册获取
        String info = CacheUtils.getString(StarConstant.USER_ID_KEY, "0");

        // "0" is the default returned when no id has been cached, so this branch is the first-run
        // path.
        if (info.equals("0")) {

            // Registration with the repeat callback and a loading dialog; pager setup and badge
            // loading happen later in setUserData once an id arrives.
            getNewUserUrl(true, true);

        } else {
            // Later requests read the id from StarConstant.USER_ID, so it must be set before
            // getBadgesNum runs.
            StarConstant.USER_ID = info;
            //极光推送，绑定别名
            JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);
            //初始化数据
            initData();
            // Saved counts are shown first, then a fresh server fetch replaces them when it
            // returns.
            getLocalBadgeData();
            getBadgesNum(true);
        }

        // Config is fetched after 60000 ms, one minute, and the version check after 90000 ms, so a
        // server URL from the config normally applies to the version request.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getConfigeInfo(true);
            }
        }, 60000);

        // Starts the shortcut with a count of "0"; addAppShotCut later replaces it with the
        // version badge count.
        AppShortCutUtil.addNumShortCut(this, MainActivity.class, true, "0", true);

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWheVersion();
            }
        }, 90000);

        // Copies the launcher icon from StarGlobal.LocalAppPath to StarGlobal.LocalIconPath for
        // use when sharing.
        copyLauncherIconToSDcard();
    }

    /**
     * 复制启动页的图标到SD卡中，都分享的时候使用
     */
    private void copyLauncherIconToSDcard() {
        // The copy is handed as a Runnable to the executor from ThreadUtils instead of running
        // inline in onCreate.
        ThreadUtils.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.copyLauncherIconToSD(context, StarGlobal.LocalAppPath, StarGlobal.LocalIconPath);
            }
        });
    }

    /**
     * 获取本地的 角标数据
     */
    private void getLocalBadgeData() {
        // Loads the stored badge row for the current user id into the shared global; the refresh
        // message is sent only when a row exists, since the handler does nothing on null anyway.
        StarGlobal.badgeDataInfoStar = BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID, context);
        if (StarGlobal.badgeDataInfoStar != null) {
            MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "getBadgesNum");
        }
    }

    /**
     * Registers one handler per badge message. Apart from "getBadgesNum", each handler subtracts
     * one sub-count from a tab total, writes the new total back through BadgeDataDao and shows or
     * hides that tab's marker. Counts are strings parsed with Integer.parseInt, so a null or
     * non-numeric value throws NumberFormatException inside the handler.
     */
    private void registerHandler() {
        factory = StarApplication.getInstance().getHandlerFactory();

        // Refreshes all four markers from the shared badge data; for example homeBadgeNum "3"
        // shows home_notify and "0" hides it.
        factory.regist("getBadgesNum", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {

                if (StarGlobal.badgeDataInfoStar != null) {

                    if (Integer.parseInt(StarGlobal.badgeDataInfoStar.homeBadgeNum) > 0) {
                        home_notify.setVisibility(View.VISIBLE);
                    } else {
                        home_notify.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(StarGlobal.badgeDataInfoStar.discuzBadgeNum) > 0) {
                        fourm_notify.setVisibility(View.VISIBLE);
                    } else {
                        fourm_notify.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(StarGlobal.badgeDataInfoStar.discoverBadgeNum) > 0) {
                        find_notify.setVisibility(View.VISIBLE);
                    } else {
                        find_notify.setVisibility(View.GONE);
                    }

                    // Logged-in users see the mine marker from the overall meBadgeNum; otherwise
                    // only the pay and settings counts can light it, for example mePayBadgeNum "0"
                    // and meSetBadgeNum "1" shows it.
                    if (StarGlobal.isLogin) {
                        if (Integer.parseInt(StarGlobal.badgeDataInfoStar.meBadgeNum) > 0) {
                            mine_notify.setVisibility(View.VISIBLE);
                        } else {
                            mine_notify.setVisibility(View.GONE);
                        }
                    } else {
                        if (Integer.parseInt(StarGlobal.badgeDataInfoStar.mePayBadgeNum) > 0 || Integer.parseInt(StarGlobal.badgeDataInfoStar.meSetBadgeNum) > 0) {
                            mine_notify.setVisibility(View.VISIBLE);
                        } else {
                            mine_notify.setVisibility(View.GONE);
                        }
                    }

                }

            }
        });

        // The object is the shared global itself, so the new total is seen by every reader of
        // StarGlobal.badgeDataInfoStar as well as saved.
        factory.regist("cancel_accout_badge", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    // Example: meBadgeNum "5" and bindAccountBadgeNum "2" give 3, stored as "3"
                    // and the marker stays visible; with "2" and "2" the result is 0 and it hides.
                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(badgeDataInfo.bindAccountBadgeNum);

                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    // Zero and negative totals both hide the marker, so a sub-count larger than
                    // the total cannot leave it showing.
                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts the collection sub-count from meBadgeNum, following the same update, save and
        // show rule as the account message.
        factory.regist("me_collection_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(badgeDataInfo.meCollectionBadgeNum);

                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts the post sub-count from meBadgeNum with the same update and marker rule.
        factory.regist("me_post_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(badgeDataInfo.mePostBadgeNum);

                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts the activity sub-count from meBadgeNum with the same update and marker rule.
        factory.regist("me_activity_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(badgeDataInfo.meActivityBadgeNum);

                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Discover-tab variant: the total changed is discoverBadgeNum and the marker is
        // find_notify; here activityBadgeNum is subtracted.
        factory.regist("activity_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.discoverBadgeNum) - Integer.parseInt(badgeDataInfo.activityBadgeNum);

                    badgeDataInfo.discoverBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        find_notify.setVisibility(View.GONE);
                    } else {
                        find_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts dataBadgeNum from discoverBadgeNum; for example 4 minus 1 gives "3" and
        // find_notify stays visible.
        factory.regist("data_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.discoverBadgeNum) - Integer.parseInt(badgeDataInfo.dataBadgeNum);
                    badgeDataInfo.discoverBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        find_notify.setVisibility(View.GONE);
                    } else {
                        find_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts niceVideoNum from discoverBadgeNum with the same discover-tab rule.
        factory.regist("nice_video_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.discoverBadgeNum) - Integer.parseInt(badgeDataInfo.niceVideoNum);

                    badgeDataInfo.discoverBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        find_notify.setVisibility(View.GONE);
                    } else {
                        find_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts niceAudioNum from discoverBadgeNum with the same discover-tab rule.
        factory.regist("nice_audio_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.discoverBadgeNum) - Integer.parseInt(badgeDataInfo.niceAudioNum);

                    badgeDataInfo.discoverBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        find_notify.setVisibility(View.GONE);
                    } else {
                        find_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Subtracts niceGameNum from discoverBadgeNum with the same discover-tab rule.
        factory.regist("nice_game_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.discoverBadgeNum) - Integer.parseInt(badgeDataInfo.niceGameNum);

                    badgeDataInfo.discoverBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        find_notify.setVisibility(View.GONE);
                    } else {
                        find_notify.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Unlike the earlier handlers, the amount subtracted is read through StarGlobal.read with
        // the "inviteFriendsBadgeNum" key rather than from the badge object.
        factory.regist("inviteFriends_badge", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(StarGlobal.read(context, "inviteFriendsBadgeNum"));

                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Subtracts the value stored under "setUseBadgeNum" from meBadgeNum and updates
        // mine_notify.
        factory.regist("set_use_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(StarGlobal.read(context, "setUseBadgeNum"));
                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Subtracts the value stored under "setAgreementBadgeNum" from meBadgeNum and updates
        // mine_notify.
        factory.regist("set_agreement_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(StarGlobal.read(context, "setAgreementBadgeNum"));
                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Subtracts the value stored under "setAboutBadgeNum" from meBadgeNum and updates
        // mine_notify.
        factory.regist("set_about_us_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {

            @Override
            public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
                if (StarGlobal.badgeDataInfoStar != null) {
                    BadgeDataInfo badgeDataInfo = StarGlobal.badgeDataInfoStar;

                    int news = Integer.parseInt(badgeDataInfo.meBadgeNum) - Integer.parseInt(StarGlobal.read(context, "setAboutBadgeNum"));
                    badgeDataInfo.meBadgeNum = new StringBuilder().append(news).toString();
                    BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, badgeDataInfo, context);

                    if (news == 0 || news < 0) {
                        mine_notify.setVisibility(View.GONE);
                    } else {
                        mine_notify.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Binds views and click listeners only; the pager gets no adapter here, because fragments are
     * created in initData after a user id exists.
     */
    protected void initView() {

        fragment_main = (NoScrollViewPager) findViewById(R.id.fragment_main);

        iv_hint = (ImageView) findViewById(R.id.iv_hint);

        rb_info = (LinearLayout) findViewById(R.id.rb_info);
        rb_talk = (LinearLayout) findViewById(R.id.rb_talk);
        rb_find = (LinearLayout) findViewById(R.id.rb_find);
        rb_mine = (LinearLayout) findViewById(R.id.rb_mine);

        iv_bottom_tab_shouye = (ImageView) findViewById(R.id.iv_bottom_tab_shouye);
        iv_bottom_tab_fourm = (ImageView) findViewById(R.id.iv_bottom_tab_fourm);
        iv_bottom_tab_find = (ImageView) findViewById(R.id.iv_bottom_tab_find);
        iv_bottom_tab_rb_mine = (ImageView) findViewById(R.id.iv_bottom_tab_rb_mine);

        tv_bottom_tab_shouye = (TextView) findViewById(R.id.tv_bottom_tab_shouye);
        // The forum label field is bound to the view with id tv_bottom_tab_star.
        tv_bottom_tab_fourm = (TextView) findViewById(R.id.tv_bottom_tab_star);
        tv_bottom_tab_find = (TextView) findViewById(R.id.tv_bottom_tab_find);
        tv_bottom_tab_rb_mine = (TextView) findViewById(R.id.tv_bottom_tab_rb_mine);

        home_notify = (TextView) findViewById(R.id.home_notify);
        fourm_notify = (TextView) findViewById(R.id.fourm_notify);
        find_notify = (TextView) findViewById(R.id.find_notify);
        mine_notify = (TextView) findViewById(R.id.mine_notify);

        rb_info.setOnClickListener(this);
        rb_talk.setOnClickListener(this);
        rb_find.setOnClickListener(this);
        rb_mine.setOnClickListener(this);
        iv_hint.setOnClickListener(this);


        // Starts with the first tab selected, matching the pager's default item 0.
        iv_bottom_tab_shouye.setSelected(true);
        tv_bottom_tab_shouye.setSelected(true);
        currentSelect = 0;
    }

    /**
     * Runs either from onCreate when an id is cached or from setUserData after registration; each
     * call builds a fresh fragment list and a new adapter.
     */
    protected void initData() {

        SetFragmentList();

        // The list always holds four fragments here, so the adapter is always set.
        if (myfragmentList != null && myfragmentList.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            //创建一个ContentAdapter，四个Fragment保存在集合中，然后传递给ContentAdapter
            ContentAdapter contentAdapter = new ContentAdapter(fm);
            //通过这样，就可以把显示的 Fragment 切换为想要显示的那个
            fragment_main.setAdapter(contentAdapter);
        }
    }

    //检查是否有新版本
    private void getWheVersion() {

        // Asks the server, by PUT with token and versionNum "1", whether an update exists. A
        // statusCode of "200" marks needUpdate "true", refreshes the shortcut count and chains
        // getVersionIntroduction; any other code stores "false". Network errors are ignored.
        final Map<String, String> mMap = new HashMap<>();

        mMap.put("token", StarConstant.TOKEN);
        mMap.put("versionNum", "1");

        String url = StarConstant.SERVICE_URL + "/general/getPull";

        // Request a string response from the provided URL.
        Request<String> request = new StringPutRequest(url,
                new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);

                        // Valid only when the JSON field statusCode equals "200"; any other value
                        // counts as no update.
                        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                        System.out.println("----------" + info);
                        if (validFlag) {

                            Gson gson = new Gson();
                            versionUpdateBean = gson.fromJson(info, VersionUpdateBean.class);

                            // Stored as the string "true", read elsewhere through StarGlobal.
                            StarGlobal.write(context, "needUpdate", "true");

                            // The shortcut count comes from the badge data, so it is skipped when
                            // no badge row has loaded yet.
                            if (StarGlobal.badgeDataInfoStar != null) {
                                addAppShotCut(StarGlobal.badgeDataInfoStar.versionUpdateBadgeNum);
                            }

                            //获取最新版本信息
                            getVersionIntroduction();

                        } else {
                            StarGlobal.write(context, "needUpdate", "false");
                        }
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Sends the whole version request again from the start, building it with
                        // the current StarConstant.TOKEN.
                        getWheVersion();
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, mMap);

        // Tagged with TAG so onDestroy can cancel it.
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same request shape as the version check against getVersionIntro; the response body is used
     * only for the statusCode check before the update prompt runs.
     */
    private void getVersionIntroduction() {

        final Map<String, String> mMap = new HashMap<>();

        mMap.put("token", StarConstant.TOKEN);
        mMap.put("versionNum", "1");

        String url = StarConstant.SERVICE_URL + "/general/getVersionIntro";

        // Request a string response from the provided URL.
        Request<String> request = new StringPutRequest(url,
                new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);

                        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                        System.out.println("----------" + info);
                        if (validFlag) {


                            showVersionIntroduction();


                        }
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Repeats the introduction request from the start with the current token.
                        getVersionIntroduction();
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, mMap);

        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Lets the Umeng update agent check on any network, not only Wi-Fi; any exception it throws is
     * swallowed, so a failed check just shows nothing.
     */
    private void showVersionIntroduction() {

        try {

            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);

        } catch (Exception e) {
        }

    }


    /**
     * Builds the fragments in tab order: 0 main info, 1 forum, 2 find, 3 mine. Other code depends
     * on this order, for example casting position 3 to MineFragment.
     */
    private void SetFragmentList() {
        myfragmentList = new ArrayList<BaseFragment>();

        int size = 4;
        for (int i = 0; i < size; i++) {

            BaseFragment tempFragment = null;

            switch (i) {
                case 0:
                    tempFragment = new MainInfoFragment();
                    break;
                case 1:
                    tempFragment = new ForumFragment();
                    break;
                case 2:
                    tempFragment = new FindFragment();
                    break;
                case 3:
                    tempFragment = new MineFragment();
                    break;
            }

            if (tempFragment != null) {
                myfragmentList.add(tempFragment);
            }
        }
    }

    /**
     * Each tab button marks its own icon and label, jumps the pager without animation, records the
     * index and refetches badges with the repeat callback, so markers refresh on every tab tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry path after a failed registration: hides the hint and registers again with the
            // dialog and repeat callback.
            case R.id.iv_hint:
                iv_hint.setVisibility(View.GONE);
                getNewUserUrl(true, true);
                break;
            case R.id.rb_info:

                setSelect(iv_bottom_tab_shouye, tv_bottom_tab_shouye);

                fragment_main.setCurrentItem(0, false);//第二个参数为是否设置滚动动画

                currentSelect = 0;

                getBadgesNum(true);

                break;
            case R.id.rb_talk:

                setSelect(iv_bottom_tab_fourm, tv_bottom_tab_fourm);

                fragment_main.setCurrentItem(1, false);

                currentSelect = 1;

                getBadgesNum(true);

                break;
            case R.id.rb_find:

                setSelect(iv_bottom_tab_find, tv_bottom_tab_find);

                fragment_main.setCurrentItem(2, false);

                currentSelect = 2;

                getBadgesNum(true);
                break;
            case R.id.rb_mine:

                setSelect(iv_bottom_tab_rb_mine, tv_bottom_tab_rb_mine);

                fragment_main.setCurrentItem(3, false);

                currentSelect = 3;

                getBadgesNum(true);
                break;
        }

    }

    /**
     * Clears all four tabs before selecting the given pair, so the previous selection never stays
     * lit.
     */
    private void setSelect(ImageView iv, TextView tv) {
        iv_bottom_tab_shouye.setSelected(false);
        tv_bottom_tab_shouye.setSelected(false);

        iv_bottom_tab_fourm.setSelected(false);
        tv_bottom_tab_fourm.setSelected(false);

        iv_bottom_tab_find.setSelected(false);
        tv_bottom_tab_find.setSelected(false);

        iv_bottom_tab_rb_mine.setSelected(false);
        tv_bottom_tab_rb_mine.setSelected(false);

        iv.setSelected(true);
        tv.setSelected(true);
    }

    /**
     * Pager adapter over the outer myfragmentList. It hides pages instead of calling
     * super.destroyItem, so fragments stay added to the FragmentManager, and it shows each page
     * again when it is instantiated.
     */
    public class ContentAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;

        public ContentAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps straight to list index, which is also the tab index.
            return myfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return myfragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            switch (position) {
                case 0:
                    // Only position 0 is logged when its page leaves the pager's range.
                    Log.i(TAG, "destroyItem" + position);
                    break;
            }

            // Hiding replaces the default detach, so the fragment keeps its views and state while
            // off screen.
            fragmentManager.beginTransaction().hide(myfragmentList.get(position)).commit();


        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Super returns the existing fragment or adds it; the show undoes an earlier hide from
            // destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();

            switch (position) {
                case 0:
                    break;
                case 3:
                    // The mine page gets onMyResume each time it is instantiated, like onResume
                    // does when that tab is current.
                    MineFragment mineFragment = (MineFragment) myfragmentList.get(position);
                    mineFragment.onMyResume();
                    break;
            }

            return fragment;
        }
    }

    /**
     * Registers this device as a new user by POST with token, device id and an empty location.
     * callBackflag decides whether the repeat callback is passed, and showDialogFlag whether a
     * loading dialog is shown. A non-blank response goes to setUserData on the worker; a blank one
     * shows the retry hint.
     */
    private void getNewUserUrl(final boolean callBackflag, final boolean showDialogFlag) {

        if (showDialogFlag) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
        }

        ThreadUtils.newCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("token", StarConstant.TOKEN);
                mMap.put("deviceId", StarConstant.DEVICE_ID);
                mMap.put("location", "");

                GetNetInfoCallBack tempCallback = null;

                if (callBackflag) {
                    tempCallback = getNewUserUrlCallBack;
                }

                String url = new StringBuilder().append(StarConstant.SERVICE_URL).append("/general/putNewUser").toString();

                String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);

                // The dialog is closed whatever the response, before the result is handled.
                DialogUtils.dismiss();

                if (!StringUtils.isBlank(response)) {
                    setUserData(response);
                } else {

                    // View changes are posted through ThreadUtils.post rather than made on the
                    // worker.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {

                            // The hint is shown only while no user id exists, so a failure after
                            // an id was set elsewhere leaves it hidden.
                            if (StringUtils.isBlank(StarConstant.USER_ID)) {
                                iv_hint.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * On statusCode "200" saves the returned userid to StarConstant and the cache, so later
     * launches skip registration, and binds the push alias. It then sets up the pager and badge
     * loading in the same order as the cached-id path in onCreate; on any other code it shows the
     * retry hint.
     */
    private void setUserData(String info) {
        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");

        if (validFlag) {
            StarConstant.USER_ID = JsonAnalysis.getKeyValue(info, "userid");

            CacheUtils.putString(StarConstant.USER_ID_KEY, "" + StarConstant.USER_ID);
            //绑定唯一的别名
            JPushInterface.setAlias(context, StarConstant.USER_ID, tagAliasCallback);

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    iv_hint.setVisibility(View.GONE);
                    initData();
                    getLocalBadgeData();
                    getBadgesNum(true);
                }
            });


        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    iv_hint.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Fetches badge counts for StarConstant.USER_ID by POST; callBackflag adds the one-shot repeat
     * callback. A blank response leaves the current markers unchanged.
     */
    private void getBadgesNum(final boolean callBackflag) {

        ThreadUtils.newCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("token", StarConstant.TOKEN);
                mMap.put("userId", StarConstant.USER_ID);
                mMap.put("networkType", "");

                GetNetInfoCallBack tempCallback = null;

                if (callBackflag) {
                    tempCallback = getBadgesNumCallBack;
                }

                String url = new StringBuilder().append(StarConstant.SERVICE_URL).append("/general/getBadgesNum").toString();

                String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);

                if (!StringUtils.isBlank(response)) {
                    setBadgeData(response);
                }
            }
        });
    }

    /**
     * Parses the response's list field into a BadgeDataInfo. The row is inserted through
     * BadgeDataDao, the global is then reloaded from the database for the current user id, and the
     * "getBadgesNum" message redraws the markers, all in that order inside the posted Runnable.
     */
    private void setBadgeData(String info) {
        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        System.out.println("----------" + info);
        if (validFlag) {

            Gson gson = new Gson();
            GetBadgeDataBean getBadgeDataBean = gson.fromJson(info, GetBadgeDataBean.class);
            final BadgeDataInfo badgeDataInfo = getBadgeDataBean.list;

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    BadgeDataDao.insertBadgeDataInfo(badgeDataInfo, context);
                    StarGlobal.badgeDataInfoStar = BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID, context);
                    MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "getBadgesNum");
                }
            });
        }
    }

    /**
     * Fetches remote configuration by POST with only the token; callBackflag adds the one-shot
     * repeat callback, and a blank response changes nothing.
     */
    private void getConfigeInfo(final boolean callBackflag) {

        ThreadUtils.newCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("token", StarConstant.TOKEN);

                GetNetInfoCallBack tempCallback = null;

                if (callBackflag) {
                    tempCallback = getConfigCallBack;
                }

                String url = new StringBuilder().append(StarConstant.SERVICE_URL).append("/general/getConfig").toString();

                String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);

                if (!StringUtils.isBlank(response)) {
                    setConfigData(response);
                }
            }
        });
    }

    /**
     * Keeps the parsed configuration in StarGlobal.configeInfo and caches it as JSON under
     * "Confige_info_key", then copies each non-blank URL into StarConstant. A blank or missing
     * field keeps the current value, so a partial config only changes the fields it carries.
     */
    private void setConfigData(String info) {
        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        Log.i(TAG, "setConfigData =======" + info);
        System.out.println("----------" + info);
        if (validFlag) {

            Gson gson = new Gson();
            ConfigeEntity configeEntity = gson.fromJson(info, ConfigeEntity.class);

            StarGlobal.configeInfo = configeEntity.list;

            CacheUtils.putString("Confige_info_key", gson.toJson(configeEntity.list));

            if (StarGlobal.configeInfo != null) {

                if (!StringUtils.isBlank(StarGlobal.configeInfo.SERVER_URL)) {
                    // Every request built afterwards from StarConstant.SERVICE_URL, including
                    // badge, registration and version requests, goes to the new server.
                    StarConstant.SERVICE_URL = StarGlobal.configeInfo.SERVER_URL;
                }

                if (!StringUtils.isBlank(StarGlobal.configeInfo.QiNiuUrl)) {
                    StarConstant.IMAGE_QN_URL = StarGlobal.configeInfo.QiNiuUrl;
                }

                if (!StringUtils.isBlank(StarGlobal.configeInfo.NewsDetailsURL)) {
                    StarConstant.NEWS_DETAIL_URL = StarGlobal.configeInfo.NewsDetailsURL;
                }

                if (!StringUtils.isBlank(StarGlobal.configeInfo.NewsDetailsShareURL)) {
                    StarConstant.SHARE_NEWS_URL = StarGlobal.configeInfo.NewsDetailsShareURL;
                }

                if (!StringUtils.isBlank(StarGlobal.configeInfo.StarHome)) {
                    StarConstant.STAR_HOME_URL = StarGlobal.configeInfo.StarHome;
                }

                if (!StringUtils.isBlank(StarGlobal.configeInfo.APPIntroduction)) {
                    StarConstant.APP_INTRODUCTION_URL = StarGlobal.configeInfo.APPIntroduction;
                }
            }


        }
    }

    /**
     * 给手机创建快捷方式
     *
     * @param str
     */
    private void addAppShotCut(String str) {
        // Places a shortcut for this activity that carries the given count string.
        AppShortCutUtil.addNumShortCut(this, MainActivity.class, true, str, true);
    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action that the receiver below listens for.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.ixtanex.star.MESSAGE_RECEIVED_ACTION";

    /**
     * Static and public, true only between onResume and onPause.
     */
    public static boolean isForeground = false;

    /**
     * Registered in onCreate with system high priority; onDestroy unregisters the same instance,
     * so the two calls must stay paired.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Opens PushHintActivity with the title and messageInfo extras of a matching broadcast;
     * NEW_TASK is needed because the start uses the receiver's Context, which need not be an
     * activity.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

                String messageInfo = intent.getStringExtra("messageInfo");
                String title = intent.getStringExtra("title");

                Intent myIntent = new Intent(context, PushHintActivity.class);
                myIntent.putExtra("title", title);
                myIntent.putExtra("messageInfo", messageInfo);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(myIntent);


            }
        }
    }

    /**
     * The back key is consumed and only opens the exit dialog; every other key keeps default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitHintDialog();

            // the dialog decides whether to finish
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel closes the dialog and keeps the activity; confirm closes it and finishes the
     * activity.
     */
    private void exitHintDialog() {

        final Dialog dialog_hint = ProcessDialogTool.showHintDialog(context,
                R.layout.view_exit_hint, null);

        Button btn_ok, btn_cancel;

        btn_ok = (Button) dialog_hint.findViewById(R.id.btn_ok);
        btn_cancel = (Button) dialog_hint.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_hint.dismiss();

            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_hint.dismiss();

                finish();
            }
        });

    }


    /**
     * myfragmentList is null until a user id exists, so nothing is resumed before the pager is
     * built; only the mine tab needs its onMyResume call.
     */
    @Override
    protected void onResume() {
        isForeground = true;

        if (myfragmentList != null) {

            switch (currentSelect) {
                case 0:
                    break;
                case 3:
                    MineFragment mineFragment = (MineFragment) myfragmentList.get(currentSelect);
                    mineFragment.onMyResume();
                    break;
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Unregisters the receiver added in onCreate, drops pending delayed config and version
     * runnables, and cancels Volley requests tagged with TAG before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        delayHandler.removeCallbacksAndMessages(null);
        StarApplication.getInstance().cancelPendingRequests(TAG);

        super.onDestroy();
    }
}
