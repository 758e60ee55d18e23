/*
 * Shows one item passed in as a serialized bean, with its cover image, title, time, description,
 * collect count and share count, and lets the user play it, collect or uncollect it, and share it
 * through ShareSDK. initView builds the views and wires the listeners, and initData then reads the
 * arguments into fields and fills those views. initData ends by asking the server whether the
 * current user has already collected the item, which sets the collect button's selected state.
 * Collecting, uncollecting, playing and finished shares all go through collection with a type
 * code. Its success callback updates the label, the bean and the cached count field together, so
 * all three hold the same string.
 */
package com.ixtanex.star.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.activity.SurfaceViewTestActivity;
import com.ixtanex.star.adapter.MyShareAdapter;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.GoodDetailCollectionEntity;
import com.ixtanex.star.entity.GoodLookSingleTypeBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements PlatformActionListener so that this fragment receives every platform's share result
 * and can report a finished share to the server.
 */
public class GoodLookDetailFragment extends BaseFragment implements View.OnClickListener ,PlatformActionListener{
	private String TAG = "GoodLookDetailFragment";
	/**
	 * Item id, sent as "id" to both server endpoints.
	 */
	private String parent_id;
	private String cover;
	private String title;
	private String desc;
	/**
	 * Counts are kept as strings and parsed with Integer.parseInt only when they change, so a
	 * non-numeric value throws NumberFormatException at that point.
	 */
	private String collectNum;
	private String shareNum;
	private String time;
	private TextView tv_title;
	private RelativeLayout rl_back;
	private TextView goodlook_vedio_name;
	private TextView tv_goodlook_vedio_time;
	private TextView tv_goodlook_vedio_info;
	private TextView goodlook_collection;
	private TextView goodlook_share;
	/**
	 * Bean read from the arguments; count changes are written back into it as well as into the
	 * matching string fields.
	 */
	private GoodLookSingleTypeBean.Data singleTypeBeanData;
	private ImageLoader instance;
	private Dialog dialog_share;
	private ImageView iv_begin;
	private ImageView iv_pic;
	private RelativeLayout layoutView;
	/**
	 * One address used in three ways: the player's "viewUrl" extra, the link in every share, and
	 * the text put on the clipboard.
	 */
	private String URL;
	/**
	 * The "goodType" argument, which only chooses the title text.
	 */
	private String type;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.goodlook_detail, null);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		goodlook_vedio_name = (TextView) view.findViewById(R.id.goodlook_vedio_name);
		tv_goodlook_vedio_time= (TextView) view.findViewById(R.id.tv_goodlook_vedio_time);
		tv_goodlook_vedio_info= (TextView) view.findViewById(R.id.tv_goodlook_vedio_info);
		goodlook_collection= (TextView) view.findViewById(R.id.goodlook_collection);
		goodlook_collection.setOnClickListener(this);
		goodlook_share= (TextView) view.findViewById(R.id.goodlook_share);
		goodlook_share.setOnClickListener(this);
		iv_begin = (ImageView) view.findViewById(R.id.iv_begin);
		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		layoutView = (RelativeLayout) view.findViewById(R.id.layoutView);
		iv_begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts type "4" before opening the player; the request is queued asynchronously,
				// so the activity starts without waiting for it. Type "4" matches no branch in the
				// success handler, so no local count changes.
				collection("4");
				Intent intent = new Intent(mActivity,SurfaceViewTestActivity.class);
				intent.putExtra("viewUrl", URL);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The loader is a static shared through BaseActivity, and it is initialised again with the
		// brand config on each call.
		instance = BaseActivity.imageLoaderInstance;
		instance.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		// If the arguments lack "singleTypeBean", this is null and the next line throws
		// NullPointerException.
		singleTypeBeanData  = (GoodLookSingleTypeBean.Data) getArguments().getSerializable("singleTypeBean");
		parent_id = singleTypeBeanData.id;
		cover = singleTypeBeanData.cover;
		title = singleTypeBeanData.title;
		desc = singleTypeBeanData.desc;
		collectNum = singleTypeBeanData.collectNum;
		shareNum = singleTypeBeanData.shareNum;
		time = singleTypeBeanData.time;
		URL = singleTypeBeanData.URL;
		type = getArguments().getString("goodType");
		// "1" and "2" pick their own titles; any other value, including a missing argument (null),
		// falls to good_look.
		if("1".equals(type)){
			tv_title.setText(getResources().getString(R.string.good_listener));
		}else if("2".equals(type)){
			tv_title.setText(getResources().getString(R.string.good_fun));
		}else{
			tv_title.setText(getResources().getString(R.string.good_look));
		}
		instance.displayImage(cover, iv_pic, BaseActivity.imageLoaderOptions.options);
		goodlook_vedio_name.setText(title);
		tv_goodlook_vedio_time.setText(time);
		tv_goodlook_vedio_info.setText(desc);
		goodlook_collection.setText(collectNum);
		goodlook_share.setText(shareNum);
		// Called last, so the selected state it sets applies to labels that are already filled in.
		isCollection();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				popBackStack(new GoodLookSingleTypeFragment(),new GoodLookDetailFragment());
				break;
			case R.id.goodlook_collection:
				// A selected button means the item is already collected, so a click sends "3" to
				// cancel; otherwise it sends "2" to collect.
				if(goodlook_collection.isSelected()){
					 collection("3");
				}else{
					collection("2");
				}
				break;
			case R.id.goodlook_share:
				share();
				break;
			default:
				break;
		}
	}
	/**
	 * 收藏的网络请求
	 */
	private void isCollection() {
		// PUTs token, id and userId to /discover/istake while the loading dialog is shown. Every
		// callback path below ends by dismissing the dialog, except the token path, which starts a
		// new request.
		DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL+"/discover/istake";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG,"onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							Gson gson = new Gson();
							GoodDetailCollectionEntity detailCollectionEntity = gson.fromJson(info, GoodDetailCollectionEntity.class);
							// The button is selected only when the response count is exactly "1";
							// any other count clears it. A body without statusCode 200 leaves the
							// state untouched.
							if(detailCollectionEntity != null && "1".equals(detailCollectionEntity.response.count)){
								goodlook_collection.setSelected(true);
							}else{
								goodlook_collection.setSelected(false);
							}
							

						}
						DialogUtils.dismiss();
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG,"onMyResponseTokenSuc" + info);
						// Repeats the whole request, which shows the loading dialog again.
						isCollection();
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG,"onMyResponseTokenError" + info);
						StarGlobal.showToast(mActivity, "网络异常!");
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(mActivity, "网络异常!",Toast.LENGTH_SHORT).show();
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"GoodLookDetailFragment");
	}
	/**
	 * 1分享，2收藏，3取消收藏
	 */
	private void collection(final String type) {
		DialogUtils.showLoadingMessage(mActivity, "正在加载，请稍候", true);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("id", parent_id);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("type", type);
		String url = StarConstant.SERVICE_URL+"/discover/nicecount";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG,"onMyResponseTokenSuc" + info);
						boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
						System.out.println("----------" + info);
						if (validFlag) {
							if("1".equals(type)){
								Toast.makeText(mActivity, "分享成功!", Toast.LENGTH_LONG).show();
								// Example: with shareNum "7", the label shows "8", then the bean
								// is set to "8" and the field is copied from the bean, so both
								// hold "8".
								goodlook_share.setText((Integer.parseInt(shareNum)+1)+"");
								singleTypeBeanData.shareNum = (Integer.parseInt(shareNum)+1)+"";
								shareNum = singleTypeBeanData.shareNum;
							}else if("2".equals(type)){
								// Selection is set only after the server confirms, so a failed
								// request leaves the button as it was.
								goodlook_collection.setSelected(true);
								Toast.makeText(mActivity, "收藏成功!", Toast.LENGTH_LONG).show();
								goodlook_collection.setText((Integer.parseInt(collectNum)+1)+"");
								singleTypeBeanData.collectNum = (Integer.parseInt(collectNum)+1)+"";
								collectNum = singleTypeBeanData.collectNum;
							}else if("3".equals(type)){
								goodlook_collection.setSelected(false);
								Toast.makeText(mActivity, "取消收藏成功!", Toast.LENGTH_LONG).show();
								// The local count is lowered only while it is above 0, so at 0 or
								// below the label and bean keep their value. For example, "5"
								// becomes "4", and "1" becomes "0".
								if(Integer.parseInt(collectNum)>0){
									goodlook_collection.setText((Integer.parseInt(collectNum)-1)+"");
									singleTypeBeanData.collectNum = (Integer.parseInt(collectNum)-1)+"";
									collectNum = singleTypeBeanData.collectNum;
								}
							}
						}
						DialogUtils.dismiss();
					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						
						Log.i(TAG,"onMyResponseTokenSuc" + info);
						// Resends with the same type, so a retried share or collect is still
						// counted once, on its own success.
						collection(type);
					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG,"onMyResponseTokenError" + info);
						// Unlike isCollection, this path shows no toast and only dismisses the
						// dialog.
						DialogUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network error dismisses the loading dialog for every type.
						DialogUtils.dismiss();
					}
				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"GoodLookDetailFragment");
	}
	private void share(){
		// Builds the share dialog, whose grid rows are handled by onItemClickListener at positions
		// 0 to 5.
		dialog_share = ProcessDialogTool.showProcessDialog(mActivity, R.layout.view_share, null);
		Button cancel_share = (Button) dialog_share.findViewById(R.id.btn_cancle_share);
		TextView tv_title = (TextView) dialog_share.findViewById(R.id.tv_title);
		GridView gv_shareicon = (GridView) dialog_share.findViewById(R.id.gv_shareicon);	
		tv_title.setText("分享至");
		MyShareAdapter myShareAdapter = new MyShareAdapter(mActivity, 1);
		gv_shareicon.setAdapter(myShareAdapter);
		gv_shareicon.setOnItemClickListener(onItemClickListener);
		cancel_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_share.dismiss();
			}
		});
		
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// Each position dismisses the dialog after starting its action; any position outside 0
			// to 5 leaves the dialog open.
			switch (position) {
			case 0:
				// 分享至新浪微博
				shareSina();
				dialog_share.dismiss();
				break;
			case 1:
				// 分享至微信
				shareWeChat();
				dialog_share.dismiss();
				break;
			case 2:
				//分享至朋友圈
				shareToMoments();
				dialog_share.dismiss();
				break;
			case 3:
				//分享至QQ
				shareToQQ();
				dialog_share.dismiss();
				break;
			case 4:
				//分享至QZONE
				shareQZone();
				dialog_share.dismiss();
				break;
			case 5:
				//复制链接
				ClipboardManager clip = (ClipboardManager) mActivity.getSystemService("clipboard");
				clip.setText(URL);
				ScreenUtils.showtoast_OK(mActivity, "链接已复制");
				dialog_share.dismiss();
				break;
			}
		}
	};

	private void shareSina() {
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams sp = new Platform.ShareParams();
		// A blank title falls back to the app name. Example: title "Song" gives the text "Song "
		// followed by URL.
		if(StringUtils.isBlank(title)){
			sp.setText(getString(R.string.app_name)+ " " +URL);
		}else{
			sp.setText(title+ " " +URL);
		}
		sp.setImageUrl(cover);
		// 构造一个平台对象：新浪微博
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		weibo.share(sp);
	}

	private void shareToQQ() {
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams qq = new Platform.ShareParams();
		qq.setTitle(getString(R.string.app_name));
		qq.setTitleUrl(URL); // 标题的超链接
		qq.setText(title);
		qq.setImageUrl(cover);
		Platform qqq = ShareSDK.getPlatform(mActivity,QQ.NAME);
		qqq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qqq.share(qq);
	}
	private void shareQZone() {
		ShareSDK.initSDK(mActivity);
		QZone.ShareParams sp = new QZone.ShareParams();
		 sp.setTitle(getString(R.string.app_name));
		 sp.setTitleUrl(URL); 
		 // A null title is sent as empty text; other platforms pass title through unchanged.
		 if(title != null){
			 sp.setText(title);
		 }else{
			 sp.setText("");
		 }
		 sp.setImageUrl(cover);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	private void shareWeChat() {
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(getString(R.string.app_name));
		wechat.setText(title);
		wechat.setImageUrl(cover);
		wechat.setUrl(URL);
		// Shared as a web page: the app name is the title, the item title is the text, and URL is
		// the link.
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(mActivity,Wechat.NAME);
		weixin.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		weixin.share(wechat);
	}

	private void shareToMoments() {
		ShareSDK.initSDK(mActivity);
		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		// Moments uses the item title as both title and text.
		wechatMoments.setTitle(title);
		wechatMoments.setText(title);
		wechatMoments.setUrl(URL);
		wechatMoments.setImageUrl(cover);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
		Platform weixin = ShareSDK.getPlatform(mActivity,WechatMoments.NAME);
		weixin.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		weixin.share(wechatMoments);
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		collection("1");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

}
