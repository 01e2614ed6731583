package com.seltaro.visionmagazine.common.tool;

/**
 * 获取程序信息工具类
 */
public class AppInfoTool {
	/** 应用程序名字 */
	public static String appName = "创意画报Android版";

	/** 程序版本号 */
	public static String versionName = "2.0";

	/** 程序版本Code */
	public static int versionCode = 2;

	/** 程序包名 */
	public static String packageName = "com.seltaro.visionmagazine";

}
