package com.seltaro.visionmagazine.common.tool;

import android.graphics.Color;

/**
 * 公用数据集合类
 */
public class ConstTool {
	/** 每分页页面商品数目 */
	public final static int PER_PAGE_GOODS_COUNT = 5;

	/** 页面传输值(无数值) */
	public final static int WINDOWS_NO_TRANSFER = 100;

	/** 页面传输值 */
	public final static int WINDOWS_TRANSFER_VALUE = 200;

	/** 程序窗体背景色 */
	public static final int BACKGROUND_COLOR = Color.rgb(244, 244, 244);

	/** resful 网络交互 GET请求方式 */
	public static final String GET_METHOD = "GET";

	/** resful 网络交互 POST请求方式 */
	public static final String POST_METHOD = "POST";

	/** 网站域名 */
	public static final String DOMAIN_URL = "http://www.picmag.example";

	/** 分类信息读取URL */
	public static final String CATALOG_URL = DOMAIN_URL
			+ "/index.php?app=shopping&act=phone_getgcategory";

	/** 分类商品信息读取URL */
	public static final String CATALOG_CONTENT_URL = DOMAIN_URL
			+ "/index.php?app=shopping&act=phone_getgcategorygoods&phone=1";

	/** 设计师信息读取URL */
	public static final String DESIGNER_URL = DOMAIN_URL
			+ "/newphone/newdesigner";

	/** 最新商品信息读取URL */
	public static final String NEW_URL = DOMAIN_URL
			+ "/index.php?app=shopping&act=newgoods&phone=1";

	/** 畅销商品信息读取URL */
	public static final String HOT_URL = DOMAIN_URL
			+ "/index.php?app=shopping&act=ranking&phone=1";

	/** 最近热衷信息读取URL */
	public static final String NEWS_URL = DOMAIN_URL + "/newphone/newnews";

	/** 价格信息读取URL */
	public static final String PRICE_URL = DOMAIN_URL
			+ "/index.php?app=shopping&act=groupidea&phone=1";

	/** 视觉欣赏信息读取URL */
	public static final String VISION_URL = DOMAIN_URL + "/newphone/newvision";
	
	/** 反馈信息提交URL */	
	public static final String FEEDBACK_URL = DOMAIN_URL + "/index.php?app=phonezixun&act=feedback";

}
