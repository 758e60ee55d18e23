package com.ixtanex.star.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.InterestActivity;
import com.ixtanex.star.activity.LoginActivity;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyAccountActivity;
import com.ixtanex.star.activity.MyCollectionActivity;
import com.ixtanex.star.activity.MyInfosActivity;
import com.ixtanex.star.activity.MySettingActivity;
import com.ixtanex.star.activity.MyStarPostActivity;
import com.ixtanex.star.activity.MyWebTitleForActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.database.BadgeDataDao;
import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.MinePageListEntity;
import com.ixtanex.star.handler.HandlerAdapter;
import com.ixtanex.star.handler.HandlerFactory;
import com.ixtanex.star.handler.MessageUtil;
import com.ixtanex.star.net.FakeX509TrustManager;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.BadgeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment {
	private TextView payBadge;
	private TextView collectionBadge;
	private TextView activeBadge;
	private TextView postBadge;
	private TextView settingBadge;
	private TextView accountBadge;
	private ListView myInfoListView;
	private List<MinePageListEntity.MineInfoEntity> mineList;
	private MyAdapter myAdapter;
	BadgeView paybadge;
	BadgeView collectionbadge;
	BadgeView activitybadge;
	BadgeView postbadge;
	BadgeView settingbadge;
	BadgeView accountbadge;
	HandlerFactory factory;
	private ImageView iv_hint_empty;
	private String TAG = this.getClass().toString();
	private PullToRefreshScrollView ptr_scrollview;
	private BadgeDataInfo badgeDataInfo;
	private ImageLoader instance;
	private RelativeLayout rl_mine_top_bg;
	private LinearLayout ll_mine_login_and_register;
	private TextView tv_goto_login;
	private ImageView iv_photo;
	private TextView tv_nickname;
	private boolean isViewInitFlag = false;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.mine_fragment, null);
		ptr_scrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.ptr_scrollview_mine);
		rl_mine_top_bg = (RelativeLayout) view
				.findViewById(R.id.rl_mine_top_bg);
		myInfoListView = (ListView) view.findViewById(R.id.ptr_lv_myinfo);
		iv_hint_empty = (ImageView) view.findViewById(R.id.iv_hint_empty);
		ll_mine_login_and_register = (LinearLayout) view.findViewById(R.id.ll_mine_login_and_register);
		tv_goto_login = (TextView) view.findViewById(R.id.tv_goto_login);
		tv_goto_login.setOnClickListener(onClickListener);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		
		isViewInitFlag = true;
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		StarGlobal.isZh = StarGlobal.isZh();
		instance = BaseActivity.imageLoaderInstance;
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		iv_hint_empty.setOnClickListener(onClickListener);
		iv_photo.setOnClickListener(onClickListener);

		myInfoListView.setOnItemClickListener(onItemClickListener);
		ptr_scrollview.setOnRefreshListener(onRefreshListener);
		ptr_scrollview
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		String info = CacheUtils.getString("mine_info", "0");
		setMineData(info);
		if (info.equals("0")) {
			getMyPageListData(true);
		}
		onMyResume();
		registerHandler();
	}

	private void registerHandler() {
		factory = StarApplication.getInstance().getHandlerFactory();
		factory.regist("getBadgesNum", new HandlerAdapter(
				MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (StarGlobal.badgeDataInfoStar != null) {
					badgeDataInfo = StarGlobal.badgeDataInfoStar;
					if (badgeDataInfo.meSetBadgeNum != null
							&& Integer.parseInt(badgeDataInfo.meSetBadgeNum) > 0
							&& settingBadge != null) {
						settingBadge.setVisibility(View.VISIBLE);
						if (settingbadge == null) {
							settingbadge = new BadgeView(mActivity,
									settingBadge);
						}
						if (badgeDataInfo.meSetBadgeNum != null&&
								Integer.parseInt(badgeDataInfo.meSetBadgeNum) > 0) {

							settingbadge.setText(badgeDataInfo.meSetBadgeNum);
							settingbadge.show();
						} else {
							settingbadge.hide();
						}
					}

					if (!"0".equals(badgeDataInfo.bindAccountBadgeNum) && StarGlobal.isLogin) {
						if (accountBadge == null) {
							return;
						}
						accountBadge.setVisibility(View.VISIBLE);
						if (accountbadge == null) {
							accountbadge = new BadgeView(mActivity,
									accountBadge);
						}
						if (badgeDataInfo.bindAccountBadgeNum != null&&
								Integer.parseInt(badgeDataInfo.bindAccountBadgeNum) > 0) {

							accountbadge.setText(badgeDataInfo.bindAccountBadgeNum);
							accountbadge.show();
						} else {
							accountbadge.hide();
						}
					}
					if (!"0".equals(badgeDataInfo.meCollectionBadgeNum) && StarGlobal.isLogin) {
						if (collectionBadge == null) {
							return;
						}
						collectionBadge.setVisibility(View.VISIBLE);
						if (collectionbadge == null) {
							collectionbadge = new BadgeView(mActivity,
									collectionBadge);
						}
						if (badgeDataInfo.meCollectionBadgeNum != null&&
								Integer.parseInt(badgeDataInfo.meCollectionBadgeNum) > 0) {

							collectionbadge.setText(badgeDataInfo.meCollectionBadgeNum);
							collectionbadge.show();
						} else {
							collectionbadge.hide();
						}
					}
					if (!"0".equals(badgeDataInfo.mePostBadgeNum) && StarGlobal.isLogin) {
						if (postBadge == null) {
							return;
						}
						postBadge.setVisibility(View.VISIBLE);
						if (postbadge == null) {
							postbadge = new BadgeView(mActivity, postBadge);
						}
						if (badgeDataInfo.mePostBadgeNum != null&&
								Integer.parseInt(badgeDataInfo.mePostBadgeNum) > 0) {

							postbadge.setText(badgeDataInfo.mePostBadgeNum);
							postbadge.show();
						} else {
							postbadge.hide();
						}
					}
					if (!"0".equals(badgeDataInfo.meActivityBadgeNum) && StarGlobal.isLogin) {
						if (activeBadge == null) {
							return;
						}
						activeBadge.setVisibility(View.VISIBLE);
						if (activitybadge == null) {
							activitybadge = new BadgeView(mActivity,
									activeBadge);
						}
						if (badgeDataInfo.meActivityBadgeNum != null &&
								Integer.parseInt(badgeDataInfo.meActivityBadgeNum) > 0) {

							activitybadge
									.setText(badgeDataInfo.meActivityBadgeNum);
							activitybadge.show();
						} else {
							activitybadge.hide();
						}
					}
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		factory.regist("cancel_accout_badge", new HandlerAdapter(
				MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (accountbadge != null) {
					accountBadge.setVisibility(View.GONE);
					accountbadge.hide();
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		factory.regist("me_collection_badge_num", new HandlerAdapter(
				MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (collectionbadge != null) {
					collectionbadge.setVisibility(View.GONE);
					collectionbadge.hide();
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		factory.regist("me_post_badge_num", new HandlerAdapter(
				MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (postbadge != null) {
					postbadge.setVisibility(View.GONE);
					postbadge.hide();
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		factory.regist("me_activity_badge_num", new HandlerAdapter(
				MainActivity.class.getSimpleName()) {
			@Override
			public void onMessage(Map<String, Object> parameters,
					Bundle extraBundle) {
				if (activitybadge != null) {
					activitybadge.setVisibility(View.GONE);
					activitybadge.hide();
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		factory.regist("inviteFriends_badge",
				new HandlerAdapter(MainActivity.class.getSimpleName()) {
					@Override
					public void onMessage(Map<String, Object> parameters,
							Bundle extraBundle) {
						if (StarGlobal.badgeDataInfoStar != null) {
							BadgeDataInfo dataInfo = StarGlobal.badgeDataInfoStar;
							int news = 0;
							if (dataInfo.meSetBadgeNum != null
									&& StarGlobal.read(mActivity,
											"inviteFriendsBadgeNum") != null) {
								news = Integer.parseInt(dataInfo.meSetBadgeNum)
										- Integer
												.parseInt(StarGlobal
														.read(mActivity,
																"inviteFriendsBadgeNum"));
							}
							dataInfo.meSetBadgeNum = new StringBuilder(
									String.valueOf(news)).toString();
							BadgeDataDao.updateBadgeDataInfo(
									StarConstant.USER_ID, dataInfo, mActivity);
							if (settingbadge == null) {
								settingbadge = new BadgeView(mActivity,
										settingBadge);
							}
							settingbadge.setText(new StringBuilder(String
									.valueOf(news)).toString());
							if (news == 0 || news < 0) {
								settingbadge.hide();
							}
						}
						myAdapter.notifyDataSetChanged();
					}
				});
		factory.regist("set_use_badge_num",
				new HandlerAdapter(MainActivity.class.getSimpleName()) {
					@Override
					public void onMessage(Map<String, Object> parameters,
							Bundle extraBundle) {

						if (StarGlobal.badgeDataInfoStar != null) {
							BadgeDataInfo dataInfo = StarGlobal.badgeDataInfoStar;
							int news = 0;
							if (dataInfo.meSetBadgeNum != null
									&& StarGlobal.read(mActivity,
											"setUseBadgeNum") != null) {
								news = Integer.parseInt(dataInfo.meSetBadgeNum)
										- Integer
												.parseInt(StarGlobal
														.read(mActivity,
																"setUseBadgeNum"));
							}
							dataInfo.meSetBadgeNum = new StringBuilder(
									String.valueOf(news)).toString();
							BadgeDataDao.updateBadgeDataInfo(
									StarConstant.USER_ID, dataInfo, mActivity);
							if (settingbadge == null) {
								settingbadge = new BadgeView(mActivity,
										settingBadge);
							}
							settingbadge.setText(new StringBuilder(String
									.valueOf(news)).toString());
							if (news == 0 || news < 0) {
								settingbadge.hide();
							}
						}
						myAdapter.notifyDataSetChanged();
					}
				});
		factory.regist("set_agreement_badge_num",
				new HandlerAdapter(MainActivity.class.getSimpleName()) {
					@Override
					public void onMessage(Map<String, Object> parameters,
							Bundle extraBundle) {
						if (StarGlobal.badgeDataInfoStar != null) {
							BadgeDataInfo dataInfo = StarGlobal.badgeDataInfoStar;
							int news = 0;
							if (dataInfo.meSetBadgeNum != null
									&& StarGlobal.read(mActivity,
											"setAgreementBadgeNum") != null) {
								news = Integer.parseInt(dataInfo.meSetBadgeNum)
										- Integer
												.parseInt(StarGlobal
														.read(mActivity,
																"setAgreementBadgeNum"));
							}
							dataInfo.meSetBadgeNum = new StringBuilder(
									String.valueOf(news)).toString();
							BadgeDataDao.updateBadgeDataInfo(
									StarConstant.USER_ID, dataInfo, mActivity);
							if (settingbadge == null) {
								settingbadge = new BadgeView(mActivity,
										settingBadge);
							}
							settingbadge.setText(new StringBuilder(String
									.valueOf(news)).toString());
							if (news == 0 || news < 0) {
								settingbadge.hide();
							}
						}
						myAdapter.notifyDataSetChanged();
					}
				});
		factory.regist("set_about_us_badge_num",
				new HandlerAdapter(MainActivity.class.getSimpleName()) {
					@Override
					public void onMessage(Map<String, Object> parameters,
							Bundle extraBundle) {
						if (StarGlobal.badgeDataInfoStar != null) {
							BadgeDataInfo dataInfo = StarGlobal.badgeDataInfoStar;
							int news = 0;
							if (dataInfo.meSetBadgeNum != null
									&& StarGlobal.read(mActivity,
											"setAboutBadgeNum") != null) {
								news = Integer.parseInt(dataInfo.meSetBadgeNum)
										- Integer
												.parseInt(StarGlobal
														.read(mActivity,
																"setAboutBadgeNum"));
							}
							dataInfo.meSetBadgeNum = new StringBuilder(
									String.valueOf(news)).toString();
							BadgeDataDao.updateBadgeDataInfo(
									StarConstant.USER_ID, dataInfo, mActivity);
							if (settingbadge == null) {
								settingbadge = new BadgeView(mActivity,
										settingBadge);
							}
							settingbadge.setText(new StringBuilder(String
									.valueOf(news)).toString());
							if (news == 0 || news < 0) {
								settingbadge.hide();
							}
						}
						myAdapter.notifyDataSetChanged();
					}
				});

	}

	@SuppressWarnings("unused")
	private LayoutAnimationController getListAnim() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(200);
		set.addAnimation(animation);

		animation = new ScaleAnimation(1, 0, 1, 0);

		animation.setDuration(200);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(600);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.1f);
		return controller;
	}

	@Override
	public void onResume() {
		super.onResume();
		onMyResume();
	}

	public void onMyResume() {
		if(isViewInitFlag ) {
			StarGlobal.isLogin = CacheUtils
					.getBoolean(StarConstant.IS_LOGIN_FLAG, false);
			if (StarGlobal.isLogin) {
				String headlogo = StarGlobal.read(mActivity, "iv_head");
				instance.displayImage(headlogo, iv_photo,
						BaseActivity.imageLoaderOptions.headOptions);
				ll_mine_login_and_register.setVisibility(View.INVISIBLE);
				tv_nickname.setVisibility(View.VISIBLE);
				String nickName = StarGlobal.read(mActivity, "user_nickname");
				tv_nickname.setText(nickName);
			} else {
				iv_photo.setImageResource(R.drawable.touxiang);
				ll_mine_login_and_register.setVisibility(View.VISIBLE);
				tv_nickname.setVisibility(View.GONE);
			}
		}

	}

	private void setListData() {
		myInfoListView.setVisibility(View.VISIBLE);
		iv_hint_empty.setVisibility(View.GONE);
		if (myAdapter == null) {
			myAdapter = new MyAdapter();
			myInfoListView.setAdapter(myAdapter);
		} else {
			myAdapter.notifyDataSetChanged();
		}
	}
	
	public class MyAdapter extends BaseAdapter{
		private ImageLoader instance = BaseActivity.imageLoaderInstance;

		@Override
		public int getCount() {
			return mineList == null ? 0 : mineList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public MyAdapter() {
			instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoler;
			if (convertView == null) {
				viewHoler = new ViewHolder();
				convertView = View.inflate(mActivity,
						R.layout.item_my_fragment, null);
				viewHoler.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHoler.view_top = convertView.findViewById(R.id.view_top);
				viewHoler.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHoler.view_split = convertView
						.findViewById(R.id.view_split);
				viewHoler.layout_info = (RelativeLayout) convertView
						.findViewById(R.id.layout_info);
				viewHoler.mine_badge = (TextView) convertView
						.findViewById(R.id.mine_badge);
				convertView.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) convertView.getTag();
			}
			MinePageListEntity.MineInfoEntity info = mineList.get(position);
			// 上分割线控制
			boolean topflag = true;
			if (position == 0) {
				topflag = false;
			} else {
				MinePageListEntity.MineInfoEntity infoPre = mineList.get(position - 1);
				String preGroups = infoPre.groups;
				String curGroups = info.groups;
				if (!StringUtils.isBlank(curGroups)
						&& !StringUtils.isBlank(preGroups)) {
					if (curGroups.equals(preGroups)) {
						topflag = false;
					}
				}
			}
			if (topflag) {
				viewHoler.view_top.setVisibility(View.VISIBLE);
			} else {
				viewHoler.view_top.setVisibility(View.GONE);
			}

			// 最后分割组的控制
			boolean lineflag = false;
			if (position == mineList.size() - 1) {
				lineflag = false;
			} else {
				MinePageListEntity.MineInfoEntity infoNext = mineList.get(position + 1);
				String preGroups = infoNext.groups;
				String curGroups = info.groups;
				if (!StringUtils.isBlank(curGroups)
						&& !StringUtils.isBlank(preGroups)) {
					if (curGroups.equals(preGroups)) {
						lineflag = true;
					} else {
						lineflag = false;
					}
				}
			}

			if (lineflag) {
				viewHoler.view_split.setVisibility(View.VISIBLE);
			} else {
				viewHoler.view_split.setVisibility(View.GONE);
			}
			if(StarGlobal.isZh){
				viewHoler.tv_title.setText(info.title);
			}else{
				viewHoler.tv_title.setText(info.english);
			}
			
			if (info.title.contains("关注")) {
				payBadge = viewHoler.mine_badge;
			}
			if (info.title.contains("收藏")) {
				collectionBadge = viewHoler.mine_badge;
			}
			if (info.title.contains("帖子")) {
				postBadge = viewHoler.mine_badge;
			}
			if (info.title.contains("活动")) {
				activeBadge = viewHoler.mine_badge;
			}
			if (info.title.contains("设置")) {
				settingBadge = viewHoler.mine_badge;
			}
			if (info.title.contains("账号")) {
				accountBadge = viewHoler.mine_badge;
			}

			instance.displayImage(info.icon, viewHoler.iv_pic,
					BaseActivity.imageLoaderOptions.options);

			return convertView;
		}
		class ViewHolder {
			ImageView iv_pic;
			View view_top;
			TextView tv_title;
			View view_split;
			RelativeLayout layout_info;
			TextView mine_badge;
		}
	}
	
	
	
	/**
	 * 跳转登录界面
	 */
	private void showLoginView() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 清空未读数量
	 * 
	 * @param clearBadgeNum
	 *            tag标识
	 * @param subtractor
	 *            要减去的数量
	 */
	private void clearBadgeNum(final String clearBadgeNum,
			final String subtractor) {
		if (StringUtils.isBlank(subtractor) || subtractor.equals("0")) {
			return;
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("badgeName", clearBadgeNum);
		mMap.put("subtractor", subtractor);
		mMap.put("name", "");
		String url = StarConstant.SERVICE_URL + "/general/clearBadgesNum";
		FakeX509TrustManager.useDefaultSSL();
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info,
								"statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							if ("mePayBadgeNum".equals(
									clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.mePayBadgeNum = "0";
								MessageUtil
										.sendMessage(
												StarApplication.getInstance()
														.getMessageHandler(),
												"me_pay_badge_num");
							} else if ("meCollectionBadgeNum"
									.equals(clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.meCollectionBadgeNum = "0";
								MessageUtil
										.sendMessage(
												StarApplication.getInstance()
														.getMessageHandler(),
												"me_collection_badge_num");
							} else if ("mePostBadgeNum".equals(
									clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.mePostBadgeNum = "0";
								MessageUtil
										.sendMessage(
												StarApplication.getInstance()
														.getMessageHandler(),
												"me_post_badge_num");
							} else if ("meActivityBadgeNum".equals(
									clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.meActivityBadgeNum = "0";
								MessageUtil
										.sendMessage(
												StarApplication.getInstance()
														.getMessageHandler(),
												"me_activity_badge_num");
							} else if ("bindAccountBadgeNum".equals(
									clearBadgeNum)) {
								StarGlobal.badgeDataInfoStar.bindAccountBadgeNum = "0";
								MessageUtil
										.sendMessage(
												StarApplication.getInstance()
														.getMessageHandler(),
												"cancel_accout_badge");
							}
						}
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						clearBadgeNum(clearBadgeNum, subtractor);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, "MineFragment");
	}

	/**
	 * 跳转关注中的我喜欢的
	 */
	private void openMyLike() {
		Intent intent = new Intent(mActivity, InterestActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转我的收藏
	 */
	private void openMyCollection() {
		Intent intent = new Intent(mActivity, MyCollectionActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到我的帖子
	 */
	private void openMyTiezi() {
		Intent intent = new Intent(mActivity, MyStarPostActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到账号
	 */
	private void openMyAccount() {
		Intent intent = new Intent(mActivity, MyAccountActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取信息
	 */
	private void getMyPageListData(final boolean showDialogFlag) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("version", StarGlobal.VersionCode);
		String url = StarConstant.SERVICE_URL + "/me/getMePageList";
		if (showDialogFlag) {
			DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		}

		FakeX509TrustManager.useDefaultSSL();
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseSuc" + info);
						ptr_scrollview.onRefreshComplete();
						DialogUtils.dismiss();
						setMineData(info);
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);
						getMyPageListData(showDialogFlag);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						ptr_scrollview.onRefreshComplete();
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ptr_scrollview.onRefreshComplete();
						DialogUtils.dismiss();
						if (mineList == null || mineList.isEmpty()) {
							myInfoListView.setVisibility(View.GONE);
							iv_hint_empty.setVisibility(View.VISIBLE);
						}
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void setMineData(String info) {
		boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
		if (validFlag) {
			Gson gson = new Gson();
			MinePageListEntity minePageListEntity = gson.fromJson(
					info, MinePageListEntity.class);
			mineList = minePageListEntity.response.data;
			if (minePageListEntity.response.data != null) {
				CacheUtils.putString("mine_info", info);
			}
		}
		setListData();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			AnimationUtils.loadAnimation(mActivity,
					R.anim.my_img_exit);
			if (pos >= 0 && pos < mineList.size()) {
				MinePageListEntity.MineInfoEntity info = mineList.get(pos);
				String linkType = info.link_type;
				int intId = 0;
				if (!StringUtils.isBlank(info.id)) {
					intId = Integer.valueOf(info.id);
				}
				if (!StringUtils.isBlank(linkType)
						&& linkType.equals("native")) {
					switch (intId) {
					case 1:
						if (StarGlobal.isLogin) {
							openMyLike();
						} else {
							showLoginView();
						}
						break;
					case 2:
						if (StarGlobal.isLogin) {
							openMyCollection();
							if(badgeDataInfo != null && StarGlobal.badgeDataInfoStar!= null){
								if(Integer.parseInt(StarGlobal.badgeDataInfoStar.meCollectionBadgeNum) > 0){
									clearBadgeNum("meCollectionBadgeNum", badgeDataInfo.meCollectionBadgeNum);
								}
							}
						} else {
							showLoginView();
						}
						break;
					case 3:						
						if (StarGlobal.isLogin) {
							openMyTiezi();
							if(badgeDataInfo != null && StarGlobal.badgeDataInfoStar!= null){
								if(Integer.parseInt(StarGlobal.badgeDataInfoStar.mePostBadgeNum) > 0){
									clearBadgeNum("mePostBadgeNum", badgeDataInfo.mePostBadgeNum);
								}
							}
						} else {
							showLoginView();
						}
						break;
					case 4:
						if (StarGlobal.isLogin) {
							Intent intent = new Intent(mActivity,
									MyWebTitleForActivity.class);
							intent.putExtra("tvName", "我的活动");
							intent.putExtra("url", info.landing_param + "?id="
									+ StarConstant.USER_ID);
							startActivity(intent);
							if(badgeDataInfo != null){
								if(Integer.parseInt(StarGlobal.badgeDataInfoStar.meActivityBadgeNum) > 0){
									clearBadgeNum("meActivityBadgeNum", badgeDataInfo.meActivityBadgeNum);	
								}
							}
						} else {
							showLoginView();
						}
						break;
					case 5:
						if (StarGlobal.isLogin) {

							openMyAccount();
							if(badgeDataInfo != null&& StarGlobal.badgeDataInfoStar!= null){
								if(Integer.parseInt(StarGlobal.badgeDataInfoStar.bindAccountBadgeNum) > 0){
									clearBadgeNum("bindAccountBadgeNum", badgeDataInfo.bindAccountBadgeNum);	
								}
							}
						} else {
							showLoginView();
						}
						break;
					case 6:
						Intent setIntent = new Intent(mActivity,
								MySettingActivity.class);
						setIntent.putExtra("id", info.id);
						startActivity(setIntent);
						break;

					default:
						break;
					}
				}
			}
		}

	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_hint_empty:
				if (CommUtils.isNetworkAvailable(mActivity)) {
					getMyPageListData(true);
				}
				break;
			case R.id.iv_photo:
				if (StarGlobal.isLogin) {
					Intent infoIntent = new Intent(mActivity,
							MyInfosActivity.class);
					startActivity(infoIntent);
				} else {
					Intent gotoLogin = new Intent(mActivity, LoginActivity.class);
					startActivity(gotoLogin);
				}
				break;
				case R.id.tv_goto_login:
					Intent gotoLogin = new Intent(mActivity, LoginActivity.class);
					startActivity(gotoLogin);
					break;

			default:
				break;
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			getMyPageListData(false);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			
		}		
	};
}
