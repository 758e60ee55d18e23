/*
 * Holds one loading HUD dialog and the context it was built with in static fields. Showing a new
 * message first dismisses the current dialog, then builds a new one. Every operation first checks
 * that the stored context is not a finishing activity.
 */
package com.ixtanex.star.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtanex.star.R;

public class DialogUtils {

	private static Context context;
	private static HUDDialog dialog;
	
	public static void showLoadingMessage(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
		// Dismissing first runs against the previous context, before setDialog replaces it.
		dismiss();
		setDialog(context, message, R.drawable.simplehud_spinner, cancelable, cancelListener);
		// The dialog is null here when the new context failed the validity check, since dismiss
		// already cleared it.
		if(dialog != null){
			dialog.show();
		}
	}
	
	public static void showLoadingMessage(Context context, String message, boolean cancelable){
		showLoadingMessage(context, message, cancelable, null);
	}
	
	
	
	public static void dismiss(){
		if(isContextValid()){
			if(null != dialog && dialog.isShowing())
				dialog.dismiss();
		}
		// The reference is dropped even when the context was invalid and no dismiss call was made.
		dialog=null;
	}
	
	
	private static void setDialog(Context con, String message, int imageId, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
		// The context is stored before the check so that later dismiss calls test this same
		// context.
		context = con;
		if(isContextValid()){
			dialog = HUDDialog.createDialog(con);
			dialog.setMessage(message);
			dialog.setImage(con, imageId);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(cancelable);
			if(cancelListener != null){
				dialog.setOnCancelListener(cancelListener);
			}
		}
	}
	
	public static boolean isShowing(){
		return dialog != null ? dialog.isShowing() : false;
	}
	
	/**
	 * Valid means non-null and, for an activity, not finishing; non-activity contexts always pass.
	 */
	private static boolean isContextValid(){
		boolean result = context != null;
		if(result && context instanceof Activity){
			Activity ac = (Activity) context;
			if(ac.isFinishing()){
				result = false;
			}
		}
		return result;
	}
}
