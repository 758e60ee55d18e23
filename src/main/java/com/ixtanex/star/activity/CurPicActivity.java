/*
 * Lets the user choose a new portrait from the gallery or the camera, then publishes it through
 * three chained network steps. onActivityResult turns the chosen picture into JPEG bytes at
 * quality 50 and calls getToken. Its reply feeds upload, and a successful upload feeds
 * sendPicUrlToServer; each step either calls the next one or dismisses the shared loading dialog
 * and shows a toast. The upload stores the bytes in Qiniu under fileName, and the resulting URL is
 * sent to the server as the user's portrait. On a statusCode of 200 the URL is saved locally and
 * handed back to the caller, and the activity finishes.
 */
package com.ixtanex.star.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CurPicActivity extends Activity {
	/**
	 * Both tags hold the same class name; TAG marks the token request, VolleyTag marks the
	 * portrait request, and onDestroy cancels pending requests by VolleyTag.
	 */
	public String TAG = getClass().getName();
	public String VolleyTag = getClass().getName();

	private int flow_id;
	private RelativeLayout rl_mypicbg;
	/**
	 * ll_buttom is shown and ll_btn hidden once a cropped picture comes back under PHOTORESOULT.
	 */
	private LinearLayout ll_buttom;
	private LinearLayout ll_btn;

	/**
	 * These are request codes for startActivityForResult, except NONE, which is compared with the
	 * result code; 0 is the value of Activity.RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curpic_activity_head);

		imageView = (ImageView) findViewById(R.id.imageID);
		rl_mypicbg = (RelativeLayout) findViewById(R.id.rl_mypicbg);

		button0 = (Button) findViewById(R.id.btn_01);
		button1 = (Button) findViewById(R.id.btn_02);
		button2 = (Button) findViewById(R.id.btn_03);
		button0.setTextColor(Color.rgb(0, 0, 225));
		button1.setTextColor(Color.rgb(0, 0, 225));
		button2.setTextColor(Color.rgb(0, 0, 225));
		/**
		 * 图片原来的名字现在改为系统时间
		 */
		long currentTimeMillis = System.currentTimeMillis();
		try {
			// The Qiniu object key is the MD5 of the time this screen was created, so each visit
			// gets a new key; if hashing throws, fileName stays null.
			fileName = CommUtils.encryptMD5("" + currentTimeMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping the background closes the screen; the PHOTORESOULT branch removes this listener,
		// after which a tap no longer closes it during the upload.
		rl_mypicbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_cancel = (Button) findViewById(R.id.btn_canel);
		button_ok = (Button) findViewById(R.id.btn_ok);
		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

		/**
		 * 从相册中找开图片
		 */
		button0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		});
		/**
		 * 拍摄照片
		 */
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to temp.jpg at the external storage root; the
				// PHOTOHRAPH branch reads that same fixed path, and each capture overwrites the
				// last one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
		/**
		 * 取消
		 */
		View.OnClickListener cancelClick = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		// Both cancel buttons share one listener that closes the screen without setting a result.
		button2.setOnClickListener(cancelClick);
		button_cancel.setOnClickListener(cancelClick);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or camera returns 0, so nothing is decoded or uploaded.
		if (resultCode == NONE)
			return;

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			Log.i(TAG, "onActivityResult requestCode == PHOTOHRAPH");
			// 读取拍照保存在根目录下的文件
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			// decodeFile returns null when the file is missing or cannot be decoded, and that case
			// is reported as a read failure.
			Bitmap temp = BitmapFactory.decodeFile(picture.getPath());
			if (temp == null) {
				CommUtils.showToast(getApplicationContext(), "读取图片失败!");
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 50 gives a smaller upload at the cost of image detail; the bytes stay in
			// memory and go straight to getToken.
			temp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			byte[] b = baos.toByteArray();
			getToken(b);
		}

		// This check comes after the camera branch because the camera result is read from the file
		// rather than the Intent, while the gallery and crop branches need the returned Intent.
		if (data == null)
			return;

		// 读取相册图片
		if (requestCode == PHOTOZOOM) {
			Log.i(TAG, "onActivityResult requestCode == PHOTOZOOM");
			Uri originalUri = data.getData();
			ContentResolver resolver = getContentResolver();
			try {
				// getBitmap opens the picked Uri through the ContentResolver; both catch blocks
				// end with the same toast and need no dismiss, since getToken has not run yet.
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] b = baos.toByteArray();
				getToken(b);// 得到图片上传地址
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommUtils.showToast(getApplicationContext(), "读取图片失败!");
			} catch (IOException e) {
				e.printStackTrace();
				CommUtils.showToast(getApplicationContext(), "读取图片失败!");
			}
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Log.i(TAG, "onActivityResult requestCode == PHOTORESOULT");

			Bundle extras = data.getExtras();
			if (extras != null) {
				ll_buttom.setVisibility(View.VISIBLE);
				ll_btn.setVisibility(View.GONE);

				// Because startPhotoZoom sets return-data, the cropped bitmap arrives in the
				// extras under "data".
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] b = baos.toByteArray();
				getToken(b);// 得到图片上传地址
				rl_mypicbg.setOnClickListener(null);
			}
		}
	}

	/**
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 aspect crop with its output size set to the screen width
		// and height, returning the bitmap in the result Intent so onActivityResult handles it as
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", getWindowManager().getDefaultDisplay().getWidth());
		intent.putExtra("outputY", getWindowManager().getDefaultDisplay().getHeight());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 得到上传地址 token
	 */
	private void getToken(final byte[] b) {
		Log.i(TAG, "getToken");
		// The loading dialog opened here stays up through upload and sendPicUrlToServer; every
		// failure branch in the chain dismisses it.
		DialogUtils.showLoadingMessage(this, "正加上传图片，请稍候", true);
		String url = StarConstant.SERVICE_URL + "/me/getToken";
		Request<String> request = new StringPutRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String token = null;
				System.out.println(response);
				try {
					JSONObject mJSONObject = new JSONObject(response);
					// The reply must be a JSON object with a "token" field; a parse failure ends
					// the chain here and dismisses the dialog.
					token = (String) mJSONObject.get("token");
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.dismiss();
					CommUtils.showToast(getApplicationContext(), "获取TOKEN失败!");
					return;
				}
				upload(token, b);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommUtils.showToast(getApplicationContext(), "获取TOKEN失败!");
				DialogUtils.dismiss();
			}
		}, null);
		StarApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void upload(String token, final byte[] b) {
		Log.i(TAG, "after getToken upload");
		System.out.println(token + ":这是tonken");
		// A new UploadManager is made for each upload; the trailing null passes no upload options.
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(b, fileName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// The public URL is the storage base plus the key, so a fileName of "abc" gives
				// IMAGE_QN_URL + "/abc"; it is built from the field, not from the returned key.
				String url = StarConstant.IMAGE_QN_URL + "/" + fileName;
				System.out.println(url + ":图片路径");
				if (info.isOK()) {
					sendPicUrlToServer(url);// 告诉服务器图片路径
				} else {
					DialogUtils.dismiss();
					CommUtils.showToast(getApplicationContext(), "上传图片失败!");
				}
			}
		}, null);
	}

	/**
	 * 设置用户信息
	 * @param url
	 * 图片地址
	 * 
	 **/
	private void sendPicUrlToServer(final String url) {
		// The params are rebuilt on every call, so a retry from onMyResponseTokenSuc sends
		// whatever StarConstant.TOKEN holds at that moment.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", StarConstant.TOKEN);
		params.put("userId", StarConstant.USER_ID);
		params.put("portrait", url);

		String setPicUrl = StarConstant.SERVICE_URL + "/me/updateUserheadlogo";
		Request<String> request = new StringPutRequest(setPicUrl, new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String response) {
				Log.i(TAG, "response============" + response);
				if (response != "") {
					DialogUtils.dismiss();
					// Only a statusCode of "200" counts as success; the dialog is already
					// dismissed before this check, so a failure just shows a toast.
					boolean jsonJudger = JsonAnalysis.JsonValid(response, "statusCode", "200");
					if (jsonJudger) {
						CommUtils.showToast(CurPicActivity.this, "上传图片成功!");
						Intent intent_my = new Intent();
						intent_my.putExtra("iv_head", url);
						// The URL is saved under "iv_head" through StarGlobal and also returned in
						// the result Intent with the CHANGE_USER_HEAD_RESULT code.
						StarGlobal.write(CurPicActivity.this, "iv_head", url);
						setResult(StarConstant.CHANGE_USER_HEAD_RESULT, intent_my);
						finish();
					} else {
						CommUtils.showToast(getApplicationContext(), "提交图片失败!");
					}
				}
			}

			@Override
			public void onMyResponseTokenSuc(String response) {

				Log.i(TAG, "onMyResponseTokenSuc" + response);// 再次访问
				// This re-sends the same URL; the image is not uploaded again.
				sendPicUrlToServer(url);
			}

			@Override
			public void onMyResponseTokenError(String response) {

				Log.i(TAG, "onMyResponseTokenError" + response);
				DialogUtils.dismiss();
				StarGlobal.showToast(CurPicActivity.this, "网络异常!");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismiss();
				CommUtils.showToast(CurPicActivity.this, "上传图片失败");
				Log.i(TAG, "error============" + error.getMessage());
			}
		}, params);

		StarApplication.getInstance().addToRequestQueue(request, VolleyTag);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the portrait request if it is still pending when the screen closes.
		StarApplication.getInstance().cancelPendingRequests(VolleyTag);
	}

	/**
	 * button0 opens the gallery, button1 opens the camera and button2 cancels; all three are wired
	 * in onCreate.
	 */
	Button button0 = null;
	Button button1 = null;
	Button button2 = null;
	Button button_cancel = null;
	Button button_ok = null;
	private String fileName;
	ImageView imageView;

}
