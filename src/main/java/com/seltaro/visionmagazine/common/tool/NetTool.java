/*
 * Answers whether the device has a connected network by asking ConnectivityManager for the active
 * network, and holds a static flag that this class itself only stores.
 */
package com.seltaro.visionmagazine.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetTool {
	/** 网络是否连接(由NetState广播设置) */
	public static boolean isNetwork;

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean isExistNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
