/*
 * Lists hot news in a pull-to-refresh list, fetched page by page through the application's Volley
 * request queue. initData wires the refresh and scroll listeners and loads page 1 with a loading
 * dialog. Pull-down resets PAGE to 1 and pull-up increments it before fetching again. A valid
 * response goes through setHotNewsData, which replaces dataList on page 1 or appends to it on
 * later pages, and setListInfo then creates or refreshes the adapter. Failures step PAGE back. A
 * back-to-top button appears when scrolling stops far enough down, and tapping an item opens the
 * news screen.
 */
package com.ixtanex.star.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.adapter.CommonInfoAdapter;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainRecommendFragment extends BaseFragment{
    private PullToRefreshListView ptrInfoListView;
    private String TAG = getClass().toString();
    private ImageView iv_top;
    /**
     * 1-based page index, shared by pull-down, pull-up and the failure rollbacks, and read again
     * when a response arrives to decide between replacing and appending.
     */
    private int PAGE = 1;
    private int PAGE_SIZE = 16;
    private CommonInfoAdapter commonInfoAdapter;//listView的适配器

    private List<CollectionEntity.CommonEntityInfo> dataList;
    /**
     * Registered only on iv_top, when the scroll listener shows it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_top:
                    // Skips the jump when there is nothing listed.
                    if (dataList != null && !dataList.isEmpty()) {
                        ((ListView) ptrInfoListView.getRefreshableView()).setSelection(0);
                        iv_top.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Checked only when scrolling stops: a last visible position of 11 shows the
                    // button and 10 or less hides it.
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
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.main_fragment, null);
        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        ptrInfoListView = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_maininfo);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        ptrInfoListView.setOnRefreshListener(onRefreshListener);
        // BOTH turns on pull-down and pull-up, which route to the two callbacks of
        // onRefreshListener.
        ptrInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrInfoListView.setOnScrollListener(onScrollListener);
        // Only this first load shows the loading dialog; pulls pass false.
        getHotNewsData(true);


    }

    /**
     * The first call builds the adapter with the current dataList, which is null if no valid page
     * has loaded yet. Later calls hand the adapter the list and notify it.
     */
    private void setListInfo(){
        if(commonInfoAdapter==null){
            commonInfoAdapter =new CommonInfoAdapter(mActivity,dataList,myCallBack);
            ptrInfoListView.setAdapter(commonInfoAdapter);
        }else{
            commonInfoAdapter.setNewsInfoList(dataList);
            commonInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only onInfoClick does anything; the other callbacks are empty.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void upDateInfo(NewInfoEntity newInfoEntity, String type, int pos) {

        }

        @Override
        public void upDateInfo(NewsDetailCallBack newInfoEntity){

        }


        @Override
        public void loadMoreData() {

        }

        @Override
        public void onInfoClick(int pos) {
            dealWithItemClick(pos);
        }

    };

    /**
     * realPos indexes dataList directly, so it must be a valid position in the current list.
     */
    private void dealWithItemClick(int realPos){
        Intent intent = new Intent(mActivity, NewsActivity.class);
        intent.putExtra("newsId",dataList.get(realPos).id);
        intent.putExtra("title",dataList.get(realPos).news_title);
        intent.putExtra("picUrl", dataList.get(realPos).landing_param);
        startActivity(intent);
    }

    /**
     * Sends token, userId, page and size, and tags the request with TAG in the shared queue.
     */
    private void getHotNewsData(final boolean showDialogFlag) {
        if (showDialogFlag) {
            DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
        }
        Map<String, String> mMap = new HashMap<>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        mMap.put("page", String.valueOf(PAGE));
        mMap.put("size", String.valueOf(PAGE_SIZE));
        String url = StarConstant.SERVICE_URL + "/stream/getHotNews";
        Request<String> request = new StringPutRequest(
                url,
                new MyResponseCallBack() {
                    @Override
                    public void onMyResponseSuc(String response) {
                        Log.i(TAG, "onMyResponseSuc" + response);
                        ptrInfoListView.onRefreshComplete();
                        DialogUtils.dismiss();
                        setHotNewsData(response);
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info) {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Sends the same fetch again with the same dialog flag and the current
                        // PAGE, so PAGE is not changed here.
                        getHotNewsData(showDialogFlag);
                    }

                    @Override
                    public void onMyResponseTokenError(String info) {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                        // Undoes a failed pull-up: PAGE 3 fails, drops to 2, and the next pull-up
                        // asks for 3 again. PAGE never drops below 1.
                        if (PAGE > 1) {
                            PAGE--;
                        }
                        ptrInfoListView.onRefreshComplete();
                        DialogUtils.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same rollback and cleanup for network-level errors.
                        if (PAGE > 1) {
                            PAGE--;
                        }
                        ptrInfoListView.onRefreshComplete();
                        DialogUtils.dismiss();
                    }
                },
                mMap);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");
            PAGE = 1;
            getHotNewsData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
            // Incremented before the fetch; the error paths step it back.
            PAGE++;
            getHotNewsData(false);
        }
    };

    /**
     * Parses only when statusCode is "200". Otherwise dataList is left as it is, but setListInfo
     * still runs. For example, page 2 with 16 items appended to the 16 from page 1 gives 32.
     */
    private void setHotNewsData(String info){
        List<CollectionEntity.CommonEntityInfo> tempList;
        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        if (validFlag){
            Gson gson = new Gson();
            CollectionEntity collectionEntity = gson.fromJson(info,CollectionEntity.class);
            tempList = collectionEntity.response.data;
            if (PAGE ==1){
                // Page 1 replaces the list outright, even with a null or empty result.
                dataList =tempList;
            }else{
                if (tempList != null && tempList.size() > 0) {
                    if(dataList != null){
                        dataList.addAll(tempList);
                    }else{
                        // dataList can still be null here if the page 1 load failed.
                        dataList = tempList;
                    }
                }
            }
        }

        setListInfo();

    }
}
