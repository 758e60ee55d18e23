/*
 * Shows the dialog_code layout as a screen on top of BaseActivity, with no logic of its own.
 */
package com.ixtanex.star.activity;

import android.os.Bundle;

import com.ixtanex.star.R;
import com.ixtanex.star.base.BaseActivity;

public class CodeDialog extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_code);
	}
}
