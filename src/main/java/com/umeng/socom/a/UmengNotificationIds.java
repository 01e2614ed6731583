package com.umeng.socom.a;

import android.content.Context;

import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.common.ResourceHelper.ResourceType;

/**
 * Each getter looks up a view id by its name, so the names must match the layout resources
 * packaged with the app.
 */
public class UmengNotificationIds {

	public static int getDescriptionId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.ID, "umeng_common_description");
	}

	public static int getProgressTextId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.ID, "umeng_common_progress_text");
	}

	public static int getProgressBarId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.ID, "umeng_common_progress_bar");
	}

	public static int getTitleId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.ID, "umeng_common_title");
	}

	public static int getAppIconId(Context context) {
		return ResourceHelper.getResourceId(context, ResourceType.ID, "umeng_common_appIcon");
	}

}
