/*
 * Shows the signed-in user's profile and lets them edit it before sending the edits back to the
 * server. On create, the profile is fetched with the stored token and user id, and setData fills
 * the labels and the province and city fields. The nickname, gender and area dialogs change only
 * those labels and fields, and a new head picture only updates the stored "iv_head" value. Nothing
 * reaches the server until the finish button runs upMyInfo, which reads the current labels, fields
 * and "iv_head" and sends them all at once.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.MyInfoBean;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class MyInfosActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;

	private LinearLayout my_info_area;
	private LinearLayout layout_head_pic;
	private LinearLayout layout_sex;
	private RelativeLayout layout_nick;
	private ImageView iv_user_icon;
	private TextView tv_sex;
	private TextView tv_nickname;
	private TextView tv_area;
	private TextView tv_user_info_id;
	private TextView tv_myinfo_finish;

	private Dialog dialog_head = null;
	private EditText editText;
	private Button btnOk;
	private Button btnCancle;
	/**
	 * Set from the loaded profile and by the area picker callback. If neither supplies an area,
	 * upMyInfo sends both as empty strings.
	 */
	private String province = "";
	private String city = "";
	private ImageLoader imageLoader;
	private String TAG = "MyInfosActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_infos);
		initView();
		initData();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		my_info_area = (LinearLayout) findViewById(R.id.my_info_area);
		layout_head_pic = (LinearLayout) findViewById(R.id.layout_head_pic);
		layout_nick = (RelativeLayout) findViewById(R.id.layout_nick);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);

		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		tv_user_info_id = (TextView) findViewById(R.id.tv_user_info_id);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_myinfo_finish = (TextView) findViewById(R.id.tv_myinfo_finish);
		tv_myinfo_finish.setOnClickListener(this);

		rl_back.setOnClickListener(this);
		layout_head_pic.setOnClickListener(this);
		layout_nick.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		my_info_area.setOnClickListener(this);

	}

	/**
	 * Runs from onCreate after initView, so the labels the callbacks write to already exist.
	 * listeren is assigned right after the fetch is queued; the response cannot arrive before this
	 * method returns, and no click can happen before then either.
	 */
	private void initData() {
		imageLoader = BaseActivity.imageLoaderInstance;
		imageLoader.init(BaseActivity.imageLoaderOptions.imgconfig_brand);
		getListFromService(this);

		// The picker passes the province as year and the city as month; the third value is
		// ignored. If either is null, the label falls back to a fixed text, but the fields keep
		// the values that were passed.
		listeren = new TimeChooseActivity.DialogListeren() {

			@Override
			public void setTimer(String year, String month, String data) {
				province = year;
				city = month;
				if (year != null && month != null) {
					if (year.equals(month)) {
						tv_area.setText(year);
					} else {
						tv_area.setText(year + month);
					}

				} else {
					tv_area.setText("北京");
				}

			}
		};
	}

	/**
	 * Queues a PUT carrying only token and userId. onMyResponseTokenSuc calls this method again,
	 * so the request is rebuilt and StarConstant.TOKEN is read afresh. Plain success goes to
	 * setData, and both failure paths only show a toast.
	 */
	private void getListFromService(final Context context) {
		Map<String, String> mMap = new HashMap<String, String>();

		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		String url = StarConstant.SERVICE_URL + "/me/getMeGeneralInfo";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);

						setData(info);

					}

					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);

						getListFromService(context);

					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						StarGlobal.showToast(MyInfosActivity.this, "网络异常!");

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(MyInfosActivity.this, "网络异常,请稍后再试!",
								Toast.LENGTH_SHORT).show();
					}

				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"RecommendFragment");

	}

	/**
	 * Parses the response only when its statusCode is "200", and fills the view only when the
	 * bean's list is non-null; otherwise the view keeps its layout defaults.
	 */
	private void setData(String info) {
		boolean JsonValid = JsonAnalysis.JsonValid(info, "statusCode", "200");
		System.out.println("----------" + info);// 输出JSON数据，调试用
		Gson gson = null;
		if (JsonValid) {
			gson = new Gson();
			MyInfoBean myInfoBean = gson.fromJson(info, MyInfoBean.class);
			if (myInfoBean.list!=null) {
				imageLoader.displayImage(myInfoBean.list.portrait, iv_user_icon,
						BaseActivity.imageLoaderOptions.headOptions);
				// The portrait URL is stored so that onResume and upMyInfo can both read it later.
				StarGlobal.write(this, "iv_head", myInfoBean.list.portrait);
				tv_nickname.setText(myInfoBean.list.nick_name);
				tv_user_info_id.setText(myInfoBean.list.user_id);
				// Any gender other than "f", including null, is shown as male.
				if ("f".equals(myInfoBean.list.gender)) {
					tv_sex.setText("女");
				} else {
					tv_sex.setText("男");
				}
				// Null parts become "" so that upMyInfo never sends a null area from this path.
				// For example, province "Guangdong" with city "Shenzhen" shows
				// "GuangdongShenzhen", while city equal to province, as in "Beijing" and
				// "Beijing", shows the name once.
				province = myInfoBean.list.province != null ? myInfoBean.list.province : "";
				city = myInfoBean.list.city != null ? myInfoBean.list.city : "";
				if (myInfoBean.list.city!=null&&myInfoBean.list.city.equals(myInfoBean.list.province)) {
					tv_area.setText(myInfoBean.list.city);
				}else{
					tv_area.setText(province
							+ city);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_myinfo_finish:
			// 完成使用网络
			upMyInfo();
			break;
		case R.id.layout_head_pic:
			// 修改头像dialog
			headDialog();
			break;
		// The current nickname is saved under "nicknameStr" first, because nickDialog pre-fills
		// its edit box from that stored value and not from the label.
		case R.id.layout_nick:
			// 修改昵称
			if (tv_nickname.getText().toString() != null) {
				StarGlobal.write(context, "nicknameStr",tv_nickname.getText()
						.toString().trim());
			}
			nickDialog();
			break;
		case R.id.layout_sex:
			// 修改性别
			sexDialog();
			break;
		case R.id.my_info_area:
			areaDialog();
			break;
			default :break;
				
		}

	}

	/**
	 * dialog_head is shared with sexDialog, and each call replaces it. The buttons dismiss
	 * whichever dialog was opened last.
	 */
	private void nickDialog() {
		dialog_head = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_change_nick, null);
		editText = (EditText) dialog_head.findViewById(R.id.edt_nick);

		if (StarGlobal.read(context, "nicknameStr")!=null) {
			editText.setText(StarGlobal.read(context, "nicknameStr"));
		}

		btnOk = (Button) dialog_head.findViewById(R.id.btn_ok);
		btnCancle = (Button) dialog_head.findViewById(R.id.btn_cancle);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the label changes here, and an empty entry is accepted as an empty
				// nickname. The server sees the new value only when upMyInfo runs.
				if (editText != null && editText.getText().toString().trim() != null) {
					tv_nickname.setText(editText.getText().toString().trim());
				}

				dialog_head.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_head.dismiss();
			}
		});

	}

	/**
	 * The two icons act as a single choice: each click selects one and clears the other. The
	 * starting selection comes from the label, so anything other than "女" starts as male.
	 */
	private void sexDialog() {
		dialog_head = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_change_sex, null);
		final ImageView iv_male = (ImageView) dialog_head
				.findViewById(R.id.iv_male);
		final ImageView iv_female = (ImageView) dialog_head
				.findViewById(R.id.iv_female);
		if ("女".equals(tv_sex.getText().toString())) {
			iv_female.setSelected(true);
			iv_male.setSelected(false);
		} else {
			iv_female.setSelected(false);
			iv_male.setSelected(true);
		}
		Button btn_cancle = (Button) dialog_head.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) dialog_head.findViewById(R.id.btn_ok);
		iv_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_female.setSelected(false);
				iv_male.setSelected(true);
			}
		});
		iv_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_female.setSelected(true);
				iv_male.setSelected(false);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_head.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (iv_female.isSelected()) {
					tv_sex.setText("女");
				} else {
					tv_sex.setText("男");
				}
				dialog_head.dismiss();
			}
		});
	}

	TimeChooseActivity.DialogListeren listeren;

	/**
	 * A new picker is built on every click, and it reports back through listeren.
	 */
	private void areaDialog() {
		TimeChooseActivity time = new TimeChooseActivity(context, listeren);
		if (!time.isShowing()) {
			time.show();
		}

	}

	/**
	 * Opens the picture chooser with tag 1 and request code 0, the same as headDialog; the result
	 * comes back through onActivityResult.
	 */
	private void openChangeHead() {
		Intent intentHead = new Intent(this, CurPicActivity.class);
		intentHead.putExtra("tag", 1);
		startActivityForResult(intentHead, 0);
	}

	private void headDialog() {
		Intent intentHead = new Intent(this, CurPicActivity.class);
		intentHead.putExtra("tag", 1);
		startActivityForResult(intentHead, 0);
	}

	/**
	 * Only resultCode is checked, not requestCode. The new path is only stored here; onResume,
	 * which runs after this method, shows it on screen, and upMyInfo sends it later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == StarConstant.CHANGE_USER_HEAD_RESULT) {
			String iv_head = data.getStringExtra("iv_head");
			StarGlobal.write(this, "iv_head", iv_head);

		}
	}

	/**
	 * This also runs right after onCreate, before the fetch returns, so it first shows the
	 * portrait stored earlier. setData then redraws the picture with headOptions when the response
	 * arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String iv_head = StarGlobal.read(this, "iv_head");
		imageLoader.displayImage(iv_head, iv_user_icon, BaseActivity.imageLoaderOptions.options);

	}

	/**
	 * The gender label maps to the server codes: "男" becomes "m" and "女" becomes "f". Any other
	 * text, such as the layout default before the profile loads, sends "".
	 */
	private void upMyInfo() {
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		String nickNameStr="";
		String sexStr="";
		if (tv_nickname.getText().toString() != null) {
			nickNameStr = tv_nickname.getText().toString().trim();
		}
		if (tv_sex.getText().toString() != null&&"男".equals(tv_sex.getText().toString().trim())) {
			sexStr = "m";
		}else if(tv_sex.getText().toString() != null&&"女".equals(tv_sex.getText().toString().trim())){
			sexStr = "f";
		}
		
		// Every field is sent on each save. Fields not shown on this screen go as empty strings,
		// and the country is fixed, so the request replaces those values rather than leaving them
		// untouched.
		Map<String, String> mMap = new HashMap<String, String>();

		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("nickName", nickNameStr);
		// This is the portrait URL loaded from the server, or the one onActivityResult stored
		// for a new head picture.
		mMap.put("portrait", StarGlobal.read(this, "iv_head"));
		mMap.put("age", "");
		mMap.put("gender", sexStr);
		mMap.put("education", "");
		mMap.put("intertest", "");
		mMap.put("country", "中国");
		mMap.put("province", province);
		mMap.put("city", city);
		String url = StarConstant.SERVICE_URL + "/me/putMeGeneralInfo";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {

					// On statusCode "200" the screen closes and the sent nickname is stored under
					// "user_nickname". Any other status keeps the screen open with a toast. Either
					// way the loading dialog is dismissed.
					@Override
					public void onMyResponseSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);

						boolean JsonValid = JsonAnalysis.JsonValid(info, "statusCode", "200");
						System.out.println("----------" + info);// 输出JSON数据，调试用
						if (JsonValid) {
							MyInfosActivity.this.finish();
							String nickNameStr="";
							if (tv_nickname.getText().toString() != null) {
								nickNameStr = tv_nickname.getText().toString().trim();
								
							}
							StarGlobal.write(context, "user_nickname", nickNameStr);
						}else{
							Toast.makeText(MyInfosActivity.this, "未修改,请修改信息!",Toast.LENGTH_SHORT).show();
						}
						DialogUtils.dismiss();

					}

					// Calls upMyInfo again, which rebuilds the whole request from the current
					// labels and shows the loading dialog once more.
					@Override
					public void onMyResponseTokenSuc(String info) {
						Log.i(TAG, "onMyResponseTokenSuc" + info);

						upMyInfo();

					}

					@Override
					public void onMyResponseTokenError(String info) {
						Log.i(TAG, "onMyResponseTokenError" + info);
						DialogUtils.dismiss();
						StarGlobal.showToast(MyInfosActivity.this, "网络异常!");

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtils.dismiss();
						Toast.makeText(MyInfosActivity.this, "提交不成功,请重试!",
								Toast.LENGTH_SHORT).show();
					}

				}, mMap);
		StarApplication.getInstance().addToRequestQueue(request,
				"MyInfosActivity");

	}

}
