// Stand-in for the share SDK's Log (not served by any registry): logs through android.util.Log.
package com.umeng.socom;

public class Log {

	public static void error(String tag, String message, Throwable e) {
		android.util.Log.e(tag, message, e);
	}
}
