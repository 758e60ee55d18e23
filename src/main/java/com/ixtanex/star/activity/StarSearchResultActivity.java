/*
 * Runs a keyword search for stars against the server and shows the results in one pull-to-refresh
 * list, with "search" matches first and "reco" recommendations after them. A search can start from
 * the keyboard's search action, the search icon, a pull-down refresh, or a tap on the empty-hint
 * image once the network is back. Each successful response replaces the shared searchInfo and the
 * two counts, which row taps and the adapter callback use to map list positions back to entries.
 * The adapter callback sends a follow or unfollow request, then updates that entry's isTake and
 * redraws the single row.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.adapter.StarResultAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.SearchResultCallBack;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.ixtanex.star.entity.SearchTopicEntity.RecoStar;
import com.ixtanex.star.entity.SearchTopicEntity.SearchInfo;
import com.ixtanex.star.entity.SearchTopicEntity.SearchStar;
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

import java.util.HashMap;
import java.util.Map;

public class StarSearchResultActivity extends BaseActivity {
	/**
	 * Also used as the request-queue tag, so onDestroy can cancel exactly the requests this screen
	 * queued.
	 */
	private String TAG = getClass().toString();
	private Button btn_back;
	private ImageView iv_search;
	private ImageView iv_hint_empty;
	private EditText edt_search;
	private ImageView iv_close;
	private PullToRefreshListView prf_list;
	private StarResultAdapter starResultAdapter;
	/**
	 * Stays null until the first successful search; the counts below mirror the sizes of its
	 * search and reco lists and are reset on every result.
	 */
	private SearchInfo searchInfo;
	private int searchCount = 0;
	private int recoCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initView();
		initData();
		
	}
	protected void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_hint_empty = (ImageView) findViewById(R.id.iv_hint_empty);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		edt_search = (EditText) findViewById(R.id.edt_search);
		prf_list = (PullToRefreshListView) findViewById(R.id.ptr_lv_result);
		
		edt_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the search action is consumed; returning false leaves any other editor
				// action to its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(true);
					return true;
				} 
				return false;
			}
		});
		
	}
	
	protected void initData() {
		context = this;
		btn_back.setOnClickListener(onClickListener);
		iv_search.setOnClickListener(onClickListener);
		iv_close.setOnClickListener(onClickListener);
		iv_hint_empty.setOnClickListener(onClickListener);
		
		prf_list.setOnRefreshListener(onRefreshListener);
		// Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
		prf_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
		prf_list.setOnItemClickListener(onItemClickListener);
	}
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			String tempStarId = "";
			String tempStarPhoto = "";
			String tempStarName = "";
			int tempIsTake = 0;
			// Position 0 is treated as a non-data row, so data starts at 1. With searchCount 3 and
			// recoCount 2, pos 5 gives realPos 4, which falls in the reco range at index 1.
			int realPos = pos - 1;
			int subPos = 0;
			if (realPos >= 0) {
				if (realPos < searchCount) {
					subPos = realPos;
					SearchStar searchStat = searchInfo.search.get(subPos);
					tempStarId = searchStat.id+""; 
					tempStarPhoto = searchStat.img;
					tempStarName = searchStat.name;
					tempIsTake = searchStat.isTake;
				} else if (realPos < searchCount + recoCount) {
					subPos = realPos - searchCount;
					RecoStar recoStar = searchInfo.reco.get(subPos);
					tempStarId = recoStar.id +"";
					tempStarPhoto = recoStar.img;
					tempStarName = recoStar.name;
					tempIsTake = recoStar.isTake;
					
				}
				Intent intent = new Intent(context, StarNewsActivity.class);
				intent.putExtra("starId", tempStarId);
				// An isTake of 0 means not followed; any other value is passed on as followed.
				if (tempIsTake == 0) {
					intent.putExtra("IsGuanZhu", false);
				} else {
					intent.putExtra("IsGuanZhu", true);
				}
				intent.putExtra("starPhoto", tempStarPhoto);
				intent.putExtra("starName", tempStarName);
				startActivity(intent);
			}
			
		}};
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back:
			// Both ids return ADD_STAR_RES with an empty intent before closing, the same result
			// the back key sets in onKeyDown.
			case R.id.tv_add_finish:
				Intent intent = new Intent();
				setResult(StarConstant.ADD_STAR_RES, intent);
				finish();
				break;
			case R.id.iv_search:
				search(true);
				break;
			case R.id.iv_close:
				edt_search.setText("");
				break;
			case R.id.iv_hint_empty:
				// The hint only retries when the network is up; otherwise the tap changes nothing
				// and the hint stays visible.
				if (CommUtils.isNetworkAvailable(context)) {
					iv_hint_empty.setVisibility(View.GONE);
					prf_list.setVisibility(View.VISIBLE);
					search(true);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			search(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			
		}
	};
	
	/**
	 * isShowDialog is true for user-started searches and false for pull-down, where the refresh
	 * header already shows progress. Each early exit calls onRefreshComplete so a pull-down header
	 * never stays spinning.
	 */
	private void search(boolean isShowDialog) {
		
		String keyWord = edt_search.getText().toString();
		if (StringUtils.isBlank(keyWord)) {
			StarGlobal.showToast(context, "搜索内容不能为空！");
			prf_list.onRefreshComplete();
		} else {
			if (!CommUtils.isNetworkAvailable(context)) {
				// Without a network the list is swapped for the tappable hint image, which is the
				// only path back to a search besides a new query.
				iv_hint_empty.setVisibility(View.VISIBLE);
				prf_list.setVisibility(View.GONE);
				prf_list.onRefreshComplete();
				
			} else {
				getSearchData(keyWord, isShowDialog);
			}
		}
	}
	
	private void getSearchData(final String keyWord, boolean isShowDialog) {
		if (isShowDialog)
			DialogUtils.showLoadingMessage(context, "正在加载数据，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("keyWord", keyWord);
		String url = StarConstant.SERVICE_URL + "/editTopics/getSearchTopic";
		// All three callbacks and the error listener end the refresh and close the dialog, except
		// the token-refresh case, which hands that job to the repeated request.
		Request<String> request = new StringPutRequest(url,new MyResponseCallBack(){
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc"+ info);
				prf_list.onRefreshComplete();	
				DialogUtils.dismiss();
				setPostData(info);
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+ info);
				// Repeats the same keyword without a new dialog; any dialog already open is
				// dismissed by the repeated request's callbacks.
				getSearchData(keyWord, false);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+ info);
				prf_list.onRefreshComplete();
				DialogUtils.dismiss();
			}
			
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				prf_list.onRefreshComplete();
				DialogUtils.dismiss();				
			}
		},mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	private void setPostData(String info) {
		// Only a response whose statusCode is "200" is parsed; anything else leaves the previous
		// results and counts untouched.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			SearchTopicEntity searchTopicEntity = gson.fromJson(info, SearchTopicEntity.class);
			// Replaces the whole result set, so a row tap or follow toggle after this point
			// indexes into the new lists.
			searchInfo = searchTopicEntity.response.data;
			setListData();
		} else {
			StarGlobal.showToast(context, "未搜索到的数据!");
		}
		
	}

	private void setListData() {
		// Reset first so a null list counts as zero instead of keeping the previous search's size.
		recoCount = 0;
		searchCount = 0;
		if (searchInfo.reco != null) {
			recoCount = searchInfo.reco.size();
		}
		if (searchInfo.search != null) {
			searchCount = searchInfo.search.size();
		}
		// The adapter is built once and given the callback; later searches only push new data into
		// it.
		if (starResultAdapter == null) {
			starResultAdapter = new StarResultAdapter(context, searchInfo, myCallBack);
			prf_list.setAdapter(starResultAdapter);
		} else {
			starResultAdapter.setListData(searchInfo);
			starResultAdapter.notifyDataSetChanged();
		}
		// An empty result still updates the adapter, so old rows are cleared before the toast
		// appears.
		if (recoCount + searchCount == 0) {
			StarGlobal.showToast(context, "获取数据为空!");
		}
	}
	
	// pos是相加的listview 的pos
	SearchResultCallBack myCallBack = new SearchResultCallBack() {
		
		@Override
		public void upDateInfo(String type, int subPos, int toalPos) {
			// Following requires a login; otherwise the login dialog opens and nothing is sent.
			if(StarGlobal.isLogin == true){
				String starId="";
				int isTake;
				// type "reco" selects the recommendation list and any other value the search list;
				// subPos indexes that list, while toalPos is the row in the combined list.
				if (type.equals("reco")) {
					starId = searchInfo.reco.get(subPos).id+"";
					isTake = searchInfo.reco.get(subPos).isTake;
				} else {
					starId = searchInfo.search.get(subPos).id+"";
					isTake = searchInfo.search.get(subPos).isTake;
				}
				addInterestInfo(starId,type,subPos,toalPos,isTake);
			}else{
				showLoginView();
			}	
		}
	};
	
	
	private void showLoginView(){
		Intent intent = new Intent(context, LoginDialog.class);
		startActivity(intent);
	}
	
	private void addInterestInfo(final String starId, final String type, final int subPos, final int toalPos,final int isTake){
		DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);	
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);	
		String url = StarConstant.SERVICE_URL + StarConstant.ADD_RECOMMEND;
		// The current isTake picks the endpoint: 0 sends a follow to ADD_RECOMMEND, and any other
		// value sends an unfollow.
		if(isTake!=0){
			url = StarConstant.SERVICE_URL + "/edit_topics/putUnfollowTopics";
		}
		Request<String> request = new StringPutRequest(url,new MyResponseCallBack(){
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc"+ info);
				DialogUtils.dismiss();
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				// On success the flag is flipped from the isTake captured when the request was
				// built, so 0 becomes 1 and any other value becomes 0.
				if (validFlag) {
					if (type.equals("reco")) {
						if(isTake==0)
							searchInfo.reco.get(subPos).isTake = 1;
						else
							searchInfo.reco.get(subPos).isTake = 0;
					} else {
						if(isTake==0)
							searchInfo.search.get(subPos).isTake = 1;
						else
							searchInfo.search.get(subPos).isTake = 0;
					}
					
					if (starResultAdapter != null) {
						// Redraws just the affected row in the underlying ListView instead of
						// notifying the whole adapter.
						starResultAdapter.updateSingleRow(toalPos, subPos, prf_list.getRefreshableView(), searchInfo);
					}
				}else{
					StarGlobal.showToast(context, "关注失败！");
				}
			}
			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+ info);
				// Resends with the same arguments, which shows a fresh loading dialog.
				addInterestInfo(starId,type,subPos,toalPos,isTake);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+ info);
				StarGlobal.showToast(context, "关注失败!");
				DialogUtils.dismiss();
			}
			
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				StarGlobal.showToast(context, "关注失败!");
				DialogUtils.dismiss();
				
			}
		},mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// The back key sets the same result as the back button, then the event still goes to the
  		// superclass.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(StarConstant.ADD_STAR_RES, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request still queued under this screen's tag so no callback touches views
		// after destruction.
		StarApplication.getInstance().cancelPendingRequests(TAG);
	}
}
