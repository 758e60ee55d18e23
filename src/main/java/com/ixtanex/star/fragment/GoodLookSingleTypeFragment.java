/*
 * Shows one category of discover items as a paged pull-to-refresh list with 16:9 cover images.
 * initData reads the goodType argument, sets the title and the count label, and requests page 0.
 * Pulling down resets PAGE to 0 and pulling up increments it, each followed by a request to
 * /discover/getList. setData takes the reply, replaces or extends dataList, switches the refresh
 * mode and hands the bean to the inner adapter, which shares it with the item click listener.
 * Every failure path undoes the PAGE increment, so the next pull-up asks for the same page again.
 */
package com.ixtanex.star.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.ixtanex.star.entity.GoodLookSingleTypeBean.Data;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.PackageUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and refresh listener; initView has to run before initData, because
 * initData writes tv_title and the request callbacks use lv_goodlook.
 */
public class GoodLookSingleTypeFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView> {

	private RelativeLayout rl_back;
	private TextView tv_title;
	private PullToRefreshListView lv_goodlook;
	private String TAG = "GoodLookSingleTypeFragment";
	/**
	 * Zero-based page last requested and sent as the page field; only the pull handlers move it
	 * forward, and failures step it back by one, never below 0.
	 */
	private int PAGE = 0;
	/**
	 * Category code from the goodType argument; "1" and "2" choose their own title and label, and
	 * any other value, null included, takes the default branch.
	 */
	private String type;

	private int width;
	private int height;
	private GoodLookSingleAdapter singleAdapter;
	/**
	 * Rows loaded across pages; after a page-0 reply it is the very list parsed from that reply,
	 * and later pages are appended to it.
	 */
	private List<Data> dataList;

	private ImageView iv_goodlook_single_right;

	/**
	 * Label placed in front of every row's count, chosen from type in initData.
	 */
	private String typeStrInfo;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.good_look_single_type,
				null);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		iv_goodlook_single_right = (ImageView) view
				.findViewById(R.id.iv_goodlook_single_right);
		iv_goodlook_single_right.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		lv_goodlook = (PullToRefreshListView) view.findViewById(R.id.lv_goodlook);
		lv_goodlook.setOnRefreshListener(this);
		// BOTH allows pulling in either direction until the first reply; setData narrows it once
		// the page size is known.
		lv_goodlook.setMode(Mode.BOTH);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The same type value is forwarded to the all-types and detail fragments opened from this
		// screen.
		type = getArguments().getString("goodType");
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		if ("1".equals(type)) {
			tv_title.setText(getResources().getString(R.string.good_listener));
			typeStrInfo = "播放";
		} else if ("2".equals(type)) {
			tv_title.setText(getResources().getString(R.string.good_fun));
			typeStrInfo = "下载";
		} else {
			tv_title.setText(getResources().getString(R.string.good_look));
			typeStrInfo = "播放";
		}
		// PAGE is still 0 here, so the first request fetches page 0.
		getGoodLookData(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			getActivity().finish();
			break;
		case R.id.iv_goodlook_single_right:
			GoodLookAllTypeFragment goodLookAllTypeFragment = new GoodLookAllTypeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("goodType", type);
			goodLookAllTypeFragment.setArguments(bundle);
			switchContent(this, goodLookAllTypeFragment, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据信息
	 */
	private void getGoodLookData(final String type) {
		// The id field is always sent empty on this screen, and page carries the current PAGE
		// value.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("version", PackageUtils.getVersionCode(mActivity)+"");
		mMap.put("id", "");
		mMap.put("platform", "android");
		mMap.put("page",PAGE+"");
		mMap.put("type", type);
		String url = StarConstant.SERVICE_URL + "/discover/getList";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// The indicator is stopped before parsing, so it also closes when setData
						// finds a bad status.
						lv_goodlook.onRefreshComplete();
						setData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Re-sends the same page and type without touching PAGE or the indicator;
						// the callbacks of the repeated request handle both.
						getGoodLookData(type);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						lv_goodlook.onRefreshComplete();
						// Undoes the pull-up increment: after a failed load of page 3, PAGE is 2
						// again, and the next pull-up retries page 3.
						if (PAGE > 0) {
							PAGE--;
						}
						StarGlobal.showToast(mActivity, "网络异常!");
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lv_goodlook.onRefreshComplete();
						if (PAGE > 0) {
							PAGE--;
						}
						Toast.makeText(mActivity, "网络异常 ,请稍后再试!",
								Toast.LENGTH_LONG).show();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");
	}

	/**
	 * 处理数据信息
	 * 
	 * @param info
	 */
	private void setData(String info) {
		// Only a reply whose statusCode field is "200" is parsed; any other reply just rolls PAGE
		// back.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		if (validFlag) {
			Gson gson = new Gson();
			final GoodLookSingleTypeBean singleTypeBean = gson.fromJson(info,
					GoodLookSingleTypeBean.class);
			List<Data> tempList = singleTypeBean.response.data;
			// A page of at most 15 items is treated as the last one and pull-up is turned off: 15
			// items gives PULL_DOWN_TO_REFRESH, 16 gives BOTH, and a null list also gives BOTH.
			if (tempList != null && tempList.size() <= 15) {
				lv_goodlook.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				lv_goodlook.setMode(Mode.BOTH);
			}
			if (tempList != null) {
				if (dataList == null) {
					dataList = new ArrayList<Data>();
				}
				// Page 0 replaces the rows outright, which is how a pull-down drops earlier pages;
				// other pages append, so 20 rows on page 0 plus 12 on page 1 make 32.
				if (PAGE == 0) {
					dataList = tempList;
				} else {
					dataList.addAll(tempList);
				}
				// The adapter is created once; the newest reply's bean carries every page loaded
				// so far, and the adapter and the click listener read that bean.
				singleTypeBean.response.data = dataList;
				if (singleAdapter == null) {
					singleAdapter = new GoodLookSingleAdapter(mActivity,
							singleTypeBean);
					lv_goodlook.setAdapter(singleAdapter);
				} else {
					singleAdapter.singleTypeBean = singleTypeBean;
					singleAdapter.notifyDataSetChanged();
				}
			}
			// The listener is replaced on each valid reply and captures this reply's bean, whose
			// data is the merged dataList; the offset of one maps list position 1 to data item 0.
			lv_goodlook.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GoodListenerDetailFragment goodLookDetailFragment = new GoodListenerDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("goodType", type);
					bundle.putSerializable("singleTypeBean",
							singleTypeBean.response.data.get(position - 1));
					goodLookDetailFragment.setArguments(bundle);
					switchContent(GoodLookSingleTypeFragment.this, goodLookDetailFragment, true);
				}
			});
		} else if (PAGE > 0) {
			PAGE--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to the first page, so setData will replace dataList rather than append to it.
		PAGE = 0;
		getGoodLookData(type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request so that getGoodLookData sends the next page; failures step
		// it back.
		PAGE++;
		getGoodLookData(type);
	}

	/**
	 * 精彩活动的适配器信息
	 */
	public class GoodLookSingleAdapter extends BaseAdapter {
		/**
		 * Reads rows straight from singleTypeBean.response.data; setData swaps in the newest bean
		 * before notifyDataSetChanged, and width and typeStrInfo come from the outer fragment.
		 */
		private Context context;
		private LayoutInflater inflater;
		private GoodLookSingleTypeBean singleTypeBean;
		private ImageLoader instance;

		public GoodLookSingleAdapter(Context context,
				GoodLookSingleTypeBean singleTypeBean) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.singleTypeBean = singleTypeBean;
			// Uses the ImageLoader held by BaseActivity and initialises it with the brand config
			// each time an adapter is built.
			instance = BaseActivity.imageLoaderInstance;
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			// Reports zero rows when the bean or its data list is null.
			return (singleTypeBean != null && singleTypeBean.response.data != null) ? singleTypeBean.response.data
					.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than a row object; the click listener reads rows
			// from the bean instead.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHoler;
			// A row is inflated and its four views are cached in a ViewHolder tag only when no
			// recycled view is passed in.
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_find_goodlook_single, null);
				viewHoler.iv_goodlook_bg = (ImageView) convertView
						.findViewById(R.id.iv_goodlook_bg);
				viewHoler.tv_goodlook_move_info = (TextView) convertView
						.findViewById(R.id.tv_goodlook_move_info);
				viewHoler.tv_goodlook_move_time = (TextView) convertView
						.findViewById(R.id.tv_goodlook_move_time);
				viewHoler.tv_goodlook_move_num = (TextView) convertView
						.findViewById(R.id.tv_goodlook_move_num);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			// The cover spans the full screen width with a 16:9 height from integer division: a
			// width of 1080 gives 1080 * 9 / 16 = 607.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, width * 9 / 16);
			viewHoler.iv_goodlook_bg.setLayoutParams(layoutParams);
			instance.displayImage(singleTypeBean.response.data.get(pos).cover,
					viewHoler.iv_goodlook_bg,
					BaseActivity.imageLoaderOptions.options);
			viewHoler.tv_goodlook_move_info.setText(singleTypeBean.response.data
					.get(pos).title);
			viewHoler.tv_goodlook_move_time.setText(singleTypeBean.response.data
					.get(pos).time);
			// When playNum is null the row shows the label followed by "0次".
			if (singleTypeBean.response.data.get(pos).playNum != null) {
				viewHoler.tv_goodlook_move_num
						.setText(typeStrInfo+singleTypeBean.response.data.get(pos).playNum
								+ "次");
			} else {
				viewHoler.tv_goodlook_move_num.setText(typeStrInfo+"0次");
			}
			return convertView;
		}
	}

	/**
	 * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView iv_goodlook_bg;
		TextView tv_goodlook_move_info;
		TextView tv_goodlook_move_time;
		TextView tv_goodlook_move_num;
	}

}
