/*
 * Shows a swipeable gallery of image URLs passed in the Intent, starting at index itemNum, with a
 * caption and an "(n/total)" counter. initData builds one ImageView per URL and has the shared
 * image loader fill it. MyAdapter hands those prebuilt views to the ViewPager, and onPageSelected
 * updates the caption and counter as pages change. Without a picture array no adapter is set and
 * the pager stays empty.
 */
package com.ixtanex.star.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系图片查看
 */
public class BrowsePicActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ImageView iv;
	private List<ImageView> imageViewList;
	// list传值过来
	private int itemNum;
	private String[] itemList_pics;
	private String[] itemList_names;
	private TextView tv_picname;
	private TextView tv_picnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browes_pic);

		Intent intent = getIntent();
		// itemNum defaults to 0 when absent; both arrays are null if their extras are missing.
		itemNum = intent.getIntExtra("itemNum", 0);
		itemList_pics = intent.getStringArrayExtra("itemList_pic");
		itemList_names = intent.getStringArrayExtra("itemList_name");
		System.out.println("itemNum:" + itemNum);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.vp_cartypepic_browse);
		tv_picname = (TextView) findViewById(R.id.tv_picname);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		RelativeLayout rl_back_carpic = (RelativeLayout) findViewById(R.id.rl_back_carpic);
		rl_back_carpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
		if (itemList_pics != null) {
			MyAdapter mAdapter = new MyAdapter();
			mViewPager.setAdapter(mAdapter);

			mViewPager.setOnPageChangeListener(this);

			// 设置当前页面
			if (itemNum < itemList_pics.length) {
				mViewPager.setCurrentItem(itemNum);
			}
		}
	}

	private void initData() {
		// The loader is configured before any displayImage call in the loop below.
		imageLoaderInstance.init(imageLoaderOptions.imgconfig_brand);
		imageViewList = new ArrayList<ImageView>();
		if (itemList_pics == null) {
			return;
		}
		// 将需要显示的ImageView的图片，放到集合中
		for (int i = 0; i < itemList_pics.length; i++) {
			iv = new ImageView(this);
			imageLoaderInstance
					.displayImage(itemList_pics[i], iv,
							imageLoaderOptions.options);
			imageViewList.add(iv);
		}
		// Names are optional and may be fewer than the pictures; a missing entry leaves the
		// caption unchanged.
		if (itemList_names != null && itemList_names.length > itemNum) {
			tv_picname.setText(itemList_names[itemNum]);
		}
		// The counter is 1-based: itemNum 2 with 5 pictures shows "(3/5)".
		int number = itemNum + 1;
		tv_picnum.setText("(" + number + "/" + itemList_pics.length + ")");
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its ImageView, so an identity comparison matches them.
			return arg0 == arg1;
		}

		// 将当前位置的图片移除
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view is enough; it stays in imageViewList and is added again by
			// instantiateItem.
			container.removeView((View) object);
		}

		// 初始化当前位置的图片资源
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = imageViewList.get(position);
			container.addView(image);
			return image;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println(position + ":position");
		if (itemList_names != null && itemList_names.length > position) {
			tv_picname.setText(itemList_names[position]);
		}
		int num = position + 1;
		// This is reached only after the adapter is set, which requires itemList_pics to be
		// non-null.
		tv_picnum.setText("(" + num + "/" + itemList_pics.length + ")");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
