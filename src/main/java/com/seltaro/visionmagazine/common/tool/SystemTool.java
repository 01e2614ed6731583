/*
 * Reads the screen size in pixels from the context's display metrics and shows toasts; each call
 * reads the metrics afresh, so after a rotation width and height come back swapped.
 */
package com.seltaro.visionmagazine.common.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 系统相关工具类
 */
public class SystemTool {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 显示提示信息
	 * @param duration Toast的显示时长
	 */
	public static void showTip(Context context, String tip, int duration) {
		Toast.makeText(context, tip, duration).show();
	}
}
