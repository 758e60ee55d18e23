/*
 * Runs the home news feed: a pull-to-refresh list of news cards with a picture carousel in the
 * list header. initView builds the views. initData first fills the list from locally stored groups
 * and the cached carousel JSON, then fetches both from the server on pool threads and hands each
 * response back through ThreadUtils.post for parsing. A pull-down puts the returned groups at the
 * front of the stored order and trims the rest, while a pull-up appends groups in memory only. A
 * scheduled executor advances the carousel through mainHandler. Follow actions go through the
 * Volley queue and, on success, update newInfoList and the local tables.
 */
package com.ixtanex.star.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.AddStarActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.activity.WebVideoActivity;
import com.ixtanex.star.adapter.MainInfoAdapter;
import com.ixtanex.star.adapter.TopPicAdapter;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.database.MainDataDao;
import com.ixtanex.star.database.MainGroupDataDao;
import com.ixtanex.star.entity.CardBodyEntity;
import com.ixtanex.star.entity.CardHeadEntity;
import com.ixtanex.star.entity.GetBadgeDataBean;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.NewsStreamEntity;
import com.ixtanex.star.entity.TopPicEntity;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.HttpClientDao;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.FileUtils;
import com.ixtanex.star.util.GetNetInfoCallBack;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.ThreadUtils;
import com.ixtanex.star.view.TopPicViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainFragment extends BaseFragment {
	/**
	 * Full class name, used as the log tag, as the Volley request tag passed to addToRequestQueue,
	 * and as the HandlerAdapter tag in registerHandler.
	 */
	private String TAG = getClass().getName().toString();

	/**
	 * Banner shown after a pull-down that reports new items; it fades out over 1.5 seconds and is
	 * then hidden.
	 */
	private TextView tv_hint_num;
	private LinearLayout layout_add_more;

	/**
	 * Carousel header views, all hidden by initView and shown only once initTopicData has at least
	 * one entry.
	 */
	private LinearLayout layout_toppic;
	private View view_top_splite;
	private TopPicViewPager vp_toppic;
	private TextView tv_titlepic;
	private LinearLayout ll_top_point;
	private LinearLayout ll_topic_info;

	private PullToRefreshListView ptrInfoListView;
	private MainInfoAdapter infoAdapter;
	/**
	 * One row per card body, built group by group in groupIdList order, so rows of a group sit
	 * next to each other and the first row of each group has is_first set to 1.
	 */
	private List<NewInfoEntity> newInfoList;

	private TextView tv_more_hint;

	/**
	 * Carousel entries from the last response with status 200; null until one is parsed.
	 */
	private List<TopPicEntity.TopPicEachInfo> focusList;
	private TopPicAdapter topPicAdapter;
	/**
	 * Seconds between carousel moves; starts at 5 and is replaced by the current entry's duration
	 * when that parses as an integer.
	 */
	private int time = 5;
	/**
	 * Number of carousel pages, used as the divisor when wrapping page positions; it stays 0 until
	 * initTopicData sees entries.
	 */
	private int topPicSize = 0;
	public static final int SETFOCUS = 100;
	/**
	 * Both are static, so every instance of this fragment shares them; currentPointItem is the
	 * page index the carousel timer advances from.
	 */
	public static int prePoint = 0;
	public static int currentPointItem;
	/**
	 * Single-thread timer running ViewPagerTask; vpChangeTask replaces it and onDestroy shuts it
	 * down.
	 */
	private ScheduledExecutorService scheduledExecutor;

	/**
	 * Restored from CacheUtils in initData; count is set to the number of groups in each
	 * successful stream response, or 0 when it has none.
	 */
	private StreamCursor streamCursor;
	/**
	 * Group ids in display order; rows are rebuilt from the database in this order, and its size
	 * is the group count used for a pull-up.
	 */
	private List<String> groupIdList = new ArrayList<String>();
	/**
	 * Stored group order from MainGroupDataDao; a pull-down inserts the new ids at its front and
	 * trims it.
	 */
	private List<String> groupLocalIdList;
	private int newsCursor = 0;
	/**
	 * Page size sent as "size", and also the minimum number of groups kept after a pull-down.
	 */
	private int NEWS_SIZE = 10;
	/**
	 * Either "down" or "up", sent as "type". setStreamData reads it again when the response
	 * arrives, so the value at that moment decides whether groups replace the feed or are
	 * appended.
	 */
	private String newsType = "down";
	private int newsLastCursor = 0;

	private Dialog dialog_guanzhu = null;
	/**
	 * Row index saved when the follow dialog opens; setPersonGuanzhu's success handler updates
	 * that row.
	 */
	private int guanZhuPos;
	/**
	 * Set to star_id by guanZhuDialog and to the row id by guanZhuItem; setPersonGuanzhu sends
	 * whichever was stored last.
	 */
	private String starId;
	private HandlerFactory mainFragmentFactory;// 消息中心
	/**
	 * Set by a pull-down when the home badge is non-zero, and cleared by the next successful
	 * stream response or by a pull-up.
	 */
	private boolean isRefreshBaddeFlag = false;// 下拉是否刷新badge

	private ImageView iv_top;
	private boolean isViewInitFlag = false;

	/**
	 * Inflates the fragment layout and the carousel header. It must run before initData, which
	 * sizes vp_toppic and wires listeners on these views.
	 */
	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.main_fragment, null);
		tv_hint_num = (TextView) view.findViewById(R.id.tv_hint_num);
		layout_add_more = (LinearLayout) view.findViewById(R.id.layout_add_more);
		tv_more_hint = (TextView) view.findViewById(R.id.tv_more_hint);
		iv_top = (ImageView) view.findViewById(R.id.iv_top);
		ptrInfoListView = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_maininfo);
		View headView = View.inflate(mActivity, R.layout.view_top_pic, null);
		layout_toppic = (LinearLayout) headView.findViewById(R.id.layout_toppic);
		view_top_splite = headView.findViewById(R.id.view_top_splite);
		vp_toppic = (TopPicViewPager) headView.findViewById(R.id.vp_toppic);
		tv_titlepic = (TextView) headView.findViewById(R.id.tv_titlepic);
		ll_top_point = (LinearLayout) headView.findViewById(R.id.ll_top_point);
		ll_topic_info = (LinearLayout) headView.findViewById(R.id.ll_topic_info);

		layout_toppic.setVisibility(View.GONE);
		vp_toppic.setVisibility(View.GONE);
		ll_topic_info.setVisibility(View.GONE);
		view_top_splite.setVisibility(View.GONE);

		ListView listView = ptrInfoListView.getRefreshableView();
		// The carousel becomes a list header, so list positions from item clicks include header
		// rows; onItemClickListener subtracts them before indexing newInfoList.
		listView.addHeaderView(headView, null, true);
		isViewInitFlag = true;
		return view;
	}

	@Override
	public void initData() {
		super.initData();

		// Needs vp_toppic from initView to be in place already.
		initVpSize();
		getBangeInfo();
		// setStreamData later inserts into this list on every pull-down.
		groupLocalIdList = MainGroupDataDao.getGroupIdList(mActivity);
		layout_add_more.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		ptrInfoListView.setOnRefreshListener(onRefreshListener);
		// BOTH enables both onPullDownToRefresh and onPullUpToRefresh.
		ptrInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrInfoListView.setOnScrollListener(onScrollListener);
		newInfoList = new ArrayList<NewInfoEntity>();
		streamCursor = new StreamCursor();
		streamCursor.lastOperate = CacheUtils.getString("lastOperate", "down");
		streamCursor.cursor = CacheUtils.getInt("cursor", 0);
		streamCursor.lastCursor = CacheUtils.getInt("lastCursor", 0);
		streamCursor.count = CacheUtils.getInt("count", 0);
		// Rebuilds the rows from the database group by group in stored order, so the cached feed
		// can show before the network answers.
		if (groupLocalIdList != null && groupLocalIdList.size() > 0) {
			groupIdList.addAll(groupLocalIdList);
			for (int m = 0; m < groupIdList.size(); m++) {
				List<NewInfoEntity> eachGroupList = MainDataDao.getNewInfoListByGroupId(mActivity,
						groupIdList.get(m));
				newInfoList.addAll(eachGroupList);
			}
		}

		newsCursor = 0;
		newsType = "down";
		setStreamCursorData(true);

		// With nothing cached, the fetch shows a loading dialog. Otherwise the cached rows are
		// shown at once, the group count is recorded and the fetch runs silently.
		if (newInfoList == null || newInfoList.size() == 0) {
			getStreamServer(true, true);
		} else {
			setListData();
			newsLastCursor = groupIdList.size();
			getStreamServer(true, false);
		}

		// "0" is the default meaning no cached carousel. Cached JSON is rendered first and the
		// server is asked either way.
		String topicInfo = CacheUtils.getString("main_topics", "0");
		if (topicInfo.equals("0")) {
			getStartAdServer(true);
		} else {
			setTopPicData(topicInfo);
			getStartAdServer(true);
		}

		// Subscribes to "getBadgesNum" so badge updates sent by getBadgeData refresh tv_more_hint.
		registerHandler();
	}

	public void onMyResume() {
	}

	/**
	 * Shutting down the carousel executor stops the periodic ViewPagerTask from running again once
	 * the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	/**
	 * Creates the adapter on the first call and attaches it. Later calls pass newInfoList again
	 * and notify, so the adapter always shows the current contents of that list.
	 */
	private void setListData() {

		if (infoAdapter == null) {
			infoAdapter = new MainInfoAdapter(mActivity, newInfoList, myCallBack);
			ptrInfoListView.setAdapter(infoAdapter);
		} else {
			infoAdapter.setNewsInfoList(newInfoList);
			infoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化顶部图片
	 */
	private void initTopicData() {

		// With no entries every carousel view is hidden. Otherwise the views are shown, one dot
		// per entry is built, a new adapter is attached, the first title is shown and the timer is
		// restarted. Each call rebuilds the adapter.
		if (focusList == null || focusList.isEmpty()) {
			layout_toppic.setVisibility(View.GONE);
			vp_toppic.setVisibility(View.GONE);
			ll_topic_info.setVisibility(View.GONE);
			view_top_splite.setVisibility(View.GONE);
		} else {
			layout_toppic.setVisibility(View.VISIBLE);
			vp_toppic.setVisibility(View.VISIBLE);
			ll_topic_info.setVisibility(View.VISIBLE);
			view_top_splite.setVisibility(View.VISIBLE);
			topPicSize = focusList.size();
			// 初始化顶部的小圆点
			initTopPoint(topPicSize);

			topPicAdapter = new TopPicAdapter(focusList, mActivity);
			vp_toppic.setAdapter(topPicAdapter);

			tv_titlepic.setText(focusList.get(0).title);

			vp_toppic.setOnPageChangeListener(onPageChangeListener);
			vpChangeTask();
		}
	}

	private void initVpSize() {
		// Gives the carousel a 2:1 shape; for example, a 1080-pixel-wide window gives a height of
		// 540.
		int windowswidth = ScreenUtils.getWindowswidth();
		ViewGroup.LayoutParams layoutParams = vp_toppic.getLayoutParams();
		layoutParams.height = windowswidth / 2;
		vp_toppic.setLayoutParams(layoutParams);
	}

	/**
	 * Adds one dot per page with a 3-pixel left margin (setMargins takes pixels). It then resets
	 * currentPointItem to 0 so the first dot is highlighted and vpChangeTask reads the first
	 * entry's duration.
	 */
	private void initTopPoint(int pointSize) {
		ll_top_point.removeAllViews();
		for (int i = 0; i < pointSize; i++) {
			ImageView pointView = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(3, 0, 0, 0);
			pointView.setLayoutParams(params);
			ll_top_point.addView(pointView);
		}
		currentPointItem = 0;
		setTopPointPic(currentPointItem);
	}

	/** 重新设置小圆点的选中状态 */
	private void setTopPointPic(int pos) {
		// Highlights only the dot at pos; a pos outside the child range leaves every dot small.
		int childSize = ll_top_point.getChildCount();
		for (int i = 0; i < childSize; i++) {
			ImageView view = (ImageView) ll_top_point.getChildAt(i);
			if (i == pos) {
				view.setImageResource(R.drawable.lunbo_big_round);
			} else {
				view.setImageResource(R.drawable.lunbo_small_round);
			}
		}
	}

	private void vpChangeTask() {
		// Replaces any running executor, so only one timer advances the carousel at a time.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		} else
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		try {
			// The delay comes from the entry at currentPointItem and stays fixed for the whole
			// schedule, not per page. A null or non-numeric duration keeps the previous value of
			// time.
			time = Integer.valueOf(focusList.get(currentPointItem % topPicSize).duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same value is used for the first delay and for each repeat; for example, a duration
		// of "3" moves a page 3 seconds after start and every 3 seconds after that.
		scheduledExecutor.scheduleWithFixedDelay(new ViewPagerTask(), time, time, TimeUnit.SECONDS);// 每隔time秒执行一次

	}

	/**
	 * 打开添加明星
	 */
	private void openAddStar() {
		Intent intent = new Intent(mActivity, AddStarActivity.class);
		startActivity(intent);
	}

	private void dealWithItemClick(int realPos) {

		// Marks the row read in memory and in the database, and redraws only that row. Blank or
		// unknown link types stop after this step.
		final NewInfoEntity tempInfo = newInfoList.get(realPos);
		if (newInfoList.get(realPos).is_read != 1) {
			newInfoList.get(realPos).is_read = 1;
			MainDataDao.updateMainDataInfo(newInfoList.get(realPos), mActivity);
			if (infoAdapter != null) {
				infoAdapter.updateSingleRow(realPos, ptrInfoListView.getRefreshableView());
			}
		}

		String linkType = tempInfo.link_type;
		if (!StringUtils.isBlank(linkType))
			if (linkType.equals("native")) {// 本地
				Intent intent = new Intent(mActivity, NewsActivity.class);
				intent.putExtra("newsId", tempInfo.id);
				intent.putExtra("title", tempInfo.news_title);
				intent.putExtra("readcount", tempInfo.count);
				if (!StringUtils.isBlank(tempInfo.list_images)) {
					// list_images is space-separated, and only its first URL is passed; for
					// example, "a.jpg b.jpg" sends "a.jpg".
					String[] picUrls = tempInfo.list_images.split(" ");
					if (picUrls.length > 0) {
						intent.putExtra("picUrl", picUrls[0]);
					}
				}
				startActivity(intent);
			} else if (linkType.equals("current_tab")) {// 当前窗口
				Intent intent = new Intent(mActivity, MyWebTitleActivity.class);
				intent.putExtra("url", tempInfo.landing_param);
				intent.putExtra("tvName", tempInfo.news_title);
				startActivity(intent);
			} else if (linkType.equals("new_tab")) {// 新窗口
				Intent intent;
				// A new_tab row whose group is "video" opens WebVideoActivity with its source; any
				// other new_tab row opens the web title page. Both are told to send the read flag
				// for newsId.
				if (!StringUtils.isBlank(tempInfo.group) && tempInfo.group.equals("video")) {
					intent = new Intent(mActivity, WebVideoActivity.class);
					intent.putExtra("resource", tempInfo.news_source);
				} else {
					intent = new Intent(mActivity, MyWebTitleActivity.class);
				}
				intent.putExtra("url", tempInfo.landing_param);
				intent.putExtra("tvName", tempInfo.news_title);
				intent.putExtra("isSendReadFlag", true);
				intent.putExtra("newsId", tempInfo.id);
				startActivity(intent);
			}
	}

	/**
	 * With subpos true, the row itself is a star: its id, list_images and news_title are used, and
	 * it opens as not followed. Otherwise the card head fields are used, and it opens as followed
	 * unless is_follow is exactly "0", so a blank is_follow counts as followed.
	 */
	private void openStarPost(NewInfoEntity newInfoEntity, boolean subpos) {
		Intent intent = new Intent(mActivity, StarNewsActivity.class);
		if (subpos) {
			intent.putExtra("starId", newInfoEntity.id);
			intent.putExtra("IsGuanZhu", false);
			intent.putExtra("starPhoto", newInfoEntity.list_images);
			intent.putExtra("starName", newInfoEntity.news_title);
		} else {
			intent.putExtra("starId", newInfoEntity.star_id);
			if (!StringUtils.isBlank(newInfoEntity.is_follow) && newInfoEntity.is_follow.equals("0")) {
				intent.putExtra("IsGuanZhu", false);
			} else {
				intent.putExtra("IsGuanZhu", true);
			}
			intent.putExtra("starPhoto", newInfoEntity.img);
			intent.putExtra("starName", newInfoEntity.name);
		}
		startActivity(intent);
	}

	// 获取顶部图片
	private void getStartAdServer(final boolean callBackflag) {
		// Requests the carousel ads (adType "2") on a pool thread. A callback is passed only when
		// callBackflag is true; getStartAdServerCallBack then calls this method again with false,
		// so the repeat request carries no callback.
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// 参数map
				HashMap<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("adType", "2");
				mMap.put("platform", "android");
				GetNetInfoCallBack tempCallback = null;
				if (callBackflag)
					tempCallback = getStartAdServerCallBack;
				String url = StarConstant.SERVICE_URL + "/generalstart/getstartAd";
				final String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);
				// The refresh indicator is closed through FinishRefresh after its one-second wait,
				// and a non-blank body is parsed by setTopPicData.
				ThreadUtils.post(new Runnable() {

					@Override
					public void run() {
						new FinishRefresh().execute();
						if (!StringUtils.isBlank(response)) {
							setTopPicData(response);
						}
					}
				});

			}
		});
	}

	private void setTopPicData(String info) {
		// On status 200 the raw JSON is cached under "main_topics", the carousel is rebuilt and
		// the list refreshed. Otherwise, unless info is the "0" default, the carousel is hidden. A
		// 40001 response is also cached so the next start restores the hidden state, while other
		// failures leave the older cache in place.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");

		if (validFlag) {
			Gson gson = new Gson();
			TopPicEntity topPicEntity = gson.fromJson(info, TopPicEntity.class);
			focusList = topPicEntity.response.data;
			CacheUtils.putString("main_topics", info);
			initTopicData();
			setListData();
		} else {
			if (!info.equals("0")) {
				validFlag = JsonAnalysis.JsonValid(info, "statusCode", "40001");
				boolean emptyFlag = validFlag;
				if (emptyFlag) {
					CacheUtils.putString("main_topics", info);
				}
				layout_toppic.setVisibility(View.GONE);
				vp_toppic.setVisibility(View.GONE);
				ll_topic_info.setVisibility(View.GONE);
				view_top_splite.setVisibility(View.GONE);
			}
		}
	}

	private void showVersionIntroduction() {
		// Asks Umeng to check for an update on any network type; any exception is swallowed.
		try {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(mActivity);
		} catch (Exception e) {

		}
	}

	// 获取新闻流信息
	private void getStreamServer(final boolean callBackflag, final boolean showDialogFlag) {
		// Without a network the user gets a toast and the pull indicator closes after
		// FinishRefresh's delay. Otherwise the stream is fetched on a pool thread and the response
		// is handed back through ThreadUtils.post, which closes the indicator and dialog before
		// parsing.
		if (!CommUtils.isNetworkAvailable(mActivity)) {
			StarGlobal.showToast(mActivity, getResources().getString(R.string.net_error));
			new FinishRefresh().execute();
		} else {
			if (showDialogFlag) {
				DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
			}
			ThreadUtils.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// 参数map
					HashMap<String, String> mMap = new HashMap<String, String>();
					mMap.put("token", StarConstant.TOKEN);
					mMap.put("userId", StarConstant.USER_ID);
					mMap.put("size", NEWS_SIZE + "");
					// newsType is read when the pool thread runs, so callers set it before
					// calling.
					mMap.put("type", newsType);
					GetNetInfoCallBack tempCallback = null;
					if (callBackflag)
						tempCallback = getStreamServerCallBack;
					String url = StarConstant.SERVICE_URL + "/stream/getStream";
					final String response = HttpClientDao.StarHttpClientPost(url, mMap,tempCallback);
					ThreadUtils.post(new Runnable() {

						@Override
						public void run() {
							ptrInfoListView.onRefreshComplete();
							DialogUtils.dismiss();
							if (!StringUtils.isBlank(response)) {
								setStreamData(response);
							}
						}
					});

				}
			});
		}

	}

	// 设置新闻信息数据
	private void setStreamData(String info) {
		// Parses a stream response. Only status 200 changes feed data; any other response shows a
		// toast, and setListData still runs at the end in both cases.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			// The raw response is written to NoMissHeadInfo.txt in the external storage root
			// before parsing.
			FileUtils.saveFile(info, Environment.getExternalStorageDirectory() + "", "NoMissHeadInfo.txt");
			Gson gson = new Gson();
			NewsStreamEntity newsStreamEntity = gson.fromJson(info, NewsStreamEntity.class);
			if (newsStreamEntity.response.data != null && newsStreamEntity.response.data.size() > 0) {
				List<CardHeadEntity> tempCardHedList = newsStreamEntity.response.data;
				streamCursor.count = tempCardHedList.size();
				// A pull-down puts the new groups first. The stored order is then trimmed and
				// renumbered, groupIdList is copied from it, the new bodies are saved, and
				// newInfoList is rebuilt entirely from the database.
				if (newsType.equals("down")) {
					int newDataSize = tempCardHedList.size();
					for (int m = 0; m < newDataSize; m++) {
						String groupId = tempCardHedList.get(m).group_id;
						// New ids go in at positions 0 to n-1 ahead of the older ones; for
						// example, a stored order [A, B] with response [C, D] becomes [C, D, A,
						// B].
						groupLocalIdList.add(m, groupId);
						MainGroupDataDao.insertGroupInfo(groupId, m, mActivity);
					}

					// The banner shows the server's count field, not the number of groups
					// received, and appears only when that count is above zero.
					if (newDataSize > 0 && newsStreamEntity.response.count > 0) {
						tv_hint_num.setVisibility(View.VISIBLE);
						tv_hint_num.setText("已更新" + newsStreamEntity.response.count + "条新闻");
						AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
						animation.setDuration(1500);
						tv_hint_num.setAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								ThreadUtils.newCachedThreadPool().execute(new Runnable() {
									@Override
									public void run() {
									}
								});

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								tv_hint_num.setVisibility(View.GONE);
							}
						});
					} else {
						tv_hint_num.setVisibility(View.GONE);
					}

					int size = groupLocalIdList.size();
					// Keeps the larger of NEWS_SIZE and the number of new groups. For example, 4
					// new groups added to 12 stored give 16; positions 10 to 15 are removed, and
					// their group rows and news rows are deleted.
					int newLocalSize = NEWS_SIZE;
					if (newDataSize > newLocalSize) {
						newLocalSize = newDataSize;
					}
					if (size > newLocalSize) {
						// 删除超出保留数量的分组
						int m = newLocalSize;
						// Removing at m shifts the next id into m, so m never moves and the loop
						// ends once the list is down to newLocalSize.
						while (m < groupLocalIdList.size()) {
							String groupId = groupLocalIdList.get(m);
							MainGroupDataDao.deleteGroupInfo(mActivity, groupId);
							MainDataDao.deleteMainGroupInfo(mActivity, groupId);
							MainDataDao.getNewInfoListByGroupId(mActivity, groupId);
							groupLocalIdList.remove(m);
						}
					}

					// Older groups have moved down by newDataSize, so their stored position is
					// rewritten to their new index; for example, after 4 inserts the old first
					// group is written as position 4.
					for (int pos = newDataSize; pos < groupLocalIdList.size(); pos++) {
						MainGroupDataDao.updateGroupInfo(mActivity, groupLocalIdList.get(pos), pos);
					}
					if (groupIdList == null)
						groupIdList = new ArrayList<String>();
					else
						groupIdList.clear();
					if (groupLocalIdList != null)
						groupIdList.addAll(groupLocalIdList);
					saveNewInfoTolocal(tempCardHedList);
					if (newInfoList == null) {
						newInfoList = new ArrayList<NewInfoEntity>();
					} else {
						newInfoList.clear();
					}
					for (int m = 0; m < groupIdList.size(); m++) {
						List<NewInfoEntity> eachGroupList = MainDataDao.getNewInfoListByGroupId(mActivity,
								groupIdList.get(m));
						newInfoList.addAll(eachGroupList);
					}
				} else {
					// A pull-up appends the group ids and rows in memory only. Neither the stored
					// group order nor the news table changes, so these groups are not restored on
					// the next start.
					for (int m = 0; m < tempCardHedList.size(); m++) {
						String groupId = tempCardHedList.get(m).group_id;
						groupIdList.add(groupId);
					}
					setNewInfoList(tempCardHedList, false);
				}
			} else {
				// An empty page only sets count to 0, and the current rows stay.
				streamCursor.count = 0;
			}

			// Only after a pull-down that saw a non-zero home badge: the badge is zeroed locally,
			// written to the badge table and cleared on the server, whose reply then reloads the
			// badge data.
			if (isRefreshBaddeFlag && StarGlobal.badgeDataInfoStar != null) {
				isRefreshBaddeFlag = false;
				if (!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)
						&& !StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0")
						&& !StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)
						&& !StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0")) {
					StarGlobal.badgeDataInfoStar.homeBadgeNum = "0";
					BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID,
							StarGlobal.badgeDataInfoStar, mActivity);
					clearBadgesNum();
				}
			}
		} else {
			StarGlobal.showToast(mActivity, "获取列表数据失败！");
		}
		setListData();
	}

	/**
	 * Flattens each card into one row per body, copying the head fields into every row and setting
	 * is_first on the first body. A head with null data adds nothing.
	 */
	private void saveNewInfoTolocal(List<CardHeadEntity> newsList) {
		int size = newsList.size();
		for (int i = 0; i < size; i++) {
			CardHeadEntity cardHeadEntity = newsList.get(i);
			List<CardBodyEntity> subInfoList = cardHeadEntity.data;
			if (subInfoList != null) {
				int subSize = subInfoList.size();
				for (int m = 0; m < subSize; m++) {
					CardBodyEntity cardBodyEntity = subInfoList.get(m);
					NewInfoEntity newInfoEntity = new NewInfoEntity();
					if (m == 0)
						newInfoEntity.is_first = 1;
					else
						newInfoEntity.is_first = 0;

					newInfoEntity.badge = cardHeadEntity.badge;
					newInfoEntity.group_id = cardHeadEntity.group_id;
					newInfoEntity.channel = cardHeadEntity.channel;
					newInfoEntity.img = cardHeadEntity.img;
					newInfoEntity.intro = cardHeadEntity.intro;
					newInfoEntity.name = cardHeadEntity.name;
					newInfoEntity.star_id = cardHeadEntity.star_id;
					newInfoEntity.is_follow = cardHeadEntity.is_follow;
					newInfoEntity.style = cardHeadEntity.style;

					newInfoEntity.id = cardBodyEntity.id;
					newInfoEntity.count = cardBodyEntity.count;
					newInfoEntity.info_badge = cardBodyEntity.info_badge;
					newInfoEntity.landing_param = cardBodyEntity.landing_param;
					newInfoEntity.link_type = cardBodyEntity.link_type;
					newInfoEntity.list_images = cardBodyEntity.list_images;
					newInfoEntity.list_images_style = cardBodyEntity.list_images_style;
					newInfoEntity.news_intro = cardBodyEntity.news_intro;
					newInfoEntity.news_source = cardBodyEntity.news_source;
					newInfoEntity.news_title = cardBodyEntity.news_title;
					newInfoEntity.pub_time = cardBodyEntity.pub_time;
					newInfoEntity.group = cardBodyEntity.group;
					MainDataDao.insertMainDataInfo(newInfoEntity, mActivity);
				}
			}
		}
	}

	/**
	 * Uses the same mapping as saveNewInfoTolocal but appends to newInfoList, and inserts into the
	 * database only when isResetDatabase is true.
	 */
	private void setNewInfoList(List<CardHeadEntity> newsList, boolean isResetDatabase) {
		if (newInfoList == null)
			newInfoList = new ArrayList<NewInfoEntity>();
		if (newsList != null) {
			int size = newsList.size();
			for (int i = 0; i < size; i++) {
				CardHeadEntity cardHeadEntity = newsList.get(i);
				List<CardBodyEntity> subInfoList = cardHeadEntity.data;
				if (subInfoList != null) {
					int subSize = subInfoList.size();
					for (int m = 0; m < subSize; m++) {
						CardBodyEntity cardBodyEntity = subInfoList.get(m);
						NewInfoEntity newInfoEntity = new NewInfoEntity();
						if (m == 0)
							newInfoEntity.is_first = 1;
						else
							newInfoEntity.is_first = 0;

						newInfoEntity.badge = cardHeadEntity.badge;
						newInfoEntity.group_id = cardHeadEntity.group_id;
						newInfoEntity.channel = cardHeadEntity.channel;
						newInfoEntity.img = cardHeadEntity.img;
						newInfoEntity.intro = cardHeadEntity.intro;
						newInfoEntity.name = cardHeadEntity.name;
						newInfoEntity.star_id = cardHeadEntity.star_id;
						newInfoEntity.is_follow = cardHeadEntity.is_follow;
						newInfoEntity.style = cardHeadEntity.style;

						newInfoEntity.id = cardBodyEntity.id;
						newInfoEntity.count = cardBodyEntity.count;
						newInfoEntity.info_badge = cardBodyEntity.info_badge;
						newInfoEntity.landing_param = cardBodyEntity.landing_param;
						newInfoEntity.link_type = cardBodyEntity.link_type;
						newInfoEntity.list_images = cardBodyEntity.list_images;
						newInfoEntity.list_images_style = cardBodyEntity.list_images_style;
						newInfoEntity.news_intro = cardBodyEntity.news_intro;
						newInfoEntity.news_source = cardBodyEntity.news_source;
						newInfoEntity.news_title = cardBodyEntity.news_title;
						newInfoEntity.pub_time = cardBodyEntity.pub_time;
						newInfoEntity.group = cardBodyEntity.group;
						newInfoList.add(newInfoEntity);
						if (isResetDatabase)
							MainDataDao.insertMainDataInfo(newInfoEntity, mActivity);
					}
				}
			}
		}
	}

	private void clearBadgesNum() {
		// Asks the server to clear homeBadgeNum through StringPutRequest on the app's Volley
		// queue. Status 200 triggers getBadgeData, and onMyResponseTokenSuc sends the same request
		// again.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("badgeName", "homeBadgeNum");
		String url = StarConstant.SERVICE_URL + "/general/clearBadgesNum";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				if (validFlag) {
					getBadgeData();
				}
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				clearBadgesNum();
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				StarGlobal.showToast(mActivity, "操作失败!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

				StarGlobal.showToast(mActivity, "获取数据失败！");
			}
		}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void getBadgeData() {
		// On status 200 the badge data is stored, StarGlobal.badgeDataInfoStar is reloaded from
		// the badge table, and a "getBadgesNum" message is sent, which registerHandler's adapter
		// turns into getBangeInfo. onMyResponseTokenSuc repeats the request.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("networkType", "");
		String url = StarConstant.SERVICE_URL + "/general/getBadgesNum";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				System.out.println("----------" + info);
				if (validFlag) {
					Gson gson = new Gson();
					GetBadgeDataBean getBadgeDataBean = gson.fromJson(info, GetBadgeDataBean.class);
					BadgeDataInfo badgeDataInfo = getBadgeDataBean.list;
					BadgeDataDao.insertBadgeDataInfo(badgeDataInfo, mActivity);
					StarGlobal.badgeDataInfoStar = BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID, mActivity);
					MessageUtil.sendMessage(StarApplication.getInstance().getMessageHandler(), "getBadgesNum");
				}
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				getBadgeData();
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				StarGlobal.showToast(mActivity, "操作失败!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

				StarGlobal.showToast(mActivity, "获取数据失败！");
			}
		}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 特别关注选择对话框
	 */
	private void guanZhuDialog(NewInfoEntity newInfoEntity) {
		// Shows a bottom dialog offering the add option when is_follow is blank or "0" and the
		// cancel option otherwise. Its clicks go to onClickListener, which calls setPersonGuanzhu
		// with the starId stored here.
		starId = newInfoEntity.star_id;
		dialog_guanzhu = ProcessDialogTool.showHintDialog(mActivity, R.layout.view_guanzhu_sel, null);
		dialog_guanzhu.getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout layout_tebieguazhu = (LinearLayout) dialog_guanzhu.findViewById(R.id.layout_tebieguazhu);
		LinearLayout layout_quxiao_guazhu = (LinearLayout) dialog_guanzhu.findViewById(R.id.layout_quxiao_guazhu);
		TextView tv_quxiao = (TextView) dialog_guanzhu.findViewById(R.id.tv_quxiao);
		View view_split = dialog_guanzhu.findViewById(R.id.view_split);

		layout_tebieguazhu.setOnClickListener(onClickListener);
		layout_quxiao_guazhu.setOnClickListener(onClickListener);
		tv_quxiao.setOnClickListener(onClickListener);

		if (StringUtils.isBlank(newInfoEntity.is_follow) || newInfoEntity.is_follow.equals("0")) {
			layout_tebieguazhu.setVisibility(View.VISIBLE);
			layout_quxiao_guazhu.setVisibility(View.GONE);
			view_split.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			layout_tebieguazhu.setVisibility(View.GONE);
			layout_quxiao_guazhu.setVisibility(View.VISIBLE);
		}
	}

	// 关注
	private void guanZhuItem(final NewInfoEntity newInfoEntity, final int pos) {
		// Sends the row's id as starId to ADD_RECOMMEND and, on status 200, removes the row
		// through dealWithRecommad. pos is the index at the time of the call and is used unchanged
		// when the reply arrives.
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("userId", StarConstant.USER_ID);
				starId = newInfoEntity.id;
				mMap.put("starId", starId);
				String url = StarConstant.SERVICE_URL + StarConstant.ADD_RECOMMEND;
				Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						ptrInfoListView.onRefreshComplete();
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						if (validFlag) {
							StarGlobal.showToast(mActivity, "关注成功!");
							dealWithRecommad(pos);
							setListData();
						} else {
							StarGlobal.showToast(mActivity, "关注失败!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						ptrInfoListView.onRefreshComplete();
						guanZhuItem(newInfoEntity, pos);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						ptrInfoListView.onRefreshComplete();
						StarGlobal.showToast(mActivity, "关注失败!");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ptrInfoListView.onRefreshComplete();
						StarGlobal.showToast(mActivity, "关注失败!");
					}
				}, mMap);

				StarApplication.getInstance().addToRequestQueue(request, TAG);
			}
		});

	}

	private void dealWithRecommad(int pos) {
		// Three cases keep is_first consistent. If the previous row is in the same group, only
		// this item is deleted. If the next row is, that row becomes the group's first row. If the
		// row is alone, all of its group's rows are deleted from the news table. groupIdList and
		// the group table are not changed in any case.
		String itemId = newInfoList.get(pos).id;
		String curGroupId = newInfoList.get(pos).group_id;

		int beforePos = pos - 1;
		int afterPos = pos + 1;
		if (beforePos >= 0) {
			String beforeGroupId = newInfoList.get(beforePos).group_id;
			if (beforeGroupId.equals(curGroupId)) {
				MainDataDao.deleteMainDataInfo(mActivity, curGroupId, itemId);
				newInfoList.remove(pos);
				return;
			}
		}
		if (afterPos < newInfoList.size()) {
			String afterGroupId = newInfoList.get(afterPos).group_id;
			if (afterGroupId.equals(curGroupId)) {
				// For example, with rows [G1a, G1b, G2a] and pos 0, G1b gets is_first = 1 and is
				// saved before G1a is deleted.
				newInfoList.get(afterPos).is_first = 1;
				MainDataDao.updateMainDataInfo(newInfoList.get(afterPos), mActivity);
				MainDataDao.deleteMainDataInfo(mActivity, curGroupId, itemId);
				newInfoList.remove(pos);
				return;
			}
		}
		MainDataDao.deleteMainGroupInfo(mActivity, curGroupId);
		newInfoList.remove(pos);
	}

	// 添加或取消特别关注
	private void setPersonGuanzhu(final boolean isAddGuanZhun) {

		// Adds or removes a special follow for the stored starId. On status 200 the row at
		// guanZhuPos gets is_follow "11" or "0" and is saved. onMyResponseTokenSuc repeats the
		// call with the same flag.
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("userId", StarConstant.USER_ID);
				mMap.put("starId", starId);
				String url = StarConstant.SERVICE_URL + "/editTopics/putFavoriteTopics";
				url = StarConstant.SERVICE_URL + "/editTopics/putFavoriteTopics";
				if (!isAddGuanZhun)
					url = StarConstant.SERVICE_URL + "/editTopics/putUnfavoriteTopics";
				Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						if (validFlag) {
							String hintInfo = "添加特别关注成功！";
							if (!isAddGuanZhun) {
								newInfoList.get(guanZhuPos).is_follow = "0";
								hintInfo = "取特别关注成功！";
							} else
								newInfoList.get(guanZhuPos).is_follow = "11";
							MainDataDao.updateMainDataInfo(newInfoList.get(guanZhuPos), mActivity);
							StarGlobal.showToast(mActivity, hintInfo);
						} else {
							StarGlobal.showToast(mActivity, "操作失败!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						setPersonGuanzhu(isAddGuanZhun);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(mActivity, "操作失败!");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						StarGlobal.showToast(mActivity, "操作失败!");
					}
				}, mMap);

				StarApplication.getInstance().addToRequestQueue(request, TAG);
			}
		});

	}

	private void saveReadFlag(String newsId) {
		// Read ids are kept as one comma-separated string and a new id is appended only if absent.
		// Matching compares whole entries, so "1" does not match "12"; for example, "5,9" plus 12
		// becomes "5,9,12".
		String ids = StarGlobal.read(mActivity, "main_read_file_name", "main_read_key");
		boolean isRead = false;
		String[] infos = ids.split(",");
		for (String eachInfo : infos) {
			if (eachInfo.equals(newsId)) {
				isRead = true;
				break;
			}
		}
		if (!isRead) {
			if (StringUtils.isBlank(ids)) {
				ids = newsId;
			} else {
				ids = ids + "," + newsId;
			}
			StarGlobal.write(mActivity, "main_read_file_name", "main_read_key", ids);
		}

	}

	/**
	 * Waits one second on a background thread, then closes the pull indicator in onPostExecute,
	 * which AsyncTask runs on the UI thread.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i(TAG, "FinishRefresh  onPostExecute ");
			ptrInfoListView.onRefreshComplete();
		}
	}

	/************************************* 监听事件 ********************************************/
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread. It posts to mainHandler, which advances the shared
			// index on the main thread, wraps it at topPicSize and hands over the page change
			// instead of touching the ViewPager from here.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					currentPointItem++;
					if (currentPointItem == topPicSize) {
						currentPointItem = 0;
					}
					mainHandler.sendEmptyMessage(SETFOCUS);
				}
			});
		}
	};

	/**
	 * Handles both swipes and timer moves: it highlights the dot, shows the title for position %
	 * topPicSize and stores the position in currentPointItem, so the timer continues from a swiped
	 * page. For example, 3 pages and position 4 give page 1.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (topPicSize > 0) {
				int pos = position % topPicSize;
				setTopPointPic(pos);
				if (focusList != null) {
					pos = position % topPicSize;
					if (pos <= topPicSize - 1) {
						tv_titlepic.setText(focusList.get(pos).title);
						prePoint = position;
						currentPointItem = prePoint;
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Turns a list position into a newInfoList index by subtracting the 2 positions before the
	 * rows; for example, position 2 is row 0. Positions outside the rows are ignored.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			// 减去列表头部占据的位置
			int realPos = pos - 2;
			if (realPos >= 0 && realPos < newInfoList.size())
				dealWithItemClick(realPos);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Shared by the add button, the follow dialog options and the back-to-top button. The
			// dialog cases act only when a dialog exists.
			switch (view.getId()) {
			case R.id.layout_add_more:// 开始添加明星
				openAddStar();
				break;
			case R.id.layout_tebieguazhu:
				if (dialog_guanzhu != null) {
					dialog_guanzhu.dismiss();
					setPersonGuanzhu(true);
				}
				break;
			case R.id.layout_quxiao_guazhu:
				if (dialog_guanzhu != null) {
					dialog_guanzhu.dismiss();
					setPersonGuanzhu(false);
				}
				break;
			case R.id.tv_quxiao:
				if (dialog_guanzhu != null) {
					dialog_guanzhu.dismiss();
				}
				break;
			case R.id.iv_top:
				// Jumps to the first list position and hides the button; with an empty list
				// nothing happens.
				if (newInfoList != null && !newInfoList.isEmpty()) {
					ListView listView = ptrInfoListView.getRefreshableView();
					listView.setSelection(0);
					iv_top.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private void setStreamCursorData(boolean downFlag) {
	}

	/**
	 * Holder for the stream paging values restored in initData from CacheUtils keys of the same
	 * names.
	 */
	private class StreamCursor {
		public String lastOperate;
		public int cursor;
		public int count;
		public int lastCursor;
	}

	/**
	 * Adapter callback. Type "1" remembers the row and opens the follow dialog, "2" follows a
	 * recommended star, "3" opens the star page from the card head and "4" from the row itself.
	 * Blank or other types are ignored.
	 */
	MyCallBack myCallBack = new MyCallBack() {

		@Override
		public void upDateInfo(NewInfoEntity newInfoEntity, String type, int pos) {
			if (!StringUtils.isBlank(type)) {
				if (type.equals("1")) {
					guanZhuPos = pos;
					guanZhuDialog(newInfoEntity);
				} else if (type.equals("2")) {
					guanZhuItem(newInfoEntity, pos);
				} else if (type.equals("3")) {
					openStarPost(newInfoEntity, false);
				} else if (type.equals("4")) {
					openStarPost(newInfoEntity, true);
				}
			}
		}

		@Override
		public void loadMoreData() {
		}

		@Override
		public void onInfoClick(int pos) {
			// The adapter's pos is passed straight through, with no header offset subtracted.
			dealWithItemClick(pos);
		}

		@Override
		public void upDateInfo(NewsDetailCallBack newInfoEntity) {
		}
	};

	/*****************************************************
	 * handler
	 ***********************************************************************************/
	private Handler mainHandler = new Handler() {
		// super.dispatchMessage runs first, so handleMessage still gets the message before the
		// SETFOCUS check.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SETFOCUS:
				if (vp_toppic != null) {
					// The modulo keeps the index within the page count. SETFOCUS is sent only by
					// ViewPagerTask, which is scheduled only once entries exist.
					vp_toppic.setCurrentItem(currentPointItem % topPicSize);
				}
				break;
			default:
				break;
			}
		}

	};

	/** 获取信息的回调接口 */
	private GetNetInfoCallBack getStreamServerCallBack = new GetNetInfoCallBack() {

		// On success the indicator and dialog are closed and the stream is fetched once more, with
		// no callback and no dialog.
		@Override
		public void sucCallback() {
			ptrInfoListView.onRefreshComplete();
			DialogUtils.dismiss();
			getStreamServer(false, false);
		}

		@Override
		public void Failcallback() {
			DialogUtils.dismiss();
			ptrInfoListView.onRefreshComplete();
		}
	};

	/** 获取信息的回调接口 */
	private GetNetInfoCallBack getStartAdServerCallBack = new GetNetInfoCallBack() {

		// On success the ad request is sent again with no callback.
		@Override
		public void sucCallback() {
			ptrInfoListView.onRefreshComplete();
			getStartAdServer(false);
		}

		@Override
		public void Failcallback() {
			ptrInfoListView.onRefreshComplete();
		}
	};

	// 注册系统消息队列
	private void registerHandler() {
		// Registers on the application-wide HandlerFactory under TAG, so a "getBadgesNum" message
		// from getBadgeData refreshes the badge hint here.
		mainFragmentFactory = StarApplication.getInstance().getHandlerFactory();
		mainFragmentFactory.regist("getBadgesNum", new HandlerAdapter(TAG) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				getBangeInfo();
			}
		});
	}

	/**
	 * 获取有几条新信息
	 */
	private void getBangeInfo() {
		// Shows tv_more_hint when firstClassTopicBadgeNum is non-blank and makes it INVISIBLE
		// (keeping its space) otherwise. With no badge data loaded, the hint is left as it is.
		if (StarGlobal.badgeDataInfoStar != null) {
			String firstInfo = StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum;
			if (StringUtils.isBlank(firstInfo)) {
				tv_more_hint.setVisibility(View.INVISIBLE);
			} else {
				tv_more_hint.setVisibility(View.VISIBLE);
			}
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			// Only the idle state is handled: the back-to-top button appears once the last visible
			// position passes 10 and is hidden otherwise.
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (ptrInfoListView.getLastVisiblePosition() > 10) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// A pull-down resets to "down", marks the badge for clearing if the home badge is
		// non-zero, records the group count and refreshes both the carousel and the stream.
		// newsType is set before getStreamServer because the worker reads it.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");
			newsCursor = 0;
			newsType = "down";
			if (StarGlobal.badgeDataInfoStar != null) {
				if (!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)
						&& !StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0")) {
					isRefreshBaddeFlag = true;// 下拉是否刷新badge
				}
			}
			if (groupIdList != null && groupIdList.size() > 0) {
				newsLastCursor = groupIdList.size();
			} else {
				newsLastCursor = 0;
			}
			setStreamCursorData(true);
			getStartAdServer(true);
			getStreamServer(true, false);
		}

		// A pull-up asks for "up" with newsCursor set to the number of loaded groups. It clears
		// the badge flag and refreshes only the stream.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
			isRefreshBaddeFlag = false;
			if (groupIdList == null)
				newsCursor = 0;
			else
				newsCursor = groupIdList.size();

			newsType = "up";
			setStreamCursorData(false);
			getStreamServer(true, false);
		}

	};

}
