/*
 * Shows the forums of the followed stars in a pull-to-refresh list, with the unread alert count
 * above it. initData shows the cached panel reply at once when there is one and refreshes without
 * the loading dialog, or loads with the dialog when nothing is cached. setPanelsData renders and
 * re-caches each reply that passes the 200 check, so the cache holds the last good reply.
 * Pull-down and the results of the two opened screens call the same loaders again, and
 * ForumAdapter draws only from panelList.
 */
package com.ixtanex.star.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.AlertActivity;
import com.ixtanex.star.activity.StarPostHomeActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.AlertCountEntity;
import com.ixtanex.star.entity.FollowedPanelsInfo;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 明星圈: the forums of the followed stars (/discuz/getFollowedPanels, cached under
 * MAIN_FORUM_KEY and shown from the cache first) and the alert count (/discuz/getAlertCount).
 * A row opens StarPostHomeActivity (107/108), the alert row opens AlertActivity (105/106); each
 * result reloads what it may have changed.
 */
public class ForumFragment extends BaseFragment {
	private PullToRefreshListView ptr_lv_star;
	private View layout_top;
	private TextView tv_hint_num;
	/**
	 * Cleared and refilled in place by setPanelsData; the adapter reads it directly.
	 */
	private List<FollowedPanelsInfo.FollowedPanelsEntity> panelList = new ArrayList<FollowedPanelsInfo.FollowedPanelsEntity>();
	private ForumAdapter forumAdapter;
	private ImageLoader instance;
	/**
	 * Serves both as the log tag and as the tag the requests are queued under.
	 */
	private String TAG = getClass().getName().toString();

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.forum_fragment, null);
		ptr_lv_star = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_star);
		layout_top = view.findViewById(R.id.layout_top);
		tv_hint_num = (TextView) view.findViewById(R.id.tv_hint_num);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		instance = BaseActivity.imageLoaderInstance;
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty.
		ptr_lv_star.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ptr_lv_star.setOnRefreshListener(onRefreshListener);
		ptr_lv_star.setOnItemClickListener(onItemClickListener);
		layout_top.setOnClickListener(onClickListener);
		forumAdapter = new ForumAdapter();
		ptr_lv_star.setAdapter(forumAdapter);

		// "0" is returned when nothing has been cached under MAIN_FORUM_KEY.
		String info = CacheUtils.getString(StarConstant.MAIN_FORUM_KEY, "0");
		if (info.equals("0")) {
			// Nothing to show yet, so this first load shows the loading dialog.
			getFollowedPanels(true);
		} else {
			// Show cached data first, then refresh quietly
			setPanelsData(info);
			getFollowedPanels(false);
		}
		// The alert count is fetched on every view creation, whether or not panels were cached.
		getAlertCount();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The list's own refresh indicator stands in for the dialog; every panel callback
			// except the token repeat stops it.
			getFollowedPanels(false);
			getAlertCount();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_top:
				Intent intent = new Intent(mActivity, AlertActivity.class);
				startActivityForResult(intent, StarConstant.REMIND_ALERT_REQ);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The item is taken from the list view, so header rows the list may hold are skipped.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof FollowedPanelsInfo.FollowedPanelsEntity) {
				FollowedPanelsInfo.FollowedPanelsEntity panel = (FollowedPanelsInfo.FollowedPanelsEntity) item;
				Intent intent = new Intent(mActivity, StarPostHomeActivity.class);
				intent.putExtra("topicId", panel.forum_id);
				intent.putExtra("forumType", panel.forum_type);
				intent.putExtra("starName", panel.forum_name);
				startActivityForResult(intent, StarConstant.POST_HOME_REQ);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the matching result codes reload: the post screen refreshes the forums alone, and
		// the alert screen only the count.
		if (requestCode == StarConstant.POST_HOME_REQ && resultCode == StarConstant.POST_HOME_RES) {
			getFollowedPanels(false);
		} else if (requestCode == StarConstant.REMIND_ALERT_REQ && resultCode == StarConstant.REMIND_ALERT_RES) {
			getAlertCount();
		}
	}

	private void getFollowedPanels(final boolean showDialogFlag) {
		if (showDialogFlag) {
			DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL + StarConstant.GET_FOLLOWEDPANELS;
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						ptr_lv_star.onRefreshComplete();
						DialogUtils.dismiss();
						setPanelsData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// showDialogFlag is carried into the repeat so it behaves like the first
						// call.
						getFollowedPanels(showDialogFlag);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						ptr_lv_star.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "获取数据失败!");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ptr_lv_star.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, mActivity.getString(R.string.net_error));
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setPanelsData(String info) {
		// A failed check shows a toast and keeps the current list, including what came from the
		// cache.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			FollowedPanelsInfo followedPanelsInfo = gson.fromJson(info, FollowedPanelsInfo.class);
			// The raw reply is cached, so the next initData can show it before any network answer.
			CacheUtils.putString(StarConstant.MAIN_FORUM_KEY, info);
			panelList.clear();
			// A reply with no response or no data empties the list.
			if (followedPanelsInfo.response != null && followedPanelsInfo.response.data != null) {
				panelList.addAll(followedPanelsInfo.response.data);
			}
			forumAdapter.notifyDataSetChanged();
		} else {
			StarGlobal.showToast(mActivity, "获取数据失败!");
		}
	}

	/**
	 * No dialog, and errors are silent, so the last count shown stays in place.
	 */
	private void getAlertCount() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL + StarConstant.GET_ALERT_COUNT;
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						setAlertCount(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getAlertCount();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * The count shows only when it is a number above 0.
	 */
	private void setAlertCount(String info) {
		String count = null;
		if (JsonAnalysis.JsonValid(info, "statusCode", "200")) {
			Gson gson = new Gson();
			AlertCountEntity alertCountEntity = gson.fromJson(info, AlertCountEntity.class);
			if (alertCountEntity.response != null && alertCountEntity.response.data != null) {
				count = alertCountEntity.response.data.alert_count;
			}
		}
		// Example: "3" shows 3; "0", "", "abc" and null, the last from a failed check, hide the
		// badge.
		if (toNumber(count) > 0) {
			tv_hint_num.setText(count);
			tv_hint_num.setVisibility(View.VISIBLE);
		} else {
			tv_hint_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Blank text gives 0, other text is trimmed before parsing, and anything unparsable also gives
	 * 0: " 12 " gives 12, "1.5" gives 0.
	 */
	private static int toNumber(String text) {
		if (StringUtils.isBlank(text)) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	class ViewHolder {
		ImageView iv_star;
		TextView tv_star_name;
		TextView tv_info;
		TextView tv_hot_hint;
	}

	/**
	 * One row per forum: picture, name, post count, and the count of new posts when above 0.
	 */
	public class ForumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return panelList.size();
		}

		@Override
		public Object getItem(int position) {
			return panelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.view_item_star_circle, null);
				holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
				holder.tv_star_name = (TextView) convertView.findViewById(R.id.tv_star_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_hot_hint = (TextView) convertView.findViewById(R.id.tv_hot_hint);
				// The holder rides on the row as its tag, so recycled rows skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FollowedPanelsInfo.FollowedPanelsEntity panel = panelList.get(position);
			instance.displayImage(panel.forum_img, holder.iv_star, BaseActivity.imageLoaderOptions.options);
			holder.tv_star_name.setText(panel.forum_name);
			// A blank post_count shows as "帖子: 0".
			holder.tv_info.setText("帖子: " + (StringUtils.isBlank(panel.post_count) ? "0" : panel.post_count));
			// Example: un_post_count "5" shows "5新帖", while "0" or a blank value hides the hint;
			// visibility is set on both branches because rows are recycled.
			int newCount = toNumber(panel.un_post_count);
			if (newCount > 0) {
				holder.tv_hot_hint.setText(newCount + "新帖");
				holder.tv_hot_hint.setVisibility(View.VISIBLE);
			} else {
				holder.tv_hot_hint.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
