package com.umeng.socom.a;

import android.content.Context;

import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.common.ResourceHelper.ResourceType;

public class UmengDownloadNotificationIds {

	/**
	 * A layout id, unlike the view ids of UmengNotificationIds.
	 */
	public static int getDownloadNotificationId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.LAYOUT, "umeng_common_download_notification");
	}

}
