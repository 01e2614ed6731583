// Stand-in for the share SDK's SnsAccount (not served by any registry): one platform account of the user.
package com.umeng.socialize.bean;

public class SnsAccount {

	private final String platform;

	private final String usid;

	public SnsAccount(String platform, String usid) {
		this.platform = platform;
		this.usid = usid;
	}

	/** The wire name of the platform. */
	public String getPlatform() {
		return platform;
	}

	public String getUsid() {
		return usid;
	}
}
