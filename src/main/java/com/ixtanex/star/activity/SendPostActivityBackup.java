/*
 * Composes and submits a forum post, with optional images. Selected image paths live in the static
 * MyPhotoAdapter.mSelectedImage list, which is shared with the picker screen; the camera also adds
 * to it, and the list is cleared when this screen is created and when it is destroyed. On send,
 * the images are handled one at a time. Each is decoded and JPEG-compressed, an upload token is
 * fetched from the server, and the bytes are put to Qiniu. Each Qiniu completion advances
 * picSentNum and re-enters sendPicToQiNiu until every image is done. The space-joined image URLs
 * are then posted with the text to postNewPost, and on success the screen sets result 110 and
 * finishes after 300 ms.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.net.StringPutRequest;
import com.ixtanex.star.photo.HorizontalScrollViewAdapter;
import com.ixtanex.star.photo.MyHorizontalScrollView;
import com.ixtanex.star.photo.MyPhotoAdapter;
import com.ixtanex.star.util.CommUtils;
import com.ixtanex.star.util.DialogUtils;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.MyResponseCallBack;
import com.ixtanex.star.util.ProcessDialogTool;
import com.ixtanex.star.util.StringUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发表新帖子
 */
public class SendPostActivityBackup extends BaseActivity
{
    /**
     * Holds the runtime class name; used as the log tag and as the request-queue tag for token
     * requests.
     */
    private String TAG = getClass().getName();
    private EditText edt_context;
    private ImageView iv_back;
    private TextView tv_send;
    private ImageView iv_photo;
    private ImageView iv_camera;
    private Context context;
    /**
     * Request code for camera capture; the photo picker uses the literal 101 instead.
     */
    private static final int PHOTOHRAPH = 1; // 拍照
    private MyHorizontalScrollView mHorizontalScrollView;
    private HorizontalScrollViewAdapter mAdapter;
    private TextView tv_photo_num;
    private ImageView iv_add_photo;
    /**
     * Set by takePhoto and read back in onActivityResult to rebuild the captured file's path, so
     * it must persist between the two calls.
     */
    private String newPhotoName;
    /**
     * Taken unchanged from the launching intent and sent as the forumId parameter.
     */
    private String forumId;
    private Dialog dialog_hint;

    /**
     * Index into picList of the image being uploaded, which is also the count already uploaded;
     * reset to 0 on each send.
     */
    private int picSentNum = 0;
    /**
     * Qiniu URLs of uploaded images, in the same order as picList.
     */
    private List<String> qiniuPicList;
    /**
     * Key of the upload in flight; the completion callback reads it to build the image URL.
     */
    private String picName;
    /**
     * Snapshot of the selected paths taken when send is pressed, so deletions in the strip do not
     * shift indexes mid-upload.
     */
    private List<String> picList;
    private boolean isSendPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_post_backup);

        // Views must be looked up before initData attaches listeners to them.
        initView();
        initData();
    }

    protected void initView()
    {
        edt_context = (EditText) findViewById(R.id.edt_context);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.mhs_horizontalScrollView);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        tv_photo_num.setVisibility(View.GONE);
    }

    protected void initData()
    {
        context = this;
        isSendPost = false;
        // Clears the shared static selection so images from an earlier screen do not carry over;
        // showSelPic below then shows the empty state.
        MyPhotoAdapter.mSelectedImage.clear();

        forumId = getIntent().getStringExtra("forumId");

        iv_back.setOnClickListener(onClickListener);
        tv_send.setOnClickListener(onClickListener);
        iv_photo.setOnClickListener(onClickListener);
        iv_camera.setOnClickListener(onClickListener);
        iv_add_photo.setOnClickListener(onClickListener);

        // 选了照片后显示
        showSelPic();
    }

    /**
     * 方法描述：选完图片后显示
     * 
     * @method showSelPic
     * @return void
     */
    private void showSelPic()
    {
        // Rebuilds the whole strip from the shared list on every call: the count badge and scroll
        // view when images exist, otherwise only the add button.
        if (MyPhotoAdapter.mSelectedImage != null
                && MyPhotoAdapter.mSelectedImage.size() > 0)
        {
            iv_add_photo.setVisibility(View.GONE);
            tv_photo_num.setVisibility(View.VISIBLE);
            tv_photo_num.setText(MyPhotoAdapter.mSelectedImage.size() + "");
            mHorizontalScrollView.setVisibility(View.VISIBLE);

            // A new adapter is created each time; its delete and add listeners call back into this
            // activity.
            mAdapter = new HorizontalScrollViewAdapter(this,
                    MyPhotoAdapter.mSelectedImage, onDelClickListener,
                    onAddClickListener);
            // 添加至布局中
            mHorizontalScrollView.initDatas(mAdapter,
                    MyPhotoAdapter.mSelectedImage.size());
        }
        else
        {
            tv_photo_num.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
            iv_add_photo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 方法描述：发表帖子
     * 
     * @method sendPost
     * @return void
     */
    private void sendPost(String picUrl)
    {
        // An empty field, or one holding only whitespace, is rejected here. The text is sent
        // trimmed.
        if (edt_context.getText().toString() == null
                || edt_context.getText().toString().trim().length() < 1)
        {
            StarGlobal.showToast(context,
                    "\u8bf7\u8f93\u5165\u5e16\u5b50\u5185\u5bb9!");
            return;
        }

        // Opened only if no dialog is showing, because during image uploads getToken already
        // opened one, so a single dialog covers the whole chain.
        if (!DialogUtils.isShowing())
        {
            DialogUtils.showLoadingMessage(context,
                    "\u6b63\u5728\u4e0a\u4f20\u6570\u636e\uff0c\u8bf7\u7a0d\u5019", true);
        }
        String contentStr = edt_context.getText().toString().trim();

        // Request parameters; location is always sent empty.
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("token", StarConstant.TOKEN);
        mMap.put("userId", StarConstant.USER_ID);
        mMap.put("location", "");
        mMap.put("forumId", forumId);
        mMap.put("content", contentStr);
        // picUrl is null when no images were selected, and the url parameter is then omitted.
        if (!StringUtils.isBlank(picUrl))
        {
            mMap.put("url", picUrl);
        }

        String url = StarConstant.SERVICE_URL + "/discuz/postNewPost";

        Request<String> request = new StringPutRequest(url,
                new MyResponseCallBack()
                {

                    @Override
                    public void onMyResponseSuc(String info)
                    {
                        Log.i(TAG, "onMyResponseSuc" + info);
                        // JsonAnalysis.JsonValid is given the statusCode key and the value 200 to
                        // decide success; the loading dialog is dismissed either way.
                        boolean validFlag = JsonAnalysis.JsonValid(info,
                                "statusCode", "200");
                        DialogUtils.dismiss();
                        System.out.println("----------" + info);
                        if (validFlag)
                        {
                            // isSendPost makes the back paths report result 110. This success path
                            // reports result 110 as well before it finishes.
                            isSendPost = true;
                            setResult(110, new Intent());
                            StarGlobal.showToast(context,
                                    "\u53d1\u5e16\u6210\u529f\uff01");

                            // Finishing is deferred 300 ms on the main thread so the success toast
                            // appears before the screen closes.
                            Handler han = new Handler();
                            han.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 300);// 0.3秒后执行Runnable中的run方法
                        }
                        else
                        {
                            StarGlobal.showToast(context,
                                    "\u53d1\u5e16\u5931\u8d25\uff01");
                        }
                    }

                    @Override
                    public void onMyResponseTokenSuc(String info)
                    {
                        Log.i(TAG, "onMyResponseTokenSuc" + info);
                        // Resends the whole post with the same picUrl; the images are not uploaded
                        // again because picUrl already holds their URLs.
                        sendPost(picUrl);
                    }

                    @Override
                    public void onMyResponseTokenError(String info)
                    {
                        Log.i(TAG, "onMyResponseTokenError" + info);
                        DialogUtils.dismiss();
                        StarGlobal.showToast(context,
                                "\u53d1\u5e16\u5931\u8d25\uff01");
                    }
                }, new ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or HTTP errors end the attempt; the text and selection stay in
                        // place for another try.
                        StarGlobal.showToast(context,
                                "\u53d1\u5e16\u5931\u8d25\uff01");
                        DialogUtils.dismiss();
                    }
                }, mMap);
        // Queued under the tag RecommendFragment, not under TAG.
        StarApplication.getInstance().addToRequestQueue(request, "RecommendFragment");
    }

    private void hintDialog()
    {
        // Shows a hint dialog whose OK button closes it and finishes the screen, reporting result
        // 110 if a post was sent.
        dialog_hint = ProcessDialogTool.showProcessDialog(context,
                R.layout.view_send_post_suc_hint, null);
        TextView tv_ok = (TextView) dialog_hint.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog_hint.dismiss();

                if (isSendPost)
                {
                    Intent intent = new Intent();
                    setResult(110, intent);
                }

                finish();
            }
        });
    }

    /**
     * 方法描述：选择图片
     * 
     * @method selPhoto
     * @return void
     */
    private void selPhoto()
    {
        // Opens the picker; onActivityResult refreshes the strip only when it answers this request
        // code 101 with result 102.
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * 方法描述：拍照
     * 
     * @method takePhoto
     * @return void
     */
    private void takePhoto()
    {
        // Refuses a capture once exactly nine images are selected.
        if (MyPhotoAdapter.mSelectedImage != null
                && MyPhotoAdapter.mSelectedImage.size() == 9)
        {
            StarGlobal.showToast(context,
                    "\u56fe\u7247\u6700\u591a\u9009\u62e99\u5f20!");
            return;
        }

        SimpleDateFormat PIC_NAME_FMT = new SimpleDateFormat("yyMMddHHmmss");
        Date now = new Date();
        newPhotoName = PIC_NAME_FMT.format(now);
        // EXTRA_OUTPUT makes the camera write the full image to this file at the root of external
        // storage; onActivityResult rebuilds the same path from newPhotoName.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        newPhotoName)));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    private OnClickListener onDelClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is unboxed to an int, so List.remove(int) is chosen and the image is removed
            // by position, not by value.
            int pos = (Integer) v.getTag();
            MyPhotoAdapter.mSelectedImage.remove(pos);
            showSelPic();
        }
    };

    private OnClickListener onAddClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            selPhoto();
        }
    };

    private OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            // Same exit path as the hardware back key in onKeyDown.
            case R.id.iv_back:
                if (isSendPost)
                {
                    Intent intent = new Intent();
                    setResult(110, intent);
                }

                finish();
                break;
            // Sending starts with the images, if any; the text check happens later in sendPost.
            case R.id.tv_send:
                dealWithPostPic();
                break;

            case R.id.iv_camera:
                takePhoto();
                break;

            case R.id.iv_photo:
                selPhoto();
                break;

            case R.id.iv_add_photo:
                selPhoto();
                break;

            default:
                break;
            }
        }
    };

    /**
     * 方法描述：处理图片
     * 
     * @method dealWithPostPic
     * @return void
     */
    private void dealWithPostPic()
    {
        // Fresh lists and a zero counter make a repeated send start over from the first image,
        // even after a failed upload.
        if (MyPhotoAdapter.mSelectedImage != null
                && MyPhotoAdapter.mSelectedImage.size() > 0)
        {
            qiniuPicList = new ArrayList<String>();
            picList = new ArrayList<String>();
            picList.addAll(MyPhotoAdapter.mSelectedImage);
            picSentNum = 0;
            sendPicToQiNiu();
        }
        else
        {
            sendPost(null);
        }
    }

    private void sendPicToQiNiu()
    {
        // Runs once every image has uploaded. For example, three URLs a, b and c join to "a b c";
        // the isBlank check keeps a leading space off the first.
        if (picSentNum >= picList.size())
        {
            // 说明已发送完，去提交服务器
            String picUrl = "";
            for (int m = 0; m < qiniuPicList.size(); m++)
            {
                if (StringUtils.isBlank(picUrl))
                {
                    picUrl = qiniuPicList.get(m);
                }
                else
                {
                    picUrl = picUrl + " " + qiniuPicList.get(m);
                }
            }
            sendPost(picUrl);
            return;
        }

        // 获取当前图片的路径
        Bitmap imageBitmap = BitmapFactory.decodeFile(picList.get(picSentNum));
        if (imageBitmap == null)
        {
            // Stops the chain: later images are not uploaded and the post is not sent.
            DialogUtils.dismiss();
            CommUtils.showToast(getApplicationContext(), "上传图片失败!");
            return;
        }
        // 将需要上传的图片转换为byte
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 进行压缩
        imageBitmap.compress(CompressFormat.JPEG, 50, stream);
        byte[] b = stream.toByteArray();
        // The chain continues asynchronously through getToken, then upload, then the Qiniu
        // callback.
        getToken(b);
    }

    private void getToken(final byte[] b)
    {
        Log.i(TAG, "getToken");
        String url;

        // Opened only once for the whole chain, because later images find the dialog already
        // showing.
        if (!DialogUtils.isShowing())
        {
            DialogUtils.showLoadingMessage(context,
                    "\u6b63\u52a0\u4e0a\u4f20\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019", true);
        }

        url = StarConstant.SERVICE_URL + "/me/getToken";

        // A fresh token is requested for every image; no parameters are sent.
        Request<String> request = new StringPutRequest(url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        String result = response;
                        String token = null;
                        try
                        {
                            JSONObject obj;
                            obj = new JSONObject(result);
                            // If parsing fails, token stays null and upload is still called with
                            // it.
                            token = (String) obj.get("token");

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        upload(token, b);
                    }
                }, new ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A token failure stops the chain, and the post is not sent.
                        CommUtils.showToast(getApplicationContext(), "获取TOKEN失败!");
                        DialogUtils.dismiss();
                    }
                }, null);
        StarApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private void upload(String token, byte[] b)
    {
        Log.i(TAG, "after getToken upload");
        String picPath = picList.get(picSentNum);
        int num;
        // Takes the file name after the last slash, for example a.jpg from /sdcard/DCIM/a.jpg; a
        // path ending in a slash gives an empty name.
        num = picPath.lastIndexOf("/");
        if (num != -1 && (num + 1) < picPath.length())
        {
            this.picName = picPath.substring(num + 1);
        }
        else
        {
            this.picName = "";
        }

        // A name with any character in the range isChinese checks is replaced by a 12-digit
        // timestamp with one-second resolution, followed by the image's index in this post.
        if (isChinese(picName))
        {
            // 如果文件名存在中文，直接取当前时间设定为文件名
            SimpleDateFormat PIC_NAME_FMT = new SimpleDateFormat("yyMMddHHmmss");
            Date now = new Date();
            // For example, the third image of the post gets the suffix _2, which keeps names from
            // the same second apart.
            picName = PIC_NAME_FMT.format(now) + "_" + picSentNum;
        }

        // 获得上传空间的管理对象
        UploadManager uploadManager = new UploadManager();
        // 把图片上传到七牛并设置回调
        uploadManager.put(b, picName, token, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, ResponseInfo info,
                    JSONObject response)
            {
                // Built from the picName field, not from the callback key; the field cannot change
                // here because the next upload starts only after this callback.
                String url = StarConstant.IMAGE_QN_URL +"/" +picName;
                System.out.println(url + ":" + "图片路径");
                if (info.isOK())
                {
                    // The URL is added before the index is advanced, so qiniuPicList keeps
                    // picList's order.
                    qiniuPicList.add(url);
                    picSentNum++;
                    sendPicToQiNiu();
                }
                else
                {
                    // A failed upload stops the chain; a new send uploads every image again from
                    // index 0.
                    DialogUtils.dismiss();
                    CommUtils.showToast(getApplicationContext(), "上传图片失败!");
                }
            }
        }, null);
    }

    /**
     * Returns true as soon as any character falls in the CJK Unified Ideographs range U+4E00 to
     * U+9FA5; an empty string gives false.
     */
    private boolean isChinese(String info)
    {
        boolean isChineseFlag = false;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

        for (int i = 0; i < info.length(); i++)
        {
            if (isChineseFlag)
            {
                break;
            }
            // Each UTF-16 char is tested alone, so a character outside the Basic Multilingual
            // Plane is split into surrogates that never match.
            String subInfo = info.substring(i, i + 1);
            Matcher m = p.matcher(subInfo);
            if (p.matcher(subInfo).matches())
            {
                isChineseFlag = true;
                break;
            }
        }

        return isChineseFlag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled capture or pick changes
        // nothing.
        if (resultCode == 0)
        {
            return;
        }

        if (requestCode == 101 && resultCode == 102)
        {
            showSelPic();
        }
        else if (requestCode == PHOTOHRAPH)
        {
            // The camera was given EXTRA_OUTPUT, so the image is read from the known path rather
            // than from data.
            Log.i(TAG, "onActivityResult requestCode == PHOTOHRAPH");
            // 获取图片路径
            String filePath = Environment.getExternalStorageDirectory() + "/"
                    + newPhotoName;
            // Appends the captured file to the shared selection, after any images already chosen
            // in the picker.
            MyPhotoAdapter.mSelectedImage.add(filePath);
            showSelPic();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Sets the result and finishes before passing the event on; super still receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isSendPost)
            {
                Intent intent = new Intent();
                setResult(110, intent);
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Clears the static selection so it does not outlive this screen.
        MyPhotoAdapter.mSelectedImage.clear();
    }
}
