/*
 * Shows the stars under each second-level tag of the first-level category passed in the Intent.
 * onCreate looks up the views, then initData reads the extras, parses the locally saved badge
 * string into bandgeSecNumList and requests the tags. setTopColumhData parses the reply,
 * initTabColumn builds the tab strip with its red dots, and setStarList binds the adapter to
 * starsList. Tab clicks swap starsList for that tab's cached stars, pulls page through
 * getSecondClassPageData, and a keyword search replaces starsList with the results. Opening a tab
 * that has a dot clears it locally and on the server, and every request carries TAG so onDestroy
 * can cancel it.
 */
package com.ixtanex.star.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.GetBadgeDataBean;
import com.ixtanex.star.entity.SearchTopicEntity;
import com.ixtanex.star.entity.SearchTopicEntity.SearchStar;
import com.ixtanex.star.entity.SecondClassPageEntity;
import com.ixtanex.star.entity.StarSecondClassEntity;
import com.ixtanex.star.entity.StarSecondClassEntity.StarSecond;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DeviceUtil;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.util.ThreadUtils;
import com.ixtanex.star.view.ColumnHorizontalScrollView;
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
 * 2级标签下的明星列表
 * 
 */
public class StarClassificationActivity extends BaseActivity {

	/**
	 * Used both as the log tag and as the request-queue tag that onDestroy cancels by.
	 */
	private String TAG = getClass().toString();
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private Context context;
	private ImageView shade_left;
	private ImageView shade_right;
	private RelativeLayout rl_column;
	private View view_split;
	private ImageView btn_back;
	private EditText edtSearch;// 搜索栏目
	private ImageView iv_search;
	private ImageView iv_top;
	private PullToRefreshListView prl_List;
	/**
	 * Created once by the first setStarList call and reused after that, so later data changes only
	 * need notifyDataSetChanged.
	 */
	private StarClassAdapter starClassAdapter;
	private ImageView iv_hint_empty;
	/**
	 * One entry per tab, in the server's order, each holding its title, id and cached stars;
	 * titleList is built from it at the same indexes.
	 */
	private List<StarSecond> starSecList;
	/**
	 * The rows the adapter shows. After a tab switch this is the very list object held in that
	 * tab's stars field, so appending a later page to it also grows the tab's cache.
	 */
	private List<SearchStar> starsList;
	private List<String> titleList;
	/**
	 * Last text read from the search box; the follow handlers use a blank value here to decide
	 * whether the tab cache must be updated too.
	 */
	private String keyWord;
	/**
	 * Title of the selected tab, sent with searches so results stay within that tab.
	 */
	private String badge;
	private int mScreenWidth = 0;
	/*** 本地保存的标签清空的信息 **/
	private List<String> bandgeSecNumList = new ArrayList<String>();
	/*** 是否清除了所有的的标签 **/
	private boolean isLastBadgeFlag = false;
	/**
	 * 进入页面带入的2级标签
	 */
	private String secClassBadgeNum;
	/**
	 * 进入页面带入的1级标签
	 */
	private String firstClass;
	/**
	 * 除了本次操作的二级分类信息
	 */
	private String otherBandgeSecNum;
	/**
	 * 被选中的2级标签位置
	 */
	private int selTypePos;
	/**
	 * 页数
	 */
	private int PAGE = 1;
	/**
	 * 选中标签id
	 */
	private String sendClassId;
	/**
	 * 每页15条数据
	 */
	private final int PAGE_SIZE = 15;

	/**
	 * The list's position 0 is not a data row, so a tap on position pos maps to starsList index
	 * pos - 1; for example, tapping the first star gives pos 1 and index 0. The bounds check drops
	 * taps on rows outside the data.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			int realPos = pos - 1;
			if (starsList != null && realPos >= 0
					&& realPos < starsList.size()) {
				SearchStar searchStar = starsList.get(realPos);
				// Opens the star's news page, passing its id, photo, name and whether the user
				// already follows it.
				Intent intent = new Intent(context, StarNewsActivity.class);
				intent.putExtra("starId", searchStar.id + "");
				if (searchStar.isTake == 0) { // 0表示没关注
					intent.putExtra("IsGuanZhu", false);
				} else {
					intent.putExtra("IsGuanZhu", true);
				}
				intent.putExtra("starPhoto", searchStar.img);
				intent.putExtra("starName", searchStar.name);
				startActivity(intent);
			}
		}
	};
	/**
	 * Handles the back button, the search icon, the empty-state image and the back-to-top button.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View view) {
			switch (view.getId()) {
			// The empty-state image doubles as a retry button: it hides itself and reloads the
			// tags with the loading dialog.
			case R.id.iv_hint_empty:
				iv_hint_empty.setVisibility(View.GONE);
				getSecondClasshData(true);
				break;
			case R.id.iv_top:
				// Jumps back to the first row only when there are rows, then hides the button
				// until the next scroll shows it again.
				if (starsList != null && !starsList.isEmpty()) {
					ListView lvData = prl_List.getRefreshableView();
					lvData.setSelection(0);
					iv_top.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_back:
				StarClassificationActivity.this.finish();
				break;
			case R.id.iv_search:
				search();
				break;
			}
		}
	};

	/**
	 * Only the moment scrolling stops is handled, so the top button does not flicker while
	 * flinging.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The button appears once the last visible position passes 10; a last visible
					// position of 11 shows it, and 10 hides it.
					if (prl_List.getLastVisiblePosition() > 10) {
						iv_top.setVisibility(View.VISIBLE);
					} else {
						iv_top.setVisibility(View.GONE);
					}
					break;
				}
		}

		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	};
	private TextWatcher myTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void afterTextChanged(Editable arg0) {

		}
	};

	/**
	 * The views must be looked up before initData, because initData attaches listeners to them and
	 * starts the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_classification);
		initView();
		initData();
	}

	protected void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		rl_column = (RelativeLayout) findViewById(R.id.layout_column);
		view_split = findViewById(R.id.view_split);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		prl_List = (PullToRefreshListView) findViewById(R.id.ptr_lv_info);
		iv_hint_empty = (ImageView) findViewById(R.id.iv_hint_empty);
		iv_top = (ImageView) findViewById(R.id.iv_top);
	}

	/**
	 * Both extras come from the launching screen: firstClass is sent when requesting the tags, and
	 * secClassBadgeNum is the comma-separated list of tag titles that still carry a red dot.
	 */
	protected void initData() {
		context = this;
		firstClass = getIntent().getStringExtra("firstClass");
		secClassBadgeNum = getIntent().getStringExtra("secClassBadgeNum");
		btn_back.setOnClickListener(onClickListener);
		iv_search.setOnClickListener(onClickListener);
		iv_hint_empty.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		// Both pull directions start enabled; once data arrives, a short page limits the list to
		// pull-down.
		prl_List.setMode(Mode.BOTH);
		prl_List.setOnRefreshListener(onRefreshListener);
		prl_List.setOnItemClickListener(onItemClickListener);
		prl_List.setOnScrollListener(onScrollListener);
		edtSearch.addTextChangedListener(myTextWatcher);
		// Clearing is allowed again on each entry, until the last saved badge of this category is
		// cleared.
		isLastBadgeFlag = false;
		setStringToList(secClassBadgeNum, bandgeSecNumList);// 初始化本地保存的标签信息
		getSecondClasshData(true);
		// The keyboard's search action runs the same search as the icon; other actions return
		// false, so their default handling stays in place.
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isConsumed = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					isConsumed = true;
				}
				return isConsumed;
			}
		});
	}

	/**
	 * Needs titleList and starSecList from setTopColumhData. It rebuilds the strip from scratch,
	 * so a reload after a retry does not duplicate tabs, and it hands the scroll view the screen
	 * width, the shades and the split line.
	 */
	@SuppressLint("NewApi")
	private void initTabColumn() {
		// 将栏目的焦点定位到调用的位置
		selTypePos = 0;
		mScreenWidth = DeviceUtil.getScreenWidth(context);
		mRadioGroup_content.removeAllViews();

		int count = titleList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, view_split,
				rl_column);
		/**
		 * 本地保存的二级标签中服务器未返回的，移出本地集合并记入otherBandgeSecNum
		 */
		boolean flag;
		// Removes saved badge titles that the server no longer lists, appending each to
		// otherBandgeSecNum so setBadgeData still saves them. m advances only when nothing is
		// removed, because a removal shifts the next item into m. For local [a,x,b] and titles
		// [a,b]: a is kept, x goes to otherBandgeSecNum and the list becomes [a,b] with m still 1,
		// then b is kept.
		for (int m = 0; m < bandgeSecNumList.size();) {
			String info = bandgeSecNumList.get(m);
			flag = false;
			for (int n = 0; n < titleList.size(); n++) {
				if (info.equals(titleList.get(n))) {
					flag = true;
					break;
				}
			}
			if (!flag) {// 服务器未返回该标签
				// 更新本地的标签信息
				if (StringUtils.isBlank(otherBandgeSecNum)) {
					otherBandgeSecNum = bandgeSecNumList.get(m);
				} else {
					otherBandgeSecNum = otherBandgeSecNum + ","
							+ bandgeSecNumList.get(m);
				}
				bandgeSecNumList.remove(m);
			} else {
				m = m + 1;
			}
		}
		// 遍历字符集合
		for (int pos = 0; pos < count; pos++) {
			View titleView = View.inflate(context,
					R.layout.view_badge_hint, null);
			LinearLayout layout_star_title = (LinearLayout) titleView
					.findViewById(R.id.layout_star_title);
			TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
			TextView tv_title_hint = (TextView) titleView.findViewById(R.id.tv_title_hint);

			String title = titleList.get(pos);
			// The red dot shows only when the title is still in the saved badge list; INVISIBLE
			// rather than GONE keeps every tab the same width.
			boolean isBadgeHingShow = false;
			for (int m = 0; m < bandgeSecNumList.size(); m++) {
				if (!StringUtils.isBlank(bandgeSecNumList.get(m))
						&& bandgeSecNumList.get(m).equals(title)) {
					isBadgeHingShow = true;
					break;
				}
			}
			if (isBadgeHingShow) {
				tv_title_hint.setVisibility(View.VISIBLE);
			} else {
				tv_title_hint.setVisibility(View.INVISIBLE);
			}
			tv_title.setText(title);
			layout_star_title.setTag(pos);
			// The first tab starts selected, matching the stars that setTopColumhData already put
			// in starsList.
			if (pos == 0) {
				layout_star_title.setSelected(true);
			}
			// Marks only the clicked tab as selected and clears that tab's badge, then switches
			// the data to the tab.
			layout_star_title.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					int pos = (Integer) paramView.getTag();
					
					for (int subchild = 0; subchild < mRadioGroup_content
							.getChildCount(); subchild++) {
						View localView = mRadioGroup_content
								.getChildAt(subchild);
						if (localView != paramView) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							/**
							 *  做相应的后续处理
							 */
							dealWithBadgeInfo(subchild,pos);
						}
					}
					// badge and sendClassId must follow the selection, because later searches send
					// the title and page requests send the id.
					badge = starSecList.get(pos).title;
					keyWord = edtSearch.getText().toString();
					selTypePos = pos;
					sendClassId = starSecList.get(selTypePos).id;
					// With an empty search box the tab's cached stars are shown at once; with a
					// keyword, the search runs again within the newly selected tab.
					if (StringUtils.isBlank(keyWord)) {
						starsList = starSecList.get(pos).stars;
						// PAGE counts the pages this tab holds, so pull-up asks for its next one.
						PAGE = Math.max(1, (starsList.size() + PAGE_SIZE - 1) / PAGE_SIZE);
						// Fewer than 15 cached stars means no further page exists, so pull-up is
						// turned off; exactly 15 keeps both directions.
						if (starsList.size() < 15) {
							prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							prl_List.setMode(Mode.BOTH);
						}
						setStarList();
					} else {
						search();
					}
				}
			});
			mRadioGroup_content.addView(titleView, pos);
		}
		// On first load the first tab counts as opened. selTypePos is 0 here, so sendClassId is
		// the first tab's id, and the first tab's dot is cleared straight away.
		if (starSecList != null && starSecList.size() > 0) {
			/**
			 * 默认选中第一个二级标签
			 */
			badge = starSecList.get(0).title;
			sendClassId = starSecList.get(selTypePos).id;
			/**
			 * 清除第一个栏目的标签
			 */
			dealWithBadgeInfo(0,0);
		}
	}
	
	/**
	 * 将字符串的按照分割符转为集合
	 * @param info
	 * @param infoList
	 */
	private void setStringToList(String info,List<String> infoList){
		infoList.clear();
		if (StringUtils.isBlank(info)) {
			return;
		}
		String[] infos = info.split(",");
		int length = infos.length;
		for (int m = 0; m < length; m++) {
			infoList.add(infos[m]);
		}
	}

	/**
	 * 获取二级标签
	 */
	private void getSecondClasshData(boolean showDialogFlag) {
		if(showDialogFlag){
			DialogUtils.showLoadingMessage(context, "正在加载，请稍候", true);
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("firstClass", firstClass);
		
		String url = StarConstant.SERVICE_URL + "/editTopics/getSecondClass";
		
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						setTopColumhData(info);
					}

					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						DialogUtils.dismiss();
						getSecondClasshData(false);
					}

					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						getSeconClassError();
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						DialogUtils.dismiss();
						getSeconClassError();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * The view changes are posted through ThreadUtils. The list is hidden so that only the retry
	 * image shows.
	 */
	private void getSeconClassError() {
		ThreadUtils.post(new Runnable() {

			public void run() {
				iv_hint_empty.setVisibility(View.VISIBLE);
				prl_List.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置顶部栏目
	 * 
	 * @param info
	 */
	private void setTopColumhData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			StarSecondClassEntity starSecondClassEntity = gson.fromJson(info,
					StarSecondClassEntity.class);
			starSecList = starSecondClassEntity.response.data;
			if (starSecList != null && starSecList.size() > 0) {
				starsList = starSecList.get(0).stars;
				titleList = new ArrayList<String>();
				for (int i = 0; i < starSecList.size(); i++) {
					titleList.add(starSecList.get(i).title);
				}
				if (starsList.size() < 15) {
					prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					prl_List.setMode(Mode.BOTH);
				}

				// 移除空页面View，显示ptrlistView
				iv_hint_empty.setVisibility(View.GONE);
				prl_List.setVisibility(View.VISIBLE);
				initTabColumn();
				setStarList();
			}
		} else {
			StarGlobal.showToast(context, "获取数据为空!");
		}
	}
	/**
	 * Reads the outer starsList directly, so assigning a new list to that field and then calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	public class StarClassAdapter extends BaseAdapter {
		private View.OnClickListener onAdapterClickListener;
		protected ImageLoader instance = ImageLoader.getInstance();

		public StarClassAdapter(Context context, View.OnClickListener onAdapterClickListener) {
			this.onAdapterClickListener = onAdapterClickListener;
			// The image loader is set up in the constructor, before the first getView asks it to
			// display a photo.
			instance.init(imageLoaderOptions.imgconfig_brand);
		}

		public int getCount() {
			return starsList == null ? 0 : starsList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the view-holder pattern on the shared news item layout. The type header, top split,
		 * load-more text and medal parts of that layout are always hidden for this screen.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoler = null;
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_news_recommand, null);
				viewHoler.layout_top_type = (LinearLayout) convertView
						.findViewById(R.id.layout_top_type);
				viewHoler.ll_add_attention = (LinearLayout) convertView
						.findViewById(R.id.ll_add_attention);
				viewHoler.view_top_split = (View) convertView
						.findViewById(R.id.view_top_split);
				viewHoler.view_buttom_split = (View) convertView
						.findViewById(R.id.view_buttom_split);
				viewHoler.iv_person_photo = (ImageView) convertView
						.findViewById(R.id.iv_person_photo);
				viewHoler.iv_add_attention_img = (ImageView) convertView
						.findViewById(R.id.iv_add_attention_img);
				viewHoler.recommend_person_name = (TextView) convertView
						.findViewById(R.id.recommend_person_name);
				viewHoler.recommend_person_mark = (TextView) convertView
						.findViewById(R.id.recommend_person_mark);
				viewHoler.add_attention_text = (TextView) convertView
						.findViewById(R.id.add_attention_text);
				viewHoler.tv_load_more = (TextView) convertView
						.findViewById(R.id.tv_load_more);
				viewHoler.recommend_xunzhang = (ImageView) convertView
						.findViewById(R.id.recommend_xunzhang);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			SearchStar starClassInfo = starsList.get(position);

			viewHoler.layout_top_type.setVisibility(View.GONE);
			viewHoler.view_top_split.setVisibility(View.GONE);
			viewHoler.tv_load_more.setVisibility(View.GONE);
			viewHoler.recommend_xunzhang.setVisibility(View.GONE);
			viewHoler.recommend_person_name.setText(starClassInfo.name);
			if(starClassInfo.info_badge!=null&&starClassInfo.info_badge.length>0){
				viewHoler.recommend_person_mark
				.setText(starClassInfo.info_badge[0]);
			}
			instance.displayImage(starClassInfo.img, viewHoler.iv_person_photo,
					imageLoaderOptions.headOptions);
			// A nonzero isTake means the star is followed. Its selected state drives the look of
			// the text, the icon and the container together.
			if (starClassInfo.isTake != 0) {
				viewHoler.add_attention_text.setText("已关注");
				viewHoler.iv_add_attention_img.setSelected(true);
				viewHoler.add_attention_text.setSelected(true);
				viewHoler.ll_add_attention.setSelected(true);
			} else {
				viewHoler.add_attention_text.setText("加关注");
				viewHoler.iv_add_attention_img.setSelected(false);
				viewHoler.add_attention_text.setSelected(false);
				viewHoler.ll_add_attention.setSelected(false);
			}
			// The row position is stored on the follow text, so onAdapterClickListener knows which
			// star was tapped.
			viewHoler.add_attention_text.setTag(position);
			viewHoler.add_attention_text.setOnClickListener(onAdapterClickListener);
			return convertView;
		}
		
		/**
		 * Rebinds only the follow state of one row instead of the whole list. pos is an adapter
		 * index, and + 1 converts it to a list position, mirroring the - 1 in the item click
		 * handler. The child index is that position minus the first visible one. For example, pos
		 * 4 gives position 5, and with first visible 3 the row is child 2. Rows off screen pick up
		 * the new state in their next getView.
		 */
		public void updateSingleRow(int pos,ListView listView){
			if(listView!=null){
				int realPos = pos + 1;
				int startVisiblePos = listView.getFirstVisiblePosition();
				int lastVisiblePos = listView.getLastVisiblePosition();
				// 遍历节点控件，判断是否在屏幕中
				for (int i = startVisiblePos, j = lastVisiblePos; i <= j; i++) {
					if (realPos == i) {
						View view = listView.getChildAt(i - startVisiblePos);// 获取当前行View
						ViewHolder viewHoler = (ViewHolder) view.getTag();
						SearchStar starClassInfo = starsList.get(pos);

						if (starClassInfo.isTake != 0) {
							viewHoler.add_attention_text.setText("已关注");
							viewHoler.iv_add_attention_img.setSelected(true);
							viewHoler.add_attention_text.setSelected(true);
							viewHoler.ll_add_attention.setSelected(true);
						} else {
							viewHoler.add_attention_text.setText("加关注");
							viewHoler.iv_add_attention_img.setSelected(false);
							viewHoler.add_attention_text.setSelected(false);
							viewHoler.ll_add_attention.setSelected(false);
						}
						break;
					}
				}
			}
		}

		class ViewHolder {
			LinearLayout layout_top_type;
			LinearLayout ll_add_attention;
			View view_top_split;
			View view_buttom_split;
			ImageView iv_person_photo;
			ImageView iv_add_attention_img;
			TextView recommend_person_name;
			TextView recommend_person_mark;
			TextView add_attention_text;
			TextView tv_load_more;
			ImageView recommend_xunzhang;
		}
	}
	/** 
	 *  刷新数据
	 */
	private void setStarList() {
		if(starClassAdapter==null){
			starClassAdapter = new StarClassAdapter(context,onAdapterClickListener);
			prl_List.setAdapter(starClassAdapter);
		}else{
			starClassAdapter.notifyDataSetChanged();
		}
		/**
		 * 第一次加载数据时手动选择位移ListView的第一个位置
		 */
		if (PAGE == 1 && starsList != null && starsList.size() > 1) {
			ListView listView = prl_List.getRefreshableView();
			listView.setSelection(1);
		}
	}
	
	/**
	 * PullToRefreshView下拉刷新上拉加载事件监听
	 */
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String keyWord = edtSearch.getText().toString();
			if (StringUtils.isBlank(keyWord)) { // PAGE设值为1，加载数据
				PAGE = 1;
				getSecondClassPageData();
			} else {
				search();
			}
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String keyWord = edtSearch.getText().toString();
			if (StringUtils.isBlank(keyWord)) { // 查询到下一页数据
				PAGE++;
				getSecondClassPageData();
			} else {
				prl_List.onRefreshComplete();
			}
		}
	};

	/**
	 * 按页获取当前二级标签下的明星数据
	 */
	private void getSecondClassPageData() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("sendClassId", sendClassId);
		mMap.put("page", PAGE+"");
		String url = StarConstant.SERVICE_URL + "/editTopics/getSecondClassPage";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						prl_List.onRefreshComplete();
						setSecClassPageInfo(info);
					}

					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						prl_List.onRefreshComplete();
						getSecondClassPageData();
					}

					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						prl_List.onRefreshComplete();
						if (PAGE > 1) {
							PAGE--;
						}
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						prl_List.onRefreshComplete();
						if (PAGE > 1) {
							PAGE--;
						}
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Page 1 replaces the shown list and later pages are appended. An empty page changes neither
	 * the list nor the pull mode, and a reply that is not 200 turns off pull-up.
	 */
	private void setSecClassPageInfo(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			SecondClassPageEntity starSecondClassEntity = gson.fromJson(info,
					SecondClassPageEntity.class);
			List<SearchStar> tempList = starSecondClassEntity.response.data;
			if (tempList != null && tempList.size() > 0) {
				int size = tempList.size();
				if (PAGE == 1) {
					starsList = tempList;
				} else {
					starsList.addAll(tempList);
				}
				// A full page of 15 keeps pull-up, since more may follow; a page of 7, for
				// example, ends the paging.
				if (size < PAGE_SIZE) {
					prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					prl_List.setMode(Mode.BOTH);
				}
				// The list is refreshed only once the tabs exist. A page 1 becomes the tab's cached
				// stars, so later pages and follows update what the tab shows again.
				if (starSecList != null && starSecList.size() > 0) {
					if (PAGE == 1) {
						starSecList.get(selTypePos).stars = starsList;
					}
					setStarList();
				}
			}
		} else {
			prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
			StarGlobal.showToast(context, "获取数据为空!");
		}
	}

	/**
	 * Following needs a logged-in user; otherwise the login dialog opens. The row's current isTake
	 * decides whether this tap follows or unfollows.
	 */
	private OnClickListener onAdapterClickListener = new OnClickListener() {

		public void onClick(View view) {
			if (StarGlobal.isLogin) {
				int pos = (Integer) view.getTag();
				SearchStar searchStar = starsList.get(pos);
				if (searchStar.isTake == 0) { // 关注
					addCollection(searchStar.id + "", pos);
				} else {
					cacelCollection(searchStar.id + "", pos);
				}
			} else {
				showLoginView();
			}
		};
	};

	private void showLoginView() {
		Intent intent = new Intent(context, LoginDialog.class);
		startActivity(intent);
	}
	
	/**
	 * 搜索2级标签下的明星
	 */
	private void search() {
		keyWord = edtSearch.getText().toString();
		if (StringUtils.isBlank(keyWord)) {
			StarGlobal.showToast(context, "搜索内容不能为空！");
		} else {
			getSearchData(keyWord);
		}
	}

	/**
	 * 查询获取明星标签信息
	 */
	private void getSearchData(String keyWord) {
		PAGE = 1;
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("keyWord", keyWord);
		mMap.put("badge", badge);
		String url = StarConstant.SERVICE_URL + "/editTopics/getSearchTopic";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						prl_List.onRefreshComplete();
						setSearchData(info);
					}
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getSearchData(keyWord);
					}
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						prl_List.onRefreshComplete();
						StarGlobal.showToast(context, "网络异常！");
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						prl_List.onRefreshComplete();
						StarGlobal.showToast(context, "网络异常！");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}


	/**
	 * 搜索结果信息
	 */
	private void setSearchData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			SearchTopicEntity searchTopicEntity = gson.fromJson(info,
					SearchTopicEntity.class);
			starsList = searchTopicEntity.response.data.search;
			if (starsList != null) {
				prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			setStarList();
		} else {
			prl_List.setMode(Mode.PULL_DOWN_TO_REFRESH);
			StarGlobal.showToast(context, "获取数据失败！");
		}

	}

	/**
	 * 关注某人
	 */
	private void addCollection(String starId, final int pos) {
		DialogUtils.showLoadingMessage(context, "正在加载数据，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);

		String url = StarConstant.SERVICE_URL + StarConstant.ADD_RECOMMEND;
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							starsList.get(pos).isTake = 1;
							if(StringUtils.isBlank(keyWord)){//无关键字搜索时更新集合数据
								starSecList.get(selTypePos).stars.get(pos).isTake = 1;
							}
							if(starClassAdapter!=null){
								starClassAdapter.updateSingleRow(pos,prl_List.getRefreshableView());
							}
						} else {
							StarGlobal.showToast(context, "关注失败!");
						}
					}
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						addCollection(starId,pos);
					}
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 取消关注某人
	 */
	private void cacelCollection(String starId, final int pos) {
		DialogUtils.showLoadingMessage(context, "正在加载数据，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("starId", starId);

		String url = StarConstant.SERVICE_URL + "/edit_topics/putUnfollowTopics";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						DialogUtils.dismiss();
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------"+info);
						if (validFlag) {
							starsList.get(pos).isTake = 0;
							if(StringUtils.isBlank(keyWord)){//无关键字搜索时更新集合数据
								starSecList.get(selTypePos).stars.get(pos).isTake = 0;
							}
							if(starClassAdapter!=null){
								starClassAdapter.updateSingleRow(pos,prl_List.getRefreshableView());
							}
						} else {
							StarGlobal.showToast(context, "取消关注失败!");
						}
					}
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						cacelCollection(starId,pos);
					}
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						StarGlobal.showToast(context, "网络异常!");
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/** 
	 *  做相应的后续处理
	 */
	private void dealWithBadgeInfo(int subchild,int titlePos){
		/**
		 * 已清除全部二级标签时不做后续处理；否则隐藏当前栏目的小红点，
		 * 并清除本地保存及服务器上的对应二级标签。
		 */
		if (isLastBadgeFlag) {
			return;
		}	
		LinearLayout layoutView = (LinearLayout) mRadioGroup_content
				.getChildAt(subchild);
		int subCount = layoutView.getChildCount();			
		// Child 1 of the inflated tab root is treated as the red dot. It is hidden whether or not
		// the title was still saved.
		if (subCount > 1) {// 布局中含小红点
			String selTitle = titleList.get(titlePos);
			clearBadgesNumInfo(selTitle);
			layoutView.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 *  更新本地保存的标签信息
	 * @param selTitle
	 */
	private void clearBadgesNumInfo(String selTitle) {
		int listSize = bandgeSecNumList.size();
		boolean isClearFlag = false;
		for (int m = 0; m < listSize; m++) {
			if(StringUtils.isBlank(bandgeSecNumList.get(m))){
				continue;
			}
			if (bandgeSecNumList.get(m).equals(selTitle)) {// 清除标签
				if (listSize == 1) {
					isLastBadgeFlag = true;// 全部清空
				}
				isClearFlag = true;
				bandgeSecNumList.remove(m);
				setBadgeData(isLastBadgeFlag);
				break;
			}
		}
		/*** 服务端清除标签信息,isLastBadgeFlag:是否清除所有二级的标签 **/
		if(isClearFlag){
			clearBadgesNum(selTitle, isLastBadgeFlag);
		}
	}
	
	/** 
	 *  更新本地推荐标签信息,将本地保存的二级信息记录到全局变量
	 */
	private void setBadgeData(boolean isLastBadgeFlag){
		//获取当前二级标签的设置情况
		String localSecStr = "";
		// The saved string is the set-aside tags followed by the remaining local ones. For
		// example, otherBandgeSecNum "x" with ["b","c"] left gives "x,b,c".
		int pos = 0;
		for(;pos<bandgeSecNumList.size();pos++){
			if(StringUtils.isBlank(localSecStr)){
				localSecStr = bandgeSecNumList.get(pos);
			}else{
				localSecStr = localSecStr +","+bandgeSecNumList.get(pos);
			}
		}
		if(StringUtils.isBlank(otherBandgeSecNum)){
			StarGlobal.badgeDataInfoStar.secondClassTopicBadgeNum = localSecStr;
		}else{
			StarGlobal.badgeDataInfoStar.secondClassTopicBadgeNum = otherBandgeSecNum +","+localSecStr;
		}
		// When the last second-level badge is gone, firstClass is dropped from the first-level
		// badge string; for example, "m,n" with firstClass "n" becomes "m". This removes the dot
		// on this category one level up.
		if(isLastBadgeFlag){
			String firstStr = StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum;
			String newFirst = "";
			if(!StringUtils.isBlank(firstStr)){
				String[] infos = firstStr.split(",");
				for(pos = 0;pos < infos.length;pos++){
					if(!infos[pos].equals(firstClass)){//保留当前1级标签以外的信息
						if(StringUtils.isBlank(newFirst)){
							newFirst = infos[pos];
						}else{
							newFirst = newFirst +","+infos[pos];
						}
					}
				}
			}
			StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum = newFirst;
		}
		// Persists the updated badge object for the current user, so the cleared dots stay cleared
		// the next time this screen parses secClassBadgeNum.
		BadgeDataDao.updateBadgeDataInfo(StarConstant.USER_ID, StarGlobal.badgeDataInfoStar, context);
	}
	
	/**
	 *   清除当前所设置的标签
	 *   服务端清除当前二级标签，flag为true时同时传入当前1级标签
	 */
	private void clearBadgesNum(String selTitle,boolean flag) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("badgeName", "secondClassTopicBadgeNum");
		mMap.put("secondClassname", selTitle);
		if(flag){
			mMap.put("firstClassname", firstClass);
		}
		String url = StarConstant.SERVICE_URL + "/general/clearBadgesNum";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						if (validFlag) {
							// 更新全局标签信息
							getBadgeData();
						}
					}
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						clearBadgesNum(selTitle, flag);
					}
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "操作失败!");
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						StarGlobal.showToast(context, "获取数据失败！");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 获取最新的角标信息
	 */
	private void getBadgeData() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("networkType", "");
		String url = StarConstant.SERVICE_URL + "/general/getBadgesNum";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					public void onMyResponseSuc(String info) {
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							Gson gson = new Gson();
							GetBadgeDataBean getBadgeDataBean = gson.fromJson(
									info, GetBadgeDataBean.class);
							BadgeDataInfo badgeDataInfo = getBadgeDataBean.list;
							BadgeDataDao.insertBadgeDataInfo(badgeDataInfo,
									context);
							StarGlobal.badgeDataInfoStar = BadgeDataDao
									.getBadgeDataInfo(StarConstant.USER_ID,
											context);
							if (isLastBadgeFlag) {
								MessageUtil.sendMessage(StarApplication
										.getInstance().getMessageHandler(),
										"getBadgesNum");
							}
						}
					}

					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getBadgeData();
					}

					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(context, "操作失败!");
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						StarGlobal.showToast(context, "获取数据失败！");
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Cancels every request queued under TAG, so no reply is delivered to this screen after it is
	 * destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		StarApplication.getInstance().cancelPendingRequests(TAG);
	}

}
