package com.ixtanex.star.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens. Sets context and, before the subclass body runs, the shared image
 * loader and its display options, which adapters and view holders read without a guard.
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;

	public static ImageLoader imageLoaderInstance;

	public static ImageLoaderOptions imageLoaderOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageLoaderOptions = new ImageLoaderOptions(this);
		imageLoaderInstance = ImageLoader.getInstance();
		// 只初始化一次，之后子类再调用init不会生效
		if (!imageLoaderInstance.isInited()) {
			imageLoaderInstance.init(imageLoaderOptions.imgconfig_brand);
		}
	}
}
