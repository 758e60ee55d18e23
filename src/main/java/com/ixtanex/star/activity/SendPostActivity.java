/*
 * Screen for composing a forum post with text and up to nine pictures. The chosen picture paths
 * live in the static list MyPhotoAdapter.mSelectedImage. The picker result and the camera result
 * both add to that list, the grid adapter reads it directly, and it is cleared when the screen is
 * created and when it is destroyed. Pressing send checks the text, then uploads the pictures one
 * at a time. sendPicToQiNiu decodes and compresses picture picSentNum, getToken fetches an upload
 * token, and upload stores the bytes with Qiniu. Each completion advances picSentNum and calls
 * sendPicToQiNiu again until all pictures are done. The collected URLs are then joined and handed
 * to sendPost, which submits the post and finishes with a result code on success.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;

import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.photo.MyPhotoAdapter;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.PixelUtils;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.ScreenUtils;
import com.ixtanex.star.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖页面
 *
 */
public class SendPostActivity extends BaseActivity {

	private Context context;
	private ImageView iv_back;
	private TextView tv_send;
	private EditText edt_context;
	private GridView myGridView;
	private SendPostAdapter sendPostAdapter;
	private Dialog dialog_hint;
	/**
	 * Used both as the log tag and as the request-queue tag for token requests.
	 */
	private String TAG = this.getClass().getName();
	/**
	 * Storage key of the picture being uploaded. It is set in upload and read again in that
	 * upload's completion handler, which works because the chain starts the next upload only after
	 * the current one completes.
	 */
	private String picName;
	/**
	 * Also written to the saved state so the camera result can still find the file if the activity
	 * is recreated while the camera is open.
	 */
	private String newPhotoName;//拍照后的文件名
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int PHOTOHRAPH = 1; // 拍照
	/**
	 * Copy of the selected paths taken when sending starts; the upload chain indexes this copy,
	 * not the shared list.
	 */
	private List<String> picList;
	/**
	 * Public URLs of the uploaded pictures, in upload order.
	 */
	private List<String> qiniuPicList;
	/**
	 * Index into picList of the next picture to upload; reset to 0 each time sending starts.
	 */
	private int picSentNum = 0;
	private String forumId;//板块id
	/** 是否发帖*/
	private boolean isSendPost = false;

	/**
	 * Built anew by bindDialog on every tap of the add tile and null before the first tap, so the
	 * click handler checks it before dismissing.
	 */
	private Dialog dialog_pic = null;//绑定提示框
	private Button btnPhoto;
	private Button btnPic;
	private Button btnCancle;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post);
		initView();
		initData();
		// initData has just cleared the shared list, so addAll rebuilds it from the saved copy
		// without duplicating entries.
		if (savedInstanceState != null) {
			newPhotoName = savedInstanceState.getString("newPhotoName");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedImage");
			if (saved != null) {
				MyPhotoAdapter.mSelectedImage.addAll(saved);
				showSelPic();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("newPhotoName", newPhotoName);
		// Bundle stores string lists only as ArrayList, so the shared list is copied into one.
		outState.putStringArrayList("selectedImage", new ArrayList<String>(MyPhotoAdapter.mSelectedImage));
	}


	protected void initView() {
		edt_context = (EditText) findViewById(R.id.edt_context);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		myGridView = (GridView) findViewById(R.id.myGridView);
		// A transparent selector removes the press highlight on grid cells.
		myGridView.setSelector(new ColorDrawable(0));
	}


	protected void initData() {
		context = this;
		isSendPost = false;//初始时没有发帖字样
		// The static list outlives this activity, so it is cleared here to start each new post
		// with no pictures.
		MyPhotoAdapter.mSelectedImage.clear();
		// Sent unchanged as the forumId field of the post request.
		forumId = getIntent().getStringExtra("forumId");
		iv_back.setOnClickListener(onClickListener);
		tv_send.setOnClickListener(onClickListener);
		showSelPic();
	}

	/**
	 * 设置发帖界面的输入框大小
	 */
	private void setEditTextSize(){
		ViewGroup.LayoutParams layoutParams = edt_context.getLayoutParams();
		// With four or more pictures the text box shrinks from 165dp to 105dp, leaving more height
		// for the grid.
		if(MyPhotoAdapter.mSelectedImage != null && MyPhotoAdapter.mSelectedImage.size() >= 4){
			layoutParams.height = PixelUtils.dip2px(105); //这里单位是px
		}else{
			layoutParams.height = PixelUtils.dip2px(165); //这里单位是px
		}
		edt_context.setLayoutParams(layoutParams);
	}

	/**
	 * 绑定对话框
	 */
	private void bindDialog(){
		// A new dialog is created on each call and anchored to the bottom of the window below.
		dialog_pic = ProcessDialogTool.showHintDialog(context, R.layout.view_bind, null);
		dialog_pic.getWindow().setGravity(Gravity.BOTTOM);

		// The view_bind buttons are relabelled: btn_bind takes a photo, btn_ok picks photos, and
		// btn_cancel closes. onClickListener switches on these same IDs.
		btnPhoto = (Button) dialog_pic.findViewById(R.id.btn_bind);
		btnPic = (Button) dialog_pic.findViewById(R.id.btn_ok);
		btnCancle = (Button) dialog_pic.findViewById(R.id.btn_cancel);
		btnPhoto.setText("拍照");
		btnPic.setText("选择照片");
		btnCancle.setText("取消");
		btnPhoto.setOnClickListener(onClickListener);
		btnPic.setOnClickListener(onClickListener);
		btnCancle.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * 显示已选中的图片
	 */
	private void showSelPic() {
		// Runs on every change because the text box height depends on the picture count.
		setEditTextSize();
		//带x的删除按钮，和加号按钮
		if (sendPostAdapter == null) {
			sendPostAdapter = new SendPostAdapter(context,
					MyPhotoAdapter.mSelectedImage,onDelClickListener,onAddClickListener);
			myGridView.setAdapter(sendPostAdapter);
		} else {
			sendPostAdapter.setListData(MyPhotoAdapter.mSelectedImage);
			sendPostAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发帖接口
	 * @param  picUrl 图片路径
	 */
	private void sendPost(final String picUrl){
		// This check uses the trimmed text, which is also what gets sent.
		if(edt_context.getText().toString() == null || edt_context.getText().toString().trim().length() < 1){
			// Dismisses the loading dialog, which may already be showing if this call comes at the
			// end of the upload chain.
			DialogUtils.dismiss();
			StarGlobal.showToast(context,"请输入帖子内容!");
			return;
		}
		// The upload chain may already show a loading dialog, so a second one is not stacked on
		// top of it.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正在上传数据，请稍候", true);
		}
		String contentStr = edt_context.getText().toString().trim();
		Map<String , String> mMap = new HashMap<String , String>();
		// location is always empty. url is added only for a non-blank picUrl, so the no-picture
		// path, which passes null, omits it.
		mMap.put("token", StarConstant.TOKEN);
		mMap.put("userId", StarConstant.USER_ID);
		mMap.put("location", "");
		mMap.put("forumId",forumId);
		mMap.put("content",contentStr);
		if(!StringUtils.isBlank(picUrl)){
			mMap.put("url",picUrl);
		}
		String url = StarConstant.SERVICE_URL + "/discuz/postNewPost";
		Request<String> request = new StringPutRequest(url,
				new MyResponseCallBack() {
			@Override
			public void onMyResponseSuc(String info) {
				Log.i(TAG, "onMyResponseSuc"+info);
				// The post counts as successful only when the response's statusCode equals "200".
				boolean validFlag = JsonAnalysis.JsonValid(info, "statusCode", "200");
				DialogUtils.dismiss();
				System.out.println("----------"+info);
				if(validFlag){
					isSendPost = true;
					StarGlobal.showToast(context,"发帖成功！");
					// The 500 ms delay leaves the success toast on screen before the activity
					// closes with POST_SEND_POST_RES.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setResult(StarConstant.POST_SEND_POST_RES, new Intent());
							finish();
						}
					}, 500);
				}else{
					StarGlobal.showToast(context,"发帖失败！");
				}
			}

			@Override
			public void onMyResponseTokenSuc(String info) {
				Log.i(TAG, "onMyResponseTokenSuc"+info);
				// On this callback the same post is submitted again with the same picUrl, so
				// pictures already uploaded are not uploaded twice.
				sendPost(picUrl);
			}

			@Override
			public void onMyResponseTokenError(String info) {
				Log.i(TAG, "onMyResponseTokenError"+info);
				DialogUtils.dismiss();
				StarGlobal.showToast(context,"发帖失败！");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				StarGlobal.showToast(context,"发帖失败！");
				DialogUtils.dismiss();
			}
		}, mMap);

		// Queued under the tag "RecommendFragment".
		StarApplication.getInstance().addToRequestQueue(request, "RecommendFragment");
	}


	/**
	 * 发帖成功之后，提醒
	 */
	private void hintDialog() {
		dialog_hint = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_send_post_suc_hint, null);
		TextView tv_ok;
		tv_ok = (TextView) dialog_hint.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog_hint.dismiss();
				if(isSendPost){
					Intent intent = new Intent();
					setResult(StarConstant.POST_SEND_POST_RES,intent);
				}
				finish();
			}
		});

	}

	/**
	 * 选择照片
	 */
	private void selPhoto() {
		Intent intent = new Intent(context,SelectPhotoActivity.class);
		// When the picker returns POST_PHOTO_SEL_RES, onActivityResult redraws the grid from the
		// shared list.
		this.startActivityForResult(intent, StarConstant.POST_PHOTO_SEL_REQ);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Only an exact count of nine blocks the camera.
		if(MyPhotoAdapter.mSelectedImage != null && MyPhotoAdapter.mSelectedImage.size() == 9){
			StarGlobal.showToast(context,"图片最多选择9张!");
			return ;
		}
        SimpleDateFormat PIC_NAME_FMT = new SimpleDateFormat("yyMMddHHmmss");
        Date now = new Date(); 
        // The name is a 12-digit yyMMddHHmmss string with no extension, so two photos taken in the
        // same second share a file.
        newPhotoName = PIC_NAME_FMT.format(now);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the root of external storage under newPhotoName, and
		// onActivityResult rebuilds the same path from it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),newPhotoName)));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * 处理发帖带的图片，再调用发帖的接口
	 */
	private void dealWithPostPic() {
		// The text is checked before any upload starts, so an empty post never uploads pictures.
		if(edt_context.getText().toString().trim().length() < 1){
			StarGlobal.showToast(context,"请输入帖子内容!");
			return;
		}
		if(MyPhotoAdapter.mSelectedImage != null && MyPhotoAdapter.mSelectedImage.size() > 0){
			qiniuPicList = new ArrayList<String>();
			picList = new ArrayList<String>();
			// The snapshot is taken here; the grid can still change the shared list during upload
			// without affecting the chain.
			picList.addAll(MyPhotoAdapter.mSelectedImage);
			picSentNum = 0;
			sendPicToQiNiu();
		}else{//没带图片，直接发帖
			sendPost(null);
		}
	}
	
	/**
	 * 依次发送图片到七牛，全部完成后发帖
	 */
	private void sendPicToQiNiu(){
		// Exit of the chain: all URLs are joined with single spaces, so URLs a, b and c give "a b
		// c", and the post is sent.
		if(picSentNum >= picList.size()){
			String picUrl = "";
			for (int m = 0; m < qiniuPicList.size(); m++) {
				if(StringUtils.isBlank(picUrl)){
					picUrl = qiniuPicList.get(m);
				}else{
					picUrl = picUrl + " " + qiniuPicList.get(m);
				}
			}
			sendPost(picUrl);
			return ;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picList.get(picSentNum), opts);
		int sample = 1;
		// The sample size doubles while half the current scaled width still reaches the screen
		// width. For a 4000px image on a 1080px screen, 4000/2 = 2000 ≥ 1080 gives 2, then 4000/4
		// = 1000 < 1080 stops, so the image decodes at 2000px wide.
		while (opts.outWidth / (sample * 2) >= ScreenUtils.getWindowswidth()) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap imageBitmap = BitmapFactory.decodeFile(picList.get(picSentNum), opts);
		// A null decode ends the chain here; picSentNum is unchanged and no post is sent.
		if (imageBitmap == null) {
			DialogUtils.dismiss();
			CommUtils.showToast(getApplicationContext(), "上传图片失败!");
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 50 before upload.
		imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		byte[] b = stream.toByteArray();
		getToken(b);
	}

	/**
	 * 获取上传token
	 */
	private void getToken(final byte[] b) {
		Log.i(TAG, "getToken");
		// Because of this check, one loading dialog stays up across the whole chain of uploads.
		if (!DialogUtils.isShowing()) {
			DialogUtils.showLoadingMessage(context, "正加上传图片，请稍候", true);
		}
		String url = StarConstant.SERVICE_URL + "/me/getToken";
		Request<String> request = new StringPutRequest(url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String responseInfo) {
				String result = responseInfo;
				String token = null;
				try {
					JSONObject json = new JSONObject(result);

					// The token is read from the "token" field of the JSON response.
					token = (String) json.get("token");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				upload(token,b);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommUtils.showToast(getApplicationContext(), "获取TOKEN失败!");
				DialogUtils.dismiss();
			}
		}, null);
		// Queued under TAG, unlike the post request.
		StarApplication.getInstance().addToRequestQueue(request,TAG);
	}

	/**
	 * 上传图片到七牛
	 */
	private void upload(String token,byte[] b) {
		Log.i(TAG, "after getToken upload");
		String picPath = picList.get(picSentNum);
		// Takes the text after the last slash as the key, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a
		// path with no slash or a trailing slash gives "".
		int num = picPath.lastIndexOf("/");
		if(num != -1 && num+1 < picPath.length()){
			picName = picPath.substring(num+1);
		}else{
			picName = "";
		}
		// A name holding any character in U+4E00–U+9FA5 is replaced by a 12-digit yyMMddHHmmss
		// timestamp followed by the picture's index in this post, used as the storage key.
		if (isChinese(picName)) {
			SimpleDateFormat PIC_NAME_FMT = new SimpleDateFormat("yyMMddHHmmss");
			Date now = new Date(); 
			picName = PIC_NAME_FMT.format(now) + "_" + picSentNum;
		}

		UploadManager uploadManager = new UploadManager();
		// The bytes are stored under picName with the token just fetched.
		uploadManager.put(b, picName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				// The public URL is built from picName, which still holds this upload's key.
				String url = StarConstant.IMAGE_QN_URL + "/" + picName;
				System.out.println(url+":图片路径");
				if (info.isOK()) {
					qiniuPicList.add(url);
					// Advances the index, then recurses to upload the next picture or, after the
					// last one, to send the post.
					picSentNum ++;
					sendPicToQiNiu();
				} else {
					// A failed upload stops the chain without sending the post; picSentNum is left
					// at the failed picture.
					DialogUtils.dismiss();
					CommUtils.showToast(getApplicationContext(), "上传图片失败!");
				}
			}

		}, null);
	}
	/**
	 * 判断字符串中是否有中文
	 * @param info
	 * @return
	 */
	private boolean isChinese(String info) {
		boolean isChineseFlag = false;
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		// Tests one character at a time against the U+4E00–U+9FA5 range and stops at the first
		// match.
		for (int i = 0; i < info.length() && !isChineseFlag; i++) {
			String subInfo = info.substring(i, i + 1);
			p.matcher(subInfo);
			if (p.matcher(subInfo).matches()) {
				isChineseFlag = true;
				break;
			}
		}
		return isChineseFlag;
	}
	
	/**
	 * 返回、发帖及选图对话框按钮的监听器
	 */
	private OnClickListener onClickListener = new OnClickListener(){

		@Override
		public void onClick(View view) {
			// One listener serves back, send, and the three buttons of the picture dialog.
			switch (view.getId()) {
			case R.id.iv_back:
				// isSendPost is set only by a successful post, so the result code is reported only
				// then.
				if(isSendPost){
					Intent intent = new Intent();
					setResult(StarConstant.POST_SEND_POST_RES,intent);
				}
				finish();
				break;
			case R.id.tv_send:
				dealWithPostPic();
				break;
			case R.id.btn_ok://选择照片
				if(dialog_pic != null){
					dialog_pic.dismiss();
					selPhoto();
				}
				break;
			case R.id.btn_bind://拍照
				if(dialog_pic != null){
					dialog_pic.dismiss();
					takePhoto();
				}
				break;
			case R.id.btn_cancel://取消
				if(dialog_pic != null){
					dialog_pic.dismiss();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 获取到图片后的监听器
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 is Activity.RESULT_CANCELED; a cancelled camera leaves newPhotoName
		// pointing at no added picture.
		if (resultCode == 0)
			return;
		// The picker result only triggers a redraw from the shared list.
		if (requestCode == StarConstant.POST_PHOTO_SEL_REQ && resultCode == StarConstant.POST_PHOTO_SEL_RES) {
			showSelPic();
		}else if(requestCode == PHOTOHRAPH){
			Log.i(TAG, "onActivityResult requestCode == PHOTOHRAPH");
			// Rebuilds the same path the camera was told to write, using the name saved in
			// takePhoto or restored in onCreate.
			String filePath = Environment.getExternalStorageDirectory() +"/"+newPhotoName;
			MyPhotoAdapter.mSelectedImage.add(filePath);
			showSelPic();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the back icon: a result is set only after a successful post, then
		// the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isSendPost){
				Intent intent = new Intent();
				setResult(StarConstant.POST_SEND_POST_RES,intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除图片
	 */
	private OnClickListener onDelClickListener = new OnClickListener(){
		@Override
		public void onClick(View view) {
			// The tag is the grid position set in getView, and it equals the picture's index in
			// the shared list.
			int pos = (Integer) view.getTag();
			// pos is an int, so remove(int) deletes by index rather than by value.
			MyPhotoAdapter.mSelectedImage.remove(pos);
			showSelPic();
		}
	};


	private OnClickListener onAddClickListener = new OnClickListener(){
		@Override
		public void onClick(View view) {
			bindDialog();
		}
	};
	/**
	 * 显示图片的适配器
	 *
	 */
	public class SendPostAdapter extends BaseAdapter {

		class ViewHolder {
			public ImageView iv_photo;
			public ImageView iv_del;
		}


		private Context mContext;
		protected ImageLoader instance;// 图片装载工具
		private List<String> mDatas;
		private OnClickListener onDelClickListener;
		private OnClickListener onAddClickListener;

		public SendPostAdapter(Context context, List<String> data,
				OnClickListener onDelClickListener,OnClickListener onAddClickListener) {
			mContext = context;
			instance = ImageLoader.getInstance();
			instance.init(imageLoaderOptions.imgconfig_brand);
			mDatas = data;
			this.onDelClickListener = onDelClickListener;
			this.onAddClickListener = onAddClickListener;
		}

		public void setListData(List<String> listData) {
			mDatas = listData;
		}

		@Override
		public int getCount() {
			// Below nine pictures an extra add tile is shown, so 3 pictures give 4 cells; at nine
			// the add tile disappears and there are 9 cells.
			int count = 1;
			if (mDatas!=null) {
				int size = mDatas.size(); 
				if(size >= 0 && size < 9){
					count = mDatas.size()+1;
				}else{
					count = mDatas.size();
				}
			}

			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHoler = null;
			// Recycled cells keep their ViewHolder in the tag, which saves repeated findViewById
			// calls.
			if (view == null) {
				viewHoler = new ViewHolder();
				view = View.inflate(context, R.layout.item_photo_show, null);
				viewHoler.iv_photo = (ImageView) view
						.findViewById(R.id.iv_photo);
				viewHoler.iv_del = (ImageView) view.findViewById(R.id.iv_del);

				view.setTag(viewHoler);
			} else {
				viewHoler = (ViewHolder) view.getTag();
			}
			setImageViewSize(viewHoler.iv_photo);
			// Stores the position so onDelClickListener knows which picture to remove.
			viewHoler.iv_del.setTag(position);
			viewHoler.iv_del.setOnClickListener(onDelClickListener);
			// The only cell past the last picture is the add tile; it hides the delete icon and
			// opens the picture dialog.
			if (position >= mDatas.size()) {
				viewHoler.iv_del.setVisibility(View.GONE);
				viewHoler.iv_photo.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.add_photos));
				viewHoler.iv_photo.setOnClickListener(onAddClickListener);
			} else {
				// Clears the add listener that a recycled add-tile cell may still carry.
				viewHoler.iv_photo.setOnClickListener(null);
				// The path is turned into a file URI for ImageLoader.
				instance.displayImage("file:///" + mDatas.get(position),
						viewHoler.iv_photo, imageLoaderOptions.options);
				viewHoler.iv_del.setVisibility(View.VISIBLE);
			}
			return view;
		}

		/**
		 * 供动态生成的GridView使用
		 * @param imageView
		 */
		private void setImageViewSize(ImageView imageView){
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			// Square cells a quarter of the screen width after subtracting 120dp; if 120dp is
			// 360px on a 1080px screen, each cell is 180px.
			layoutParams.width = (ScreenUtils.getWindowswidth()-PixelUtils.dip2px(120))/4; //这里单位是px
			layoutParams.height = layoutParams.width;
			imageView.setLayoutParams(layoutParams);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static list so the next screen does not inherit these pictures.
		MyPhotoAdapter.mSelectedImage.clear();
	}

}
