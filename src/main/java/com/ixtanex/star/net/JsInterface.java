package com.ixtanex.star.net;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixtanex.star.activity.BrowsePicActivity;
import com.ixtanex.star.activity.NewsActivity;

/**
 * 网页调用的接口, exposed to the news page as "valueListener" (see WebUtils).
 */
public class JsInterface {

	private Context context;

	/** Picture names shown under each picture; may be null. */
	private String[] imageNames;

	/** The page's picture urls, in page order. */
	private String[] imageUrls;

	public JsInterface(Context context, String[] imageNames) {
		this.context = context;
		this.imageNames = imageNames;
	}

	/**
	 * 网页中所有图片的地址，以逗号分隔
	 */
	@JavascriptInterface
	public void setImagesUrl(String urls) {
		imageUrls = urls.split(",");
	}

	/**
	 * 点击网页中的图片: opens the picture browser at the tapped picture.
	 */
	@JavascriptInterface
	public void getImageValue(String src) {
		String[] pics = imageUrls;
		int itemNum = -1;
		for (int i = 0; pics != null && i < pics.length; i++) {
			if (pics[i].equals(src)) {
				itemNum = i;
				break;
			}
		}
		if (itemNum < 0) {
			pics = new String[] { src };
			itemNum = 0;
		}
		Intent intent = new Intent(context, BrowsePicActivity.class);
		intent.putExtra("itemNum", itemNum);
		intent.putExtra("itemList_pic", pics);
		intent.putExtra("itemList_name", imageNames);
		context.startActivity(intent);
	}

	/**
	 * 网页中的文字描述 (the news intro), used when sharing
	 */
	@JavascriptInterface
	public void getStr(String str) {
		NewsActivity.newsIntro = str;
	}
}
