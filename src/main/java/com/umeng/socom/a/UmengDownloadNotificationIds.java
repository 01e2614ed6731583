package com.umeng.socom.a;

import android.content.Context;

import com.umeng.socom.c;

public class UmengDownloadNotificationIds {

	/**
	 * Uses d rather than b, unlike the getters in UmengNotificationIds.
	 */
	public static int getDownloadNotificationId(Context context) {
		return c.a(context).d("umeng_common_download_notification");
	}

}
