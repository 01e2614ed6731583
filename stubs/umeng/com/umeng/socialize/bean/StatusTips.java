// Stand-in for the share SDK's StatusTips (not served by any registry): toasts a result.
package com.umeng.socialize.bean;

import android.content.Context;
import android.widget.Toast;

public class StatusTips {

	/** Toasts the text, or without one 分享成功 for 200 and 分享失败(status) else. */
	public static void show(Context context, int status, String text) {
		if (text == null) {
			text = status == 200 ? "分享成功" : "分享失败(" + status + ")";
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
