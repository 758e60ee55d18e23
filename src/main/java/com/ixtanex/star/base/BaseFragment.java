package com.ixtanex.star.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanex.star.R;

/**
 * Base of the app's fragments. The view comes from initView; once it exists, initData() and then
 * initData(FragmentManager) with the child manager run, each time the view is built.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initData(getChildFragmentManager());
	}

	/**
	 * 初始化布局
	 */
	public abstract View initView();

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 初始化数据，需要嵌套Fragment时使用
	 */
	public void initData(FragmentManager fragmentManager) {
	}

	/**
	 * 切换发现页的Fragment: hides from and adds to in the find screen's container, under its
	 * simple class name, so the back key or popBackStack shows from again.
	 */
	public void switchContent(BaseFragment from, BaseFragment to, boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.hide(from);
		transaction.add(R.id.ll_find_content, to, to.getClass().getSimpleName());
		if (addToBackStack) {
			transaction.addToBackStack(to.getClass().getSimpleName());
		}
		transaction.commit();
	}

	/**
	 * 返回上一个Fragment: leaves current (the one switchContent added last) and shows previous
	 * again. Callers pass fresh instances, so only the back stack decides.
	 */
	public void popBackStack(BaseFragment previous, BaseFragment current) {
		getFragmentManager().popBackStack();
	}
}
