/*
 * Hosts a GoodLookSingleTypeFragment for the "goodType" passed in the launching Intent, with an
 * empty "goodGradeId".
 */
package com.ixtanex.star.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;
import com.ixtanex.star.fragment.GoodLookSingleTypeFragment;

public class FindAllTypeActivity extends BaseActivity {
	
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_find_all_type);
		type = getIntent().getStringExtra("goodType");
		GoodLookSingleTypeFragment goodLookSingleTypeFragment = new GoodLookSingleTypeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("goodGradeId", "");
		bundle.putString("goodType", type);
		goodLookSingleTypeFragment.setArguments(bundle);
		// After recreation the FragmentManager restores the fragment added earlier, so adding it
		// again would stack a second copy; in that case the new instance is simply discarded.
		if (savedInstanceState == null) {
			addFragment(goodLookSingleTypeFragment);
		}
	}

	private void addFragment(Fragment fragment) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// The fragment goes into ll_find_content, tagged with its simple class name.
		mFragmentTransaction.add(R.id.ll_find_content, fragment, fragment.getClass().getSimpleName()).commit();
	}
}
