/*
 * Shows a pull-to-refresh list of discovery entries, first from a cached JSON string and then from
 * the server, and keeps count badges on entries whose titles contain certain keywords. initData
 * renders the cache, requests fresh data and registers message handlers, while setData parses a
 * valid response into the bean the adapter reads. While binding rows, the adapter stores each
 * keyword row's prompt TextView in fragment fields, which the "getBadgesNum" handler decorates
 * with BadgeViews. Tapping an entry opens a web page or a typed list and, if its global count is
 * positive, asks the server to clear it; on success the global count becomes "0" and a message is
 * sent whose handler hides that badge.
 */
package com.ixtanex.star.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.FindAllTypeActivity;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.FindHomePageBean;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.PackageUtils;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.BadgeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements
        View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Used both as the log tag and as the tag under which every request of this fragment is
	 * queued.
	 */
	private String TAG = "FindFragment";
	private PullToRefreshListView lv_find;
	/**
	 * Stays null until a response with statusCode 200 is parsed; the null checks on it decide
	 * whether the loading dialog and the empty hint appear.
	 */
	private FindHomePageBean findHomePageBean;
	/**
	 * Created once by the first valid setData; later loads only swap its data.
	 */
	private FindHomeAdapter findHomeAdapter;
	/**
	 * Shown in place of the list when a request fails and nothing has been parsed yet; tapping it
	 * retries the load.
	 */
	private ImageView iv_hint_empty;  //提示页面
	HandlerFactory factory;
	/**
	 * BadgeView fields (lower-case names) are created lazily by the "getBadgesNum" handler and
	 * attached to the TextView fields with the matching upper-case names.
	 */
	private BadgeView findActivitybadge;
	private BadgeView databadge;
	/**
	 * Set only by the "getBadgesNum" handler; while it is null, tapping an entry never clears a
	 * badge.
	 */
	private BadgeDataInfo badgeDataInfo;
	private BadgeView goodlookbadge;
	private BadgeView goodlistenerbadge;
	private BadgeView goodfunbadge;
	
	Request<String> request;
	/**
	 * These TextViews are assigned by the adapter's getView to the prompt view of the last bound
	 * row whose title holds the keyword, and stay null until such a row is bound.
	 */
	private TextView findActivityBadge = null; // 活动数量的提示
	private TextView dataBadge = null; // 数据数量的提示
	private TextView goodlookBadge = null; // 好看数量的提示
	private TextView goodlistenerBadge = null; // 好听数量的提示
	private TextView goodfunBadge = null; // 好玩数量的提示
	/**
	 * Inflates the layout and wires pull-to-refresh to this fragment; the empty hint gets its
	 * click listener later, in initData.
	 */
	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.find_fragment, null);
		lv_find = (PullToRefreshListView)view.findViewById(R.id.lv_find);
		lv_find.setOnRefreshListener(this);
		iv_hint_empty = (ImageView)view.findViewById(R.id.iv_hint_empty);
		return view;
	}

	/**
	 * Renders the cached response first so the list shows at once; because a valid cache sets
	 * findHomePageBean, the server fetch that follows skips its loading dialog. Handlers are
	 * registered last.
	 */
	@Override
	public void initData() {
		super.initData();
		iv_hint_empty.setOnClickListener(onClickListener);
		// 下拉刷新
		lv_find.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		//先从本地读取
		String findHomeInfo = StarGlobal.read(mActivity, "findHomeInfo");
		// The cached text still passes through setData's statusCode check, so a cached error
		// response changes nothing on screen.
		if (findHomeInfo!=null) {
			setData(findHomeInfo);
		}
		//从服务器获取
		getListFromService(mActivity);
		//注册程序中的handler
		registerHandler();
	}
	
	
	/**
	 * description：注册程序中的handler
	 */
	private void registerHandler() {
		factory = StarApplication.getInstance().getHandlerFactory();
		// 获取角标
		factory.regist("getBadgesNum", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Does nothing while the global badge info is null. For each of the five counts, it
			// skips the row when the count is "0" or its TextView is not bound yet; otherwise it
			// shows the TextView, creates the BadgeView once and shows the count if it parses
			// above zero, else hides it. Each count must be a decimal integer string.
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (StarGlobal.badgeDataInfoStar != null) {
					badgeDataInfo = StarGlobal.badgeDataInfoStar;
					// 获取活动的角标提示
					if(!"0".equals(badgeDataInfo.activityBadgeNum) && findActivityBadge != null){
						findActivityBadge.setVisibility(View.VISIBLE);
						if (findActivitybadge == null) {
							findActivitybadge = new BadgeView(mActivity, findActivityBadge);
						}
						if (badgeDataInfo.activityBadgeNum != null && Integer.parseInt(badgeDataInfo.activityBadgeNum) > 0) {
							findActivitybadge.setText(badgeDataInfo.activityBadgeNum);
							findActivitybadge.show();
						} else {
							findActivitybadge.hide();
						}
					}
					//获取数据角标
					if(!"0".equals(badgeDataInfo.dataBadgeNum) && dataBadge != null){
						dataBadge.setVisibility(View.VISIBLE);
						if (databadge == null) {
							databadge = new BadgeView(mActivity, dataBadge);
						}
						if (badgeDataInfo.dataBadgeNum != null
								&& Integer.parseInt(badgeDataInfo.dataBadgeNum) > 0) {
							databadge.setText(badgeDataInfo.dataBadgeNum);
							databadge.show();
						} else {
							databadge.hide();
						}
					}
					//获取好看的角标
					if(!"0".equals(badgeDataInfo.niceVideoNum) && goodlookBadge != null){
						goodlookBadge.setVisibility(View.VISIBLE);
						if (goodlookbadge == null) {
							goodlookbadge = new BadgeView(mActivity, goodlookBadge);
						}
						if (badgeDataInfo.niceVideoNum != null && Integer.parseInt(badgeDataInfo.niceVideoNum) > 0) {
							goodlookbadge.setText(badgeDataInfo.niceVideoNum);
							goodlookbadge.show();
						} else {
							goodlookbadge.hide();
						}
					}
					//获取好听的角标
					if(!"0".equals(badgeDataInfo.niceAudioNum) && goodlistenerBadge != null){
						goodlistenerBadge.setVisibility(View.VISIBLE);
						if (goodlistenerbadge == null) {
							goodlistenerbadge = new BadgeView(mActivity, goodlistenerBadge);
						}
						if (badgeDataInfo.niceAudioNum != null && Integer.parseInt(badgeDataInfo.niceAudioNum) > 0) {
							goodlistenerbadge.setText(badgeDataInfo.niceAudioNum);
							goodlistenerbadge.show();
						} else {
							goodlistenerbadge.hide();
						}
					}
					//获取好玩的角标
					if(!"0".equals(badgeDataInfo.niceGameNum) && goodfunBadge != null){
						goodfunBadge.setVisibility(View.VISIBLE);
						if (goodfunbadge == null) {
							goodfunbadge = new BadgeView(mActivity, goodfunBadge);
						}
						if (badgeDataInfo.niceGameNum != null && Integer.parseInt(badgeDataInfo.niceGameNum) > 0) {
							goodfunbadge.setText(badgeDataInfo.niceGameNum);
							goodfunbadge.show();
						} else {
							goodfunbadge.hide();
						}
					}
					// Rebinding the rows reassigns the prompt TextView fields to the views now on
					// screen.
					if (findHomeAdapter != null) {
						findHomeAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		//改变活动角标
		factory.regist("activity_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Sent by clearBadgeNum after the server accepts the clearing; hides the activity
			// badge only if its BadgeView was ever created.
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (findActivitybadge != null) {
					findActivityBadge.setVisibility(View.GONE);
					findActivitybadge.hide();
				}
				if (findHomeAdapter != null) {
					findHomeAdapter.notifyDataSetChanged();
				}
			}
		});
		//改变数据角标
		factory.regist("data_badge_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Same as the activity handler, for the data count.
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (databadge != null) {
					dataBadge.setVisibility(View.GONE);
					databadge.hide();
				}
				if (findHomeAdapter != null) {
					findHomeAdapter.notifyDataSetChanged();
				}
			}
		});
		//改变好看角标
		factory.regist("nice_video_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Same pattern, for the video count sent as "nice_video_num".
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (goodlookbadge != null) {
					goodlookBadge.setVisibility(View.GONE);
					goodlookbadge.hide();
				}
				if (findHomeAdapter != null) {
					findHomeAdapter.notifyDataSetChanged();
				}
			}
		});
		//改变好听角标
		factory.regist("nice_audio_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Same pattern, for the audio count sent as "nice_audio_num".
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (goodlistenerbadge != null) {
					goodlistenerBadge.setVisibility(View.GONE);
					goodlistenerbadge.hide();
				}
				if (findHomeAdapter != null) {
					findHomeAdapter.notifyDataSetChanged();
				}
			}
		});
		//改变好玩角标
		factory.regist("nice_game_num", new HandlerAdapter(MainActivity.class.getSimpleName()) {
			// Same pattern, for the game count sent as "nice_game_num".
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (goodfunbadge != null) {
					goodfunBadge.setVisibility(View.GONE);
					goodfunbadge.hide();
				}
				if (findHomeAdapter != null) {
					findHomeAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	/**
	 * Requests the first page of discovery entries. The blocking loading dialog appears only when
	 * nothing has been shown yet, so a pull-to-refresh over existing data stays silent.
	 */
	private void getListFromService(final Context context) {
		// 显示加载框
		if(findHomePageBean==null){
			DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		}
		// 请求参数
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId",StarConstant.USER_ID);
		// The app's version code, sent as its decimal string.
		mMap.put("version", new StringBuilder(String.valueOf(PackageUtils
				.getVersionCode(mActivity))).toString());
		// Always page "0"; pull-up loading is empty, so only this page is ever fetched.
		mMap.put("pageNum", "0");
		
        String url = StarConstant.SERVICE_URL+"/discover/getDiscoverList";
        request = new StringPutRequest(url
                , new MyResponseCallBack() {
                    // Ends the refresh indicator, renders the result, then caches the raw text
                    // under "findHomeInfo" for the next initData; it is cached whatever its
                    // statusCode, since setData checks that on every read.
                    @Override
                    public void onMyResponseSuc(String result) {
                        Log.i(TAG,"onMyResponseTokenSuc" + result);
                        lv_find.onRefreshComplete();
                        setData(result);
             			//数据写入本地
            			StarGlobal.write(mActivity,"findHomeInfo", result);
                    }

                    // Sends the whole request again; the parameter map is rebuilt, so the current
                    // StarConstant token and user id are used.
                    @Override
                    public void onMyResponseTokenSuc(String result) {
                        Log.i(TAG,"onMyResponseTokenSuc" + result);
                        getListFromService(context);
                    }

                    @Override
                    public void onMyResponseTokenError(String errorMsg) {
                        Log.i(TAG,"onMyResponseTokenError" + errorMsg);
                        StarGlobal.showToast(context,"网络异常!");
                        DialogUtils.dismiss();
                    }
                }

                , new Response.ErrorListener() {
            // The dialog and refresh indicator are closed; the empty hint replaces the list only
            // if no data was ever parsed, so a cached or earlier list stays visible offline.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	lv_find.onRefreshComplete();
            	DialogUtils.dismiss();
            	if (findHomePageBean==null) {
            		lv_find.setVisibility(View.GONE);
                	iv_hint_empty.setVisibility(View.VISIBLE);
				}
            }
        }
                , mMap);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
	
	
	}

	/**
	 * Dismisses the dialog before validating, so it closes even for a rejected response. Only
	 * statusCode "200" replaces the bean and shows the list; anything else keeps the previous data
	 * and views. Each valid call sets a fresh item click listener over the previous one.
	 */
	private void setData(String result){
		//取消加载弹框
		DialogUtils.dismiss();
		//获取返回的info数据
		boolean info = JsonAnalysis.JsonValid(result,"statusCode","200");
		System.out.println("----------"+result);
		if (info) {
			lv_find.setVisibility(View.VISIBLE);
        	iv_hint_empty.setVisibility(View.GONE);
			Gson gson = new Gson();
			findHomePageBean = gson.fromJson(result, FindHomePageBean.class);
			if (findHomeAdapter==null) {
				findHomeAdapter = new FindHomeAdapter(mActivity, findHomePageBean);
				lv_find.setAdapter(findHomeAdapter);
			} else {
				findHomeAdapter.setData(findHomePageBean);
				findHomeAdapter.notifyDataSetChanged();
			}
			//单击点击事件
			lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent mIntent=null;
					// Click positions run one ahead of result indices, so entry i of result is
					// clicked at position i+1. Non-native links open MyWebTitleActivity with
					// landing_param plus "?id=" and the user id; a non-native title with neither
					// keyword opens it with no extras.
					if (!findHomePageBean.response.result.get(position-1).link_type.equals("native")) {
						mIntent = new Intent(mActivity, 
								MyWebTitleActivity.class);
						if (findHomePageBean.response.result.get(position-1).title.contains("活动")) {
							mIntent.putExtra("tvName", "活动");
							mIntent.putExtra("url", findHomePageBean.response.result.get(position-1).landing_param+"?id="+StarConstant.USER_ID);
						}else if (findHomePageBean.response.result.get(position-1).title.contains("数据")) {
							mIntent.putExtra("tvName", "数据");
							mIntent.putExtra("url", findHomePageBean.response.result.get(position-1).landing_param+"?id="+StarConstant.USER_ID);
						} 
					}else{
						// Native entries map keywords to goodType: "好看" gives "3", "好听" gives "1",
						// "好玩" gives "2". A native entry with none of them leaves mIntent null, so
						// nothing starts.
						if (findHomePageBean.response.result.get(position-1).title.contains("好看")) {
							mIntent = new Intent(mActivity,FindAllTypeActivity.class);
							mIntent.putExtra("goodType", "3");
						}else if (findHomePageBean.response.result.get(position-1).title.contains("好听")) {
							mIntent = new Intent(mActivity,FindAllTypeActivity.class);
							mIntent.putExtra("goodType", "1");
						}else if (findHomePageBean.response.result.get(position-1).title.contains("好玩")) {
							mIntent = new Intent(mActivity,FindAllTypeActivity.class);
							mIntent.putExtra("goodType", "2");
						}
					}
					if (mIntent != null) {
						startActivity(mIntent);
					}
					//改变角标
					if (badgeDataInfo!=null) {
						if (findHomePageBean.response.result.get(position-1).title.contains("活动")) {
							if (StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.activityBadgeNum)&&Integer.parseInt(StarGlobal.badgeDataInfoStar.activityBadgeNum)>0) {
								clearBadgeNum("activityBadgeNum", badgeDataInfo.activityBadgeNum);
							}
						}else if (findHomePageBean.response.result.get(position-1).title.contains("数据")) {
							if (StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.dataBadgeNum)&&Integer.parseInt(StarGlobal.badgeDataInfoStar.dataBadgeNum)>0) {
								clearBadgeNum("dataBadgeNum", badgeDataInfo.dataBadgeNum);
							}
						}else if (findHomePageBean.response.result.get(position-1).title.contains("好看")) {
							if (StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.niceVideoNum)&&Integer.parseInt(StarGlobal.badgeDataInfoStar.niceVideoNum)>0) {
								clearBadgeNum("niceVideoNum", badgeDataInfo.niceVideoNum);
							}
						}else if (findHomePageBean.response.result.get(position-1).title.contains("好听")) {
							if (StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.niceAudioNum)&&Integer.parseInt(StarGlobal.badgeDataInfoStar.niceAudioNum)>0) {
								clearBadgeNum("niceAudioNum", badgeDataInfo.niceAudioNum);
							}
						}else if (findHomePageBean.response.result.get(position-1).title.contains("好玩")) {
							if (StarGlobal.badgeDataInfoStar!=null&&!StringUtils.isBlank(StarGlobal.badgeDataInfoStar.niceGameNum)&&Integer.parseInt(StarGlobal.badgeDataInfoStar.niceGameNum)>0) {
								clearBadgeNum("niceGameNum", badgeDataInfo.niceGameNum);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 减少角标数量
	 */
	private void clearBadgeNum(final String clearBadgeNum,final String subtractor) {
		// Blank or "0" amounts send nothing. Otherwise the server is asked to subtract the amount
		// from the named count, with an empty name parameter.
		if (StringUtils.isBlank(subtractor)||subtractor.equals("0")) {
			return;
		}
		// 请求参数
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId",StarConstant.USER_ID);
		mMap.put("badgeName", clearBadgeNum); //分类
		mMap.put("subtractor", subtractor); //减去
		mMap.put("name", "");
		
        String url = StarConstant.SERVICE_URL+"/general/clearBadgesNum";
        Request<String> request = new StringPutRequest(url
                , new MyResponseCallBack() {
                    @Override
                    public void onMyResponseSuc(String result) {
                        Log.i(TAG,"onMyResponseTokenSuc" + result);
                        //获取返回的info数据
             			boolean info = JsonAnalysis.JsonValid(result,"statusCode","200");
             			System.out.println("----------"+result);
             			// On statusCode 200 the global count is set to "0" and the matching
             			// message hides the badge. Example: niceAudioNum "2" sends subtractor "2",
             			// then becomes "0", so a second tap fails the positive check and sends no
             			// request.
             			if (info) {
             				//修改全局的数据
             				if ("activityBadgeNum".equals(clearBadgeNum)) {
             					StarGlobal.badgeDataInfoStar.activityBadgeNum = "0";
            					MessageUtil.sendMessage(StarApplication
            							.getInstance().getMessageHandler(),
            							"activity_badge_num");
							}else if ("dataBadgeNum".equals(clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.dataBadgeNum = "0";
								MessageUtil.sendMessage(StarApplication
										.getInstance().getMessageHandler(),
										"data_badge_num");
							}else if ("niceVideoNum".equals(clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.niceVideoNum = "0";
								MessageUtil.sendMessage(StarApplication
										.getInstance().getMessageHandler(),
										"nice_video_num");
							}else if ("niceAudioNum".equals(clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.niceAudioNum = "0";
								MessageUtil.sendMessage(StarApplication
										.getInstance().getMessageHandler(),
										"nice_audio_num");
							}else if ("niceGameNum".equals(clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.niceGameNum = "0";
								MessageUtil.sendMessage(StarApplication
										.getInstance().getMessageHandler(),
										"nice_game_num");
								}
             			}
                    }

                    // Repeats the clearing with the same badge name and amount.
                    @Override
                    public void onMyResponseTokenSuc(String result) {
                        Log.i(TAG,"onMyResponseTokenSuc" + result);
                        clearBadgeNum(clearBadgeNum, subtractor);
                    }

                    @Override
                    public void onMyResponseTokenError(String errorMsg) {
                        Log.i(TAG,"onMyResponseTokenError" + errorMsg);
                        StarGlobal.showToast(mActivity,"操作失败!");
                    }
                }

                , new Response.ErrorListener() {
            // The badge and global count are left as they were, so a later tap tries again.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	Toast.makeText(mActivity, "获取数据失败！", Toast.LENGTH_SHORT).show();
            }
        }
                , mMap);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/** 按钮监听事件 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * ViewHolder多条目加载
	 *
	 */
	class FindHomeAdapter extends BaseAdapter {
		/**
		 * Replaced by setData; the fragment stores the same parsed object in its own field, which
		 * the click handler reads.
		 */
		private FindHomePageBean findHomePageBean;
		
		/**
		 * Initialises the shared image loader with the brand configuration each time an adapter is
		 * built.
		 */
		public FindHomeAdapter(Context context,FindHomePageBean findHomePageBean) {
			
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.findHomePageBean = findHomePageBean;
			instance = BaseActivity.imageLoaderInstance;
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}

		private LayoutInflater inflater;
		private Context context;
		private ImageLoader instance;
		
		
		
		/**
		 * Swaps the reference only; the caller must call notifyDataSetChanged to redraw.
		 */
		private void setData(FindHomePageBean findHomePageBean) {
				this.findHomePageBean = findHomePageBean;
		}

		@Override
		public int getCount() {
			// Zero until a bean exists; otherwise the size of the result list.
			return findHomePageBean!=null?findHomePageBean.response.result.size():0;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads entries from the bean directly, so item and id are not used
			// for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		/**
		 * The view type picks between two layouts. Binding has a side effect: a row whose title
		 * contains a keyword stores its prompt TextView in the fragment's field for that keyword,
		 * and a title with several keywords sets several fields.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				ViewHolderSingle holderSingle;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_find_homepage_single, null);
					holderSingle = new ViewHolderSingle();
					holderSingle.find_homepage_icon = (ImageView) convertView.findViewById(R.id.find_homepage_icon);
					holderSingle.find_homepage_title = (TextView) convertView.findViewById(R.id.find_homepage_title);
					holderSingle.find_homepage_intro = (TextView) convertView.findViewById(R.id.find_homepage_intro);
					holderSingle.find_homepage_prompt = (TextView) convertView.findViewById(R.id.find_homepage_prompt);
					holderSingle.view_tab_gone=convertView.findViewById(R.id.view_tab_gone);
					convertView.setTag(holderSingle);
				} else {
					holderSingle = (ViewHolderSingle) convertView.getTag();
				}
				// The top row hides this view; every other single-layout row shows it, since a
				// recycled view may carry either state.
				if (position==0) {
					holderSingle.view_tab_gone.setVisibility(View.GONE);
				} else {
					holderSingle.view_tab_gone.setVisibility(View.VISIBLE);
				}
				// Icons load through the shared loader with the shared display options.
				instance.displayImage(findHomePageBean.response.result.get(position).icon, holderSingle.find_homepage_icon, BaseActivity.imageLoaderOptions.options);
				holderSingle.find_homepage_title.setText(findHomePageBean.response.result.get(position).title);
				holderSingle.find_homepage_intro.setText(findHomePageBean.response.result.get(position).intro);
				if (findHomePageBean.response.result.get(position).title.contains("活动")) {
					findActivityBadge=holderSingle.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("数据")) {
					dataBadge=holderSingle.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好看")) {
					goodlookBadge=holderSingle.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好听")) {
					goodlistenerBadge=holderSingle.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好玩")) {
					goodfunBadge=holderSingle.find_homepage_prompt;
				}
				
			} else {
				// The multiple layout has no view_tab_gone, so its holder has no such field.
				ViewHolderMul holderMul;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_find_homepage_multiple, null);
					holderMul = new ViewHolderMul();
					holderMul.find_homepage_icon = (ImageView) convertView.findViewById(R.id.find_homepage_icon);
					holderMul.find_homepage_title = (TextView) convertView.findViewById(R.id.find_homepage_title);
					holderMul.find_homepage_intro = (TextView) convertView.findViewById(R.id.find_homepage_intro);
					holderMul.find_homepage_prompt = (TextView) convertView.findViewById(R.id.find_homepage_prompt);
					convertView.setTag(holderMul);
				} else {
					holderMul = (ViewHolderMul) convertView.getTag();
				}
				instance.displayImage(findHomePageBean.response.result.get(position).icon, holderMul.find_homepage_icon, BaseActivity.imageLoaderOptions.options);
				holderMul.find_homepage_title.setText(findHomePageBean.response.result.get(position).title);
				holderMul.find_homepage_intro.setText(findHomePageBean.response.result.get(position).intro);
				if (findHomePageBean.response.result.get(position).title.contains("活动")) {
					findActivityBadge=holderMul.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("数据")) {
					dataBadge=holderMul.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好看")) {
					goodlookBadge=holderMul.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好听")) {
					goodlistenerBadge=holderMul.find_homepage_prompt;
				}
				if (findHomePageBean.response.result.get(position).title.contains("好玩")) {
					goodfunBadge=holderMul.find_homepage_prompt;
				}
			}
			return convertView;
		}

		/**
		 * Holder for the first row of a group; it keeps the extra view_tab_gone.
		 */
		class ViewHolderSingle {
			ImageView find_homepage_icon;
			TextView find_homepage_title;
			TextView find_homepage_intro;
			TextView find_homepage_prompt;
			View view_tab_gone;
		}

		/**
		 * Holder for rows continuing the group above.
		 */
		class ViewHolderMul {
			ImageView find_homepage_icon;
			TextView find_homepage_title;
			TextView find_homepage_intro;
			TextView find_homepage_prompt;
		}

		/**
		 * Type 1 when the group is non-blank and equals the previous entry's group, else 0.
		 * Example: groups "a","a","b","" give types 0,1,0,0, so each group's first row uses the
		 * single layout and the rest use the multiple layout.
		 */
		@Override
		public int getItemViewType(int position) {
			String style = findHomePageBean.response.result.get(position).group;
			if (!StringUtils.isBlank(style)&&position>0&&style.equals(findHomePageBean.response.result.get(position-1).group)) {
				return 1;
			}else {
				return 0;
			}
		}

		/**
		 * Two types keep separate recycle pools, so a reused convertView always carries the holder
		 * class getView casts its tag to.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}
	
	/**
	 * 监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_hint_empty:
				if(CommUtils.isNetworkAvailable(mActivity)){
					getListFromService(mActivity);
				}
				break;
			}
		}
	};
	

	/**
	 * Refetches page "0"; the result replaces the list and the cache.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getListFromService(mActivity);
	}

	/**
	 * Left empty because initData sets the mode to pull-down only.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
}
