package com.umeng.socom.a;

import android.content.Context;

import com.umeng.socom.c;

/**
 * Each getter looks up a resource id by its name through c.a(context).b, so the names must match
 * the layout resources packaged with the app.
 */
public class UmengNotificationIds {

	public static int getDescriptionId(Context context) {
		return c.a(context).b("umeng_common_description");
	}

	public static int getProgressTextId(Context context) {
		return c.a(context).b("umeng_common_progress_text");
	}

	public static int getProgressBarId(Context context) {
		return c.a(context).b("umeng_common_progress_bar");
	}

	public static int getTitleId(Context context) {
		return c.a(context).b("umeng_common_title");
	}

	public static int getAppIconId(Context context) {
		return c.a(context).b("umeng_common_appIcon");
	}

}
