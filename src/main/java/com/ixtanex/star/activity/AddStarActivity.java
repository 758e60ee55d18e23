/*
 * Shows two swipeable pages, RecommendFragment and HotFragment, in a LazyViewPager kept in step
 * with two radio tabs, plus a back icon and a search icon. initView binds the views, and initData
 * builds the page list, attaches the adapter and both listeners, then checks the first tab.
 * Checking a tab restyles both tab backgrounds and moves the pager. Swiping the pager checks the
 * matching tab, which runs the tab handler again, so tabs and pages stay in step. The adapter
 * hides a page instead of letting it be detached, and shows it again when it is instantiated.
 */
package com.ixtanex.star.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.fragment.HotFragment;
import com.ixtanex.star.fragment.RecommendFragment;
import com.ixtanex.star.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AddStarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag, used by the adapter's destroyItem.
	 */
	private String TAG = this.getClass().getSimpleName();
	private LazyViewPager fragment_add_star;
	private RadioButton rb_recommend;
	private RadioButton rb_hot;

	private HotFragment hotFragment;
	private RecommendFragment recommendFragment;
	/**
	 * Pages in pager order: index 0 is RecommendFragment and index 1 is HotFragment. The adapter,
	 * the page listener and the tab handlers all depend on this order.
	 */
	private List<BaseFragment> myfragmentList;
	private FragmentManager fm;
	private RadioGroup rb_type;
	private Context context;

	private ImageView iv_goback;
	private ImageView iv_search_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_star);
		initView();
		// initData must run after initView, because it attaches listeners to the views that
		// initView finds.
		initData();
	}

	protected void initView() {
		fragment_add_star = (LazyViewPager) findViewById(R.id.fragment_add_star);
		rb_recommend = (RadioButton) findViewById(R.id.rb_recommend);
		rb_hot = (RadioButton) findViewById(R.id.rb_hot);
		rb_type = (RadioGroup) findViewById(R.id.gr_type);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_search_select = (ImageView) findViewById(R.id.iv_search_select);

		iv_goback.setOnClickListener(this);

	}

	protected void initData() {
		context = this;
		iv_search_select.setOnClickListener(this);

		myfragmentList = new ArrayList<BaseFragment>();
		myfragmentList.add(new RecommendFragment());
		myfragmentList.add(new HotFragment());

		if (myfragmentList != null && myfragmentList.size() > 0) {
			FragmentManager fm = getSupportFragmentManager();
			ContentAdapter contentAdapter = new ContentAdapter(fm);
			fragment_add_star.setAdapter(contentAdapter);
			fragment_add_star.setOnPageChangeListener(onPageChangeListener);
		}
		fm = getSupportFragmentManager();
		// The tab listener is attached before the first tab is checked, so that checking it can
		// reach recommendSelect, which styles the tabs and shows page 0.
		rb_type.setOnCheckedChangeListener(onckChangeListener);
		rb_recommend.setChecked(true);

	}

	private LazyViewPager.OnPageChangeListener onPageChangeListener = new LazyViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 maps to the first tab and every other index to the second. Checking the tab
			// fires onckChangeListener, which then sets the pager to the page already shown.
			if (arg0 == 0) {
				rb_recommend.setChecked(true);
			} else {
				rb_hot.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private RadioGroup.OnCheckedChangeListener onckChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab handler swaps the two background drawables and moves the pager to that
			// tab's page.
			switch (checkedId) {
			case R.id.rb_recommend:
				recommendSelect();
				break;
			case R.id.rb_hot:
				hotSelect();
				break;

			default:
				break;
			}
		}
	};

	private void recommendSelect() {
		rb_recommend.setBackgroundResource(R.drawable.tab_bg_bottom_line);
		rb_hot.setBackgroundResource(R.drawable.tab_bg_bottom_line_unselect);
		fragment_add_star.setCurrentItem(0);
	}

	private void hotSelect() {
		rb_hot.setBackgroundResource(R.drawable.tab_bg_bottom_line);
		rb_recommend.setBackgroundResource(R.drawable.tab_bg_bottom_line_unselect);
		fragment_add_star.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			AddStarActivity.this.finish();
			break;
		case R.id.iv_search_select:
			openStarClass();
			break;
		default:
			break;
		}
	}

	public class ContentAdapter extends FragmentPagerAdapter {

		/**
		 * Kept so destroyItem and instantiateItem can run their own hide and show transactions.
		 */
		private FragmentManager fragmentManager;

		public ContentAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int arg0) {

			// The modulo folds any position onto the two-item list. Since getCount returns 2,
			// positions are only 0 or 1 and are left unchanged, e.g. 1 % 2 = 1.
			return myfragmentList.get(arg0 % 2);
		}

		@Override
		public int getCount() {
			return myfragmentList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// super.destroyItem is not called, so the fragment is not detached. It is only hidden
			// in its own committed transaction, and position 0 additionally logs.
			switch (position) {
			case 0:
				Log.i(TAG, "destroyItem" + position);
				break;
			default:
				break;
			}
			fragmentManager.beginTransaction().hide(myfragmentList.get(position)).commit();

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			switch (position) {
			default:
				// super.instantiateItem reuses the fragment the manager still holds for this
				// position, so a page hidden earlier is shown again before it is returned.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragmentManager.beginTransaction().show(fragment).commit();
				return fragment;
			}

		}

	}

	/**
	 * 转到明星搜索界面
	 */
	private void openStarClass() {
		// Uses the context saved in initData, so it relies on initData having run.
		Intent intent = new Intent(context, StarSearchResultActivity.class);
		startActivity(intent);
	}

}
