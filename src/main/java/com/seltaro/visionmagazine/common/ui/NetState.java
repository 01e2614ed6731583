/*
 * A broadcast receiver that, on each broadcast, checks whether the Wi-Fi or mobile network is
 * connected. It records the result in the shared static NetTool.isNetwork flag. When neither
 * network is connected, it shows a long toast.
 */
package com.seltaro.visionmagazine.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.widget.Toast;

import com.seltaro.visionmagazine.common.tool.NetTool;

public class NetState extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获得网络连接服务
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isNetwork = false;
		// 获取WIFI网络连接状态
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, for a network type the device lacks, leaves the state null and
		// counts as not connected.
		State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		// 判断是否正在使用WIFI网络
		if (State.CONNECTED == wifiState) {
			isNetwork = true;
			NetTool.isNetwork = true;
		}
		// 获取GPRS网络连接状态
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		// 判断是否正在使用GPRS网络
		if (State.CONNECTED == mobileState) {
			isNetwork = true;
			NetTool.isNetwork = true;
		}

		// Either branch above can set the flag true; it is reset to false only here, when both
		// networks are down.
		if (!isNetwork) {
			NetTool.isNetwork = false;
			Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
		}

	}
}
