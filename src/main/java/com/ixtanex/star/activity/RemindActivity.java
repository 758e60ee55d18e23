/*
 * Shows a paged list of reply reminders loaded from the server, opens the related post for a
 * tapped reminder, and can clear every reminder at once. initData starts the first load through
 * getAlertInfo. setAlertData parses the response into remindInfoList, and RemindAdapter renders
 * that list in place. PAGE is shared by the pull listeners and the request callbacks: pulling down
 * resets it, pulling up advances it, and a failure or an empty later page steps it back. A tap
 * stores selPos before zeroSingleAlertInfo runs, and openStarPostDetail reads selPos once that
 * request finishes, whatever its outcome.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.RemindEntity;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the tag every Volley request of this screen is queued under.
     */
    private String TAG = getClass().getName();
    private Context context;

    //提醒列表
    private PullToRefreshListView ptr_lv_hintList;
    /**
     * Stays null until a successful response arrives; RemindAdapter reads this field directly, so
     * reassigning it is seen on the next notify.
     */
    private List<RemindEntity.RemindInfo> remindInfoList;
    private RemindAdapter remindAdapter;

    //清除
    private Dialog dialog_del = null;
    private Button btnOk, btnCancle, btnBind;

    //返回
    private ImageView iv_back;

    //清空
    private ImageView iv_delete;

    //回到顶部
    private ImageView iv_top;

    /**
     * Index into remindInfoList of the last tapped reminder; it must stay valid until the zeroing
     * request completes, because openStarPostDetail reads it then.
     */
    private int selPos = -1;

    /**
     * One-based page number sent as pageNum; callbacks roll it back so that the next pull-up asks
     * for the same page again.
     */
    private int PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        initView();
        initData();
    }

    protected void initView() {
        //提醒列表
        ptr_lv_hintList = (PullToRefreshListView) findViewById(R.id.ptr_lv_hint);

        //删除
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back);

        //到顶部
        iv_top = (ImageView) findViewById(R.id.iv_top);

    }

    protected void initData() {
        // Assigned before getAlertInfo, which needs it to show the loading dialog.
        context = this;

        iv_back.setOnClickListener(onClickListener);

        iv_delete.setOnClickListener(onClickListener);

        ptr_lv_hintList.setOnItemClickListener(onItemClickListener);
        ptr_lv_hintList.setOnRefreshListener(onRefreshListener);
        // BOTH enables pull-down (reload page 1) and pull-up (next page) through
        // onRefreshListener.
        ptr_lv_hintList.setMode(PullToRefreshBase.Mode.BOTH);

        ptr_lv_hintList.setOnScrollListener(onScrollListener);

        iv_top.setOnClickListener(onClickListener);

        //获取@信息
        getAlertInfo(true);
    }

    /**
     * Creates the adapter only on the first non-empty result; later calls just notify, since the
     * adapter reads the current remindInfoList on every redraw.
     */
    private void setRemindList() {
        if (remindAdapter == null) {
            remindAdapter = new RemindAdapter(this);
            ptr_lv_hintList.setAdapter(remindAdapter);
        } else {
            remindAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
            // Positions here count one leading row before the data, so pos 1 maps to index 0. Taps
            // on that row (realPos -1) or beyond the data are ignored.
            final int realPos = pos - 1;
            if (realPos >= 0 && realPos < remindInfoList.size()) {
                selPos = realPos;
                zeroSingleAlertInfo(true);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    Intent intent = new Intent();
                    // Back arrow, hardware Back and a successful clear all return REMIND_ALERT_RES
                    // with an empty intent.
                    setResult(StarConstant.REMIND_ALERT_RES, intent);
                    finish();
                    break;
                case R.id.iv_delete:
                    delHintDialog();
                    break;
                case R.id.iv_top:
                    ptr_lv_hintList.getRefreshableView().setSelection(0);
                    break;
                case R.id.btn_ok:
                    //确定之后清除提醒数据
                    if (dialog_del != null && dialog_del.isShowing()) {
                        dialog_del.dismiss();
                        deleteHintinfo();
                    }
                    break;
                case R.id.btn_cancel:
                    //取消
                    if (dialog_del != null && dialog_del.isShowing()) {
                        dialog_del.dismiss();
                    }
                    break;
            }

        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Checked only when scrolling stops: the jump-to-top button appears once the
                    // last visible position passes 10.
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
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            // Resetting to 1 makes setAlertData replace the whole list rather than append.
            PAGE = 1;
            getAlertInfo(false);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            // Incremented before the request; the failure callbacks and setAlertData undo this if
            // the page fails or comes back empty.
            PAGE++;
            getAlertInfo(false);
        }
    };

    /**
     * Opens the post of the reminder at selPos and passes its alert id along; onActivityResult
     * handles the returned result.
     */
    private void openStarPostDetail() {
        RemindEntity.RemindInfo remindInfo = remindInfoList.get(selPos);

        final Intent intent = new Intent(context, StarPostDetailActivity.class);
        intent.putExtra("postId", remindInfo.post_id);
        intent.putExtra("alertId", remindInfo.id);
        startActivityForResult(intent, StarConstant.REMIND_POST_DETAIL_REQ);
    }

    /**
     * showDialogFlag is true for the first load and the reload after the detail screen; pull
     * refreshes rely on the list's own indicator instead.
     */
    private void getAlertInfo(final boolean showDialogFlag) {
        if (showDialogFlag) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
        }

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        mMap.put("pageNum", PAGE + "");

        String url = StarConstant.SERVICE_URL + "/discuz/getAlerts";

        Request<String> request = new StringPutRequest(url,
                new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        Log.i(TAG, "onMyResponseSuc" + info);

                        ptr_lv_hintList.onRefreshComplete();

                        DialogUtils.dismiss();

                        setAlertData(info);

                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);

                        // The token callback re-sends the same request with the same flag and the
                        // current PAGE.
                        getAlertInfo(showDialogFlag);
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);

                        // Undoes a pull-up increment, for example PAGE 3 failing falls back to 2
                        // so the next pull-up retries page 3; page 1 never drops below 1.
                        if (PAGE > 1) {
                            PAGE--;
                        }
                        ptr_lv_hintList.onRefreshComplete();

                        DialogUtils.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (PAGE > 1) {
                            PAGE--;
                        }
                        ptr_lv_hintList.onRefreshComplete();
                        DialogUtils.dismiss();
                    }
                },
                mMap);

        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Only a statusCode of 200 is parsed; any other reply leaves the list and PAGE unchanged,
     * although the refresh indicator and dialog were already closed.
     */
    private void setAlertData(String info) {

        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        if (validFlag) {

            Gson gson = new Gson();
            RemindEntity remindEntity = gson.fromJson(info, RemindEntity.class);
            List<RemindEntity.RemindInfo> tempInfoList = remindEntity.response.data;

            // Page 1 replaces the whole list, even with an empty result; a null result becomes an
            // empty list. Later pages append only when they bring rows.
            if (PAGE == 1) {
                remindInfoList = tempInfoList != null ? tempInfoList : new ArrayList<RemindEntity.RemindInfo>();
            } else {
                if (tempInfoList != null && tempInfoList.size() > 0) {
                    if (remindInfoList != null) {
                        remindInfoList.addAll(tempInfoList);
                    } else {
                        remindInfoList = tempInfoList;
                    }
                } else {
                    // With two pages loaded, an empty page 3 steps PAGE back to 2, so a later
                    // pull-up requests page 3 again.
                    PAGE--;
                }
            }

            // An empty result shows a toast and only notifies an existing adapter.
            if (remindInfoList != null && remindInfoList.size() > 0) {
                setRemindList();
            } else {
                if (remindAdapter != null && remindInfoList != null) {
                    remindAdapter.notifyDataSetChanged();
                }
                StarGlobal.showToast(context, "没有提醒数据!");
            }

        }
    }

    /**
     * Sends the comment_id of the tapped reminder to zero its unread count. Success, token error
     * and network error all dismiss the dialog and open the post, so the post opens even when
     * zeroing fails.
     */
    private void zeroSingleAlertInfo(final boolean showDialogFlag) {
        if (showDialogFlag) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
        }

        // Read at call time, so a token retry re-reads selPos.
        RemindEntity.RemindInfo remindInfo = remindInfoList.get(selPos);

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        mMap.put("commentId", remindInfo.comment_id);

        String url = StarConstant.SERVICE_URL + "/discuz/zeroSingleAlert";

        Request<String> request = new StringPutRequest(url,
                new MyResponseCallBack() {

                    @Override
                    public void onMyResponseSuc(String info) {
                        Log.i(TAG, "onMyResponseSuc" + info);

                        DialogUtils.dismiss();

                        openStarPostDetail();

                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);

                        // Token retry resends zeroing for the current selPos with the same dialog
                        // flag.
                        zeroSingleAlertInfo(showDialogFlag);
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);

                        DialogUtils.dismiss();

                        openStarPostDetail();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss();
                        openStarPostDetail();
                    }
                },
                mMap);

        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends only token and userId, with no loading dialog; results go to the shared
     * deleterCallBack and deleteerrorListener fields.
     */
    private void deleteHintinfo() {

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);

        String url = StarConstant.SERVICE_URL + "/discuz/deleteAlerts";

        Request<String> request = new StringPutRequest(url,
                deleterCallBack,
                deleteerrorListener,
                mMap);

        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private MyResponseCallBack deleterCallBack = new MyResponseCallBack() {

        @Override
        public void onMyResponseSuc(String info) {
            Log.i(TAG, "onMyResponseSuc" + info);
            setData(info);
        }

        @Override
        public void onMyResponseTokenSuc(String info) {
            Log.i(TAG, "onMyResponseTokenSuc" + info);

            // After a token refresh the whole clear request is sent again.
            deleteHintinfo();
        }

        @Override
        public void onMyResponseTokenError(String info) {
            Log.i(TAG, "onMyResponseTokenError" + info);
            // Token and network failures both show "clear failed" and leave the screen open.
            StarGlobal.showToast(context, "清除失败！");
        }
    };

    private Response.ErrorListener deleteerrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            StarGlobal.showToast(context, "清除失败！");
        }
    };

    /**
     * A 200 status toasts "clear succeeded", returns REMIND_ALERT_RES and closes the screen; any
     * other reply toasts "clear failed" and keeps the list.
     */
    private void setData(String info) {

        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        if (validFlag) {

            StarGlobal.showToast(context, "清除成功！");
            Intent intent = new Intent();
            setResult(StarConstant.REMIND_ALERT_RES, intent);
            finish();
        } else {

            StarGlobal.showToast(context, "清除失败！");
        }

    }

    /**
     * Builds a new bottom dialog on every tap and replaces dialog_del; its OK and Cancel buttons
     * route to onClickListener, where the btn_ok and btn_cancel cases act on dialog_del.
     */
    private void delHintDialog() {
        dialog_del = ProcessDialogTool
                .showProcessDialog(context, R.layout.view_bind, null);
        dialog_del.getWindow().setGravity(Gravity.BOTTOM);
        btnBind = (Button) dialog_del.findViewById(R.id.btn_bind);
        btnOk = (Button) dialog_del.findViewById(R.id.btn_ok);
        btnCancle = (Button) dialog_del.findViewById(R.id.btn_cancel);
        // The view_bind layout's btn_bind button is reused as the dialog's title text, "clear the
        // reminder list".
        btnBind.setText("清空提醒列表");
        btnOk.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);
    }

    /**
     * Holds no copy of the data; every method reads the activity's remindInfoList, so it must be
     * non-null whenever the list asks for a count.
     */
    public class RemindAdapter extends BaseAdapter {

        private ImageLoader instance;
        private Context mContext;

        public RemindAdapter(Context mContext) {
            this.mContext = mContext;
            instance = imageLoaderInstance;
            // The loader is configured when the adapter is built, and setRemindList builds the
            // adapter only once per activity.
            instance.init(imageLoaderOptions.imgconfig_brand);
        }

        @Override
        public int getCount() {
            return remindInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHoler = null;
            View view = null;
            // A new row inflates item_star_hint and caches its views in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                viewHoler = new ViewHolder();
                view = View.inflate(context, R.layout.item_star_hint, null);
                viewHoler.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                viewHoler.tv_photo_hint = (TextView) view.findViewById(R.id.tv_photo_hint);
                viewHoler.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHoler.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHoler.tv_hint_item = (TextView) view.findViewById(R.id.tv_hint_item);
                viewHoler.tv_hint_info = (TextView) view.findViewById(R.id.tv_hint_info);
                viewHoler.tv_hint_people = (TextView) view.findViewById(R.id.tv_hint_people);
                view.setTag(viewHoler);
            } else {
                view = convertView;
                viewHoler = (ViewHolder) convertView.getTag();
            }

            RemindEntity.RemindInfo remindInfo = remindInfoList.get(position);

            viewHoler.tv_name.setText(remindInfo.nick_name);
            viewHoler.tv_time.setText(remindInfo.update_time);
            String hintItem;
            // Type "1" shows "replied to your post"; any other value, blank or null, shows
            // "replied to your comment".
            if (!StringUtils.isBlank(remindInfo.type) && remindInfo.type.equals("1")) {
                hintItem = "回复了你发布的帖子";
            } else {
                hintItem = "回复了你发布的评论";
            }

            viewHoler.tv_hint_item.setText(hintItem);
            viewHoler.tv_hint_info.setText(remindInfo.reply_content);
            viewHoler.tv_hint_people.setText("@" + remindInfo.nick_name + ":");

            String hintNum = remindInfo.msg_count;
            // The unread badge shows msg_count only when it is non-blank and not "0", so "3" shows
            // 3 while "0" or "" hides it.
            if (!StringUtils.isBlank(remindInfo.msg_count) && !remindInfo.msg_count.equals("0")) {
                viewHoler.tv_photo_hint.setVisibility(View.VISIBLE);
                viewHoler.tv_photo_hint.setText(hintNum);
            } else {
                viewHoler.tv_photo_hint.setVisibility(View.GONE);
            }
            // Runs on every bind, so recycled rows get the new portrait rather than keeping the
            // old one.
            instance.displayImage(remindInfo.portrait, viewHoler.iv_photo, imageLoaderOptions.headOptions);

            return view;
        }

        class ViewHolder {
            ImageView iv_photo;
            TextView tv_photo_hint;
            TextView tv_name;
            TextView tv_time;
            TextView tv_hint_item;
            TextView tv_hint_info;
            TextView tv_hint_people;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the back arrow before the default Back handling runs.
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

        // A cancelled return, for example Back on the detail screen, triggers no reload.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Only request code 103 with REMIND_POST_DETAIL_RES reloads. PAGE is not reset here,
            // so the list is replaced only when PAGE is 1, otherwise that page is appended.
            case 103:
                if (resultCode == StarConstant.REMIND_POST_DETAIL_RES) {
                    getAlertInfo(true);
                }
                break;
        }
    }
}
