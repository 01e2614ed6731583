// Stand-in for the share SDK's PlatformUtils (not served by any registry): the platforms of the user center.
package com.umeng.socialize.common;

import android.content.Context;

import com.umeng.socialize.bean.PlatformEntry;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.OauthHelper;

import java.util.ArrayList;
import java.util.List;

public class PlatformUtils {

	/** One entry per platform, in the share grid's order. */
	public static List<PlatformEntry> getPlatforms(Context context, SocializeConfig config) {
		List<PlatformEntry> platforms = new ArrayList<PlatformEntry>();
		for (OauthHelper.SHARE_MEDIA platform : OauthHelper.SHARE_MEDIA.values()) {
			platforms.add(new PlatformEntry(platform.toString()));
		}
		return platforms;
	}
}
