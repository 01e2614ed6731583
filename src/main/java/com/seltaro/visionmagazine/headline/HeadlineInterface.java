package com.seltaro.visionmagazine.headline;

/**
 * Paging contract with one step in each direction.
 */
public interface HeadlineInterface {// 定义了一个接口
	void next();// 下一页

	void previous();// 上一页
}
