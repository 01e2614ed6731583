// Stand-in for the share SDK's SNSPair (not served by any registry): a platform with the account's usid.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.OauthHelper;

public class SNSPair {

	public final OauthHelper.SHARE_MEDIA paltform;

	public final String usid;

	public SNSPair(OauthHelper.SHARE_MEDIA paltform, String usid) {
		this.paltform = paltform;
		this.usid = usid;
	}
}
