/*
 * Builds a dialog from a layout resource, adds the blur-behind window flag, shows it, keeps it in
 * a static field and returns it so the caller can dismiss it. The process variant also sets light
 * dimming and full opacity; the hint variant only changes the style.
 */
package com.ixtanex.star.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.ixtanex.star.R;

/**
 * 等待的弹出框
 * 
 */
public class ProcessDialogTool {

	private static Dialog mDialog;

	
	
	public static Dialog showProcessDialog(Context mContext,int layout,Bitmap blurBitmap){
		mDialog=new Dialog(mContext,R.style.dialog);
		mDialog.setContentView(layout); 
		// The later setCanceledOnTouchOutside(true) also makes a non-cancelable dialog cancelable,
		// so both the back key and an outside touch close it.
		mDialog.setCancelable(false);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// A dim amount of 0.2 darkens the content behind slightly, and an alpha of 1.0 keeps the
		// dialog window fully opaque.
		lp.dimAmount = 0.2f;
		lp.alpha= 1.0f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mDialog.show();
		return mDialog;
	
	
	}
	
	public static Dialog showHintDialog(Context mContext,int layout,Bitmap blurBitmap){
		mDialog=new Dialog(mContext,R.style.hint_dialog);
		mDialog.setContentView(layout); 
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mDialog.show();
		return mDialog;
	
	
	}
}
