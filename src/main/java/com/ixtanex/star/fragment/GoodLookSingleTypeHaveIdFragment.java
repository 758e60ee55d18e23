/*
 * Shows the discover items of one category under a parent id as a paged pull-to-refresh list with
 * 16:9 covers. initData reads the goodType and goodGradeId arguments, sets the title and count
 * label, and requests page 0. Pull-down resets PAGE and pull-up advances it, each followed by a
 * request to /discover/getList that carries the parent id. Each successful reply is first written
 * raw under the goodlookSingleHaveType key and then passed to setData, which merges pages into
 * dataList and stores the parsed bean in a field read by the adapter and the item click listener.
 * Failed or rejected requests roll PAGE back by one.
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
 * Handles its own clicks and refreshes; initView has to run first, since initData sets tv_title
 * and the callbacks use lv_goodlook.
 */
public class GoodLookSingleTypeHaveIdFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener2<ListView> {

	private RelativeLayout rl_back;
	private TextView tv_title;
	private PullToRefreshListView lv_goodlook;
	private String TAG = "GoodLookSingleTypeHaveIdFragment";
	/**
	 * Zero-based page number sent with each request; the pull handlers set it, and failure paths
	 * lower it by one when it is above 0.
	 */
	private int PAGE = 0;
	private String type;//音视频标题明细
	/**
	 * Parent id taken from the goodGradeId argument and sent as the id field of every page
	 * request.
	 */
	private String parent_id;

	private int width;
	private int height;
	private GoodLookSingleAdapter singleAdapter;
	private List<Data> dataList;

	private ImageView iv_goodlook_single_right;

	/**
	 * Count label chosen with the title in initData and prefixed to each row's count.
	 */
	private String typeStrInfo;
	/**
	 * Bean from the latest valid reply; the item click listener reads this field when tapped, so
	 * it indexes the rows loaded by then.
	 */
	private GoodLookSingleTypeBean singleTypeBean;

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
		// Both pull directions stay enabled until setData sees how many items the first page held.
		lv_goodlook.setMode(Mode.BOTH);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		type = getArguments().getString("goodType");
		// Both arguments come from the Bundle set by whoever created this fragment.
		parent_id = getArguments().getString("goodGradeId");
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
		StarGlobal.read(mActivity, "goodlookSingleHaveType");
		// Starts at page 0, because PAGE has not been changed yet.
		getGoodLookData(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area and the right icon run the same popBackStack call, so both buttons behave
		// alike.
		case R.id.rl_back:
			popBackStack(new GoodLookAllTypeFragment(),
					new GoodLookSingleTypeHaveIdFragment());
			break;
		case R.id.iv_goodlook_single_right:
			popBackStack(new GoodLookAllTypeFragment(),
					new GoodLookSingleTypeHaveIdFragment());
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据信息
	 */
	private void getGoodLookData(final String type) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("version", PackageUtils.getVersionCode(mActivity)+"");
		// A null parent_id sends an empty id; otherwise the argument's value is sent unchanged.
		if(parent_id !=null && parent_id !=""){
			mMap.put("id", parent_id);
		}else{
			mMap.put("id", "");
		}
		mMap.put("platform", "android");
		// The page field is the current PAGE, already advanced by a pull-up.
		mMap.put("page",PAGE+"");
		mMap.put("type", type);
		String url = StarConstant.SERVICE_URL + "/discover/getList";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						lv_goodlook.onRefreshComplete();
						// The raw reply is saved before parsing, so a reply with a non-200
						// statusCode is stored as well.
						StarGlobal.write(mActivity, "goodlookSingleHaveType", info);
						setData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						// Repeats the request for the same page and type, leaving PAGE and the
						// refresh indicator to that request's callbacks.
						getGoodLookData(type);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(mActivity, "网络异常!");
						// Reverts the pull-up step: a failed page 2 leaves PAGE at 1, so the next
						// pull-up requests page 2 again.
						if (PAGE > 0) {
							PAGE--;
						}
						lv_goodlook.onRefreshComplete();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a Volley error the page is rolled back before the indicator is closed
						// and the long toast is shown.
						if (PAGE > 0) {
							PAGE--;
						}
						lv_goodlook.onRefreshComplete();
						Toast.makeText(mActivity, "网络异常,请稍后再试!",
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
		// Replies without statusCode "200" skip parsing and only roll PAGE back.
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);
		if (validFlag) {
			Gson gson = new Gson();
			singleTypeBean = gson.fromJson(info,
					GoodLookSingleTypeBean.class);
			List<Data> tempList = singleTypeBean.response.data;
			// A page of 15 items or fewer disables pull-up, so 10 items gives PULL_DOWN_TO_REFRESH
			// and 30 gives BOTH; a null list keeps BOTH.
			if (tempList != null && tempList.size() <= 15) {
				lv_goodlook.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				lv_goodlook.setMode(Mode.BOTH);
			}
			if (tempList != null) {
				if (dataList == null) {
					dataList = new ArrayList<Data>();
				}
				// Page 0 takes the reply's list as dataList itself, and later pages add to it, so
				// 16 then 8 rows make 24.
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
			// The listener is set again on each valid reply; tapping list position 1 opens data
			// item 0 of the field bean.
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
					switchContent(GoodLookSingleTypeHaveIdFragment.this, goodLookDetailFragment, true);
				}
			});
		} else if (PAGE > 0) {
			PAGE--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down starts over from page 0, making setData replace the rows.
		PAGE = 0;
		getGoodLookData(type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// PAGE moves forward first, so the request asks for the following page.
		PAGE++;
		getGoodLookData(type);
	}

	/**
	 * 精彩活动的适配器信息
	 */
	public class GoodLookSingleAdapter extends BaseAdapter {
		/**
		 * Reads rows from its own singleTypeBean reference, which setData points at the latest
		 * field bean before notifyDataSetChanged.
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
			// Takes the shared ImageLoader from BaseActivity and initialises it with the brand
			// config whenever an adapter is constructed.
			instance = BaseActivity.imageLoaderInstance;
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			// Returns 0 when the bean or its data list is null, otherwise the merged row count.
			return (singleTypeBean != null && singleTypeBean.response.data != null) ? singleTypeBean.response.data
					.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// Hands back the position number, not a row; taps are resolved through the bean.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHoler;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse that tag.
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
			// Width is the screen width and height uses integer 16:9 math, so 720 pixels wide
			// gives a height of 405.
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
	 * Caches a row's image and three text views once per inflated view for later rebinding.
	 */
	class ViewHolder {
		ImageView iv_goodlook_bg;
		TextView tv_goodlook_move_info;
		TextView tv_goodlook_move_time;
		TextView tv_goodlook_move_num;
	}

}
