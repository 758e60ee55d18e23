/*
 * Drives a WebView's page from Java by loading javascript: URLs that bind click handlers to img or
 * a elements or call functions the page defines. Results come back through window.valueListener,
 * so that JavaScript interface must be registered on the WebView, and the page loaded, before
 * these calls. adaptSreenForWeb only picks a default zoom from screen density.
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebUtils {

	private String TAG = getClass().getName().toString();

	public static void addListener(WebView webView) {
		// Binds only the img elements present when the script runs; a click passes title, id, name
		// and alt to valueListener.getValue.
		webView
				.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");var imgurl=''; for(var i=0;i<objs.length;i++)  {imgurl=objs[i].title;    objs[i].onclick=function()      {          window.valueListener.getValue(this.title,this.id,this.name,this.alt);      }  }})()");

	}

	/*
	 * 替换a标签原本的click事件 从a标签中获取文本，并提供回调 并非只针对title属性。id、alt等都可在此交互
	 */
	public static void addListener_text(WebView webView) {
		webView
				.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\");var imgurl=''; for(var i=0;i<objs.length;i++)  {imgurl=objs[i].title;    objs[i].onclick=function()      {          window.valueListener.getValue(this.title,this.id,this.name,this.alt);      }  }})()");
	}

//	 * 获取分享中的文字描述
	public static void addShare(WebView webView) {
		webView.loadUrl("javascript:(function(){var objs = shareFunction();"
				+ "        window.valueListener.getStr(objs);" + "  })()");
	}

//	 * 调用网页中的地图方法，设置地理位置
	public static void addLocation(WebView webView, String name,String address,String longitude_shop,String latitude_shop,String longitude_me,String latitude_me) {
		System.out.println("addLocation"+longitude_shop+latitude_shop+name);
		// Name and address are quoted by jsString, but the coordinates go in raw, so each must
		// already be a valid JavaScript number.
		webView.loadUrl("javascript:window.getBaiduMap("+ jsString(name)+"," + jsString(address)+ "," + "" + longitude_shop + "," + latitude_shop + ","+""+longitude_me+","+latitude_me+")"+ ";");
	}

	private static String jsString(String s) {
		if (s == null) {
			return "null";
		}
		// Backslashes are doubled first so the escapes added later aren't doubled again; O'Neil
		// becomes 'O\'Neil', and null becomes the bare literal null.
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r") + "'";
	}

	/*
	 * 自适应屏幕
	 */
	public static void adaptSreenForWeb(Context context, WebSettings webSettings) {
		int mDensity = context.getResources().getDisplayMetrics().densityDpi;

		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Densities other than 120, 160 and 240, such as 320, keep MEDIUM.
		switch (mDensity) {
		case 120:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case 160:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 240:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		webSettings.setDefaultZoom(zoomDensity);

	}
	
	/**
	 * 为网页加载监听
	 */
	public static void addImageLoadListener(WebView webView) {
		Log.i("WebUtils", "addImageLoadListener");
		// Joins every img src with commas, such as a.png,b.png, or '' if there are none, for
		// setImagesUrl; each click reports that image's src to getImageValue.
		webView
				.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");var imgurl=''; for(var i=0;i<objs.length;i++)  {if(i==0){"
						+ "\t\timgurl=objs[i].src;}else{"
						+ "\t\timgurl=imgurl +','+objs[i].src;}" + "    objs[i].onclick=function()      {"
						+ "          window.valueListener.getImageValue(this.src);      }  }"
						+ "window.valueListener.setImagesUrl(imgurl);})()");
	}
	/**
	 * 获取新闻更新后的摘要
	 */
	public static void getNewsIntro(WebView webView) {
		Log.i("WebUtils", "addImageLoadListener");
		webView
				.loadUrl("javascript:getNewsIntro()");
	}

}
