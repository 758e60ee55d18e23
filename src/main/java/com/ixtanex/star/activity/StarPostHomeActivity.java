/*
 * Shows one forum's header (name, post and follower counts, avatar, blurred background) above a
 * paged list of posts that can switch between a "latest" and a "hot" tab. onCreate runs initView
 * to bind views, then initData, which wires listeners, creates the adapter, requests the header
 * data and selects the latest tab, which loads page 1. getPostData queues a request with token,
 * user, forum, tag and page number, and setPostData parses the reply into groupData. It then
 * rebuilds postListdata as pinned posts followed by the active tab's posts and refreshes the list.
 * PAGE, postTag and groupData are shared state, changed by tab switches, pull-to-refresh, reply
 * callbacks and returning from the send-post screen.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.StarHomeAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.StarPostHeadEntity;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 明星帖子首页
 */
@SuppressLint("NewApi")
public class StarPostHomeActivity extends BaseActivity {

	/**
	 * Also used as the request-queue tag, so onDestroy can cancel every request this screen
	 * queued.
	 */
	private String TAG = this.getClass().toString();
	
	private PullToRefreshListView ptr_lv_star_home_List;
	
	/**
	 * Created on the first setListViewData call and reused after that; it always wraps the same
	 * postListdata instance.
	 */
	private StarHomeAdapter starHomeAdapter;
	
	/**
	 * Assigned in initData, so setListViewData and any network call must run after that
	 * assignment.
	 */
	private Context context;
	/**
	 * Empty-state footer, inflated once in initView and attached or detached only by setEmptyHint.
	 */
	private View footView;
	
	private ImageView iv_back;
	private ImageView iv_post;
	private ImageView iv_top;
	
	//头部显示数据
	private RelativeLayout layout_head_info;
	private ImageView iv_total_bg;
	private ImageView iv_guanzhu;
	private ImageView iv_photo;
	private ImageView iv_title_back;
	private ImageView iv_title_post;
	
	//显示帖子数
	private TextView tv_tiezi;
	//运营显示简介
	private TextView tv_intro_yunying;

	private TextView tv_star_name;
	private TextView tv_guanzhu;
	
	//新消息 和最热
	private LinearLayout layout_news;
	private LinearLayout layout_hot;
	
	private View view_split_news;
	private View view_split_hot;
	
	//新消息 和最热
	private Button btn_news;
	private Button btn_hot;
	
	//标题
	private RelativeLayout layout_title;
	private TextView tv_title;
	
	//翻页
	private int PAGE = 1;
	
	//贴子列表
	private List<StarPostInfo.PostEntity> postListdata = new ArrayList<StarPostInfo.PostEntity>();
	/**
	 * Pinned posts taken only from a page-1 reply and kept through later pages, so they stay at
	 * the head of the list.
	 */
	private List<StarPostInfo.PostEntity> topList = new ArrayList<StarPostInfo.PostEntity>();
	
	//区分普通类型和运营账号贴子
	private String NormalType = "常规";
	
	private String forumType;
	private String forumId;
	//key:"hot" "latest"
	private String postTag;
	private String starName = "";
	
	/**
	 * Stays null until the first valid page-1 reply. A page-1 reply replaces it, and later pages
	 * append into its hot or latest list.
	 */
	private StarPostInfo.StarPostGroup groupData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initView must run first because initData attaches listeners to the views it finds.
		setContentView(R.layout.activity_star_home);
		initView();
		initData();
	}

	protected void initView() {
		// forumType picks the header variant here and the endpoint in getPostData. A missing
		// starName extra leaves starName null, and the titles then wait for setHeadData.
		forumId = this.getIntent().getStringExtra("topicId");
		forumType = this.getIntent().getStringExtra("forumType");
		starName = this.getIntent().getStringExtra("starName");
		
		ptr_lv_star_home_List = (PullToRefreshListView) findViewById(R.id.ptr_lv_star_home_List);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		
		iv_post = (ImageView) findViewById(R.id.iv_post);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		//添加滑动头
		View headView = View.inflate(this, R.layout.view_star_home_title, null);
		layout_head_info = (RelativeLayout) headView.findViewById(R.id.layout_head_info);
		iv_total_bg = (ImageView) headView.findViewById(R.id.iv_total_bg);
		iv_guanzhu = (ImageView) headView.findViewById(R.id.iv_guanzhu);
		iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
		iv_title_back = (ImageView) headView.findViewById(R.id.iv_title_back);
		iv_title_post = (ImageView) headView.findViewById(R.id.iv_title_post);
		tv_intro_yunying = (TextView) headView.findViewById(R.id.tv_intro_yunying);
		RelativeLayout layout_info = (RelativeLayout) headView.findViewById(R.id.layout_info);
		RelativeLayout layout_info_yunying = (RelativeLayout) headView.findViewById(R.id.layout_info_yunying);
		// The "运营" variant reads its name and post-count views from the _yunying layout and hides
		// the follow icon. tv_guanzhu stays null, and setHeadData only touches it in the other
		// branch.
		if(!StringUtils.isBlank(forumType) && "运营".equals(forumType)) {
			//运营账号
			tv_star_name = (TextView) headView.findViewById(R.id.tv_star_name_yunying);
			tv_tiezi = (TextView) headView.findViewById(R.id.tv_tiezi_yunying);
			layout_info_yunying.setVisibility(View.VISIBLE);
			layout_info.setVisibility(View.GONE);
			tv_tiezi.setVisibility(View.VISIBLE);
			iv_guanzhu.setVisibility(View.GONE);
			if(starName != null) {
				tv_star_name.setText(starName);
				tv_title.setText(starName +"的社区");
			}
		} else {
			tv_star_name = (TextView) headView.findViewById(R.id.tv_star_name);
			tv_tiezi = (TextView) headView.findViewById(R.id.tv_tiezi);
			tv_guanzhu = (TextView) headView.findViewById(R.id.tv_guanzhu);
			layout_info_yunying.setVisibility(View.GONE);
			layout_info.setVisibility(View.VISIBLE);
			iv_guanzhu.setVisibility(View.VISIBLE);
			
			if(starName != null) {
				tv_star_name.setText(starName);
				tv_title.setText(starName +"的社区");
			}
		}
		
		layout_news = (LinearLayout) headView.findViewById(R.id.layout_news);
		layout_hot = (LinearLayout) headView.findViewById(R.id.layout_hot);
		
		view_split_news = headView.findViewById(R.id.view_split_news);
		view_split_hot = headView.findViewById(R.id.view_split_hot);
		
		btn_hot = (Button) headView.findViewById(R.id.btn_hot);
		btn_news = (Button) headView.findViewById(R.id.btn_news);
		
		ListView lv_info = ptr_lv_star_home_List.getRefreshableView();
		// The header scrolls with the list rather than staying fixed, and the fixed layout_title
		// bar is faded in or out by the scroll listener.
		lv_info.addHeaderView(headView, null, true);
		
		//空数据
		footView = View.inflate(this, R.layout.view_star_post_home_empty, null);
		
		layout_news.setSelected(true);
		view_split_news.setBackgroundColor(getResources().getColor(R.color.blue));
	}

	protected void initData() {
		context = this;
		iv_back.setOnClickListener(onClickListener);
		iv_title_back.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		tv_tiezi.setOnClickListener(onClickListener);
		layout_news.setOnClickListener(onClickListener);
		layout_hot.setOnClickListener(onClickListener);
		
		btn_news.setOnClickListener(onClickListener);
		btn_hot.setOnClickListener(onClickListener);
		
		iv_post.setOnClickListener(onClickListener);
		iv_title_post.setOnClickListener(onClickListener);
		
		ptr_lv_star_home_List.setOnItemClickListener(onItemClickListener);
		ptr_lv_star_home_List.setOnRefreshListener(onRefreshListener);
		// BOTH enables pull-down reload and pull-up next page. Loads later switch to
		// PULL_DOWN_TO_REFRESH once the last page is reached.
		ptr_lv_star_home_List.setMode(Mode.BOTH);
		
		ptr_lv_star_home_List.setOnScrollListener(onScrollListener);
		// Builds the adapter before any request is sent, so the reply callbacks always find it in
		// place.
		setListViewData();
		
		//获取头部数据
		getStarHomeHeadData();
		
		// Triggers the first post load with a loading dialog.
		setNewsSelect();
	}
	
	/**
	 * 设置帖子列表数据
	 */
	private void setListViewData() {
		if (starHomeAdapter == null) {
			starHomeAdapter = new StarHomeAdapter(context, postListdata, null, true);
			ptr_lv_star_home_List.setAdapter(starHomeAdapter);
		} else {
			// Later calls pass the same list instance back and only notify, because setPostData
			// edits postListdata in place.
			starHomeAdapter.setNewsInfoList(postListdata);
			starHomeAdapter.notifyDataSetChanged();
		}
		
		ListView lv_info = ptr_lv_star_home_List.getRefreshableView();
		ptr_lv_star_home_List.setOnItemClickListener(onItemClickListener);
		
		if (PAGE == 1) {
			//滑动到界面上面一点
			lv_info.setSelection(1);
		}
	}
	
	/**
	 * 设置贴子空示图
	 */
	private void setEmptyHint() {
		ListView lv_info = ptr_lv_star_home_List.getRefreshableView();
		// For an empty list the footer is removed before being re-added whenever any footer
		// exists, so footView is never attached twice.
		if (postListdata.size() == 0) {
			if (lv_info.getFooterViewsCount() == 0) {
				lv_info.addFooterView(footView, null, false);
			} else {
				lv_info.removeFooterView(footView);
				lv_info.addFooterView(footView, null, false);
			}
		} else {
			if (lv_info.getFooterViewsCount() > 0) {
				lv_info.removeFooterView(footView);
			}
		}
	}
	
	/**
	 * 设置新消息选中
	 */
	private void setNewsSelect() {
		layout_news.setSelected(true);
		view_split_news.setBackgroundColor(getResources().getColor(R.color.blue));
		
		layout_hot.setSelected(false);
		view_split_hot.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		
		// Switching tabs discards pagination. Mode is reset to BOTH because the previous tab may
		// have disabled pull-up after its last page.
		postTag = "latest";
		PAGE = 1;
		ptr_lv_star_home_List.setMode(Mode.BOTH);
		getPostData(true);
	}
	
	/**
	 * 设置最热选中
	 */
	private void setHotSelect() {
		layout_news.setSelected(false);
		view_split_news.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		
		layout_hot.setSelected(true);
		view_split_hot.setBackgroundColor(getResources().getColor(R.color.blue));
		
		// Same reset as setNewsSelect, but for the hot list.
		postTag = "hot";
		PAGE = 1;
		ptr_lv_star_home_List.setMode(Mode.BOTH);
		getPostData(true);
	}
	
	/**
	 * 获取头部数据
	 */
	private void getStarHomeHeadData() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("forumId", forumId);

		// A fresh header request is sent only from initData, and it is resent after a token
		// refresh.
		String url = StarConstant.SERVICE_URL + "/discuz/getFollowedTopicsInfo";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
				setHeadData(info);
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				// A token refresh success resends the same request. A token error or network error
				// leaves the header as it was.
				getStarHomeHeadData();
			}
			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 解析头部数据
	 */
	@SuppressLint("NewApi")
	private void setHeadData(String info) {
		// Only a reply with statusCode "200" is parsed; any other reply leaves the header
		// unchanged.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			StarPostHeadEntity starPostHeadEntity = gson.fromJson(info, StarPostHeadEntity.class);
			StarPostHeadEntity.StarPostHead starPostHead = starPostHeadEntity.response.data;
			
			//帖子数目
			String tiezi = "帖子:0";
			// The label is updated only for a non-blank count, but tiezi keeps the "帖子:0" default
			// for the width measurement below.
			if (!StringUtils.isBlank(starPostHead.post_count)) {
				tiezi = "帖子:" + starPostHead.post_count;
				tv_tiezi.setText(tiezi);
			}
			
			if(!StringUtils.isBlank(forumType) && "运营".equals(forumType)) {
				if (!StringUtils.isBlank(starPostHead.forum_desc)) {
					String desinfo = starPostHead.forum_desc;
					tv_intro_yunying.setText(desinfo);
				}
			} else {
				//关注数目
				String guazhunStr = "关注:0";
				if (!StringUtils.isBlank(starPostHead.fans_count)) {
					guazhunStr = "关注:" + starPostHead.fans_count;
					tv_guanzhu.setText(guazhunStr);
				}
				
				//设置宽度
				int widthTiezi = (int)getTextWidth(tiezi, 12);
				int widthGuanzhu = (int)getTextWidth(guazhunStr, 12);
				if(widthTiezi > widthGuanzhu) {
					int witdh = widthTiezi + 20;
					tv_guanzhu.setWidth(witdh);
					tv_tiezi.setWidth(witdh);
				} else {
					int witdh =widthGuanzhu + 20;
					tv_tiezi.setWidth(witdh);
					tv_guanzhu.setWidth(witdh);
				}
				
				// focus shows or hides the follow icon, and it is read only for non-"运营" forums.
				if(starPostHead.focus) {
					//关注了
					iv_guanzhu.setVisibility(View.VISIBLE);
				} else {
					iv_guanzhu.setVisibility(View.GONE);
				}
			}
			
			// Reply values override the starName titles set in initView when forum_name is not
			// blank.
			imageLoaderInstance.displayImage(starPostHead.forum_head_bg, iv_total_bg, imageLoaderOptions.title_bg_options);
			imageLoaderInstance.displayImage(starPostHead.forum_img, iv_photo, imageLoaderOptions.headOptions);
			
			if (!StringUtils.isBlank(starPostHead.forum_name)) {
				tv_star_name.setText(starPostHead.forum_name);
				tv_title.setText(starPostHead.forum_name +"的社区");
			}
			

			// Registers a one-shot blur of the background image into the header layout.
			applyBlur();
		}
	}
	
	private float getTextWidth(String text,float size){  
		// Converts the sp size to pixels with scaledDensity and measures with a default TextPaint.
		// Example: 12 sp at scaledDensity 2.0 gives a 24 px text size.
		float textSize =size * getResources().getDisplayMetrics().scaledDensity;  
		TextPaint FontPaint =  new TextPaint();  
		FontPaint.setTextSize(textSize);  
		return FontPaint.measureText(text);  
	}
	
	/**
	 * 根据TAG页签获取对应贴子列表
	 */
	private void getPostData(boolean isShowDialog) {
		// With no network, a toast is shown and onPostDataFailed undoes a pull-up's page increment
		// and ends the refresh animation.
		if (!CommUtils.isNetworkAvailable(context)) {
			StarGlobal.showToast(context, getResources().getString(R.string.net_error));
			onPostDataFailed();
			return;
		}
		
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("forumId", forumId);
		mMap.put("tag", postTag);
		
		String url = StarConstant.SERVICE_URL + "/discuz/getFollowedTopicsGeneralPosts";
		
		// Both branches below put the same pageNum again; only the URL differs between them.
		mMap.put("pageNum", PAGE + "");
		if (!StringUtils.isBlank(forumType) && forumType.equals(NormalType)) {
			//普通类型
			mMap.put("pageNum", PAGE + "");
		} else {
			//运营类型
			url = StarConstant.SERVICE_URL + "/discuz/getFollowedTopicsOpPosts";
			mMap.put("pageNum", PAGE + "");
		}
		
		// The dialog is skipped on pull refresh and token retries, and is never stacked on one
		// already showing.
		if(isShowDialog && !DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在加载数据，请稍候", true);
		}
		
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
				DialogUtils.dismiss();
				// The refresh animation is ended before parsing, so an invalid reply still stops
				// the spinner.
				ptr_lv_star_home_List.onRefreshComplete();
				setPostData(info);
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				// The retry keeps the current PAGE, so the same page is requested again after the
				// token refresh.
				getPostData(false);
			}
			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				DialogUtils.dismiss();
				onPostDataFailed();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are handled like token errors: dialog closed and page rolled
				// back.
				DialogUtils.dismiss();
				onPostDataFailed();
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	private void onPostDataFailed() {
		// Undoes the pull-up increment so the next pull-up asks for the same page again. Example:
		// a failed page 3 leaves PAGE at 2. Page 1 stays 1.
		if (PAGE > 1) {
			PAGE--;
		}
		ptr_lv_star_home_List.onRefreshComplete();
	}
	
	/**
	 * 根据TAG页签解析对应贴子列表
	 */
	private void setPostData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			StarPostInfo starPostInfo = gson.fromJson(info, StarPostInfo.class);
			// For later pages, the new page is appended into groupData instead of replacing it.
			if (PAGE > 1) {
				//第一页之外的都需要走这个
				boolean flagHasMore = false;
				int size = 0;
				StarPostInfo.StarPostGroup tempData = starPostInfo.response.data;
				// An empty or missing list for the page means no more data is available.
				if (postTag.equals("hot") && tempData.hot != null && tempData.hot.size() > 0) {
					//最热类型贴子
					groupData.hot.addAll(tempData.hot);
					
					size = tempData.hot.size();
					//不能为空，为空的时候说明没有更多 
					flagHasMore = true;
				} else if (tempData.latest != null && tempData.latest.size() > 0) {
					//最新类型贴子
					groupData.latest.addAll(tempData.latest);
					
					size = tempData.latest.size();
					//不能为空，为空的时候说明没有更多 
					flagHasMore = true;
				}
				
				if (!flagHasMore) {
					StarGlobal.showToast(context, "没有更多数据!");
					ptr_lv_star_home_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
					// Returns early with pull-up disabled, leaving the shown list and the footer
					// state unchanged.
					return;
				} else {
					//当前页不足一页
					if (size < PAGE_SIZE) {
						ptr_lv_star_home_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				}
			} else {
				// A page-1 reply replaces all previous data, which is why tab switches and
				// pull-down start from a clean list.
				groupData = starPostInfo.response.data;
				ptr_lv_star_home_List.setMode(Mode.BOTH);
				int size = 0;
				if (postTag.equals("hot") && groupData.hot != null && groupData.hot.size() > 0) {
					//最热类型贴子
					size = groupData.hot.size();
				} else if (groupData.latest != null && groupData.latest.size() > 0) {
					//最新类型贴子
					size = groupData.latest.size();
				}
				//当前页不足一页
				if (size < PAGE_SIZE) {
					ptr_lv_star_home_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
			}
			
			// Rebuilt from scratch because groupData already holds every loaded page.
			postListdata.clear();
			//置顶贴子只显示一次 
			if(PAGE == 1) {
				topList.clear();
				//第一页添加置顶贴子
				if(groupData  != null && groupData.top != null){
					topList.addAll(groupData.top);
					//post_style=4代表置顶帖
					int topCount = topList.size();
					for(int m = 0; m < topCount; m++) {
						topList.get(m).post_style = "4";
					}
				}
			}

			// Pinned posts always come first, ahead of the tab's own posts.
			postListdata.addAll(topList);
			if (postTag.equals("hot")) {
				//最热类型贴子
				if (groupData != null && groupData.hot != null) {
					postListdata.addAll(groupData.hot);
				}
			} else {
				//最新类型贴子
				if (groupData != null && groupData.latest != null) {
					postListdata.addAll(groupData.latest);
				}
			}
			setListViewData();
		}
		// Runs even for an invalid reply, so an empty list still shows the empty footer.
		setEmptyHint();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
			case R.id.iv_title_back:
				// Both back buttons report POST_HOME_RES with an empty intent, the same as the
				// hardware back key.
				Intent intent = new Intent();
				setResult(StarConstant.POST_HOME_RES, intent);
				finish();
				break;
			case R.id.btn_news:
			case R.id.layout_news:
				//新消息
				setNewsSelect();
				break;
			case R.id.btn_hot:
			case R.id.layout_hot:
				//最热
				setHotSelect();
				break;
			case R.id.iv_post:
			case R.id.iv_title_post:
				writePost();
				break;
			case R.id.iv_top:
				//回到顶部
				if (postListdata == null || postListdata.isEmpty()) {
					break;
				}
				//滑动到顶部
				ListView lv_info = ptr_lv_star_home_List.getRefreshableView();
				// Jumps to position 0, then hides the button and the fixed title bar, matching the
				// idle-scroll rules for the top of the list.
				lv_info.setSelection(0);
				//回到顶部
				iv_top.setVisibility(View.GONE);
				
				layout_title.setAlpha(0);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 (RESULT_CANCELED) means the child screen returned nothing to act on.
		if (resultCode == 0) {
			return;
		}

		// After a post is sent, page 1 of the current tab is reloaded so the new post can appear.
		if (requestCode == StarConstant.POST_SEND_POST_REQ && resultCode == StarConstant.POST_SEND_POST_RES) {
			PAGE = 1;
			getPostData(true);
		}
	}
	
	/**
	 * Size of a full page, also used by the scroll listener as the last-visible-position threshold
	 * for the back-to-top button.
	 */
	private final int PAGE_SIZE = 10;
	private final String YUN_YING = "运营";
	
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				//滑动中
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				//触摸滑动
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				//无滑动状态
				int visibleFirstPos = ptr_lv_star_home_List.getFirstVisiblePosition();
				int visibleLastPos = ptr_lv_star_home_List.getLastVisiblePosition();
				if (visibleFirstPos > 1) {
					//滑动标题显示
					layout_title.setAlpha(1);
				} else {
					//滑动标题不显示
					layout_title.setAlpha(0);
				}
				
				// Example: with position 11 visible, the back-to-top button appears; at position
				// 10 or less it is hidden.
				if (visibleLastPos > PAGE_SIZE) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			//减去列表头部占用的两个位置
			int realPos = pos - 2;
			// Example: position 5 opens postListdata[3]. Header or footer positions fall outside
			// the range and are ignored.
			if (realPos >= 0 && realPos < postListdata.size()) {
				Intent intent = new Intent(context, StarPostDetailActivity.class);
				intent.putExtra("postId", postListdata.get(realPos).post_id);
				intent.putExtra("starName", starName);
				startActivity(intent);
			}
		};
	};
	
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always reloads page 1 of the current tab without a dialog.
			PAGE = 1;
			getPostData(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// PAGE advances before the request, and onPostDataFailed steps it back if the load
			// fails.
			PAGE++;
			getPostData(false);
		}
	};
	
	private void applyBlur() {
		iv_total_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself, so each applyBlur call blurs once, at the first
				// draw after it is registered.
				iv_total_bg.getViewTreeObserver().removeOnPreDrawListener(this);
				iv_total_bg.buildDrawingCache();

				// The drawing cache of the background view is handed to CommUtils.blur together
				// with the header layout.
				Bitmap bmp = iv_total_bg.getDrawingCache();
				CommUtils.blur(context, bmp, layout_head_info);
				return true;
			}
		});
	}
	
	/**
	 * 写贴子
	 */
	private void writePost() {
		if (!CommUtils.isNetworkAvailable(context)) {
			StarGlobal.showToast(context, getResources().getString(R.string.net_error));
			return;
		}
		// Logged-in users open SendPostActivity for a result that onActivityResult uses to reload.
		// Others get the login screen, whose result is not awaited.
		if (StarGlobal.isLogin) {
			Intent intent = new Intent(context, SendPostActivity.class);
			intent.putExtra("forumId", forumId);
			startActivityForResult(intent, StarConstant.POST_SEND_POST_REQ);
		} else {
			Intent intent = new Intent(context, LoginDialog.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels requests queued under TAG before the activity is torn down.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result as the on-screen back buttons before finishing, and the key
		// still goes on to the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(StarConstant.POST_HOME_RES, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
