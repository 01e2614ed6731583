// Stand-in for the share SDK's SocializeUtils (not served by any registry): the app key and dialogs.
package com.umeng.socialize.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class SocializeUtils {

	/** The application meta-data UMENG_APPKEY, else the package name. */
	public static String getAppKey(Context context) {
		try {
			String appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
			if (appKey != null) {
				return appKey;
			}
		} catch (Exception e) {
			// no meta-data
		}
		return context.getPackageName();
	}

	public static void showDialog(Dialog dialog, boolean canceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}
}
