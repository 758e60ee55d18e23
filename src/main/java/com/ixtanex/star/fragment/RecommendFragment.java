/*
 * Shows a paged, pull-to-refresh list of recommended stars, with the last cached first page shown
 * before the network answers. initData reads the cache, then getListFromService sends requests
 * through the app-wide Volley queue; successful replies go to setData, which replaces or extends
 * the shared recommendBean, and setListData pushes that bean into the adapter. Tapping a row opens
 * the star's news screen, while the row's button follows or unfollows the star and then redraws
 * only that row. PAGE is shared by pull-down, pull-up and every failure path, which steps it back
 * so a failed page is asked for again.
 */
package com.ixtanex.star.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.adapter.RecommendAdapter;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.RecommendBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class RecommendFragment extends BaseFragment {
	private PullToRefreshListView ptr_lv_recommend;

	private RecommendAdapter recommendAdapter;

	private RecommendBean recommendBean;

	/**
	 * One-based page number sent as pageNum; pull-up raises it before the request and failures
	 * lower it again.
	 */
	private int PAGE = 1;

	/**
	 * Not sent to the server; only compared with a returned page's size to tell whether more pages
	 * exist.
	 */
	private final int PAGE_SIZE = 16;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.recommend_fragment, null);
		ptr_lv_recommend = (PullToRefreshListView) view
				.findViewById(R.id.ptr_lv_recommend);
		return view;
	}
	
	@Override
	public void initData() {
		super.initData();
		// The default "0" means no cached reply; otherwise this holds the raw JSON of the last
		// successful page-1 response saved by setData.
		String info = CacheUtils.getString("recommend_star_key", "0");
		if (info.equals("0")) {
			getListFromService(true);
		} else {
			// The cached page is shown at once (PAGE is still 1, so it replaces the bean and is
			// re-cached), then a fresh copy is fetched without the loading dialog.
			setData(info);
			getListFromService(false);
		}
		ptr_lv_recommend.setOnItemClickListener(onItemClickListener);
		ptr_lv_recommend.setOnRefreshListener(onRefreshListener);
		ptr_lv_recommend.setMode(Mode.BOTH);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// the list view's header takes position 0
			int realPos = pos - 1;
			// Tapping the first data row gives pos 1, so realPos is 0, the first element of data.
			if (recommendBean != null && recommendBean.response != null
					&& recommendBean.response.data != null) {
				Intent intent = new Intent(mActivity, StarNewsActivity.class);
				intent.putExtra("starId",
						recommendBean.response.data.get(realPos).id);
				// An isTake of 0 is passed as not followed; any other value counts as followed.
				if (recommendBean.response.data.get(realPos).isTake == 0) {
					intent.putExtra("IsGuanZhu", false);
				} else {
					intent.putExtra("IsGuanZhu", true);
				}
				intent.putExtra("starPhoto",
						recommendBean.response.data.get(realPos).img);
				intent.putExtra("starName",
						recommendBean.response.data.get(realPos).name);
				mActivity.startActivity(intent);
			}
		}
	};
	
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Going back to page 1 makes setData replace the whole list instead of appending to
			// it.
			PAGE = 1;
			getListFromService(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request; on failure the callbacks undo this so the
			// next pull-up retries the same page.
			PAGE++;
			getListFromService(false);
		}
	};

	private void getListFromService(final boolean showDialogFlag) {
		// A short page can leave the list in pull-down-only mode, so a reload from page 1 turns
		// pull-up back on.
		if (PAGE == 1) {
			ptr_lv_recommend.setMode(Mode.BOTH);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("pageNum", PAGE+"");
		if(showDialogFlag) {
			DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + "/editTopics/getRecTopics";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseTokenSuc(String info) {
						// Re-issues the same request with the same dialog flag and the current
						// PAGE.
						getListFromService(showDialogFlag);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						ptr_lv_recommend.onRefreshComplete();
						// Undoes the pull-up increment; PAGE never goes below 1.
						if (PAGE > 1) {
							PAGE--;
						}
						DialogUtils.dismiss();
					}
					
					@Override
					public void onMyResponseSuc(String info) {
						ptr_lv_recommend.onRefreshComplete();
						DialogUtils.dismiss();
						// Refresh state and dialog are cleared before parsing, so they end even if
						// the reply is not valid.
						setData(info);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ptr_lv_recommend.onRefreshComplete();
						if (PAGE > 1) {
							PAGE--;
						}
						DialogUtils.dismiss();
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");
	}

	private void setData(String info) {
		// Only a statusCode of "200" is accepted; any other reply leaves the list as it was and
		// steps PAGE back if it was past 1.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" +info);
		if (validFlag) {
			Gson gson = new Gson();
			if (PAGE == 1) {
				// Page 1 replaces the bean and overwrites the cache, so the cache only ever holds
				// a first page.
				recommendBean = gson.fromJson(info, RecommendBean.class);
				CacheUtils.putString("recommend_star_key", info);
			} else {
				RecommendBean tempInfo = gson.fromJson(info,
						RecommendBean.class);
				// Both the new page and the current bean must carry a data list; if either lacks
				// one, nothing is appended.
				if (tempInfo != null
						&& tempInfo.response.data != null && recommendBean != null
						&& recommendBean.response.data != null) {
					int size = tempInfo.response.data.size();
					recommendBean.response.data
							.addAll(tempInfo.response.data);
					// a short page means there is nothing more to load
					if (size < PAGE_SIZE) {
						// With PAGE_SIZE 16, a page of 10 items gives 10 < 16, so pull-up is
						// turned off and only pull-down remains.
						ptr_lv_recommend.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				}
			}
			setListData();
		} else if (PAGE > 1) {
			PAGE--;
		}
	}

	private void setListData() {
		// The adapter is created on the first data that arrives; later calls hand it the current
		// bean and ask it to redraw.
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(mActivity,
					recommendBean,onRecommandClickListener);
			ptr_lv_recommend.setAdapter(recommendAdapter);
		} else {
			recommendAdapter.setRecommendListData(recommendBean);
			recommendAdapter.notifyDataSetChanged();
		}
	}

	private OnClickListener onRecommandClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (StarGlobal.isLogin) {
				// The clicked view's tag is cast to Integer and used as the index into data.
				int pos = (Integer) view.getTag();
				int isTake = recommendBean.response.data.get(pos).isTake;
				// An isTake of 0 triggers a follow request; any other value triggers an unfollow.
				if (isTake == 0) {
					addCollection(recommendBean.response.data.get(pos).id, pos);
				} else {
					cacelCollection(recommendBean.response.data.get(pos).id, pos);
				}
			} else {
				// Without a login, the login screen opens and no request is sent.
				showLoginView();
			}
		}
	};

	private void showLoginView() {
		Intent intent = new Intent(mActivity, LoginDialog.class);
		startActivity(intent);
	}
	
	/**
	 * 添加关注
	 */
	private void addCollection(final String starId,final int pos) {
		// The dialog also appears on the repeat call made from onMyResponseTokenSuc.
		DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);
		
		String url = StarConstant.SERVICE_URL + StarConstant.ADD_RECOMMEND;
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseTokenSuc(String info) {
						// Repeats the follow request with the same star id and row index.
						addCollection(starId, pos);
					}
					
					@Override
					public void onMyResponseTokenError(String info) {
						StarGlobal.showToast(mActivity, "关注失败!");
						DialogUtils.dismiss();
					}
				
					@Override
					public void onMyResponseSuc(String info) {
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						if (validFlag) {
							// Marks the star followed in memory and redraws row pos alone, without
							// reloading the list.
							recommendBean.response.data.get(pos).isTake = 1;
							if (recommendAdapter != null) {
								recommendAdapter.updateSingleRow(pos, ptr_lv_recommend.getRefreshableView());
							}
						}
						else {
							StarGlobal.showToast(mActivity, "关注失败!");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "关注失败!");
					}
				}, mMap);

		// Queued under its own tag, separate from the list requests.
		StarApplication.getInstance().addToRequestQueue(request, "AddRecomment");
	}
	
	/**
	 * 取消关注
	 */
	private void cacelCollection(final String starId,final int pos) {
		DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);
		String url = StarConstant.SERVICE_URL + "/edit_topics/putUnfollowTopics";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseTokenSuc(String info) {
						// Repeats the unfollow request with the same star id and row index.
						cacelCollection(starId, pos);
					}
					
					@Override
					public void onMyResponseTokenError(String info) {
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "取消关注失败!");
					}
				
					@Override
					public void onMyResponseSuc(String info) {
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							// Resetting isTake to 0 makes the next tap on this row send a follow
							// request.
							recommendBean.response.data.get(pos).isTake = 0;
							if (recommendAdapter != null) {
								recommendAdapter.updateSingleRow(pos, ptr_lv_recommend.getRefreshableView());
							}
						}
						else {
							StarGlobal.showToast(mActivity, "取消关注失败!");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "取消关注失败!");
					}
				}, mMap);

		// Queued under its own tag, separate from the follow and list requests.
		StarApplication.getInstance().addToRequestQueue(request, "CancelRecomment");
	}
	
}
