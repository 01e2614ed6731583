/*
 * An ImageView that first draws its image as usual and then strokes a 4-pixel white rectangle
 * around its whole bounds.
 */
package com.seltaro.visionmagazine.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewWithBorder extends ImageView {

	public ImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewWithBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewWithBorder(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border follows the view's edges, whatever part of it is being redrawn.
		Rect rec = new Rect(0, 0, getWidth(), getHeight());
		// 内缩描边宽度的一半，使边框完整画在可见区域内
		rec.left += 2;
		rec.top += 2;
		rec.bottom -= 2;
		rec.right -= 2;
		Paint paint = new Paint();
		// The stroke is centred on the rectangle edge, so the 2-pixel inset puts its outer side
		// exactly at the bounds; e.g. a view 100 pixels wide is stroked from x 0–4 and x 96–100.
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(rec, paint);
	}
}
