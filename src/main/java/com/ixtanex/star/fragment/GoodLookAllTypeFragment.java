/*
 * Shows a grid of categories for one discover type and opens the selected category in another
 * fragment. initData reads the type from the arguments, sets the title, shows any cached JSON and
 * then requests /discover/getCatList. A successful response is cached and passed to setData, which
 * builds a GoodLookAdapter over the parsed bean and sets the item click handler. Pull down and
 * pull up both call getGoodLookData again with the same type.
 */
package com.ixtanex.star.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.GoodLookAllTypeBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.PackageUtils;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.view.ViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现所有种类的fragment
 * 
 */
public class GoodLookAllTypeFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	private String TAG = "GoodLookAllTypeFragment";
	private RelativeLayout rl_back;
	private TextView tv_title;

	private PullToRefreshGridView gv_goodlook;
	/**
	 * Screen size in pixels, taken in initData; getView uses it to size each grid cell.
	 */
	private int width;
	private int height;
	GoodLookAdapter goodLookAdapter;
	/**
	 * Category type from the "goodType" argument; it goes into the title, the request, the cache
	 * key and the arguments for the next fragment.
	 */
	private String type;
	private ImageView iv_goodlook_all_right;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.good_look_all_type, null);
		gv_goodlook = (PullToRefreshGridView) view
				.findViewById(R.id.gv_goodlook);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_goodlook_all_right = (ImageView) view
				.findViewById(R.id.iv_goodlook_all_right);
		// The right icon is hidden here, but its click listener is still set, so onClick keeps a
		// branch for it.
		iv_goodlook_all_right.setVisibility(View.GONE);
		rl_back.setOnClickListener(this);
		iv_goodlook_all_right.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// getArguments() must be non-null when initData runs. A value of "1" picks the
		// good_listener title, "2" picks good_fun, and any other value, null included, picks
		// good_look.
		type = getArguments().getString("goodType");

		// BOTH lets either pull direction start a refresh; both handlers reload the whole list, so
		// there is no paging.
		gv_goodlook.setMode(PullToRefreshBase.Mode.BOTH);
		gv_goodlook.setOnRefreshListener(this);
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		if ("1".equals(type)) {
			tv_title.setText(getResources().getString(R.string.good_listener));
		} else if ("2".equals(type)) {
			tv_title.setText(getResources().getString(R.string.good_fun));
		} else {
			tv_title.setText(getResources().getString(R.string.good_look));
		}
		// Any cached response is shown first, and the network request that follows replaces it.
		// The cache key includes the type.
		String info = StarGlobal.read(mActivity, "goodlookalltype" + type);
		if (info != null) {
			setData(info);
		}
		getGoodLookData(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			popBackStack(new GoodLookSingleTypeFragment(),
					new GoodLookAllTypeFragment());
			break;
		case R.id.iv_goodlook_all_right:
			GoodLookSingleTypeFragment goodLookSingleTypeFragment = new GoodLookSingleTypeFragment();
			switchContent((BaseFragment) GoodLookAllTypeFragment.this,
					goodLookSingleTypeFragment, true);
			break;
		default:
			break;

		}

	}

	/**
	 * Sends token, version code and type as parameters. Each callback calls onRefreshComplete
	 * except onMyResponseTokenSuc, which reissues the same request, so the refresh indicator stays
	 * until that second call ends.
	 */
	private void getGoodLookData(final String type) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("version", PackageUtils.getVersionCode(mActivity) + "");
		mMap.put("type", type);
		String mUrl = StarConstant.SERVICE_URL + "/discover/getCatList";
		Request<String> request = new StringPutRequest(mUrl,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						gv_goodlook.onRefreshComplete();
						// 写缓存
						StarGlobal.write(mActivity, "goodlookalltype" + type, info);
						setData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getGoodLookData(type);
					}

					// On a token error or a Volley error, only the refresh indicator stops, and
					// the grid keeps what it already shows.
					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						gv_goodlook.onRefreshComplete();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						gv_goodlook.onRefreshComplete();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");
	}

	private void setData(final String info) {
		// Data is parsed only when statusCode is "200". Otherwise the method does nothing, and any
		// adapter set earlier stays.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		if (validFlag) {
			Gson gson = new Gson();
			final GoodLookAllTypeBean goodLookAllTypeBean = gson.fromJson(info,
					GoodLookAllTypeBean.class);
			// Each valid response builds a new adapter and a new click listener. The listener
			// keeps the bean from the same parse, so position indexes the list the grid now shows.
			goodLookAdapter = new GoodLookAdapter(mActivity,
					goodLookAllTypeBean);
			gv_goodlook.setAdapter(goodLookAdapter);
			gv_goodlook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GoodLookSingleTypeHaveIdFragment goodLookSingleTypeHaveIdFragment = new GoodLookSingleTypeHaveIdFragment();
					Bundle bundle = new Bundle();
					bundle.putString("goodType", type);
					// The clicked entry's id goes with the type as "goodGradeId", so the next
					// fragment knows both the type and the category.
					bundle.putString("goodGradeId",
							goodLookAllTypeBean.response.data.get(position).id);
					goodLookSingleTypeHaveIdFragment.setArguments(bundle);
					switchContent((BaseFragment) GoodLookAllTypeFragment.this,
							goodLookSingleTypeHaveIdFragment, true);
				}
			});
		}
	}

	/**
	 * Holds one parsed bean and makes one grid cell per entry in response.data.
	 */
	public class GoodLookAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private GoodLookAllTypeBean goodLookAllTypeBean;
		private ImageLoader instance;

		public GoodLookAdapter(Context mActivity,
				GoodLookAllTypeBean goodLookAllTypeBean) {
			this.context = mActivity;
			this.inflater = LayoutInflater.from(context);
			this.goodLookAllTypeBean = goodLookAllTypeBean;
			instance = BaseActivity.imageLoaderInstance;
			// init runs with the brand config every time an adapter is made, which means on every
			// valid setData.
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			// Returns 0 when the bean or its data list is null, so the grid is then empty.
			if (goodLookAllTypeBean != null
					&& goodLookAllTypeBean.response.data != null) {
				return goodLookAllTypeBean.response.data.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; callers that need data read it from the bean by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			// Recycled views are reused as they are, so every field below is set again for each
			// position.
			if (view == null) {
				view = inflater.inflate(R.layout.item_find_goodlook_all, null);
			}
			ImageView iv_person_photo = ViewHolder.get(view,
					R.id.iv_goodlook_bg);
			TextView tv_goodlook_type = ViewHolder.get(view,
					R.id.tv_goodlook_type);
			TextView tv_goodlook_type_num = ViewHolder.get(view,
					R.id.tv_goodlook_type_num);
			// Each cell is half the screen wide and a quarter of the height left after 65dp. For
			// example, on a 1080×1920 screen where 65dp is 195px, a cell is 540 wide and
			// (1920−195)/4 = 431 high, because integer division drops the fraction.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width
					/ 2, (height - PixelUtils.dp2px(mActivity, 65)) / 4);
			iv_person_photo.setLayoutParams(layoutParams);
			instance.displayImage(goodLookAllTypeBean.response.data.get(pos).image,
					iv_person_photo, BaseActivity.imageLoaderOptions.options);
			tv_goodlook_type.setText(goodLookAllTypeBean.response.data.get(pos).type_name);
			// Shows the count in parentheses, for example "(12)".
			tv_goodlook_type_num.setText("("+goodLookAllTypeBean.response.data.get(pos).count+")");
			return view;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		getGoodLookData(type);
	}

	/**
	 * Reloads the same list as a pull down, since there is no next page to ask for.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		getGoodLookData(type);
	}
}
