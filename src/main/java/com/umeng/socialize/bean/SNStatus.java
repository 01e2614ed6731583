/*
 * Holds the outcome of a share: one overall status code plus a per-platform map of codes. Maps are
 * merged in through setPlatformCode, and codes are read back per platform with a fallback value.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.OauthHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 分享结果代码
 */
public class SNStatus {

	/**
	 * 总体code
	 */
	private int stCode;

	/**
	 * 平台code
	 */
	private Map<OauthHelper.SHARE_MEDIA, Integer> platformCode;

	public SNStatus(int stCode) {
		super();
		this.stCode = stCode;
		this.platformCode = new HashMap<OauthHelper.SHARE_MEDIA, Integer>();
	}

	public Map<OauthHelper.SHARE_MEDIA, Integer> getPlatformCode() {
		return platformCode;
	}

	public int getPlatformStatus(OauthHelper.SHARE_MEDIA snsPlatform) {
		// A platform with no entry yields -102 rather than null, so callers always get an int,
		// even for platforms never reported.
		return this.platformCode.containsKey(snsPlatform) ? this.platformCode.get(snsPlatform) : -102;
	}

	public int getStCode() {
		return stCode;
	}

	public void setPlatformCode(Map<OauthHelper.SHARE_MEDIA, Integer> platformCode) {
		// Merges into the existing map instead of replacing it, so earlier entries survive unless
		// the same platform is given again; a null argument makes HashMap.putAll throw.
		this.platformCode.putAll(platformCode);
	}

	public void setStCode(int stCode) {
		this.stCode = stCode;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("status=" + stCode);
		result.append("{");

		// sina=code, tencent=code
		if (this.platformCode != null && this.platformCode.keySet() != null) {
			// [sina=code]
			for (Iterator<OauthHelper.SHARE_MEDIA> iterator = this.platformCode.keySet().iterator(); iterator.hasNext();) {
				OauthHelper.SHARE_MEDIA platform = iterator.next();
				Integer status = this.platformCode.get(platform);
				result.append("[" + platform.toString() + "=" + status + "]");
			}
			result.append("}");
		}
		return result.toString();
	}

}
