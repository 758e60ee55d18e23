/*
 * A Dialog in the SimpleHUD style whose content is the simplehud layout; setMessage and setImage
 * fill its text and image views.
 */
package com.ixtanex.star.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanex.star.R;

/**
 * 加载提示框: an image above a message on a dark rounded panel.
 */
public class HUDDialog extends Dialog {

	public HUDDialog(Context context, int theme) {
		super(context, theme);
	}

	public static HUDDialog createDialog(Context context) {
		// Build dialogs here: setMessage and setImage look their views up in the content view,
		// which only this factory sets.
		HUDDialog dialog = new HUDDialog(context, R.style.SimpleHUD);
		dialog.setContentView(R.layout.simplehud);
		return dialog;
	}

	public void setMessage(String message) {
		TextView msgText = (TextView) findViewById(R.id.simplehud_message);
		msgText.setText(message);
	}

	public void setImage(Context context, int resId) {
		ImageView image = (ImageView) findViewById(R.id.simplehud_image);
		image.setImageDrawable(context.getResources().getDrawable(resId));
	}
}
