/*
 * Shows one topic's forum page: a header with post and follower counts, a follow marker, images
 * and a name, above a list of posts loaded page by page from the server in either "latest" or
 * "hot" order. initView reads the intent extras and puts the inflated header into the list;
 * initData wires listeners, builds the adapter, requests the header data and selects the latest
 * tab, which loads page 1. PAGE, postTag, groupData, topList and postListdata are shared state:
 * getPostData sends PAGE and postTag, setPostData merges the reply and rebuilds postListdata, and
 * the adapter's loadMoreData callback advances PAGE. A failed or empty later page steps PAGE back
 * so the next load asks for it again.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.entity.StarPostHeadEntity;
import com.ixtanex.star.entity.StarPostInfo;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.NotifyingScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class StarPostHomeActivityBackUp extends BaseActivity
{
	private String starId;
	private String topicId;
	private String forumType;
	private String forum_status;
	private String starName = "";
	private View footView;
	private ListView lv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_home);
		initView();
		initData();
	}

	protected void initView()
	{
		starId = getIntent().getStringExtra("starId");
		topicId = getIntent().getStringExtra("topicId");
		forumType = getIntent().getStringExtra("forumType");
		forum_status = getIntent().getStringExtra("forum_status");
		// getStringExtra returns null when the extra is absent, which replaces the "" default;
		// hence the null check before the name is shown.
		starName = getIntent().getStringExtra("starName");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// The header is inflated without a parent and becomes list position 0, so it scrolls with
		// the posts; this is why item clicks subtract one and a fresh load selects position 1.
		View headView = View.inflate(this, R.layout.view_star_home_title, null);
		iv_total_bg = (ImageView) headView.findViewById(R.id.iv_total_bg);
		iv_guanzhu = (ImageView) headView.findViewById(R.id.iv_guanzhu);
		iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
		iv_title_back = (ImageView) headView.findViewById(R.id.iv_title_back);
		tv_star_name = (TextView) headView.findViewById(R.id.tv_star_name);
		tv_tiezi = (TextView) headView.findViewById(R.id.tv_tiezi);
		tv_guanzhu = (TextView) headView.findViewById(R.id.tv_guanzhu);
		layout_news = (LinearLayout) headView.findViewById(R.id.layout_news);
		layout_hot = (LinearLayout) headView.findViewById(R.id.layout_hot);
		view_split_news = headView.findViewById(R.id.view_split_news);
		view_split_hot = headView.findViewById(R.id.view_split_hot);
		layout_person = (FrameLayout) headView.findViewById(R.id.layout_person);
		btn_hot = (Button) headView.findViewById(R.id.btn_hot);
		btn_news = (Button) headView.findViewById(R.id.btn_news);
		// The header is added here, before setListViewData sets the adapter, since older platform
		// versions reject addHeaderView after setAdapter.
		lv_info.addHeaderView(headView, null, true);
		// Inflated once and reused by setEmptyHint, so adding and removing always refer to the
		// same view.
		footView = View.inflate(this, R.layout.view_star_post_home_empty, null);
		layout_news.setSelected(true);
		view_split_news.setBackgroundColor(getResources()
				.getColor(R.color.blue));
		if (starName != null)
		{
			tv_star_name.setText(starName);
			tv_title.setText(starName + "的贴吧");
		}
	}

	protected void initData()
	{
		context = this;
		iv_back.setOnClickListener(onClickListener);
		iv_title_back.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		tv_tiezi.setOnClickListener(onClickListener);
		layout_my_news.setOnClickListener(onClickListener);
		layout_my_hot.setOnClickListener(onClickListener);
		btn_my_news.setOnClickListener(onClickListener);
		btn_my_hot.setOnClickListener(onClickListener);
		layout_news.setOnClickListener(onClickListener);
		layout_hot.setOnClickListener(onClickListener);
		btn_news.setOnClickListener(onClickListener);
		btn_hot.setOnClickListener(onClickListener);
		btn_post.setOnClickListener(onClickListener);
		scrollview.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt)
			{
				// lHeight is how far the page scrolls before the title bar becomes fully opaque;
				// with a 600px person area and a 150px title, lHeight is 450 and t = 225 gives
				// alpha 0.5.
				int lHeight = layout_person.getHeight()
						- layout_title.getHeight();

				if (t <= lHeight)
				{
					float progress = new Float(t) / new Float(lHeight);
					layout_my_type.setVisibility(View.GONE);
					layout_title.setAlpha(progress);
				} else
				{
					layout_my_type.setVisibility(View.VISIBLE);
					layout_title.setAlpha(1);
				}
			}
		});

		// The adapter is attached first with the still empty list; setNewsSelect then loads page 1
		// into that same list.
		setListViewData();
		getStarHomeHeadData();

		setNewsSelect();
	}

	private void setListViewData()
	{
		// The adapter is built once; later calls hand it the same postListdata instance and only
		// request a redraw.
		if (starHomeAdapter == null)
		{
			starHomeAdapter = new StarHomeAdapter(context, postListdata,
					myCallBack, true);
			lv_info.setAdapter(starHomeAdapter);
		} else
		{
			starHomeAdapter.setNewsInfoList(postListdata);
			starHomeAdapter.notifyDataSetChanged();
		}
		lv_info.setOnItemClickListener(onItemClickListener);
		// After a first-page load the list is scrolled so the first post, not the header, is at
		// the top.
		if (PAGE == 1)
			lv_info.setSelection(1);

	}

	/**
	 * 设置空状态提示信息
	 */
	private void setEmptyHint()
	{
		// The footer is added as not selectable; removing it before re-adding keeps exactly one
		// copy when the list stays empty across loads.
		if (postListdata.size() == 0)
		{
			if (lv_info.getFooterViewsCount() == 0)
			{
				lv_info.addFooterView(footView, null, false);
			} else
			{
				lv_info.removeFooterView(footView);
				lv_info.addFooterView(footView, null, false);
			}
		} else
		{
			if (lv_info.getFooterViewsCount() > 0)
				lv_info.removeFooterView(footView);
		}
	}

	public void setMarginTop(int page)
	{
		// The list gets fresh RelativeLayout params filling the parent, with the argument used as
		// the top margin in pixels.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, page, 0, 0);
		lv_info.setLayoutParams(layoutParam);
		lv_info.invalidate();
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getChildAt counts visible child views, not adapter positions, so index 1 is the
				// second row currently on screen.
				if (lv_info.getChildAt(1).isShown())
				{
					layout_my_type.setVisibility(View.GONE);
				} else
				{
					layout_my_type.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	};

	private void setNewsSelect()
	{
		// Both tab bars, the one in the header and the layout_my_* copy, are set together so they
		// always show the same selection.
		layout_my_news.setSelected(true);
		view_my_split_news.setBackgroundColor(getResources().getColor(
				R.color.blue));
		layout_my_hot.setSelected(false);
		view_my_split_hot.setBackgroundColor(getResources().getColor(
				R.color.bg_gray));
		layout_news.setSelected(true);
		view_split_news.setBackgroundColor(getResources()
				.getColor(R.color.blue));
		layout_hot.setSelected(false);
		view_split_hot.setBackgroundColor(getResources().getColor(
				R.color.bg_gray));
		postTag = "latest";
		// Switching tabs restarts from page 1, so setPostData replaces groupData instead of
		// appending.
		PAGE = 1;
		getPostData();
	}

	private void setHotSelect()
	{
		layout_my_news.setSelected(false);
		view_my_split_news.setBackgroundColor(getResources().getColor(
				R.color.bg_gray));
		layout_my_hot.setSelected(true);
		view_my_split_hot.setBackgroundColor(getResources().getColor(
				R.color.blue));
		layout_news.setSelected(false);
		view_split_news.setBackgroundColor(getResources().getColor(
				R.color.bg_gray));
		layout_hot.setSelected(true);
		view_split_hot.setBackgroundColor(getResources()
				.getColor(R.color.blue));
		postTag = "hot";
		PAGE = 1;
		getPostData();
	}

	/**
	 * 获取星球人物对应的帖吧信息。
	 */
	private void getStarHomeHeadData()
	{
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("topicId", topicId);
		String url = StarConstant.SERVICE_URL
				+ "/discuz/getFollowedTopicsInfo";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack()
				{
					@Override
					public void onMyResponseSuc(String info)
					{
						Log.i(TAG, "onMyResponseSuc" + info);
						setHeadData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info)
					{
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getStarHomeHeadData();

					}

					@Override
					public void onMyResponseTokenError(String info)
					{
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	@SuppressLint("NewApi")
	private void setHeadData(String info)
	{
		// Only replies whose statusCode is "200" are parsed; anything else leaves the header
		// showing the name from the intent.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag)
		{
			Gson gson = new Gson();
			StarPostHeadEntity starPostHeadEntity = gson.fromJson(info,
					StarPostHeadEntity.class);
			StarPostHeadEntity.StarPostHead starPostHead = starPostHeadEntity.response.data;
			// A blank count leaves the label's previous text in place.
			if (!StringUtils.isBlank(starPostHead.post_count))
				tv_tiezi.setText("帖子:" + starPostHead.post_count);
			if (!StringUtils.isBlank(starPostHead.fans_count))
				tv_guanzhu.setText("关注:" + starPostHead.fans_count);
			if (starPostHead.focus)
				iv_guanzhu.setVisibility(View.VISIBLE);
			else
				iv_guanzhu.setVisibility(View.GONE);
			imageLoaderInstance.displayImage(starPostHead.forum_head_bg,
					iv_total_bg, imageLoaderOptions.title_bg_options);
			imageLoaderInstance.displayImage(starPostHead.forum_img, iv_photo,
					imageLoaderOptions.headOptions);
			if (!StringUtils.isBlank(starPostHead.forum_name))
			{
				tv_star_name.setText(starPostHead.forum_name);
				tv_title.setText(starPostHead.forum_name + "的贴吧");
			}

			// The background image is shown at half opacity so the name and counts stay readable
			// over it.
			iv_total_bg.setAlpha(0.5f);
		}
	}

	private void getPostData()
	{
		// With no network, nothing is sent, the list stays as it is and a page advanced by
		// loadMoreData is taken back.
		if (!CommUtils.isNetworkAvailable(context))
		{
			StarGlobal.showToast(context, getResources().getString(R.string.net_error));
			if (PAGE > 1)
				PAGE--;
			return;
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("topicId", topicId);
		mMap.put("tag", postTag);
		String url = StarConstant.SERVICE_URL
				+ "/discuz/getFollowedTopicsGeneralPosts";
		mMap.put("pageNum", PAGE + "");
		// The general-posts endpoint is used only when forumType equals NormalType; a null, blank
		// or other type falls through to the op-posts endpoint. pageNum is the same value either
		// way.
		if (!StringUtils.isBlank(forumType) && forumType.equals(NormalType))
		{
			mMap.put("pageNum", PAGE + "");
		} else
		{
			url = StarConstant.SERVICE_URL
					+ "/discuz/getFollowedTopicsOpPosts";
			mMap.put("pageNum", PAGE + "");
		}
		// The loading dialog is shown only if none is showing, so token retries do not stack
		// dialogs.
		if (!DialogUtils.isShowing())
			DialogUtils.showLoadingMessage(context, "正在加载数据，请稍候", true);
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack()
				{
					@Override
					public void onMyResponseSuc(String info)
					{
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						setPostData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info)
					{
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getPostData();

					}

					@Override
					public void onMyResponseTokenError(String info)
					{
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						// Rolling PAGE back means the next loadMoreData asks for the same page
						// again: a failure at PAGE 3 leaves 2, and the next call requests 3.
						if (PAGE > 1)
							PAGE--;
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						DialogUtils.dismiss();
						if (PAGE > 1)
							PAGE--;

					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 刷新当前帖子信息
	 * 
	 * @param info
	 */
	private void setPostData(String info)
	{
		// A later page appends to groupData while page 1 replaces it, so groupData holds every
		// page loaded for the current tab.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag)
		{
			Gson gson = new Gson();
			StarPostInfo starPostInfo = gson.fromJson(info, StarPostInfo.class);
			if (PAGE > 1)
			{
				boolean flagHasMore = false;
				StarPostInfo.StarPostGroup tempData = starPostInfo.response.data;
				// When the hot test fails, latest entries are appended if present, whichever tab
				// is active.
				if (postTag.equals("hot") && tempData.hot != null && tempData.hot.size() > 0)
				{
					groupData.hot.addAll(tempData.hot);
					flagHasMore = true;
				} else if (tempData.latest != null && tempData.latest.size() > 0)
				{
					groupData.latest.addAll(tempData.latest);
					flagHasMore = true;
				}
				// With nothing new, the toast is shown and PAGE is stepped back; the return skips
				// rebuilding the list and updating the empty hint.
				if (!flagHasMore)
				{
					StarGlobal.showToast(context, "没有更多数据!");
					PAGE--;
					return;
				}
			} else
			{
				groupData = starPostInfo.response.data;
			}
			// postListdata is rebuilt from scratch: pinned posts first, then the current tab's
			// accumulated posts. Two pinned posts plus two pages of ten give 22 rows.
			postListdata.clear();
			// Pinned posts are taken only from page 1; later pages reuse the saved topList, so
			// pinned posts stay at the top without repeating.
			if (PAGE == 1)
			{
				topList.clear();
				if (groupData != null && groupData.top != null)
				{
					topList.addAll(groupData.top);

					int topCount = topList.size();
					for (int m = 0; m < topCount; m++)
					{
						// Every pinned entry gets post_style "4" before it enters the shown list.
						topList.get(m).post_style = "4";
					}
				}
			}
			postListdata.addAll(topList);
			if (postTag.equals("hot"))
			{
				if (groupData != null && groupData.hot != null)
					postListdata.addAll(groupData.hot);
			} else
			{
				if (groupData != null && groupData.latest != null)
					postListdata.addAll(groupData.latest);
			}
			setListViewData();
		} else if (PAGE > 1)
			PAGE--;
		setEmptyHint();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.iv_back:
			case R.id.iv_title_back:
				Intent intent = new Intent();
				// Result code 108 is returned to the caller here and on the hardware back key.
				setResult(108, intent);
				finish();
				break;
			case R.id.iv_top:
				// The jump goes to position 0, the header, and hides the button; with no posts
				// loaded nothing happens.
				if (postListdata != null && !postListdata.isEmpty())
				{
					lv_info.setSelection(0);
					iv_top.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_news:
			case R.id.btn_news:
				setNewsSelect();
				break;
			case R.id.layout_hot:
			case R.id.btn_hot:
				setHotSelect();
				break;
			default:
				break;
			}
		}
	};

	private int lastX;
	private int lastY;

	private void writePost()
	{
		// Nothing opens without a network; logged-in users get the compose screen with request
		// code 109, others the login dialog.
		if (!CommUtils.isNetworkAvailable(context))
		{
			StarGlobal.showToast(context, getResources().getString(R.string.net_error));
			return;
		}
		if (StarGlobal.isLogin)
		{
			Intent intent = new Intent(context,
					SendPostActivity.class);
			intent.putExtra("topicId", topicId);
			startActivityForResult(intent, 109);
		} else
		{
			Intent intent = new Intent(context, LoginDialog.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is RESULT_CANCELED, so a cancelled screen changes nothing; only request 109
		// returning 110 reloads page 1.
		if (resultCode == 0)
			return;
		if (requestCode == 109 && resultCode == 110)
		{
			PAGE = 1;
			getPostData();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3)
		{
			// position 0 is the list header
			int realPos = pos - 1;
			if (realPos < 0)
				return;
			Intent intent = new Intent(context, StarPostDetailActivity.class);
			// Because realPos removes the header offset, it indexes postListdata directly.
			intent.putExtra("postId", postListdata.get(realPos).post_id);
			intent.putExtra("starName", starName);
			startActivity(intent);
		}
	};
	MyCallBack myCallBack = new MyCallBack()
	{
		@Override
		public void upDateInfo(NewInfoEntity newInfoEntity, String type, int pos)
		{
		}

		@Override
		public void upDateInfo(NewsDetailCallBack newsDetailCallBack)
		{

		}

		@Override
		public void loadMoreData()
		{
			// PAGE is advanced before the request; the failure paths in getPostData and
			// setPostData undo it.
			PAGE++;
			getPostData();

		}

		@Override
		public void onInfoClick(int pos)
		{
		}
	};

	@Override
	protected void onDestroy()
	{
		// Cancelling by TAG drops queued replies so their callbacks do not update views of a
		// finished activity.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// After setting the result and finishing, the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			setResult(108, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private int screenWidth;
	private int screenHeight;
	private String postTag;
	private StarPostInfo.StarPostGroup groupData;
	/**
	 * One-based page number shared by the request, merge and load-more paths; tab changes and a
	 * successful new post reset it to 1.
	 */
	private int PAGE = 1;
	private StarHomeAdapter starHomeAdapter;
	private Context context;
	/**
	 * The list the adapter displays; it is cleared and refilled in place, never replaced.
	 */
	private List<StarPostInfo.PostEntity> postListdata = new ArrayList<StarPostInfo.PostEntity>();
	/**
	 * Pinned posts from the latest page-1 reply, kept so later pages can put them first again.
	 */
	private List<StarPostInfo.PostEntity> topList = new ArrayList<StarPostInfo.PostEntity>();
	private ImageView iv_total_bg;
	private ImageView iv_guanzhu;
	private ImageView iv_photo;
	private ImageView iv_title_back;
	private TextView tv_star_name;
	private TextView tv_tiezi;
	private TextView tv_guanzhu;
	private LinearLayout layout_news;
	private LinearLayout layout_hot;
	private View view_split_news;
	private View view_split_hot;
	private Button btn_news;
	private Button btn_hot;
	private ImageView iv_back;
	private RelativeLayout layout_title;
	private ImageView iv_top;
	private FrameLayout layout_person;
	private TextView tv_title;
	private String NormalType = "常规";
	private LinearLayout layout_my_type;
	private View view_my_split_news;
	private View view_my_split_hot;
	private LinearLayout layout_my_news;
	private LinearLayout layout_my_hot;
	private Button btn_my_news;
	private Button btn_my_hot;
	private Button btn_post;
	private NotifyingScrollView scrollview;
	/**
	 * The runtime class name, used both as the log tag and as the request-queue tag cancelled in
	 * onDestroy.
	 */
	private String TAG = this.getClass().toString();

}
