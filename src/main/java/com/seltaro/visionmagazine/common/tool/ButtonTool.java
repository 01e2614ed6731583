/*
 * Gives views two touch helpers: a listener that darkens a view's background while pressed and
 * restores it on release or cancel, and a check that reports whether this call came within 500 ms
 * of the last one, using one timestamp shared by every caller.
 */
package com.seltaro.visionmagazine.common.tool;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮工具类
 */
public class ButtonTool {
	/** 两次点击的最短间隔(毫秒) */
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	/** 上次点击的时间，0表示还没有点击过 */
	private static long lastClickTime = 0;

	/**
	 * 按下时按钮背景变暗，松开后恢复(不拦截点击事件)
	 */
	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 背景可能在本方法调用之后才设置，所以在按下时才取
				Drawable background = v.getBackground();
				if (background != null) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						// mutate: 同一资源的其他按钮不受影响
						background.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						background.clearColorFilter();
					}
				}
				// Returning false leaves the event unconsumed, so the view's own press and click
				// handling still run.
				return false;
			}
		});
	}

	/**
	 * 是否连续快速点击(距上次调用不足500毫秒)
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		boolean isFast = lastClickTime != 0 && time - lastClickTime < DOUBLE_CLICK_INTERVAL;
		// The time is stored even when the call counts as fast, so after a false first call, calls
		// at 1000, 1400 and 1800 ms return false, true, true.
		lastClickTime = time;
		return isFast;
	}
}
