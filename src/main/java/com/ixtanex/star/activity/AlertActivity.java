/*
 * Lists the current user's reminders in a pull-to-refresh list, loaded page by page from the
 * server, and lets the user open the post behind a reminder or clear all reminders. getAlertInfo
 * sends the token, user id and page number. setAlertData replaces the list for page 1 or appends
 * later pages, then picks the refresh mode and shows either the list or the empty image. Tapping
 * an item whose alert_status is "0" first runs zeroSingleAlertInfo and then opens the post detail;
 * other items open it directly. Every request's onMyResponseTokenSuc callback reissues the same
 * request. Leaving by the back key, the back icon or a successful clear returns REMIND_ALERT_RES.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.AlertInfoAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.AlertCallBack;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertActivity extends BaseActivity {

	/**
	 * Serves both as the log tag and as the tag every request is queued under, which onDestroy
	 * passes when cancelling.
	 */
	private String TAG = this.getClass().getName();

	private PullToRefreshListView ptr_lv_hintList;

	/** 提醒空图片显示 **/
	private ImageView iv_hint_empty;

	/** 清空提醒列表 **/
	private ImageView iv_delete;

	/** 返回标志 **/
	private ImageView iv_back;

	/**
	 * Rows gathered across loaded pages. It stays null until the first valid response, and each
	 * page-1 response replaces it with the parsed list.
	 */
	private List<RemindEntity.RemindInfo> remindInfoList;

	private Context context;

	private AlertInfoAdapter alertAdapter;

	/** 清空提醒确认对话框 **/
	private Dialog dialog_del = null;
	private Button btnBind;
	private Button btnOk;
	private Button btnCancle;

	/** 选中提醒项 **/
	private int selPos = -1;

	/** 请求第几页 **/
	private int PAGE = 1;

	private ImageView iv_top;

	/** 提醒点击回调 **/
	private AlertCallBack alertCallBack = new AlertCallBack() {
		// This callback is handed to the adapter but does nothing, so row taps are handled only by
		// onItemClickListener.
		@Override
		public void onInfoClick(int pos) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		initView();
		initData();
	}

	protected void initView() {
		ptr_lv_hintList = (PullToRefreshListView) findViewById(R.id.ptr_lv_hint);

		iv_hint_empty = (ImageView) findViewById(R.id.iv_hint_empty);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_top = (ImageView) findViewById(R.id.iv_top);

	}

	protected void initData() {

		context = this;
		iv_back.setOnClickListener(onClickListener);
		iv_delete.setOnClickListener(onClickListener);
		iv_hint_empty.setOnClickListener(onClickListener);

		/** 监听listview list点击事件 **/
		ptr_lv_hintList.setOnItemClickListener(onItemClickListener);
		ptr_lv_hintList.setOnRefreshListener(onRefreshListener);
		// Both pull directions start enabled. setAlertData narrows this to pull-down only when a
		// page returns fewer than 10 rows.
		ptr_lv_hintList.setMode(PullToRefreshBase.Mode.BOTH);
		ptr_lv_hintList.setOnScrollListener(onScrollListener);
		iv_top.setOnClickListener(onClickListener);

		/** 获取提醒信息 **/
		if (CommUtils.isNetworkAvailable(context)) {
			// Without a network, the net_error image replaces the list. Tapping it retries
			// getAlertInfo through the iv_hint_empty click case once a network is available.
			getAlertInfo(true);
		} else {
			iv_hint_empty.setVisibility(View.VISIBLE);
			ptr_lv_hintList.setVisibility(View.GONE);
			iv_hint_empty.setImageResource(R.drawable.net_error);
		}

	}

	private void setRemindList() {
		iv_hint_empty.setVisibility(View.GONE);
		ptr_lv_hintList.setVisibility(View.VISIBLE);
		// The adapter is created on the first non-empty load. Later loads hand it the current list
		// and refresh it, so one adapter serves every page.
		if (alertAdapter == null) {
			alertAdapter = new AlertInfoAdapter(context, remindInfoList, alertCallBack);
			ptr_lv_hintList.setAdapter(alertAdapter);
		} else {
			alertAdapter.setAlertInfoList(remindInfoList);
			alertAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_back:
				Intent intent = new Intent();
				// Sets the same result code as the back key and a successful clear.
				setResult(StarConstant.REMIND_ALERT_RES, intent);
				finish();
				break;
			case R.id.iv_delete:
				delHintDialog();
				break;
			case R.id.iv_top:
				ptr_lv_hintList.getRefreshableView().setSelection(0);
				break;
			case R.id.iv_hint_empty:
				if (CommUtils.isNetworkAvailable(context)) {
					getAlertInfo(true);
				}
				break;
			// btn_ok and btn_cancel belong to the confirm dialog built by delHintDialog, which
			// shares this listener. The isShowing check ignores taps once the dialog is gone.
			case R.id.btn_ok:
				if (dialog_del != null && dialog_del.isShowing()) {
					dialog_del.dismiss();
					deleteHintinfo();
				}
				break;
			case R.id.btn_cancel:
				if (dialog_del != null && dialog_del.isShowing()) {
					dialog_del.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提醒点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Clicked positions run one ahead of remindInfoList, so the first data row arrives as
			// 1 and becomes index 0. The range check then drops any position outside the list.
			pos -= 1;
			if (pos >= 0 && pos < remindInfoList.size()) {
				selPos = pos;
				String alert_status = remindInfoList.get(selPos).alert_status;
				// Only a non-blank status equal to "0" goes through zeroSingleAlertInfo first. Any
				// other value, including null, opens the post directly.
				if (!StringUtils.isBlank(alert_status) && alert_status.equals("0")) {
					zeroSingleAlertInfo(true);
				} else {
					openStarPostDetail();
				}
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Once scrolling stops, the back-to-top icon shows only when the last visible
				// position is past 10, e.g. 11; otherwise it is hidden.
				if (ptr_lv_hintList.getLastVisiblePosition() > 10) {
					iv_top.setVisibility(View.VISIBLE);
					iv_top.setOnClickListener(onClickListener);
				} else {
					iv_top.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	};

	/** 刷新事件 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts at page 1, so setAlertData replaces the list rather than
			// appending.
			PAGE = 1;
			getAlertInfo(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page. getAlertInfo's failure paths step PAGE back if the
			// request fails.
			PAGE += 1;
			getAlertInfo(false);
		}
	};

	/** 把此条提醒变为已读 **/
	private void zeroSingleAlertInfo(boolean showDialogFlag) {
		// Reads selPos, so it must only run after onItemClickListener has stored a valid index.
		if (showDialogFlag) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		RemindEntity.RemindInfo remindInfo = remindInfoList.get(selPos);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("commentId", remindInfo.comment_id);

		String url = StarConstant.SERVICE_URL + "/discuz/zeroSingleAlert";
		// Success, token error and network error all end by opening the post detail, so the item
		// opens even if the status change fails. Only the token-refresh callback repeats the
		// request.
		StringPutRequest request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
				DialogUtils.dismiss();
				openStarPostDetail();
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				zeroSingleAlertInfo(showDialogFlag);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				DialogUtils.dismiss();
				openStarPostDetail();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialogUtils.dismiss();
				openStarPostDetail();
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 进入帖子详情
	 */
	private void openStarPostDetail() {
		// Passes the selected row's post id and alert id. The result comes back to
		// onActivityResult under REMIND_POST_DETAIL_REQ.
		RemindEntity.RemindInfo remindInfo = remindInfoList.get(selPos);
		Intent intent = new Intent(context, StarPostDetailActivity.class);
		intent.putExtra("postId", remindInfo.post_id);
		intent.putExtra("alertId", remindInfo.id);
		startActivityForResult(intent, StarConstant.REMIND_POST_DETAIL_REQ);
	}

	/** 获取提醒信息 **/
	private void getAlertInfo(boolean showDialogFlag) {
		if (showDialogFlag) {
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}

		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		// The page number is sent as a string, e.g. "2" after one pull-up.
		mMap.put("pageNum", PAGE + "");

		String url = StarConstant.SERVICE_URL + "/discuz/getAlerts";
		StringPutRequest request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
				// onRefreshComplete is called on every path except the retry, so the refresh
				// indicator stops whether the load works or fails.
				ptr_lv_hintList.onRefreshComplete();
				DialogUtils.dismiss();
				setAlertData(info);
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				getAlertInfo(showDialogFlag);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				ptr_lv_hintList.onRefreshComplete();
				DialogUtils.dismiss();
				// Undoes the pull-up increment so the next pull-up asks for the same page again.
				// PAGE never drops below 1.
				if (PAGE > 1) {
					PAGE -= 1;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ptr_lv_hintList.onRefreshComplete();
				DialogUtils.dismiss();
				if (PAGE > 1) {
					PAGE -= 1;
				}
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setAlertData(String info) {
		// Only a response whose statusCode is "200" is processed; anything else leaves the list
		// and views unchanged.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", 200 + "");
		if (validFlag) {
			Gson gson = new Gson();
			RemindEntity remindEntity = gson.fromJson(info, RemindEntity.class);
			List<RemindEntity.RemindInfo> tempInfoList = remindEntity.response.data;
			// Page 1 replaces the list even when the data is null or empty. A later page appends
			// only when it brings rows, and it starts the list if none was kept.
			if (PAGE == 1) {
				remindInfoList = tempInfoList;
			} else if (tempInfoList != null && tempInfoList.size() > 0) {
				if (remindInfoList != null) {
					remindInfoList.addAll(tempInfoList);
				} else {
					remindInfoList = tempInfoList;
				}
			}
			// A full page of at least 10 rows keeps pull-up enabled for more. For example, 7 rows
			// leaves only pull-down.
			if (tempInfoList != null && tempInfoList.size() >= 10) {
				ptr_lv_hintList.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				ptr_lv_hintList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			if (remindInfoList != null && remindInfoList.size() > 0) {
				setRemindList();
			} else {
				// With no rows at all, the empty image stands in for the list.
				iv_hint_empty.setVisibility(View.VISIBLE);
				ptr_lv_hintList.setVisibility(View.GONE);
			}
		}
	}

	/** 清空提醒 **/
	private void deleteHintinfo() {
		// Sends only the token and user id, so the request covers all of the user's reminders
		// rather than the selected row.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);

		String url = StarConstant.SERVICE_URL + "/discuz/deleteAlerts";
		StringPutRequest request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc" + info);
				// On a "200" statusCode, setData shows a toast, sets REMIND_ALERT_RES and closes
				// the screen; otherwise it reports failure.
				setData(info);
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				deleteHintinfo();
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				StarGlobal.showToast(context, "清除失败！");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StarGlobal.showToast(context, "清除失败！");
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setData(String info) {
		boolean tag = JsonAnalysis.JsonValid(info, "statusCode", 200 + "");
		if (tag) {
			StarGlobal.showToast(context, "清除成功！");
			Intent intent = new Intent();
			setResult(StarConstant.REMIND_ALERT_RES, intent);
			finish();
		} else {
			StarGlobal.showToast(context, "清除失败！");
		}

	}

	/**
	 * 清空提醒列表
	 */
	private void delHintDialog() {
		// Builds a bottom-anchored dialog from view_bind and relabels btn_bind as its title. OK
		// and Cancel go to onClickListener, where OK dismisses the dialog and calls
		// deleteHintinfo.
		dialog_del = ProcessDialogTool.showProcessDialog(context, R.layout.view_bind, null);
		dialog_del.getWindow().setGravity(Gravity.BOTTOM);

		btnBind = (Button) dialog_del.findViewById(R.id.btn_bind);
		btnOk = (Button) dialog_del.findViewById(R.id.btn_ok);
		btnCancle = (Button) dialog_del.findViewById(R.id.btn_cancel);
		btnBind.setText("清空提醒列表");

		btnOk.setOnClickListener(onClickListener);
		btnCancle.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		// Passes TAG, the tag every request from this activity was queued under, before the
		// activity is torn down.
		StarApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result and finishes, and the default key handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(StarConstant.REMIND_ALERT_RES, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0, which is Activity.RESULT_CANCELED, returns early. The list reloads
		// only when the post detail answers REMIND_POST_DETAIL_REQ with REMIND_POST_DETAIL_RES.
		if (resultCode == 0)
			return;
		if (requestCode == StarConstant.REMIND_POST_DETAIL_REQ && resultCode == StarConstant.REMIND_POST_DETAIL_RES) {
			getAlertInfo(true);
		}
	}

}
