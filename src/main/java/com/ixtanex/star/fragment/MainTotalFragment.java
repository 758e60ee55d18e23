/*
 * Shows a home feed: a pull-to-refresh list of news cards with a rotating banner placed in the
 * list header. initData first fills the list from groups stored in the local database, then
 * requests the stream and the banner on pool threads. ThreadUtils.post hands each response back to
 * the main thread, where setStreamData and setTopPicData parse the JSON, update the database and
 * cache, and rebind the adapter. A single-thread scheduled executor drives banner rotation by
 * posting to mainHandler, and the page-change listener keeps currentPointItem, the dots and the
 * title in step. Row actions reach myCallBack and end in Volley PUT requests whose success
 * handlers edit newInfoList and the database.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainTotalFragment extends BaseFragment {
	
	/**
	 * Message code that mainHandler handles by moving the banner ViewPager to currentPointItem
	 * modulo topPicSize.
	 */
	public static final int SETFOCUS = 100;// 轮播图切换消息
	
	private String TAG = getClass().getName().toString();
	
	private PullToRefreshListView ptrInfoListView;
	private ImageView iv_top;
	
	private LinearLayout layout_toppic;
	private View view_top_splite;
	private TopPicViewPager vp_toppic;
	private TextView tv_titlepic;
	private LinearLayout  ll_top_point;
	private LinearLayout ll_topic_info;
	/**
	 * Delay in seconds between banner turns. vpChangeTask replaces it with the current item's
	 * duration when that parses to a positive number; otherwise the previous value stays.
	 */
	private int time = 5;// 轮播间隔（秒）
	/**
	 * Banner item count, set in initTopicData. mainHandler and onPageSelected use it as the
	 * modulus when turning a page index into an item index.
	 */
	private int topPicSize = 0;
	/**
	 * Static, so every instance of this fragment shares it. onPageSelected writes it and then
	 * copies it into currentPointItem.
	 */
	public static int prePoint = 0;
	/**
	 * Static and shared across instances. Both the rotation runnable and onPageSelected change it,
	 * and both run on the main thread.
	 */
	public static int currentPointItem = 0;

	private MainInfoAdapter infoAdapter;
	private List<NewInfoEntity> newInfoList;
	private List<TopPicEntity.TopPicEachInfo> focusList;
	private TopPicAdapter topPicAdapter;
	/**
	 * Ordered group ids behind newInfoList. Its size is the next pull-up cursor and the value
	 * given to newsLastCursor.
	 */
	private List<String> groupIdList = new ArrayList<String>();
	/**
	 * Group ids loaded from MainGroupDataDao. On a "down" response, setStreamData inserts the new
	 * ids at its front and trims it.
	 */
	private List<String> groupLocalIdList;
	
	private int newsCursor = 0;
	private int NEWS_SIZE = 10;
	/**
	 * Sent as the "type" request parameter. It is "down" for initial load and pull-down, and "up"
	 * for pull-up; setStreamData branches on it.
	 */
	private String newsType = "down";
	private int newsLastCursor = 0;
	
	/**
	 * Bottom follow dialog made by guanZhuDialog. The click handlers dismiss it only when it is
	 * non-null.
	 */
	private Dialog dialog_guanzhu = null;;
	/**
	 * Row index saved when the dialog opens; setPersonGuanzhu's success handler updates that row.
	 */
	private int guanZhuPos;
	/**
	 * guanZhuDialog fills it from the row's star_id and guanZhuItem fills it from the row's id.
	 * setPersonGuanzhu sends whichever value was written last.
	 */
	private String starId;
	
	private TextView tv_hint_num;

	/**
	 * Holds the cursor state that initData restores from the cache keys "lastOperate", "cursor",
	 * "lastCursor" and "count".
	 */
	private StreamCursor streamCursor;
	/**
	 * Set on pull-down when the global home badge is non-zero. setStreamData consumes it after a
	 * successful response and clears the badge.
	 */
	private boolean isRefreshBaddeFlag = false;

	private  ScheduledExecutorService scheduledExecutor;

	private HandlerFactory mainFragmentFactory;
	private boolean isViewInitFlag = false;

	@Override
	public View initView() {
		// initView binds every view that initData and the handlers use, so it must run before
		// them.
		View view = View.inflate(mActivity, R.layout.main_fragment, null);
		tv_hint_num= (TextView)view.findViewById(R.id.tv_hint_num);
		
		iv_top = (ImageView) view.findViewById(R.id.iv_top);
		ptrInfoListView = (PullToRefreshListView) view
				.findViewById(R.id.ptr_lv_maininfo);

		// The banner header is inflated here and kept hidden until initTopicData receives a
		// non-empty banner list.
		View headView = View.inflate(mActivity, R.layout.view_top_pic, null);
		layout_toppic=(LinearLayout)headView.findViewById(R.id.layout_toppic);
		view_top_splite=headView.findViewById(R.id.view_top_splite);
		vp_toppic = (TopPicViewPager) headView.findViewById(R.id.vp_toppic);
		tv_titlepic = (TextView) headView.findViewById(R.id.tv_titlepic);
		ll_top_point = (LinearLayout) headView.findViewById(R.id.ll_top_point);
		ll_topic_info = (LinearLayout) headView.findViewById(R.id.ll_topic_info);
		layout_toppic.setVisibility(View.GONE);
		vp_toppic.setVisibility(View.GONE);
		ll_topic_info.setVisibility(View.GONE);
		view_top_splite.setVisibility(View.GONE);

		ListView listView = ptrInfoListView.getRefreshableView();
		// The header is added here, before setListData sets the adapter. The list therefore counts
		// it among its header rows, ahead of the news rows.
		listView.addHeaderView(headView, null, true);
		isViewInitFlag = true;
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// Reads vp_toppic's layout params, so the views must already be bound.
		initVpSize();
		groupLocalIdList = MainGroupDataDao.getGroupIdList(mActivity);

		iv_top.setOnClickListener(onClickListener);
		ptrInfoListView.setOnRefreshListener(onRefreshListener);
		// BOTH enables pull-down (refresh the newest groups) and pull-up (load older ones), which
		// onRefreshListener handles separately.
		ptrInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrInfoListView.setOnScrollListener(onScrollListener);

		newInfoList = new ArrayList<NewInfoEntity>();
		
		streamCursor = new StreamCursor();
		streamCursor.lastOperate= CacheUtils.getString("lastOperate", "down");
		streamCursor.cursor= CacheUtils.getInt("cursor", 0);
		streamCursor.lastCursor= CacheUtils.getInt("lastCursor", 0);
		streamCursor.count= CacheUtils.getInt("count", 0);
		
		// 先显示本地缓存的数据
		if (groupLocalIdList != null && groupLocalIdList.size() > 0) {
			
			// Rows are concatenated group by group in the stored group order. Each group
			// contributes the rows MainDataDao returns for its id.
			groupIdList.addAll(groupLocalIdList);
			for (int m = 0; m < groupIdList.size(); m++) {
				List<NewInfoEntity> eachGroupList = MainDataDao.getNewInfoListByGroupId(
						mActivity, groupIdList.get(m));
				newInfoList.addAll(eachGroupList);
			}
		}

		newsCursor = 0;
		newsType = "down";
		setStreamCursorData(true);

		// With nothing cached, the first fetch shows a loading dialog. When cached rows exist they
		// are shown at once and the fetch runs without a dialog.
		if (newInfoList.isEmpty() || newInfoList.size() == 0) {
			getStreamServer(true, true);
		} else {
			setListData();
			newsLastCursor = groupIdList.size();
			getStreamServer(true, false);
		}

		// "0" is the fallback meaning no banner JSON is cached. When JSON is cached it is drawn
		// first, and both branches then refresh the banner from the server.
		String topicInfo = CacheUtils.getString("main_topics", "0");

		if (topicInfo.equals("0")) {
			getStartAdServer(true);
		} else {
			setTopPicData(topicInfo);
			getStartAdServer(true);
		}
		registerHandler();
	}

	public void onMyResume() {

	}

	@Override
	public void onDestroy() {
		// shutdown cancels the periodic rotation task, so no further SETFOCUS posts arrive.
		if(scheduledExecutor!=null){
			scheduledExecutor.shutdown();
		}
		// A null token removes all pending messages and posted runnables, so queued banner moves
		// do not touch views after destroy.
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setListData() {
		// The adapter is created on the first call. Later calls hand it the current list and
		// refresh it instead of building a new one.
		if (infoAdapter == null) {
			infoAdapter = new MainInfoAdapter(mActivity, newInfoList,myCallBack);
			ptrInfoListView.setAdapter(infoAdapter);
		} else {
			infoAdapter.setNewsInfoList(newInfoList);
			infoAdapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initTopicData(){
		// The banner and its title and dots become visible only when focusList has items;
		// otherwise all four parts are hidden.
		if (focusList != null && !focusList.isEmpty()) {
			layout_toppic.setVisibility(View.VISIBLE);
			vp_toppic.setVisibility(View.VISIBLE);
			ll_topic_info.setVisibility(View.VISIBLE);
			view_top_splite.setVisibility(View.VISIBLE);

			// topPicSize must be set before vpChangeTask and the page listener run, because both
			// use it as a divisor.
			topPicSize = focusList.size();
			initTopPoint(topPicSize);
			topPicAdapter = new TopPicAdapter(focusList, mActivity);
			vp_toppic.setAdapter(topPicAdapter);

			tv_titlepic.setText(focusList.get(0).title);
			
			vp_toppic.setOnPageChangeListener(onPageChangeListener);

			// Restarts rotation for the new list, replacing any earlier executor.
			vpChangeTask();

		} else {
			layout_toppic.setVisibility(View.GONE);
			vp_toppic.setVisibility(View.GONE);
			ll_topic_info.setVisibility(View.GONE);
			view_top_splite.setVisibility(View.GONE);
		}
	}
	
	// 轮播图高度为屏幕宽度的一半
	private void initVpSize() {
		// Example: a 1080-pixel-wide window gives a banner height of 540.
		int windowswidth = ScreenUtils.getWindowswidth();
		ViewGroup.LayoutParams layoutParams = vp_toppic.getLayoutParams();
		layoutParams.height = windowswidth / 2;
		vp_toppic.setLayoutParams(layoutParams);
	}
	
	private void initTopPoint(int pointSize) {
		// Adds one dot per banner item, each with a 3-pixel left margin. It then resets
		// currentPointItem to 0 and highlights the first dot.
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

	private void setTopPointPic(int pos) {
		// The dot at pos gets the big image and the rest get the small one. A pos outside the
		// range leaves every dot small.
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

	// 按当前图片的 duration 定时切换轮播图
	private void vpChangeTask(){
		// The old executor is shut down before a new one is created, so only one rotation task
		// runs at a time.
		if(scheduledExecutor!=null){
			scheduledExecutor.shutdown();
			scheduledExecutor  = Executors.newSingleThreadScheduledExecutor();
		}else{
			 scheduledExecutor = Executors.newSingleThreadScheduledExecutor();  
		}
		
		try{
			// Reads the duration of the item currently showing. Example: currentPointItem 4 with 3
			// items reads item 1; a value of "8" sets time to 8. A parse failure or a non-positive
			// value keeps the old time.
			int duration=Integer.valueOf(focusList.get(currentPointItem%topPicSize).duration);
			if(duration>0){
				time=duration;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// With a fixed delay, the first turn comes after time seconds and later turns come time
		// seconds after each one ends. The delay stays fixed until vpChangeTask runs again.
		scheduledExecutor.scheduleWithFixedDelay(new ViewPagerTask(), time, time, TimeUnit.SECONDS);  
	}
	
	private void openAddStar() {
		Intent intent = new Intent(mActivity, AddStarActivity.class);
		startActivity(intent);
	}
	
	private void dealWithItemClick(int realPos) {
		// Marks the row read, stores it and redraws only that row, before any navigation happens.
		NewInfoEntity tempInfo = newInfoList.get(realPos);
		if(newInfoList.get(realPos).is_read!=1){
			newInfoList.get(realPos).is_read=1;
			MainDataDao.updateMainDataInfo(newInfoList.get(realPos), mActivity);
			if(infoAdapter!=null){
				infoAdapter.updateSingleRow(realPos, ptrInfoListView.getRefreshableView());
			}
		}
		
		// Routing depends on link_type. "native" opens NewsActivity with the first space-separated
		// image URL. "current_tab" opens MyWebTitleActivity. "new_tab" opens WebVideoActivity for
		// group "video" and MyWebTitleActivity otherwise. Any other or blank type opens nothing.
		String linkType = tempInfo.link_type;
		if (!StringUtils.isBlank(linkType)) {
			if (linkType.equals("native")) {
				Intent intent = new Intent(mActivity, NewsActivity.class);
				intent.putExtra("newsId", tempInfo.id);
				intent.putExtra("title", tempInfo.news_title);
				intent.putExtra("readcount", tempInfo.count);
				if(!StringUtils.isBlank(tempInfo.list_images)){
					String[] picUrls = tempInfo.list_images.split(" ");
					if(picUrls.length>0){
						intent.putExtra("picUrl", picUrls[0]);
					}
				}
				startActivity(intent);
			}else if (linkType.equals("current_tab")) {
				Intent intent = new Intent(mActivity, MyWebTitleActivity.class);
				intent.putExtra("url", tempInfo.landing_param);
				intent.putExtra("tvName", tempInfo.news_title);
				startActivity(intent);
			} else if (linkType.equals("new_tab")) {
				Intent intent = null;
				if(!StringUtils.isBlank(tempInfo.group)&&tempInfo.group.equals("video")){
					intent = new Intent(mActivity, WebVideoActivity.class);
					intent.putExtra("resource", tempInfo.news_source);
				}else{
					intent = new Intent(mActivity, MyWebTitleActivity.class);
				}
				intent.putExtra("url", tempInfo.landing_param);
				intent.putExtra("tvName", tempInfo.news_title);
				intent.putExtra("isSendReadFlag", true);
				intent.putExtra("newsId", tempInfo.id);
				startActivity(intent);
			}
		}
	}

	/**
	 * 打开明星页
	 * @param newInfoEntity 列表项数据
	 * @param subpos  为 true 时使用卡片内容中的明星信息，否则使用卡片头部的明星信息
	 */
	private void openStarPost(NewInfoEntity newInfoEntity,boolean subpos) {
		Intent intent = new Intent(mActivity, StarNewsActivity.class);
		if(subpos){
			intent.putExtra("starId", newInfoEntity.id);
			intent.putExtra("IsGuanZhu", false);
			intent.putExtra("starPhoto", newInfoEntity.list_images);
			intent.putExtra("starName", newInfoEntity.news_title);
		}else{
			intent.putExtra("starId", newInfoEntity.star_id);
			// Only an is_follow of exactly "0" passes IsGuanZhu false; a blank or any other value
			// passes true.
			if (!StringUtils.isBlank(newInfoEntity.is_follow)
					&& newInfoEntity.is_follow.equals("0")) {
				intent.putExtra("IsGuanZhu", false);
			} else {
				intent.putExtra("IsGuanZhu", true);
			}
			intent.putExtra("starPhoto", newInfoEntity.img);
			intent.putExtra("starName", newInfoEntity.name);
		}
		startActivity(intent);
	}

	/**
	 * This runs on the executor thread. It posts the index advance and wrap (topPicSize pages, so
	 * it wraps to 0 at topPicSize) and the page change to mainHandler, so the index and the
	 * ViewPager are touched only on the main thread.
	 */
	private class ViewPagerTask implements Runnable {  
        @Override  
        public void run() {  
        	mainHandler.post(new Runnable() {
        		@Override
        		public void run() {
        			currentPointItem++;  
        			if (currentPointItem == topPicSize){ 
        				currentPointItem = 0;  
        			}  
        			mainHandler.sendEmptyMessage(SETFOCUS); 
        		}
        	});
        }  
    }
	
	/**
	 * Shared by the back-to-top button and the three buttons of the follow dialog.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_top:// 回到顶部
					if (newInfoList != null && !newInfoList.isEmpty()) {
						ListView listView = ptrInfoListView.getRefreshableView();
						// Scrolls to the first list position and hides the button;
						// onScrollListener shows it again later.
						listView.setSelection(0);
						iv_top.setVisibility(View.GONE);
					}
				break;
			
			case R.id.layout_tebieguazhu:
				if(dialog_guanzhu!=null){
					dialog_guanzhu.dismiss();
					// The dialog is dismissed before the request starts. The request targets
					// starId and guanZhuPos as set when the dialog opened.
					setPersonGuanzhu(true);
				}
				break;
			case R.id.layout_quxiao_guazhu:
				if(dialog_guanzhu!=null){
					dialog_guanzhu.dismiss();
					setPersonGuanzhu(false);
				}
				break;
			case R.id.tv_quxiao:
				if(dialog_guanzhu!=null){
					dialog_guanzhu.dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * 列表项操作回调
	 */
	MyCallBack myCallBack = new MyCallBack(){
		@Override
		public void loadMoreData() {}

		@Override
		public void upDateInfo(NewInfoEntity newInfoEntity,String type,int pos) {
			// Action codes from the adapter: "1" saves pos and opens the follow dialog, "2"
			// follows a recommended item, "3" opens the star from the card header, "4" opens it
			// from the card body. Other codes are ignored.
			if(!StringUtils.isBlank(type)){
				if(type.equals("1")){
					guanZhuPos=pos;
					guanZhuDialog(newInfoEntity);
				}else if(type.equals("2")){
					guanZhuItem(newInfoEntity,pos);
				}else if(type.equals("3")){
					openStarPost(newInfoEntity,false);
				}else if(type.equals("4")){
					openStarPost(newInfoEntity,true);
				}
			}
		}

		@Override
		public void onInfoClick(int pos) {
			dealWithItemClick(pos);
		}

		@Override
		public void upDateInfo(NewsDetailCallBack newInfoEntity) {
			
		}
	};
	
	private Handler mainHandler = new Handler() {
		// super.dispatchMessage runs first, then SETFOCUS moves the pager. Example: topPicSize 3
		// and currentPointItem 2 show item 2.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SETFOCUS:
				if(vp_toppic!=null){
					vp_toppic.setCurrentItem(currentPointItem
							% topPicSize);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			if(topPicSize>0){
				// A manual swipe also lands here, so copying position into currentPointItem makes
				// the timer continue from the page the user chose.
				int pos=position % topPicSize;
				setTopPointPic(pos);
				if (focusList != null) {
					pos =position % topPicSize;
					if(pos<=topPicSize-1){
						tv_titlepic.setText(focusList.get(pos).title);
						prePoint=position;
						currentPointItem = prePoint;
					}
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	// 列表有两个头部视图，点击位置需减 2
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3) {
				// Example: pos 2 gives row 0, and pos 5 gives row 3; positions outside the list
				// are ignored.
				int realPos=pos-2;
				if(realPos>=0&&realPos<newInfoList.size()){
					dealWithItemClick(realPos);
				}
		}
	};

	private GetNetInfoCallBack getStreamServerCallBack = new GetNetInfoCallBack() {
		@Override
		public void sucCallback() {
			ptrInfoListView.onRefreshComplete();
			DialogUtils.dismiss();
			getStreamServer(false,false);
		}

		@Override
		public void Failcallback() {
			DialogUtils.dismiss();
			ptrInfoListView.onRefreshComplete();
		}
	};

	private GetNetInfoCallBack getStartAdServerCallBack = new GetNetInfoCallBack() {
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

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// When scrolling stops past list position 10, the back-to-top button appears;
				// otherwise it is hidden.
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
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");
			// Pull-down reloads the newest groups. It marks the home badge for clearing when the
			// badge is non-zero, then refetches both the banner and the stream.
			newsCursor=0;
			newsType = "down";

			if(StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)
					&&!StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0")){
				isRefreshBaddeFlag=true;
			}
			if(groupIdList!=null&&groupIdList.size()>0){
				newsLastCursor=groupIdList.size();
			}else{
				newsLastCursor=0;
			}
			
			setStreamCursorData(true);
			getStartAdServer(true);
			getStreamServer(true,false);
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
			isRefreshBaddeFlag=false;
			if(groupIdList==null){
				newsCursor=0;
			}else{
				// Pull-up asks for older groups. The cursor is the number of groups already
				// listed, for example 10 after one full page.
				newsCursor = groupIdList.size();
			}
			newsType = "up";
			setStreamCursorData(false);
			getStreamServer(true,false);
		}
	};

	/**
	 * 获取轮播图数据
	 */
	private void getStartAdServer(final boolean callBackflag) {
			// The POST runs on a pool thread and the result is applied on the main thread. A blank
			// response only ends the refresh spinner.
			ThreadUtils.newCachedThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					HashMap<String, String> mMap = new HashMap<String, String>();
					mMap.put("token", StarConstant.TOKEN);
					mMap.put("adType", "2");
					mMap.put("platform", "android");
					GetNetInfoCallBack tempCallback   = null;
					if(callBackflag){
						tempCallback = getStartAdServerCallBack;
					}
					String url=StarConstant.SERVICE_URL+"/generalstart/getstartAd";
					final String response = HttpClientDao.StarHttpClientPost(url,
							mMap,tempCallback);
					ThreadUtils.post(new Runnable(){
						@Override
						public void run() {
							ptrInfoListView.onRefreshComplete();
							if (!StringUtils.isBlank(response)) {
								setTopPicData(response);
							}
						}
					});
				}
			});
		
	}

	private void setTopPicData(String info) {
		// On status 200 the JSON is parsed, cached under "main_topics", drawn as the banner, and
		// the list is rebound.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			TopPicEntity topPicEntity = gson.fromJson(info, TopPicEntity.class);
			focusList = topPicEntity.response.data;
			CacheUtils.putString("main_topics", info);
			initTopicData();
			setListData();
		}else if(!info.equals("0")){
			validFlag = JsonAnalysis.JsonValid(info, "statusCode", "40001");
			boolean emptyFlag = validFlag ;
			if(emptyFlag){
				CacheUtils.putString("main_topics", info);
			}
			layout_toppic.setVisibility(View.GONE);
			vp_toppic.setVisibility(View.GONE);
			ll_topic_info.setVisibility(View.GONE);
			view_top_splite.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取新闻流数据
	 */
	private void getStreamServer(final boolean callBackflag,final boolean showDialogFlag){

		// Offline, a toast appears and FinishRefresh ends the pull spinner after one second; no
		// request is sent.
		if (!CommUtils.isNetworkAvailable(mActivity)) {
			StarGlobal.showToast(mActivity,
					this.getResources().getString(R.string.net_error));
			new FinishRefresh().execute();
		}else{
			if(showDialogFlag){
				DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候",true);
			}
			ThreadUtils.newCachedThreadPool().execute(
					new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> mMap = new HashMap<String, String>();
							mMap.put("token", StarConstant.TOKEN);
							mMap.put("userId", StarConstant.USER_ID);
							mMap.put("size", NEWS_SIZE+"");
							// newsType is read when the worker runs, so a pull started before that
							// point decides the type sent.
							mMap.put("type", newsType);
							GetNetInfoCallBack tempCallback = null;
							if(callBackflag){
								tempCallback = getStreamServerCallBack;
							}
							String url=StarConstant.SERVICE_URL+"/stream/getStream";
							final String response = HttpClientDao.StarHttpClientPost(url, mMap, tempCallback);
							ThreadUtils.post(new Runnable(){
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

	private void setStreamData(String infoStr) {
		boolean validFlag = JsonAnalysis.JsonValid(infoStr, "statusCode", "200");
		if (validFlag) {
			// On status 200 the raw response is also written to a file in external storage before
			// parsing.
			FileUtils.saveFile(infoStr, Environment
					.getExternalStorageDirectory() + "", "NoMissHeadInfo.txt");
			Gson gson = new Gson();
			NewsStreamEntity newsStreamEntity = gson.fromJson(infoStr,
					NewsStreamEntity.class);
			//返回list
			if (newsStreamEntity.response.data != null && newsStreamEntity.response.data.size()>0){
				List<CardHeadEntity> tempCardHedList=newsStreamEntity.response.data;
				streamCursor.count=tempCardHedList.size();
				// "down" path. Each new group id is inserted at index m, so server order is kept
				// ahead of older groups. Example: local [A,B] and new [X,Y] give [X,Y,A,B]; X is
				// stored at position 0 and Y at position 1.
				if (newsType.equals("down")) {
					int newDataSize=tempCardHedList.size();
					for (int m = 0; m < newDataSize; m++) {
						String groupId = tempCardHedList.get(m).group_id;
						groupLocalIdList.add(m, groupId);
						MainGroupDataDao.insertGroupInfo(groupId, m, mActivity);
					}
					// The hint shows the server's count and fades from opaque to clear over 1500
					// ms. onAnimationEnd then hides it.
					if(newDataSize>0&&newsStreamEntity.response.count>0){
						tv_hint_num.setVisibility(View.VISIBLE);
						tv_hint_num.setText("已更新"+newsStreamEntity.response.count+"条新闻");
						AlphaAnimation animation= new AlphaAnimation(1F, 0F);
						animation.setDuration(1500);
						tv_hint_num.setAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener(){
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
					}else{
						tv_hint_num.setVisibility(View.GONE);
					}
					
					int size = groupLocalIdList.size();
					// Keeps at most max(newDataSize, NEWS_SIZE) groups. Example: 3 new groups with
					// 25 local gives a limit of 10, so 15 groups are removed.
					int newLocalSize=NEWS_SIZE;
					if(newDataSize>NEWS_SIZE){
						newLocalSize=newDataSize;
					}else{
						newLocalSize=NEWS_SIZE;
					}
					// 本地只保留最新的分组，多出的分组从数据库删除
					if (size > newLocalSize) {
						int m = newLocalSize;
						// Removing at index m shifts the next group into m, so m stays fixed until
						// the list reaches the limit. Each removed group is deleted from both
						// database tables.
						while (m < groupLocalIdList.size()) {
							String groupId = groupLocalIdList.get(m);
							MainGroupDataDao.deleteGroupInfo(mActivity, groupId);
							MainDataDao.deleteMainGroupInfo(mActivity, groupId);
							MainDataDao.getNewInfoListByGroupId(mActivity, groupId);
							groupLocalIdList.remove(m);
						}
					}
					// Older groups move down behind the new ones. Their stored position becomes
					// their new index, starting at newDataSize.
					for (int pos = newDataSize; pos < groupLocalIdList.size(); pos++) {
						MainGroupDataDao.updateGroupInfo(mActivity,groupLocalIdList.get(pos), pos);
					}
					if(groupIdList==null){
						groupIdList = new ArrayList<String>();
					}else{
						groupIdList.clear();
					}
					
					if(groupLocalIdList!=null){
						groupIdList.addAll(groupLocalIdList);
					}
					//保存数据库
					saveNewInfoTolocal(tempCardHedList);
					if(newInfoList==null){
						newInfoList=new ArrayList<NewInfoEntity>();
					}else{
						newInfoList.clear();
					}
					for (int m = 0; m < groupIdList.size(); m++) {
						List<NewInfoEntity> eachGroupList = MainDataDao.getNewInfoListByGroupId(mActivity, groupIdList.get(m));
						newInfoList.addAll(eachGroupList);
					}
				} else {
					// "up" path. Older groups are appended to groupIdList and their rows to
					// newInfoList without being written to the database.
					for (int m = 0; m < tempCardHedList.size(); m++) {
						String groupId = tempCardHedList.get(m).group_id;
						groupIdList.add(groupId);
					}
					setNewInfoList(tempCardHedList, false);
				}
			}else{
				streamCursor.count=0;
			}
			// The badge is cleared only after a pull-down that succeeded. It is set to "0" locally
			// and stored, then the server is told through clearBadgesNum.
			if(isRefreshBaddeFlag&&StarGlobal.badgeDataInfoStar!=null){
				isRefreshBaddeFlag=false;
				if((!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)&&!StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0"))
						||(!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.homeBadgeNum)&&!StarGlobal.badgeDataInfoStar.homeBadgeNum.equals("0"))){
					StarGlobal.badgeDataInfoStar.homeBadgeNum="0";
					BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, mActivity);
					clearBadgesNum();
				}
			}
		} else {
			StarGlobal.showToast(mActivity, "获取列表数据失败！");
		}
		// The list is rebound on every outcome, including a failure status.
		setListData();
	}
	
	/**
	 * 将卡片数据逐条保存到数据库
	 * @param newsList
	 */
	private void saveNewInfoTolocal(List<CardHeadEntity> newsList){
		// Each card becomes one row per body item. Every row copies the card's header fields, and
		// is_first is 1 only for the card's first body. A card with null data adds no rows.
		int size = newsList.size();

		for (int i = 0; i < size; i++) {
			CardHeadEntity cardHeadEntity = newsList.get(i);
			List<CardBodyEntity> subInfoList = cardHeadEntity.data;
			if (subInfoList != null) {
				int subSize = subInfoList.size();
				for (int m = 0; m < subSize; m++) {
					CardBodyEntity cardBodyEntity = subInfoList.get(m);
					final NewInfoEntity newInfoEntity = new NewInfoEntity();
					if(m==0){
						newInfoEntity.is_first=1;
					}else{
						newInfoEntity.is_first=0;
					}
					newInfoEntity.badge=cardHeadEntity.badge;
					newInfoEntity.group_id = cardHeadEntity.group_id;
					
					newInfoEntity.channel=cardHeadEntity.channel;
					newInfoEntity.img=cardHeadEntity.img;
					newInfoEntity.intro=cardHeadEntity.intro;
					newInfoEntity.name=cardHeadEntity.name;
					newInfoEntity.star_id=cardHeadEntity.star_id;
					newInfoEntity.is_follow=cardHeadEntity.is_follow;
					newInfoEntity.style=cardHeadEntity.style;
					
					newInfoEntity.id=cardBodyEntity.id;
					newInfoEntity.count=cardBodyEntity.count;
					newInfoEntity.info_badge=cardBodyEntity.info_badge;
					newInfoEntity.landing_param=cardBodyEntity.landing_param;
					newInfoEntity.link_type=cardBodyEntity.link_type;
					newInfoEntity.list_images=cardBodyEntity.list_images;
					newInfoEntity.list_images_style=cardBodyEntity.list_images_style;
					newInfoEntity.news_intro=cardBodyEntity.news_intro;
					newInfoEntity.news_source=cardBodyEntity.news_source;
					newInfoEntity.news_title=cardBodyEntity.news_title;
					newInfoEntity.pub_time=cardBodyEntity.pub_time;
					newInfoEntity.group=cardBodyEntity.group;
					MainDataDao.insertMainDataInfo(newInfoEntity, mActivity);
				}
			}
		}
	
	}
	
	/**
	 * 将卡片数据追加到列表，isResetDatabase 为 true 时同时写入数据库
	 * @param newsList
	 * @param isResetDatabase
	 */
	private void setNewInfoList(List<CardHeadEntity> newsList,boolean isResetDatabase) {
		// Uses the same flattening as saveNewInfoTolocal but appends to newInfoList. It writes to
		// the database only when isResetDatabase is true.
		if(newInfoList==null){
			newInfoList=new ArrayList<NewInfoEntity>();
		}
		if (newsList != null) {
			int size = newsList.size();
			for (int i = 0; i < size; i++) {

				CardHeadEntity cardHeadEntity = newsList.get(i);
				List<CardBodyEntity> subInfoList = cardHeadEntity.data;
				if (subInfoList != null) {
					int subSize = subInfoList.size();
					for (int m = 0; m < subSize; m++) {
						CardBodyEntity cardBodyEntity = subInfoList.get(m);
					
						final NewInfoEntity newInfoEntity = new NewInfoEntity();
						if(m==0){
							newInfoEntity.is_first=1;
						}else{
							newInfoEntity.is_first=0;
						}
						newInfoEntity.badge=cardHeadEntity.badge;
						newInfoEntity.group_id = cardHeadEntity.group_id;
						
						newInfoEntity.channel=cardHeadEntity.channel;
						newInfoEntity.img=cardHeadEntity.img;
						newInfoEntity.intro=cardHeadEntity.intro;
						newInfoEntity.name=cardHeadEntity.name;
						newInfoEntity.star_id=cardHeadEntity.star_id;
						newInfoEntity.is_follow=cardHeadEntity.is_follow;
						newInfoEntity.style=cardHeadEntity.style;
						
						newInfoEntity.id=cardBodyEntity.id;
						newInfoEntity.count=cardBodyEntity.count;
						newInfoEntity.info_badge=cardBodyEntity.info_badge;
						newInfoEntity.landing_param=cardBodyEntity.landing_param;
						newInfoEntity.link_type=cardBodyEntity.link_type;
						newInfoEntity.list_images=cardBodyEntity.list_images;
						newInfoEntity.list_images_style=cardBodyEntity.list_images_style;
						newInfoEntity.news_intro=cardBodyEntity.news_intro;
						newInfoEntity.news_source=cardBodyEntity.news_source;
						newInfoEntity.news_title=cardBodyEntity.news_title;
						newInfoEntity.pub_time=cardBodyEntity.pub_time;
						newInfoEntity.group=cardBodyEntity.group;
						
						newInfoList.add(newInfoEntity);
						if(isResetDatabase){
							MainDataDao.insertMainDataInfo(newInfoEntity, mActivity);
						}
					}
				}
			}
		}
	}
	
	/**
	 * It waits one second off the main thread and then ends the refresh on the main thread, so the
	 * offline path still closes the pull indicator.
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
	
	/**
	 * A Volley PUT clears the home badge on the server. A 200 reply fetches the badges again, and
	 * onMyResponseTokenSuc resends the same request.
	 */
	private void clearBadgesNum() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("badgeName", "homeBadgeNum");

		String url = StarConstant.SERVICE_URL + "/general/clearBadgesNum";

		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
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
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("networkType", "");

		String url = StarConstant.SERVICE_URL + "/general/getBadgesNum";
		
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println(	"----------" + info);
						if (validFlag) {
							Gson gson = new Gson();
							GetBadgeDataBean getBadgeDataBean = gson.fromJson(info,GetBadgeDataBean.class);
							// Stores the badge data, reloads the global copy from the database and
							// sends "getBadgesNum". The handler that registerHandler installs
							// receives it.
							BadgeDataInfo badgeDataInfo =getBadgeDataBean.list;
							BadgeDataDao.insertBadgeDataInfo(badgeDataInfo, mActivity);
							StarGlobal.badgeDataInfoStar = BadgeDataDao.getBadgeDataInfo(StarConstant.USER_ID,mActivity);
							MessageUtil.sendMessage(
									StarApplication.getInstance()
											.getMessageHandler(),
									"getBadgesNum");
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
	
	private void guanZhuDialog(NewInfoEntity newInfoEntity){
		// Saves star_id for setPersonGuanzhu. The dialog shows the add option for a blank or "0"
		// is_follow, and the remove option for any other value.
		starId=newInfoEntity.star_id;
		dialog_guanzhu = ProcessDialogTool.showHintDialog(mActivity,R.layout.view_guanzhu_sel, null);
		dialog_guanzhu.getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout layout_tebieguazhu = (LinearLayout) dialog_guanzhu.findViewById(R.id.layout_tebieguazhu);
		LinearLayout layout_quxiao_guazhu = (LinearLayout) dialog_guanzhu.findViewById(R.id.layout_quxiao_guazhu);
		TextView tv_quxiao = (TextView) dialog_guanzhu.findViewById(R.id.tv_quxiao);
		View view_split = (View) dialog_guanzhu.findViewById(R.id.view_split);
		layout_tebieguazhu.setOnClickListener(onClickListener);
		layout_quxiao_guazhu.setOnClickListener(onClickListener);
		tv_quxiao.setOnClickListener(onClickListener);
		if(StringUtils.isBlank(newInfoEntity.is_follow)||newInfoEntity.is_follow.equals("0")){
			layout_tebieguazhu.setVisibility(View.VISIBLE);
			layout_quxiao_guazhu.setVisibility(View.GONE);
			view_split.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			layout_tebieguazhu.setVisibility(View.GONE);
			layout_quxiao_guazhu.setVisibility(View.VISIBLE);
		}
	
	}
	
	private void guanZhuItem(final NewInfoEntity newInfoEntity,final int pos) {
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("userId", StarConstant.USER_ID);
				// Here starId is taken from the row's id, not its star_id. A 200 reply removes the
				// row through dealWithRecommad and rebinds the list.
				starId=newInfoEntity.id;
				mMap.put("starId",starId);

				String url = StarConstant.SERVICE_URL+ StarConstant.ADD_RECOMMEND;
				Request<String> request = new StringPutRequest(url,
						new MyResponseCallBack() {
							@Override
							public void onMyResponseSuc(String info) {
								Log.i(TAG, "onMyResponseSuc" + info);
								ptrInfoListView.onRefreshComplete();
								boolean validFlag = JsonAnalysis.JsonValid(info,
										"statusCode", "200");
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
								guanZhuItem(newInfoEntity,pos);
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
	
	// 关注后从列表移除该推荐项；若它是分组首项则把下一项设为首项，分组只剩它时删除整个分组
	private void dealWithRecommad(int pos) {
		// Example: rows [g1 first, g1] with pos 0. Nothing of g1 comes before it, the next row
		// shares g1, so that row is promoted to is_first and stored, and the clicked row is
		// deleted.
		String itemId = newInfoList.get(pos).id;
		String curGroupId = newInfoList.get(pos).group_id;
		int beforePos = pos - 1;
		int afterPos = pos + 1;
		// A preceding row in the same group means this row is not the group's first, so only the
		// row itself is deleted.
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
				newInfoList.get(afterPos).is_first=1;
				MainDataDao.updateMainDataInfo(newInfoList.get(afterPos), mActivity);
				MainDataDao.deleteMainDataInfo(mActivity, curGroupId, itemId);
				newInfoList.remove(pos);
				return;
			}
		}
		// No neighbour shares the group, so the whole group is deleted from the database along
		// with the row.
		MainDataDao.deleteMainGroupInfo(mActivity, curGroupId);
		newInfoList.remove(pos);
	}
	
	private void setPersonGuanzhu(final boolean isAddGuanZhun) {
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("token", StarConstant.TOKEN);
				mMap.put("userId", StarConstant.USER_ID);
				mMap.put("starId", starId);
				String url= StarConstant.SERVICE_URL+ "/editTopics/putFavoriteTopics";
				// The add endpoint is the starting value, and the flag picks between add and
				// remove.
				if(isAddGuanZhun){
					url= StarConstant.SERVICE_URL+ "/editTopics/putFavoriteTopics";
				}else{
					url= StarConstant.SERVICE_URL+ "/editTopics/putUnfavoriteTopics";
				}
				
				Request<String> request = new StringPutRequest(url,
						new MyResponseCallBack() {
							@Override
							public void onMyResponseSuc(String info) {
								Log.i(TAG, "onMyResponseSuc" + info);
								boolean validFlag = JsonAnalysis.JsonValid(info,
										"statusCode", "200");
								if (validFlag) {
									String hintInfo="添加特别关注成功！";
									if(!isAddGuanZhun){
										// On success the row at guanZhuPos gets is_follow "0"
										// after a remove or "11" after an add, and is stored. The
										// next dialog then offers the opposite action.
										newInfoList.get(guanZhuPos).is_follow="0";
										hintInfo="取特别关注成功！";
									}else{
										newInfoList.get(guanZhuPos).is_follow="11";
									}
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
	
	private void setStreamCursorData(boolean downFlag){
	}
	
	private void saveReadFlag(String newsId){
		boolean isRead=false;
		// Read ids are kept as one comma-separated string. Example: "a,b" plus newsId "c" gives
		// "a,b,c", and an id already present is not written again.
		String ids = StarGlobal.read(mActivity, "main_read_file_name", "main_read_key");
		String[] infos = ids.split(",");
		for(String eachInfo:infos){
			if(eachInfo.equals(newsId)){
				isRead=true;
				break;
			}
		}
		if(!isRead){
			// An empty stored string splits into one empty entry, and this branch stores newsId
			// alone without a leading comma.
			if(StringUtils.isBlank(ids)){
				ids=newsId;
			}else{
				ids=ids+","+newsId;
			}
			StarGlobal.write(mActivity, "main_read_file_name", "main_read_key", ids);
		}
	}
	
	
	/**
	 * A plain holder for the cursor state that initData restores from the cache. setStreamData
	 * records the number of groups returned in count.
	 */
	private class StreamCursor{
		public String lastOperate;
		public int cursor;
		public int lastCursor;
		public int count;
	}
	
	private void registerHandler() {
		mainFragmentFactory = StarApplication.getInstance().getHandlerFactory();
		// It registers under the same name that getBadgeData sends, so fresh badge data updates
		// the hint in MainInfoFragment.
		mainFragmentFactory.regist("getBadgesNum", new HandlerAdapter(TAG) {
			@Override
			public void onMessage(Map<String, Object> parameters,Bundle extraBundle) {
				getBangeInfo();
			}
		});
	}
	
	private void getBangeInfo(){
		// Acts only when both the global badge data and the other fragment's hint view exist. A
		// blank first-class badge makes the hint invisible, and any other value, "0" included,
		// makes it visible.
		if(StarGlobal.badgeDataInfoStar!=null&&MainInfoFragment.tv_more_hint!=null){
			String firstInfo=StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum;
			if(StringUtils.isBlank(firstInfo)){
				MainInfoFragment.tv_more_hint.setVisibility(View.INVISIBLE);
			}else{
				MainInfoFragment.tv_more_hint.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
