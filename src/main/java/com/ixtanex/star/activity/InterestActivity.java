/*
 * Shows the user's followed topics in a pull-to-refresh list that loads pages from the server and
 * lets each row be unfollowed. onCreate binds the views and requests page 1. Pull-down resets the
 * shared PAGE counter to 1 and pull-up increments it, and every load goes through
 * getListFromService, whose success callback hands the JSON to setData to replace or append
 * SourceDateList and rebuild the adapter. The adapter's click listener passes a "starId,position"
 * tag to cacelCollection, which removes that row locally once the server answers with status 200.
 * The empty hint shows when the list ends up with no rows, and its button opens a search screen
 * whose result triggers a fresh page-1 load.
 */
package com.ixtanex.star.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.SortAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.SortModel;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc:兴趣
 **/
@SuppressWarnings("deprecation")
public class InterestActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout layout_empty_hint;
	private Button btn_empty;
	/**
	 * Expected page length: a page shorter than this means no further pages exist, so pull-up
	 * load-more is switched off.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * Page counter shared by the refresh handlers and the request callbacks; it starts at 1 and is
	 * stepped back after a failed load-more so the next pull-up asks for the same page again.
	 */
	private int PAGE=1;
	private String TAG="InterestActivity";
	private Context context;
	private RelativeLayout rl_back;

	/**
	 * Rows accumulated over all loaded pages; null before the first successful load and again when
	 * a page-1 response arrives.
	 */
	private List<SortModel.Response.SortData> SourceDateList;
	private PullToRefreshListView lv_star;
	private ListView listview_star;
	private SortAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
		initView();
		initData();
	}
	
	protected void initView() {
		context=this;
		layout_empty_hint = (LinearLayout) findViewById(R.id.layout_empty_hint);
		btn_empty = (Button) findViewById(R.id.btn_empty);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		btn_empty.setOnClickListener(this);
		lv_star= (PullToRefreshListView) findViewById(R.id.lv_interest);
		lv_star.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up load-more; setData narrows this to pull-down
		// only once a short page arrives.
		lv_star.setMode(PullToRefreshBase.Mode.BOTH);
		listview_star = lv_star.getRefreshableView();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.btn_empty:
				intent=new Intent(context,StarSearchResultActivity.class);
				// The request code lets onActivityResult recognise the return from the search
				// screen and reload.
				startActivityForResult(intent,StarConstant.ADD_STAR_REQ);
				break;
			default:
				break;
		}
	}
	protected void initData() {
		context=this;
		getListFromService(this, PAGE,true);
	}
	
	// 获取兴趣列表
	private void getListFromService(Context context, final int page,final boolean isShowDialog) {
		if(isShowDialog){
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候",true);
		}
		// A new page-1 load turns pull-up back on, since an earlier short page may have switched
		// it off.
		if(page==1){
			lv_star.setMode(PullToRefreshBase.Mode.BOTH);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("page", page+"");
		String url = StarConstant.SERVICE_URL + "/edit_topics/getFollowedTopics";
		Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				DialogUtils.dismiss();
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				lv_star.onRefreshComplete();
				if (page == 1) {
					// Clearing the list before setData makes a page-1 response replace the old
					// rows instead of being appended to them.
					SourceDateList =null;
				}
				setData(info);
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc" + info);
				DialogUtils.dismiss();
				// This outcome re-issues the same request with the same page and dialog flag.
				getListFromService(InterestActivity.this, page, isShowDialog);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError" + info);
				// PAGE is rolled back only if this failed request is still the latest page; e.g. a
				// pull-up to page 3 that fails sets PAGE back to 2, so the next pull-up asks for
				// page 3 again.
				if (page > 1 && PAGE == page) PAGE--;
				lv_star.onRefreshComplete();
				DialogUtils.dismiss();
				StarGlobal.showToast(InterestActivity.this, "网络异常!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (page > 1 && PAGE == page) PAGE--;
				lv_star.onRefreshComplete();
				DialogUtils.dismiss();
				StarGlobal.showToast(InterestActivity.this, "网络异常,请稍后再试!");
			}
		}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, "InterestActivity");
	}
	
	// 设置兴趣列表数据
	private void setData(String info) {
		int size;
		int selection = 0;
		// Only a body whose statusCode is "200" is parsed; anything else goes to the else branch
		// at the bottom.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		if (validFlag) {
			Gson gson = new Gson();
			SortModel sortModel = gson.fromJson(info, SortModel.class);
			//更新列表数据
			if (sortModel.response.data != null && sortModel.response.data.size()>0) {
				List<SortModel.Response.SortData> tempList = sortModel.response.data;
				if(tempList!=null&&tempList!=null) {
					size = tempList.size();
					if (SourceDateList == null) SourceDateList = new ArrayList<SortModel.Response.SortData>();
					// With PAGE 1 the response replaces the list; with PAGE 2 and 15 rows already
					// shown, selection becomes 15 and the new rows are appended, so the rebuilt
					// list scrolls to the first new row.
					if (PAGE == 1) {
						SourceDateList = tempList;
					} else {
						selection = SourceDateList.size();
						SourceDateList.addAll(tempList);
					}
					// e.g. a page of 9 rows is fewer than 15, so load-more is disabled and only
					// pull-down stays active.
					if(size<PAGE_SIZE){
						lv_star.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				}
				// A new adapter is built on every successful load, and the click listener is set
				// again each time.
				adapter = new SortAdapter(this,SourceDateList,onAdapterClick);
				listview_star.setAdapter(adapter);
				listview_star.setSelection(selection);
				listview_star.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent=new Intent(InterestActivity.this.context,StarNewsActivity.class);
						// The click position is shifted down by one before indexing
						// SourceDateList, so list position 1 maps to the first row.
						intent.putExtra("starId",SourceDateList.get(position-1).id);
						intent.putExtra("starName",SourceDateList.get(position-1).name);
						intent.putExtra("IsGuanZhu",true);
						intent.putExtra("starPhoto",SourceDateList.get(position-1).img);
						startActivity(intent);
					}
				});
				layout_empty_hint.setVisibility(View.GONE);
			}else{
				//更新数据为空
				if(SourceDateList==null||SourceDateList.size()<1){
					setEmptyHintVisible();
					return;
				}
			}
		}else{
			// A non-200 answer also steps PAGE back whenever it is above 1.
			if (PAGE > 1) PAGE--;
			//返回数据为空
			if(SourceDateList==null||SourceDateList.size()<1){
				setEmptyHintVisible();
				return;
			}
		}
	}

	//取消兴趣
	View.OnClickListener onAdapterClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is expected as "starId,position"; a blank tag or one with fewer than two
			// parts is ignored.
			String areaData = (String) v.getTag();
			if(!StringUtils.isBlank(areaData)){
				String [] info=areaData.split(",");
				if(info.length>=2){
					String starId=info[0];
					int pos = Integer.valueOf(info[1]);
					cacelCollection(starId, pos);
				}

			}
		}
	};

	private void cacelCollection(final String starId, final int position){
		DialogUtils.showLoadingMessage(context, "正在加载，请稍候",true);
		Map<String, String > mMap=new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId",StarConstant.USER_ID);
		mMap.put("starId",starId);
		String url =StarConstant.SERVICE_URL+"/edit_topics/putUnfollowTopics";
		Request<String> request = new StringPutRequest(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String info) {
				DialogUtils.dismiss();
				boolean validFlag= JsonAnalysis.JsonValid(info,"statusCode","200");
				System.out.println("----------" + info);
				if(validFlag) {
					// The row is removed by the index taken from the tag, and the adapter is then
					// handed the same list.
					SourceDateList.remove(position);
					if (adapter != null) {
						adapter.updateListView(SourceDateList);
						adapter.notifyDataSetChanged();
					}
					if(SourceDateList==null||SourceDateList.size()<1) {
						setEmptyHintVisible();
						return;
					}
				} else {
					StarGlobal.showToast(InterestActivity.this, "取消兴趣失败,请稍后再试!");
				}

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismiss();
				StarGlobal.showToast(InterestActivity.this, "网络异常,请稍后再试!");
			}
		},mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	// 显示数据为空提示
	private void setEmptyHintVisible() {
		// This case occurs after a pull-down cleared the list and returned nothing: the adapter
		// gets an empty list so the old rows disappear behind the hint.
		if (SourceDateList == null && adapter != null) {
			SourceDateList = new ArrayList<SortModel.Response.SortData>();
			adapter.updateListView(SourceDateList);
			adapter.notifyDataSetChanged();
		}
		layout_empty_hint.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PAGE=1;
		getListFromService(this, PAGE,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PAGE++;
		getListFromService(this, PAGE,false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is Activity.RESULT_CANCELED; only the add-star result from the search
		// screen reloads page 1 with the loading dialog.
		if(resultCode!=0){
			if(requestCode==StarConstant.ADD_STAR_REQ&&resultCode==StarConstant.ADD_STAR_RES){
				PAGE=1;
				getListFromService(this, PAGE,true);
			}
		}
	}
}
