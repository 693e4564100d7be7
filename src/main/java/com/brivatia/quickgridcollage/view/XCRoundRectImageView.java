/*
 * Shows the image clipped to a rounded rectangle covering the whole view when round is on;
 * otherwise the base class draws it. The clip is built in an offscreen layer: a white rounded
 * rectangle is drawn, then the bitmap is drawn over it with SRC_IN so only pixels inside the
 * rectangle remain, and restoring the layer composites the result.
 */
package com.brivatia.quickgridcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brivatia.lib.view.image.IgnoreRecycleImageView;

/**
 * 以圆角矩形裁剪显示图片的ImageView。
 */

public class XCRoundRectImageView extends IgnoreRecycleImageView {

	// 是否以圆角显示
	private boolean round = false;
	private Paint paint;

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 设置是否以圆角显示该布局
	 *
	 * @param round  	是否以圆角显示
	 */
	public void setRound(boolean round) {
		this.round = round;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = this.getDrawable();
		// With no drawable, or with rounding off, the base class draws instead.
		if(drawable == null || round == false) {
			super.onDraw(canvas);
			return;
		}

		// Assumes a BitmapDrawable; any other drawable type throws ClassCastException here.
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		RectF rectf = new RectF();
		rectf.set(0, 0, getWidth(), getHeight());
		// Corner radius grows with width: a 700-pixel-wide view gets a radius of 10.
		float roundValue = getWidth()/70f;
		canvas.drawRoundRect(rectf, roundValue, roundValue, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if(bitmap != null && !bitmap.isRecycled() && canvas != null) {
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The whole bitmap is stretched to the view's bounds, so its aspect ratio is not kept.
			canvas.drawBitmap(bitmap, src, rectf, paint);
		}
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);
	}
}
