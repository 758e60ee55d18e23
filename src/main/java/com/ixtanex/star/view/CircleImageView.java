package com.ixtanex.star.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtanex.star.R;

/**
 * 圆形图片：图片按中心裁剪画在圆内；border_thickness大于0时，按border_outside_color、
 * border_inside_color(设置了的)由外向内各画一圈边框
 */
public class CircleImageView extends ImageView {

	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderThickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Drawable drawable = getDrawable();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		int rings = 0;
		if (borderThickness > 0) {
			paint.setShader(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderThickness);
			if (outsideColor != 0) {
				paint.setColor(outsideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness * (rings + 0.5f), paint);
				rings++;
			}
			if (insideColor != 0) {
				paint.setColor(insideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness * (rings + 0.5f), paint);
				rings++;
			}
		}
		float imageRadius = radius - borderThickness * rings;
		if (imageRadius <= 0) {
			return;
		}
		// 中心裁剪：短边缩放到圆的直径
		float scale = imageRadius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, paint);
		paint.setShader(null);
	}

	/**
	 * 图片是BitmapDrawable时直接取它的Bitmap，否则(颜色、形状等)画到一张控件大小的Bitmap上
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
