/*
 * Shows two list pages (a total page and a recommended page) in a lazy pager under two
 * radio-button tabs, and keeps the checked tab and the pager position in step in both directions.
 * initView inflates and looks up the views, and initData must run after it because it uses those
 * views to wire the adapter and listeners and then checks the first tab. Checking a tab swaps the
 * underline backgrounds and moves the pager. Swiping to a page checks the matching tab, which then
 * calls setCurrentItem again with the index that is already current. A static hint view follows
 * the badge count held in StarGlobal, and a clickable layout opens the add screen.
 */
package com.ixtanex.star.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.activity.AddStarActivity;
import com.ixtanex.star.base.BaseFragment;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.util.StringUtils;
import com.ixtanex.star.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainInfoFragment extends BaseFragment implements LazyViewPager.OnPageChangeListener {
    private LazyViewPager vp_infomaition_main;
    private List<BaseFragment> myfragmentList;
    private InfomationVpAdapter vpAdapter;
    private LinearLayout layout_add_more;
    /**
     * Static, so it is shared by every instance and each initView call overwrites it with the most
     * recently inflated view.
     */
    public static TextView tv_more_hint;
    private RadioGroup rg_title;
    private RadioButton rb_total_title;
    private RadioButton rb_hot_title;
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.main_info_fragment, null);
        vp_infomaition_main = (LazyViewPager) view.findViewById(R.id.vp_infomaition_main);
        layout_add_more = (LinearLayout) view.findViewById(R.id.layout_add_more);
        tv_more_hint = (TextView) view.findViewById(R.id.tv_more_hint);
        rg_title = (RadioGroup) view.findViewById(R.id.rg_title);
        rb_total_title = (RadioButton) view.findViewById(R.id.rb_total_title);
        rb_hot_title = (RadioButton) view.findViewById(R.id.rb_hot_title);

        return view;
    }

    /**
     * Only layout_add_more is given this listener, so only that id is handled.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_add_more:
                    openAddStar();
                    break;
            }
        }
    };

    /**
     * Fires both for user taps and for the setChecked calls made in onPageSelected.
     */
    private RadioGroup.OnCheckedChangeListener onckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_total_title:
                    totalTitleSelect();
                    break;
                case R.id.rb_hot_title:
                    hotTitelSelect();
                    break;
            }
        }
    };
    private String TAG = getClass().toString();

    @Override
    public void initData(FragmentManager fragmentManager) {
        super.initData(fragmentManager);
        // Runs before the page list is built, and relies on tv_more_hint having been set by
        // initView.
        getBangeInfo();
        myfragmentList = new ArrayList<>();
        myfragmentList.add(new MainTotalFragment());
        myfragmentList.add(new MainRecommendFragment());
        vpAdapter = new InfomationVpAdapter(this);
        vp_infomaition_main.setAdapter(vpAdapter);
        vp_infomaition_main.setOnPageChangeListener(this);
        layout_add_more.setOnClickListener(onClickListener);
        // The listener must be attached before the next line, so that checking the first tab runs
        // totalTitleSelect and sets the underline and page 0.
        rg_title.setOnCheckedChangeListener(onckChangeListener);
        rb_total_title.setChecked(true);
    }

    /**
     * Serves the pre-built fragments in myfragmentList through this fragment's child fragment
     * manager, because the pages are nested inside this fragment.
     */
    private class InfomationVpAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        public InfomationVpAdapter(Fragment fm) {
            super(fm.getChildFragmentManager());
            fragmentManager = fm.getChildFragmentManager();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instances rather than new ones, so each page keeps its state
            // across getItem calls.
            return myfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return myfragmentList.size();
        }

        /**
         * Does not call super, so the base class never detaches a page fragment, and a page stays
         * attached once it has been created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            switch (position) {
                case 0:
                    MainTotalFragment mainFragment = (MainTotalFragment) myfragmentList.get(position);
                    break;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "instantiateItem +  + +" + position);
            // The base class reuses a fragment already held by the child manager and calls getItem
            // only when none is found, so item can differ from the list entry.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    // Let the first page refresh itself each time it is instantiated
                    MainTotalFragment mainFragment = (MainTotalFragment) item;
                    mainFragment.onMyResume();
                    break;
                case 1:
                    MainRecommendFragment fragment = (MainRecommendFragment) myfragmentList.get(position);
                    break;

            }
            return item;
        }
    }

    private void openAddStar() {
        Intent intent = new Intent(mActivity, AddStarActivity.class);
        startActivity(intent);
    }

    /**
     * GONE, not INVISIBLE, so the hidden layout takes up no space.
     */
    public void setMoreHint(boolean isShow) {
        if (isShow) {
            layout_add_more.setVisibility(View.VISIBLE);
        } else {
            layout_add_more.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 0 maps to the total tab and any other index to the hot tab; with two pages, 1 is
        // hot.
        if (position == 0) {
            rb_total_title.setChecked(true);
        } else {
            rb_hot_title.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Swaps the selected and unselected underline drawables between the two tabs, then moves the
     * pager to page 0.
     */
    private void totalTitleSelect() {
        rb_total_title.setBackgroundResource(R.drawable.tab_bg_bottom_line);
        rb_hot_title.setBackgroundResource(R.drawable.tab_bg_bottom_line_unselect);
        vp_infomaition_main.setCurrentItem(0);
    }

    private void hotTitelSelect() {
        rb_hot_title.setBackgroundResource(R.drawable.tab_bg_bottom_line);
        rb_total_title.setBackgroundResource(R.drawable.tab_bg_bottom_line_unselect);
        vp_infomaition_main.setCurrentItem(1);
    }

    /**
     * When badgeDataInfoStar is null the hint keeps its current visibility. A blank count makes it
     * INVISIBLE, which keeps its space, and any other value makes it VISIBLE.
     */
    private void getBangeInfo(){
        if (StarGlobal.badgeDataInfoStar !=null){
            String firstInfo = StarGlobal.badgeDataInfoStar.firstClassTopicBadgeNum;
            if (StringUtils.isBlank(firstInfo)){
                tv_more_hint.setVisibility(View.INVISIBLE);
            }else{
                tv_more_hint.setVisibility(View.VISIBLE);
            }
        }
    }
}
