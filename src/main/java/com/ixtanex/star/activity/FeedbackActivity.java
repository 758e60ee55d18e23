/*
 * Collects feedback text, shows its live length as "n/200", and submits it with the user's token
 * and id to /me/postFeedback when the title's right-hand text is tapped. The MyResponseCallBack
 * decides what happens next. A normal reply goes to setData, which closes the screen on a
 * statusCode of "200". The token-success path resubmits through subFeedback, and token or network
 * errors only show a toast. Umeng session tracking is paired in onResume and onPause.
 */
package com.ixtanex.star.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "FeedbackActivity";

	private RelativeLayout goBack;
	private TextView title_right, tvFeedback, tvCommentNum;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_feedback);
		context = FeedbackActivity.this;
		goBack = (RelativeLayout) findViewById(R.id.rl_back);
		title_right = (TextView) findViewById(R.id.tv_myinfo_finish);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback_areas);
		tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);

		title_right.setOnClickListener(this);
		goBack.setOnClickListener(this);
		initData();
		// Umeng treats a return within 3000 ms of leaving as part of the same session.
		MobclickAgent.setSessionContinueMillis(3000);

	}

	private void initData() {
		tvFeedback.addTextChangedListener(myTextWatcher);
	}

	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The count is the raw length with spaces included, so "ab " shows 3/200; the code
			// only displays the count and does not cut the text.
			String commentInfo = tvFeedback.getText().toString();
			int size = 0;
			if (commentInfo != null) {
				size = commentInfo.length();
			}
			tvCommentNum.setText(size + "/200");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_myinfo_finish:
			subFeedback();
			break;

		default:
			break;
		}

	}
	/** 提交意见 */
	private void subFeedback() {
		// The dialog opens before validation, so the empty branch has to dismiss it again.
		DialogUtils.showLoadingMessage(FeedbackActivity.this, "正在提交，请稍候", true);
		// The text is trimmed first, so input made only of spaces counts as empty and is never
		// sent.
		String tvOpinion = tvFeedback.getText().toString().trim();
		if (TextUtils.isEmpty(tvOpinion)) {
			DialogUtils.dismiss();
			Toast.makeText(FeedbackActivity.this, "请输入您的意见!", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("token", StarConstant.TOKEN);
			mMap.put("userId", StarConstant.USER_ID);
			mMap.put("content", tvOpinion);
			String url = StarConstant.SERVICE_URL + "/me/postFeedback";
			Request<String> request = new StringPutRequest(url, new MyResponseCallBack() {
				@Override
				public void onMyResponseSuc(String response) {
					Log.i(TAG, "onMyResponseTokenSuc" + response);
					setData(response);
				}

				@Override
				public void onMyResponseTokenSuc(String response) {
					Log.i(TAG, "onMyResponseTokenSuc" + response);
					// This runs the whole submit again: it re-reads the text and the current
					// StarConstant.TOKEN and reopens the dialog.
					subFeedback();
				}

				@Override
				public void onMyResponseTokenError(String response) {
					Log.i(TAG, "onMyResponseTokenError" + response);
					StarGlobal.showToast(FeedbackActivity.this, "网络异常!");
					DialogUtils.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(FeedbackActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
					DialogUtils.dismiss();
				}
			}, mMap);
			StarApplication.getInstance().addToRequestQueue(request, "RecommendFragment");
		}
	}
	private void setData(String resultFService) {
		// Only a "statusCode" of "200" shows the success toast and closes the screen; any other
		// answer dismisses the dialog and shows an error toast.
		boolean validFlag = JsonAnalysis.JsonValid(resultFService, "statusCode", "200");
		System.out.println("----------" + resultFService);
		if (validFlag) {
			Toast.makeText(context, "意见已提交!", Toast.LENGTH_SHORT).show();
			DialogUtils.dismiss();
			finish();
		} else {
			DialogUtils.dismiss();
			Toast.makeText(context, "提交失败,请重试!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// MobclickAgent.onResume and onPause are called as a pair in each activity so Umeng can
		// time its sessions.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
