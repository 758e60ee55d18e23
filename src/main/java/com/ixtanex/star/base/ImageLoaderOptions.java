/*
 * Builds, in one constructor call, four Universal Image Loader display-option sets and one loader
 * configuration, and exposes them as public fields. The four option sets differ only in the
 * drawable shown while loading, for an empty URI and on failure. Each one waits 500 ms before
 * loading, fades in over 1000 ms, decodes as RGB_565, applies EXIF orientation, caches in memory
 * and on disk, and scales with EXACTLY_STRETCHED. Nothing here initializes a loader, so the
 * configuration only takes effect once something passes imgconfig_brand to it.
 */
package com.ixtanex.star.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtanex.star.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderOptions {

	/**
	 * Uses the loadingimg drawable in all three placeholder slots; the other three fields follow
	 * the same pattern, each with its own drawable.
	 */
	public DisplayImageOptions options; // 显示图片的配置
	public DisplayImageOptions headOptions;
	public DisplayImageOptions xunzhangOptions;
	public DisplayImageOptions title_bg_options;
	
	public ImageLoaderOptions(Context context)
	{
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888 and drops alpha, so a 480 x 800
		// bitmap takes 768,000 bytes instead of 1,536,000, and transparent images lose their
		// transparency under these options.
		options = new DisplayImageOptions.Builder()
				// 加载图片过程中添加渐显的动画，可以自定义动画时间
				.displayer(new FadeInBitmapDisplayer(1000)).considerExifParams(true).delayBeforeLoading(500)
				.showImageOnLoading(R.drawable.loadingimg).showImageForEmptyUri(R.drawable.loadingimg)
				.showImageOnFail(R.drawable.loadingimg).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		headOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(1000)).considerExifParams(true).delayBeforeLoading(500)
				.showImageOnLoading(R.drawable.touxiang).showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		
		xunzhangOptions = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.delayBeforeLoading(500).showImageOnLoading(R.drawable.xunzhang)
				.showImageForEmptyUri(R.drawable.xunzhang).showImageOnFail(R.drawable.xunzhang)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		
		title_bg_options = new DisplayImageOptions.Builder()
 				.bitmapConfig(Bitmap.Config.RGB_565)
 				.displayer(new FadeInBitmapDisplayer(1000)).considerExifParams(true)
 				.delayBeforeLoading(500).showImageOnLoading(R.drawable.post_head_bg)
 				.showImageForEmptyUri(R.drawable.post_head_bg).showImageOnFail(R.drawable.post_head_bg)
 				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		
		// Memory cache is 4 * 1024 * 1024 = 4,194,304 bytes. The disk cache in the app cache directory
		// is limited to 50 * 1024 * 1024 = 52,428,800 bytes. Five download threads serve tasks in FIFO order, and
		// cache files are named by the MD5 of the image URI.
		imgconfig_brand = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) 
				// 默认的解码像素设置，若ImageView有指定大小，则按照ImageView的大小进行解码
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 50, null)
				// 缓存到磁盘的下载缩略图信息设置。JPEG、PNG为压缩格式，若不设置，缓存的为原图
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.threadPoolSize(5)
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileCount(200)
				.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getCacheDirectory(context), new Md5FileNameGenerator(), 50 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
				.imageDownloader(new BaseImageDownloader(context)).writeDebugLogs().build();
	}
	/**
	 * Assigned only in the constructor, even though it is declared after it, which Java allows
	 * because field declarations are visible throughout the class body. Bitmaps kept in memory are
	 * decoded to at most 480 x 800.
	 */
	public ImageLoaderConfiguration imgconfig_brand;
}
