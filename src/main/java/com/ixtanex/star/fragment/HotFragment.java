/*
 * Shows a pull-to-refresh list of categories, each row holding a category title, an optional "new"
 * hint and up to ten star cells. On start it draws any response cached under "hot_star_key", then
 * fetches fresh data with a PUT request; setTopicsData parses each valid response, caches it and
 * replaces hotRecommedEntityList. That list is shared by the inner adapter and the click handlers,
 * which find a star from the "row,index" tag set on its views. A star image opens its news page,
 * the name or follow icon follows or unfollows it, and the arrow opens the category screen.
 * initView must run before initData, because initData uses ptr_lv_hot.
 */
package com.ixtanex.star.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.StarClassificationActivity;
import com.ixtanex.star.activity.StarNewsActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.ClassTopicsInfo;
import com.ixtanex.star.entity.HotRecommedEntity;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotFragment extends BaseFragment {
	private PullToRefreshListView ptr_lv_hot;
	private HandlerFactory hotStarFactory;
	/**
	 * With MARGIN, sets the cell width used in getView: (screen width minus a margin of MARGIN on
	 * each side) divided by EACH_ROW_NUM.
	 */
	private static final int EACH_ROW_NUM = 4; 
	private static final int MARGIN = 15;
	private int screenWidth;
	private int eachWidth;
	/**
	 * Second-level badge string, passed unparsed to the category screen; the first-level string is
	 * split into bandgeFirstNumList and matched against row titles.
	 */
	private String secClassBadgeNum;
	private List<String> bandgeFirstNumList = new ArrayList<String>();
	private ImageLoader instance;
	/**
	 * Null until the first valid response reaches setTopicsData; the adapter is created only after
	 * that, so getCount can rely on it.
	 */
	private List<HotRecommedEntity> hotRecommedEntityList;
	private String TAG = getClass().getName().toString();
	private HotStarAdapter hotStarAdapter;
	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.hot_fragment, null);
		ptr_lv_hot = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_hot);
		TextView tv_hot = (TextView)view.findViewById(R.id.tv_hot);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		instance = ImageLoader.getInstance();
		// Configures the shared ImageLoader singleton before any cell image is requested.
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		screenWidth = ScreenUtils.getWindowswidth();
		// Integer division truncates, e.g. a 1080 px screen gives (1080 - 30) / 4 = 262 px per
		// star cell.
		eachWidth = (screenWidth - MARGIN*2) / EACH_ROW_NUM;
		ptr_lv_hot.setOnRefreshListener(onRefreshListener);
		// Only pull-down is enabled, so the empty onPullUpToRefresh never fires.
		ptr_lv_hot.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Badge lists are read before any data is drawn, so the first getView can already show
		// "new" hints.
		getBangeInfo();
		
		// "0" is the default returned when nothing is cached.
		String info = CacheUtils.getString("hot_star_key", "0");
		if(info.equals("0")){
			// Nothing cached yet: load with a progress dialog
			getAllClassTopicsServer(true);
		}else{
			// Show cached data first, then refresh quietly
			setTopicsData(info);
			getAllClassTopicsServer(false);
		}
		// Registration comes after the first load so later badge messages only redraw rows.
		registerHandler();
	}
	/**
	 * If StarGlobal holds no badge data, the previous values are left as they are.
	 */
	private void getBangeInfo(){
		if(StarGlobal.badgeDataInfoStar!=null){
			String firstInfo = StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum;
			 secClassBadgeNum = StarGlobal.badgeDataInfoStar.secondClassTopicBadgeNum;
			setStringToList(firstInfo, bandgeFirstNumList);
		}
	}
	
	/**
	 * Clears the target list first, so a blank string leaves it empty. String.split keeps inner
	 * empty entries but drops trailing ones: "a,,b" gives [a, "", b], while "a,b," gives [a, b].
	 * Blank entries are skipped when matched in getView.
	 */
	private void setStringToList(String info,List<String> myList){
		myList.clear();
		if(StringUtils.isBlank(info)) {
			return;
		}
		String[] infos = info.split(",");
		for(int m=0;m<infos.length;m++){
			String eachInfo = infos[m];
			myList.add(eachInfo);
		}
	}
	
	/**
	 * The adapter reads hotRecommedEntityList directly, so after the first call a plain
	 * notifyDataSetChanged is enough to show a newly assigned list.
	 */
	private void setHotList(){
		if(hotStarAdapter==null){
			hotStarAdapter = new HotStarAdapter(mActivity,onAdapterClickListener);
			ptr_lv_hot.setAdapter(hotStarAdapter);
		}else{
			hotStarAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void showLoginView() {
		Intent intent = new Intent(mActivity, LoginDialog.class);
		startActivity(intent);
	}
	
	private void registerHandler() {
		hotStarFactory = StarApplication.getInstance().getHandlerFactory();
		// Handler registered under this fragment's TAG; on a "getBadgesNum" message it rereads the
		// badge lists and redraws every visible row.
		hotStarFactory.regist("getBadgesNum", new HandlerAdapter(TAG) {
			@Override
			public void onMessage(Map<String, Object> parameters, Bundle extraBundle) {
				getBangeInfo();
				if(hotStarAdapter!=null){
					hotStarAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * One listener serves every clickable view the adapter creates; each case reads the tag that
	 * getView set on that view.
	 */
	private View.OnClickListener onAdapterClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			 String info;
			switch (v.getId()) {
			case R.id.iv_star:
				 info = v.getTag().toString();
				enterStarPost(info);
				break;
			case R.id.layout_name:
			case R.id.tv_star_name:
			case R.id.iv_star_attention:
				// Following a star requires a logged-in user
				if(StarGlobal.isLogin){
					info = v.getTag().toString();
					attentionStarPost(info);
				}else{
					showLoginView();
				}
				break;
			case R.id.iv_hot_jiantou:
				// The arrow's tag is an Integer row position, unlike the String tags on star
				// views.
				int pos = (Integer)v.getTag();
				enterSearchActivity(pos);
				break;
			default:
				break;
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			 getAllClassTopicsServer(false);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	

	
	/**
	 * The follow state decides the call: isTake 0 sends a follow request to ADD_RECOMMEND, any
	 * other value sends an unfollow request.
	 */
	private void attentionStarPost(String info){
		if(!CommUtils.isNetworkAvailable(mActivity)){
			StarGlobal.showToast(mActivity, getResources().getString(R.string.net_error));
		}else{
			// Tag format: "<row>,<star index in row>"
			String[] infos = info.split(",");
			// For a tag "2,3": pos 2 selects the category row and subPos 3 the star within it.
			int pos = Integer.valueOf(infos[0]);
			int subPos = Integer.valueOf(infos[1]);
			HotRecommedEntity hotRecommedEntity = hotRecommedEntityList.get(pos);
			HotRecommedEntity.HotDetailEntity hotDetailEntity = hotRecommedEntity.stars.get(subPos);
			if(hotDetailEntity.isTake==0){
				String url = StarConstant.SERVICE_URL+StarConstant.ADD_RECOMMEND;
				addInterestInfo(hotDetailEntity.id+"", url,true,pos,subPos);
			}
			else{
				String url = StarConstant.SERVICE_URL+"/edit_topics/putUnfollowTopics";
				addInterestInfo(hotDetailEntity.id+"", url,false,pos,subPos);
			}
		}
	}

	/**
	 * Sends a PUT with token, userId and starId behind a loading dialog. On statusCode 200 it sets
	 * isTake locally instead of reloading, and redraws just that star's icon. The parameter map is
	 * rebuilt on each call, so a repeated call reads the current StarConstant values.
	 */
	private void addInterestInfo(final String star_id,final String url,final boolean isAddAttetion,final int pos,final int subPos){
		DialogUtils.showLoadingMessage(mActivity, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019",true);
		
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", star_id);
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack(){
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc"+info);
						DialogUtils.dismiss();
						// Any statusCode other than 200 leaves isTake unchanged and shows a toast
						// matching the direction of the request.
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						String hintInfo;
						if(validFlag){
							if(isAddAttetion){
								hotRecommedEntityList.get(pos).stars.get(subPos).isTake = 1;
							}else{
								hotRecommedEntityList.get(pos).stars.get(subPos).isTake = 0;
							}
							if(hotStarAdapter!=null){
								// Only visible rows are patched here; rows scrolled off-screen
								// pick up the new isTake the next time getView binds them.
								hotStarAdapter.updateSingleRow(pos,subPos,(ListView)ptr_lv_hot.getRefreshableView());
							}
						}else{
							if(isAddAttetion){
								hintInfo = "\u5173\u6ce8\u5931\u8d25!";
							}else{
								hintInfo = "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25!";
							}
							StarGlobal.showToast(mActivity, hintInfo);
						}
					}

					@Override
					public void onMyResponseTokenSuc(
							String info) {
						Log.i(TAG, "onMyResponseTokenSuc"+info);
						DialogUtils.dismiss();
						// Repeats the whole call with the same star, URL, direction and indexes; a
						// new loading dialog is shown on entry.
						addInterestInfo(star_id, url, isAddAttetion, pos, subPos);
					}

					@Override
					public void onMyResponseTokenError(
							String info) {
						Log.i(TAG, "onMyResponseTokenError"+info);
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, mActivity.getString(R.string.net_error));
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, mActivity.getString(R.string.net_error));
					}

				}, mMap);

		// Queued under TAG, the same tag used for the list request.
		StarApplication.getInstance().addToRequestQueue(request,TAG);
	}
	
	
	
	
	/**
	 * Opens the star's news page, passing its id, photo, name and whether it is followed (isTake
	 * other than 0 maps to true).
	 */
	private void enterStarPost(String info){
		String[] infos = info.split(",");
		int pos = Integer.valueOf(infos[0]);
		int subpos = Integer.valueOf(infos[1]);
		HotRecommedEntity hotRecommedEntity = hotRecommedEntityList.get(pos);
		HotRecommedEntity.HotDetailEntity hotDetailEntity = hotRecommedEntity.stars.get(subpos);
		
		Intent intent = new Intent(mActivity, StarNewsActivity.class);
		intent.putExtra("starId", hotDetailEntity.id+"");
		if(hotDetailEntity.isTake==0){
			intent.putExtra("IsGuanZhu", false);
		}else{
			intent.putExtra("IsGuanZhu", true);
		}
		intent.putExtra("starPhoto", hotDetailEntity.img);
		intent.putExtra("starName", hotDetailEntity.name);
		startActivity(intent);
	}
	
	/**
	 * Checks the network first, then opens the category screen with the row title and the
	 * second-level badge string.
	 */
	private void enterSearchActivity(int pos){
		if(!CommUtils.isNetworkAvailable(mActivity)){
			StarGlobal.showToast(mActivity, getResources().getString(R.string.net_error));
		}else{
			Intent intent = new Intent(mActivity, StarClassificationActivity.class);
			HotRecommedEntity hotRecommedEntity = hotRecommedEntityList.get(pos);
			String firstClass = hotRecommedEntity.title;
			intent.putExtra("firstClass", firstClass);
			intent.putExtra("secClassBadgeNum", secClassBadgeNum);
			startActivity(intent);
		}
	}

	
	/**
	 * showDialogFlag is true only for a first load with no cache; pull-to-refresh and background
	 * reloads run without a dialog. Each final callback calls onRefreshComplete to stop the pull
	 * indicator.
	 */
	private void getAllClassTopicsServer(final boolean showDialogFlag){
		if(showDialogFlag){
			DialogUtils.showLoadingMessage(mActivity, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);

		String url = StarConstant.SERVICE_URL
				+ "/EditTopics/getAllClassTopics";
		
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						ptr_lv_hot.onRefreshComplete();
						DialogUtils.dismiss();
						setTopicsData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Repeats the request with the same dialog flag and does not end the
						// refresh here, so the repeated request's callbacks end it.
						getAllClassTopicsServer(showDialogFlag);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						ptr_lv_hot.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25!");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ptr_lv_hot.onRefreshComplete();
						DialogUtils.dismiss();
						StarGlobal.showToast(mActivity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25!");
					}
				}, mMap);

		StarApplication.getInstance().addToRequestQueue(request,TAG);
	}
	
	/**
	 * Used for both cached and fresh strings. The raw string is cached only after it passes the
	 * statusCode check, so a later start can redraw from it without a network call.
	 */
	private void setTopicsData(String info){
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if(validFlag){
			Gson gson = new Gson();
			ClassTopicsInfo classTopicsEntity = gson.fromJson(info, ClassTopicsInfo.class);
			// Saving before the list is swapped means the cache matches what is about to be shown.
			CacheUtils.putString("hot_star_key", info);
			hotRecommedEntityList = classTopicsEntity.response.data;
			setHotList();
		}else{
			StarGlobal.showToast(mActivity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
		}
	}
	
	
	/**
	 * Inner (non-static) class, so it reads the fragment's list, badge list, eachWidth and
	 * mActivity directly rather than holding its own copies.
	 */
	public class HotStarAdapter extends BaseAdapter{
		private Context mContext;
		private View.OnClickListener onClickListener;
		private ImageLoader instance;
		
		
		
		class ViewHolder{
			ImageView iv_hot_jiantou;
			TextView tv_hot;
			TextView tv_hot_hint;
			LinearLayout header_ll;
		}

		public HotStarAdapter(Context mContext,View.OnClickListener onClickListener) {
			super();
			this.mContext = mContext;
			this.onClickListener = onClickListener;
			instance = BaseActivity.imageLoaderInstance;
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			return hotRecommedEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		/** Refreshes the follow icon of one star in a visible row. **/
		public void updateSingleRow(int parentPos,int subpos,
				ListView listView) {
			if (listView != null) {
				// List positions are offset by one from the data index
				int position = parentPos + 1;
				// Example: parentPos 2 becomes list position 3; if the first visible position is
				// 1, the row's view is child 3 - 1 = 2 of the ListView.
				int start = listView.getFirstVisiblePosition();
				for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
					if (position == i) {
						View view = listView.getChildAt(i - start);
						ViewHolder holder = (ViewHolder) view.getTag();
						LinearLayout header_ll = holder.header_ll;
						// This walk depends on the view_item_gridview layout: each star view's
						// second child is the name layout, and that layout's second child is the
						// follow icon. Changing that layout breaks this lookup.
						LinearLayout layout_star = (LinearLayout)header_ll.getChildAt(subpos);
						LinearLayout layout_name = (LinearLayout)layout_star.getChildAt(1);
						ImageView iv_star_attention = (ImageView) layout_name.getChildAt(1);
						if(hotRecommedEntityList.get(parentPos).stars.get(subpos).isTake==0){
							iv_star_attention
							.setImageResource(R.drawable.yuleadd);
						}else{
							iv_star_attention
							.setImageResource(R.drawable.yule);
						}
						break;
					}
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoler;
			// Recycled rows reuse their ViewHolder from the view tag, so findViewById runs only
			// when a row view is first inflated.
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.view_item_hot, null);
				viewHoler.iv_hot_jiantou = (ImageView)convertView.findViewById(R.id.iv_hot_jiantou);
				viewHoler.tv_hot = (TextView)convertView.findViewById(R.id.tv_hot);
				viewHoler.tv_hot_hint = (TextView)convertView.findViewById(R.id.tv_hot_hint);
				viewHoler.header_ll = (LinearLayout)convertView.findViewById(R.id.header_ll);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			// The tag and listener are reset on every bind because a recycled row may have shown
			// another position.
			viewHoler.iv_hot_jiantou.setTag(position);
			viewHoler.iv_hot_jiantou.setOnClickListener(onClickListener);
			
			HotRecommedEntity hotRecommedEntity = hotRecommedEntityList.get(position);
			
			viewHoler.tv_hot.setText(hotRecommedEntity.title);

			// Show the "new" hint when this category is listed in the badge info
			String info;
			boolean isNewFlag = false;
			// The hint is shown when any non-blank badge entry equals the row title exactly.
			for(int m=0;m<bandgeFirstNumList.size();m++){
				info = bandgeFirstNumList.get(m);
				if(StringUtils.isBlank(info)) {
					continue;
				}
				if(info.equals(hotRecommedEntity.title)){
					isNewFlag = true;
					break;
				}
			}
			if(isNewFlag){
				viewHoler.tv_hot_hint.setVisibility(View.VISIBLE);
			}else{
				viewHoler.tv_hot_hint.setVisibility(View.GONE);
			}
			
			// A recycled row may still hold another category's star views, so they are cleared
			// before rebuilding.
			viewHoler.header_ll.removeAllViews();
			// At most 10 stars per row
			List<HotRecommedEntity.HotDetailEntity> hotDetailEntityList = hotRecommedEntity.stars;
			int size = hotDetailEntityList.size();
			for(int i=0;i<10&&i<size;i++){
				HotRecommedEntity.HotDetailEntity hotDetailEntity = hotDetailEntityList.get(i);
				View star_item = LayoutInflater.from(mActivity).inflate(R.layout.view_item_gridview, null);
				LinearLayout layout_star = (LinearLayout) star_item.findViewById(R.id.layout_star);
				// Each star cell gets the width computed in initData.
				LinearLayout.LayoutParams layoutParamsStar = new LinearLayout.LayoutParams(eachWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
				layout_star.setLayoutParams(layoutParamsStar);
				ImageView iv_star = (ImageView) star_item.findViewById(R.id.iv_star);
				TextView tv_star_name = (TextView) star_item.findViewById(R.id.tv_star_name);
				LinearLayout layout_name = (LinearLayout) star_item.findViewById(R.id.layout_name);
				ImageView iv_star_attention = (ImageView) star_item.findViewById(R.id.iv_star_attention);
				// tag = "<row>,<star index in row>"
				String tag = position+","+i;
				iv_star.setTag(tag);
				tv_star_name.setTag(tag);
				layout_name.setTag(tag);
				iv_star_attention.setTag(tag);
				// Images load through the adapter's ImageLoader with the shared head options; the
				// name and follow icon are set directly.
				instance.displayImage(hotDetailEntity.img, iv_star, BaseActivity.imageLoaderOptions.headOptions);
				tv_star_name.setText(hotDetailEntity.name);
				if(hotDetailEntity.isTake==0){
					iv_star_attention.setImageResource(R.drawable.yuleadd);
				}else{
					iv_star_attention.setImageResource(R.drawable.yule);
				}
				
				iv_star.setOnClickListener(onClickListener);
				tv_star_name.setOnClickListener(onClickListener);
				layout_name.setOnClickListener(onClickListener);
				iv_star_attention.setOnClickListener(onClickListener);
				viewHoler.header_ll.addView(star_item);
			}
			return convertView;
		}
	}
	
	

}
