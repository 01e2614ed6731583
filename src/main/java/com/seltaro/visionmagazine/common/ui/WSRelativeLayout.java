/*
 * Draws a light grey border two pixels wide around a RelativeLayout, on top of whatever the layout
 * itself draws.
 */
package com.seltaro.visionmagazine.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WSRelativeLayout extends RelativeLayout {

	public WSRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WSRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WSRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * A ViewGroup skips onDraw unless it has a background or setWillNotDraw(false) was called.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int LineColor=Color.rgb(233, 233, 233);
		float lineWidth=2.0f;
		paint.setColor(LineColor);
		paint.setStrokeWidth(lineWidth);
		
		// Edges use width-1 and height-1, the last pixel inside the view.
		canvas.drawLine(0, 0,getWidth()-1, 0,paint);
		canvas.drawLine(0, 0,0, getHeight()-1,paint);
		canvas.drawLine(getWidth()-1, 0,getWidth()-1, getHeight()-1,paint);
		canvas.drawLine(0, getHeight()-1,getWidth()-1,getHeight()-1,paint);
	}

}
