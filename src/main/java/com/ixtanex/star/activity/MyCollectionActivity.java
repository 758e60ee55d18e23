/*
 * Shows the current user's favourites in a pull-to-refresh, swipe-to-delete list with three tabs,
 * selected by the type code "1", "2" or "3". Each tab has its own item list, parsed entity and
 * adapter, and a tab switch drops the other tabs' lists and adapters so the next response binds a
 * fresh adapter. getMyCollectionData sends the token, user id, PAGE and type to the server, and
 * setCollectionData parses the reply with Gson into the tab's entity. It then replaces or extends
 * the tab's list depending on PAGE, and shows the footer only after a full page. A swipe delete
 * records selPos and calls collectionPost, and a successful reply makes mHandler remove that row.
 * Pull-to-refresh and load-more run their work through the same mHandler after a two-second delay.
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
import com.ixtanex.star.adapter.CommonInfoAdapter;
import com.ixtanex.star.adapter.GoodLookSingleAdapter;
import com.ixtanex.star.adapter.MyPostAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.CollectionEntity;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.ixtanex.star.entity.MyPostEntity;
import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.pulltorefresh.RefreshTime;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyCallBack;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.view.PullToRefreshSwipeMenuListView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IXListViewListener makes the list call onRefresh on pull-down and onLoadMore on
 * pull-up, once initData registers this activity with setXListViewListener.
 */
public class MyCollectionActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private TextView tv_title;
    private RelativeLayout rl_back;
    private PullToRefreshSwipeMenuListView ptr_lv_collectionList;
    private List<CollectionEntity.CommonEntityInfo> dataList;
    private List<MyPostEntity.MyPostInfo> postList;
    private List<GoodLookSingleTypeBean.Data> goodlookList;
    private Context context;
    /**
     * Serves both as the log tag and as the tag each request is queued under.
     */
    private String TAG = getClass().toString();
    private CommonInfoAdapter commonInfoAdapter;
    private MyPostAdapter myPostAdapter;
    private GoodLookSingleAdapter goodlookAdapter;
    /**
     * Page number sent with each list request, starting at 1. A tab switch or refresh resets it to
     * 1, load-more raises it, and a failed request may lower it again.
     */
    private int PAGE = 1;
    /**
     * Never sent to the server. A reply with fewer rows than this is taken to mean there is
     * nothing left to load.
     */
    private final int PAGE_SIZE = 15;
    private ImageView iv_top;
    private CollectionEntity collectionEntity;
    private MyPostEntity myPostEntity;
    private GoodLookSingleTypeBean goodLookEntity;
    /**
     * Current tab code. "1" and "2" have their own branches everywhere, and any other value, in
     * practice "3", falls through to the third tab's branch.
     */
    private String type = "1";
    /**
     * Row chosen for deletion in the swipe menu. It stays -1 until the first delete and is read by
     * mHandler once the server confirms the delete.
     */
    private int selPos = -1;
    private LinearLayout layout_empty_hint;
    private ImageView iv_empty_pic;
    private TextView tv_empty_hint;
    private TextView my_collection_news;
    private TextView my_collection_post;
    private TextView my_collection_video;

    /* (non-Javadoc)
     * @see com.ixtanex.star.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_star_collection);
        this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        initView();
        // initData must run after initView, because it attaches listeners to the views that
        // initView looks up.
        initData();
    }

    protected void initView() {
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        ptr_lv_collectionList = (PullToRefreshSwipeMenuListView) this
                .findViewById(R.id.ptr_lv_commentList);
        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        iv_top = (ImageView) this.findViewById(R.id.iv_top);
        layout_empty_hint = (LinearLayout) this.findViewById(R.id.layout_empty_hint);
        iv_empty_pic = (ImageView) this.findViewById(R.id.iv_empty_pic);
        tv_empty_hint = (TextView) this.findViewById(R.id.tv_empty_hint);
        my_collection_news = (TextView) this.findViewById(R.id.my_collection_news);
        my_collection_post = (TextView) this.findViewById(R.id.my_collection_post);
        my_collection_video = (TextView) this.findViewById(R.id.my_collection_video);
    }

    /**
     * Wires every click, scroll and list listener, marks the first tab as selected and starts the
     * first load, showing the loading dialog.
     */
    protected void initData() {
        context = this;
        tv_title.setText(this.getString(R.string.Favourites));
        rl_back.setOnClickListener(onClickListener);
        my_collection_news.setOnClickListener(onClickListener);
        my_collection_post.setOnClickListener(onClickListener);
        my_collection_video.setOnClickListener(onClickListener);
        ptr_lv_collectionList.setOnItemClickListener(onItemClickListener);
        ptr_lv_collectionList.setPullRefreshEnable(true);
        ptr_lv_collectionList.setPullLoadEnable(true);
        ptr_lv_collectionList.setXListViewListener(this);
        ptr_lv_collectionList.setOnScrollListener(onScrollListener);
        iv_top.setOnClickListener(onClickListener);
        // The swipe menu must be installed before the list holds any rows, so rows built by the
        // first adapter already get the delete action.
        setMenuInfo();
        my_collection_news.setSelected(true);
        my_collection_post.setSelected(false);
        my_collection_video.setSelected(false);
        // type still holds its initial "1" here, so the first load is always page 1 of the first
        // tab.
        getMyCollectionData(type, true);
    }

    /**
     * 获取我的收藏列表数据
     * @param showDialogFlag
     *
     */
    private void getMyCollectionData(final String type, final boolean showDialogFlag) {
        // The dialog is shown only for loads started by a user action. Refresh and load-more pass
        // false, because the list already shows its own header or footer animation.
        if (showDialogFlag) {
            DialogUtils.showLoadingMessage(MyCollectionActivity.this, "正在加载，请稍候", true);
        }
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        // Snapshot of PAGE when the request is built, so the error handler can tell whether PAGE
        // has changed since then.
        final int page = PAGE;
        mMap.put("page", PAGE + "");
        mMap.put("type", type);
        String url = StarConstant.SERVICE_URL + "/me/getMyFavoriteNewsList";
        // Field names in the map become the request parameters, and the page size is not among
        // them. The three MyResponseCallBack methods split a reply into success, token renewed and
        // token failure.
        Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {

            @Override
            public void onMyResponseSuc(String info) {
                Log.i(TAG, "onMyResponseSuc" + info);
                // Starts a background task that only sleeps for a second. The response is
                // processed right away by the next line, not after that task.
                new FinishRefresh().execute();
                setCollectionData(info, type);
            }

            @Override
            public void onMyResponseTokenSuc(String info) {
                Log.i(TAG, "onMyResponseTokenSuc" + info);
                // After a token renewal the same request is issued again with the same tab and
                // dialog flag. StarConstant.TOKEN is read afresh, while PAGE is read at the time
                // of the retry.
                getMyCollectionData(type, showDialogFlag);
            }

            @Override
            public void onMyResponseTokenError(String info) {
                Log.i(TAG, "onMyResponseTokenError" + info);
                new FinishRefresh().execute();
                DialogUtils.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: load-more raised PAGE from 2 to 3 and the request fails, so PAGE goes
                // back to 2. If a refresh had already reset PAGE to 1, or this was page 1, PAGE is
                // left untouched.
                if (PAGE == page && page > 1) {
                    PAGE = page - 1;
                }
                new FinishRefresh().execute();
                DialogUtils.dismiss();
            }
        }, mMap);
        // The request goes onto the application's shared queue, so this method returns before any
        // callback runs.
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Handles a list reply for the given tab. Each of the three branches follows the same steps:
     * parse, replace or append, bind the adapter, toggle the empty hint and toggle the footer.
     */
    private void setCollectionData(String info, String type) {
        // Made visible again on every reply, because setEmptyHintVisible hides the list while a
        // tab has no rows.
        ptr_lv_collectionList.setVisibility(View.VISIBLE); 
        // Only a reply whose statusCode is "200" is parsed. Any other reply just shows the empty
        // hint when the tab holds nothing yet.
        boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
        if (validFlag) { 
            Gson gson = new Gson();
            if ("1".equals(type)) {
                collectionEntity = gson.fromJson(info, CollectionEntity.class);
                List<CollectionEntity.CommonEntityInfo> tempList = collectionEntity.response.data;
                if (tempList != null) {
                    int size = tempList.size();
                    if (dataList == null) {
                        dataList = new ArrayList<CollectionEntity.CommonEntityInfo>();
                    }
                    // On page 1 the list reference is replaced by the parsed list, which discards
                    // the empty list created just above. Later pages are appended to it. Example:
                    // 15 rows on page 1, then 7 on page 2, gives 22 rows.
                    if (PAGE == 1) {
                        dataList = tempList;
                    } else {
                        dataList.addAll(tempList);
                    }
                    // A null adapter means this tab has just been opened, or a switch cleared it.
                    // Only then is setAdapter called. Otherwise the existing adapter receives the
                    // new list reference and is notified.
                    if (commonInfoAdapter == null) {
                        commonInfoAdapter = new CommonInfoAdapter(context, dataList,
        		                myCallBack);
                        ptr_lv_collectionList.setAdapter(commonInfoAdapter);
                    } else {
                    	commonInfoAdapter.setNewsInfoList(dataList);
                        commonInfoAdapter.notifyDataSetChanged();
                    }
                    if ((dataList != null) && (dataList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                    // Example: a page of 15 rows shows the load-more footer, and a page of 7 hides
                    // it, since 7 < 15.
                    if (size < PAGE_SIZE) { // 已经加载完全部数据
                        ptr_lv_collectionList.hideFootView();
                    } else {
                        ptr_lv_collectionList.showFootView();
                    }
                } else {
                    // When the reply has no data array, rows already shown stay as they are. The
                    // empty hint appears only if the tab has nothing yet.
                    if ((dataList == null) || (dataList.size() < 1)) {
                        setEmptyHintVisible();
                    }
                    // The footer is hidden only when the reply also matches statusCode "40001".
                    // Otherwise it keeps its current state.
                    boolean noDataFlag = JsonAnalysis.JsonValid(info, "statusCode", "40001");
                    if (noDataFlag) {
                        ptr_lv_collectionList.hideFootView();
                    }

                }
            } else if ("2".equals(type)) {
                // Same steps for the second tab, using MyPostEntity rows.
                myPostEntity = gson.fromJson(info, MyPostEntity.class);
                List<MyPostEntity.MyPostInfo> tempList = myPostEntity.response.data;
                if (tempList != null) {
                    int size = tempList.size();
                    if (postList == null) {
                        postList = new ArrayList<MyPostEntity.MyPostInfo>();
                    }
                    if (PAGE == 1) {
                        postList = tempList;
                    } else {
                        postList.addAll(tempList);
                    }
                    // Built with no callback, so taps on this tab are handled only by
                    // onItemClickListener.
                    if (myPostAdapter == null) {
                        myPostAdapter = new MyPostAdapter(context, postList,
                                null);
                        ptr_lv_collectionList.setAdapter(myPostAdapter);
                    } else {
                        myPostAdapter.setNewsInfoList(postList);
                        myPostAdapter.notifyDataSetChanged();
                    }
                    if ((postList != null) && (postList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                    if (size < PAGE_SIZE) { // 已经加载完全部数据
                        ptr_lv_collectionList.hideFootView();
                    } else {
                        ptr_lv_collectionList.showFootView();
                    }
                } else {
                    if ((postList == null) || (postList.size() < 1)) {
                        setEmptyHintVisible();
                    }
                    boolean noDataFlag = JsonAnalysis.JsonValid(info, "statusCode", "40001");
                    if (noDataFlag) {
                        ptr_lv_collectionList.hideFootView();
                    }

                }
            } else {
                // Every type other than "1" and "2" is parsed as GoodLookSingleTypeBean.
                goodLookEntity = gson.fromJson(info, GoodLookSingleTypeBean.class);
                List<GoodLookSingleTypeBean.Data> tempList = goodLookEntity.response.data;
                if (tempList != null) {
                    int size = tempList.size();
                    if (goodlookList == null) {
                        goodlookList = new ArrayList<GoodLookSingleTypeBean.Data>();
                    }
                    if (PAGE == 1) {
                        goodlookList = tempList;
                    } else {
                        goodlookList.addAll(tempList);
                    }
                    // This adapter takes the whole entity rather than a list, so the merged list
                    // is stored back into the entity first. After this, goodlookList and
                    // goodLookEntity.response.data are the same list object.
                    goodLookEntity.response.data = goodlookList;
                    if (goodlookAdapter == null) {
                        goodlookAdapter = new GoodLookSingleAdapter(context, goodLookEntity);
                        ptr_lv_collectionList.setAdapter(goodlookAdapter);
                    } else {
                        goodlookAdapter.setNewsInfoList(goodLookEntity);
                        goodlookAdapter.notifyDataSetChanged();
                    }
                    if ((goodlookList != null) && (goodlookList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                    if (size < PAGE_SIZE) { // 已经加载完全部数据
                        ptr_lv_collectionList.hideFootView();
                    } else {
                        ptr_lv_collectionList.showFootView();
                    }
                } else {
                    if ((goodlookList == null) || (goodlookList.size() < 1)) {
                        setEmptyHintVisible();
                    }
                    boolean noDataFlag = JsonAnalysis.JsonValid(info, "statusCode", "40001");
                    if (noDataFlag) {
                        ptr_lv_collectionList.hideFootView();
                    }

                }
            }
        } else {
            // For a reply that is not "200", the tab's rows and the footer are left unchanged.
            if ("1".equals(type)) {
                if ((dataList == null) || (dataList.size() < 1)) {
                    setEmptyHintVisible();
                } 
            }else if ("2".equals(type)) {
                if ((postList == null) || (postList.size() < 1)) {
                    setEmptyHintVisible();
                } 
            }else {
                if ((goodlookList == null) || (goodlookList.size() < 1)) {
                    setEmptyHintVisible();
                } 
            }
        }
        // Runs on every path through this method, closing the dialog whether or not it was shown.
        DialogUtils.dismiss();
    }

    /**
     * Sleeps for one second on a background thread. onPostExecute has an empty body, so finishing
     * the task changes no UI.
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

        }

    }

    /**
     * Taps on the first tab do not start anything here. That tab opens items through
     * myCallBack.onInfoClick from CommonInfoAdapter instead.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                long id) {
            // The list reports positions with the pull-to-refresh header at 0, so the first data
            // row is pos 1 and realPos 0. Negative values, from the header, are ignored.
            int realPos = pos - 1;
            if ("1".equals(type)) {
                if (realPos >= 0) {
                    dataList.size();
                }
            }else if ("2".equals(type)) {
                if (realPos >= 0) {
                    if (realPos < postList.size()) {
                        // The bounds check skips taps on the footer row, whose position is past
                        // the end of the list.
                        Intent intent = new Intent(context, StarPostDetailActivity.class);
                        intent.putExtra("postId", postList.get(realPos).post_id);
                        startActivity(intent);
                    }
                }
            }else { 
                if (realPos >= 0) {
                    if (realPos < goodlookList.size()) {
                        String goodtype = goodlookList.get(realPos).type;
                        Intent intent = new Intent(context, GoodLookDetailActivity.class);
                        // The row is passed as a Serializable extra, and its type field is sent
                        // separately as goodType.
                        intent.putExtra("singleTypeBean", (Serializable) goodlookList.get(realPos));
                        intent.putExtra("goodType",goodtype);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Handles the back button, the back-to-top button and the three tab buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_back:
                MyCollectionActivity.this.finish();
                break;
                
            // Jumps to the first row and hides the button, but only when the current tab has rows.
            case R.id.iv_top:
                if ("1".equals(type)) {
                    if ((dataList != null) && (!dataList.isEmpty())) {
                        ptr_lv_collectionList.setSelection(0);
                        iv_top.setVisibility(View.GONE);
                    }
                }else if ("2".equals(type)) {
                    if ((postList != null) && (!postList.isEmpty())) {
                        ptr_lv_collectionList.setSelection(0);
                        iv_top.setVisibility(View.GONE);
                    }
                }else {
                    if ((goodlookList != null) && (!goodlookList.isEmpty())) {
                        ptr_lv_collectionList.setSelection(0);
                        iv_top.setVisibility(View.GONE);
                    }
                }
                break;
            // Resets paging and clears the other two tabs' lists and adapters. This tab's own
            // adapter is kept, so reselecting it refreshes the adapter in place instead of
            // rebinding it.
            case R.id.my_collection_news:
                my_collection_news.setSelected(true);
                my_collection_post.setSelected(false);
                my_collection_video.setSelected(false);
                type = "1";
                PAGE = 1;
                // With these adapters set to null, the next time their tab is opened
                // setCollectionData creates and binds a fresh adapter instead of notifying one
                // that is no longer attached.
                postList = null;
                goodlookList = null;
                myPostAdapter = null;
                goodlookAdapter = null;
                getMyCollectionData(type, true);
                break;
            // Same reset for the second tab, which clears the first and third tabs' data.
            case R.id.my_collection_post:
                my_collection_news.setSelected(false);
                my_collection_post.setSelected(true);
                my_collection_video.setSelected(false);
                type = "2";
                dataList = null;
                goodlookList = null;
                PAGE = 1;
                goodlookAdapter = null;
                commonInfoAdapter = null;
                getMyCollectionData(type, true);
                break;
            // Same reset for the third tab, type "3", which clears the first and second tabs'
            // data.
            case R.id.my_collection_video:
                my_collection_news.setSelected(false);
                my_collection_post.setSelected(false);
                my_collection_video.setSelected(true);
                type = "3";
                dataList = null;
                postList = null;
                PAGE = 1;
                myPostAdapter = null;
                commonInfoAdapter = null;
                getMyCollectionData(type, true);
                break;
            default:
                break;
            }
        }

    };
    /**
     * Callback given to CommonInfoAdapter. Only onInfoClick does anything here, and it forwards
     * the adapter's position to dealWithItemClick.
     */
    MyCallBack myCallBack = new MyCallBack() {

        @Override
        public void upDateInfo(NewInfoEntity newInfoEntity, String type, int position) {

        }

        @Override
        public void upDateInfo(NewsDetailCallBack newInfoEntity) {

        }

        @Override
        public void loadMoreData() {

        }

        @Override
        public void onInfoClick(int position) {
            dealWithItemClick(position);
        }
    }; 
    /**
     * The back-to-top button is updated only when scrolling stops, not on each scroll frame.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int lastPos = ptr_lv_collectionList.getLastVisiblePosition();
                // Example: when the last visible position is 11 or more, the button shows, and at
                // 10 or less it hides.
                if (lastPos > 10) {
                    iv_top.setVisibility(View.VISIBLE);
                    iv_top.setOnClickListener(onClickListener);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
                break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * pos is an index into dataList as CommonInfoAdapter reports it, with no header offset, unlike
     * onItemClick.
     */
    private void dealWithItemClick(int pos ) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("newsId", dataList.get(pos).id);
        intent.putExtra("title", dataList.get(pos).news_title);
        // The landing_param field is sent under the extra name picUrl.
        intent.putExtra("picUrl", dataList.get(pos).landing_param);
        startActivity(intent);
    }

    /**
     * Hides the whole list, footer included, and shows the empty-state picture and text. The next
     * reply makes the list visible again.
     */
    private void setEmptyHintVisible() {
        ptr_lv_collectionList.setVisibility(View.GONE);
        layout_empty_hint.setVisibility(View.VISIBLE);
        iv_empty_pic.setImageResource(R.drawable.collection_empty);
        tv_empty_hint.setText("时光一转身便是一个光阴的故事\n收藏他们吧!");
    }      
    /**
     * Installs a swipe menu with one action, a gray (215, 215, 215) delete item 40 dp wide at
     * index 0, and routes its taps to collectionPost.
     */
    private void setMenuInfo() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(215, 215, 215)));
                // set item width
                deleteItem.setWidth(dp2px(40));
                // set a icon
                deleteItem.setIcon(R.drawable.qingchu);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // The same creator builds the menu for every row, whatever the current tab.
        ptr_lv_collectionList.setMenuCreator(creator);

        // listen for menu item clicks
        ptr_lv_collectionList.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is used directly as an index into the current tab's list. Only index 0,
                // the single delete item, is acted on.
                if ("1".equals(type)) {
                    CollectionEntity.CommonEntityInfo item = dataList.get(position);
                    switch (index) {
                    case 0: 
                        selPos = position;
                        // News rows send their id field as postId.
                        collectionPost(item.id); 
                        break;
                    default:
                        break;
                    }
                }else if ("2".equals(type)) {
                    MyPostEntity.MyPostInfo item = postList.get(position);
                    switch (index) {
                    case 0: 
                        selPos = position;
                        // Post rows send post_id, not id.
                        collectionPost(item.post_id); 
                        break;
                    default:
                        break;
                    }
                }
                else {
                    GoodLookSingleTypeBean.Data item = goodlookList.get(position);
                    switch (index) {
                    case 0: 
                        selPos = position;
                        // Rows of the third tab send their id field.
                        collectionPost(item.id);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }
    
    /**
     * Converts dp to pixels for the current screen density. Example: 40 dp at density 2.0 gives 80
     * px, truncated to an int.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
    /**
     * Asks the server to remove one favourite. On statusCode "200" it posts SET_LIST_INFO, and
     * mHandler then removes the row at selPos.
     */
    private void collectionPost(final String postId) {
        // The dialog is shown only if none is open, so a retry after a token renewal does not
        // stack dialogs.
        if (!DialogUtils.isShowing()) {
            DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
        }
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        // The same parameter name is used for all three tabs, whichever id field supplied the
        // value.
        mMap.put("postId", postId); 
        String url = StarConstant.SERVICE_URL + "/stream/cancelFavPost";
        Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {

            @Override
            public void onMyResponseSuc(String info) {
                Log.i(TAG, "onMyResponseSuc" + info);
                DialogUtils.dismiss();
                boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
                // The row is removed only after the server confirms. On any other status the list
                // is unchanged and a toast is shown.
                if (validFlag) {
                    Message msg = new Message();
                    msg.what = SET_LIST_INFO;
                    mHandler.sendMessage(msg);
                }else {
                    StarGlobal.showToast(context, "取消收藏失败!");
                }
            }

            @Override
            public void onMyResponseTokenSuc(String info) {
                Log.i(TAG, "onMyResponseTokenSuc" + info);
                // After a token renewal the same delete is sent again with the same id.
                collectionPost(postId);
            }

            @Override
            public void onMyResponseTokenError(String info) {
                Log.i(TAG, "onMyResponseTokenError" + info);
                StarGlobal.showToast(context, "网络异常!");
                DialogUtils.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StarGlobal.showToast(context, "网络异常!");
                DialogUtils.dismiss();
            }
        }, mMap);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Message code for removing the deleted row. It differs from 0, the what value of messages
     * that carry the Runnables from postDelayed.
     */
    public static final int SET_LIST_INFO = 102; 
    /**
     * Overrides dispatchMessage rather than handleMessage, so it also sees the Runnable messages
     * from onRefresh and onLoadMore. These fall to the default case.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) { 
            case SET_LIST_INFO:
                if ("1".equals(type)) {
                    // Removes by index, because selPos is an int. The adapter is then set again,
                    // which rebuilds the visible rows from its start.
                    dataList.remove(selPos);
                    commonInfoAdapter.setNewsInfoList(dataList);
                    ptr_lv_collectionList.setAdapter(commonInfoAdapter);
                    if ((dataList != null) && (dataList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                }else if ("2".equals(type)) {
                    postList.remove(selPos);
                    myPostAdapter.setNewsInfoList(postList);
                    ptr_lv_collectionList.setAdapter(myPostAdapter);
                    if ((postList != null) && (postList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                }
                else {
                    goodlookList.remove(selPos);
                    // The adapter is handed the entity rather than goodlookList. Its data is the
                    // same list object since the last reply, so the removed row is gone from it
                    // too.
                    goodlookAdapter.setNewsInfoList(goodLookEntity);
                    ptr_lv_collectionList.setAdapter(goodlookAdapter);
                    if ((goodlookList != null) && (goodlookList.size() > 0)) {
                        layout_empty_hint.setVisibility(View.GONE);
                    } else {
                        setEmptyHintVisible();
                    }
                }  
                break;

            default:
                break;
            }
            // Required: passing the message on lets Handler run the posted Runnables from
            // onRefresh and onLoadMore. Without it, those delayed actions would never execute.
            super.dispatchMessage(msg);
        };
    };
    /**
     * Pull-down handler. After 2000 ms it stores the current time, formatted as "MM-dd HH:mm", as
     * the last refresh time, resets paging and reloads the current tab without a dialog.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
                PAGE = 1;
                // Drops the current tab's parsed entity. The tab's list stays on screen until the
                // page-1 reply replaces it.
                if ("1".equals(type)) {
                    if (collectionEntity != null) {
                        collectionEntity = null;
                    }
                }else if ("2".equals(type)) {
                    if (myPostEntity != null) {
                        myPostEntity = null;
                    }
                }else {
                    if (goodLookEntity != null) {
                        goodLookEntity = null;
                    } 
                } 
                getMyCollectionData(type,false);
                // Runs right after the request is queued, so the refresh header closes before the
                // reply arrives.
                onLoad();
            }
        }, 2000);

    }

    /**
     * Pull-up handler. After 2000 ms it closes the footer animation and requests the next page of
     * the current tab.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                // PAGE is raised just before the request. If the request fails with a network
                // error, it is lowered again, so the next load-more asks for the same page.
                PAGE = PAGE + 1;
                getMyCollectionData(type,false);
            }
        }, 2000);

    }

    /**
     * Shows the stored last-refresh time in the header and stops both the refresh and the
     * load-more animations.
     */
    private void onLoad() {
        ptr_lv_collectionList.setRefreshTime(RefreshTime
                .getRefreshTime(getApplicationContext()));
        ptr_lv_collectionList.stopRefresh();
        ptr_lv_collectionList.stopLoadMore();
    }
}
