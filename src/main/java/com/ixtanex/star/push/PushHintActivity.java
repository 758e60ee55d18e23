/*
 * Shows a push-notification prompt whose text is the "title" extra. The "messageInfo" extra is
 * parsed by Gson into a PushMessagegBean. OK dispatches on the bean's type: "1" starts an update
 * check, "2" opens an announcement natively or as a web page depending on jumpType, and "3" opens
 * a post detail; the activity then finishes. Cancel only finishes.
 */
package com.ixtanex.star.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.activity.MyWebTitleActivity;
import com.ixtanex.star.activity.NewsActivity;
import com.ixtanex.star.activity.StarPostDetailActivity;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.entity.PushMessagegBean;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

/**
 * 推送提示
 *
 */
public class PushHintActivity extends BaseActivity {

	private Button btn_cancel;
	private Button btn_ok;
	private TextView tv_hint_content;
	private PushMessagegBean pushMsgBean;

	/**
	 * Both buttons share this listener and are told apart by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// The bean stays null when messageInfo was blank, and then OK only closes the
				// prompt.
				if (pushMsgBean != null) {
					String type = pushMsgBean.type;
					if (!StringUtils.isBlank(type)) {
						Intent intent = null;
						// The update branch leaves intent null, so no activity is started for type
						// "1".
						if (type.equals("1")) {// 升级推送
							showVersionIntroduction();

						} else if (type.equals("2")) {// 公告推送
							String linkType = pushMsgBean.jumpType;
							if (!StringUtils.isBlank(linkType)) {
								if (linkType.equals("native")) {
									intent = new Intent(context, NewsActivity.class);
									intent.putExtra("newsId", pushMsgBean.resourceLoc);
									intent.putExtra("title", pushMsgBean.title);
								} else if (linkType.equals("current_tab")) {
									intent = new Intent(context, MyWebTitleActivity.class);
									intent.putExtra("url", pushMsgBean.url);
									intent.putExtra("tvName", pushMsgBean.title);
								} else if (linkType.equals("new_tab")) {
									intent = new Intent(context, MyWebTitleActivity.class);
									intent.putExtra("url", pushMsgBean.url);
									intent.putExtra("tvName", pushMsgBean.title);
								}
							}
						} else if (type.equals("3")) {// 推送有更新帖子推送
							intent = new Intent(context, StarPostDetailActivity.class);
							intent.putExtra("postId", pushMsgBean.post_id);
						}

						if (intent != null) {
							// CLEAR_TOP removes activities above an existing instance of the
							// target in its task, and NEW_TASK is combined with it for the launch.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					}
				}

				// The prompt closes whether or not an intent was started.
				finish();
				break;
			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_push_hint);
		// initView must run first, because initData writes into the text view that initView looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		tv_hint_content = (TextView)findViewById(R.id.tv_hint_content);

		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
	}

	private void initData() {
		String messge = getIntent().getStringExtra("messageInfo");
		String title = getIntent().getStringExtra("title");
		// A blank title is replaced by "" so the prompt shows empty text.
		if (StringUtils.isBlank(title)) {
			title = "";
		}
		tv_hint_content.setText(title);
		if (!StringUtils.isBlank(messge)) {
			Gson gson = new Gson();
			pushMsgBean = gson.fromJson(messge, PushMessagegBean.class);
		}
	}

	/**
	 * 升级介绍
	 */
	private void showVersionIntroduction() {
		// Allowing updates off Wi-Fi lets the check run on mobile data too; any exception from the
		// update agent is swallowed.
		try {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		} catch (Exception e) {
		}
	}
}
