/*
 * Shows the signed-in user's own posts in a pull-to-refresh list where each row can be swiped open
 * to delete it. initView binds the views, then initData wires the listeners, installs the swipe
 * menu and requests the first page. getPostData sends token, user id and page number to the
 * server; setPostData parses the JSON with Gson, replaces or extends myPostList, and setListData
 * pushes it to the adapter and toggles the empty hint. A delete sends the post id and, on a 200
 * status, posts SET_LIST_INFO to mHandler, which removes the row stored in selPos. PAGE, selPos
 * and myPostList are shared by the refresh, load-more, delete and response callbacks.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenu;
import cn.swu.swipemenulistview.SwipeMenuCreator;
import cn.swu.swipemenulistview.SwipeMenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.MyPostAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.pulltorefresh.RefreshTime;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.view.PullToRefreshSwipeMenuListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStarPostActivity extends BaseActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener {
	/**
	 * Also tags every request this screen queues on the application request queue.
	 */
	private String TAG = getClass().toString();
	private Context context;
	private PullToRefreshSwipeMenuListView ptr_lv_postList;
	private RelativeLayout rl_back;
	private ImageView iv_top;
	private MyPostAdapter myPostAdapter;
	private List<MyPostEntity.MyPostInfo> myPostList;
	private MyPostEntity myPostEntity;
	/**
	 * One-based page number sent as "page". onRefresh resets it to 1, onLoadMore raises it, and a
	 * network error on a later page lowers it again.
	 */
	private int PAGE = 1;
	/**
	 * Expected page length. A page with fewer rows than this hides the load-more footer, e.g. 9
	 * rows against 15 means no further page is offered.
	 */
	private int PAGE_SIZE = 15;
	/**
	 * Row picked from the swipe menu, read by mHandler once the server confirms the delete; -1
	 * until a delete is started.
	 */
	private int selPos = -1;
	public static final int SET_LIST_INFO = 102;
	private LinearLayout layout_empty_hint;
	private ImageView iv_empty_pic;
	private TextView tv_empty_hint;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_post);
		overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
		initView();
		initData();
	}

	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ptr_lv_postList = (PullToRefreshSwipeMenuListView) findViewById(R.id.ptr_lv_commentList);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		layout_empty_hint = (LinearLayout) findViewById(R.id.layout_empty_hint);
		iv_empty_pic = (ImageView) findViewById(R.id.iv_empty_pic);
		tv_empty_hint = (TextView) findViewById(R.id.tv_empty_hint);
	}

	/**
	 * Relies on initView having bound every view it touches, so it runs after initView.
	 */
	protected void initData() {
		context = this;
		rl_back.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		ptr_lv_postList.setOnItemClickListener(onItemClickListener);
		ptr_lv_postList.setOnItemClickListener(onItemClickListener);
		ptr_lv_postList.setPullRefreshEnable(true);
		ptr_lv_postList.setPullLoadEnable(true);
		ptr_lv_postList.setXListViewListener(this);
		ptr_lv_postList.setOnScrollListener(onScrollListener);
		// The swipe menu is installed before the first data request.
		setMenuInfo();
		getPostData();
	}

	private void setMenuInfo() {
		// Gives each row exactly one menu item, so the only index onMenuItemClick can receive is
		// 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xD7,
						0xD7, 0xD7)));
				deleteItem.setWidth(dp2px(40));
				deleteItem.setIcon(R.drawable.qingchu);
				menu.addMenuItem(deleteItem);
			}
		};
		ptr_lv_postList.setMenuCreator(creator);
		ptr_lv_postList
				.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The menu position is used directly as an index into myPostList.
						MyPostEntity.MyPostInfo item = myPostList.get(position);
						switch (index) {
						case 0:
							selPos = position;
							deletePost(item.post_id);
							break;
						}
					}
				});
	}

	/**
	 * Converts density-independent pixels to pixels for this screen; e.g. 40 dp at density 2.0
	 * gives 80 px, with the cast dropping any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void deletePost(String postId) {
		// Skips opening a second loading dialog when one is already up.
		if (!DialogUtils.isShowing())
			DialogUtils.showLoadingMessage(context, "正在删除，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("postId", postId);
		String url = StarConstant.SERVICE_URL + "/discuz/delPost";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						// The delete counts as done only when the response's statusCode equals
						// "200"; any other value shows a failure toast.
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							Message msg = new Message();
							msg.what = SET_LIST_INFO;
							mHandler.sendMessage(msg);
						} else {
							StarGlobal.showToast(context, "删除帖子失败!");
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Sends the same delete again with the same post id.
						deletePost(postId);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SET_LIST_INFO:
				// Removes by index, so selPos must still point at the row chosen from the swipe
				// menu.
				myPostList.remove(selPos);
				myPostAdapter.setNewsInfoList(myPostList);
				myPostAdapter.notifyDataSetChanged();
				if (myPostList != null && myPostList.size() > 0) {
					layout_empty_hint.setVisibility(View.GONE);
				} else {
					setEmptyHintVisible();
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {
			// The list reports positions one higher than the index in myPostList; after shifting,
			// positions outside the list are ignored.
			pos = pos - 1;
			if (pos >= 0 && pos < myPostList.size()) {
				Intent intent = new Intent(context,
						StarPostDetailActivity.class);
				// The detail screen receives only the post id.
				intent.putExtra("postId", myPostList.get(pos).post_id);
				startActivity(intent);
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.iv_top:
				if (myPostList != null && !myPostList.isEmpty()) {
					// Scrolls back to the first row; skipped when there is no data.
					ptr_lv_postList.setSelection(0);
				}
				break;
			}
		}
	};
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			switch (i) {
			case SCROLL_STATE_IDLE:
				int lastVisiblePosition = ptr_lv_postList
						.getLastVisiblePosition();
				// The back-to-top button appears once scrolling stops with the last visible
				// position above 10, e.g. 11 shows it and 10 hides it.
				if (lastVisiblePosition > 10) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i1, int i2) {

		}
	};

	private void setListData() {
		// The adapter is created lazily with the first data; later calls hand it the current list
		// and redraw.
		if (myPostAdapter == null) {
			myPostAdapter = new MyPostAdapter(context, myPostList, null);
			ptr_lv_postList.setAdapter(myPostAdapter);
		} else {
			myPostAdapter.setNewsInfoList(myPostList);
			myPostAdapter.notifyDataSetChanged();
		}
		if (myPostList != null && myPostList.size() > 0) {
			layout_empty_hint.setVisibility(View.GONE);
		} else {
			setEmptyHintVisible();
		}
	}

	private void getPostData() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		// The page number is sent as a decimal string, e.g. "2".
		mMap.put("page", PAGE + "");
		String url = StarConstant.SERVICE_URL + "/me/getMyPosts";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						// Starts a background task that waits one second, then parses and shows
						// the response.
						new FinishRefresh().execute();
						setPostData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Repeats the request with the current PAGE.
						getPostData();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						new FinishRefresh().execute();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again; PAGE never drops below 1.
						if (PAGE > 1) {
							PAGE--;
						}
						new FinishRefresh().execute();
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setPostData(String info) {
		// Only a statusCode of "200" is parsed as a page of posts.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			MyPostEntity myPostEntity = gson.fromJson(info, MyPostEntity.class);
			List<MyPostEntity.MyPostInfo> tempList = myPostEntity.response.data;
			if (tempList != null) {
				if (tempList != null) {
					int size = tempList.size();
					if (myPostList == null)
						myPostList = new ArrayList<MyPostEntity.MyPostInfo>();
					// Page 1 replaces the held list with the parsed one, which is how a refresh
					// discards old rows; later pages append.
					if (PAGE == 1) {
						myPostList = tempList;
					} else {
						myPostList.addAll(tempList);
					}
					// Hides or shows the load-more footer depending on whether this page came back
					// full.
					if (size < PAGE_SIZE) {
						ptr_lv_postList.hideFootView();
					} else {
						ptr_lv_postList.showFootView();
					}
				}
			}
			setListData();
		} else {
			// For any other status, a statusCode of "40001" hides the footer; in every case the
			// list view and empty hint are refreshed from the rows already held.
			boolean noDataFlag = JsonAnalysis.JsonValid(info, "statusCode",
					"40001");
			if (noDataFlag) {
				ptr_lv_postList.hideFootView();
			}
			setListData();
		}
	}

	private void setEmptyHintVisible() {
		// Shows the empty-state picture and text in place of the list.
		layout_empty_hint.setVisibility(View.VISIBLE);
		iv_empty_pic.setImageResource(R.drawable.post_empty);
		tv_empty_hint.setText("别让这里空着哟\n发布帖子去支持你的明星");
	}

	@Override
	public void onRefresh() {
		// Runs the refresh two seconds after the pull, on mHandler.
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");// 设置日期格式
				RefreshTime.setRefreshTime(getApplicationContext(),
						df.format(new Date()));
				// Back to the first page, so setPostData replaces the list instead of appending.
				PAGE = 1;
				if (myPostEntity != null) {
					myPostEntity = null;
				}
				getPostData();
				// Stops the header animation right after the request is queued, not when the
				// response arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stops the footer animation first, then asks for the next page.
				onLoad();
				PAGE++;
				getPostData();
			}
		}, 2000);
	}

	private void onLoad() {
		// Shows the time saved by the last refresh, then stops both the refresh and load-more
		// indicators.
		ptr_lv_postList.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		ptr_lv_postList.stopRefresh();
		ptr_lv_postList.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh and load-more runnables and any queued delete messages so
		// none runs after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Sleeps one second off the main thread and does nothing when it finishes.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// 模拟一个工作流程,执行1秒钟
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
